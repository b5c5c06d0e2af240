/*
 * Feeds a grid of image thumbnails from a list of path strings, showing each one from a local
 * file, from a full http address, or from a relative path joined to the CDN base. In addable mode
 * an extra tile with the add-button options follows the images, until the list holds nine.
 * getCount decides how many positions exist, and getView compares each position with the list size
 * to choose between an image and the add tile.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.util.FileUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DocCirImgsAdapter extends BaseAdapter {


    private Context context;
    private List<String> mlist;
    private DisplayImageOptions mLoadingDisplayImageOptions;
    private DisplayImageOptions mAddImageDisplayImageOptions;
    private CdnInfo cdn;
    private boolean mIsAddable;

    public DocCirImgsAdapter(Context context, List<String> list, boolean isAddable) {
        this.context = context;
        mLoadingDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.insert_image);
        mAddImageDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.release_btn_add);
        mlist = list;
        cdn = SharedPreferencesManager.getInstance().getCdn();
        this.mIsAddable = isAddable;
    }

    @Override
    public int getCount() {
        if (mIsAddable) {
            // Caps the count at nine. With 3 images it returns 4 (three images plus the add tile);
            // with 8 it returns 9, the add tile being position 8; with 9 or more it returns 9, so
            // the add tile is gone and only the first nine images show.
            return mlist.size() > 8 ? 9 : mlist.size() + 1;
        } else {
            return mlist.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Recycled rows carry their Holder in the view tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_doc_imgs, null);
            holder = new Holder();
            holder.mIv = (ImageView) convertView.findViewById(R.id.case_pic);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (mIsAddable) {
            // Positions below the list size are images. The single position after them is the add
            // tile, loaded with an empty address so what appears depends on
            // mAddImageDisplayImageOptions.
            if (position < mlist.size()) {//正常的item
                displayImage(mlist.get(position), holder.mIv);
            } else {//最后一个item
                ImageLoaderHelper.getInstance().displayImage("", holder.mIv, mAddImageDisplayImageOptions);
            }
        } else {
            displayImage(mlist.get(position), holder.mIv);
        }
        return convertView;
    }

    private void displayImage(String uri, ImageView iv) {
        // The order of checks matters. A path that exists as a local file wins, then a string
        // starting with http is loaded unchanged, and anything else, e.g. "a/b.jpg", becomes the
        // CDN uri followed by "a/b.jpg".
        if (FileUtils.isExist(uri)) {
            ImageLoaderHelper.getInstance().displayImage(ImageLoaderHelper.getFileUri(uri), iv, mLoadingDisplayImageOptions);
        }
        //若不是file，看其是否带http，若不带http拼CDN
        else if (uri.startsWith("http")) {
            ImageLoaderHelper.getInstance().displayImage(uri, iv, mLoadingDisplayImageOptions);
        } else {
            CdnInfo cdn = SharedPreferencesManager.getInstance().getCdn();
            String fileUri = cdn.getUri() + uri;
            ImageLoaderHelper.getInstance().displayImage(fileUri, iv, mLoadingDisplayImageOptions);
        }
    }

    class Holder {
        ImageView mIv;
    }
}
