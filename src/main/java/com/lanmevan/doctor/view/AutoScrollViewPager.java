/*
 * A ViewPager that turns its own pages with a task that reposts itself while an interval is set.
 * startAutoScroll and stopAutoScroll add or remove that task, and touch, window visibility and
 * detaching call them.
 */
package com.lanmevan.doctor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：setInterval后每隔interval毫秒翻到下一页，最后一页后回到第一页。
 * 手指按住时暂停，窗口不可见或离开窗口时停止，重新可见时继续。
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Zero until setInterval is called; a value of zero or less makes start and the touch handling
     * do nothing.
     */
    private long mInterval;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps to the first page: on page 3 of 4, (3 + 1) % 4 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // The task reposts itself even with fewer than two pages, so it keeps ticking until it
            // is removed.
            postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置翻页间隔（毫秒）并开始轮播
     */
    public void setInterval(long interval) {
        mInterval = interval;
        startAutoScroll();
    }

    public void startAutoScroll() {
        if (mInterval <= 0) {
            return;
        }
        // Removing the task first leaves at most one pending, so repeated starts don't stack up
        // and turn pages faster.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        removeCallbacks(mScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mInterval > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Stopping on down and restarting on up or cancel gives a full interval after the
                // finger lifts.
                stopAutoScroll();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
