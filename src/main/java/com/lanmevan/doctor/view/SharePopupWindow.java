/*
 * Full-screen share sheet that sends one URL to a WeChat friend, to the WeChat timeline, or to an
 * in-app doctor-circle post. The class extends PopupWindow but shows and hides an inner
 * PopupWindow that holds the share_popupwindow layout. The constructor inflates that layout, fills
 * in a default title, description and image, and wires the click handlers. Callers set the URL and
 * other fields through the setters, may pick a position with showInBottom, showInTop or
 * showInCenter, and then call show. Each share option checks the URL, performs the share and
 * closes the sheet.
 */
package com.lanmevan.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.ui.doctorcircle.AddDoctorCircleActivity;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.wx.WXShareHelper;

public class SharePopupWindow extends PopupWindow {
	public static int SHARE_WX_FRIEND = 0;
	public static int SHARE_WX_TIMELINE = 1;
	public static int SHARE_DOCTOR_TIMELINE = 2;
	public static int DEFAULT_IMAGE = R.drawable.wechat_logo;
	private PopupWindow mSharePopupWindow = null;
	private View mPopupView;
	private Button mCancleBtn;
	private LinearLayout mShareWindow;
	private LinearLayout mShareFriendLayout;
	private LinearLayout mDoctorShareTimelineLayout;
	private LinearLayout mShareTimelineLayout;
	private Context mContext;
	private String mShareTitle;
	private String mImageUrl;
	private String mShareUrl;
	private String mShareDescription;
	private int mImageResId;
	private String mEmrId;
	private View mParentView;
	private RelativeLayout.LayoutParams mParams;
	/**
	 * Set by any of the position methods; show falls back to the bottom position when none of them
	 * was called.
	 */
	private boolean mIsShowLocationDetermined = false;

	public SharePopupWindow(Context context, View parentView) {
		super(context);
		this.mContext = context;
		this.mParentView = parentView;
		createPopupWindow();
	}

	private void createPopupWindow() {
		mPopupView = View.inflate(mContext, R.layout.share_popupwindow, null);
		mSharePopupWindow = new PopupWindow(mPopupView);
		// Match-parent in both directions, so the popup root covers the screen and catches taps
		// around the panel.
		mSharePopupWindow.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		mSharePopupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		mSharePopupWindow.setOutsideTouchable(true);
		setDefaultParameters();
		setOnClickListener();
	}

	public void show() {
		if(!mIsShowLocationDetermined){
			showInBottom();
		}
		mSharePopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}

	private void setDefaultParameters() {
		mShareWindow = (LinearLayout) mPopupView.findViewById(R.id.share_service);
		mDoctorShareTimelineLayout = (LinearLayout) mPopupView.findViewById(R.id.doctor_share_timeline);
		mShareFriendLayout = (LinearLayout) mPopupView.findViewById(R.id.share_friend);
		mShareTimelineLayout = (LinearLayout) mPopupView.findViewById(R.id.share_timeline);
		mCancleBtn = (Button) mPopupView.findViewById(R.id.cancel_button);
		mImageResId = DEFAULT_IMAGE;
		mShareTitle = mContext.getString(R.string.wx_share_msg_title);
		mShareDescription = mContext.getString(R.string.wx_share_msg_description);
		// Layout params of the panel, to which the position methods add rules; the cast requires
		// the panel's parent in the layout to be a RelativeLayout.
		mParams = (RelativeLayout.LayoutParams) mShareWindow.getLayoutParams();
	}

	private void setOnClickListener() {
		mPopupView.setOnTouchListener(mOnTouchListener);
		mDoctorShareTimelineLayout.setOnClickListener(mOnClickListener(SHARE_DOCTOR_TIMELINE));
		mShareFriendLayout.setOnClickListener(mOnClickListener(SHARE_WX_FRIEND));
		mShareTimelineLayout.setOnClickListener(mOnClickListener(SHARE_WX_TIMELINE));
		mCancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The root receives only touches that no child view consumed, that is, taps outside the share
	 * panel; this closes the inner window directly rather than through dismiss().
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mSharePopupWindow.dismiss();
			return false;
		}
	};

	/**
	 * Builds one listener per share target; nothing is shared while the URL is empty.
	 */
	private View.OnClickListener mOnClickListener(final int shareType) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUrlValid()) {
					wxShare(shareType);
				}
			}
		};
	}

	private void wxShare(int shareType) {
		// Keeps only the first 60 characters of the description; the field itself is shortened, so
		// later shares also see the cut text.
		if (mShareDescription.length() > 60) {
			mShareDescription = mShareDescription.substring(0, 60);
		}
		if (shareType == SHARE_DOCTOR_TIMELINE) {
			mContext.startActivity(AddDoctorCircleActivity.getStartIntent(mContext, mEmrId, mShareTitle,
					mShareDescription, this.mImageUrl, mShareUrl));
		} else {
			// isTimeline is true only for SHARE_WX_TIMELINE; SHARE_WX_FRIEND passes false.
			boolean isTimeline = shareType == SHARE_WX_TIMELINE ? true : false;
			WXShareHelper.getInstance().shareWebPage(mContext, mShareUrl, mShareTitle, mShareDescription,
					R.drawable.share_icon, isTimeline, mEmrId);
		}

		dismiss();
	}

	private boolean isUrlValid() {
		// TextUtils.isEmpty treats both null and "" as empty, so the URL must be set before any
		// share can run.
		if (TextUtils.isEmpty(mShareUrl)) {
			ToastUtil.showToast(mContext, R.string.url_error_tips);
			return false;
		}
		return true;
	}

	public void setShareTitle(int resid) {
		setShareTitle(mContext.getString(resid));
	}

	public void setShareTitle(String shareTitle) {
		this.mShareTitle = shareTitle;
	}

	public void setShareDescription(int resid) {
		setShareDescription(mContext.getString(resid));
	}

	public void setShareDescription(String shareTitle) {
		this.mShareDescription = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.mShareUrl = shareUrl;
	}

	public void setShareImage(int imageResId) {
		this.mImageResId = imageResId;
	}

	public void setShareImage(String image) {
		this.mImageUrl = image;
	}

	public void setEmrId(String emrId) {
		this.mEmrId = emrId;
	}

	public void setAnimationStyle(int resid) {
		mSharePopupWindow.setAnimationStyle(resid);
	}

	/**
	 * Anchors the panel to the bottom of the popup and marks the position as chosen, so show keeps
	 * it instead of applying its default.
	 */
	public void showInBottom() {
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mShareWindow.setLayoutParams(mParams);
		mIsShowLocationDetermined = true;
	}
	
	public void showInTop() {
		mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mShareWindow.setLayoutParams(mParams);
		mIsShowLocationDetermined = true;
	}

	public void showInCenter() {
		mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mShareWindow.setLayoutParams(mParams);
		mIsShowLocationDetermined = true;
	}

	public boolean isShowing() {
		return mSharePopupWindow != null ? mSharePopupWindow.isShowing() : false;
	}

	/**
	 * Overrides PopupWindow.dismiss to close the inner window, drop the reference to it and set
	 * the host window's alpha back to 1. mContext must be an Activity for that cast. Nothing
	 * happens when the inner window is not showing.
	 */
	public void dismiss() {
		if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
			mSharePopupWindow.dismiss();
			mSharePopupWindow = null;

			WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
			lp.alpha = 1f;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}

	/**
	 * Replaces the default handler for this target, so the URL check and wxShare no longer run
	 * when it is tapped.
	 */
	public void setShareFriendListener(View.OnClickListener onClickListener) {
		mShareFriendLayout.setOnClickListener(onClickListener);
	}

	public void setShareTimelineListener(View.OnClickListener onClickListener) {
		mShareTimelineLayout.setOnClickListener(onClickListener);
	}
}
