/*
 * Collects a patient's name, sex, age, description and photos to apply for a referral to the
 * doctor passed in the start intent. Submitting runs validation, then a confirmation dialog, then
 * uploadFiles. That sends only photos that still exist as local files to the CDN and waits for
 * every upload callback before building a TreatmentsBean and posting it through
 * DoctorEndTask.applyReferral. mPhotoFiles is the shared list behind the grid, the photo browser
 * result and the picker result. It can mix local paths with entries that are not local files, and
 * getUploadPhoto keeps those entries alongside the new upload keys.
 */
package com.lanmevan.doctor.ui.consultation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.GridViewAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.TreatmentsBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.ui.setting.DoctorSimpleInfoFragment;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.util.UploadPhotoHelper;
import com.lanmevan.doctor.view.CustomDialog;
import com.lanmevan.doctor.view.MyGridView;
import com.lanmevan.doctor.view.SexSelectDialog;
import com.lanmevan.doctor.view.photoPicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请诊疗
 */
public class ApplyReferralActivity extends BaseTopActivity {
	@Bind(R.id.et_name)
	EditText mNameEdit;
	@Bind(R.id.tv_sex)
	TextView mSexText;
	@Bind(R.id.et_age)
	EditText mAgeEdit;
	@Bind(R.id.ehr_describe)
	EditText mEhrDescribeEdit;
	@Bind(R.id.photo_gridview)
	MyGridView mPhotoGridView;
	@Bind(R.id.ll_content)
	LinearLayout mRootView;
	@Bind(R.id.todo)
	TextView mTodoBtn;
	/**
	 * The picker is built from savedInstanceState and saved in onSaveInstanceState, so its state
	 * survives activity recreation.
	 */
	private PhotoPicker mPhotoPicker;
	private Doctor mDoctor;
	/**
	 * This same list instance is handed to the grid adapter. It is always changed in place with
	 * clear and addAll, never reassigned, so the grid sees each change.
	 */
	private List<String> mPhotoFiles = new ArrayList<>();
	/**
	 * Keys returned by successful uploads. The list is cleared at the start of every submission.
	 */
	private ArrayList<String> mNewUploadPhotos = new ArrayList<>();
	private GridViewAdapter mPhotoGridViewAdapter;
	
	//上传图片成功标识
	private volatile boolean mHaveUploadedPhoto = false;
	//已经上传的图片的个数
	private volatile int mUploadedPhotoImage;

	/**
	 * Makes the submit button reappear only on the change from keyboard-open to keyboard-closed,
	 * not on every layout pass.
	 */
	private boolean wasKeyboardOpen = false;

	/**
	 * The Doctor is stored under "doctor", the key initViewData reads back with
	 * getSerializableExtra.
	 */
	public static Intent getStartIntent(Context context, Doctor doctor) {
		Intent intent = new Intent(context, ApplyReferralActivity.class);
		intent.putExtra("doctor", doctor);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_referral);
		
		mPhotoPicker = new PhotoPicker(this, savedInstanceState);

		initViewData();

		try {
			mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override public void onGlobalLayout() {
					Rect r = new Rect();
					mRootView.getWindowVisibleDisplayFrame(r);
					// The height difference is the root view height minus the visible frame
					// height. For example, a root of 1920 with a visible frame 1000 tall gives
					// 920, which exceeds 100, so the button is hidden. A frame 1850 tall gives 70,
					// so the button is shown again if the keyboard had been open.
					int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
					if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
						wasKeyboardOpen = true;
						mTodoBtn.setVisibility(View.GONE);
					} else if(wasKeyboardOpen) {
						wasKeyboardOpen = false;
						mTodoBtn.setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@OnItemClick(R.id.photo_gridview)
	public void onItemClick(int position) {
		// With two photos, positions 0 and 1 open the browser at that photo with request code 3.
		// Position 2 or any later position opens the picker, seeded with the current list.
		if(position < mPhotoFiles.size()) {
			startActivityForResult(BrowsePicturesActivity.getStartActivity(this, mPhotoFiles, position, true), 3);
		} else {
			mPhotoPicker.show(mPhotoFiles);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mPhotoPicker.onSaveInstanceState(outState);
	}

	private void initViewData() {
		//初始化标题栏
		setTitleText(R.string.referral_apply_referral_title);
		//设置标题样式
		setMode(0);
		mDoctor = (Doctor) getIntent().getSerializableExtra("doctor");

		mPhotoGridViewAdapter = new GridViewAdapter(this, mPhotoFiles, true);
		mPhotoGridView.setAdapter(mPhotoGridViewAdapter);

		//初始化内容
		initContent();
	}

	private void initContent() {
		// The doctor's summary fragment is added only when a Doctor arrived in the intent. It is
		// made non-clickable. commitAllowingStateLoss lets the commit go ahead even if state has
		// already been saved.
		if(mDoctor != null) {
			DoctorSimpleInfoFragment doctorSimpleInfoFragment = new DoctorSimpleInfoFragment();
			doctorSimpleInfoFragment.setClickable(false);
			Bundle bundle = DoctorSimpleInfoFragment.getBundle(mDoctor);
			doctorSimpleInfoFragment.setArguments(bundle);
			getSupportFragmentManager()
					.beginTransaction().add(R.id.doctor_container, doctorSimpleInfoFragment).commitAllowingStateLoss();
		}
	}

	@OnClick({R.id.ll_sex, R.id.todo})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sex:
			showSexSelectDialog();
			break;
		case R.id.todo:
			if(verify()){
				showConfirmDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选择性别
	 */
	private void showSexSelectDialog() {
		// The soft keyboard is hidden before the sex dialog opens.
		collapseSoftInputMethod();
		SexSelectDialog ssd = null;
		try {
			ssd = new SexSelectDialog(this, getText(mSexText), new SexSelectDialog.ConfirmClick() {
				@Override
				public void onClick(String sex) {
					// The label changes only when the chosen value differs from the current text.
					if (!sex.equals(getText(mSexText))) {
						mSexText.setText(sex);
					}
				}
			});
			ssd.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 有效性验证
	 */
	private boolean verify(){
		//如果数据为空，则拦截
		if(TextUtils.isEmpty(getText(mNameEdit))){
			ToastUtil.showToast(mActivity, R.string.referral_enter_name);
			return false;
		}
		if (TextUtils.isEmpty(getText(mSexText))) {
			ToastUtil.showToast(mActivity, R.string.referral_enter_sex);
			return false;
		}
		if (TextUtils.isEmpty(getText(mAgeEdit))) {
			ToastUtil.showToast(mActivity, R.string.referral_enter_age);
			return false;
		}
		// Ages above 120 are rejected. The empty case was already caught above, so the text parsed
		// here is non-empty.
		if (Integer.parseInt(getText(mAgeEdit)) > 120) {
			ToastUtil.showToast(mActivity, R.string.referral_age_error);
			return false;
		}

		// Either a description or at least one photo is enough. The check fails only when both are
		// missing.
		if (TextUtils.isEmpty(getText(mEhrDescribeEdit)) && (mPhotoFiles == null || mPhotoFiles.size() <= 0)) {
			ToastUtil.showToast(mActivity, R.string.referral_describe_warning);
			return false;
		}

		//验证网络情况
		if(NetworkUtils.NETWORK_TYPE == -1){
			//无网络,不提交
			ToastUtil.showToast(mActivity, R.string.net_error);
			return false;
		}

		return true;
	}

	/**
	 * 显示提示框
	 */
	private void showConfirmDialog(){
		try{
			// Only the positive button goes on to uploadFiles.
			new CustomDialog(this)
					.setTitle(getString(R.string.referral_confirm))
					.setMessage(getString(R.string.referral_confirm_tips))
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadFiles();
						}
					})
					.setMessageCenter(true)
					.show();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. Request code 3 is the photo browser, whose
		// "img_urls" list replaces mPhotoFiles, so removals made in the browser carry over. Every
		// other request code goes to the picker.
		if(resultCode == RESULT_OK) {
			if(requestCode == 3) {
				mPhotoFiles.clear();
				mPhotoFiles.addAll(data.getStringArrayListExtra("img_urls"));
				mPhotoGridViewAdapter.notifyDataSetChanged();
			} else {
				mPhotoPicker.onActivityResult(requestCode, resultCode, data);
				// The picker's list replaces the current photos only when the picker returns one.
				if(mPhotoPicker.getPhotoFiles() != null) {
					mPhotoFiles.clear();
					mPhotoFiles.addAll(mPhotoPicker.getPhotoFiles());
					mPhotoGridViewAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 文件上传
	 */
	private void uploadFiles() {
		// Keys from an earlier attempt are cleared so a retry does not send them twice.
		mNewUploadPhotos.clear();
		List<File> needUpLoadFiles = new ArrayList<>();
		File file;
		// An entry counts as needing upload only if a local file exists at that path. For example,
		// ["/sdcard/a.jpg", "k1"] uploads a.jpg alone, and "k1" passes through unchanged in
		// getUploadPhoto.
		for(String fileName : mPhotoFiles){
			file = new File(fileName);
			if(file.exists()){
				needUpLoadFiles.add(file);
			}
		}
		// With no local files to upload, the referral request is sent straight away.
		if(needUpLoadFiles.size() > 0){
			uploadPhotos(needUpLoadFiles);
		} else {
			uploadCustomerInfo();
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPhotos(final List<File> filePaths) {
		showProgressDialog(R.string.referral_upload_waiting, false);
		// Both counters are reset before any upload starts, because every success and failure
		// callback updates them.
		mUploadedPhotoImage = 0;
		mHaveUploadedPhoto = false;
		UploadPhotoHelper.uploadphotos(SharedPreferencesManager.getInstance().getCdn().getToken(),
				IO.UNDEFINED_KEY, filePaths, new PutExtra(), new JSONObjectRet() {
					@Override
					public void onProcess(long current, long total) {

					}
					@Override
					public void onSuccess(JSONObject obj) {
						// Success and failure both advance the counter, and the request goes out
						// once it reaches filePaths.size(). For example, with 3 files where 2
						// succeed and 1 fails, the third callback sees count 3 with a success
						// recorded and submits with 2 keys.
						mUploadedPhotoImage++;
						mHaveUploadedPhoto = true;
						mNewUploadPhotos.add(obj.optString("key"));
						if(mUploadedPhotoImage == filePaths.size()){
							uploadCustomerInfo();
						}
					}
					@Override
					public void onFailure(QiniuException ex) {
						mUploadedPhotoImage++;
						ToastUtil.showToast(ApplyReferralActivity.this, ex.getMessage());
						if(mUploadedPhotoImage == filePaths.size()){
							// If every upload failed, nothing is submitted and the progress dialog
							// is just dismissed.
							if(mHaveUploadedPhoto){
								uploadCustomerInfo();
							} else {
								dismissProgressDialog();
							}
						}
					}
				});
	}
	
	/**
	 * 上传接口
	 */
	private void uploadCustomerInfo() {
		// onStart shows the progress dialog, and onFinish dismisses it after either outcome.
		DoctorEndTask.applyReferral(this, getTreatmentBean(), new AsyncTaskListener<JsonElement>() {

			@Override
			public void onStart() {
				showProgressDialog(R.string.referral_upload_waiting, false);
			}

			@Override
			public void onSuccess(JsonElement bean) {
				ToastUtil.showToast(ApplyReferralActivity.this, getString(R.string.referral_upload_success));
				// The caller receives RESULT_OK and the screen closes. On failure the screen stays
				// open, so the user can submit again.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(FailureBean bean) {
				ToastUtil.showToast(ApplyReferralActivity.this, bean.getMsg());
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * The current user is set as the applicant and the chosen doctor's id as the approver. Age is
	 * parsed again with Integer.valueOf, relying on verify having run first.
	 */
	private TreatmentsBean getTreatmentBean() {
		TreatmentsBean treatmentsBean = new TreatmentsBean();
		treatmentsBean.setApplicantId(UserManager.getUserId());
		treatmentsBean.setApprovalId(mDoctor.getDoctorId());
		treatmentsBean.setPatientName(getText(mNameEdit));
		treatmentsBean.setPatientAge(Integer.valueOf(getText(mAgeEdit)));
		treatmentsBean.setPatientSex(getText(mSexText));
		treatmentsBean.setDiseaseDescription(getText(mEhrDescribeEdit));
		treatmentsBean.setImages(getUploadPhoto());
		return treatmentsBean;
	}

	/**
	 * Entries that are not local files come first, followed by the new keys in the order their
	 * upload callbacks arrived. For the example above, the result is ["k1", key for a.jpg].
	 */
	private ArrayList<String> getUploadPhoto() {
		ArrayList<String> photos = new ArrayList<>();
		for (Iterator<String> iterator = mPhotoFiles.iterator(); iterator.hasNext(); ) {
			String filePath = iterator.next();
			File file = new File(filePath);
			if(!file.exists()){
				photos.add(filePath);
			}
		}
		for (Iterator<String> iterator = mNewUploadPhotos.iterator(); iterator.hasNext(); ) {
			String filePath = iterator.next();
			photos.add(filePath);
		}
		return photos;
	}

	public String getText(TextView tv){
		// Trimming makes whitespace-only input count as empty in verify.
		return tv.getText().toString().trim();
	}
}
