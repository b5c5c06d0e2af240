/*
 * Lets a user set a new password for the phone number passed in the start intent. The two text
 * watchers keep isPwd and isConfirmPwd in step with whether each field holds non-blank text, show
 * or hide that field's clear icon, and call checkBtn. As a result, the confirm button is enabled
 * only while both fields are filled. On confirm, checkPwd checks length, allowed characters and
 * equality, then calls DoctorEndTask.forgetPwd; success opens LoginActivity and finishes, and
 * failure shows the server's message.
 */
package com.lanmevan.doctor.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseTopActivity {
    @Bind(R.id.et_pwd)
    EditText mPwdEt;
    @Bind(R.id.et_pwd_confirm)
    EditText mPwdConfirmEt;
    @Bind(R.id.pwd_clear)
    ImageView mClearIv;
    @Bind(R.id.pwd_confirm_clear)
    ImageView mConfirmClearIv;
    @Bind(R.id.confirm_btn)
    Button mConfirmBtn;

    /**
     * True while the password field holds text that is not blank after trimming; isConfirmPwd does
     * the same for the confirm field.
     */
    private boolean isPwd = false;
    private boolean isConfirmPwd = false;
    /**
     * Read from the "number" extra in onCreate; null if the activity was started without that
     * extra.
     */
    private String phoneNum;

    /**
     * The "number" key here must match the one read in onCreate.
     */
    public static Intent getStartIntent(Context context, String phoneNum) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("number", phoneNum);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpwd);
        setTitleText(R.string.reset_pwd_title);
        phoneNum = getIntent().getStringExtra("number");
        // Both flags start false, so the button starts disabled with the gray background until
        // both fields get text.
        checkBtn();
    }

    private void checkBtn() {
        // Example: password "abc12345" with confirm "   " leaves isConfirmPwd false, so the button
        // stays disabled and gray.
        mConfirmBtn.setEnabled(isPwd && isConfirmPwd);
        mConfirmBtn.setBackgroundResource(isPwd && isConfirmPwd ? R.drawable.selector_blue_r : R.drawable.shape_gray_round_bg);
    }

    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void clearTextChanged(Editable s) {
        // Trimming means a whitespace-only entry counts as empty, so the icon stays hidden and the
        // flag goes false.
        mClearIv.setVisibility(TextUtils.isEmpty(mPwdEt.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mPwdEt.getText().toString().trim())) {
            isPwd = true;
        } else {
            isPwd = false;
        }
        checkBtn();
    }

    @OnTextChanged(value = R.id.et_pwd_confirm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void confirmTextChanged(Editable s) {
        mConfirmClearIv.setVisibility(TextUtils.isEmpty(mPwdConfirmEt.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mPwdConfirmEt.getText().toString().trim())) {
            isConfirmPwd = true;
        } else {
            isConfirmPwd = false;
        }
        checkBtn();
    }

    @OnClick({R.id.pwd_clear, R.id.pwd_confirm_clear, R.id.confirm_btn})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.pwd_clear:
                // Clearing the Editable fires clearTextChanged, which also resets isPwd and
                // re-runs checkBtn.
                mPwdEt.getText().clear();
                showSoftInputMethod(mPwdEt);
                mClearIv.setVisibility(View.GONE);
                break;
            case R.id.pwd_confirm_clear:
                mPwdConfirmEt.getText().clear();
                showSoftInputMethod(mPwdConfirmEt);
                mConfirmClearIv.setVisibility(View.GONE);
                break;
            case R.id.confirm_btn:
                checkPwd();
                break;
        }
    }

    public void checkPwd() {
        // Both values are trimmed, so leading and trailing spaces are neither validated nor sent.
        String pwd = mPwdEt.getText().toString().trim();
        String confirmPwd = mPwdConfirmEt.getText().toString().trim();
        // Length must be 6 to 16 inclusive; "abc12" (5) and a 17-character entry are both
        // rejected.
        if (pwd.length() < 6 || pwd.length() > 16) {
            showToast(R.string.reset_pwd_format);
        } else {
            // The pattern is anchored at both ends, so find() succeeds only if the whole string is
            // ASCII letters and digits; "abc_123" fails.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher m = pattern.matcher(pwd);
            if (!m.find()) {
                showToast(R.string.reset_pwd_format);
            } else if (!pwd.equals(confirmPwd)) {
                showToast(R.string.register_pwd_different);
            } else {
                // Both values are sent, and they are equal at this point.
                DoctorEndTask.forgetPwd(mActivity, phoneNum, pwd, confirmPwd, new AsyncTaskListener<JsonElement>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog(R.string.reset_pwd_resetting);
                    }

                    @Override
                    public void onSuccess(JsonElement bean) {
                        dismissProgressDialog();
                        showToast(R.string.reset_pwd_success);
                        // Finishing after starting LoginActivity removes this screen from the back
                        // stack.
                        startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class));
                        finish();
                    }
                    @Override
                    public void onFailure(FailureBean bean) {
                        super.onFailure(bean);
                        dismissProgressDialog();
                        showToast(bean.getMsg());
                    }
                });
            }
        }
    }
}
