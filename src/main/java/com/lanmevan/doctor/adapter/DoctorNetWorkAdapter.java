/*
 * Lists doctors as rows showing avatar, name, department, position, hospital and specialty text,
 * and opens DoctorIndexActivity for a doctor when that row is tapped. getView reuses rows through
 * the ViewHolder in the view tag and rebinds every field from the Doctor at that position,
 * including a new click listener that captures that doctor. The context must be an Activity,
 * because the click handler casts it in order to start the screen for a result.
 */
package com.lanmevan.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DoctorNetWorkAdapter extends BaseAdapter {

    private Context mContext;
    private List<Doctor> mDoctors;
    private DisplayImageOptions mDisplayImageOptions;

    public DoctorNetWorkAdapter(Context context, List<Doctor> doctors) {
        mContext = context;
        mDoctors = doctors;
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
    }

    @Override
    public int getCount() {
        return mDoctors.size();
    }

    @Override
    public Object getItem(int i) {
        return mDoctors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        final Doctor doctor = mDoctors.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.star_doctor_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.nameTx.setText(doctor.getName());
        vh.depTx.setText(doctor.getDepartment());
        vh.posTx.setText(doctor.getPosition());
        vh.hosTx.setText(doctor.getHospital());
        // An empty specialty shows the doctordet_no_data_good_at string; otherwise the text is the
        // doctor_good_at string followed by the specialty, e.g. that prefix plus "cardiology".
        vh.specialtyTx.setText(TextUtils.isEmpty(doctor.getSpecialize()) ?
                mContext.getString(R.string.doctordet_no_data_good_at) :
                mContext.getString(R.string.doctor_good_at) + doctor.getSpecialize());
        // The default avatar is set first so a recycled row does not keep the previous doctor's
        // picture. A non-empty avatar that does not start with http is passed as null, which
        // leaves the result to what the circle options do for a null address.
        vh.avatarImg.setImageResource(R.drawable.avatar_doctor);
        if (!StringUtil.isNullOrEmpty(doctor.getAvatar())) {
            ImageLoaderHelper.getInstance().displayImage(doctor.getAvatar().startsWith("http") ?
                            doctor.getAvatar() : null,
                    vh.avatarImg, mDisplayImageOptions);
        }

        // Each call sets a new listener that replaces the one from the row's earlier use, so a tap
        // opens the doctor bound now. The request code 2 is what the host Activity receives back
        // in onActivityResult.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).startActivityForResult(DoctorIndexActivity.getStartIntent(mContext,
                        doctor.getProfileId(),
                        doctor.getName(),
                        doctor.isCooperated()), 2);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.iv_avatar) ImageView avatarImg;
        @Bind(R.id.tv_name) TextView nameTx;
        @Bind(R.id.tv_dep) TextView depTx;
        @Bind(R.id.tv_hos) TextView hosTx;
        @Bind(R.id.tv_position) TextView posTx;
        @Bind(R.id.tv_specialty) TextView specialtyTx;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
