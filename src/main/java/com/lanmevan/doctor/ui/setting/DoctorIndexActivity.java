/*
 * Shows a doctor's home page. It reads a doctor id, a name and two flags from the launch intent,
 * then fetches the full Doctor record. On success it swaps in a DoctorSimpleInfoFragment and
 * decides which action buttons are shown. A LoadingHelper inside mViewContainer shows a loading
 * view first, then either the content or a retry view that re-runs the same fetch. Both action
 * buttons route through onClick, which sends users who are not logged in to cert(). Otherwise it
 * opens the consultation, chat or cooperation screen for the loaded mDoctor, and clicks before a
 * successful load do nothing.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.ui.consultation.ApplyConsultationActivity;
import com.lanmevan.doctor.ui.cooperate.ApplyCooperationActivity;
import com.lanmevan.doctor.ui.cooperate.SingleChatActivity;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生主页
 */
public class DoctorIndexActivity extends BaseTopActivity {
    @Bind(R.id.apply_cooperation)
    LinearLayout mApplyCooperationBtn;
    @Bind(R.id.apply_consultation)
    TextView mApplyConsultationBtn;

    @Bind(R.id.view_container)
    LinearLayout mViewContainer;
    @Bind(R.id.todo_tv)
    TextView mTodoTv;

    /**
     * Stays null until the first successful load; setDoctorInfo and onClick both check it before
     * use.
     */
    private Doctor mDoctor;
    private String mDoctorId;
    private String mDoctorName;
    /**
     * Chooses both the label of mTodoTv and whether the cooperation button opens a chat or a
     * cooperation request.
     */
    private boolean isSendMessage;
    /**
     * Hides only the cooperation button; the consultation button ignores this flag.
     */
    private boolean isHide;

    private LoadingHelper mLoadingHelper;

    public static Intent getStartIntent(Context context, String doctorId, String doctorName) {
        Intent intent = new Intent(context, DoctorIndexActivity.class);
        intent.putExtra("doctor_id", doctorId);
        intent.putExtra("doctorName", doctorName);
        return intent;
    }

    public static Intent getStartIntent(Context context, String doctorId, String doctorName, boolean isSendMessage) {
        Intent intent = getStartIntent(context, doctorId, doctorName);
        intent.putExtra("isSendMessage", isSendMessage);
        return intent;
    }

    /**
     * This overload calls the three-argument form rather than the four-argument one, so it puts
     * both flags itself.
     */
    public static Intent getStartIntent(Context context, String doctorId, String doctorName, boolean isSendMessage,boolean isHide) {
        Intent intent = getStartIntent(context, doctorId, doctorName);
        intent.putExtra("isSendMessage", isSendMessage);
        intent.putExtra("isHide", isHide);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_index);

        handleIntent();
        setMode(0);
        // The title first uses the name from the intent; loadDoctorIndexInfo replaces it with the
        // loaded doctor's name on success.
        setTitleText(String.format(getString(R.string.doctor), mDoctorName));
        initView();
    }

    private void handleIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Id and name are read only when both keys are present. If either is missing,
            // mDoctorId stays null and initView fetches nothing.
            if (getIntent().getExtras().containsKey("doctor_id") && getIntent().getExtras().containsKey("doctorName")) {
                mDoctorId = getIntent().getStringExtra("doctor_id");
                mDoctorName = getIntent().getStringExtra("doctorName");
            }
            if (getIntent().getExtras().containsKey("isSendMessage")) {
                isSendMessage = getIntent().getBooleanExtra("isSendMessage", false);
            }
            if (getIntent().getExtras().containsKey("isHide")) {
                isHide = getIntent().getBooleanExtra("isHide", false);
            }
        }
    }

    private void initView() {
        // Without an id, no helper is created and no request is made, so the page keeps the
        // layout's initial state.
        if (mDoctorId != null) {
            initLoadingHelper();
            loadDoctorIndexInfo();
        }
    }

    private void initLoadingHelper() {
        // The null check means a repeated call cannot inflate a second set of loading views into
        // the container.
        if (mLoadingHelper == null) {
            mLoadingHelper = new LoadingHelper(new OnClickRetryListener() {
                @Override
                public void onClickRetry() {
                    loadDoctorIndexInfo();
                }
            });
            mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mViewContainer);
            mLoadingHelper.showLoadingView();
        }
    }

    /**
     * Uses replace, not add, so each successful load leaves a single fragment in doctor_container.
     * commitAllowingStateLoss lets a callback that arrives after state is saved still commit, at
     * the cost of the transaction not being restored.
     */
    private void setDoctorInfo() {
        if (mDoctor != null) {
            DoctorSimpleInfoFragment doctorSimpleInfoFragment = new DoctorSimpleInfoFragment();
            doctorSimpleInfoFragment.setArguments(DoctorSimpleInfoFragment.getBundle(mDoctor));
            getSupportFragmentManager().beginTransaction().replace(R.id.doctor_container, doctorSimpleInfoFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 获取医生主页详情
     */
    private void loadDoctorIndexInfo() {
        // Each call sends a new request; the retry listener calls this same method again after a
        // failure.
        DoctorEndTask.getDoctorIndexInfo(mActivity, mDoctorId, new AsyncTaskListener<Doctor>() {
            @Override
            public void onSuccess(Doctor bean) {
                // A null bean is neither shown nor treated as a failure, so the loading view stays
                // up.
                if (bean != null) {
                    mDoctor = bean;
                    setTitleText(String.format(getString(R.string.doctor), mDoctor.getName()));
                    setDoctorInfo();

                    mTodoTv.setText(isSendMessage ? getString(R.string.request_message_plus) : getString(R.string.request_cooperation_plus));
                    // For example, if the page belongs to the logged-in user (id equals
                    // UserManager.getUserId()), both buttons are GONE. For another doctor with
                    // isHide true, only the consultation button shows.
                    mApplyCooperationBtn.setVisibility(!mDoctorId.equals(UserManager.getUserId()) && !isHide ? View.VISIBLE : View.GONE);
                    mApplyConsultationBtn.setVisibility(!mDoctorId.equals(UserManager.getUserId()) ? View.VISIBLE : View.GONE);

                    // The content view is switched to once; later successful loads find it already
                    // visible and skip this step.
                    if (mLoadingHelper != null && !mLoadingHelper.isContentViewVisible()) {
                        mLoadingHelper.showContentView();
                    }
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                if (null != mLoadingHelper) {
                    mLoadingHelper.showRetryView();
                }

                // The server's message is preferred, and the generic load error is shown only when
                // the message is missing or empty.
                if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtil.showToast(mActivity, bean.getMsg());
                } else {
                    ToastUtil.showToast(mActivity, R.string.load_data_error);
                }
            }
        });
    }

    @OnClick({R.id.apply_consultation, R.id.apply_cooperation})
    public void onClick(View v) {
        // Login is checked before mDoctor, so a logged-out user reaches cert() even if the page
        // has not finished loading.
        if (!UserManager.hasLogin()) {
            cert();
        } else {
            switch (v.getId()) {
                case R.id.apply_consultation:
                    if (mDoctor != null) {
                        applyConsultation();
                    }
                    break;
                case R.id.apply_cooperation:
                    if (mDoctor != null) {
                        if (isSendMessage) {
                            // The chat screen receives the whole Doctor, while the cooperation
                            // screen below gets only its profile id.
                            startActivity(SingleChatActivity.getStartIntent(mActivity, mDoctor));
                        } else {
                            startActivity(ApplyCooperationActivity.getStartIntent(mActivity, mDoctor.getProfileId()));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * When UserManager.isCert() is true, only a toast is shown. Otherwise a dialog opens whose
     * positive button returns RESULT_OK to the caller and closes this page. Its negative button
     * has no listener.
     */
    public void cert() {
        if (UserManager.isCert()) {
            showToast(R.string.cert_not_complete);
        } else {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitle(R.string.cert_tips);
            customDialog.setMessage(getString(R.string.cert_tips_pic_empty));
            customDialog.setPositiveButton(R.string.cert_tips_complete_info, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });

            customDialog.setNegativeButton(R.string.cancel, null);
            customDialog.show();
        }
    }

    /**
     * Builds a Matter with this doctor as its only member and the creator flag set, copying seven
     * profile fields from mDoctor into a SimpleDoctor.
     */
    private void applyConsultation() {
        Matter matter = new Matter();

        List<SimpleDoctor> doctorList = new ArrayList<>();
        SimpleDoctor simpleDoctor = new SimpleDoctor();
        simpleDoctor.setProfileId(mDoctor.getProfileId());
        simpleDoctor.setAvatar(mDoctor.getAvatar());
        simpleDoctor.setName(mDoctor.getName());
        simpleDoctor.setDeptGrp(mDoctor.getDeptGrp());
        simpleDoctor.setDepartment(mDoctor.getDepartment());
        simpleDoctor.setHospital(mDoctor.getHospital());
        simpleDoctor.setSpecialize(mDoctor.getSpecialize());
        doctorList.add(simpleDoctor);

        matter.setIsCreator(true);
        matter.setDoctors(doctorList);

        startActivity(ApplyConsultationActivity.getStartIntent(mActivity, matter));
    }
}
