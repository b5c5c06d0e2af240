/*
 * A ListView that calls its listener when the user drags down from the first row or scrolls to the
 * last row. mRefreshing blocks both triggers until the caller calls onRefreshComplete, and
 * setRefreshing lets code mark a load as in progress. The mode is checked as bit flags.
 */
package com.lanmevan.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list of the list screens: pulling down at the top refreshes, reaching the last row loads
 * more. Modes: 1 pull down only, 2 more only, 3 both, 4 neither (refreshed by code alone).
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    /**
     * Bit 1 turns on pull-down and bit 2 turns on load-more: 3 & 1 and 3 & 2 are both nonzero,
     * while 4 has neither bit.
     */
    private int mMode = 3;
    private boolean mRefreshing;
    /**
     * -1 means the drag did not start with the first row visible.
     */
    private float mDownY = -1;
    private OnRefreshListener mListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing() {
        mRefreshing = true;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - mDownY;
                // The drag must go past 80dp, for example 160px at density 2.
                if (mDownY >= 0 && pulled > 80 * getResources().getDisplayMetrics().density
                        && (mMode & 1) != 0 && !mRefreshing && mListener != null) {
                    mRefreshing = true;
                    mListener.onPullDownToRefresh();
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 15 + visible 5 >= total 20 means the last row is on screen; since
        // onScroll fires again and again, mRefreshing limits this to one call per load.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && (mMode & 2) != 0 && mMode != 4 && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mListener.onPullUpToRefresh();
        }
    }
}
