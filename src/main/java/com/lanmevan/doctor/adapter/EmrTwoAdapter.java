package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.EmrTpls;

import java.util.List;

/**
 * Right-hand list of RecommendEmrActivity: the templates of the selected group, one name per row.
 */
public class EmrTwoAdapter extends BaseAdapter {
    private Context mContext;
    private List<EmrTpls> mEmrTpls;

    public EmrTwoAdapter(Context context, List<EmrTpls> emrTpls) {
        mContext = context;
        mEmrTpls = emrTpls;
    }

    @Override
    public int getCount() {
        return mEmrTpls.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmrTpls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_emr_two, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.emr_two_name)).setText(mEmrTpls.get(position).getDesc());
        return convertView;
    }
}
