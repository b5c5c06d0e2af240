/*
 * Lists hospitals by name. LanmevanBaseAdapter is given the list_item_text layout, a
 * NameViewHolder factory and initItemData, which writes each hospital's name into its row.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.LanmevanBaseAdapter;
import com.lanmevan.doctor.bean.Hospital;

import java.util.List;

public class HospitalAdapter extends LanmevanBaseAdapter<Hospital, HospitalAdapter.NameViewHolder> {

    public HospitalAdapter(Context context, List<Hospital> hospitals) {
        super(context, hospitals);
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.list_item_text;
    }

    @Override
    protected NameViewHolder getHolder(View convertView) {
        return new NameViewHolder(convertView);
    }

    @Override
    protected void initItemData(NameViewHolder holder, Hospital hospital) {
        holder.nameTv.setText(hospital.getName());
    }

    /**
     * nameTv is filled by HospitalAdapter$NameViewHolder$$ViewBinder when the holder is bound to a
     * row view.
     */
    public class NameViewHolder extends BaseViewHolder {
        @Bind(R.id.tv_name)
        TextView nameTv;

        public NameViewHolder(View itemView) {
            super(itemView);
        }
    }
}
