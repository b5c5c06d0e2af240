/*
 * Screen where a doctor accepts or refuses a referred treatment. The start intent carries the
 * treatment and a status. initView reads them and sets the title, hint, button text and a consent
 * flag to match. The button sends the treatment id, the flag and an optional typed reason through
 * DoctorEndTask. On success it hands a status and the reason back to the caller and closes. On
 * failure it shows the server message and stays open.
 */
package com.lanmevan.doctor.ui.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.TreatmentsBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.ToastUtil;

public class AcceptOrRefuseTreatmentActivity extends BaseTopActivity {
    @Bind(R.id.accept_refuse_edit)
    EditText mEditText;
    @Bind(R.id.accept_refuse_btn)
    TextView mButton;

    private TreatmentsBean treatmentsBean;
    private int status;
    /**
     * Stays -1 when the status is neither 2 nor 3, and is then sent unchanged.
     */
    private int ifConsented = -1;
    /**
     * Remains null unless the user has typed something before pressing the button.
     */
    private String reason = null;

    /**
     * The extra keys here must match the ones initView reads back.
     */
    public static Intent getStartIntent(Context context, TreatmentsBean treatmentsBean, int status) {
        Intent intent = new Intent(context, AcceptOrRefuseTreatmentActivity.class);
        intent.putExtra("transferTreatment", treatmentsBean);
        intent.putExtra("status", status);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acceptorrefuse);
        setMode(0);
        initView();
    }

    private void initView() {
        treatmentsBean = (TreatmentsBean) getIntent().getSerializableExtra("transferTreatment");
        // A missing status falls back to -1, so no title, hint or flag is set.
        status = getIntent().getIntExtra("status", -1);
        // A status of 2 means accept and gives flag 1. A status of 3 means refuse and gives flag
        // 0.
        if (status == 2) {
            setTitleText(R.string.accept_title);
            mEditText.setHint(getString(R.string.accept_hint));
            mButton.setText(getString(R.string.treatment_accept));
            ifConsented = 1;
        } else if (status == 3) {
            setTitleText(R.string.refuse_title);
            mEditText.setHint(getString(R.string.refuse_hint));
            mButton.setText(getString(R.string.confirm));
            ifConsented = 0;
        }
    }

    @OnClick(R.id.accept_refuse_btn)
    public void onClick() {
        if (!TextUtils.isEmpty(mEditText.getText())) {
            reason = mEditText.getText().toString();
        }
        dealTransferTreatment();
    }

    /**
     * 处理转诊申请
     */
    private void dealTransferTreatment() {
        // A missing treatment sends a null id rather than failing here.
        DoctorEndTask.dealTransferTreatment(mActivity, treatmentsBean == null ?
                        null : treatmentsBean.getId(), ifConsented, reason,
                new AsyncTaskListener<JsonElement>() {
                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.waiting_result);
                    }

                    @Override
                    public void onSuccess(JsonElement bean) {
                        // The toast follows the requested status, while the returned status is
                        // derived from the flag.
                        if (status == 2) {
                            ToastUtil.showToast(mActivity, R.string.accept_success);
                        } else
                            ToastUtil.showToast(mActivity, R.string.refuse_success);
                        // This local shadows the field. A flag of 0 gives 3 (refused), and any
                        // other flag, including -1, gives 2.
                        int status = 2;
                        if (ifConsented == 0) {
                            status = 3;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("status", status);
                        intent.putExtra("reason", reason);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        // On failure nothing is returned to the caller, so the user can edit the
                        // text and try again.
                        ToastUtil.showToast(mActivity, bean.getMsg());
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress dialog opened in onStart, whether the request
                        // succeeded or failed.
                        dismissProgressDialog();
                    }
                });
    }
}
