/*
 * Banner pager in which each Commercial gets an inflated main_viewpager page. Its ImageView shows
 * the commercial image and, when tapped, opens the link in WebViewActivity. Pages are built ahead
 * of time, both in the constructor and again in notifyDataSetChanged, and each page stores its
 * ImageView as its tag. After a rebuild, getItemPosition returns POSITION_NONE once per item,
 * which makes ViewPager drop and re-create pages that still hold old views.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Commercial;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> mViews = new ArrayList<View>();
    private List<Commercial> mCommercials;
    /**
     * Countdown set by notifyDataSetChanged; each getItemPosition call uses up one unit of it.
     */
    private int mChildCount = 0;
    private LayoutInflater mInflater;
    private DisplayImageOptions mDisplayImageOptions;

    public MainPagerAdapter(Context context, List<Commercial> commercials) {
        this.mContext = context;
        this.mCommercials = commercials;
        mInflater = LayoutInflater.from(mContext);
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.banner_empty);

        for (int i = 0; i < mCommercials.size(); i++) {
            View view = mInflater.inflate(R.layout.main_viewpager, null);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            view.setTag(iv);
            mViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return mCommercials == null ? 0 : mCommercials.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The page's tag is the ImageView found at inflate time. The ImageView's own tag is then
        // set to the position for the click listener.
        ImageView imageView = (ImageView) view.getTag();
        imageView.setTag(position);
        if (mCommercials.size() > position) {
            imageView.setOnClickListener(mOnclickListener);
        }
        ImageLoaderHelper.getInstance().displayImage(mCommercials.get(position).getCommercialImg(), imageView, mDisplayImageOptions);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // For example, with 3 commercials, the first 3 calls after notifyDataSetChanged return
        // POSITION_NONE, so those pages are destroyed and instantiated from the new mViews. Later
        // calls fall back to the default POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    //数据改变后掉用此方法更新广告集
    @Override
    public void notifyDataSetChanged() {
        // Pages are rebuilt before super.notifyDataSetChanged so that pages re-instantiated during
        // that call find the new views. mChildCount takes the new count first, for the same
        // reason.
        mViews.clear();
        for (int i = 0; i < mCommercials.size(); i++) {
            View view = mInflater.inflate(R.layout.main_viewpager, null);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            view.setTag(iv);
            mViews.add(view);
        }
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    //让每个item点击都有效，并且每次都传递一个position
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in instantiateItem. Null entries, empty links
            // and links not starting with http are ignored on tap.
            int pos = (int) v.getTag();
            Commercial commercial = mCommercials.get(pos);
            if(commercial != null){
                if(!TextUtils.isEmpty(commercial.getCommercialLink()) && commercial.getCommercialLink().startsWith("http")){
                    Intent intent = WebViewActivity.getStartIntent(mContext,commercial.getCommercialName(), commercial.getCommercialLink(),true,true);
                    mContext.startActivity(intent);
                }
            }
        }
    };


}
