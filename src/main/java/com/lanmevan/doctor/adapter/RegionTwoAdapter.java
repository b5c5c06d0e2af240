/*
 * Shows the regions with one extra leading row, so every position is shifted by one before reading
 * mRegions; getCount, getItem and getView all apply the same offset.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Region;

import java.util.List;

/**
 * Right-hand list of the region picker: row 0 is "全部" (the whole province), row i is area i - 1.
 */
public class RegionTwoAdapter extends BaseAdapter {
    private Context mContext;
    private List<Region> mRegions;

    public RegionTwoAdapter(Context context, List<Region> regions) {
        mContext = context;
        mRegions = regions;
    }

    @Override
    public int getCount() {
        // One more row than there are regions, for the leading "all" row; an empty region list
        // still gives a count of 1.
        return mRegions.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no Region behind it, so callers get null here and must read that as the whole
        // province.
        return position == 0 ? null : mRegions.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_region_two, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.region_two_name);
        if (position == 0) {
            nameTv.setText(R.string.all);
        } else {
            nameTv.setText(mRegions.get(position - 1).getName());
        }
        return convertView;
    }
}
