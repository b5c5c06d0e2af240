/*
 * Shows the transfers the logged-in doctor started as a paged list from the base fragment, and
 * opens a detail screen when a row is tapped. The tapped row's index is kept until the detail
 * screen returns. Only that row's applicant-read flag is then updated locally instead of reloading
 * the list.
 */
package com.lanmevan.doctor.ui.consultation;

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
import com.lanmevan.doctor.ui.cooperate.TransferTreatmentDetailActivity;

import java.util.List;

public class MyselfTransferFragment extends FragmentListView<TreatmentsBean, List<TreatmentsBean>> {
    /**
     * -1 means no row has been opened yet; onActivityResult skips the update while the index is
     * out of range.
     */
    private int mPosition = -1;

    @Override
    protected void initAdapter() {
        mAdapter = new TransferTreatmentAdapter(mActivity, 0, mList);
    }

    @Override
    protected void onItemClick(int position) {
        super.onItemClick(position);
        mPosition = position;//更新转诊回复状态
        startActivityForResult(TransferTreatmentDetailActivity.getStartIntent(mActivity, mList.get(position), 0), 6);
    }

    @Override
    protected void loadDataFromNet() {
        DoctorEndTask.getTransferTreatment(mActivity, UserManager.getUserId(), 0, mCurrentPage, 20, mListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6 && data != null) {//我发起的转诊
                boolean isApplicantRead = data.getBooleanExtra("isApplicantRead", false);
                boolean mIsReadChange = data.getBooleanExtra("mIsReadChange", false);
                // The bounds check also covers the list having shrunk through a reload while the
                // detail screen was open.
                if (mPosition >= 0 && mPosition < mList.size()) {
                    TreatmentsBean treatmentsBean = mList.get(mPosition);
                    treatmentsBean.setIsApplicantRead(isApplicantRead);//回复状态
                    mAdapter.notifyDataSetChanged();
                }
            }
            // The base class only sees results that came back with RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setEmptyData(ImageView emptyImage, TextView emptyTx, TextView tipsTx, Button emptyBtn) {
        tipsTx.setVisibility(View.GONE);
        emptyTx.setText(getString(R.string.referral_my_apply_null));
    }

    @Override
    protected void setRefreshMode() {
        mode = -1;
    }

    @Override
    protected void setCheckShouldLoad() {
        // The loading helper's check is switched on only when no user is logged in.
        mLoadingHelper.setShouldCheck(!UserManager.hasLogin());
    }

    @Override
    protected void onClickEmptyBtn() {
        loadPageData(true, false);
    }


}
