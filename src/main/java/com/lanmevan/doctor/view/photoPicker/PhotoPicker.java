/*
 * Offers a two-entry menu (camera or album) through FunctionListView and collects the chosen photo
 * paths in mPhotoFiles. mContext must be an Activity, since every launch casts it to one. The host
 * must pass results to onActivityResult, call onSaveInstanceState, and pass the saved Bundle to
 * the constructor, because the pending output file is kept only in a field. When cropping is on,
 * camera and album results go to CropImageActivity and the cropped path is added when it returns.
 * Otherwise a camera photo is turned upright and appended, and the album returns a list that
 * replaces the current one.
 */
package com.lanmevan.doctor.view.photoPicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.util.FileCacheUtils;
import com.lanmevan.doctor.util.ImageUtil;
import com.lanmevan.doctor.util.LogUtil;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.FunctionListView;
import com.lanmevan.doctor.view.cropimage.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

	public static final String TAG = "photoPicker";
	public static final String SAVE_PHOTO_PATH = "photoPath";
	public static final String SAVE_PHOTO_LIST = "photoList";
	/**
	 * Camera and album use the literals 31 and 32, so this code must differ from both:
	 * onActivityResult switches on all three.
	 */
	public static final int REQUEST_CODE_PHOTO_PICKED = 33;
	
	private Context mContext;
	private FunctionListView mView;
	private boolean mIsCropPhoto;
	private int mCropX;
	private int mCropY;
	/**
	 * Output file of the pending camera capture or crop. It is set before the launch and read back
	 * in the result, so it is also saved and restored with the instance state.
	 */
	private File photoAbsoluteFile;
	private ArrayList<String> mPhotoFiles = new ArrayList<>();
	
	public PhotoPicker(Context context, Bundle savedInstanceState, int cropX, int cropY) {
		mContext = context;
		initFunctionListView();
		// Cropping is on only when both sizes are nonzero; for example (300, 0) turns it off and
		// leaves both crop sizes at 0.
		if (cropX == 0 || cropY == 0) {
			mIsCropPhoto = false;
		}
		else {
			mIsCropPhoto = true;
			this.mCropX = cropX;
			this.mCropY = cropY;
		}
		savedInstanceState(savedInstanceState);
	}
	
	public PhotoPicker(Context context, Bundle savedInstanceState) {
		this(context, savedInstanceState, 0, 0);
	}
	
	private void initFunctionListView() {
		List<String> functions = new ArrayList<String>();
		FunctionListView.OnItemClickListener clickItemListener = new FunctionListView.OnItemClickListener() {
			@Override
			public void clickItem(int position) {
				// Positions follow the order in which the two strings are added below: 0 is the
				// first entry, 1 the second.
				switch (position) {
				case 0:
					launchCamera();
					break;
				case 1:
					launchAlbum();
					break;
				}
			}
		};
		functions.add("拍照上传");
		functions.add("相册上传");
		mView = new FunctionListView<String>(mContext, functions, clickItemListener, null);
	}
	
	public void show(List<String> list) {
		// Copies the argument's contents into the existing list, so later edits to the argument do
		// not reach the picker.
		mPhotoFiles.clear();
		mPhotoFiles.addAll(list);
		mView.show();
	}
	
	// Request codes: 31 = camera, 32 = album, REQUEST_CODE_PHOTO_PICKED = crop result.
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Cancelled results are ignored, and photoAbsoluteFile keeps its value.
		if (resultCode == Activity.RESULT_OK) {
			if (mIsCropPhoto) {
				switch (requestCode) {
				case 31:
					// The camera wrote to photoAbsoluteFile, and the crop uses that path as both
					// source and save-path, so the crop overwrites the capture.
					doCropPhotoByCropImage(Uri.fromFile(photoAbsoluteFile));
					break;
				case 32:
					// The crop needs a save-path, so a new timestamp path is set before launching
					// it.
					photoAbsoluteFile = new File(createImagePath());
					doCropPhotoByCropImage(data.getData());
					break;
				case REQUEST_CODE_PHOTO_PICKED:
					// The crop saved to photoAbsoluteFile, so that path is the result.
					mPhotoFiles.add(photoAbsoluteFile.getAbsolutePath());
					break;
				}
			}
			else {
				switch (requestCode) {
				case 31:
					// The result counts only if the target file exists; otherwise a toast is shown
					// and nothing is added.
					if (photoAbsoluteFile == null
							|| !photoAbsoluteFile.exists()) {
						ToastUtil.showToast(mContext,R.string.photoselect_image_noexist);
						return;
					}
					String filePathAbsolute = photoAbsoluteFile.getAbsolutePath();
					checkPhotoDegree(filePathAbsolute);
					mPhotoFiles.add(filePathAbsolute);
					// Each accepted camera photo uses up one slot of the shared remaining count.
					PhotoPickerController.getInstance().usageResCount();
					break;
				case 32:
					// The album screen returns the whole selection, which replaces the list
					// instead of adding to it.
					if (data.getExtras().containsKey("selectedList")) {
						ArrayList<String> photoes = data.getStringArrayListExtra("selectedList");
						if (photoes != null) {
							mPhotoFiles.clear();
							mPhotoFiles.addAll(photoes);
						}
					}
					break;
				}
			}
		}
	}
	
	private void launchAlbum() {
		Intent intent = PhotoPickerView.getStartIntent(mContext, mPhotoFiles);
		((Activity)mContext).startActivityForResult(intent, 32);
	}

	/**
	 * Any exception while building or starting the intent, including a null photoAbsoluteFile,
	 * shows the crop-error toast instead.
	 */
	public void doCropPhotoByCropImage(Uri sourceImageUri) {
		try {
			Intent intent = new Intent(mContext, CropImageActivity.class);
			intent.putExtra("save-path", photoAbsoluteFile.getAbsolutePath());
			intent.putExtra("scale", true);
			// The aspect ratio is fixed at 1:1, and the output size comes from the constructor's
			// crop sizes.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", mCropX);
			intent.putExtra("outputY", mCropY);
			intent.putExtra("return-data", false);
			intent.putExtra("image-path", StringUtil.uriToFilePath(sourceImageUri));
			((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED);
			
		} catch (Exception e) {
			ToastUtil.showToast(mContext,R.string.photoselect_crop_error);
			return;
		}
	}

	private void launchCamera() {
		// The path is stored before launching so that onActivityResult can find the file the
		// camera was told to write.
		String imagePath = createImagePath();
		photoAbsoluteFile = new File(imagePath);
		LogUtil.i("test", "isFileExist_" + photoAbsoluteFile.getAbsolutePath()
				+ "_" + photoAbsoluteFile.exists());
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri photoUri = Uri.fromFile(photoAbsoluteFile);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			((Activity) mContext).startActivityForResult(getImageByCamera, 31);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(mContext,R.string.photoselect_cameraNotFound);
		}
	}

	private String createImagePath() {
		// Names have one-second resolution, so two calls within the same second return the same
		// path.
		String imageNmae = System.currentTimeMillis() / 1000 + ".jpg";
		String imagePath = FileCacheUtils.APP_PATH_PHOTO + imageNmae;
		return imagePath;
	}
	
	// Rewrites the photo upright (at half screen size) if its EXIF data says it is rotated.
	private void checkPhotoDegree(String photoPath) {
		int degree = ImageUtil.readPictureDegree(photoPath);
		// Only a positive degree causes a rewrite. The bitmap is decoded with half the screen
		// width and height as its target size, then rotated and written back to the same path.
		if (degree > 0) {
			Resources resources = mContext.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Bitmap srcBitmap = ImageUtil.getBitmap(photoPath, (dm.widthPixels / 2), (dm.heightPixels / 2));
			srcBitmap = ImageUtil.rotateImageView(degree, srcBitmap);
			ImageUtil.bitmap2File(srcBitmap, photoPath);
			srcBitmap.recycle();
		}
	}
	
	private void savedInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// onSaveInstanceState writes both keys together, so only the path key is checked.
			if (savedInstanceState.containsKey(SAVE_PHOTO_PATH)) {
				setPhotoAbsoluteFile(savedInstanceState.getString(SAVE_PHOTO_PATH));
				setPhotoFiles(savedInstanceState.getStringArrayList(SAVE_PHOTO_LIST));
			}
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
		// The list is saved only when a target file path exists; without one, the collected paths
		// are not kept when the activity is recreated.
		if (!TextUtils.isEmpty(getPhotoAbsolutePath())) {
			outState.putString(SAVE_PHOTO_PATH, getPhotoAbsolutePath());
			outState.putStringArrayList(SAVE_PHOTO_LIST, getPhotoFiles());
		}
	}
	
	public void setCropPhoto(boolean cropPhoto) {
		this.mIsCropPhoto = cropPhoto;
	}
	
	public boolean isCropPhoto() {
		return mIsCropPhoto;
	}
	
	public void setPhotoFiles(ArrayList<String> photoFiles) {
		// Replaces the list object itself, so anyone holding the old list stops seeing updates.
		this.mPhotoFiles = photoFiles;
	}
	
	public ArrayList<String> getPhotoFiles() {
		// Returns the live list, not a copy.
		return mPhotoFiles;
	}
	
	public void clearPhotoFiles() {
		mPhotoFiles.clear();
	}
	
	public void setPhotoAbsoluteFile(String imagePath) {
		photoAbsoluteFile = new File(imagePath);
	}
	
	public String getPhotoAbsolutePath() {
		return photoAbsoluteFile == null ? null : photoAbsoluteFile.getAbsolutePath();
	}

}
