/*
 * Lets an Activity get photos from the camera or the gallery. A three-item dialog starts either
 * capture or pick, and the host must pass its onActivityResult and onSaveInstanceState calls
 * through to this object. When both crop sizes are nonzero, each image is sent on to
 * CropImageActivity, and the saved crop path is added to the photo list. Otherwise camera photos
 * are rotated upright and gallery Uris are turned into file paths before being added. The context
 * must be an Activity, because launches and queries cast to it.
 */
package com.lanmevan.doctor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.view.cropimage.CropImageActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoSelect {
    /**
     * Crop output width and height, passed on as outputX and outputY; they are only set when
     * cropping is enabled.
     */
    private int mCropX;
    private int mCropY;

    /**
     * The request codes for camera, gallery and crop; onActivityResult expects them back unchanged
     * to know which step finished.
     */
    public static final int REQUEST_CODE_LAUNCHCAMERA = 0x1f;

    public static final int REQUEST_CODE_LAUNCHALBUM = 0x20;

    public static final int REQUEST_CODE_PHOTOPICKED = 0x21;

    private Context mContext;
    /**
     * The current target file: the camera writes to it and the crop screen saves to it. Each
     * launch replaces it with a new path.
     */
    private File photoAbsoluteFile;
    private AlertDialog mSelectImageDialog;

    /**
     * Absolute paths of the collected photos, in the order they were added, with no duplicate
     * check.
     */
    private ArrayList<String> mPhotoFiles = new ArrayList<String>();

    public static final String SAVE_PHOTO_PATH = "photoPath";
    public static final String SAVE_PHOTO_LIST = "photoList";

    private boolean mIsCropPhoto;

    public PhotoSelect(Context context, Bundle savedInstanceState) {
        this(context, savedInstanceState, 0, 0);
    }

    public PhotoSelect(Context context, Bundle savedInstanceState, int cropX,
            int cropY) {
        this.mContext = context;
        initSelectDialog();
        // Both values must be nonzero; for example (200, 0) turns cropping off.
        if (cropX != 0 && cropY != 0) {
            mIsCropPhoto = true;
            mCropX = cropX;
            mCropY = cropY;
        } else {
            mIsCropPhoto = false;
        }
        // Restores only when the path key is present, because onSaveInstanceState writes the path
        // and the list together, and only when a path exists.
        savedInstanceState(savedInstanceState);
    }

    private void savedInstanceState(Bundle savedInstanceState) {
        if (null != savedInstanceState
                && savedInstanceState.containsKey(SAVE_PHOTO_PATH)) {
            setPhotoAbsoluteFile(savedInstanceState.getString(SAVE_PHOTO_PATH));
            setPhotoFiles(savedInstanceState
                    .getStringArrayList(SAVE_PHOTO_LIST));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // With no photo path yet, nothing is saved, including the list.
        if (!TextUtils.isEmpty(getPhotoAbsolutePath())) {
            outState.putString(SAVE_PHOTO_PATH, getPhotoAbsolutePath());
            outState.putStringArrayList(SAVE_PHOTO_LIST, getPhotoFiles());
        }
    }

    private void initSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(
                        mContext.getString(R.string.photoselect_upload_phote))
                .setItems(new String[] {
                        mContext.getString(R.string.photoselect_camera),
                        mContext.getString(R.string.photoselect_album),
                        mContext.getString(R.string.cancel) },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // which is the item index in the order camera, album, cancel;
                                // cancel (2) does nothing but close the dialog.
                                switch (which) {
                                case 0: // Camera
                                    launchCamera();
                                    break;

                                case 1: // Gallery
                                    launchAlbum();
                                    break;

                                default:
                                    break;
                                }
                            }
                        });

        mSelectImageDialog = builder.create();
    }

    public void show() {
        mSelectImageDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The mode is read when the result arrives, so a setCropPhoto call between launch and
        // result changes how the result is handled.
        if (mIsCropPhoto) {
            switch (requestCode) {
            case REQUEST_CODE_LAUNCHCAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into photoAbsoluteFile, so the same file is both the crop
                    // source and the crop save path.
                    doCropPhotoByCropImage(Uri.fromFile(photoAbsoluteFile));
                }
                break;
            case REQUEST_CODE_LAUNCHALBUM:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    // The picked Uri is cropped into the fresh path that launchAlbum created.
                    doCropPhotoByCropImage(data.getData());
                }
                break;
            case REQUEST_CODE_PHOTOPICKED:
                // Only non-null data is checked here; the path added is photoAbsoluteFile's, the
                // same one sent to the crop screen as save-path.
                if (null != data) {
                    String cropPath = data.getStringExtra("save-path");
                    mPhotoFiles.add(photoAbsoluteFile.getAbsolutePath());
                }
                break;
            default:
                break;
            }
        } else {
            switch (requestCode) {
            case REQUEST_CODE_LAUNCHCAMERA:
                // The result code is not checked; whether the captured file exists decides between
                // adding it and showing a toast.
                if (null != photoAbsoluteFile && photoAbsoluteFile.exists()) {
                    checkPhotoDegree(photoAbsoluteFile.getAbsolutePath());
                    mPhotoFiles.add(photoAbsoluteFile.getAbsolutePath());
                } else {
                    ToastUtil.showToast(mContext,
                            R.string.photoselect_image_noexist);
                }
                break;
            case REQUEST_CODE_LAUNCHALBUM:
                Uri uri = (resultCode == Activity.RESULT_OK && null != data) ? data
                        .getData() : null;
                if (uri != null) {
                    String photoPath = uri.toString();
                    // When findString matches the Uri text against the file-image pattern, the
                    // Uri's own path is used; otherwise the MediaStore DATA column is queried.
                    String result = StringUtil.findString(
                            "file:.*\\.[jpg|png|jpeg|gif]",
                            uri.toString(), true);
                    if (!TextUtils.isEmpty(result)) {
                        mPhotoFiles.add(uri.getPath());
                    } else {
                        String[] proj = { MediaStore.Images.Media.DATA };

                        // managedQuery ties the cursor to the Activity's lifecycle; if it returns
                        // no row, nothing is added and no toast is shown.
                        Cursor cursor = ((Activity) mContext).managedQuery(uri,
                                proj, null, null, null);

                        if (null != cursor && cursor.moveToFirst()) {
                            int actual_image_column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                            photoPath = cursor
                                    .getString(actual_image_column_index);

                            mPhotoFiles.add(photoPath);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    private void launchCamera() {
        // Each launch gets a new path, named from the current second, so two launches in the same
        // second get the same name.
        photoAbsoluteFile = new File(createImagePath());
        LogUtil.i("test",
                "isFileExist_" + photoAbsoluteFile.getAbsolutePath() + "_"
                        + photoAbsoluteFile.exists());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = Uri.fromFile(photoAbsoluteFile);
        // EXTRA_OUTPUT tells the camera to write the full image to this file, which is why the
        // result Intent is never read for camera shots.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            ((Activity) mContext).startActivityForResult(intent,
                    REQUEST_CODE_LAUNCHCAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(mContext, R.string.photoselect_cameraNotFound);
        }

    }

    private void launchAlbum() {
        // A gallery pick also gets a fresh path; it is only used later as the crop save path.
        photoAbsoluteFile = new File(createImagePath());

        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        try {
            ((Activity) mContext).startActivityForResult(intent,
                    REQUEST_CODE_LAUNCHALBUM);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(mContext, R.string.photoselect_albumNotFound);
        }

    }

    /**
     * Uses the system crop action with return-data true. Its result arrives under
     * REQUEST_CODE_PHOTOPICKED, which in crop mode adds photoAbsoluteFile's path. Any exception,
     * including no matching activity, becomes a toast.
     */
    public void doCropPhotoBySystem(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", mCropX);
            intent.putExtra("outputY", mCropY);
            intent.putExtra("return-data", true);
            ((Activity) mContext).startActivityForResult(intent,
                    REQUEST_CODE_PHOTOPICKED);

        } catch (Exception e) {
            ToastUtil.showToast(mContext, R.string.photoselect_crop_error);
        }
    }

    /**
     * Asks CropImageActivity for a 1:1 crop at mCropX by mCropY, reading from the Uri's file path
     * and saving to photoAbsoluteFile. Any exception becomes a toast.
     */
    public void doCropPhotoByCropImage(Uri uri) {
        try {
            // Launch the crop screen for the photo
            final Intent intent = new Intent(mContext,
                    CropImageActivity.class);
            intent.putExtra("save-path", photoAbsoluteFile.getAbsolutePath());
            intent.putExtra("scale", true);
            // Set aspect ratio to 1:1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", mCropX);
            intent.putExtra("outputY", mCropY);
            intent.putExtra("return-data", false);

            intent.putExtra("image-path", StringUtil.uriToFilePath(uri));

            ((Activity) mContext).startActivityForResult(intent,
                    REQUEST_CODE_PHOTOPICKED);
        } catch (Exception e) {
            ToastUtil.showToast(mContext, R.string.photoselect_crop_error);
        }
    }

    /**
     * 检查图片的角度，相机拍照图片可能有角度
     */
    private void checkPhotoDegree(String imagePath) {

        // Only a positive EXIF degree triggers a rewrite; upright photos are left as they are.
        int degree = ImageUtil.readPictureDegree(imagePath);
        if (degree > 0) {
            DisplayMetrics mDisplayMetrics = mContext.getResources()
                    .getDisplayMetrics();
            // Requests half the screen size, for example 540 by 960 on a 1080 by 1920 display,
            // then rotates the image and writes it back over the original path.
            Bitmap bitmap = ImageUtil.getBitmap(imagePath,
                    mDisplayMetrics.widthPixels / 2,
                    mDisplayMetrics.heightPixels / 2);
            bitmap = ImageUtil.rotateImageView(degree, bitmap);

            ImageUtil.bitmap2File(bitmap, imagePath);
            // Frees the pixel memory once the rotated image has been written.
            bitmap.recycle();
        }

    }

    /**
     * 创建用户拍摄照片文件路径
     * 
     * @return 路径名称
     */
    private String createImagePath() {
        // Seconds since the epoch; for example, currentTimeMillis 12345678 gives "12345.jpg".
        String timeStamp = System.currentTimeMillis() / 1000 + ".jpg";

        return FileCacheUtils.APP_PATH_PHOTO + timeStamp;
    }

    /** 判断是否有 sdcard */
    public static boolean isHasSdcard() {
        String status = Environment.getExternalStorageState();
        // True only for MEDIA_MOUNTED, so storage mounted read-only counts as no sdcard.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void setCropPhoto(boolean isCropPhoto) {
        mIsCropPhoto = isCropPhoto;
    }

    public boolean isCropPhoto() {
        return mIsCropPhoto;
    }

    public void setPhotoFiles(ArrayList<String> photoFiles) {
        // Stores the caller's list itself, so later adds and clears change that list too.
        mPhotoFiles = photoFiles;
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
        // Null until a photo has been launched, restored or set.
        return photoAbsoluteFile == null ? null : photoAbsoluteFile
                .getAbsolutePath();
    }

}
