/*
 * Adapts a list of EmrTpls to single-text rows through LanmevanBaseAdapter's holder cycle; the
 * row's TextView itself serves as the holder, so no separate holder class is needed.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.LanmevanBaseAdapter;
import com.lanmevan.doctor.bean.EmrTpls;

import java.util.List;

/**
 * Right-hand list of RecommendEmrActivity: the templates of the selected group, one name per row.
 */
public class EmrTwoAdapter extends LanmevanBaseAdapter<EmrTpls, TextView> {

    public EmrTwoAdapter(Context context, List<EmrTpls> emrTpls) {
        super(context, emrTpls);
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.list_item_text;
    }

    @Override
    protected TextView getHolder(View convertView) {
        return (TextView) convertView.findViewById(R.id.tv_name);
    }

    @Override
    protected void initItemData(TextView nameTv, EmrTpls item) {
        // Each row shows the template's desc value.
        nameTv.setText(item.getDesc());
    }
}
