/*
 * Shows a list of DoctorMessage entries. Each row gives the sender's avatar, name, position and
 * department, the message content, an attached image or a description, and a formatted time.
 * getView reuses row views through a ViewHolder kept in the view tag, and on each call sets the
 * views from the message at that position.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.bean.DoctorMessage;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.TimeUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DoctorMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<DoctorMessage> mlist;
    private DisplayImageOptions mLoadingDisplayImageOptions;
    private DisplayImageOptions mAvatarDisplayImageOptions;

    public DoctorMessageAdapter(Context context, List<DoctorMessage> list) {
        mContext = context;
        mlist = list;
        mLoadingDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.insert_image);
        // Avatars use circle options built around the avatar_doctor drawable, and attached message
        // images use options built around insert_image.
        mAvatarDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        DoctorMessage doctorMessage = mlist.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.message_list_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The CDN base is read for every row and put in front of the image path below. The avatar
        // address is passed to the loader exactly as the message holds it.
        CdnInfo cdnInfo = SharedPreferencesManager.getInstance().getCdn();

        ImageLoaderHelper.getInstance().displayImage(doctorMessage.getFromAvatar(), vh.mDoctorAvatar, mAvatarDisplayImageOptions);
        vh.mDoctorName.setText(doctorMessage.getFromName());
        vh.mShowPosition.setText(doctorMessage.getFromPosition());
        vh.mShowDepart.setText(doctorMessage.getFromDepartment());
        // The divider line is shown only when a department is present.
        vh.mMdeiumLine.setVisibility(StringUtil.isNullOrEmpty(doctorMessage.getFromDepartment()) ? View.GONE : View.VISIBLE);
        // Type 1 shows the content text and hides mZanImg; type 2 shows mZanImg and hides the
        // text. Any other type leaves both views as the recycled row had them.
        if (doctorMessage.getMsgType() == 1) {
            vh.mZanImg.setVisibility(View.GONE);
            vh.mContent.setVisibility(View.VISIBLE);
            vh.mContent.setText(doctorMessage.getContent().getText());
        } else if (doctorMessage.getMsgType() == 2) {
            vh.mZanImg.setVisibility(View.VISIBLE);
            vh.mContent.setVisibility(View.GONE);

        }

        // A non-empty image path takes priority over the description. For example, img "x.jpg"
        // loads the CDN uri followed by "x.jpg" and hides mMsgContent, while an empty path hides
        // the image and shows getDesc instead.
        if (!StringUtil.isNullOrEmpty(doctorMessage.getImg())) {
            vh.mMsgImg.setVisibility(View.VISIBLE);
            vh.mMsgContent.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().displayImage(cdnInfo.getUri() + doctorMessage.getImg(), vh.mMsgImg, mLoadingDisplayImageOptions);
        } else {
            vh.mMsgImg.setVisibility(View.GONE);
            vh.mMsgContent.setVisibility(View.VISIBLE);
            vh.mMsgContent.setText(doctorMessage.getDesc());
        }

        // Long.valueOf turns createdAt into the Long that TimeUtility formats for display.
        vh.mTimeTv.setText(TimeUtility.getTimeFormatText(Long.valueOf(doctorMessage.getCreatedAt())));

        return convertView;
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, using the ids in the Bind
     * annotations.
     */
    class ViewHolder {
        @Bind(R.id.doctor_avatar)
        ImageView mDoctorAvatar;
        @Bind(R.id.doctor_name)
        TextView mDoctorName;
        @Bind(R.id.show_position)
        TextView mShowPosition;
        @Bind(R.id.show_depart)
        TextView mShowDepart;
        @Bind(R.id.zan_image)
        ImageView mZanImg;
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.time_tv)
        TextView mTimeTv;
        @Bind(R.id.message_detail_image)
        ImageView mMsgImg;
        @Bind(R.id.message_detail_content)
        TextView mMsgContent;
        @Bind(R.id.medium_line)
        TextView mMdeiumLine;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
