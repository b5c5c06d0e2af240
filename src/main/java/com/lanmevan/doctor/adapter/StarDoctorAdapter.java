/*
 * Lists doctors from a caller-supplied list, one row per doctor showing name, department,
 * position, hospital, specialty and avatar. Rows are recycled through a ViewHolder kept in the
 * view tag and filled by ButterKnife. Tapping a row opens that doctor's page for result. The list
 * is used as given, so it must not be null.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StarDoctorAdapter extends BaseAdapter{

    private Context mContext;
    private List<Doctor> mDoctors;
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * context must be an Activity, since row clicks cast it to start an activity for result.
     */
    public StarDoctorAdapter(Context context ,List<Doctor> doctors){
        this.mContext = context;
        this.mDoctors = doctors;
        this.mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
    }

    @Override
    public int getCount() {
        return mDoctors.size();
    }

    @Override
    public Object getItem(int position) {
        return mDoctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final Doctor doctor = mDoctors.get(i);
        ViewHolder vh;
        if(convertView == null){
            convertView = View.inflate(mContext,R.layout.star_doctor_item,null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        vh.nameTx.setText(doctor.getName());
        vh.depTx.setText(doctor.getDepartment());
        vh.posTx.setText(doctor.getPosition());
        vh.hosTx.setText(doctor.getHospital());
        // An empty or null specialty shows the no-data string; otherwise the "good at" label is
        // followed by the specialty.
        vh.specialtyTx.setText(
                TextUtils.isEmpty(doctor.getSpecialize())?
                        mContext.getString(R.string.doctordet_no_data_good_at) :
                        mContext.getString(R.string.doctor_good_at)+doctor.getSpecialize());

        // A recycled row may still have a load pending for another doctor, so that task is
        // cancelled and the placeholder set before any new load.
        ImageLoader.getInstance().cancelDisplayTask(vh.avatarImg);
        vh.avatarImg.setImageResource(R.drawable.avatar_doctor);
        if(!StringUtil.isNullOrEmpty(doctor.getAvatar())) {
            // Only values starting with "http" are loaded; any other value is passed as null.
            ImageLoaderHelper.getInstance().displayImage(doctor.getAvatar().startsWith("http") ? doctor.getAvatar() : null, vh.avatarImg, mDisplayImageOptions);
        }

        // Request code 2; the host receives the result.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)mContext).startActivityForResult(DoctorIndexActivity
                        .getStartIntent(mContext, doctor.getProfileId(),doctor.getName()),
                                2);
            }
        });

        return convertView;
    }

    class ViewHolder{
        @Bind(R.id.iv_avatar)
        ImageView avatarImg;
        @Bind(R.id.tv_name)
        TextView nameTx;
        @Bind(R.id.tv_dep)
        TextView depTx;
        @Bind(R.id.tv_hos)
        TextView hosTx;
        @Bind(R.id.tv_position)
        TextView posTx;
        @Bind(R.id.tv_specialty)
        TextView specialtyTx;

        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
