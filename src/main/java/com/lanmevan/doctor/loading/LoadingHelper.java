/*
 * Swaps a screen's content for a loading spinner or an error panel. onCreateView inflates one
 * loading layout and inserts it into the root view's parent at the root's own index. The show
 * methods then toggle which of content, spinner or error panel is visible. When mShouldCheck is
 * set, the error panel becomes a certification prompt whose button opens the certification
 * progress screen or the registration screen, instead of retrying. Every other method dereferences
 * views set in onCreateView, so that call must come first.
 */
package com.lanmevan.doctor.loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.account.RegisterActivity;
import com.lanmevan.doctor.ui.consultation.ReferralActivity;
import com.lanmevan.doctor.ui.cooperate.CooperativeDoctorActivity;
import com.lanmevan.doctor.ui.setting.CertProgressActivity;
import com.lanmevan.doctor.ui.setting.DoctorCenterActivity;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.ToastUtil;

public class LoadingHelper {
    private Context mContext;
    private View mContentView;
    private View mLoadingView;
    private LinearLayout mLoadingLayout;
    private LinearLayout mErrorLayout;
    private Button mRefreshBtn;
    private TextView mTipsTx;
    private TextView mErrorTx;

    private OnClickRetryListener mListener;
    private ImageView mLoadingImage;
    private ImageView mErrorImage;
    private AnimationDrawable mAnimationDrawable;
    /**
     * When true, showLoadingView shows the certification prompt instead of the spinner, and the
     * button navigates instead of retrying.
     */
    private boolean mShouldCheck;
    /**
     * The layout's original button label is kept so showRetryView can restore it after
     * showLoadingView in check mode has replaced it.
     */
    private CharSequence mRetryText;

    public LoadingHelper(OnClickRetryListener onClickRetryListener) {
        mListener = onClickRetryListener;
    }

    /**
     * rootView must already have a ViewGroup parent. Its context is kept so the button can start
     * activities and cast it to an Activity.
     */
    public void onCreateView(LayoutInflater infalter, View rootView) {
        ViewGroup contenView = (ViewGroup) rootView.getParent();
        addViews(infalter, contenView, contenView.indexOfChild(rootView));
        mContext = rootView.getContext();
    }

    /**
     * The content view is read before the insert. The loading view then goes in at that index and
     * pushes the content to index + 1. The -1, -1 params are MATCH_PARENT in both directions.
     */
    private void addViews(LayoutInflater infalter, ViewGroup container, int index) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        mContentView = container.getChildAt(index);
        mLoadingView = infalter.inflate(R.layout.loading_layout, null, false);
        mLoadingLayout = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mErrorLayout = (LinearLayout) mLoadingView.findViewById(R.id.ll_error);
        mErrorTx = (TextView) mLoadingView.findViewById(R.id.tv_error);
        mTipsTx = (TextView) mLoadingView.findViewById(R.id.tv_tips);
        mRefreshBtn = (Button) mLoadingView.findViewById(R.id.bt_refrsh);
        mRetryText = mRefreshBtn.getText();
        mLoadingImage = (ImageView) mLoadingView.findViewById(R.id.iv_loading);
        // The cast requires iv_loading's drawable to be an AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        mErrorImage = (ImageView) mLoadingView.findViewById(R.id.iv_error);

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // With NETWORK_TYPE -1 the button only switches to the no-network texts and
                    // shows a toast; the listener is not called. Otherwise it shows the spinner
                    // first and then asks the listener to reload.
                    if (!mShouldCheck) {
                        if (NetworkUtils.NETWORK_TYPE == -1) {
                            mErrorImage.setImageResource(R.drawable.owl_adv_nowifi);
                            mErrorTx.setText(R.string.loading_net_error);
                            mTipsTx.setText(R.string.loading_net_error_tips);
                            ToastUtil.showToast(mContentView.getContext(), R.string.net_error);
                        } else {
                            showLoadingView();
                            mListener.onClickRetry();
                        }
                    } else {
                        Intent intent;
                        // A certified user goes to the certification progress screen; anyone else
                        // goes to registration with type 3.
                        if (UserManager.isCert()) {
                            intent = new Intent(mContext, CertProgressActivity.class);
                        } else {
                            intent = new Intent(mContext, RegisterActivity.class);
                            intent.putExtra("type", 3);
                        }
                        mContext.startActivity(intent);

                        // For these three activities the finish is applied to their parent
                        // activity, and it happens only for uncertified users.
                        Activity activity = (Activity) mContext;
                        if (activity instanceof ReferralActivity || activity instanceof CooperativeDoctorActivity || activity instanceof DoctorCenterActivity) {
                            activity = activity.getParent();
                        }
                        if (!UserManager.isCert()) {
                        activity.finish();
                        }
                    }
                }
            }
        });

        container.addView(mLoadingView, index, lp);
        // The content view is visible at start and the loading view is hidden.
        showContentView();
    }

    public boolean isContentViewVisible() {
        return mContentView.getVisibility() == View.VISIBLE;
    }

    public void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        // The animation is stopped whenever the spinner is hidden.
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }

    public void showLoadingView() {
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        // In check mode the spinner never starts. The error panel shows only the tips text and a
        // button whose label depends on certification status.
        if (!mShouldCheck) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorImage.setVisibility(View.GONE);
            mErrorTx.setVisibility(View.GONE);
            mRefreshBtn.setText(UserManager.isCert() ? R.string.cert_check_progress : R.string.cert_tips_complete_info);
            mTipsTx.setText(R.string.cert_not_complete);
        }
    }

    public void setShouldCheck(boolean shouldCheck) {
        mShouldCheck = shouldCheck;
    }

    /**
     * Callers should start a load only when not in check mode.
     */
    public boolean shouldLoad() {
        return !mShouldCheck;
    }

    public boolean isRetryViewVisible() {
        return mErrorLayout.getVisibility() == View.VISIBLE;
    }

    public void showRetryView() {
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        // Background, visibility and label are reset, because a check-mode showLoadingView may
        // have hidden the image and text and changed the label. The texts then depend on whether
        // NETWORK_TYPE is -1 (no network) or not (data error).
        mRefreshBtn.setBackgroundResource(R.drawable.selector_blue_r);
        mErrorImage.setVisibility(View.VISIBLE);
        mErrorTx.setVisibility(View.VISIBLE);
        mRefreshBtn.setText(mRetryText);
        if (NetworkUtils.NETWORK_TYPE == -1) {
            mErrorImage.setImageResource(R.drawable.owl_adv_nowifi);
            mErrorTx.setText(R.string.loading_net_error);
            mTipsTx.setText(R.string.loading_net_error_tips);
        } else {
            mErrorImage.setImageResource(R.drawable.owl_adv_noholder);
            mErrorTx.setText(R.string.loading_data_error);
            mTipsTx.setText(R.string.loading_data_error_tips);
        }

        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }
}
