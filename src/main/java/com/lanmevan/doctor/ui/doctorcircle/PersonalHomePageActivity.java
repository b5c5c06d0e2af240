/*
 * Shows one sharer's doctor-circle posts as a paged list, with extra actions when the sharer is
 * the signed-in user. initAdapter and loadDataFromNet override ListViewActivity hooks. Each load
 * reads the sharer from the intent, sets the title bar and requests page mCurrentPage with 20
 * items. Item clicks open the detail or add screen with request code 23, and a RESULT_OK for that
 * code reloads the list.
 */
package com.lanmevan.doctor.ui.doctorcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.PersonalHomePageAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.util.StringUtil;

import java.util.List;

/**
 * 个人主页
 * 
 * filename : PersonalHomePageActivity.java
 */
public class PersonalHomePageActivity extends ListViewActivity<DoctorCircle, List<DoctorCircle>> {


	private String sharerId;
	private String sharerName;
	private boolean isMyself;


	/**
	 * initTopBar and initAdapter read both extras back.
	 */
	public static Intent getStartIntent(Context context, String sharerId, String sharerName) {
		Intent intent = new Intent(context, PersonalHomePageActivity.class);
		intent.putExtra("sharerId", sharerId);
		intent.putExtra("sharerName", sharerName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docpersonal_activity_listview);

	}

	/**
	 * 初始化Header
	 */
	private void initTopBar() {
		sharerId = getIntent().getStringExtra("sharerId");
		sharerName = getIntent().getStringExtra("sharerName");

		if (!StringUtil.isNullOrEmpty(sharerName)) {
			setTitleText(sharerName);
		}

		// On the user's own page this sets mode 2 and a right-button label, and clickRightBtn then
		// opens the message list. Any other sharer, or a missing id, gets mode 0.
		if (!StringUtil.isNullOrEmpty(sharerId) && UserManager.getUserId().equals(sharerId)) {
			setMode(2);
			String rightTxt = getString(R.string.personal_page_right_txt);
			setRightBtnText(rightTxt);
		} else {
			setMode(0);
		}

	}

	@Override
	public void clickLeftBtn() {
		// Back and the left button both finish with RESULT_OK, so the caller always receives an OK
		// result when this page closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
    clickLeftBtn();
	};

	@Override
	public void clickRightBtn() {
		startActivity(new Intent(mActivity, DoctorMessageListActivity.class));
	}

	@Override
	protected void candomore() {
		// On the user's own page this adds a made-up entry of type 1, stamped with the current
		// time and marked as a day group, to mList.
		if (UserManager.getUserId().equals(sharerId)) {
			DoctorCircle circle = new DoctorCircle();
			circle.setType(1);
			circle.setCreatedAt(System.currentTimeMillis());
			circle.setDayGroup(true);

			mList.add(circle);
		}
	}

	/**
	 * 初始化页面adapter
	 */
	@Override
	protected void initAdapter() {
		sharerId = getIntent().getStringExtra("sharerId");
		isMyself = UserManager.getUserId().equals(sharerId);
		mAdapter = new PersonalHomePageAdapter(mActivity, mList, isMyself, onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each clickable view must carry its position and post as tags. The share, image and
			// content areas all open the post's detail for result 23.
			int clickPosition = (Integer) v.getTag(R.id.position);
			DoctorCircle doctorCircle = (DoctorCircle) v.getTag(R.id.message);

			switch (v.getId()) {
			case R.id.share_layout:
				startActivityForResult(DoctorCircleDetailActivity.getStartIntent(mActivity, doctorCircle.getId()),
						23);

				break;

			case R.id.image_layout:
				// On the owner's page, an image tap at position 0 opens the add screen instead of
				// a detail.
				if (isMyself && clickPosition == 0) {
					startActivityForResult(new Intent(mActivity, AddDoctorCircleActivity.class),
							23);

				} else {

					startActivityForResult(DoctorCircleDetailActivity.getStartIntent(mActivity, doctorCircle.getId()),
							23);
				}

				break;

			case R.id.content_layout:
				startActivityForResult(DoctorCircleDetailActivity.getStartIntent(mActivity, doctorCircle.getId()),
						23);
				break;
			}
		}
	};

	/******************************************************************************
	 ** 加载数据
	 ******************************************************************************/


	/**
	 * 实现父类方法加载数据
	 */
	@Override
	protected void loadDataFromNet() {
		  // initTopBar runs before each request so that sharerId is set before it is sent.
		  initTopBar();
		DoctorCircleTask.getDoctorCircleList(mActivity, sharerId, mCurrentPage, 20, mListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 23) {
			// Any screen opened with code 23 that returns OK makes the list load again.
			loadPageData(true, true);
		}
	}
}
