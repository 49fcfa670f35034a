/*
 * Supplies the rows of a list of red packets, with the same structure as the detail adapter. The
 * held model list drives getCount and getItem, and getView binds each model to a recycled row with
 * a name, a description and an action button. The button's label and background, and whether the
 * whole row is enabled, all follow the model's status. Each row's views are looked up once and
 * cached in a holder stored as the view's tag.
 */
package com.taldedor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.sdk.model.RedpacketListModel;
import com.taldedor.sdk.utils.ResIdManager;

import java.util.List;

public class RedpacketListAdatper extends BaseAdapter {


    private Context mContext;
    private List<RedpacketListModel> mDatas;

    public RedpacketListAdatper(Context context, List<RedpacketListModel> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }


    /**
     * A null argument is ignored, so the old list stays and no redraw is requested.
     */
    public void setDatas(List<RedpacketListModel> datas) {

        if (datas != null) {
            mDatas = datas;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // 如果mDatas != null ,则列表项的数量为mDatas的长度，否则为0
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end, or a missing list, gives null instead of throwing.
        if (null !=mDatas && position < mDatas.size()){
            return mDatas.get(position);
        }else{
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation and view lookups happen only for a fresh view; recycled views reuse the
            // holder from their tag.
            convertView = flater.inflate(ResIdManager.getLayoutId(mContext, "pywx_redpacket_item"), parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(ResIdManager.getId(mContext, "pyw_tv_uc_text"));
            holder.desc = convertView.findViewById(ResIdManager.getId(mContext, "pyw_tv_desc"));
            holder.btn = convertView.findViewById(ResIdManager.getId(mContext, "pyw_btn_get"));
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        RedpacketListModel m = mDatas.get(position);
        // The name is shown as an amount, e.g. a redpacketName of 5 becomes "+5元".
        holder.name.setText("+"+m.redpacketName+"元");
        holder.desc.setText(m.desc);

        // Status 1 is the only claimable state: the row is enabled and the button gets the
        // highlighted background.
        if(m.status == 1){//立即领取
            convertView.setEnabled(true);
            holder.btn.setText("立即领取");
            holder.btn.setBackgroundResource(ResIdManager.getDrawableId(mContext,"pywx_shape_15radius_ffaa00"));
        }else{

            // Both branches set the enabled state, so a recycled view that was enabled for status
            // 1 is switched off again when reused for another status.
            convertView.setEnabled(false);
            holder.btn.setBackgroundResource(ResIdManager.getDrawableId(mContext,"pywx_shape_15radius_aaaaaa"));
            // Status 2 gets its own label; every other value, including unknown ones, shares the
            // final label.
            if(m.status == 2){
                holder.btn.setText("待领取");
            }else {
                holder.btn.setText("已领取");
            }



        }

        return convertView;
    }


    static class ViewHolder {
        TextView name;
        TextView desc;
        Button btn;

    }


}
