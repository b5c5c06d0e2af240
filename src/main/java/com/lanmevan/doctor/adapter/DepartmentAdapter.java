/*
 * Shows a list of departments as single-line text rows by filling in what LanmevanBaseAdapter asks
 * for: the row layout id, a holder wrapping a row view, and how one Department fills that holder.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.LanmevanBaseAdapter;
import com.lanmevan.doctor.bean.Department;

import java.util.List;

public class DepartmentAdapter extends LanmevanBaseAdapter<Department, DepartmentAdapter.NameViewHolder> {

    public DepartmentAdapter(Context context, List<Department> items) {
        super(context, items);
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
    protected void initItemData(NameViewHolder vh, Department item) {
        // Only the department name is shown, so nothing else from the Department reaches the row.
        vh.nameTv.setText(item.getName());
    }


    /**
     * This is a non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class NameViewHolder extends BaseViewHolder {
        @Bind(R.id.tv_name) TextView nameTv;

        public NameViewHolder(View itemView) {
            super(itemView);
        }
    }
}
