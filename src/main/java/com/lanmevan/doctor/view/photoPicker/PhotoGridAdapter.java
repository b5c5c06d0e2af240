/*
 * Supplies a grid of ImageBeans, one cell per bean. getView reuses cells through a ViewHolder
 * stored as the view's tag, sizes each image to a third of the screen width, asks the shared
 * ImageLoader to load the bean's file path, and shows the selection state with a button drawable
 * and a tint. Taps on the image or the button are passed by position to the OnItemClick callback.
 * The adapter never changes the list itself.
 */
package com.lanmevan.doctor.view.photoPicker;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.view.photoPicker.imageloader.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list are seen on the next getCount or
     * getView.
     */
    private List<ImageBean> mImageBeans;
    private OnItemClick mOnItemClick;

    public PhotoGridAdapter(Context context, List<ImageBean> imageBeans,
                               OnItemClick onItemClick){
        mContext = context;
        mImageBeans = imageBeans;
        mOnItemClick = onItemClick;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mImageBeans.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return mImageBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled cell already carries its ViewHolder as the tag, so the ButterKnife lookup
        // runs only when a new cell is inflated.
        if(convertView == null){
            // With a null parent the layout root's own layout params are not applied, which is one
            // reason initIeStyle sets the image size in code.
            convertView = mInflater.inflate(R.layout.grid_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageBean imageBean = mImageBeans.get(position);
        String itemPath = imageBean.getAbsolutePath();
        // The size is reset on every bind, recycled cells included, before the image load is
        // requested.
        initIeStyle(viewHolder.mImageView);
        // A recycled view gets a new request with this position's path, so it is pointed at the
        // new cell's image.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                itemPath, viewHolder.mImageView);

        // Both branches set the drawable and the filter, because a recycled view would otherwise
        // keep the previous cell's selected look.
        if (imageBean.isSelected()){
            viewHolder.mSelectBtn.setImageResource(R.drawable.picture_selected);
            viewHolder.mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
        else{
            viewHolder.mSelectBtn.setImageResource(R.drawable
                    .picture_unselected);
            viewHolder.mImageView.setColorFilter(null);
        }

        // position is final so each listener captures it; new listeners are set on every bind so a
        // reused view reports its current position.
        if (mOnItemClick != null){
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClick.clickImageView(position);
                }

            });

            viewHolder.mSelectBtn.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                     mOnItemClick.clickSelectBtn(position);
                }
            });
        }
        return convertView;
    }

    // Three square cells per row, leaving room for two gaps of R.dimen.radius.
    private void initIeStyle(ImageView imageView) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.radius);
        // Example: a width of 1080 px and a radius of 10 px give (1080 - 20) / 3 = 353 px; integer
        // division drops the remainder.
        int mImageItemWidth = (widthPixels - 2 * radius) / 3;
        // The params type has to match the ImageView's parent in grid_item, which is expected to
        // be a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImageItemWidth, mImageItemWidth);
        imageView.setLayoutParams(lp);
    }

    /**
     * Both callbacks get the adapter position; the implementer maps it to a bean, for example
     * through getItem.
     */
    public interface OnItemClick{
        public void clickSelectBtn(int position);
        public void clickImageView(int position);
    }

    /**
     * The fields are not private so that the binder class can assign them.
     */
    static class ViewHolder{
        @Bind(R.id.id_item_select) ImageView mSelectBtn;
        @Bind(R.id.id_item_image) ImageView mImageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
