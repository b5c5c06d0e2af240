/*
 * Lists the user's referrals, loaded in pages of 20 for the current user with type 1, and opens
 * each one in TransferTreatmentDetailActivity with stance 1 and request code 4. mPosition
 * remembers the tapped row between onItemClick and onActivityResult. When the detail screen
 * reports a change, that row's status, reason and approval-read flag are updated in place, and the
 * adapter is told to redraw.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.TransferTreatmentAdapter;
import com.lanmevan.doctor.base.FragmentListView;
import com.lanmevan.doctor.bean.TreatmentsBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.DoctorEndTask;

import java.util.List;

/**
 * Description :申请的转诊列表
 */

public class TransferTreatmentFragment extends FragmentListView<TreatmentsBean, List<TreatmentsBean>> {
    /**
     * A value of -1 means no row has been opened yet, and the bounds check in onActivityResult
     * then drops any result.
     */
    private int mPosition = -1;

    @Override
    protected void initAdapter() {
        mAdapter = new TransferTreatmentAdapter(mActivity, 1, mList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4 && data != null) {
                String reason = data.getStringExtra("reason");
                int status = data.getIntExtra("status", -1);
                boolean isApprovalRead = data.getBooleanExtra("isApprovalRead", false);
                boolean isReadChange = data.getBooleanExtra("mIsReadChange", false);
                // The row may be gone if the list was reloaded meanwhile. For example, with
                // mPosition 5 and a reloaded list of 3 items, the result is ignored instead of
                // throwing.
                if (mPosition >= 0 && mPosition < mList.size()) {
                    TreatmentsBean bean = mList.get(mPosition);
                    bean.setStatus(status);
                    bean.setReason(reason);
                    // Only the approval flag is copied, because the detail screen opened with
                    // stance 1 changes no other read flag.
                    bean.setIsApprovalRead(isApprovalRead);
                    mAdapter.notifyDataSetChanged();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onItemClick(int currentPosition) {
        // The position is saved before the detail screen starts, so the result can be matched back
        // to this row.
        mPosition = currentPosition;
        super.onItemClick(currentPosition);
        startActivityForResult(TransferTreatmentDetailActivity.getStartIntent(mActivity, mList.get(currentPosition), 1), 4);
    }

    @Override
    protected void loadDataFromNet() {
        // mCurrentPage is the base list's current page, and each request asks for 20 items.
        DoctorEndTask.getTransferTreatment(mActivity, UserManager.getUserId(), 1, mCurrentPage, 20, mListener);
    }

    @Override
    protected void setEmptyData(ImageView emptyImage, TextView emptyTx, TextView tipsTx, Button emptyBtn) {
        tipsTx.setVisibility(View.GONE);
        // For an empty list, the tips line is hidden and the text says no referral has been
        // applied for.
        emptyTx.setText(getString(R.string.referral_no_apply));
    }

    @Override
    protected void setRefreshMode() {
        mode = -1;
    }

    @Override
    protected void setCheckShouldLoad() {
        mLoadingHelper.setShouldCheck(!UserManager.hasLogin());
    }

    @Override
    protected void onClickEmptyBtn() {
        loadPageData(true, false);
    }
}
