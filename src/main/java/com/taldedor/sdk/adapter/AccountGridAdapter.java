/*
 * Grid adapter that shows the account list followed by a fixed number of add-account cells.
 * getCount and getItem both work from dataCount, so a position at or past the account count maps
 * to a null item. getView inflates or reuses a cell, labels it with the account name or the add
 * text and resets it to grey. setDatas only swaps the list; the caller must call
 * notifyDataSetChanged for the grid to redraw.
 */
package com.taldedor.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldedor.sdk.entity.Account;
import com.taldedor.sdk.utils.ResIdManager;

import java.util.List;

/**
 * Cells of the account grid: one per game account, followed by addCount "add account" cells. An
 * add cell's item is null, which is how the page tells it apart.
 */
public class AccountGridAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDatas;
    private int mAddCount;

    /**
     * datas may be null (no accounts yet); addCount is the number of trailing add-account cells.
     */
    public AccountGridAdapter(Context context, List<T> datas, int addCount) {
        mContext = context;
        mDatas = datas;
        mAddCount = addCount;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    private int dataCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getCount() {
        return dataCount() + mAddCount;
    }

    @Override
    public T getItem(int position) {
        // Example: with 2 accounts and addCount 1, positions 0 and 1 return accounts and position
        // 2 returns null.
        return position < dataCount() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResIdManager.getLayoutId(mContext, "pywx_griditem_account"), parent, false);
        }
        TextView text = (TextView) convertView.findViewById(ResIdManager.getId(mContext, "pyw_tv_account"));
        T item = getItem(position);
        if (item == null) {
            text.setText("+ 添加账号");
        } else {
            // Non-null items are cast to Account, so T must be Account or a subtype, or the cast
            // throws ClassCastException.
            text.setText(((Account) item).getUsername());
        }
        // Recycled cells may carry the highlight of a picked cell, so every cell starts grey.
        convertView.setBackgroundResource(ResIdManager.getDrawableId(mContext, "pywx_ripple_stroke_aaaaaa"));
        text.setTextColor(Color.parseColor("#aaaaaa"));
        return convertView;
    }
}
