/*
 * Shows a home screen with a banner carousel, a recommended-doctors list and up to three
 * recommended record categories. Banners and doctors are first filled from a file cache where one
 * exists, and all three are then refreshed from the server. onCreate registers a receiver for the
 * banner-reload action, sizes the views and calls initViewData, which points the adapters at the
 * shared lists and starts the requests; pull-to-refresh and the broadcast reuse the same request
 * methods. Clicks need a logged-in user, and the activity expects a MainTabActivity parent for
 * certification, results and back presses.
 */
package com.lanmevan.doctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.MainPagerAdapter;
import com.lanmevan.doctor.adapter.StarDoctorAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Commercial;
import com.lanmevan.doctor.bean.DepartmentCategory;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.emr.RecommendEmrActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.ui.finddoctor.DoctorNetWorkActivity;
import com.lanmevan.doctor.util.FileCacheUtils;
import com.lanmevan.doctor.util.LayoutUtil;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.AutoScrollViewPager;
import com.lanmevan.doctor.view.CirclePageIndicator;
import com.lanmevan.doctor.view.ScrollListView;
import com.lanmevan.doctor.view.pulldownscrollview.PullDownElasticImp;
import com.lanmevan.doctor.view.pulldownscrollview.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class IndexActivity extends BaseTopActivity implements PullDownScrollView.RefreshListener {
    @Bind(R.id.view_pager)
    AutoScrollViewPager mViewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator mIndicators;
    @Bind(R.id.ll_center)
    LinearLayout mCenterLayout;
    @Bind(R.id.lv_doctors)
    ScrollListView mDoctorListView;
    @Bind(R.id.sv_content)
    ScrollView mContentScrollView;
    @Bind(R.id.ll_common_emr)
    LinearLayout mCommonEhrLayout;
    @Bind(R.id.ll_emr_first)
    LinearLayout mFirstEmrLayout;
    @Bind(R.id.tv_title_first)
    TextView mFirstTitleTv;
    @Bind(R.id.tv_sub_title_first)
    TextView mFirstSubTitleTv;
    @Bind(R.id.ll_emr_second)
    LinearLayout mSecondEmrLayout;
    @Bind(R.id.tv_common_ehr)
    TextView mCommonEhrTv;
    @Bind(R.id.tv_title_second)
    TextView mSecondTitleTv;
    @Bind(R.id.tv_sub_title_second)
    TextView mSecondSubTitleTv;
    @Bind(R.id.tv_empty_doctors)
    TextView mEmptyDoctorsTv;
    @Bind(R.id.refresh_root)
    public PullDownScrollView mPullDownScrollView;

    private StarDoctorAdapter mDoctorAdapter;
    private BannerBroadcastReceiver mBroadcastReceiver;
    /**
     * 轮播图
     */
    private List<Commercial> mCommercials = new ArrayList<Commercial>();
    private MainPagerAdapter mAdapter;
    /**
     * Set in initViewData; the success handler in getCommercial writes to it, so it must be set
     * before that request completes.
     */
    private String mCachePath;
    /**
     * 推荐医生
     */
    private List<Doctor> mDoctors = new ArrayList<Doctor>();
    /**
     * Built from the star-doctors API key rather than the user key used for mCachePath.
     */
    private String mDocCachePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);
        setMode(6);
        mBroadcastReceiver = new BannerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.webview.banner");
        // Registered here and unregistered in onDestroy; while the activity exists, sendBroadCast
        // on this action reloads the banners.
        registerReceiver(mBroadcastReceiver, intentFilter);
        initView();
        initViewData();
    }
    
    /**
     * Left empty, so nothing runs for the status bar on this screen in place of the base class's
     * version.
     */
    @Override
    protected void setStatusBarCompat() {
    }

    private void initView() {
        // The carousel height is 40% of the screen width, e.g. 1080 px wide gives (int) 432.0 =
        // 432 px.
        int height = (int) (LayoutUtil.getScreenWidth(this) * 0.4);
        mViewPager.setInterval(3000);
        mViewPager.getLayoutParams().height = height;
        mDoctorListView.setFocusable(false);
        
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
    }
    
    public void initViewData() {
        // The banner cache file name joins the cache directory, a key derived from "userId" and
        // the cache type.
        mCachePath = FileCacheUtils.APP_PATH_CACHE + FileCacheUtils.decodeKey("userId") + FileCacheUtils.CacheType.MAIN_COMMERCIAL;
        mAdapter = new MainPagerAdapter(this, mCommercials);
        mViewPager.setAdapter(mAdapter);
        mIndicators.setViewPager(mViewPager);
        List<Commercial> records = (List<Commercial>) FileCacheUtils.deserialize(mCachePath);
        // A non-empty cached list is shown at once; otherwise the banners are requested from the
        // server.
        if (records != null && records.size() > 0) {
            mCommercials.clear();
            mCommercials.addAll(records);
            mAdapter.notifyDataSetChanged();
        } else {
            getCommercial();
        }
        
        mDocCachePath = FileCacheUtils.APP_PATH_CACHE + FileCacheUtils.decodeKey(APIConstant.GET_STAR_DOCTORS) + FileCacheUtils.CacheType.STAR_DOCTORS;
        mDoctorAdapter = new StarDoctorAdapter(this, mDoctors);
        mDoctorListView.setAdapter(mDoctorAdapter);
        List<Doctor> docRecords = (List<Doctor>) FileCacheUtils.deserialize(mDocCachePath);
        if (docRecords != null && docRecords.size() > 0) {
            // Unlike the banner branch, the list is not cleared first; the empty-doctors label is
            // hidden here only when cached doctors exist.
            mDoctors.addAll(docRecords);
            mDoctorAdapter.notifyDataSetChanged();
            mEmptyDoctorsTv.setVisibility(View.GONE);
        } else {
            getStarDoctors();
        }
        // These requests run whether or not the cache had data, so cached content is shown first
        // and then replaced by fresh results.
        getStarDoctors();
        getCommercial();
        getRecommendEmr();
    }

    /**
     * 轮播图
     */
	public void getCommercial() {
        DoctorEndTask.getCommercial(IndexActivity.this, new AsyncTaskListener<List<Commercial>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<Commercial> result) {
                // A null or empty result leaves the current banners and the cache file untouched.
                if (result != null && result.size() > 0) {
                    mCommercials.clear();
                    // The adapter is notified after the clear and again after the refill, so it
                    // sees the empty list before the new items.
                    mAdapter.notifyDataSetChanged();
                    mCommercials.addAll(result);
                    mAdapter.notifyDataSetChanged();
                    // Moves the carousel back to the first of the new banners.
                    mViewPager.setCurrentItem(0);
                    // Saved under mCachePath for the next initViewData.
                    FileCacheUtils.serialize(mCachePath, result);
                }
            }
            
            @Override
            public void onFailure(FailureBean failure) {
                // Both branches show the server's message; the banners already shown are kept.
                if (mCommercials != null && mCommercials.size() > 0) {
                    ToastUtil.showToast(mActivity, failure.getMsg());
                } else {
                    ToastUtil.showToast(mActivity, failure.getMsg());
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation; this and getStarDoctors both call
                // finishRefresh, so whichever finishes first ends it, while getRecommendEmr does
                // not.
                if (mPullDownScrollView!=null) {
                    mPullDownScrollView.finishRefresh();
                }
            }
        });
    }

    /**
     * 推荐医生列表
     */
    public void getStarDoctors() {
    	DoctorEndTask.getRecommendDoctor(this,0,10,new AsyncTaskListener<List<Doctor>>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(List<Doctor> result) {
				// Only null is ignored: an empty list is still cached and shown, which makes the
				// empty-doctors label visible.
				if (result!=null) {
					FileCacheUtils.serialize(mDocCachePath, result);
					mDoctors.clear();
					mDoctors.addAll(result);
					mDoctorAdapter.notifyDataSetChanged();
					if (mDoctors.size() > 0) {
						mEmptyDoctorsTv.setVisibility(View.GONE);
					} else {
						mEmptyDoctorsTv.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onFinish() {
				if (mPullDownScrollView!=null) {
					mPullDownScrollView.finishRefresh();
				}
			}
			@Override
			public void onFailure(FailureBean failure) {
				// The list is left unchanged on failure.
				ToastUtil.showToast(mActivity, failure.getMsg());
			}
		});
    }

    /**
     * 首页病历推荐列表
     */
    public void getRecommendEmr() {
        // Only onSuccess is handled, so this request neither ends the pull-to-refresh nor reports
        // failures.
        DoctorEndTask.getRecommendEmr(mActivity, 0, 20, new AsyncTaskListener<List<DepartmentCategory>>() {

            @Override
            public void onSuccess(List<DepartmentCategory> result) {
                // Items fill at most three slots in order: index 0 the common slot, 1 the first
                // and 2 the second; further items are ignored, and a slot with no item keeps its
                // earlier text and tag (null before any success), so its click is ignored.
                if (result != null && result.size() > 0) {
                    DepartmentCategory department = result.get(0);
                    mCommonEhrTv.setText(department.getDesc());
                    mCommonEhrLayout.setTag(department);
                    if (result.size() > 1) {
                        DepartmentCategory department1 = result.get(1);
                        // The title shows only when non-empty and the subtitle shows exactly when
                        // it is empty, so one of the two is visible; e.g. a null title hides
                        // mFirstTitleTv and shows mFirstSubTitleTv.
                        mFirstTitleTv.setVisibility(StringUtil.isNullOrEmpty(department1.getTitle()) ? View.GONE : View.VISIBLE);
                        mFirstTitleTv.setText(department1.getTitle());
                        mFirstSubTitleTv.setVisibility(StringUtil.isNullOrEmpty(department1.getTitle()) ? View.VISIBLE : View.GONE);
                        // The tag carries this category to setViewActions.
                        mFirstEmrLayout.setTag(department1);
                    }
                    if (result.size() > 2) {
                        DepartmentCategory department2 = result.get(2);
                        mSecondTitleTv.setVisibility(StringUtil.isNullOrEmpty(department2.getTitle()) ? View.GONE : View.VISIBLE);
                        mSecondTitleTv.setText(department2.getTitle());
                        mSecondSubTitleTv.setVisibility(StringUtil.isNullOrEmpty(department2.getTitle()) ? View.VISIBLE : View.GONE);
                        mSecondEmrLayout.setTag(department2);
                    }
                }
            }
        });
    }

    @OnClick({R.id.rl_more_emrs, R.id.rl_more_doctors, R.id.ll_common_emr, R.id.ll_emr_first, R.id.ll_emr_second })
    public void setViewActions(View v) {
        // Every click target first requires a login; otherwise cert decides what the user sees.
        if (!UserManager.hasLogin()) {
            cert();
            return;
        }
        if (v.getId() == R.id.ll_common_emr || v.getId() == R.id.ll_emr_first || v.getId() == R.id.ll_emr_second) {
            // A record slot with no tag has received no data yet, so the click does nothing.
            if (v.getTag() == null) {
                return;
            }
        }
        switch (v.getId()) {
        case R.id.rl_more_emrs:
            startActivity(new Intent(mActivity, RecommendEmrActivity.class));
            break;
        case R.id.ll_common_emr:
        case R.id.ll_emr_first:
        case R.id.ll_emr_second:
            DepartmentCategory department = (DepartmentCategory) v.getTag();
            // The tag set in getRecommendEmr supplies the description and category passed to
            // WebViewActivity.
            startActivity(WebViewActivity.getStartIntent(mActivity, department.getDesc(), null, department.getCategory(), -1, true, true));
            break;
        case R.id.rl_more_doctors:
            startActivity(new Intent(mActivity, DoctorNetWorkActivity.class));
            break;
        default:
            break;
        }
    }

    public void cert() {
        // When isCert is true a cert_not_complete toast is shown; otherwise the parent shows the
        // dialog, which throws unless this activity is hosted by a MainTabActivity.
        if (UserManager.isCert()) {
            showToast(R.string.cert_not_complete);
        } else {
            ((MainTabActivity) getParent()).showCertDialog(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 2 is acted on, by calling clickStatus(1, null) on the
        // parent; other results are dropped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 2:
                ((MainTabActivity) getParent()).clickStatus(1, null);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel timer while the screen is not in front.
        mViewPager.stopAutoScroll();
    }

    @Override
    public void onBackPressed() {
        // Back is delegated to the parent; without a parent the press is ignored, since super is
        // not called.
        if (getParent() != null) {
            getParent().onBackPressed();
        }
    }

    /**
     * Sends the action BannerBroadcastReceiver listens for, so code holding any Context can make a
     * live IndexActivity reload its banners.
     */
    public static void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.webview.banner");
        context.sendBroadcast(intent);
    }

    /**
     * banner广播接收者
     */
    public class BannerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As an inner class it calls getCommercial on the enclosing activity; the action is
            // checked again although the filter admits only this one.
            if ("com.webview.banner".equals(intent.getAction())) {
                getCommercial();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // Runs all three requests; the spinner stops when getCommercial or getStarDoctors
        // finishes.
        getCommercial();
        getStarDoctors();
        getRecommendEmr();
    }

}
