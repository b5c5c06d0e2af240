package com.lanmevan.doctor.ui.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.easemob.util.DateUtils;
import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.GridViewAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.view.CustomDialog;
import com.lanmevan.doctor.view.PhotoGridView;
import com.lanmevan.doctor.view.tag.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;

/**
 * 申请会诊详情
 */
public class ConsultationDetailActivity extends BaseTopActivity {
    @Bind(R.id.title) TextView mTitleText;
    @Bind(R.id.desc_tv) TextView mDescText;
    @Bind(R.id.content) TextView mContentText;
    @Bind(R.id.member) LinearLayout mMemberLayout;
    @Bind(R.id.tips) TextView mTipsText;
    @Bind(R.id.todo) TextView mTodoText;
    @Bind(R.id.operate_bar) LinearLayout mOperationView;
    @Bind(R.id.reject_view) LinearLayout mRejectView;
    @Bind(R.id.reason) TextView mReasonText;
    @Bind(R.id.scroll_view) ScrollView mScrollView;
    @Bind(R.id.photo_grid_view) PhotoGridView mPhotoGridView;
    @Bind(R.id.ll_check) LinearLayout mCheckLayout;
    @Bind(R.id.emr_title) TextView mEmrTitleTv;
    @Bind(R.id.ll_common_emr) LinearLayout mCommonEmrLayout;
    @Bind(R.id.create_time) TextView mCreateTimeTv;
    @Bind(R.id.ll_contact) LinearLayout mContactLayout;
    @Bind(R.id.check_line) View mCheckLine;
    @Bind(R.id.patient_layout) LinearLayout mPatientLayout;
    @Bind(R.id.tag_layout) FlowLayout mTagLayout;
    @Bind(R.id.tag_tv) TextView mTagTv;
    @Bind(R.id.tag_rl) RelativeLayout mTagRelativeLayout;
    @Bind(R.id.order_layout) LinearLayout mOrderLayout;
    @Bind(R.id.order_no) TextView mOrderNoTv;
    private Matter mMatter;
    private DisplayImageOptions mDisplayImageOptions;
    private boolean isHideEMR;
    private ArrayList<String> mAddTags = new ArrayList<String>();
    private RefreshBroadcastReceiver mRefreshBroadcastReceiver;
    private String mConsulationId;

    public static Intent getStartIntent(final Context context, Matter matter,
                                        boolean isHideEMR) {
        Intent intent = new Intent(context, ConsultationDetailActivity.class);
        intent.putExtra("matter", matter);
        intent.putExtra("isHide", isHideEMR);
        return intent;
    }

    public static Intent getStartIntent(final Context context, String consultationId,
                                        boolean isHideEMR) {
        Intent intent = new Intent(context, ConsultationDetailActivity.class);
        intent.putExtra("consultationId", consultationId);
        intent.putExtra("isHide", isHideEMR);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultation_detail);
        mDisplayImageOptions = ImageLoaderHelper.getInstance()
                .getCircleImageOptions(R.drawable.avatar_doctor);
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("matter")) {
            mMatter = (Matter) getIntent().getSerializableExtra("matter");
            isHideEMR = getIntent().getBooleanExtra("isHide", false);
            initView();
        } else if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("consultationId")) {
            mConsulationId = getIntent().getStringExtra("consultationId");
            isHideEMR = getIntent().getBooleanExtra("isHide", false);
            getMater();
        }
        mRefreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(
                RefreshBroadcastReceiver.ACTION);
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    private void getMater () {
        DoctorEndTask.getMatter(mActivity, mConsulationId, new AsyncTaskListener<Matter>() {
            @Override
            public void onSuccess(Matter bean) {
                mMatter = bean;
                initView();
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(bean.getMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private void initView() {
        if (mMatter != null) {
            // 设置标题和模式（自己点、别人点）
            if (mMatter.isApplicationFromOthers()) {
                setMode(0);
                setTitleText(R.string.apply_consultation_deal_title);
            } else if (mMatter.isConsultation() && mMatter.hasRead()) {
                setMode(0);
                setTitleText(R.string.consultation_detail_info);
            } else if (mMatter.getStatus() == 3 && mMatter.isCreator()) {
                setMode(2);
                setTitleText(R.string.apply_consultation);
                setRightBtnText(R.string.apply_consultation_deal_right_text);
            } else {
                setMode(0);
                setTitleText(R.string.apply_consultation);
            }
            mTitleText.setText(mMatter.getTopic());
            mDescText.setText(StringUtil.isNullOrEmpty(mMatter.getDesc()) ? getString(R.string.consultation_detail_no_desc) : mMatter.getDesc());
            mCreateTimeTv.setText(DateUtils.getTimestampString(new Date(mMatter.getCreatedAt())));
            // 是否有共享的病历
            if (TextUtils.isEmpty(mMatter.getEmrId())) {
                mCommonEmrLayout.setVisibility(View.VISIBLE);
                mContentText.setVisibility(TextUtils.isEmpty(mMatter.getDesc()) ? View.GONE : View.VISIBLE);
                if (mContentText.getVisibility() == View.VISIBLE) mContentText.setText(mMatter.getDesc());
                mPhotoGridView.setVisibility(mMatter.getImgs() != null && mMatter.getImgs().size() > 0 ? View.VISIBLE : View.GONE);
                if (mPhotoGridView.getVisibility() == View.VISIBLE) {
                    GridViewAdapter gridViewAdapter = new GridViewAdapter(mActivity, mMatter.getImgs(), false);
                    mPhotoGridView.setAdapter(gridViewAdapter);
                }
            } else {
                if (!isHideEMR) {
                    mCheckLayout.setVisibility(View.VISIBLE);
                    mCheckLine.setVisibility(View.VISIBLE);
                    mEmrTitleTv.setText(mMatter.getEmrTitle());
                } else {
                    mCheckLayout.setVisibility(View.GONE);
                    mCheckLine.setVisibility(View.GONE);
                }
            }
            mOperationView.setVisibility(mMatter.isConsultation() && mMatter.hasRead() ? View.GONE : View.VISIBLE);
            if (mMatter.isApplicationFromOthers() && mMatter.getStatus() != 3) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTodoText.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1f;
                mTodoText.setLayoutParams(layoutParams);
                mTodoText.setText(R.string.accept);
                mTipsText.setText(R.string.refuse);
                mTipsText.setEnabled(true);
            } else {
                mTipsText.setEnabled(false);
                mTodoText.setText(R.string.consultation_detail_start);
            }
            // 联系客户
            mContactLayout.setVisibility(mMatter.isCreator() && !StringUtil.isNullOrEmpty(mMatter.getPatientTel()) ? View.VISIBLE : View.GONE);
            // 发起会诊、参与会诊
            initDoctorView();
            setVariableView();
            mPatientLayout.setVisibility(mContactLayout.getVisibility() == View.GONE && mCheckLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
            if (StringUtil.isNullOrEmpty(mMatter.getOrderNo())) {
                mOrderLayout.setVisibility(View.GONE);
            } else {
                mOrderLayout.setVisibility(View.VISIBLE);
                mOrderNoTv.setText(mMatter.getOrderNo());
            }

            mTagRelativeLayout.setVisibility(!mMatter.isConsultation() || !mMatter.hasRead() ? View.GONE : View.VISIBLE);
            if (mMatter.getTags() != null) {
                mAddTags.addAll(mMatter.getTags());
                setTags();
                mScrollView.requestFocus();
            }
        }
    }

    private void setTags() {
        if (mAddTags != null && mAddTags.size() > 0) {
            mTagLayout.setVisibility(View.VISIBLE);
            mTagTv.setVisibility(View.GONE);
            initLayout();
        } else {
            mTagLayout.setVisibility(View.GONE);
            mTagTv.setVisibility(View.VISIBLE);
        }
    }

    private void setVariableView() {
        // 设置显示拒绝的view
        if (!mMatter.isConsultation() && mMatter.getStatus() == 3) {
            mRejectView.setVisibility(View.VISIBLE);
            mReasonText.setText(mMatter.getReason());
            mTodoText.setVisibility(View.GONE);
            mTipsText.setText(
                    mMatter.isApplicationFromOthers() ? R.string.consultation_detail_rejected
                            : R.string.consultation_detail_been_refused);
            mTipsText.setTextColor(getResources().getColorStateList(R.color.text_light));
        }
        mTipsText.setVisibility(mMatter.isConsultation() ? View.INVISIBLE : View.VISIBLE);
        mTodoText.setEnabled(mMatter.isConsultation() || !mMatter.isCreator());
    }

    private void initDoctorView() {
        SimpleDoctor self = new SimpleDoctor();
        self.setName(UserManager.getName());
        self.setPosition(UserManager.getPosition());
        self.setHospital(UserManager.getHospital());
        self.setDepartment(UserManager.getDepartment());
        self.setAvatar(UserManager.getAvatar());
        self.setSpecialize(UserManager.getSpecialize());
        if (mMatter.isCreator()) {
            for (SimpleDoctor simpleDoctor : mMatter.getDoctors()) {
                mMemberLayout.addView(initSingleDoctorView(simpleDoctor, false));
            }
            mMemberLayout.addView(initSingleDoctorView(self, true));
        } else {
            mMemberLayout.addView(initSingleDoctorView(self, false));
            for (SimpleDoctor simpleDoctor : mMatter.getDoctors()) {
                mMemberLayout.addView(initSingleDoctorView(simpleDoctor, true));
            }
        }
    }

    private View initSingleDoctorView(SimpleDoctor simpleDoctor, boolean isCreator) {
        View v = getLayoutInflater().inflate(R.layout.star_doctor_item, null);
        ImageView avatarIV = (ImageView) v.findViewById(R.id.iv_avatar);
        TextView nameTV = (TextView) v.findViewById(R.id.tv_name);
        TextView depTV = (TextView) v.findViewById(R.id.tv_dep);
        TextView hosTV = (TextView) v.findViewById(R.id.tv_hos);
        TextView posTV = (TextView) v.findViewById(R.id.tv_position);
        TextView specialtyTV = (TextView) v.findViewById(R.id.tv_specialty);
        ImageView identificationTv = (ImageView) v.findViewById(R.id.tv_identification);
        identificationTv.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        ImageLoaderHelper.getInstance().displayImage(simpleDoctor.getAvatar(),
                avatarIV, mDisplayImageOptions);
        nameTV.setText(getStrIfEmpty(simpleDoctor.getName()));
        depTV.setText(getStrIfEmpty(simpleDoctor.getDepartment()));
        hosTV.setText(getStrIfEmpty(simpleDoctor.getHospital()));
        posTV.setText(getStrIfEmpty(simpleDoctor.getPosition()));
        specialtyTV.setText(TextUtils.isEmpty(simpleDoctor.getSpecialize()) ? getString(R.string.doctordet_no_data_good_at) : getString(R.string.doctor_good_at) + simpleDoctor.getSpecialize());
        return v;
    }

    @Override
    public void clickRightBtn() {
        super.clickRightBtn();
        // 点击右侧按钮 二次申请
        resubmitConsultation();
    }

    @Override
    public void clickLeftBtn() {
        if (isHideEMR && mAddTags != null) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("web_tag", mAddTags);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.clickLeftBtn();
        }
    }

    public void resubmitConsultation() {
        new CustomDialog(mActivity)
                .setCancelable(true)/* 是否物理按键可关闭 */
                .setTitle(getString(R.string.apply_consultation_resubmit_title))
                .setMessage(R.string.apply_consultation_resubmit_content)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(
                        getString(R.string.apply_consultation_resubmit_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resubmitTask();
                            }
                        }).show();

    }

    public void contactCustomer() {
        new CustomDialog(mActivity)
                .setCancelable(true)/* 是否物理按键可关闭 */
                .setTitle(getString(R.string.apply_consultation_contact_title))
                .setMessage(R.string.apply_consultation_contact_content)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(
                        getString(R.string.apply_consultation_contact_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback();
                            }
                        }).show();
    }

    private void callback() {
        DoctorEndTask.postCallback(mActivity, UserManager.getUserId(), null, mMatter.getPatientTel(), new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(bean.getMsg());
            }
        });
    }

    @OnClick({R.id.todo, R.id.tag_rl, R.id.ll_check, R.id.ll_contact, R.id.tips})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.todo:
                if (mMatter.isApplicationFromOthers()) {
                    checkConsultation(true, null);
                } else if (mMatter.isConsultation() && mMatter.isCreator()) {
                    // 会诊已成立，返回会诊id
                    Intent intent = new Intent();
                    intent.putExtra("matterId", mMatter.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tag_rl:
                startActivityForResult(ConsultationTagActivity.getStartIntent(mActivity, mMatter.getId(), mMatter.getTags()), 20);
                break;
            case R.id.ll_check:
                startActivity(WebViewActivity.getStartIntent(mActivity, mMatter.getEmrTitle(), mMatter.getEmrId(), mMatter.getId(), mMatter.getEmrCategory(), -1, mMatter.isCreator()));
                break;
            case R.id.ll_contact:
                contactCustomer();
                break;
            case R.id.tips:
                startActivityForResult(new Intent(mActivity, CommonContentActivity.class), 14);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 14) {
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("reason")) {
                    final String reason = data.getStringExtra("reason");
                    checkConsultation(false, reason);
                }
            } else if (requestCode == 20) {
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("tag")) {
                    mAddTags.clear();
                    mAddTags = data.getStringArrayListExtra("tag");
                    if (mAddTags != null) {
                        mMatter.setTags(mAddTags);
                        mTagLayout.removeAllViews();
                        setTags();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnItemClick(R.id.photo_grid_view)
    public void onItemClick(int position) {
        startActivityForResult(BrowsePicturesActivity.getStartActivity(this, mMatter.getImgs(), position, false), 3);
    }

    private void resubmitTask() {
        DoctorEndTask.recoverConsultation(mActivity, mMatter.getId(), new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.apply_consultation_sending);
            }

            @Override
            public void onSuccess(JsonElement bean) {
                showToast(R.string.apply_consultation_send_success);
                MatterActivity.sendBroadCast(mActivity);
                Intent intent = MainTabActivity.getStartIntent(mActivity, 1, true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }


    private void checkConsultation(final boolean approve, final String reason) {
        DoctorEndTask.dealConsultation(mActivity, approve, mMatter.getApplicationId(), reason, 2,new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.apply_consultation_uploading);
            }

            @Override
            public void onSuccess(JsonElement bean) {
                // 通知刷新数据
                Intent intent = new Intent();
                if (bean != null) {
                    try {
                        JsonElement updateTime = bean.getAsJsonObject().get("updatedAt");
                        if (updateTime != null) {
                            long updatedAt = updateTime.getAsLong();
                            if (0 != updatedAt) intent.putExtra("updateAt", updatedAt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("matterId", mMatter.getId());
                intent.putExtra("status", approve ? 2 : 3);
                if (!StringUtil.isNullOrEmpty(reason)) {
                    intent.putExtra("reason", reason);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    public static void sendBroadCast(final Context context, boolean approved, String reason, String cstId) {
        Intent intent = new Intent();
        intent.setAction(RefreshBroadcastReceiver.ACTION);
        intent.putExtra("code", approved);
        intent.putExtra("reason", reason);
        intent.putExtra("id", cstId);
        context.sendBroadcast(intent);
    }

    private void initLayout() {
        for (int i=0; i < mAddTags.size(); i++){
            TextView tv = (TextView)LayoutInflater.from(this).inflate(R.layout.consulation_tag_text, mTagLayout, false);
            tv.setText(mAddTags.get(i));
            mTagLayout.addView(tv);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public final static String ACTION = "com.accept.action";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null || intent.getAction() == null
                    || intent.getExtras() == null || !intent.getExtras().containsKey("id"))
                return;
            String cstId = intent.getStringExtra("id");
            if (mMatter == null || StringUtil.isNullOrEmpty(cstId) || !cstId.equals(mMatter.getId())) return;
            if (intent.getExtras().containsKey("code") &&
                    intent.getExtras().containsKey("reason")) {
                boolean approved = intent.getBooleanExtra("code", false);
                String reason = intent.getStringExtra("reason");
                if (approved) {
                    mMatter.setIsConsultation(true);
                } else {
                    mMatter.setStatus(3);
                    mMatter.setReason(reason);
                }
            }
            setVariableView();
            MatterActivity.sendBroadCast(mActivity, mMatter);
        }
    }
}
