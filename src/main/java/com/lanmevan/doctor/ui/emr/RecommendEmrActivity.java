/*
 * Shows a two-level picker of record templates: a first list of template groups fetched for the
 * current user's first department, and a second list holding the templates of the selected group.
 * Loading goes through a LoadingHelper that shows a loading view first, then either the content or
 * a retry view whose click fetches again. Tapping a group refills the second list, and tapping a
 * template opens WebViewActivity with that template's description and category. A broadcast with
 * the close action finishes the screen, which lets other screens close it through
 * sendCloseActivityReceiver.
 */
package com.lanmevan.doctor.ui.emr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.EmrOneAdapter;
import com.lanmevan.doctor.adapter.EmrTwoAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.EmrGrpTemplates;
import com.lanmevan.doctor.bean.EmrTpls;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendEmrActivity extends BaseTopActivity {

    @Bind(R.id.emr_1)
    ListView mEmrOneListView;
    @Bind(R.id.emr_2)
    ListView mEmrTwoListView;

    /**
     * Set only by a successful fetch and null until then.
     */
    private List<EmrGrpTemplates> mOneEmrs;
    /**
     * The second adapter holds this same list instance, so it is refilled in place rather than
     * replaced.
     */
    private List<EmrTpls> mTwoEmrs = new ArrayList<EmrTpls>();

    private EmrOneAdapter mEmrOneAdapter;
    private EmrTwoAdapter mEmrTwoAdapter;

    protected LoadingHelper mLoadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_emr);

        setTitleText(R.string.emr_check);


        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the activity.
        mReceiver = new CloseActivityReceiver();
        IntentFilter intentFilter = new IntentFilter(CloseActivityReceiver.CLOSE_ACTION);
        registerReceiver(mReceiver, intentFilter);

        mLoadingHelper = new LoadingHelper(new OnClickRetryListener() {
            @Override
            public void onClickRetry() {
                getEmrs();
            }
        });
        // The loading, content and retry views are placed inside the base activity's
        // mContentLayout.
        mLoadingHelper.onCreateView(LayoutInflater.from(this), mContentLayout);
        mLoadingHelper.showLoadingView();

        getEmrs();
    }

    @OnItemClick({R.id.emr_1, R.id.emr_2})
    public void OnListItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this handler, and the parent's id decides which one was tapped.
        if (parent.getId() == R.id.emr_1) {
            // The position indexes mOneEmrs directly because the first adapter is built from that
            // list.
            mEmrOneAdapter.setSelectedItem(position);
            setRegionTwoListData(mOneEmrs.get(position).getEmrTpls());
        } else if(parent.getId()==R.id.emr_2){
            final EmrGrpTemplates bean = mOneEmrs.get(mEmrOneAdapter.getSelectedItem());
            // Description and category come from mTwoEmrs at the tapped position, which matches
            // the row shown because the second adapter reads that list.
            startActivity(WebViewActivity.getStartIntent(mActivity, mTwoEmrs.get(position).getDesc(), null, mTwoEmrs.get(position).getCategory(), -1, true, true));
        }
    }

    private void setRegionTwoListData(List<EmrTpls> subArea) {
        // Clearing and refilling the list the adapter holds, then notifying, redraws the rows. For
        // example, switching from a group with 5 templates to one with 2 leaves 2 rows.
        mTwoEmrs.clear();
        mTwoEmrs.addAll(subArea);
        mEmrTwoAdapter.notifyDataSetChanged();
        // Scrolls back to the top so the new group's list starts at its first template.
        mEmrTwoListView.setSelection(0);
    }

    private void getEmrs() {
        // The department id is null when there is no current user, and otherwise the user's first
        // department id.
        DoctorEndTask.getEmrs(this, UserManager.getCurrentUser() == null ? null : UserManager.getCurrentUser().getZlyDeptsFirstDeptId(), new AsyncTaskListener<List<EmrGrpTemplates>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<EmrGrpTemplates> bean) {
                if (mLoadingHelper != null) {
                    mLoadingHelper.showContentView();
                }
                mOneEmrs = bean;
                // The first adapter is built again on every successful fetch.
                mEmrOneAdapter = new EmrOneAdapter(RecommendEmrActivity.this, mOneEmrs);
                mEmrOneListView.setAdapter(mEmrOneAdapter);
                // The second list gets an adapter only when at least one group comes back, and it
                // starts with the first group's templates. A null or empty result leaves it
                // without an adapter.
                if (mOneEmrs != null && mOneEmrs.size() > 0) {
                    mTwoEmrs.addAll(mOneEmrs.get(0).getEmrTpls());
                    mEmrTwoAdapter = new EmrTwoAdapter(RecommendEmrActivity.this, mTwoEmrs);
                    mEmrTwoListView.setAdapter(mEmrTwoAdapter);
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                if (mLoadingHelper != null) {
                    mLoadingHelper.showRetryView();
                }
                // The toast shows the message carried by the failure bean.
                ToastUtil.showToast(RecommendEmrActivity.this, bean.getMsg());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private CloseActivityReceiver mReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * 结束本界面的Receiver
     *
     */
    public class CloseActivityReceiver extends BroadcastReceiver {
        /**
         * The same action string is used by the filter in onCreate and by
         * sendCloseActivityReceiver.
         */
        public static final String CLOSE_ACTION = "com.close";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Because the receiver is an inner class, finish closes the enclosing activity.
            finish();
        }
    }

    /**
     * 发出关闭广播
     */
    public static void sendCloseActivityReceiver(Context context) {
        // The broadcast carries only the action, so every registered RecommendEmrActivity receives
        // it and finishes.
        Intent intent = new Intent();
        intent.setAction(CloseActivityReceiver.CLOSE_ACTION);
        context.sendBroadcast(intent);
    }
}
