/*
 * Runs the pull gesture as a small state machine over PullDownElasticImp's states, kept in mState.
 * onInterceptTouchEvent takes a gesture only when it drags down past the touch slop while the
 * content is at its top. onTouchEvent then moves the header through its top margin and flips
 * between the pull and release states. A release past the threshold enters REFRESHING, which
 * ignores touches until finishRefresh resets to DONE. setPullDownElastic must be called first, or
 * every touch passes through.
 */
package com.lanmevan.doctor.view.pulldownscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：包住一个可滚动的内容View（如ScrollView），内容滚到顶部后继续下拉时露出
 * PullDownElasticImp的刷新头；拉过刷新头高度松手即进入刷新状态并回调RefreshListener，
 * 刷新完成后由调用者调用finishRefresh收起刷新头。
 */
public class PullDownScrollView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    private RefreshListener mRefreshListener;
    private PullDownElasticImp mElastic;
    private View mHeaderView;
    private int mHeaderHeight;
    private int mState = PullDownElasticImp.DONE;
    private final int mTouchSlop;
    /**
     * Y of the last down event, written by both handlers so either one can measure the drag.
     */
    private float mDownY;

    public PullDownScrollView(Context context) {
        this(context, null);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullDownElastic(PullDownElasticImp elastic) {
        mElastic = elastic;
        mHeaderView = elastic.getElasticLayout();
        mHeaderHeight = elastic.getElasticHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative top margin equal to the header's height places it just above the visible
        // area.
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, lp);
    }

    /**
     * 刷新完成，收起刷新头
     */
    public void finishRefresh() {
        if (mElastic == null) {
            return;
        }
        mState = PullDownElasticImp.DONE;
        mElastic.changeElasticState(mState);
        setHeaderTop(-mHeaderHeight);
    }

    private void setHeaderTop(int top) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = top;
        mHeaderView.setLayoutParams(lp);
    }

    /**
     * 内容View（刷新头之后的第一个子View）已滚到顶部
     */
    private boolean isContentAtTop() {
        // With the header added, index 1 is the content; otherwise the first child is checked.
        View content = getChildAt(getChildCount() > 1 ? 1 : 0);
        // No child, or a child that cannot scroll further up, counts as being at the top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mElastic == null || mState == PullDownElasticImp.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, later events of the gesture go to onTouchEvent, which
                // measures from the mDownY kept here.
                return ev.getY() - mDownY > mTouchSlop && isContentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mElastic == null || mState == PullDownElasticImp.REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claiming the down keeps later moves coming when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 拉动距离减半，显得有弹性
                int distance = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                // A 150 px drag halves to 75; with a 90 px header the top becomes 75-90 = -15.
                // Pulls past 180 stop at a top of 90.
                setHeaderTop(Math.min(distance, mHeaderHeight * 2) - mHeaderHeight);
                // Reaching the header height is enough to arm a refresh.
                int state = distance >= mHeaderHeight ? PullDownElasticImp.RELEASE_TO_REFRESH
                        : PullDownElasticImp.PULL_TO_REFRESH;
                if (state != mState) {
                    mState = state;
                    mElastic.changeElasticState(mState);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PullDownElasticImp.RELEASE_TO_REFRESH) {
                    mState = PullDownElasticImp.REFRESHING;
                    mElastic.changeElasticState(mState);
                    setHeaderTop(0);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else {
                    // Shorter pulls spring back: finishRefresh hides the header and resets the
                    // state to DONE.
                    finishRefresh();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
