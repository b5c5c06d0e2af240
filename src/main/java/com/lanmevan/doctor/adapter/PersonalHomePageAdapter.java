/*
 * Feeds a list of DoctorCircle posts to a list view, drawing each one as a text row, an image row
 * or a shared-case row. getItemViewType picks the kind for a position. getView inflates or reuses
 * a row whose tag holds the matching holder, then setHolderContent, setHolderImage or
 * setHolderShare fills it, and each of these calls publicTime for the date header. On one's own
 * page, position 0 is drawn as an image row showing a publish button. Every row's clickable root
 * gets the one listener passed in, plus the position and the DoctorCircle as tags, so the listener
 * can tell rows apart.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.bean.DoctorCirEmr;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.bean.TimeBean;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.TimeUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PersonalHomePageAdapter extends BaseAdapter {

    private Context mContext;
    private List<DoctorCircle> mlist;
    private View.OnClickListener mOnClickListener;
    /**
     * When true, position 0 is reserved for the publish entry, and getView may switch off the date
     * header of the item at index 1.
     */
    private boolean isMyself;///是否自己的主页

    /**
     * View-type codes returned by getItemViewType; they must stay within 0 to VIEW_COUNT - 1,
     * since VIEW_COUNT is reported as the number of types.
     */
    public final int TYPE_CONTENT = 0;
    public static final int TYPE_IMAGE = 1;
    public final int TYPE_SHARE = 2;
    public final int VIEW_COUNT = 3;

    private static final int DOCTOR_MSG = 1;
    private static final int DOCTOR_SHARE = 2;

    //加载图片
    private DisplayImageOptions mLoadingDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.insert_image);
    /**
     * Display options built around R.drawable.icon, used only for case icons loaded from a URL.
     */
    private DisplayImageOptions mShareDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.icon);
    /**
     * Read once when the adapter is built. Every post image URL is its getUri() followed by the
     * image path, so a later change in stored settings is not seen by this adapter.
     */
    CdnInfo cdn = SharedPreferencesManager.getInstance().getCdn();

    /**
     * Keeps the caller's list itself rather than a copy, and getView writes to its item at index
     * 1, so changes show on both sides.
     */
    public PersonalHomePageAdapter(Context context, List<DoctorCircle> list, boolean isMyself, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mlist = list;
        this.isMyself = isMyself;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mlist.size();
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
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order. On one's own page, position 0 is always TYPE_IMAGE. Otherwise a
        // post whose getType() equals 2 is TYPE_SHARE. Otherwise a post with no images is
        // TYPE_CONTENT and one with images is TYPE_IMAGE. For example, on someone else's page a
        // type-1 post with three images is TYPE_IMAGE, and one with an empty image list is
        // TYPE_CONTENT.
        return isMyself && position == 0 ? TYPE_IMAGE :
                (mlist.get(position).getType() == 2) ? TYPE_SHARE :
                        (mlist.get(position).getImgs() == null || mlist.get(position).getImgs().size() == 0) ? TYPE_CONTENT : TYPE_IMAGE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolderContent viewHolderContent = null;
        ViewHolderImage viewHolderImage = null;
        ViewHolderShare viewHolderShare = null;

        int type = getItemViewType(position);

        // A fresh row is inflated for each kind and its holder stored as the tag. The reuse branch
        // below reads that tag back, relying on the list handing back only rows of the same view
        // type.
        if (convertView == null) {
            switch (type) {
                case TYPE_CONTENT:
                    convertView = View.inflate(mContext, R.layout.personal_home_content, null);
                    viewHolderContent = new ViewHolderContent(convertView);
                    convertView.setTag(viewHolderContent);
                    break;

                case TYPE_IMAGE:
                    convertView = View.inflate(mContext, R.layout.personal_home_image, null);
                    viewHolderImage = new ViewHolderImage(convertView);
                    convertView.setTag(viewHolderImage);
                    break;

                case TYPE_SHARE:
                    convertView = View.inflate(mContext, R.layout.personal_home_share, null);
                    viewHolderShare = new ViewHolderShare(convertView);
                    convertView.setTag(viewHolderShare);
                    break;

                default:
                    break;
            }
        } else {

            switch (type) {
                case TYPE_CONTENT:
                    viewHolderContent = (ViewHolderContent) convertView.getTag();
                    break;

                case TYPE_IMAGE:
                    viewHolderImage = (ViewHolderImage) convertView.getTag();
                    break;

                case TYPE_SHARE:
                    viewHolderShare = (ViewHolderShare) convertView.getTag();
                    break;

                default:
                    break;
            }
        }

        //是否显示时间
        if (mlist.size() > 1 && isMyself && mlist.get(1).isDayGroup()) {
            // On one's own page, when the item at index 1 carries a day header and
            // TimeUtility.isEqualsTime accepts its creation time, the header flag is cleared in
            // the shared item, so it stays off for later redraws. This check runs on every getView
            // call, before any row is filled.
            if (TimeUtility.isEqualsTime(mlist.get(1).getCreatedAt())) {
                mlist.get(1).setDayGroup(false);
            }
        }

        final DoctorCircle doctorCircle = mlist.get(position);

        switch (type) {
            case TYPE_CONTENT:
                setHolderContent(viewHolderContent, position, doctorCircle);
                break;

            case TYPE_IMAGE:
                setHolderImage(viewHolderImage, position, doctorCircle);
                break;

            case TYPE_SHARE:
                setHolderShare(viewHolderShare, position, doctorCircle);
                break;

            default:
                break;
        }

        return convertView;
    }


    /*************** 设置纯文本接口 *******************************/

    private void setHolderContent(ViewHolderContent viewHolderContent, int position, DoctorCircle doctorCircle) {
        //创建时间
        publicTime(doctorCircle, viewHolderContent.mContentTimeTv, viewHolderContent.mContentMonthTv);
        // The date header shows only for items flagged isDayGroup; publicTime fills its texts
        // either way.
        viewHolderContent.mTimeLayout.setVisibility(doctorCircle.isDayGroup() ? View.VISIBLE : View.GONE);

        //内容
        viewHolderContent.mContent.setText(doctorCircle.getContent());

        // Tags are rewritten on every bind, so when a row is reused the listener reads the
        // position and post it now shows, not the earlier ones.
        viewHolderContent.mContentLayout.setOnClickListener(mOnClickListener);
        viewHolderContent.mContentLayout.setTag(R.id.position, position);
        viewHolderContent.mContentLayout.setTag(R.id.message, doctorCircle);
    }

    /**
     * Holds the bound widgets of a text row. The constructor binds them at once, so a holder must
     * be built from a view inflated from personal_home_content.
     */
    class ViewHolderContent {
        @Bind(R.id.content_day)
        TextView mContentTimeTv;///日期
        @Bind(R.id.content_month)
        TextView mContentMonthTv;///几月

        @Bind(R.id.content)
        TextView mContent;///内容

        @Bind(R.id.time_layout)
        RelativeLayout mTimeLayout;///时间
        @Bind(R.id.content_layout)
        RelativeLayout mContentLayout;///布局

        public ViewHolderContent(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /*************** 设置图片接口 *******************************/

    private void setHolderImage(ViewHolderImage viewHolderImage, int position, DoctorCircle doctorCircle) {
        //创建时间
        publicTime(doctorCircle, viewHolderImage.mContentTimeTv, viewHolderImage.mContentMonthTv);

        //照片下方的内容
        if (!StringUtil.isNullOrEmpty(doctorCircle.getContent())) {
            viewHolderImage.mImageContent.setVisibility(View.VISIBLE);
            viewHolderImage.mImageContent.setText(doctorCircle.getContent());
        } else {
            viewHolderImage.mImageContent.setVisibility(View.GONE);
        }

        //图片张数
        if (doctorCircle.getImgs() == null || doctorCircle.getImgs().size() <= 1) {
            // The counter appears only for two or more images; for three images the format string
            // receives "3".
            viewHolderImage.mImageCount.setVisibility(View.GONE);
        } else {
            viewHolderImage.mImageCount.setVisibility(View.VISIBLE);
            viewHolderImage.mImageCount.setText(String.format(mContext.getString(R.string.personal_page_image_count), String.valueOf(doctorCircle.getImgs().size())));
        }

        //图片
        if (isMyself) {
            // Position 0 on one's own page shows the publish button drawable and never loads a
            // URL.
            if (position == 0) {
                viewHolderImage.mImageIv.setImageResource(R.drawable.my_btn_publish);
            } else {
                //加载第一张图片
                String imgUrl = cdn.getUri() + doctorCircle.getImgs().get(0);
                // Only the first image is loaded. getItemViewType sends here only posts with at
                // least one image, apart from position 0 on one's own page, so get(0) has an
                // element.
                ImageLoaderHelper.getInstance().displayImage(imgUrl, viewHolderImage.mImageIv, mLoadingDisplayImageOptions);
            }
        } else {
            String imgUrl = cdn.getUri() + doctorCircle.getImgs().get(0);
            ImageLoaderHelper.getInstance().displayImage(imgUrl, viewHolderImage.mImageIv, mLoadingDisplayImageOptions);
        }

        viewHolderImage.mTimeLayout.setVisibility(doctorCircle.isDayGroup() ? View.VISIBLE : View.GONE);

        viewHolderImage.mImageLayout.setOnClickListener(mOnClickListener);
        viewHolderImage.mImageLayout.setTag(R.id.position, position);
        viewHolderImage.mImageLayout.setTag(R.id.message, doctorCircle);
    }

    class ViewHolderImage {
        @Bind(R.id.content_day)
        TextView mContentTimeTv;///日期
        @Bind(R.id.content_month)
        TextView mContentMonthTv;///几月

        @Bind(R.id.image_content)
        TextView mImageContent;///图形下方的内容
        @Bind(R.id.personal_image)
        ImageView mImageIv;///图片(第一张)
        @Bind(R.id.image_count)
        TextView mImageCount;///多张图片显示数字

        @Bind(R.id.time_layout)
        RelativeLayout mTimeLayout;///时间
        @Bind(R.id.image_layout)
        RelativeLayout mImageLayout;///布局


        public ViewHolderImage(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /*************** 设置病例接口 *******************************/

    private void setHolderShare(ViewHolderShare viewHolderShare, int position, DoctorCircle doctorCircle) {
        //创建时间
        publicTime(doctorCircle, viewHolderShare.mContentTimeTv, viewHolderShare.mContentMonthTv);
        viewHolderShare.mTimeLayout.setVisibility(doctorCircle.isDayGroup() ? View.VISIBLE : View.GONE);

        // With a null getEmr() the title and description are cleared and the bundled share icon
        // is shown.
        if (doctorCircle.getEmr() != null) {
            DoctorCirEmr doctorCirEmr = doctorCircle.getEmr();

            //标题
            viewHolderShare.mEmrTitle.setText(doctorCirEmr.getEmrTitle());

            //描述
            viewHolderShare.mEmrContent.setText(doctorCirEmr.getEmrDesc());

            //图标
            if (!StringUtil.isNullOrEmpty(doctorCirEmr.getEmrIcon())) {
                // A non-empty icon string is loaded as a full URL, without the cdn prefix used for
                // post images; an empty one falls back to share_icon.
                ImageLoaderHelper.getInstance().displayImage(doctorCirEmr.getEmrIcon(), viewHolderShare.mEmrIcon, mShareDisplayImageOptions);
            } else {
                viewHolderShare.mEmrIcon.setImageResource(R.drawable.share_icon);
            }
        } else {
            viewHolderShare.mEmrTitle.setText("");
            viewHolderShare.mEmrContent.setText("");
            viewHolderShare.mEmrIcon.setImageResource(R.drawable.share_icon);
        }

        viewHolderShare.mShareLayout.setOnClickListener(mOnClickListener);
        viewHolderShare.mShareLayout.setTag(R.id.position, position);
        viewHolderShare.mShareLayout.setTag(R.id.message, doctorCircle);
    }

    class ViewHolderShare {
        @Bind(R.id.content_day)
        TextView mContentTimeTv;///日期
        @Bind(R.id.content_month)
        TextView mContentMonthTv;///几月


        @Bind(R.id.emr_icon)
        ImageView mEmrIcon;///emr图标
        @Bind(R.id.emr_title)
        TextView mEmrTitle;///emr标题
        @Bind(R.id.emr_content)
        TextView mEmrContent;///emr描述

        @Bind(R.id.time_layout)
        RelativeLayout mTimeLayout;///时间
        @Bind(R.id.share_layout)
        LinearLayout mShareLayout;///布局

        public ViewHolderShare(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /***
     * 公共时间
     */
    public void publicTime(DoctorCircle bean, TextView mCreateTimeDay, TextView mCreateTime) {
        // Both the post time and the current time are split by TimeUtility into year, month and
        // day strings, and only those parts are compared.
        TimeBean timeBean = TimeUtility.timeToTimeBean(bean.getCreatedAt());
        long currentTime = System.currentTimeMillis();
        TimeBean currentTimeBean = TimeUtility.timeToTimeBean(currentTime);

        // A failed conversion of the current time stops with a RuntimeException instead of drawing
        // a label.
        if (currentTimeBean == null) {
            throw new RuntimeException("获取当前时间失败");
        }

        // Same year and month with a day difference of 0 gives "今天", and a difference of 1 gives
        // "昨天". Anything else shows the day number and the month. Years and months are compared as
        // strings, days as integers. A post on the 31st seen on the 1st of the next month falls to
        // the last branch.
        if (currentTimeBean.getYear().equals(timeBean.getYear())
                && currentTimeBean.getMonth().equals(timeBean.getMonth())
                && (Integer.parseInt(currentTimeBean.getDay()) - Integer.parseInt(timeBean.getDay()) == 0)) {
            mCreateTimeDay.setVisibility(View.VISIBLE);
            mCreateTime.setVisibility(View.GONE);

            mCreateTimeDay.setText("今天");
        } else if (currentTimeBean.getYear().equals(timeBean.getYear())
                && currentTimeBean.getMonth().equals(timeBean.getMonth())
                && (Integer.parseInt(currentTimeBean.getDay()) - Integer.parseInt(timeBean.getDay()) == 1)) {
            mCreateTimeDay.setVisibility(View.VISIBLE);
            mCreateTime.setVisibility(View.GONE);

            mCreateTimeDay.setText("昨天");
        } else {
            mCreateTimeDay.setVisibility(View.VISIBLE);
            mCreateTime.setVisibility(View.VISIBLE);

            // For a post on day 7 of month 3, the month view reads "3月" and the day view reads
            // "7", both exactly as TimeUtility formats them.
            mCreateTime.setText(timeBean.getMonth() + "月");
            mCreateTimeDay.setText(timeBean.getDay());
        }
    }
}
