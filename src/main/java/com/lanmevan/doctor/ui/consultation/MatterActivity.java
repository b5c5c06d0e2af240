/*
 * Lists the doctor's matters, applications and consultations, merging server pages with locally
 * cached matters, and keeps the parent tab's unread badge in step with them. Pages go through
 * handleData into mList. loadDataSuccess labels them and, for the first page, rebuilds mShowList,
 * which the adapter shows, from visible matters plus the local cache, then sorts it. Taps, long
 * presses, returned results and local broadcasts edit mShowList entries and ask the server to mark
 * read, delete or restore; then the list is re-sorted, the badge rechecked and the adapter
 * notified. A MainTabActivity parent is expected for the badge and back handling.
 */
package com.lanmevan.doctor.ui.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.MatterAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.ui.setting.FeedBackActivity;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatterActivity extends ListViewActivity<Matter, List<Matter>> {
    @Bind(R.id.sift)
    ImageView mSiftBtn;
    @Bind(R.id.feedback)
    ImageView mFeedBackBtn;
    /**
     * The list the adapter shows and that every position handler indexes: visible matters from
     * mList plus cached ones, so positions never refer to mList.
     */
    private List<Matter> mShowList = new ArrayList<>();
    private RefreshBroadcastReceiver mRefreshBroadcastReceiver;
    /**
     * Filter tags from the sift screen; empty until one returns, and sent with every list request.
     */
    private List<String> mTags = new ArrayList<>();//标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matter_layout);
        setMode(6);

        mSiftBtn.setVisibility(UserManager.hasLogin() ? View.VISIBLE:View.GONE);
        mFeedBackBtn.setVisibility(!UserManager.hasLogin() ? View.GONE:View.VISIBLE);
        // Registered from onCreate to onDestroy; ReferralActivity's receiver uses the same action
        // string, so broadcasts from either class reach both while they are registered.
        mRefreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilterLogout = new IntentFilter(RefreshBroadcastReceiver.ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshBroadcastReceiver, intentFilterLogout);
    }

    @Override
    protected void setRefreshMode(){
        mode=-1;
    }

    @Override
    protected void setStatusBarCompat() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshBroadcastReceiver);
    }

    @OnClick({R.id.sift, R.id.feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sift://筛选
                startActivityForResult(new Intent(mActivity, SiftActivity.class), 21);
                break;
            case R.id.feedback://反馈
                startActivity(new Intent(mActivity, FeedBackActivity.class));
                break;
        }

    }

    @Override
    protected void onItemClick(int position) {
        final Matter matter = mShowList.get(position);
        // Status -1 entries are handled as local ones: they open the apply screen here and, on
        // long press, are deleted from the database instead of the server.
        if(matter.getStatus()!=-1){//消息:申请单|会诊
            // A read consultation opens the web view directly and zeroes its comment count locally
            // before the badge is rechecked; anything else opens the detail screen, whose result
            // returns as request code 12.
            if (matter.isConsultation()&&matter.hasRead()) {
                startWebViewActivity(matter);
                matter.setEmrCommentsUnreadCount(0);
                checkUnReadPrompt();
                mAdapter.notifyDataSetChanged();
            } else {
                startConsultationDetailActivity(matter);
            }
            // Only unread matters are reported to the server; the local flag flips once that call
            // succeeds.
            if(!matter.hasRead())setMatterRead(matter);
        }else{
            startActivity(ApplyConsultationActivity.getStartIntent(mActivity,matter));
        }
    }

    @Override
    protected void onItemLongClick(int position) {
        final Matter matter = mShowList.get(position);//申请单列表-长按移除
        try {
            // Deletion waits for confirmation; errors while building or showing the dialog are
            // printed and otherwise ignored.
            new CustomDialog(mActivity).setTitle(getString(R.string.matter_dialog_title))
                    .setMessage(getString(R.string.matter_dialog_content))
                    .setPositiveButton(getString(R.string.matter_dialog_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(matter.getStatus()==-1){
                                mShowList.remove(matter);
                                DBInstance.getInstance().deleteMatter(matter);
                                mAdapter.notifyDataSetChanged();
                            }else{
                                deleteMatter(matter);
                            }
                        }
                    }).setNegativeButton(getString(R.string.matter_dialog_no), null)
                    .setCancelable(true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setCheckShouldLoad() {
        mLoadingHelper.setShouldCheck(!UserManager.hasLogin());
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, including the call to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {//申请单详情返回:申请单结果(同意:状态变为会诊/拒绝:状态变为拒绝)
                // Only the first matter whose id equals the returned matterId is updated; the loop
                // then breaks.
                if(data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("matterId")){
                    for(Matter matter:mShowList){
                        if(matter.getId()!=null&&matter.getId().equals(data.getStringExtra("matterId"))){
                            // A zero or missing update time keeps the old one, so the sort
                            // position changes only when a real time comes back.
                            if(data.getExtras().containsKey("updateAt")&&0!=data.getLongExtra("updateAt",0))matter.setUpdatedAt(data.getLongExtra("updateAt",0));
                            if(data.getExtras().containsKey("reason"))matter.setReason(data.getStringExtra("reason"));
                            // A missing status stays 0 and takes the accepted branch; only 3
                            // counts as refused. For example, status 3 sets the refused message,
                            // while 0 or 2 marks the matter a consultation with status 2 and opens
                            // its web view.
                            int status=0;
                            if(data.getExtras().containsKey("status"))status=data.getIntExtra("status",0);
                            if(status==3){//拒绝
                                matter.setStatus(3);
                                matter.setLastMessage(getString(R.string.matter_refused));
                            }else{//同意
                                matter.setIsConsultation(true);
                                matter.setStatus(2);
                                matter.setLastMessage(getString(R.string.matter_accepted));
                                matter.setIsNewMessage(false);
                                matter.setHasRead(true);
                                startWebViewActivity(matter);
                            }
                            // Both outcomes end read and not new, so the badge no longer counts
                            // this matter unless unread comments remain.
                            matter.setIsNewMessage(false);
                            matter.setHasRead(true);
                            break;
                        }
                    }
                    sortShowMatters();
                    checkUnReadPrompt();
                    mAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 21&&data!=null&&data.getExtras().containsKey("tag")) {
                mTags= data.getExtras().getStringArrayList("tag");
                loadPageData(true, false);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setMatterRead(final Matter matter) {
        // Sends the matter's id and profile id; only success sets the local flag and refreshes
        // badge and list, so a failed call leaves it unread.
        DoctorEndTask.setReadMatter(mActivity, matter.getId(), matter.getProfileId(), new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                matter.setHasRead(true);
                checkUnReadPrompt();
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    
    //删除申请单api
    private void deleteMatter(final Matter matter) {
        DoctorEndTask.deleteMatter(mActivity, matter.getId(), new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                // The progress dialog spans the call from onStart to onFinish.
                showProgressDialog(R.string.matter_loading);
            }

            @Override
            public void onSuccess(JsonElement result) {
                // The matter is hidden but stays in mList, so later first-page rebuilds skip it
                // while a broadcast outcome can still restore it through recoveryMatter.
                matter.setVisible(false);
                if (mShowList.contains(matter))mShowList.remove(matter);
                checkUnReadPrompt();
                mAdapter.notifyDataSetChanged();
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

    private void recoveryMatter(final Matter matter){
        // On success the matter is made visible, replaces any equal entry in mShowList and is
        // re-sorted, and the badge is turned on without a full recheck.
        DoctorEndTask.recoveryMatter(mActivity, matter.getId(), new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                if (mShowList.contains(matter))mShowList.remove(matter);
                matter.setVisible(true);
                mShowList.add(matter);
                sortShowMatters();
                checkUnReadPrompt(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void startWebViewActivity(final Matter matter){
        startActivity(WebViewActivity.getStartIntent(mActivity,matter.getEmrTitle(), matter.getEmrId(), matter.getId(), matter.getEmrCategory(), -1, matter.isCreator(),matter));
    }

    //会诊详情
    private void startConsultationDetailActivity(Matter matter) {
        startActivityForResult(ConsultationDetailActivity.getStartIntent(mActivity, matter, false), 12);
    }

    /**
     * Stops at the first matter needing attention: one whose status is not -1 and that is unread
     * or flagged new, or a consultation with unread comments. For example, a read, not-new
     * consultation with 3 unread comments sets the badge; status -1 entries count only through the
     * comment rule.
     */
    private void checkUnReadPrompt() {
        //状态为-1的消息除外；未读
        //会诊的病历评论未读数>0
        boolean hasUnRead = false;
        for (Matter matter : mShowList) {
            if( (matter.getStatus()!=-1&&(!matter.hasRead()||matter.isNewMessage()))||//申请单 未阅/新
                    (matter.isConsultation()&& matter.getEmrCommentsUnreadCount() > 0)
                    ){
                hasUnRead = true;
                break;
            }
        }
        checkUnReadPrompt(hasUnRead);
    }

    /**
     * Tab index 1 of the parent carries the badge; a parent of another type throws
     * ClassCastException and a null parent throws NullPointerException.
     */
    private void checkUnReadPrompt(boolean isReadPrompt) {
        ((MainTabActivity) getParent()).checkTabMsgPrompt(1, isReadPrompt);
    }



    /**
     * The adapter wraps mShowList, so each edit to it needs notifyDataSetChanged before it
     * appears.
     */
    @Override


    protected void initAdapter() {
        //消息:申请单|会诊 adapter
        mAdapter = new MatterAdapter(this, mShowList);
    }

    @Override
    protected void loadDataFromNet() {
        // The current tag filter goes with each request; mListener is inherited from the base list
        // activity.
        DoctorEndTask.getDoctorMatters(mActivity, mTags, mListener);
    }

    @Override
    protected void setEmptyData(ImageView emptyImage, TextView tx, TextView tipsTx, Button emptyBtn) {
        tx.setText(R.string.matter_null);//无最新消息;
        tipsTx.setVisibility(View.GONE);
    }



    @Override
    protected void onClickEmptyBtn() {
       loadPageData(true,false);
    }

    /**
     * setMatters labels every loaded matter first. Only page 0 rebuilds mShowList, from visible
     * matters in mList with the local cache prepended, then rechecks the badge and sorts, which
     * moves status -1 entries to the top.
     */
    @Override

    //本地缓存消息+申请单
    protected void loadDataSuccess() {
        setMatters();
        if(mCurrentPage==0) {
            mShowList.clear();
            for (Matter matter : mList) {
                if (matter.isVisible()) mShowList.add(matter);
            }
            List<Matter> list = DBInstance.getInstance().getAllMatters();//本地缓存
            if (list != null && list.size() > 0) {
                mShowList.addAll(0, list);
            }
            checkUnReadPrompt();
            sortShowMatters();
        }
    }


    private void setMatterApplication(Matter matter) {
        // Only statuses 1 and 3 get a new last message, picked by whether the doctor created the
        // matter; others keep theirs.
        switch (matter.getStatus()) {
            case 1:
                matter.setLastMessage(matter.isCreator() ? getString(R.string.matter_waiting_accept) : getString(R.string.matter_untreated));
                break;
            case 3:
                matter.setLastMessage(matter.isCreator() ? getString(R.string.matter_been_rejected) : getString(R.string.matter_refused));
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleData(List<Matter> older) {
        // Matters already in mList by equals are skipped, so overlapping pages add no duplicates.
        for (Matter t : older) {
            if (!mList.contains(t)) mList.add(t);
        }
    }

    /**
     * Status -1 matters come first, and within each group newer updatedAt comes first; times 100,
     * 300 and 200 end as 300, 200, 100. Comparing instead of subtracting keeps the order right for
     * any pair of long times.
     */
    private synchronized void sortShowMatters() {
        Collections.sort(mShowList, new Comparator<Matter>() {
            @Override
            public int compare(Matter lhs, Matter rhs) {
                // 状态为-1的消息在前，其余按更新时间倒序
                if(lhs.getStatus()==-1&&rhs.getStatus()!=-1)return -1;
                if(lhs.getStatus()!=-1&&rhs.getStatus()==-1)return 1;
                return rhs.getUpdatedAt() > lhs.getUpdatedAt()? 1 : (rhs.getUpdatedAt() < lhs.getUpdatedAt() ? -1 : 0);
            }
        });
    }

    private synchronized void setMatters() {
        try {
            if (mList != null && mList.size() > 0) {
                for (Matter matter : mList) {
                    setMatterApplication(matter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction(RefreshBroadcastReceiver.ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Without a handle no list position changes; the receiver only marks the matter read when its
     * status is not -1.
     */
    public static void sendBroadCast(Context context, Matter matter) {
        Intent intent = new Intent();
        intent.setAction(RefreshBroadcastReceiver.ACTION);
        intent.putExtra("matter", matter);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadCast(Context context, Matter matter, int handle) {
        Intent intent = new Intent();
        intent.setAction(RefreshBroadcastReceiver.ACTION);
        intent.putExtra("matter", matter);
        intent.putExtra(RefreshBroadcastReceiver.HANDLE, handle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reports the outcome for the matter with id cstId: code true means accepted, false means
     * rejected with reason.
     */
    public static void sendBroadCast(Context context,boolean code,String reason,String cstId) {
        Intent intent = new Intent();
        intent.setAction(RefreshBroadcastReceiver.ACTION);
        intent.putExtra("code",code);
        intent.putExtra("reason",reason);
        intent.putExtra("id",cstId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A matter extra applies an add, delete or update and marks the matter read; an id extra
     * applies an accept or reject outcome to the matching matter in mList; no extras reload the
     * first page. Extras with neither key are ignored.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.refresh.action";
        public static final int ACTION_ADD = 1;
        public static final int ACTION_DELETE = 2;
        public static final int ACTION_UPDATE = 3;
        public static final String HANDLE = "handle";

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getAction();
            if (data != null) {
                if(intent.getExtras()!=null){
                    if (intent.getExtras().containsKey("matter")) {
                        Matter matter = (Matter) intent.getSerializableExtra("matter");
                        if (matter != null) {
                            if (intent.getExtras().containsKey(HANDLE)) {
                                switch (intent.getIntExtra(HANDLE, 0)) {
                                    case ACTION_ADD:
                                        // Add replaces any equal entry and puts the matter on top
                                        // without sorting.
                                        if (mShowList.contains(matter))
                                            mShowList.remove(matter);
                                        mShowList.add(0, matter);
                                        mAdapter.notifyDataSetChanged();
                                        break;
                                    case ACTION_DELETE:
                                        loadPageData(true, false);
                                        break;
                                    case ACTION_UPDATE:
                                        // Update only moves a matter already listed to the top; an
                                        // unknown one is not added.
                                        if (mShowList.contains(matter)) {
                                            mShowList.remove(matter);
                                            mShowList.add(0, matter);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Runs after any handle, including delete, and also when no handle was
                            // sent.
                            if (matter.getStatus() != -1)setMatterRead(matter);
                        }
                    }else if (intent.getExtras().containsKey("id")) {
                    String cstId = intent.getStringExtra("id");
                    boolean code;
                    String reason;
                    for (Matter matter : mList) {
                        // Both code and reason must be present or nothing changes; searching mList
                        // also finds hidden matters.
                        if (matter != null && matter.getId().equals(cstId)&&intent.getExtras().containsKey("code")&&intent.getExtras().containsKey("reason")) {
                            code = intent.getBooleanExtra("code",false);
                            reason = intent.getStringExtra("reason");
                            // Acceptance sets only the consultation flag and message, keeping the
                            // status; rejection sets status 3 and the reason.
                            if(code){
                                matter.setIsConsultation(true);
                                matter.setLastMessage(getString(R.string.matter_been_accepted));
                            }else{
                                matter.setStatus(3);
                                matter.setReason(reason);
                                matter.setLastMessage(getString(R.string.matter_been_rejected));
                            }
                            matter.setHasRead(false);
                            // A visible matter is re-sorted with the badge forced on; a hidden one
                            // is first restored through the server, which does the same on
                            // success.
                            if (matter.isVisible()) {
                                sortShowMatters();
                                checkUnReadPrompt(true);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                recoveryMatter(matter);
                            }
                            break;
                        }
                    }
                }
                }else {


                    loadPageData(true, false);//【刷新】
                }
            }
        }
    }

    /**
     * The press goes to the parent tab host; with no parent it is ignored.
     */
    @Override
    public void onBackPressed() {
        // not finish while pressback
        if (getParent() != null) getParent().onBackPressed();
    }



}
