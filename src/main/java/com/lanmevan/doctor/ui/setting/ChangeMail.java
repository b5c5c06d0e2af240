/*
 * Edits the doctor's mail address. A caller builds the intent with getStartIntent, and the screen
 * pre-fills the field from that extra; the top bar's right button submits. changeInfo validates
 * the trimmed text and sends it with the other profile fields left null. On success it stores the
 * address locally, returns RESULT_OK and finishes. The progress dialog opened before the request
 * is dismissed in onFinish.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import butterknife.Bind;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;

public class ChangeMail extends BaseTopActivity {
    @Bind(R.id.et_mail)
    EditText mMailEt;
    /**
     * Holds the extra on entry and then the trimmed input at submit; the success callback stores
     * whatever this field holds when it runs.
     */
    private String mMail;

    public static Intent getStartIntent(Context context, String mail) {
        Intent intent = new Intent(context, ChangeMail.class);
        intent.putExtra("mail", mail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_doctor_mail);
        setTitleText(R.string.email_);
        setMode(2);
        initView();
    }

    private void initView() {
        mMail = getIntent().getStringExtra("mail");
        if (!StringUtil.isNullOrEmpty(mMail)) {
            mMailEt.setText(mMail);
            // The cursor moves to the end only for addresses of 10 characters or fewer; longer
            // ones keep the default selection.
            if (mMail.length() <= 10) {
                mMailEt.setSelection(mMail.length());
            }
        }
    }

    @Override
    public void clickRightBtn() {
        super.clickRightBtn();
        changeInfo();
    }

    public void changeInfo() {
        mMail = mMailEt.getText().toString().trim();
        if (!TextUtils.isEmpty(mMail) && !Patterns.EMAIL_ADDRESS.matcher(mMail).matches()) {
            showToast(R.string.email_format_error);
            return;
        }
        showProgressDialog(R.string.change_info);
        DoctorEndTask.changeInfo(mActivity, null, null, mMail, null, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                UserManager.setMail(mMail);
                ToastUtil.showToast(mActivity, R.string.change_mail_success);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                ToastUtil.showToast(mActivity, bean.getMsg());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }
}
