/*
 * Shows DepartmentCategory items as one-line text rows by supplying LanmevanBaseAdapter with a row
 * layout, a holder factory and the binding of each item's description.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.LanmevanBaseAdapter;
import com.lanmevan.doctor.bean.DepartmentCategory;

import java.util.List;

public class RecommendEmrAdapter extends LanmevanBaseAdapter<DepartmentCategory, RecommendEmrAdapter.NameViewHolder> {

    public RecommendEmrAdapter(Context context, List<DepartmentCategory> list) {
        super(context, list);
    }

    @Override
    protected int getConvertViewId() {
        // list_item_text must contain a TextView with id tv_name, which the holder's required
        // binding expects.
        return R.layout.list_item_text;
    }

    @Override
    protected NameViewHolder getHolder(View view) {
        return new NameViewHolder(view);
    }

    @Override
    protected void initItemData(NameViewHolder holder, DepartmentCategory obj) {
        // Only getDesc() is shown, written into the tv_name view that NameViewHolder binds.
        holder.nameTv.setText(obj.getDesc());
    }

    public class NameViewHolder extends BaseViewHolder {
        @Bind(R.id.tv_name)
        TextView nameTv;
        public NameViewHolder(View itemView) {
            super(itemView);
        }
    }

}
