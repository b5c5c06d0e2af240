/*
 * Lists incoming cooperation applications for the current user and lets the user accept or delete
 * each one. After a successful load it reports the applications as read, until one report
 * succeeds. mIsAllRead records that success, and mIsAnyStatusChanged records that at least one
 * application was accepted. Row buttons carry their position as a view tag and open an accept
 * dialog, while long presses open a delete dialog. Both confirmations call the server before
 * changing the row. Either back path returns RESULT_OK only after the read report succeeded,
 * adding "status" = true when something was accepted.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.ReferralDoctorsAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.CustomDialog;

import java.util.List;

/**
 * 协同申请列表
 */
public class CooperationApplyListActivity extends ListViewActivity<Doctor, List<Doctor>> {

    /**
     * Set only by a successful sendReadInfo. While it is false, each successful load tries the
     * report again.
     */
    private boolean mIsAllRead = false;
    private boolean mIsAnyStatusChanged = false;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A NETWORK_TYPE of -1 is treated as no connection and blocks the dialog. Otherwise
            // the tag must be an Integer position set by the adapter, or the cast fails.
            if (NetworkUtils.NETWORK_TYPE == -1) {
                ToastUtil.showToast(mActivity, R.string.net_error);
            } else {
                showCooperativeDialog((Integer) v.getTag());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_listview);
        setTitleText(R.string.referral_new_cooperation_apply);
        setMode(0);
    }

    @Override
    public void clickLeftBtn() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // If the read report never succeeded, no result is set here, so the caller does not get
        // RESULT_OK.
        if (mIsAllRead) {
            if (mIsAnyStatusChanged) {
                Intent intent = new Intent();
                intent.putExtra("status", true);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    @Override
    protected void setRefreshMode() {
        mode = -1;
    }

    @Override
    protected void loadDataFromNet() {
        // Fetches the whole list for the logged-in user's id, with no page arguments.
        DoctorEndTask.getCooperationApply(mActivity, UserManager.getUserId(), mListener);
    }

    @Override
    protected void loadDataSuccess() {
        if (!mIsAllRead) {
            sendReadInfo();
        }
    }

    @Override
    protected void initAdapter() {
        mAdapter = new ReferralDoctorsAdapter(mActivity, mList, 1, false, mOnClickListener);
    }

    private void dealApply(final int position) {
        final Doctor doctor = mList.get(position);
        String applyId = doctor.getApplyId();
        // The true argument is passed on every call from this screen. On success, the row's status
        // is set to 2 locally instead of reloading the list.
        DoctorEndTask.dealCooperationApply(mActivity, applyId, true, new AsyncTaskListener<JsonElement>() {

            @Override
            public void onSuccess(JsonElement bean) {
                ToastUtil.showToast(mActivity, getString(R.string.referral_deal_apply_success));
                doctor.setStatus(2);
                mAdapter.notifyDataSetChanged();
                // Recorded so goBack can tell the caller through the "status" extra.
                mIsAnyStatusChanged = true;
            }

            @Override
            public void onFailure(FailureBean bean) {
                // A failure with no bean or an empty message passes silently.
                if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtil.showToast(mActivity, bean.getMsg());
                }
            }
        });
    }

    private void sendReadInfo() {
        DoctorEndTask.sendReadInfo(mActivity, 2, new AsyncTaskListener<JsonElement>() {

            @Override
            public void onSuccess(JsonElement bean) {
                mIsAllRead = true;
            }
        });
    }

    private void showCooperativeDialog(final int position) {
        // Any exception while building or showing the dialog is printed and swallowed, so the tap
        // has no visible effect.
        try {
            new CustomDialog(this)
                    .setTitle(getString(R.string.referral_deal_apply_dialog_title))
                    .setMessage(getString(R.string.referral_deal_apply_dialog_content))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dealApply(position);
                        }
                    }).setMessageCenter(true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick(int position) {
        Doctor doctor = mList.get(position);
        startActivity(DoctorIndexActivity.getStartIntent(mActivity, doctor.getProfileId(), doctor.getName(),
                getIsShowMessage(doctor), getIsHide(doctor)));
    }

    private boolean getIsHide(Doctor doctor) {
        // getIsHide is always the opposite of getIsShowMessage. Status 2 or -2 gives showMessage
        // true and hide false; any other status, such as 1, gives the reverse.
        return !(doctor.getStatus() == 2
                || doctor.getStatus() == -2);
    }

    private boolean getIsShowMessage(Doctor doctor) {
        return doctor.getStatus() == 2
                || doctor.getStatus() == -2;
    }

    @Override
    protected void onItemLongClick(int position) {
        // A long press on any row offers deletion, whatever its status.
        showDeleteCooperatDialog(position);
    }

    private void showDeleteCooperatDialog(final int position) {
        try {
            new CustomDialog(this)
                    .setTitle(getString(R.string.referral_delete_dialog_title))
                    .setMessage(getString(R.string.referral_delete_dialog_content))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            deleteApply(position);
                        }
                    }).setMessageCenter(true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteApply(final int position) {
        // Uses the position captured when the dialog opened. The row read at that index is removed
        // after the server confirms.
        final Doctor doctor = mList.get(position);
        String applyId = doctor.getApplyId();
        DoctorEndTask.deleteCooperationApply(mActivity, applyId, new AsyncTaskListener<JsonElement>() {

            @Override
            public void onSuccess(JsonElement bean) {
                ToastUtil.showToast(mActivity, getString(R.string.referral_delete_apply_success));
                // Removes the captured Doctor through remove(Object) instead of by index. It
                // therefore targets that entry even if the list changed while the request was out.
                mList.remove(doctor);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(FailureBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtil.showToast(mActivity, bean.getMsg());
                }
            }
        });
    }
}
