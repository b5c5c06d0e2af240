/*
 * Shows the current user's avatar, name, department, position and hospital, and opens the
 * settings, profile, records, doctor circle and wallet screens. initViewData fills the views from
 * UserManager. It runs once in onCreate and again whenever the ActionBroadcastReceiver hears the
 * broadcast that sendBroadCast sends. The activity runs as a child of MainTabActivity: the
 * certification dialog, back handling and the post-result finish all go through getParent().
 */
package com.lanmevan.doctor.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.ui.account.RegisterActivity;
import com.lanmevan.doctor.ui.doctorcircle.PersonalHomePageActivity;
import com.lanmevan.doctor.ui.emr.MyEmrListActivity;
import com.lanmevan.doctor.ui.wallet.MyWalletActivity;
import com.lanmevan.doctor.util.EMChatHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DoctorCenterActivity extends BaseTopActivity {

	@Bind(R.id.iv_avatar)
	ImageView mAvatarIv;
	@Bind(R.id.tv_name)
	TextView mNameTv;
	@Bind(R.id.department)
	TextView mDepartmentTv;
	@Bind(R.id.position)
	TextView mPositionTv;
	@Bind(R.id.tv_hospital)
	TextView mHosTv;
	@Bind(R.id.tv_not_cert)
	ImageView mCertTv;

	/**
	 * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired for
	 * the activity's life.
	 */
	private ActionBroadcastReceiver mBroadcastReceiver;

	private User mUser;

	private DisplayImageOptions mDisplayImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);
		setMode(6);
		// Built before initViewData runs, because the avatar load uses these circular options with
		// the default avatar drawable.
		mDisplayImageOptions = ImageLoaderHelper
				.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);

		mBroadcastReceiver = new ActionBroadcastReceiver();
		IntentFilter intentFilterInfo = new IntentFilter(ActionBroadcastReceiver.ACTION);
		// The receiver is registered before the first fill, so a broadcast from this point on
		// refreshes the views.
		registerReceiver(mBroadcastReceiver, intentFilterInfo);

		initViewData();
	}

	/**
	 * An empty override, so the base class's status bar handling is not applied to this screen.
	 */
	@Override
	protected void setStatusBarCompat() {
	}

	/**
	 * Nothing is changed when there is no current user. The avatar is only loaded when its URL is
	 * non-empty, so an empty URL leaves whatever image the view already shows.
	 */
	public void initViewData() {
		mUser = UserManager.getCurrentUser();
		if (mUser != null) {
			// The cert image is shown when hasLogin is true and hidden otherwise.
			mCertTv.setVisibility(UserManager.hasLogin() ? View.VISIBLE : View.GONE);
			if (!TextUtils.isEmpty(mUser.getAvatar())) {
				ImageLoaderHelper.getInstance().displayImage(mUser.getAvatar(),
						mAvatarIv, mDisplayImageOptions);
			}

			mNameTv.setText(mUser.getName());
			mDepartmentTv.setText(mUser.getDepartment());
			mPositionTv.setText(mUser.getPosition());
			mHosTv.setText(mUser.getHospital());
		}
	}

	@OnClick({ R.id.setting_layout, R.id.ll_info, R.id.emr_layout,
			R.id.doctor_circle_layout, R.id.my_wallet_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_layout:
			// Request codes 1 and 2 choose the branch in onActivityResult: 1 leads to login and 2
			// to registration.
			startActivityForResult(new Intent(mActivity, SettingActivity.class), 1);
			break;
		case R.id.ll_info:
			startActivityForResult(new Intent(mActivity, UserDoctorInfoActivity.class), 2);
			break;
		case R.id.emr_layout:
			// The records, circle and wallet entries need hasLogin; otherwise cert() decides what
			// the user sees.
			if (UserManager.hasLogin()) {
				startActivity(MyEmrListActivity.getStartIntent(mActivity, null, false));
			} else {
				cert();
			}
			break;
		case R.id.doctor_circle_layout:
			if (UserManager.hasLogin()) {
				startActivity(PersonalHomePageActivity.getStartIntent(mActivity,
						UserManager.getUserId(), UserManager.getName()));
			} else {
				cert();
			}
			break;
		case R.id.my_wallet_layout:// 我的钱包
			if (UserManager.hasLogin()) {
				startActivity(new Intent(mActivity, MyWalletActivity.class));
			} else {
				cert();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If isCert is true, only a toast is shown. Otherwise the parent is cast to MainTabActivity,
	 * so this path needs that parent.
	 */
	public void cert() {
		if (UserManager.isCert()) {
			showToast(R.string.cert_not_complete);
		} else {
			((MainTabActivity) this.getParent())
					.showCertDialog(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK do nothing. Code 1 logs out of the chat service and opens
		// login; code 2 opens registration with type 3. In both cases the parent tab host is then
		// finished.
		if (resultCode == RESULT_OK) {

			Intent intent = null;

			if (requestCode == 1) {
				intent = new Intent(mActivity, LoginActivity.class);
				EMChatHelper.getInstance().logoutEMChat(true, null);
			} else if (requestCode == 2) {
				intent = new Intent(mActivity, RegisterActivity.class).putExtra(
						"type", 3);
			}

			startActivity(intent);
			getParent().finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the parent; with no parent, pressing back does nothing.
		if (getParent() != null) {
			getParent().onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Any component can call this to make a live instance reload the user data.
	 */
	public static void sendBroadCast(Context context) {
		Intent intent = new Intent();
		intent.setAction(ActionBroadcastReceiver.ACTION);
		context.sendBroadcast(intent);
	}

	/**
	 * A non-static inner class, so onReceive can call initViewData on this activity.
	 */
	public class ActionBroadcastReceiver extends BroadcastReceiver {

		public static final String ACTION = "com.change.info.action";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only when the intent has an action; the filter already limits delivery to
			// ACTION.
			if (intent.getAction() != null) {
				initViewData();
			}

		}

	}
}
