/*
 * Shows a three-page image guide in a ViewPager, scaling and fading the image of the incoming page
 * as the user swipes. The adapter inflates each page and records its image view in mViews by
 * position, and the page listener reads that map to animate neighbouring pages and to reset the
 * selected page's scale. The start button appears only on the last page. Tapping it or pressing
 * back stores a per-version flag in the "preferences" SharedPreferences, then opens LoginActivity
 * or MainTabActivity respectively.
 */
package com.lanmevan.doctor.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;

public class GuideActivity extends BaseTopActivity {
	@Bind(R.id.view_pager)
	ViewPager mViewPager;
	@Bind(R.id.start)
	TextView mStartBtn;
	/**
	 * pictures and bottomPics are read in parallel by position, so both need getCount entries.
	 */
	private int[] pictures = { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three };
	private int[] bottomPics = { R.drawable.slider_bar_a, R.drawable.slider_bar_b, R.drawable.slider_bar_c };
	/**
	 * Maps a page position to that page's main ImageView, not to the whole page view.
	 */
	HashMap<Integer, View> mViews = new HashMap<>();
	private View mLeftView;
	private View mRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		setMode(6);
		mViewPager.setAdapter(new GuideAdapter());
		// 缓存三个条目, 使得滑动时效果平滑
		mViewPager.setOffscreenPageLimit(pictures.length);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// position is the page on the left of the swipe and position + 1 the one coming
				// in; the last page has no right neighbour, so mRightView is null there.
				mLeftView = mViews.get(position);
				mRightView = mViews.get(position + 1);

				// The incoming image grows from half size and fades in as positionOffset goes from
				// 0 to 1: at offset 0.4 it has scale 0.7 and alpha 0.4, while the left image has
				// alpha 0.6.
				float mScale = 0.5f + positionOffset * 0.5f;
				if (mRightView != null) {// 动画++
					ViewHelper.setScaleX(mRightView, mScale);// x放大
					ViewHelper.setScaleY(mRightView, mScale);// y放大
					ViewHelper.setAlpha(mRightView, positionOffset);
				}
				if (mLeftView != null) {// 动画--
					ViewHelper.setAlpha(mLeftView, 1.0f - positionOffset);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (position == pictures.length - 1) {
					// 显示进入按钮
					mStartBtn.setVisibility(View.VISIBLE);
				} else {
					// 隐藏进入按钮
					mStartBtn.setVisibility(View.GONE);
				}

				View view = mViews.get(position);

				// Puts the newly selected image back at full scale; its alpha keeps whatever the
				// last scroll callback set.
				ViewHelper.setScaleX(view, 1.0f);
				ViewHelper.setScaleY(view, 1.0f);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录当前版本已看过引导页
				getSharedPreferences("preferences", MODE_PRIVATE).edit().putBoolean(getKey(), true).commit();
				// 进入登录页面后结束当前页面
				Intent intent = new Intent(mActivity, LoginActivity.class);
				// An "args" bundle passed to the guide is forwarded to the login screen.
				if (getIntent() != null && getIntent().getExtras() != null
						&& getIntent().getExtras().containsKey("args")) {
					intent.putExtra("args", getIntent().getBundleExtra("args"));
				}
				startActivity(intent);
				finish();
			}
		});

	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictures.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(mActivity, R.layout.guide_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			ImageView bottom = (ImageView) view.findViewById(R.id.iv_bottom);
			iv.setImageResource(pictures[position]);
			bottom.setImageResource(bottomPics[position]);
			// Registers the image under its position so the page listener can animate it.
			mViews.put(position, iv);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Builds the seen-guide key from the app's version code, so versionCode 12 gives "version_12";
	 * the key is null if the package info lookup fails.
	 */
	public String getKey() {
		String key = null;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo pi = manager.getPackageInfo(getPackageName(), 0);
			key = "version" + "_" + pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return key;
	}

	@Override
	public void onBackPressed() {
		// Back also marks the guide as seen for this version, but it skips login and opens the
		// main tab screen instead.
		getSharedPreferences("preferences", MODE_PRIVATE).edit().putBoolean(getKey(), true).commit();
		// 进入应用程序主页面
		startActivity(new Intent(mActivity, MainTabActivity.class));
		finish();
	}
}
