/*
 * Static helpers that share no state but fit together: readPictureDegree gives the clockwise angle
 * a photo's EXIF asks for, getBitmap decodes the file downsampled by a power of two,
 * rotateImageView turns the bitmap by that angle, and bitmap2File writes a bitmap back as JPEG.
 */
package com.lanmevan.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片读取、旋转与保存
 */
public class ImageUtil {

    /**
     * 读取照片EXIF中记录的旋转角度（0、90、180、270）
     */
    public static int readPictureDegree(String path) {
        try {
            // Any other orientation value, mirrored ones included, falls to the default and gives
            // 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read counts as not rotated.
            return 0;
        }
    }

    /**
     * 按不小于width x height的最大2的幂缩小比例解码图片
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The factor doubles while both halved sides still reach the target: for 4000x3000 and
        // 1000x700, 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500 < 1000, so the factor is 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 顺时针旋转degree度，返回新图并回收原图
     */
    public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, and recycling it would then break the
        // result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 以JPEG写入path（覆盖原文件）
     */
    public static void bitmap2File(Bitmap bitmap, String path) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(path));
            // Only failures to open or close the stream are logged, and the method returns nothing
            // to its caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            LogUtil.e("ImageUtil", e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.e("ImageUtil", e.getMessage());
                }
            }
        }
    }
}
