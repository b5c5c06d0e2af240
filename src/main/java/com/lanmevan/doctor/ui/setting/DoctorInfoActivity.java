package com.lanmevan.doctor.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.consultation.ApplyReferralActivity;
import com.lanmevan.doctor.ui.cooperate.ApplyCooperationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 医生信息
 */
public class DoctorInfoActivity extends BaseTopActivity {
    @Bind(R.id.avatar)
    ImageView mAvatarImageView;
    @Bind(R.id.name)
    TextView mNameTextView;
    @Bind(R.id.position)
    TextView mPositionTextView;
    @Bind(R.id.department)
    TextView mDepartmentTextView;
    @Bind(R.id.hospital)
    TextView mHospitalTextView;
    @Bind(R.id.specialty)
    TextView mSpecialtyTextView;
    @Bind(R.id.description)
    TextView mDescriptionTextView;
    @Bind(R.id.todo)
    TextView mTodoText;

    private Doctor mDoctor;
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Stays DEFAULT unless the intent carries a "type" extra; this also serves as the request code
     * for the referral screen.
     */
    private int mType = DEFAULT;
    public static final int DEFAULT = 0;
    public static final int APPLY_COOPERATION = 1;
    public static final int APPLY_REFERRAL = 2;

    public static Intent getStartIntent(Context context, Doctor doctor, int type) {
        Intent intent = new Intent(context, DoctorInfoActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent getStartIntent(Context context, Doctor doctor) {
        Intent intent = new Intent(context, DoctorInfoActivity.class);
        intent.putExtra("doctor", doctor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_info);
        setTitleText(R.string.doctor_info);

        // If no doctor extra is present, mDoctor is null and initViewData leaves every view as
        // laid out.
        mDoctor = (Doctor)getIntent().getSerializableExtra("doctor");
        if (getIntent() != null && getIntent().getExtras().containsKey("type")) {
            mType = getIntent().getIntExtra("type", DEFAULT);
        }
        // The options show avatar_doctor as the placeholder, cropped to a circle.
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
        initViewData();
    }

    @OnClick(R.id.todo)
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.todo:
                // DEFAULT has no case here, so a click does nothing for that type.
                switch (mType) {
                    case APPLY_COOPERATION:
                        applyCooperation();
                        break;
                    case APPLY_REFERRAL:
                        // The request code 1 is matched in onActivityResult, where an OK result
                        // closes this page with RESULT_OK.
                        startActivityForResult(ApplyReferralActivity.getStartIntent(this, mDoctor), APPLY_COOPERATION);
                        break;
                }
                break;
        }
    }

    private void applyCooperation() {
        startActivityForResult(ApplyCooperationActivity.getStartIntent(mActivity, mDoctor.getId()), 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return at once without any action.
        if (resultCode == RESULT_OK) {
            if (requestCode == APPLY_COOPERATION) {
                setResult(RESULT_OK);
                finish();
            }
            if (requestCode == 8) {
                mTodoText.setVisibility(View.GONE);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViewData() {
        if (mDoctor != null) {
            ImageLoaderHelper.getInstance().displayImage(mDoctor.getAvatar(), mAvatarImageView, mDisplayImageOptions);
            mNameTextView.setText(mDoctor.getName());
            mPositionTextView.setText(mDoctor.getPosition());
            mDepartmentTextView.setText(mDoctor.getDepartment());
            mHospitalTextView.setText(mDoctor.getHospital());
            // A null or empty value falls back to a placeholder string; the description below
            // follows the same rule.
            mSpecialtyTextView.setText(TextUtils.isEmpty(mDoctor.getSpecialize()) ? getString(R.string.doctordet_no_data_expert) : mDoctor.getSpecialize());
            mDescriptionTextView.setText(TextUtils.isEmpty(mDoctor.getDoctorIntro()) ? getString(R.string.doctordet_no_data_describe) : mDoctor.getDoctorIntro());
            switch (mType) {
                case DEFAULT:
                    mTodoText.setVisibility(View.GONE);
                    break;
                case APPLY_COOPERATION:
                    mTodoText.setVisibility(View.VISIBLE);
                    mTodoText.setText(getString(R.string.referral_apply_cooperation));
                    break;
                case APPLY_REFERRAL:
                    mTodoText.setVisibility(View.VISIBLE);
                    mTodoText.setText(getString(R.string.referral_apply_referral));
                    break;
            }
        }
    }
}
