/*
 * Wraps Universal Image Loader for the app. A lazily created singleton configures the library's
 * global ImageLoader once, and its displayImage methods forward to that loader. The option
 * factories all start from one shared builder and differ only in caching or displayer. Static
 * helpers turn an image key into a CDN URL using the CdnInfo that SharedPreferencesManager holds,
 * and turn an existing local path into a file URI. Callers reach the forwarding methods only
 * through getInstance, so init has always run before the first forwarded call.
 */
package com.lanmevan.doctor.loading;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanmevan.doctor.base.LanmevanApplication;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.util.CircleBitmapDisplayer;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class ImageLoaderHelper {
    private static ImageLoaderHelper INSTANCE;

    /**
     * Thread priority is NORM_PRIORITY - 2, which is 3, so loader threads run below normal
     * priority. Memory keeps one size per image, and disk files are named by the MD5 of the URI.
     * The disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes. LIFO order serves the most
     * recently requested image first.
     */
    private ImageLoaderHelper() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(LanmevanApplication.mApplication).threadPriority(Thread
                .NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize
                (50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoaderConfiguration config = builder.build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each running the constructor, and so from each calling init.
     */
    public static ImageLoaderHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (ImageLoaderHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageLoaderHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView img, DisplayImageOptions options) {
        displayImage(uri, img, options, null, null);
    }

    public void displayImage(String uri, ImageView img, DisplayImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, img, options, listener, null);
    }

    /**
     * All overloads end here; the shorter ones pass null for the listener and the progress
     * listener.
     */
    public void displayImage(String uri, ImageView img, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        ImageLoader.getInstance().displayImage(uri, img, options, listener, progressListener);
    }

    /**
     * No view is involved: loadImage runs with a null target size, and the bitmap reaches the
     * caller only through the listener.
     */
    public void displayImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, null, options, listener, null);
    }

    /**
     * One resource serves as the loading, empty-URI and failure image.
     */
    public DisplayImageOptions getDisplayOptions(int defaultImgId) {
        return getDisplayOptions(defaultImgId, defaultImgId);
    }

    public DisplayImageOptions getDisplayOptions(int defaultImgId, int errorImgId) {
        DisplayImageOptions options = getDisplayOptionsBuilder(defaultImgId, errorImgId).build();
        return options;
    }

    /**
     * Only memory caching is turned off; the base builder's disk caching still applies.
     */
    public DisplayImageOptions getDisplayOptionsWithOutMemoryCache(int defaultImgId) {
        DisplayImageOptions options = getDisplayOptionsBuilder(defaultImgId, defaultImgId).cacheInMemory(false).build();
        return options;
    }

    /**
     * Corners are rounded with the given radius in pixels.
     */
    public DisplayImageOptions getRoundDisplayOptions(int defaultImgId, int errorImgId, int pixels) {
        DisplayImageOptions options = getDisplayOptionsBuilder(defaultImgId, errorImgId).displayer(new RoundedBitmapDisplayer(pixels)).build();
        return options;
    }

    public DisplayImageOptions getCircleImageOptions(int resId) {
        DisplayImageOptions options = getDisplayOptionsBuilder(resId, resId).displayer(new CircleBitmapDisplayer()).build();
        return options;
    }

    /**
     * resetViewBeforeLoading clears a reused ImageView, so its previous bitmap does not show while
     * the new one loads. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     * considerExifParams applies the EXIF orientation. EXACTLY scales the image down to the target
     * size.
     */
    private DisplayImageOptions.Builder getDisplayOptionsBuilder(int defaultImgId, int errorImgId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgId) // 加载过程中显示的图片
                .showImageForEmptyUri(errorImgId) // 空的时候
                .showImageOnFail(errorImgId) // 加载失败显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true);
        return builder;
    }

    /**
     * A null or empty key yields "", never a bare CDN prefix.
     */
    public static String addCDN(final String key) {
        return TextUtils.isEmpty(key) ? "" : addCDN(key, false);
    }

    public static String addCDN(final String key, final boolean isBigImage) {
        return TextUtils.isEmpty(key) ? "" : addCDN(key, isBigImage, 0, 0);
    }

    public static String addCDN(final String key, final int viewWidth, final int viewHeight) {
        return TextUtils.isEmpty(key) ? "" : addCDN(key, false, viewWidth, viewHeight);
    }

    /**
     * isBigImage wins and adds no query at all. Otherwise both sizes must be non-zero to use the
     * resize query: key "a.jpg" with 200 x 100 gives prefix + "a.jpg?imageView/2/w/200/h/100". If
     * either size is 0, the stored middle-view query is appended after "?".
     */
    private static String addCDN(final String key, final boolean isBigImage, final int viewWidth,
                                 final int viewHeight) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String uri;
        CdnInfo path = SharedPreferencesManager.getInstance().getCdn();
        if (isBigImage) {
            uri = path.getUri() + key;
        } else if (viewWidth != 0 && viewHeight != 0) {
            String viewSize = "?imageView/2/w/" + viewWidth + "/h/" + viewHeight;
            uri = path.getUri() + key + viewSize;
        } else {
            uri = path.getUri() + key + "?" + path.getMiddleView();
        }
        return uri;
    }

    /**
     * If the path exists, the result is a file URI that is then decoded, so percent escapes such
     * as %20 turn back into literal characters. Any other input, such as an http URL, is returned
     * unchanged.
     */
    public static String getFileUri(String localUrl) {
        String localPath;
        File file = new File(localUrl);
        if (file.exists()) {
            localPath = Uri.fromFile(file).toString();
            localPath = Uri.decode(localPath);
        } else {
            localPath = localUrl;
        }
        return localPath;

    }
}
