package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Full-size pages of pictures for the picture browser and the picture dialog. A picture is a local
 * file, an http URL or a key on the CDN, resolved in that order as in DocCirImgsAdapter.
 */
public class PicturePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mUrls;
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions mDisplayImageOptions;

    public PicturePagerAdapter(Context context, List<String> urls, View.OnClickListener listener) {
        mContext = context;
        mUrls = urls;
        mOnClickListener = listener;
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.record_loading);
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setOnClickListener(mOnClickListener);
        String url = mUrls.get(position);
        if (FileUtils.isExist(url)) {
            url = ImageLoaderHelper.getFileUri(url);
        } else if (url != null && !url.startsWith("http")) {
            url = ImageLoaderHelper.addCDN(url, true);
        }
        ImageLoaderHelper.getInstance().displayImage(url, iv, mDisplayImageOptions);
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * After a page is removed every page is rebuilt, so none keeps a deleted picture.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
