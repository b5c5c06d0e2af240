/*
 * Collects free-text feedback plus an optional WeChat contact and submits both through
 * DoctorEndTask.feedback. The top bar's right button shows the confirm label, and clickRightBtn
 * performs the submission. A progress dialog covers the request, and the screen closes once the
 * request succeeds.
 */
package com.lanmevan.doctor.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;

public class FeedBackActivity extends BaseTopActivity {
    @Bind(R.id.et_wechat)
    EditText mWechatEt;

    @Bind(R.id.et_content)
    EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setMode(2);
        setTitleText(R.string.feedback);
        setRightBtnText(R.string.feedback_confirm);
    }

    public void clickRightBtn() {
        // Only the content is required, and an empty WeChat field is sent as it is. Empty content
        // stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(getEditTextString(mContentEt))) {
            showToast(R.string.feedback_advice_empty);
            return;
        }
        DoctorEndTask.feedback(mActivity, getEditTextString(mContentEt), getEditTextString(mWechatEt), new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.feedback_confirming);
            }

            @Override
            public void onSuccess(JsonElement bean) {
                showToast(R.string.feedback_success);
                finish();
            }

            @Override
            public void onFailure(FailureBean bean) {
                // A failure with no message shows nothing; the dialog is still dismissed in
                // onFinish.
                if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }
}
