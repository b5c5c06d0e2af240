/*
 * Builds the pull-down header in code: a small spinner followed by a tip text in a centred
 * horizontal row, both updated together by state. PullDownScrollView adds the layout as its first
 * child and uses the height to hide and reveal it. It calls changeElasticState as the drag moves
 * through these constants.
 */
package com.lanmevan.doctor.view.pulldownscrollview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmevan.doctor.R;

/**
 * PullDownScrollView顶部的下拉刷新头：转圈进度 + 提示文字，高度60dp
 */
public class PullDownElasticImp {

    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;

    private final LinearLayout mLayout;
    private final ProgressBar mProgressBar;
    private final TextView mTipsTv;
    private final int mHeight;

    public PullDownElasticImp(Context context) {
        // 60 dp in pixels, for example 90 at density 1.5.
        mHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mLayout = new LinearLayout(context);
        mLayout.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mTipsTv = new TextView(context);
        // Left padding of a sixth of the height, which is 10 dp, separates the text from the
        // spinner.
        mTipsTv.setPadding(mHeight / 6, 0, 0, 0);
        mLayout.addView(mProgressBar);
        mLayout.addView(mTipsTv);
        // Starts in DONE, with no spinner and the pull tip shown.
        changeElasticState(DONE);
    }

    public View getElasticLayout() {
        return mLayout;
    }

    public int getElasticHeight() {
        return mHeight;
    }

    public void changeElasticState(int state) {
        mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                mTipsTv.setText(R.string.pull_down_release_to_refresh);
                break;
            case REFRESHING:
                mTipsTv.setText(R.string.pull_down_refreshing);
                break;
            // DONE and PULL_TO_REFRESH share the pull tip.
            default:
                mTipsTv.setText(R.string.pull_down_pull_to_refresh);
                break;
        }
    }
}
