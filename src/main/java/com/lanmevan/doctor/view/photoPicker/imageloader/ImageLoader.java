/*
 * A single lazily built instance is shared by all callers. loadImage tags the view with the path
 * and answers from the cache when it can. Otherwise it queues a decode sized to the view on the
 * fixed pool; the worker caches the result and posts it back to the main looper.
 */
package com.lanmevan.doctor.view.photoPicker.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmevan.doctor.util.ImageUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地图片缩略图加载器：按ImageView的大小缩小解码，内存缓存（最多占可用内存的1/8），
 * 固定数量的后台线程按FIFO或LIFO顺序处理请求（LIFO时先加载最近滑到的图片）。
 * 以ImageView的tag记录最后请求的路径，回到主线程时只显示仍然对应的图片。
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mThreadPool;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        // The limit is in bytes because sizeOf counts bytes; a 256 MB heap limit gives a 32 MB
        // cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height is the bitmap's pixel memory in bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        BlockingQueue<Runnable> queue;
        if (type == Type.LIFO) {
            queue = new LinkedBlockingDeque<Runnable>() {
                @Override
                public boolean offer(Runnable runnable) {
                    // ThreadPoolExecutor hands queued tasks over with offer, and workers take from
                    // the head. Putting new tasks first makes the newest request run next.
                    return offerFirst(runnable);
                }
            };
        } else {
            queue = new LinkedBlockingQueue<Runnable>();
        }
        // Core and maximum sizes match, so at most threadCount workers run and extra requests wait
        // in the queue.
        mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
    }

    /**
     * 第一次调用时按给定的线程数和顺序创建，之后返回同一实例
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        // On later calls the thread count and order passed in are ignored.
        if (mInstance == null) {
            mInstance = new ImageLoader(threadCount, type);
        }
        return mInstance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // Tagging first marks any earlier pending load for this view as stale.
        imageView.setTag(path);
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the picture a reused view still shows while the new one loads.
        imageView.setImageBitmap(null);
        final int[] size = getImageViewSize(imageView);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = ImageUtil.getBitmap(path, size[0], size[1]);
                if (bm == null) {
                    // A failed decode leaves the view blank and caches nothing.
                    return;
                }
                mCache.put(path, bm);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was retagged meanwhile, the bitmap is only kept in the
                        // cache.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    /**
     * ImageView的显示大小：取布局参数中的大小，没有时用屏幕宽高
     */
    private int[] getImageViewSize(ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : imageView.getWidth();
        int height = lp != null && lp.height > 0 ? lp.height : imageView.getHeight();
        if (width <= 0) {
            width = imageView.getResources().getDisplayMetrics().widthPixels;
        }
        if (height <= 0) {
            height = imageView.getResources().getDisplayMetrics().heightPixels;
        }
        return new int[]{width, height};
    }
}
