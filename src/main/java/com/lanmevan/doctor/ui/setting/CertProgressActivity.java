/*
 * Shows the certification-progress screen. When no user is logged in, it asks the server for the
 * doctor's review status and may move on to the main tabs. The check runs once from onCreate,
 * after the layout and title are set. The only button opens a dialog that calls a fixed
 * customer-service number when confirmed.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.view.CustomDialog;

public class CertProgressActivity extends BaseTopActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cert_progress);
        setTitleText(R.string.cert_title);
        checkExamineProgress();

    }

    @OnClick(R.id.bt)
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.bt: // 联系客服
                showCallPhoneDialog();
                break;
        }
    }

    private void showCallPhoneDialog() {
        // Any exception while building or showing the dialog is caught and only printed, so the
        // screen stays open without a dialog.
        try {
            new CustomDialog(CertProgressActivity.this)
                    .setTitle(getString(R.string.consulting_call_title))
                    .setMessage("010-55550100").setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-55550100"));
                            startActivity(intent);
                        }
                    }).setMessageCenter(true)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkExamineProgress() {
        // 未登录时，查询医生认证类型
        if (UserManager.hasLogin()) {
            return;
        }
        DoctorEndTask.getStatus(this, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                // The status arrives as a string and is parsed; a missing field or a non-numeric
                // value would throw inside this callback.
                String str = bean.getAsJsonObject().get("status").getAsString();
                int status = Integer.parseInt(str);
                // Statuses 0 and 1 keep the user on this screen. Any other value, for example 2,
                // is passed to MainTabActivity as the "status" extra, and this activity finishes
                // so back does not return here.
                if (status != 0 && status != 1) {
                    startActivity(new Intent(mActivity, MainTabActivity.class).putExtra("status", status));
                    finish();
                }
            }
        });
    }
}
