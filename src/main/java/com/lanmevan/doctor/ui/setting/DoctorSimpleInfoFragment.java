/*
 * Shows a compact card for one Doctor: name, position, department, hospital and a circular avatar.
 * The doctor arrives in the fragment arguments built by getBundle and is read back in
 * onCreateView, then initViewData fills the views bound there. When clickable, tapping the card
 * opens DoctorInfoActivity for the same doctor; otherwise the right arrow is hidden.
 */
package com.lanmevan.doctor.ui.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DoctorSimpleInfoFragment extends Fragment {

    @Bind(R.id.profile_area)
    View mDoctorBtn;
    @Bind(R.id.avatar)
    ImageView mDoctorAvatar;
    @Bind(R.id.doctor_name)
    TextView mDoctorNameTextView;
    @Bind(R.id.doctor_position)
    TextView mDoctorPositionTextView;
    @Bind(R.id.doctor_department)
    TextView mDoctorDepartmentTextView;
    @Bind(R.id.doctor_place)
    TextView mDoctorPlaceTextView;
    @Bind(R.id.arrow_right)
    ImageView mArrowRightImage;

    /**
     * Read only once, in initViewData during onCreateView, so calling setClickable after the view
     * exists does not change the card already shown.
     */
    private boolean mClickable = true;
    private Doctor mDoctor;

    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Packs the doctor under the "doctor" key that onCreateView reads back; the fragment expects
     * its arguments to come from here.
     */
    public static Bundle getBundle(Doctor doctor){
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        return bundle;
    }

    public void setClickable(boolean clickable){
        mClickable = clickable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = inflater.inflate(R.layout.doctor_simple_info, null);
        // Binding must come before initViewData, which writes into the bound fields.
        ButterKnife.bind(DoctorSimpleInfoFragment.this, layout);
        Bundle bundle = getArguments();
        mDoctor = (Doctor) bundle.getSerializable("doctor");
        // The options are built before initViewData because the avatar request there uses them.
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
        initViewData();
        return layout;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, pairing with the bind in onCreateView.
        ButterKnife.unbind(DoctorSimpleInfoFragment.this);
    }

    private void initViewData(){
        ImageLoaderHelper.getInstance().displayImage(mDoctor.getAvatar(), mDoctorAvatar, mDisplayImageOptions);
        mDoctorNameTextView.setText(mDoctor.getName());
        mDoctorPositionTextView.setText(mDoctor.getPosition());
        mDoctorDepartmentTextView.setText(mDoctor.getDepartment());
        mDoctorPlaceTextView.setText(mDoctor.getHospital());

        if (mClickable) {
            mDoctorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DoctorInfoActivity.getStartIntent(getActivity(), mDoctor));
                }
            });
        } else {
            mArrowRightImage.setVisibility(View.GONE);
        }
    }
}
