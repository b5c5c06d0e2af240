/*
 * Shows a single-selection list of department templates, each row giving the zlyDeptName text and
 * the zlyDeptIcon image loaded through the CDN. One selected position is kept in
 * mSelectedPosition. The setSelectedItem overloads change it and refresh the list, and getView
 * paints the selected row with a white background and a full-color icon and every other row with a
 * grey-scaled icon on the activity background. getSelectedRegion returns the template at the
 * selected position.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.EmrGrpTemplates;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class EmrOneAdapter extends BaseAdapter {

    private List<EmrGrpTemplates> mEmrGrpTemplates;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts at 0, so the first row counts as selected before any call. Nothing here keeps it
     * within the list size, so callers must pass a valid index.
     */
    private int mSelectedPosition = 0;
    private DisplayImageOptions mDisplayImageOptions;

    public EmrOneAdapter(Context context, List<EmrGrpTemplates> emrGrpTemplates) {
        mContext = context;
        mEmrGrpTemplates = emrGrpTemplates;
        mInflater = LayoutInflater.from(context);
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.pictures_no);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (mEmrGrpTemplates == null) ? 0 : mEmrGrpTemplates.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmrGrpTemplates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null)//复用convertView
        {
            convertView = mInflater.inflate(R.layout.emr_one_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EmrGrpTemplates emrGrpTemplates = mEmrGrpTemplates.get(position);

        holder.mEmrTv.setText(emrGrpTemplates.getZlyDeptName());
        // setSelected lets state-dependent drawables in the layout react. The background and the
        // icon filter are also set in both branches, so a recycled row never keeps the look of its
        // previous selection state.
        holder.mEmrOneLayout.setSelected(position == mSelectedPosition);
        if (position == mSelectedPosition) {
            holder.mEmrOneLayout.setBackgroundResource(R.color.white);
            changeImageColor(holder.mEmrImage, true);
        } else {
            holder.mEmrOneLayout.setBackgroundResource(R.color.activity_background);
            changeImageColor(holder.mEmrImage, false);
        }
            // addCDN turns the icon path into an address the loader can fetch. The color filter
            // set above stays on the ImageView while the image loads into it.
            ImageLoaderHelper.getInstance().displayImage(ImageLoaderHelper.addCDN(emrGrpTemplates.getZlyDeptIcon()),
                    holder.mEmrImage, mDisplayImageOptions);
        return convertView;
    }

    /**
     * 设置被选中的item项
     */
    public void setSelectedItem(int position) {
        // notifyDataSetChanged makes the list call getView again, so the old and new selected rows
        // repaint.
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 设置被选中的项
     */
    public void setSelectedItem(String zlyDeptId) {
        if (mEmrGrpTemplates != null) {
            // Falls back to index 0 when no template has this id, so an unknown id selects the
            // first row. zlyDeptId must be non-null because equals is called on it. For example,
            // with ids [a, b, c] and "b", the selection becomes 1. A null list leaves the
            // selection unchanged.
            int selectedIndex = 0;
            for (EmrGrpTemplates emrGrpTemplates : mEmrGrpTemplates) {
                if (zlyDeptId.equals(emrGrpTemplates.getZlyDeptId())) {
                    selectedIndex = mEmrGrpTemplates.indexOf(emrGrpTemplates);
                    break;
                }
            }
            mSelectedPosition = selectedIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * 得到被选中的科室模板信息
     */
    public EmrGrpTemplates getSelectedRegion() {
        // Returns null for a null or empty list; otherwise returns the template at the stored
        // position, which must lie inside the list.
        if (mEmrGrpTemplates != null && mEmrGrpTemplates.size() > 0) {
            return mEmrGrpTemplates.get(mSelectedPosition);
        }
        return null;
    }

    /**
     * 得到被选中的索引项
     */
    public int getSelectedItem() {
        return mSelectedPosition;
    }

    /**
     * 改变ImageView颜色
     * @param imgeView ImageView
     * @param isFullColor boolean
     */
    public void changeImageColor(ImageView imgeView, boolean isFullColor){
        ColorMatrix matrix = new ColorMatrix();
        if(!isFullColor)
        {
            // Saturation 0 turns the icon grey, while reset gives the identity matrix, which
            // leaves the colors as they are.
            matrix.setSaturation(0);
        } else
        {
            matrix.reset();
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        imgeView.setColorFilter(filter);
    }

    class ViewHolder {
        @Bind(R.id.emr_tv) TextView mEmrTv;
        @Bind(R.id.emr_img) ImageView mEmrImage;
        @Bind(R.id.emr_one_layout) LinearLayout mEmrOneLayout;

        public ViewHolder(View v){
            ButterKnife.bind(this, v);
        }
    }
}
