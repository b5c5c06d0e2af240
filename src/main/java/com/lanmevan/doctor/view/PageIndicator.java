package com.lanmevan.doctor.view;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager. It is itself a page change listener and forwards events to the
 * listener set with setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int initialPosition);
	void notifyDataSetChanged();
	/**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener listener what will receive forwarded events
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	void setCurrentItem(int item);
}
