/*
 * Animates a plain View's layout width toward a percentage of a fixed full width, as a
 * page-loading bar that hides at 100. Each setProgress call cancels the running animator and
 * starts another from the view's current width. The bar therefore only grows until a finished 100
 * run sets it back to width 0. After destroy, setProgress returns at once.
 */
package com.lanmevan.doctor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网页加载进度条：把给定的View当作进度条，宽度随进度从当前值平滑地增长到 屏宽 x 进度%，
 * 到100%后隐藏。
 */
public class SlowlyProgressBar {

    private View mView;
    /**
     * Width in pixels at 100 percent; for example, progress 45 of 1080 gives 1080*45/100 = 486.
     */
    private final int mWidth;
    private ValueAnimator mAnimator;

    public SlowlyProgressBar(View view, int width) {
        mView = view;
        mWidth = width;
    }

    /**
     * 进度条高度（dp）
     */
    public SlowlyProgressBar setViewHeight(int dp) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // Converts dp to pixels, so 3 dp at density 2 gives 6. The view must already have layout
        // params.
        lp.height = (int) (dp * mView.getResources().getDisplayMetrics().density);
        mView.setLayoutParams(lp);
        return this;
    }

    public void setProgress(final int progress) {
        if (mView == null || progress < 0 || progress > 100) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mView.setVisibility(View.VISIBLE);
        // Non-positive widths such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) start from 0.
        int from = mView.getLayoutParams().width > 0 ? mView.getLayoutParams().width : 0;
        int to = mWidth * progress / 100;
        // Math.max keeps the bar from shrinking when a lower progress follows a higher one.
        mAnimator = ValueAnimator.ofInt(from, Math.max(from, to));
        mAnimator.setDuration(progress == 100 ? 200 : 1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mView != null) {
                    ViewGroup.LayoutParams lp = mView.getLayoutParams();
                    lp.width = (Integer) animation.getAnimatedValue();
                    mView.setLayoutParams(lp);
                }
            }
        });
        if (progress == 100) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancel also triggers onAnimationEnd. The flag keeps a superseded 100 percent
                    // run from hiding a bar that a newer call has just shown.
                    if (!mCanceled && mView != null) {
                        mView.setVisibility(View.GONE);
                        ViewGroup.LayoutParams lp = mView.getLayoutParams();
                        lp.width = 0;
                        mView.setLayoutParams(lp);
                    }
                }
            });
        }
        mAnimator.start();
    }

    public void destroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mView = null;
    }
}
