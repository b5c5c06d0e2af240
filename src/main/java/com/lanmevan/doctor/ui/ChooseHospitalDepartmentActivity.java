/*
 * Lets the user pick a hospital and then one of its departments, with the hospital list tied to a
 * region that comes from a Baidu location fix or a manual pick in RegionActivity. A hospitals
 * fragment is added on create, and showDepartmentsFragment lays a departments fragment over it in
 * the same container; the left button or back key hides it again. Region state is kept in the m*
 * fields and exposed through the public getters. A result arriving under CODE_ADD_HOS_DEP is
 * passed on to this activity's caller with the region ids, and the activity then ends.
 */
package com.lanmevan.doctor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Hospital;
import com.lanmevan.doctor.fragment.DepartmentsFragment;
import com.lanmevan.doctor.fragment.HospitalsFragment;
import com.lanmevan.doctor.util.LocationUtil;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.view.CustomDialog;

/**
 * 选择医院科室
 *
 */
public class ChooseHospitalDepartmentActivity extends BaseTopActivity {
	/**
	 * Request codes checked in onActivityResult: CODE_REGION answers chooseRegion, and
	 * CODE_ADD_HOS_DEP results are relayed to this activity's own caller.
	 */
	public static final int CODE_REGION = 1;
	public static final int CODE_ADD_HOS_DEP = 2;// 添加医院坐诊 科室

	private String mProvinceId;
	private String mAreaId;
	private String mProvinceName;
	private String mAreaName;
	private HospitalsFragment mHospitalsFragment;
	private DepartmentsFragment mDepartmentsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location starts before the layout is set; the listener stops itself after its first
		// callback, and onDestroy stops it again in case no callback arrived.
		LocationUtil.getInstance(this).start(mBDLocationListener);
		setContentView(R.layout.choose_hos_dep);
		setMode(2);
		// Falls back to the beijing string while no province name is known; the location callback
		// and the region result replace this text later.
		setRightBtnText(StringUtil.isNullOrEmpty(mProvinceName) ? getString(R.string.beijing) : mProvinceName);
		setTitleText(R.string.choose_hospital);

		mHospitalsFragment = new HospitalsFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mHospitalsFragment).commitAllowingStateLoss();
	}

	@Override
	public void clickLeftBtn() {
		// Back and the left button first step out of the departments view by hiding it and
		// restoring the hospital title and region button, and finish only when the hospitals are
		// showing.
		if (mDepartmentsFragment != null && mDepartmentsFragment.isVisible()) {
			getSupportFragmentManager().beginTransaction().hide(mDepartmentsFragment).commit();
			setTitleText(R.string.choose_hospital);
			mRightBtn.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	public void clickRightBtn() {
		chooseRegion();
	}

	public void chooseRegion() {
		Intent intent = new Intent(mActivity, RegionActivity.class);
		startActivityForResult(intent, CODE_REGION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_REGION:
				// Ids are stored before the reload so that anything reading the getters during
				// loadPageData sees the new region.
				mProvinceId = data.getStringExtra("provinceId");
				mAreaId = data.getStringExtra("areaId");
				mProvinceName = data.getStringExtra("provinceName");
				String areaName = data.getStringExtra("areaName");

				mHospitalsFragment.loadPageData(true, false);
				// The button shows the area name when the picker returned one, otherwise the
				// province name, for example the province alone when areaName is empty.
				mRightBtn.setText(TextUtils.isEmpty(areaName) ? mProvinceName : areaName);
				break;
			case CODE_ADD_HOS_DEP:
					// The returned intent is extended with the current region ids and handed up as
					// this activity's result.
					data.putExtra("areaId", mAreaId);
					data.putExtra("provinceId", mProvinceId);
					setResult(RESULT_OK, data);
					finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		clickLeftBtn();
	}

	@Override
	protected void onDestroy() {
		LocationUtil.getInstance(this).stop(mBDLocationListener);
		super.onDestroy();
	}

	/**
	 * 获取城市id
	 */
	public String getAreaId() {
		return mAreaId;
	}

	/**
	 * 获取省份id
	 */
	public String getProvinceId() {
		return mProvinceId;
	}

	/**
	 * 获取省名
	 */
	public String getProvinceName() {
		return mProvinceName;
	}

	public void showDepartmentsFragment(Hospital hospital) {
		// The departments fragment is created once, with the first hospital; later calls show it
		// again and swap in the new hospital.
		if (mDepartmentsFragment == null) {
			mDepartmentsFragment = DepartmentsFragment.getInstance(hospital);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mDepartmentsFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().show(mDepartmentsFragment).commit();
			mDepartmentsFragment.setHospitalId(hospital);
		}

		// Region choice is hidden while departments are shown; clickLeftBtn makes it visible
		// again.
		mRightBtn.setVisibility(View.GONE);
		setTitleText(R.string.choose_department);
	}

	private BDLocationListener mBDLocationListener = new BDLocationListener() {// 百度定位回调
		@Override
		public void onReceiveLocation(BDLocation location) {
			LocationUtil.getInstance(ChooseHospitalDepartmentActivity.this).showLog(location);
			// Stops after the first fix, so later position updates do not reload the list.
			LocationUtil.getInstance(ChooseHospitalDepartmentActivity.this).stop(mBDLocationListener);

			// Without an address, no region name is stored and the user is offered the manual
			// picker instead.
			if (location.hasAddr()) {
				mProvinceName = location.getProvince();
				mAreaName = location.getCity();

				setRightBtnText(StringUtil.isNullOrEmpty(mProvinceName) ? getString(R.string.beijing) : mProvinceName);

				mHospitalsFragment.loadPageData(true, false);

				Log.e("test", mProvinceName + "***************" + mAreaName);
			} else {
				showLocationErrorDialog();
			}
		}
	};

	/**
	 * The positive button dismisses the dialog and opens the region picker through chooseRegion;
	 * the negative button only dismisses it.
	 */
	private void showLocationErrorDialog() {
		new CustomDialog(this).setMessage(getString(R.string.choose_location_error_message))
				.setPositiveButton(R.string.choose_location_error_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						chooseRegion();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
