/*
 * Crops the picture named by the launching intent to the largest centred area of the requested
 * aspect, optionally scales it to a fixed size, and shows it. The title bar's right button writes
 * it to the requested path and returns that path to the caller. The crop is made once in onCreate
 * and kept in mCroppedBitmap until confirmed. A missing file or a failed decode ends the screen
 * with a toast.
 */
package com.lanmevan.doctor.view.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.util.FileUtils;
import com.lanmevan.doctor.util.ImageUtil;

import java.io.File;

/**
 * 裁剪图片：取"image-path"图片中间符合 aspectX:aspectY 的最大区域，"scale"时缩放为 outputX x outputY，
 * 确定后存为"save-path"并以 RESULT_OK 返回（结果中带"save-path"，"return-data"时另带"data"位图）
 */
public class CropImageActivity extends BaseTopActivity {

    private Bitmap mCroppedBitmap;
    private String mSavePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        setMode(2);
        setTitleText(R.string.crop_image_title);
        setRightBtnText(R.string.ok);
        mSavePath = getIntent().getStringExtra("save-path");
        mCroppedBitmap = cropImage(getIntent().getStringExtra("image-path"));
        if (mCroppedBitmap == null) {
            showToast(R.string.photoselect_crop_error);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCroppedBitmap);
    }

    private Bitmap cropImage(String imagePath) {
        if (!FileUtils.isExist(imagePath)) {
            return null;
        }
        Intent intent = getIntent();
        // Zero, the default, means the caller gave no output size or no aspect.
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        // Decoded no smaller than the output (or the screen, when no output size is given).
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bitmap bitmap = ImageUtil.getBitmap(imagePath, outputX > 0 ? outputX : dm.widthPixels,
                outputY > 0 ? outputY : dm.heightPixels);
        if (bitmap == null) {
            return null;
        }
        int degree = ImageUtil.readPictureDegree(imagePath);
        // Rotation is applied before measuring, so the aspect crop works on the upright picture.
        if (degree > 0) {
            bitmap = ImageUtil.rotateImageView(degree, bitmap);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The largest centred area of the requested aspect, e.g. 1:1 of 400x300 is the middle 300x300.
        if (aspectX > 0 && aspectY > 0) {
            // Compares the two ratios by cross-multiplying. For 4:3 on 300x400, 300*3 = 900 is not
            // above 400*4 = 1600, so the height becomes 300*3/4 = 225.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // The offsets centre the area: in that example, the 225 rows start at (400-225)/2 = 87.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        // Scaling needs both output sizes and stretches the crop to exactly outputX by outputY.
        // Otherwise the crop keeps its decoded size.
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }

    @Override
    public void clickRightBtn() {
        // Creates the target folder first, because writing into a folder that does not exist yet
        // would fail.
        FileUtils.makeDirs(new File(mSavePath).getParent());
        ImageUtil.bitmap2File(mCroppedBitmap, mSavePath);
        Intent intent = new Intent();
        intent.putExtra("save-path", mSavePath);
        if (getIntent().getBooleanExtra("return-data", false)) {
            intent.putExtra("data", mCroppedBitmap);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
