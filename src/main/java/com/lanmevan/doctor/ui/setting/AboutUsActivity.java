/*
 * Shows the about-us screen. onCreate sets the layout and title and fills the version line by
 * formatting the app's version name into a string resource. The one click handler, reached through
 * the generated binder, either opens the service terms in a web view or shows a dialog with the
 * stored hotline number. Confirming that dialog starts a call.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.SystemUtil;
import com.lanmevan.doctor.view.CustomDialog;

/**
 * 描述：关于我们界面
 */
public class AboutUsActivity extends BaseTopActivity {

    @Bind(R.id.version)
    TextView mVersionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        setTitleText(R.string.aboutus_title);
        mVersionTextView.setText(String.format(getString(R.string.aboutus_current_version),SystemUtil.getVersionName(this)));
    }

    @OnClick({R.id.contact_us, R.id.service_item})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_item:
                // 服务条款
                startActivity(WebViewActivity.getStartIntent(mActivity, getString(R.string.aboutus_service_info), APIConstant.DOCTOR_LICENCE, true));
                break;
            case R.id.contact_us:
                // 拨打专属医生热线电话
                String phoneNum = SharedPreferencesManager.getInstance().getZlyPhoneNum();
                // A stored number is only reformatted with dividers when it has no dash yet, so a
                // value that already contains one is shown unchanged; this formatted copy is used
                // only for display.
                if (!phoneNum.contains("-")) {
                    phoneNum = StringUtil.addDividerPhone(phoneNum);
                }
                new CustomDialog(this).setTitle(getString(R.string.consulting_call_title)).setMessage(phoneNum).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number is read from preferences again rather than taken from
                        // phoneNum, so the tel: URI gets the stored form without any dividers
                        // added above.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SharedPreferencesManager.getInstance().getZlyPhoneNum()));
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
                break;
            default:
                break;
        }
    }
}
