/*
 * Fills each referral row through LanmevanBaseAdapter. The stance given at construction is kept
 * and used for every row to pick whose doctor details to show, which status text to use and which
 * read flag drives the red dot. Avatars load through the shared image loader, with
 * R.drawable.avatar_doctor passed to the option builder.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.LanmevanBaseAdapter;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.TreatmentsBean;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Referral rows. The stance is the viewer's side (0: referrals I sent, showing the receiving
 * doctor; 1: referrals sent to me, showing the applicant); the red dot marks a row that side has
 * not read.
 */
public class TransferTreatmentAdapter extends LanmevanBaseAdapter<TreatmentsBean, TransferTreatmentAdapter.ViewHolder> {

    private int mStance;
    private DisplayImageOptions mDisplayImageOptions;

    public TransferTreatmentAdapter(Context context, int stance, List<TreatmentsBean> list) {
        super(context, list);
        mStance = stance;
        // Display options are built once here and reused for each row, since initItemData runs on
        // every bind while scrolling.
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.item_transfer_treatment;
    }

    @Override
    protected ViewHolder getHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void initItemData(ViewHolder holder, TreatmentsBean item) {
        Doctor doctor = item.getDoctorInfo(mStance);
        holder.mDoctorTv.setText(doctor.getName());
        holder.mHospitalTv.setText(doctor.getHospital() + " " + doctor.getDepartment());
        ImageLoaderHelper.getInstance().displayImage(doctor.getAvatar(), holder.mAvatarIv, mDisplayImageOptions);
        holder.mPatientTv.setText(mContext.getString(R.string.transfer_item_patient, item.getPatientName(),
                item.getPatientSex(), item.getPatientAge()));
        holder.mStatusTv.setText(item.getStatusString(mContext, mStance));
        // Stance 1 (sent to me) reads the approval side's flag; any other stance, 0 included,
        // reads the applicant's flag. A read row hides the dot with GONE, so it takes no space.
        boolean read = mStance == 1 ? item.isApprovalRead() : item.isApplicantRead();
        holder.mUnreadView.setVisibility(read ? View.GONE : View.VISIBLE);
    }

    /**
     * Made once per inflated row and stored as its tag by LanmevanBaseAdapter, so these
     * findViewById lookups run only on inflation.
     */
    static class ViewHolder {
        ImageView mAvatarIv;
        TextView mDoctorTv;
        TextView mHospitalTv;
        TextView mPatientTv;
        TextView mStatusTv;
        View mUnreadView;

        ViewHolder(View view) {
            mAvatarIv = (ImageView) view.findViewById(R.id.treatment_avatar);
            mDoctorTv = (TextView) view.findViewById(R.id.treatment_doctor);
            mHospitalTv = (TextView) view.findViewById(R.id.treatment_hospital);
            mPatientTv = (TextView) view.findViewById(R.id.treatment_patient);
            mStatusTv = (TextView) view.findViewById(R.id.treatment_status);
            mUnreadView = view.findViewById(R.id.treatment_unread);
        }
    }
}
