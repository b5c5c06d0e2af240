/*
 * Login screen: it pre-fills the number field from SystemUtil, creates a LoginPresenter with
 * itself as the ILoginView, and starts an upgrade check that can close the screen. The login tap
 * is handed to the presenter, and the two getters supply trimmed field text. Register and
 * forgot-password taps open their own screens.
 */
package com.lanmevan.doctor.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.ui.account.presenter.LoginPresenter;
import com.lanmevan.doctor.upgrade.UpgradeHelper;
import com.lanmevan.doctor.util.SystemUtil;

public class LoginActivity extends
        BaseTopActivity
        implements
        LoginPresenter.ILoginView {

    @Bind(R.id.et_number)
    EditText mNumberEt;
    @Bind(R.id.et_pwd)
    EditText mPwdEt;

    private LoginPresenter mPresenter;

    /**
     * When the upgrade check reports a forced close, this screen finishes.
     */
    private UpgradeHelper.OnApkUpgradeChecked mOnApkUpgradeChecked = new UpgradeHelper.OnApkUpgradeChecked() {
        @Override
        public void onForceClose() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setMode(1);
        setTitleText(R.string.login);

        String phoneNumber = SystemUtil.getPhoneNumber(mActivity);

        // A missing number or the eleven-zero string is skipped, leaving the field empty for the
        // user to type.
        if (!TextUtils.isEmpty(phoneNumber)
                && !phoneNumber.equals("00000000000")) {
            mNumberEt.setText(phoneNumber);
            // The cursor is moved to the end of the text that the field holds.
            mNumberEt.setSelection(mNumberEt.getText().length());
        }

        mPresenter = new LoginPresenter(this);
        new UpgradeHelper(this, mOnApkUpgradeChecked, null).checkUpgrade();
    }

    @OnClick({ R.id.bt_login, R.id.tv_register, R.id.tv_forget_pwd})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                mPresenter.login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(mActivity,RegisterActivity.class));
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        return mNumberEt.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        // The password is trimmed too, so leading or trailing spaces typed into it are dropped.
        return mPwdEt.getText().toString().trim();
    }
}
