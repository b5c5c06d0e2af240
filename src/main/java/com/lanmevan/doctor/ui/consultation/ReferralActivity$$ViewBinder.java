/*
 * Looks up ReferralActivity's ViewPager and tab strip by id, after the base top-bar binding, and
 * stores them in the activity's fields; unbind nulls both after the parent's unbind.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ReferralActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.consultation.ReferralActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A missing id makes the required lookup fail, so the layout must contain both views.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
