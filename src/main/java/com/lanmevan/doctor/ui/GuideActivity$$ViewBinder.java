/*
 * Binds the guide layout's pager and start button into GuideActivity's fields after the base class
 * binding, and clears both fields again on unbind.
 */
package com.lanmevan.doctor.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class GuideActivity$$ViewBinder<T extends GuideActivity> extends BaseTopActivity$$ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		// The superclass binding runs first, so inherited views are set before these;
		// findRequiredView fails if either id is missing from the layout.
		super.bind(finder, target, source);
		View view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
		target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
		view = (View) finder.findRequiredView(source, R.id.start, "field 'mStartBtn'");
		target.mStartBtn = (TextView) finder.castView(view, R.id.start, "field 'mStartBtn'");
	}

	@Override
	public void unbind(T target) {
		super.unbind(target);
		target.mViewPager = null;
		target.mStartBtn = null;
	}
}
