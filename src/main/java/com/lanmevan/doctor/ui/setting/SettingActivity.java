/*
 * Lists the settings entries, hides privacy and password when UserManager reports no login, and
 * logs out after a confirmation dialog. onClick dispatches every entry and the logout button by
 * view id.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.view.CustomDialog;

/**
 * Settings: privacy, password and about us; logging out returns RESULT_OK, on which the doctor
 * centre opens the login screen.
 */
public class SettingActivity extends BaseTopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        setTitleText(R.string.setting_title);
        // Privacy and password belong to an approved doctor's account.
        int visibility = UserManager.hasLogin() ? View.VISIBLE : View.GONE;
        findViewById(R.id.rl_privacy).setVisibility(visibility);
        findViewById(R.id.rl_change_pwd).setVisibility(visibility);
    }

    /**
     * The entries open their screens directly; only logout asks for confirmation first.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_privacy:
                startActivity(new Intent(mActivity, PrivacyActivity.class));
                break;
            case R.id.rl_change_pwd:
                startActivity(new Intent(mActivity, ChangePasswordActivity.class));
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(mActivity, AboutUsActivity.class));
                break;
            case R.id.bt_logout:
                new CustomDialog(this).setMessage(R.string.setting_logout_tips)
                        .setPositiveButton(R.string.setting_logout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout runs before setResult and finish, so it is done whatever
                                // the caller does with RESULT_OK.
                                UserManager.logout();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }
}
