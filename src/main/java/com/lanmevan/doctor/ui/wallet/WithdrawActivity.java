/*
 * Lists wallet records fetched page by page through ListViewActivity, which supplies the list,
 * current page and result listener; this class only picks the layout, title, adapter and request.
 */
package com.lanmevan.doctor.ui.wallet;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.WalletDetail;
import com.lanmevan.doctor.http.DoctorEndTask;

import java.util.List;

/**
 * 提现收支记录
 */
public class WithdrawActivity extends ListViewActivity<WalletDetail, List<WalletDetail>> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        setMode(0);
        setTitleText(R.string.withdraw_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly instead of passing the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initAdapter() {
        // The adapter keeps the same mList reference, so items the base class adds to it show up
        // in the adapter.
        mAdapter = new WithdrawAdapter(mActivity, mList);
    }

    @Override
    protected void loadDataFromNet() {
        DoctorEndTask task = new DoctorEndTask();
        // Requests the base class's current page with 20 records per page.
        task.GetWithdrawalList(mActivity, mCurrentPage, 20, mListener);
    }
}
