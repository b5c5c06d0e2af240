/*
 * Hosts two paged referral lists, the second being the doctor's own transfers, with a tab strip
 * bound to the pager. A local broadcast on the refresh action makes the second tab reload from its
 * first page. MatterActivity registers for the same action string, so broadcasts from either class
 * reach both receivers while they are registered. Back presses are handed to the parent activity.
 */
package com.lanmevan.doctor.ui.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.ui.cooperate.TransferTreatmentFragment;
import com.lanmevan.doctor.view.PagerSlidingTabStrip;

public class ReferralActivity extends BaseTopActivity {

    private RefreshBroadcastReceiver mRefreshBroadcastReceiver;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * The fragments are created with the activity and replaced by any instances the pager
     * restores. The order must match mTitles, and index 1 must stay MyselfTransferFragment because
     * refreshMyTransferData casts it.
     */
    private Fragment[] mFragments = {new TransferTreatmentFragment(), new MyselfTransferFragment()};
    private String[] mTitles = {"转诊申请", "我发起的转诊"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral);
        setMode(1);
        setTitleText(R.string.referral_title);

        initViewPagerData();
        mRefreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilterLogin = new IntentFilter(RefreshBroadcastReceiver.ACTION);
        // The receiver is registered here and unregistered in onDestroy, so refreshes reach the
        // activity only between those calls.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshBroadcastReceiver, intentFilterLogin);
    }

    @Override
    protected void setStatusBarCompat() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshBroadcastReceiver);
    }

    public void initViewPagerData() {
        // Both arrays are indexed by the same position, so mTitles needs an entry for every
        // fragment.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem reuses a fragment the FragmentManager already holds for
                // this position and calls getItem only when none exists; storing the result keeps
                // mFragments pointing at the instance actually on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragments[position] = fragment;
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }


    @Override
    public void onBackPressed() {//not finish while pressback event
        if (getParent() != null) getParent().onBackPressed();
    }

    public static void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction(RefreshBroadcastReceiver.ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.refresh.action";

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getAction();
            if (data != null) {
                // Any intent with a non-null action reloads the second tab; extras are ignored, so
                // MatterActivity's broadcasts, which use the same action, trigger it too.
                refreshMyTransferData();
            }
        }
    }

    //我发起的转诊
    public void refreshMyTransferData() {
        ((MyselfTransferFragment) mFragments[1]).loadPageData(true, false);
    }

}
