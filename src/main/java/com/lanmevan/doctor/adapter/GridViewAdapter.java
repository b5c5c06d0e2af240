/*
 * Shows a grid of image thumbnails from a list of paths, optionally followed by an add tile.
 * getCount decides how many cells exist. getView reuses or creates a square ImageView sized by
 * setImageViewWidth. displayImage then picks the source for each path: an existing local file, a
 * full http URL, or a relative path prefixed with the stored CDN address. When adding is allowed,
 * the cell after the last path shows the add_cer_image placeholder.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.util.FileUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private List<String> mFileItems;
    private Context mContext;
    /**
     * 是否能添加
     */
    private boolean mIsAddable;
    /**
     * Placeholder options (insert_image) used while real images load; the add tile uses the second
     * options set instead.
     */
    private DisplayImageOptions mLoadingDisplayImageOptions = ImageLoaderHelper.getInstance
            ().getDisplayOptions(R.drawable.insert_image);
    private DisplayImageOptions mAddImageDisplayImageOptions = ImageLoaderHelper.getInstance
            ().getDisplayOptions(R.drawable.add_cer_image);

    public GridViewAdapter(Context context, List<String> fileItems, boolean addable) {
        this.mContext = context;
        this.mFileItems = fileItems;
        this.mIsAddable = addable;
    }

    @Override
    public int getCount() {
        if (mIsAddable) {
            // With adding enabled the count is capped at 9. For example, 3 paths give 4 cells (3
            // images plus the add tile), 9 paths give 9 image cells and no add tile, and 12 paths
            // still give 9 cells showing only the first 9.
            return mFileItems.size() > 8 ? 9 : mFileItems.size() + 1;
        } else {
            return mFileItems.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // getItem always returns null; getView reads paths straight from mFileItems instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ImageView imageView;
        // Only a newly created view gets its scale type and square size; a recycled convertView
        // already has both.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setImageViewWidth(imageView);
        } else {
            imageView = (ImageView) convertView;
        }
        if (mIsAddable) {
            if (position < mFileItems.size()) {
                displayImage(mFileItems.get(position), imageView);
            } else {
                ImageLoaderHelper.getInstance().displayImage("", imageView,
                        mAddImageDisplayImageOptions);
            }
        } else {
            displayImage(mFileItems.get(position), imageView);
        }

        return imageView;
    }

    private void displayImage(String filePath, ImageView imageView) {
        // The existing-file check comes first, so a local path is never treated as remote; the
        // "http" prefix also matches https URLs.
        if (FileUtils.isExist(filePath)) {
            ImageLoaderHelper.getInstance().displayImage(ImageLoaderHelper.getFileUri(filePath),
                    imageView, mLoadingDisplayImageOptions);
        } else if (filePath.startsWith("http")) {
            ImageLoaderHelper.getInstance().displayImage(filePath, imageView,
                    mLoadingDisplayImageOptions);
        } else {
            CdnInfo cdnInfo = SharedPreferencesManager.getInstance().getCdn();
            // The relative path is appended to the CDN URI with no separator added, so any slash
            // must come from one of the two strings.
            String uri = cdnInfo.getUri() + filePath;
            ImageLoaderHelper.getInstance().displayImage(uri, imageView,
                    mLoadingDisplayImageOptions);
        }
    }

    private void setImageViewWidth(ImageView imageView) {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The margin is 20dp converted to pixels (rounded by adding 0.5) plus twice
        // department_padding. For example, a 1080px-wide screen at density 3 with 30px padding
        // gives 60 + 60 = 120, so each cell is (1080 - 120) / 5 = 192px square.
        int margin = (int) (20 * mContext.getResources().getDisplayMetrics().density + 0.5f) + 2
                * mContext.getResources().getDimensionPixelSize(R.dimen.department_padding);
        int width = (screenWidth - margin) / 5;
        // AbsListView.LayoutParams is used because the view is placed inside an AbsListView-based
        // grid.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
        imageView.setLayoutParams(layoutParams);
    }

}
