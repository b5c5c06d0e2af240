/*
 * Shows a paged list of department categories, fetched 20 per page, and opens a web view for the
 * tapped entry. A receiver registered in onCreate and unregistered in onDestroy finishes the
 * activity when a "com.close" broadcast arrives. Any caller can send that broadcast through the
 * static helper.
 */
package com.lanmevan.doctor.ui.emr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.RecommendEmrAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.DepartmentCategory;
import com.lanmevan.doctor.http.DoctorEndTask;

import java.util.List;

public class RecommendEmrListActivity extends ListViewActivity<DepartmentCategory, List<DepartmentCategory>> {

    private CloseActivityReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_content);

        setTitleText(R.string.choose_location_error_message);

        mReceiver = new CloseActivityReceiver();
        IntentFilter intentFilter = new IntentFilter(CloseActivityReceiver.CLOSE_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void initAdapter() {
        // The adapter is given mList, the same list that onItemClick indexes by position.
        mAdapter = new RecommendEmrAdapter(mActivity, mList);
    }

    @Override
    protected void loadDataFromNet() {
        // Requests page mCurrentPage with a page size of 20, and the result goes to mListener.
        DoctorEndTask.getRecommendEmr(mActivity, mCurrentPage, 20, mListener);
    }

    @Override
    protected void onItemClick(int position) {
        DepartmentCategory department = mList.get(position);

        startActivity(WebViewActivity.getStartIntent(mActivity, department.getDesc(), null,
                department.getCategory(), -1, true, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate. Without it, the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(mReceiver);
    }

    /**
     * Every instance still registered at that moment receives the broadcast and finishes.
     */
    public static void sendCloseActivityReceiver(Context context) {
        Intent intent = new Intent();
        intent.setAction(CloseActivityReceiver.CLOSE_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * Declared as an inner class so it can call finish on the activity that created it.
     */
    public class CloseActivityReceiver extends BroadcastReceiver {

        public static final String CLOSE_ACTION = "com.close";

        @Override
        public void onReceive(Context context, Intent intent) {
            RecommendEmrListActivity.this.finish();
        }
    }
}
