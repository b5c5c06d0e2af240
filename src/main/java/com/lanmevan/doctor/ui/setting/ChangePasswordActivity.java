/*
 * Changes the doctor's password. Three text handlers each track whether their field holds
 * non-blank text, toggle that field's clear icon and call checkBtn, which enables the confirm
 * button only when all three are filled. Tapping confirm runs checkPwd, which checks length,
 * letters-and-digits content and that the confirmation matches, then sends the request. On success
 * the new password is stored through UserManager and the screen closes.
 */
package com.lanmevan.doctor.ui.setting;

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
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 描述：修改密码页面
 */
public class ChangePasswordActivity extends BaseTopActivity{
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
    @Bind(R.id.et_old_pwd)
    EditText mOldPwdEt;

    @Bind(R.id.old_pwd_clear)
    ImageView mOldClearIv;
    /**
     * Each flag mirrors whether its field has non-blank trimmed text; all start false, so the
     * checkBtn call in onCreate leaves the button disabled.
     */
    private boolean isOldPwd = false;
    private boolean isPwd = false;
    private boolean isConfirmPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd);
        setTitleText(R.string.change_pwd);
        checkBtn();
    }

    /***
     * 输入完原密码、新密码、确认密码
     */
    private void checkBtn() {
        // Enabled state and background come from the same condition, so the button never looks
        // active while it is disabled.
        mConfirmBtn.setEnabled(isOldPwd&&isPwd && isConfirmPwd);
        mConfirmBtn.setBackgroundResource(isOldPwd&&isPwd && isConfirmPwd ? R.drawable.selector_blue_r : R.drawable.shape_gray_round_bg);
    }

    @OnTextChanged(value = R.id.et_old_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void clearOldTextChanged(Editable s) {
        // Whitespace-only input counts as empty: for "   " the clear icon hides and the flag drops
        // to false, which keeps the button disabled.
        mOldClearIv.setVisibility(TextUtils.isEmpty(mOldPwdEt.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mOldPwdEt.getText().toString().trim())) {
            isOldPwd = true;
        } else {
            isOldPwd = false;
        }
        checkBtn();
    }

    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void clearTextChanged(Editable s) {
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

    @OnClick({R.id.old_pwd_clear,R.id.pwd_clear, R.id.pwd_confirm_clear, R.id.confirm_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.old_pwd_clear: // 旧密码，清除
                // Clearing the text fires the bound afterTextChanged handler, which resets the
                // flag and re-runs checkBtn; setting GONE here matches what that handler already
                // does.
                mOldPwdEt.getText().clear();
                showSoftInputMethod(mOldPwdEt);
                mOldClearIv.setVisibility(View.GONE);
                break;
            case R.id.pwd_clear: // 密码，清除
                mPwdEt.getText().clear();
                showSoftInputMethod(mPwdEt);
                mClearIv.setVisibility(View.GONE);
                break;
            case R.id.pwd_confirm_clear: // 确认密码，清除
                mPwdConfirmEt.getText().clear();
                showSoftInputMethod(mPwdConfirmEt);
                mConfirmClearIv.setVisibility(View.GONE);
                break;
            case R.id.confirm_btn: //修改密码
                checkPwd();
                break;
        }
    }

    /***
     *  设置密码
     */
    public void checkPwd() {
        String oldPwd = mOldPwdEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString().trim();
        final String confirmPwd = mPwdConfirmEt.getText().toString().trim();
        // Old and new passwords must each be 6 to 16 characters after trimming, so 5 or 17
        // characters show the format toast. The confirmation is only compared for equality below.
        if (oldPwd.length() < 6 || oldPwd.length() > 16) {
            showToast(R.string.reset_pwd_format);
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            showToast(R.string.reset_pwd_format);
            return;
        }
        // The pattern is anchored at both ends, so find() succeeds only when the whole string is
        // ASCII letters and digits: "abc123" passes and "abc_123" fails.
        Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher m = p.matcher(pwd);
        Matcher mOld = p.matcher(oldPwd);
        if (!m.find()) {
            showToast(R.string.reset_pwd_format);
            return;
        }
        if (!mOld.find()) {
            showToast(R.string.reset_pwd_format);
            return;
        }
        // The match is checked after the format checks, so a malformed new password shows the
        // format message before any mismatch message.
        if (!pwd.equals(confirmPwd)) {
            showToast(R.string.register_pwd_different);
            return;
        }
        // The progress dialog opens in onStart and is closed separately in each outcome callback
        // rather than in one finishing callback.
        DoctorEndTask.changePwd(mActivity, oldPwd, pwd, confirmPwd, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(R.string.change_pwd_resetting);
            }

            @Override
            public void onSuccess(JsonElement bean) {
                dismissProgressDialog();
                // The locally stored password is replaced only after the server accepts the
                // change; confirmPwd equals pwd at this point.
                UserManager.setPwd(confirmPwd);
                showToast(R.string.change_pwd_success);
                finish();
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                dismissProgressDialog();
                // The server's failure message is shown and the screen stays open with the entered
                // text, so the user can correct it and retry.
                showToast(bean.getMsg());
            }
        });
    }
}
