/*
 * Builds the second main tab: a cooperating-doctor list loaded from the server, the one-to-one
 * chat conversations held by the chat SDK with their doctors, a new-application count and a doctor
 * circle marker. loadData starts four independent loads whose answers can arrive in any order.
 * Each load that touches an unread count calls checkPrompt, which recomputes the tab's dot from
 * all sources together. Reloads come from onResume when the loading helper asks for one, from
 * retry, from returning from the application list, from a relieved cooperation and from the
 * registered broadcasts.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.JsonElement;
import com.lanmevan.doctor.Manifest;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.ChatListAdapter;
import com.lanmevan.doctor.adapter.ReferralDoctorsAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.constant.AppConstants;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.doctorcircle.DoctorCircleActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.view.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tab 2 of the main tabs: the doctor circle, new cooperation applications, adding doctors, the
 * conversations with other doctors and the cooperating doctors.
 */
public class CooperativeDoctorActivity extends BaseTopActivity implements OnClickRetryListener {

    public static final String ACTION = AppConstants.RECEIVE_ACTION_COOPERATE;
    /**
     * Request code that marks the return from the application list in onActivityResult.
     */
    private static final int CODE_APPLY_LIST = 1;

    private TextView mApplyCountTv;
    private View mCirclePrompt;
    private LoadingHelper mLoadingHelper;
    /**
     * These lists are the same objects the adapters hold, so they are only cleared and refilled,
     * never replaced.
     */
    private List<Doctor> mDoctors = new ArrayList<>();
    private List<Doctor> mChatDoctors = new ArrayList<>();
    private List<EMConversation> mConversations = new ArrayList<>();
    private ReferralDoctorsAdapter mDoctorsAdapter;
    private ChatListAdapter mChatAdapter;
    /**
     * Latest new-application count, kept so checkPrompt can include it when other loads finish
     * later.
     */
    private int mApplyCount;

    /**
     * Each registered action triggers a full reload; the intent's extras are not read here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    /**
     * A cooperation push: isApplicant when the doctor's own application was answered.
     */
    public static void sendBroadCast(Context context, boolean isApplicant) {
        context.sendBroadcast(new Intent(ACTION).putExtra("isApplicant", isApplicant));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooperative_doctor);
        setMode(1);
        setTitleText(R.string.main_tab_message);
        mApplyCountTv = (TextView) findViewById(R.id.tv_apply_count);
        mCirclePrompt = findViewById(R.id.v_circle_prompt);
        ListView chatList = (ListView) findViewById(R.id.lv_chat);
        mChatAdapter = new ChatListAdapter(this, mChatDoctors, mConversations, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the Doctor that the clicked view carries as its tag under R.id.add_doctor
                // and opens a one-to-one chat with that doctor.
                startActivity(SingleChatActivity.getStartIntent(mActivity, (Doctor) v.getTag(R.id.add_doctor)));
            }
        }, null);
        chatList.setAdapter(mChatAdapter);
        ListView doctorList = (ListView) findViewById(R.id.lv_doctors);
        mDoctorsAdapter = new ReferralDoctorsAdapter(this, mDoctors);
        doctorList.setAdapter(mDoctorsAdapter);
        doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Doctor doctor = mDoctors.get(position);
                startActivity(DoctorIndexActivity.getStartIntent(mActivity, doctor.getProfileId(), doctor.getName(), true));
            }
        });
        doctorList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press asks whether to end the cooperation; returning true keeps the press
                // from also counting as a click.
                relieve(mDoctors.get(position));
                return true;
            }
        });
        mLoadingHelper = new LoadingHelper(this);
        // The helper wraps the content scroll view so it can switch between the loading, retry and
        // content states.
        mLoadingHelper.onCreateView(getLayoutInflater(), findViewById(R.id.sv_content));
        mLoadingHelper.setShouldCheck(!UserManager.hasLogin());
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addAction("com.maintab.msgcount");
        filter.addAction("com.doccir.message");
        // Only broadcasts from senders holding the JPush message permission reach this receiver;
        // it covers the cooperation action plus the message count and doctor circle actions and
        // stays registered until onDestroy.
        registerReceiver(mReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        // The loading view stays until the first doctor list arrives; onResume starts that load
        // when the helper says so.
        mLoadingHelper.showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLoadingHelper.shouldLoad()) loadData();
    }

    @Override
    public void onClickRetry() {
        loadData();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_doctor_circle:
                startActivity(new Intent(mActivity, DoctorCircleActivity.class));
                break;
            case R.id.rl_new_apply:
                startActivityForResult(new Intent(mActivity, CooperationApplyListActivity.class), CODE_APPLY_LIST);
                break;
            case R.id.rl_add_doctor:
                startActivity(new Intent(mActivity, ToAddCooperativeDoctorActivity.class));
                break;
        }
    }

    private void loadData() {
        // The doctor list is replaced only on success; on failure the retry view appears only when
        // nothing is shown yet, so a failed refresh keeps the old list on screen.
        DoctorEndTask.getReferralDoctors(mActivity, UserManager.getUserId(), 0, 0, 100, new AsyncTaskListener<List<Doctor>>() {
            @Override
            public void onSuccess(List<Doctor> doctors) {
                mDoctors.clear();
                mDoctors.addAll(doctors);
                mDoctorsAdapter.notifyDataSetChanged();
                mLoadingHelper.showContentView();
            }

            @Override
            public void onFailure(FailureBean result) {
                if (mDoctors.isEmpty()) mLoadingHelper.showRetryView();
            }
        });
        DoctorEndTask.getUnReadMsgCount(mActivity, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement value) {
                // The answer must be an object with an integer cooperationCount; a count of 3
                // shows "3" on the badge, while 0 hides it.
                mApplyCount = value.getAsJsonObject().get("cooperationCount").getAsInt();
                mApplyCountTv.setText(String.valueOf(mApplyCount));
                mApplyCountTv.setVisibility(mApplyCount > 0 ? View.VISIBLE : View.GONE);
                checkPrompt();
            }
        });
        DoctorCircleTask.getUnreadCount(mActivity, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement value) {
                // The doctor circle unread count goes to preferences rather than a field, and
                // checkPrompt reads it back from there.
                SharedPreferencesManager.getInstance().setDocMsgCount(value.getAsJsonObject().get("unreadMessagesCount").getAsInt());
                checkPrompt();
            }
        });
        // Conversations come from the chat SDK's local store, so they show without waiting for any
        // server answer.
        loadConversations();
    }

    /**
     * The one-to-one conversations with messages, newest first, and the doctors behind them.
     */
    private void loadConversations() {
        mConversations.clear();
        List<String> names = new ArrayList<>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Group chats and conversations without messages are skipped; each kept conversation's
            // user name is collected to look up its doctor.
            if (!conversation.isGroup() && conversation.getMsgCount() > 0) {
                mConversations.add(conversation);
                names.add(conversation.getUserName());
            }
        }
        Collections.sort(mConversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // Newest first: for last messages at times 200 (lhs) and 100 (rhs),
                // Long.compare(100, 200) returns -1, so the later conversation sorts ahead.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        mChatAdapter.notifyDataSetChanged();
        // The dot is updated from local unread counts right away, before the doctor lookup
        // answers.
        checkPrompt();
        // With no names there is nothing to look up, so no request is sent.
        if (names.isEmpty()) return;
        DoctorEndTask.getEmChatDoctor(mActivity, names, new AsyncTaskListener<List<Doctor>>() {
            @Override
            public void onSuccess(List<Doctor> doctors) {
                mChatDoctors.clear();
                mChatDoctors.addAll(doctors);
                mChatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The tab's dot: unread chat messages, new applications or doctor circle messages.
     */
    private void checkPrompt() {
        int unread = 0;
        // Sums unread chat messages over the kept conversations; any non-zero source among chat,
        // applications and doctor circle lights the tab's dot.
        for (EMConversation conversation : mConversations) unread += conversation.getUnreadMsgCount();
        boolean circle = SharedPreferencesManager.getInstance().getDocMsgCount() > 0;
        mCirclePrompt.setVisibility(circle ? View.VISIBLE : View.GONE);
        // The tab dot is updated only when this activity runs inside MainTabActivity; index 2 is
        // this tab.
        if (getParent() instanceof MainTabActivity) {
            ((MainTabActivity) getParent()).checkTabMsgPrompt(2, unread > 0 || mApplyCount > 0 || circle);
        }
    }

    private void relieve(final Doctor doctor) {
        new CustomDialog(this).setMessage(getString(R.string.cooperate_relieve_tips, doctor.getName()))
                .setPositiveButton(R.string.cooperate_relieve, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the whole screen reloads so the doctor drops out of the list;
                        // on failure the server's message is shown and the list stays unchanged.
                        DoctorEndTask.relieveDoctorRelation(mActivity, UserManager.getUserId(),
                                doctor.getProfileId(), 1, new AsyncTaskListener<JsonElement>() {
                                    @Override
                                    public void onSuccess(JsonElement value) {
                                        loadData();
                                    }

                                    @Override
                                    public void onFailure(FailureBean result) {
                                        showFailMsg(result);
                                    }
                                });
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code, so returning from the application list by cancelling
        // still refreshes the count and the list.
        if (requestCode == CODE_APPLY_LIST) loadData();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the hosting tab activity, so this screen must run inside a parent
        // activity.
        getParent().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
