/*
 * Renders Matter items in recycled list rows, each showing a topic, a last message or
 * unread-comment count, a time, an avatar, a name and an unread dot. getView inflates mater_item
 * only for a new row and caches a ViewHolder in its tag. On every call it then resets the text,
 * colour and visibility of each field, since a recycled row still shows the previous item. These
 * depend on whether the matter is a consultation, whether the user created it, its status code and
 * its read flags.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MatterAdapter extends BaseAdapter {
    private Context mContext;
    private List<Matter> mMatters;
    private LayoutInflater mInflater;
    private DisplayImageOptions mDisplayImageOptions;

    public MatterAdapter(Context mContext, List<Matter> mMatters) {
        super();
        this.mContext = mContext;
        this.mMatters = mMatters;
        this.mInflater = LayoutInflater.from(mContext);
        // Avatars are drawn with circle options and use avatar_doctor as the placeholder.
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(
                R.drawable.avatar_doctor);
    }

    public Matter getItem(int position) {
        return mMatters.get(position);
    }

    @Override
    public int getCount() {
        return mMatters.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mater_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Matter matter = mMatters.get(position);
        // For consultations, the message line is hidden unless there are unread comments, and it
        // then shows the formatted count. Other matters always show their last message.
        viewHolder.mNewMsgText.setVisibility((matter.isConsultation() && matter.getEmrCommentsUnreadCount() <= 0) ? View.GONE : View.VISIBLE);

        viewHolder.mNewMsgText.setText(matter.isConsultation() ? (matter.getEmrCommentsUnreadCount() > 0 ?
                String.format(mContext.getString(R.string.matter_new_message), String.valueOf(matter.getEmrCommentsUnreadCount())) : "") :
                matter.getLastMessage());

        // Non-consultation text is red when status is 1 and the user is not the creator, when
        // status is 3 and the user is the creator, or when status is -1. For example, a creator
        // with status 1 gets text_light. Consultation text is red only while unread comments
        // exist.
        boolean showRedText = !matter.isConsultation() && ((!matter.isCreator()
                && matter.getStatus() == 1) || (matter.isCreator()
                && matter.getStatus() == 3) || matter.getStatus() == -1);
        boolean consulationRed = matter.isConsultation() && matter.getEmrCommentsUnreadCount() > 0;
        viewHolder.mNewMsgText.setTextColor(mContext.getResources().getColorStateList(
                showRedText || consulationRed ? R.color.red : R.color.text_light));
        viewHolder.mTitleText.setText(!TextUtils.isEmpty(matter.getTopic()) ? matter.getTopic()
                : mContext.getString(R.string.matter_no_title));

        viewHolder.mTimeText.setText(matter.getMsgTime());
        // The dot is hidden for status -1, or for a read matter with no new message, unless a
        // consultation has unread comments. For example, a consultation with 2 unread comments and
        // status -1 still shows the dot. INVISIBLE rather than GONE keeps the row layout
        // unchanged.
        viewHolder.mUnreadSign.setVisibility(
                (matter.getStatus() == -1 || (matter.hasRead() && !matter.isNewMessage())) && !consulationRed ? View.INVISIBLE : View.VISIBLE);
        ImageLoaderHelper.getInstance().displayImage(matter.getAvatar(), viewHolder.mAvatarImage, mDisplayImageOptions);
        viewHolder.mNameText.setText(matter.getName());
        return convertView;
    }


    static class ViewHolder {
        @Bind(R.id.unread_sign)
        View mUnreadSign;
        @Bind(R.id.title)
        TextView mTitleText;
        @Bind(R.id.new_msg)
        TextView mNewMsgText;
        @Bind(R.id.time)
        TextView mTimeText;
        @Bind(R.id.avatar)
        ImageView mAvatarImage;
        @Bind(R.id.name)
        TextView mNameText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
