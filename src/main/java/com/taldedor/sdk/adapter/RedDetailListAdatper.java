/*
 * Supplies the rows of a list of red envelope detail records. The adapter holds the model list:
 * getCount and getItem read it, and getView binds one model per row to its info, time, amount and
 * status text. Each row's text views are looked up once and cached in a holder stored as the
 * view's tag, so recycled rows only rebind data.
 */
package com.taldedor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldedor.sdk.model.RedEnvelopeDetailModel;
import com.taldedor.sdk.utils.ResIdManager;

import java.util.List;

public class RedDetailListAdatper extends BaseAdapter {


    private Context mContext;
    private List<RedEnvelopeDetailModel> mDatas;

    public RedDetailListAdatper(Context context, List<RedEnvelopeDetailModel> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }


    /**
     * A null argument is ignored, so the previous list and its rows stay as they are; otherwise
     * the list is swapped and the attached view is told to redraw.
     */
    public void setDatas(List<RedEnvelopeDetailModel> datas) {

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
        // Ids are tied to the row's position rather than to the record itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and searched; a recycled view already carries the holder
        // set as its tag below.
        if (null == convertView) {
            LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = flater.inflate(ResIdManager.getLayoutId(mContext, "pywx_detail_item"), parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(ResIdManager.getId(mContext, "pyw_tv_uc_text"));
            holder.desc = convertView.findViewById(ResIdManager.getId(mContext, "pyw_tv_desc"));
            holder.money = convertView.findViewById(ResIdManager.getId(mContext, "pyw_tv_moeny"));
            holder.result = convertView.findViewById(ResIdManager.getId(mContext, "pyw_tv_result"));
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        RedEnvelopeDetailModel m = mDatas.get(position);
        holder.name.setText(m.rewardInfo);
        holder.desc.setText(m.rewardTime);
        holder.money.setText("+" + m.rewardMoeny);

        // Only status 1 shows the success text; every other value, including unknown ones, shows
        // the failure text.
        if(m.status == 1){
            holder.result.setText("领取成功");
        }else {
            holder.result.setText("领取失败");
        }

        return convertView;
    }


    static class ViewHolder {
        TextView name;
        TextView desc;
        TextView money;
        TextView result;

    }


}
