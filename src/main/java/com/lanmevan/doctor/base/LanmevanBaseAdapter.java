/*
 * Implements getView once for every list. A new row is inflated from the subclass's layout, and
 * its holder is made and stored as the row's tag. A recycled row gives its holder back from that
 * tag. Either way initItemData then fills the holder with the item at that position.
 */
package com.lanmevan.doctor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a shared list: a subclass names its row layout, makes the row's view holder
 * and fills it for one item.
 */
public abstract class LanmevanBaseAdapter<T, VH> extends BaseAdapter {

    protected Context mContext;
    /**
     * The caller's list object itself is kept, so changes to it show after notifyDataSetChanged; a
     * null list counts as zero rows.
     */
    protected List<T> mList;

    public LanmevanBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getConvertViewId(), parent, false);
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Unchecked cast, valid because every row this adapter returns got its tag from
            // getHolder above.
            holder = (VH) convertView.getTag();
        }
        initItemData(holder, getItem(position));
        return convertView;
    }

    protected abstract int getConvertViewId();

    protected abstract VH getHolder(View convertView);

    protected abstract void initItemData(VH holder, T item);
}
