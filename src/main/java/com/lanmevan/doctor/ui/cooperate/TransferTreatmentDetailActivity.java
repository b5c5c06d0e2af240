/*
 * Shows one referral passed in through getStartIntent, lets the receiving side accept or refuse
 * it, and reports to the server that it was read. initView reads the bean and stance, fills the
 * views through initData and setStatusView, and calls updateStatus behind a loading screen when
 * either read flag is false. Accept and refuse open AcceptOrRefuseTreatmentActivity with request
 * code 7, and its result updates the bean and redraws the status. mIsStatusChanged is set by that
 * result or by a successful read report. goBack returns status, reason and read flags to the
 * caller only when mIsStatusChanged is set.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.ImageViewPagerAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.TreatmentsBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.ui.consultation.AcceptOrRefuseTreatmentActivity;
import com.lanmevan.doctor.ui.setting.DoctorSimpleInfoFragment;
import com.lanmevan.doctor.view.AutoScrollViewPager;
import com.lanmevan.doctor.view.CirclePageIndicator;

/**
 * Description : 转诊详情
 */
public class TransferTreatmentDetailActivity extends BaseTopActivity {
    @Bind(R.id.status)
    TextView mStatus;
    @Bind(R.id.comments)
    TextView mComments;
    @Bind(R.id.patient_sex)
    TextView mPatientSex;
    @Bind(R.id.patient_age)
    TextView mPatientAge;
    @Bind(R.id.patient_description)
    TextView mPatientDescription;
    @Bind(R.id.treatment_view_pager)
    AutoScrollViewPager mTreatmentViewPager;
    @Bind(R.id.treatment_indicator)
    CirclePageIndicator mTreatmentIndicator;
    @Bind(R.id.treatment_image)
    FrameLayout mTreatmentImageLayout;
    @Bind(R.id.status_layout)
    RelativeLayout mStatusLayout;
    @Bind(R.id.ll_content)
    RelativeLayout mContentView;

    private TreatmentsBean mTreatmentsBean;
    /**
     * Is -1 when the intent carries no stance. A value of 1 is the stance under which the accept
     * and refuse controls can appear and the approval flag is marked read; 0 marks the applicant
     * flag read.
     */
    private int mStance;
    private boolean isApplicantRead;
    private boolean isApprovalRead;
    /**
     * Decides whether goBack sends a result, so the list screen refreshes its row only after
     * something changed.
     */
    private boolean mIsStatusChanged = false;
    private boolean mIsReadChange = false;
    private LoadingHelper mLoadingHelper;
    private static final int SHOW_TIME = 3000;


    /**
     * The extra keys must match the ones initView reads back. The bean travels as a Serializable
     * extra.
     */
    public static Intent getStartIntent(Context context, TreatmentsBean bean, int stance) {
        Intent intent = new Intent(context, TransferTreatmentDetailActivity.class);
        intent.putExtra("transferTreatment", bean);
        intent.putExtra("stance", stance);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfertreamentdetail);
        initView();
    }

    private void initView() {
        setTitleText(R.string.transfer_treatment_title);
        setMode(0);

        mTreatmentsBean = (TreatmentsBean) getIntent().getSerializableExtra("transferTreatment");
        mStance = getIntent().getIntExtra("stance", -1);
        // Without a bean, nothing is filled in and no server call is made, so the views keep their
        // layout defaults.
        if (mTreatmentsBean != null) {
            initData();
            isApplicantRead = mTreatmentsBean.isApplicantRead();
            isApprovalRead = mTreatmentsBean.isApprovalRead();
            // The server is contacted when at least one side has not read the referral. For
            // example, applicant read true and approval read false still triggers updateStatus.
            if (!isApplicantRead || !isApprovalRead) {
                initLoadingHelper();
                updateStatus();
            }
        }
    }

    private void initData() {

        mPatientSex.setText(mTreatmentsBean.getPatientSex());
        mPatientAge.setText(String.valueOf(mTreatmentsBean.getPatientAge()));

        // The description line is hidden when empty, but its text is still set with the
        // transfer_treatment format.
        mPatientDescription.setVisibility(TextUtils.isEmpty(mTreatmentsBean.getDiseaseDescription()) ? View.GONE : View.VISIBLE);
        mPatientDescription.setText(String.format(getString(R.string.transfer_treatment), mTreatmentsBean.getDiseaseDescription()));

        mTreatmentImageLayout.setVisibility(mTreatmentsBean.haveImages() ? View.VISIBLE : View.GONE);
        if (mTreatmentsBean.haveImages()) {
            ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(this, mTreatmentsBean.getImages(), true, null);
            mTreatmentViewPager.setAdapter(adapter);
            mTreatmentViewPager.setInterval(SHOW_TIME);
            mTreatmentIndicator.setViewPager(mTreatmentViewPager);
        }
        Doctor doctor = mTreatmentsBean.getDoctorInfo(mStance);
        // The doctor card is added only when the container is empty, which prevents a second card
        // on top of one the fragment manager restored. commitAllowingStateLoss avoids an exception
        // if the state was already saved.
        if (doctor != null && getSupportFragmentManager().findFragmentById(R.id.doctor_container) == null) {
            DoctorSimpleInfoFragment fragment = new DoctorSimpleInfoFragment();
            fragment.setClickable(false);
            fragment.setArguments(DoctorSimpleInfoFragment.getBundle(doctor));
            getSupportFragmentManager().beginTransaction().add(R.id.doctor_container, fragment).commitAllowingStateLoss();
        }
        setStatusView();
    }

    /**
     * Creates the helper and its retry hook only once, attached to mContentView. Every call,
     * including the first, switches to the loading view.
     */
    private void initLoadingHelper() {
        if (mLoadingHelper == null) {
            mLoadingHelper = new LoadingHelper(new OnClickRetryListener() {
                @Override
                public void onClickRetry() {
                    updateStatus();
                }
            });
            mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mContentView);
        }
        mLoadingHelper.showLoadingView();
    }

    /**
     * Both the title-bar back button and the system back key go through goBack, so neither route
     * skips sending the result.
     */
    @Override
    public void clickLeftBtn() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        if (mIsStatusChanged) {
            Intent intent = new Intent();
            intent.putExtra("reason", mTreatmentsBean.getReason());
            intent.putExtra("status", mTreatmentsBean.getStatus());
            intent.putExtra("isApprovalRead", isApprovalRead);
            intent.putExtra("isApplicantRead", isApplicantRead);
            intent.putExtra("mIsReadChange", mIsReadChange);

            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void setStatusView() {

        if (mTreatmentsBean != null) {
            // The accept/refuse layout shows only when status is 1 and stance is 1. Once an accept
            // result sets status 2, it hides. The status text is blue for every status except 3,
            // which is black.
            mStatusLayout.setVisibility((mTreatmentsBean.getStatus() == 1 && mStance == 1) ? View.VISIBLE : View.GONE);
            mStatus.setText(mTreatmentsBean.getStatusString(mActivity, mStance));
            mStatus.setTextColor(mTreatmentsBean.getStatus() != 3 ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.black));
            mComments.setVisibility(TextUtils.isEmpty(mTreatmentsBean.getReason()) ? View.GONE : View.VISIBLE);
            mComments.setText(mTreatmentsBean.getReason());
        }
    }

    @OnClick({R.id.accept, R.id.refuse})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.accept:
                // Accept passes 2 and refuse passes 3 to the next screen. Both use request code 7,
                // which onActivityResult checks.
                startActivityForResult(AcceptOrRefuseTreatmentActivity.getStartIntent(mActivity, mTreatmentsBean, 2), 7);
                break;
            case R.id.refuse:
                startActivityForResult(AcceptOrRefuseTreatmentActivity.getStartIntent(mActivity, mTreatmentsBean, 3), 7);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs only for RESULT_OK results. A missing status extra becomes -1 and is stored
        // as is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7 && data != null) {
                int status = data.getIntExtra("status", -1);
                String reason = data.getStringExtra("reason");
                mIsStatusChanged = true;
                mTreatmentsBean.setStatus(status);
                mTreatmentsBean.setReason(reason);
                setStatusView();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports the read state to the server for this bean and stance, and ignores the response
     * body. On success it shows the content, marks both change flags, and sets isApprovalRead for
     * stance 1 or isApplicantRead for stance 0. Another stance, such as -1, changes neither read
     * flag but still sets mIsStatusChanged. On failure it shows the retry view, whose button calls
     * this method again.
     */
    public void updateStatus() {
        DoctorEndTask.getReadStatus(mActivity, mStance, mTreatmentsBean.getId(), new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JsonElement bean) {
                if (mLoadingHelper != null && !mLoadingHelper.isContentViewVisible()) {
                    mLoadingHelper.showContentView();
                }
                mIsStatusChanged = true;
                mIsReadChange = true;
                if (mStance == 1) {
                    isApprovalRead = true;
                } else if (mStance == 0) {
                    isApplicantRead = true;
                }

            }

            @Override
            public void onFailure(FailureBean bean) {
                if (mLoadingHelper != null) {
                    mLoadingHelper.showRetryView();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
