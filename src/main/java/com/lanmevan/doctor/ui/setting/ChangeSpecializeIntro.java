/*
 * A single edit screen serves two profile fields, the doctor's personal intro or their specialty,
 * chosen by a boolean extra. getStartIntent packs the current text and that flag, and initView
 * reads them back to set the title, hint and starting text. Pressing the top-bar right button
 * calls changeInfo, which sends the trimmed text to the server. On success the text is saved
 * through UserManager and the screen finishes with RESULT_OK.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;

public class ChangeSpecializeIntro extends BaseTopActivity {

	@Bind(R.id.et_specialize_intro)
	EditText mSpecializeIntroEt;
	/**
	 * Holds the starting text at first, then the trimmed text that was sent; the success callback
	 * stores this value.
	 */
	private String mSpecIntro;
	private boolean isChangeIntro;

	/**
	 * The extra keys here must match the ones read in initView, or the screen opens empty in
	 * specialty mode.
	 */
	public static Intent getStartIntent(Context context, String specializeIntro, boolean isChange) {
		Intent mIntent =  new Intent(context, ChangeSpecializeIntro.class);
		mIntent.putExtra("specializeintro", specializeIntro);
		mIntent.putExtra("isIntro", isChange);
		return mIntent;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_specialize_intro);
		setMode(2);

		initView();
	}

	private void initView() {

		mSpecIntro = getIntent().getStringExtra("specializeintro");
		// If the flag is missing it defaults to false, so the screen edits the specialty.
		isChangeIntro = getIntent().getBooleanExtra("isIntro", false);

		setTitleText(isChangeIntro ? R.string.personal_description
				: R.string.doctor_detail_specialty);
		mSpecializeIntroEt.setHint(isChangeIntro ? R.string.doctor_intro_hint
				: R.string.specialize_hint);

		if (!StringUtil.isNullOrEmpty(mSpecIntro)) {
			mSpecializeIntroEt.setText(mSpecIntro);
			// The cursor moves to the end only for short text. For example, an 8-character value
			// puts the cursor at position 8, while an 11-character one keeps the EditText's
			// default cursor.
			if (mSpecIntro.length() <= 10) {
				mSpecializeIntroEt.setSelection(mSpecIntro.length());
			}
		}
	}

	@Override
	public void clickRightBtn() {
		super.clickRightBtn();
		changeInfo();
	}

	public void changeInfo() {

		// This overwrites the starting text, so what is later saved locally matches exactly what
		// was sent.
		mSpecIntro = mSpecializeIntroEt.getText().toString().trim();

		showProgressDialog(R.string.change_info);

		// Exactly one of the first two value slots is filled. Intro mode sends (null, text) and
		// specialty mode sends (text, null); the other slots stay null.
		DoctorEndTask.changeInfo(mActivity, isChangeIntro ? null : mSpecIntro, isChangeIntro ? mSpecIntro : null, null, null,
				new AsyncTaskListener<JsonElement>() {

					@Override
					public void onSuccess(JsonElement bean) {

						ToastUtil.showToast(
								mActivity,
								isChangeIntro ? R.string.change_intro_success
										: R.string.change_specialize_success);
						if (isChangeIntro) {
							UserManager.setIntro(mSpecIntro);
						} else {
							UserManager.setSpecialize(mSpecIntro);
						}
						// RESULT_OK tells the caller that the value changed.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(FailureBean bean) {
						super.onFailure(bean);
						ToastUtil.showToast(mActivity, bean.getMsg());

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish hides the progress dialog on both success and failure.
						dismissProgressDialog();

					}
				});
	}
}
