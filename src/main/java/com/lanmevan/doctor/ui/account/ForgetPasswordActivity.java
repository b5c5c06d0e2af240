/*
 * Runs the first step of password recovery: the user enters a mobile number, requests a
 * verification code from the server, types it in, and after a successful server check moves on to
 * ResetPwdActivity with that number. Text watchers toggle the clear icon and the next button, and
 * one onClick dispatches the three clickable views. getAuthCode stores the number and the returned
 * authCodeId, which checkInputCode later sends back, so a code must be requested before the check
 * can carry an id. A single CountDownTimer locks the get-code text for sixty seconds and is
 * cancelled in onDestroy.
 */
package com.lanmevan.doctor.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.view.CustomDialog;

public class ForgetPasswordActivity extends BaseTopActivity {

    @Bind(R.id.et_number)
    EditText mNumberEt;
    @Bind(R.id.et_code)
    EditText mCodeEt;
    @Bind(R.id.number_clear)
    ImageView mNumberClearIv;
    @Bind(R.id.tv_get_code)
    TextView mGetCodeTv;
    @Bind(R.id.call_help_tv)
    TextView mCallHelpTv;
    @Bind(R.id.next_btn)
    Button mNextBtn;

    /**
     * Hotline shown in the help line and the dialog, and dialled by the call intent.
     */
    String mPhone = "010-55501234";
    private String mAuthCodeId;//验证码验证码id
    private String mPhoneNum = "";//用户输入的手机号
    private CountDownTimer mTimer;//倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
        setTitleText(R.string.forget_pwd_title);
        callPhone();
    }

    @OnTextChanged(value = R.id.et_number,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Emptiness is judged after trim, so a field holding only spaces hides the clear icon.
        String numberStr = mNumberEt.getText().toString().trim();//忽略首尾空格
        mNumberClearIv.setVisibility(TextUtils.isEmpty(numberStr) ? View.GONE : View.VISIBLE);
    }

    @OnTextChanged(value = R.id.et_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void codeTextChanged(Editable s) {
        //验证码不为空的时候，下一步才能点击
        mNextBtn.setBackgroundResource(
                TextUtils.isEmpty(mCodeEt.getText().toString().trim())
                        ? R.drawable.shape_gray_round_bg : R.drawable.selector_blue_r);
        // The background and the enabled state come from the same test, so a blank code both greys
        // the button and keeps checkInputCode from running.
        mNextBtn.setEnabled(!TextUtils.isEmpty(mCodeEt.getText().toString().trim()));
    }

    @OnClick({R.id.number_clear, R.id.tv_get_code, R.id.next_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.number_clear:
                // Clearing the Editable also fires afterTextChanged, which hides the icon; the
                // explicit GONE below gives the same result directly.
                mNumberEt.getText().clear();//手动清除输入框的内容
                showSoftInputMethod(mNumberEt);//软键盘出现
                mNumberClearIv.setVisibility(View.GONE);
                break;
            case R.id.tv_get_code:
                getAuthCode();//获取验证码
                break;
            case R.id.next_btn://下一步
                checkInputCode();
                break;
        }
    }

    /**
     * 电话帮助文字（文字可点击）
     */
    private void callPhone() {
        String promote = getString(R.string.forget_pwd_call) + "  ";
        // Example: with a 4-character prompt, the two spaces make promoteLength 6. Appending the
        // 12-character number and a space gives length 19, so the span runs from 6 to 18, which is
        // exactly the number, and the trailing space is not clickable.
        int promoteLength = promote.length();
        promote += mPhone + " ";
        SpannableString sp = new SpannableString(promote);
        sp.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);//不设置下划线
            }

            @Override
            public void onClick(View widget) {
                showCallPhoneDialog();
            }
        }, promoteLength, promote.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCallHelpTv.setText(sp);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the number would not react.
        mCallHelpTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 客服热线对话框
     */
    private void showCallPhoneDialog() {
        new CustomDialog(this)
                .setTitle(getString(R.string.forget_pwd_call_title))
                .setMessage(mPhone).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once instead of opening the dialer, and it needs
                        // the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * 获取验证码
     */
    public void getAuthCode() {

        String phoneNumber = mNumberEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.tips_phone_null);
            return;
        }
        if (!StringUtil.isMobile(phoneNumber) || !phoneNumber.startsWith("1")) {
            showToast(R.string.phone_format_wrong);
            return;
        }

        // A different number drops the previous authCodeId, so the server is asked with null. A
        // repeat request for the same number sends the stored id again.
        if (!mPhoneNum.equals(phoneNumber)) {
            mAuthCodeId = null;
        }
        mPhoneNum = phoneNumber;
        // Disabled while the request runs. Failure re-enables it at once; success leaves it off
        // until the countdown ends.
        mGetCodeTv.setEnabled(false);
        DoctorEndTask.getAuthCode(this, phoneNumber, mAuthCodeId, new AsyncTaskListener<JsonElement>() {

            @Override
            public void onSuccess(JsonElement bean) {
                JsonObject jo = bean.getAsJsonObject();
                // checkInputCode pairs this id with the typed code, so this callback must have run
                // before the next step can validate.
                mAuthCodeId = jo.get("authCodeId").getAsString();
                startCount();
                mCodeEt.requestFocus();
            }

            @Override
            public void onFailure(FailureBean bean) {
                showFailMsg(bean);
                mGetCodeTv.setEnabled(true);
            }
        });
    }

    /**
     * 倒计时
     */
    public void startCount() {
        if (mTimer == null) {
            // Built once and reused: later calls only restart it. It runs sixty seconds with
            // one-second ticks, and integer division truncates, so 59800 ms remaining shows as 59.
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mGetCodeTv.setText(String.format(getString(R.string.forget_pwd_code_agin), millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mGetCodeTv.setText(getString(R.string.register_get_code));
                    //手机号有效时可以重新获取验证码
                    if (StringUtil.isMobile(mNumberEt.getText().toString().trim())) {
                        mGetCodeTv.setEnabled(true);
                    }
                }
            };
        }
        mTimer.start();
    }

    /**
     * 校验验证码
     */
    public void checkInputCode() {
        String code = mCodeEt.getText().toString().trim();
        // Sends mPhoneNum, the number that last requested a code, and not the current field text.
        // Editing the number afterwards therefore does not change which number is checked or
        // passed to ResetPwdActivity.
        DoctorEndTask.checkAuthCode(this, mPhoneNum, mAuthCodeId, code, new AsyncTaskListener<JsonElement>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JsonElement bean) {
                Intent intent = ResetPwdActivity.getStartIntent(ForgetPasswordActivity.this, mPhoneNum);
                startActivity(intent);
                // finish removes this screen, so going back from the reset screen does not return
                // here.
                finish();
            }

            @Override
            public void onFailure(FailureBean bean) {

                showFailMsg(bean);

            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Stops ticks that would otherwise keep writing to mGetCodeTv after the activity is
            // gone.
            mTimer.cancel();//关闭之后停止倒计时
        }
    }
}
