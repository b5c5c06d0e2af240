/*
 * Shows four on/off switches for account settings, each mirroring a flag held by UserManager, and
 * lets the user flip them. A tap sends only the toggled setting to the server through
 * DoctorEndTask.setDoctorSetting. The local flag and its switch image change only after the server
 * reports success. The recommend row appears only for specialists. A broadcast sent through
 * sendBroadCast makes an open screen re-read every flag from UserManager and redraw, which keeps
 * it in step with changes made elsewhere.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;

/**
 * 隐私权限
 */
public class PrivacyActivity extends BaseTopActivity {

    @Bind(R.id.recommend_layout)
    LinearLayout mRecommendLayout;

    @Bind(R.id.recommend_status)
    ImageView mRecommendIv;

    @Bind(R.id.call_status)
    ImageView mCallIv;

    @Bind(R.id.notification_status)
    ImageView mNotificationIv;

    @Bind(R.id.allow_call_status)
    ImageView mAllowCallIv;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay matched,
     * because unregistering a receiver that was never registered throws.
     */
    private RefreshStatusBroadcastReceiver mRefreshBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        setTitleText(R.string.privacy_title);
        mRefreshBroadcastReceiver = new RefreshStatusBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(RefreshStatusBroadcastReceiver.ACTION);
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //设置推荐状态显示
        initRecommendStatus();
        //设置拨号状态显示
        setCallImage();
        //设置推荐显示
        setRecommendImage();
        //设置短信通知
        setNotificationIv();
        //设置允许对方呼叫
        setAllowCallIv();
    }

    /**
     * 设置推荐按钮状态
     */
    private void initRecommendStatus() {
        // Visibility is recomputed on every refresh, so a change in specialist status shows up
        // after the next broadcast.
        mRecommendLayout.setVisibility(UserManager.isSpecialist() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.recommend_status, R.id.call_status, R.id.allow_call_status, R.id.notification_status})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_status:
                // Each case passes the inverse of the current flag in exactly one slot and null in
                // the others. For example, with recommendable true, a tap sends recommend=false.
                uploadPhoneConsultation(null, !UserManager.isRecommendable(), null, null);
                break;

            case R.id.call_status:
                uploadPhoneConsultation(!UserManager.isCstCalled(), null, null, null);
                break;

            case R.id.allow_call_status:
                uploadPhoneConsultation(null, null, null, !UserManager.isCustomerCalled());
                break;

            case R.id.notification_status:
                uploadPhoneConsultation(null, null, !UserManager.isSMSReceivable(), null);
                break;
        }
    }

    /**
     * 设置是可以拨号
     */
    private void setCallImage() {
        mCallIv.setImageResource(UserManager.isCstCalled() ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
    }

    /**
     * 设置用户可推荐
     */
    private void setRecommendImage() {
        mRecommendIv.setImageResource(UserManager.isRecommendable() ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
    }

    /**
     * 设置短信通知显示
     */
    private void setNotificationIv() {
        mNotificationIv.setImageResource(UserManager.isSMSReceivable() ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
    }

    /**
     * 设置允许对方呼叫
     */
    private void setAllowCallIv() {
        mAllowCallIv.setImageResource(UserManager.isCustomerCalled() ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
    }

    /**
     * Each argument is either a new value for one setting or null, and onClick always fills
     * exactly one. The listener captures them so onSuccess knows which flag to commit.
     */
    private void uploadPhoneConsultation(final Boolean ifOpen, final Boolean recommend, final Boolean SMSReceivable, final Boolean customerCalled) {
        DoctorEndTask.setDoctorSetting(mActivity, ifOpen, recommend, SMSReceivable, customerCalled, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.user_setting_uploading);
            }

            @Override
            public void onSuccess(JsonElement bean) {
                // The arguments are checked in parameter order, and only the first non-null value
                // is applied; that is enough because onClick never sets two. For example, if
                // isCstCalled() was true, a tap on the call switch sends ifOpen=false, and success
                // stores false and redraws that switch as off.
                if (ifOpen != null) {
                    UserManager.setCstCalled(ifOpen);
                    setCallImage();
                } else if (recommend != null) {
                    UserManager.setRecommendable(recommend);
                    setRecommendImage();
                } else if (SMSReceivable != null) {
                    UserManager.setSMSReceivable(SMSReceivable);
                    setNotificationIv();
                } else if (customerCalled != null) {
                    UserManager.setCustomerCalled(customerCalled);
                    setAllowCallIv();
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                // On failure the flag and image stay as they were, so the switch still shows the
                // last confirmed value.
                showToast(R.string.user_setting_upload_failed);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 发送刷新状态广播
     */
    public static void sendBroadCast(Context context) {
        // The intent carries only the action string the receiver filters on. It needs no extras
        // because the receiver re-reads everything from UserManager.
        Intent intent = new Intent();
        intent.setAction(RefreshStatusBroadcastReceiver.ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    public class RefreshStatusBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.privacy.action";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-runs initView, which redraws all four switches and the recommend row no matter
            // which setting changed.
            if (intent != null && intent.getAction() != null) {
                initView();
            }
        }
    }
}
