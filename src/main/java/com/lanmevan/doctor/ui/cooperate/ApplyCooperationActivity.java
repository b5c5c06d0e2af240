/*
 * Sends a cooperation application with a typed message to the doctor whose id arrives in the
 * "doctor_id" extra, which getStartIntent sets. The right title button first rejects an empty
 * message, then sends the request. A progress dialog covers the request from onStart to onFinish.
 * On success the screen closes with RESULT_OK; on failure the server's message is shown and the
 * user can send again.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.ToastUtil;

public class ApplyCooperationActivity extends BaseTopActivity {

    @Bind(R.id.et_content)
    EditText mContentEt;

    private String mDoctorId;

    public static Intent getStartIntent(Context context, String doctorId) {
        Intent intent = new Intent(context, ApplyCooperationActivity.class);
        intent.putExtra("doctor_id", doctorId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_cooperate);

        setMode(2);
        setTitleText(R.string.referral_apply_cooperation);
        setRightBtnText(R.string.apply_cooperation_send);

        // Null if the activity was started without this extra; the value is passed to
        // applyCooperation unchanged.
        mDoctorId = getIntent().getStringExtra("doctor_id");

        // Moves the cursor to the end of any pre-filled text of at most 10 characters, using the
        // length of the string the base helper returns.
        if (mContentEt.length() <= 10) {
            mContentEt.setSelection(getEditTextString(mContentEt).length());
        }
    }

    @Override
    public void clickRightBtn() {
        if (isEditTextEmpty(mContentEt)) {
            showToast(R.string.apply_cooperation_content_empty);
        } else {
            DoctorEndTask.applyCooperation(mActivity, 2,
                    mDoctorId, getEditTextString(mContentEt), new AsyncTaskListener<JsonElement>() {

                        @Override
                        public void onStart() {
                            showProgressDialog(R.string.apply_cooperation_sending);
                        }

                        @Override
                        public void onSuccess(JsonElement bean) {
                            ToastUtil.showToast(mActivity, getString(R.string.referral_send_cooperation_success));
                            // Only a successful send sets RESULT_OK here.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(FailureBean bean) {
                            ToastUtil.showToast(mActivity, bean.getMsg());
                        }

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                        }
                    });
        }
    }
}
