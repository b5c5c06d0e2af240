/*
 * Lists EMR records with their title, description, creation time and consult status. In check
 * mode, each row also gets a checkbox and a mask. The mode is fixed at construction.
 * LanmevanBaseAdapter is given the list_item_emr layout, a ViewHolder factory and initItemData,
 * which fills each row from its EMR.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.LanmevanBaseAdapter;
import com.lanmevan.doctor.bean.EMR;

import java.util.List;

public class MyEmrAdapter extends LanmevanBaseAdapter<EMR, MyEmrAdapter.ViewHolder> {

    private boolean mIsCheckMode;

    public MyEmrAdapter(Context context, List<EMR> emrs, boolean isCheckMode) {
        super(context, emrs);
        this.mIsCheckMode = isCheckMode;
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.list_item_emr;
    }

    @Override
    protected ViewHolder getHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void initItemData(ViewHolder holder, EMR emr) {
        holder.titleTv.setText(emr.getTitle());
        holder.describeTv.setText(emr.getDescribe());
        holder.createAtTv.setText(emr.getCreateAtString());
        // Consulted records show emr_list_consulted in text_default_gray; the others show
        // emr_list_un_consult in blue.
        holder.statusTv.setText(emr.hasCst() ? R.string.emr_list_consulted : R.string.emr_list_un_consult);
        holder.statusTv.setTextColor(mContext.getResources().getColor(emr.hasCst() ? R.color.text_default_gray :
                R.color.blue));
        holder.checkboxIv.setVisibility(mIsCheckMode ? View.VISIBLE : View.GONE);
        // The checkbox image and the mask are set only in check mode. The mask shows when the
        // record is not an EMR match. Outside check mode, maskTv's visibility is left as it was.
        if (mIsCheckMode) {
            holder.checkboxIv.setImageResource(emr.isChecked() ? R.drawable.checked :
                    R.drawable.unchecked);
            holder.maskTv.setVisibility(emr.isEMRMatch() ? View.GONE : View.VISIBLE);
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.tv_title)
        TextView titleTv;
        @Bind(R.id.tv_describe)
        TextView describeTv;
        @Bind(R.id.tv_create_at)
        TextView createAtTv;
        @Bind(R.id.tv_status)
        TextView statusTv;
        @Bind(R.id.iv_check_box)
        ImageView checkboxIv;
        @Bind(R.id.tv_mask)
        TextView maskTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
