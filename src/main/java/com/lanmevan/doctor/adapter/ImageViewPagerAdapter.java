/*
 * Pages through a list of image URLs, one ImageView per page. A tap either opens a full-screen
 * browser or is forwarded to a parent view. The constructor builds one ImageView per URL up front,
 * so mViews and mImageUrls must stay the same length. instantiateItem reuses the prebuilt view for
 * its position, tags it with that position, and loads the image from a local file, an http URL or
 * a CDN-prefixed path. destroyItem only detaches the view, so the same ImageView is attached again
 * when its page returns.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ImageView> mViews = new ArrayList<ImageView>();
    private DisplayImageOptions mDisplayImageOptions;
    private List<String> mImageUrls;
    private boolean mIsClickable;
    private View mConvertView;

    public ImageViewPagerAdapter(Context context, List<String> urls, boolean clickable,
                                 View parentView) {

        this.mContext = context;
        this.mImageUrls = urls;
        this.mIsClickable = clickable;
        this.mConvertView = parentView;
        // Must run before any page is requested, because instantiateItem indexes mViews by
        // position.
        setDisplay();
    }

    protected void setDisplay() {
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(
                R.drawable.record_loading, R.drawable.record_loading);
        for (int i = 0; i < mImageUrls.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mViews.add(iv);
        }
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = mViews.get(position);
        // The position tag is read back by the click listener so the browser opens at the tapped
        // image.
        iv.setTag(R.id.position, position);
        iv.setOnClickListener(mOnclickListener);
        String url = mImageUrls.get(position);
        if (FileUtils.isExist(url)) {
            ImageLoaderHelper.getInstance().displayImage(
                    ImageLoaderHelper.getFileUri(url), iv, mDisplayImageOptions);
        } else if (url.startsWith("http")) {
            ImageLoaderHelper.getInstance().displayImage(url, iv, mDisplayImageOptions);
        } else {
            ImageLoaderHelper.getInstance().displayImage(ImageLoaderHelper.addCDN(url, true), iv,
                    mDisplayImageOptions);
        }
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by the ImageView itself, which is what instantiateItem returns.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the pager is not clickable, the tap is replayed on the parent view, which is
            // also focused and shown as pressed. The pager then acts as part of the parent's
            // clickable area.
            if (mIsClickable) {
                int pos = (int) v.getTag(R.id.position);
                Intent intent = BrowsePicturesActivity.getStartActivity(mContext, mImageUrls, pos, false);
                mContext.startActivity(intent);
            } else {
                mConvertView.performClick();
                mConvertView.requestFocus();
                mConvertView.setPressed(true);
            }
        }
    };
}
