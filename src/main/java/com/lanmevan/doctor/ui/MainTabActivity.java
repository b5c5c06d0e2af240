package com.lanmevan.doctor.ui;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.ui.account.RegisterActivity;
import com.lanmevan.doctor.ui.consultation.MatterActivity;
import com.lanmevan.doctor.ui.cooperate.CooperativeDoctorActivity;
import com.lanmevan.doctor.ui.setting.CertProgressActivity;
import com.lanmevan.doctor.ui.setting.DoctorCenterActivity;
import com.lanmevan.doctor.util.EMChatHelper;
import com.lanmevan.doctor.util.GlobalNotifyAction;
import com.lanmevan.doctor.view.CustomDialog;

/**
 * The main tabs: 0 index, 1 matters, 2 messages and cooperation, 3 the doctor's centre. Each tab
 * is a child activity, whose getParent() is this screen.
 */
public class MainTabActivity extends ActivityGroup {

    private static final String EXTRA_TAB = "tab";
    private static final String EXTRA_REFRESH = "refresh";
    private static final String EXTRA_DISABLED = "disabled";

    private static final Class<?>[] TABS = {IndexActivity.class, MatterActivity.class,
            CooperativeDoctorActivity.class, DoctorCenterActivity.class};
    private static final int[] TAB_NAMES = {R.string.main_tab_index, R.string.main_tab_matter,
            R.string.main_tab_message, R.string.main_tab_center};

    private ViewGroup mContent;
    private View[] mTabs = new View[TABS.length];
    private View[] mPrompts = new View[TABS.length];
    private int mCurrentTab = -1;

    private BroadcastReceiver mMsgCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkTabMsgPrompt(2, true);
        }
    };

    public static Intent getStartIntent(Context context, int tab) {
        return new Intent(context, MainTabActivity.class).putExtra(EXTRA_TAB, tab);
    }

    /**
     * refresh reloads the tab's list (after a consultation was sent or handled).
     */
    public static Intent getStartIntent(Context context, int tab, boolean refresh) {
        return getStartIntent(context, tab).putExtra(EXTRA_REFRESH, refresh);
    }

    /**
     * The server said the account is disabled (code 4002): the doctor is logged out.
     */
    public static Intent getStartIntent(Context context, boolean disabled) {
        return new Intent(context, MainTabActivity.class).putExtra(EXTRA_DISABLED, disabled)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        mContent = (ViewGroup) findViewById(R.id.tab_content);
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tab_bar);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            mTabs[i] = View.inflate(this, R.layout.main_tab_indicator, null);
            ((TextView) mTabs[i].findViewById(R.id.tab_name)).setText(TAB_NAMES[i]);
            mPrompts[i] = mTabs[i].findViewById(R.id.tab_prompt);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(tab);
                }
            });
            tabBar.addView(mTabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        registerReceiver(mMsgCountReceiver, new IntentFilter("com.maintab.msgcount"));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_DISABLED, false) || intent.getBooleanExtra("abnormal", false)) {
            showLogoutDialog(intent.getBooleanExtra(EXTRA_DISABLED, false)
                    ? R.string.account_disabled : R.string.main_account_abnormal);
            return;
        }
        int tab = intent.getIntExtra(EXTRA_TAB, Math.max(mCurrentTab, 0));
        setCurrentTab(tab);
        if (intent.getBooleanExtra(EXTRA_REFRESH, false) && tab == 1) {
            MatterActivity.sendBroadCast(this);
        }
        if (intent.hasExtra("args")) {
            GlobalNotifyAction.getInstance().progressIntentData(this, intent.getBundleExtra("args"));
        }
        if (intent.hasExtra("status")) {
            showCertDialog(intent.getIntExtra("status", 1));
        } else if (!UserManager.hasLogin() && !UserManager.isCert() && !intent.getBooleanExtra("isHide", false)) {
            showCertDialog(1);
        }
    }

    /**
     * Shows the tab's screen, started on first use and kept afterwards.
     */
    public void setCurrentTab(int tab) {
        Window window = getLocalActivityManager().startActivity(String.valueOf(tab), new Intent(this, TABS[tab]));
        mContent.removeAllViews();
        mContent.addView(window.getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < TABS.length; i++) mTabs[i].setSelected(i == tab);
        mCurrentTab = tab;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * The application's state for a doctor who is not approved yet (the server's statuses): 0 or 1
     * not certified yet, -1 approved (log in again), above 1 refused (apply again).
     */
    public void showCertDialog(final int status) {
        int message = status == -1 ? R.string.main_cert_approved
                : status > 1 ? R.string.main_cert_refused : R.string.cert_not_complete;
        new CustomDialog(this).setTitle(R.string.cert_tips).setMessage(message)
                .setPositiveButton(status == -1 ? R.string.main_relogin : R.string.cert_tips_complete_info,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clickStatus(status, dialog);
                            }
                        })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * The certificate dialog's positive answer, also taken by a tab that showed its own dialog.
     */
    public void clickStatus(int status, DialogInterface dialog) {
        if (dialog != null) dialog.dismiss();
        Intent intent;
        if (status == -1) {
            UserManager.logout();
            intent = new Intent(this, LoginActivity.class);
        } else if (status > 1) {
            intent = new Intent(this, RegisterActivity.class).putExtra("type", 2);
        } else if (UserManager.isCert()) {
            intent = new Intent(this, CertProgressActivity.class);
        } else {
            intent = new Intent(this, RegisterActivity.class).putExtra("type", 3);
        }
        startActivity(intent);
        if (status != 1) finish();
    }

    /**
     * Shows or hides the unread dot on a tab.
     */
    public void checkTabMsgPrompt(int tab, boolean show) {
        mPrompts[tab].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showLogoutDialog(int message) {
        EMChatHelper.getInstance().logoutEMChat(true, null);
        UserManager.logout();
        new CustomDialog(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.main_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMsgCountReceiver);
        super.onDestroy();
    }
}
