package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Date;
import java.util.List;

/**
 * One row per conversation: unread count, last message, its time, and the doctor whose Easemob
 * user name matches.
 */
public class ChatListAdapter extends BaseAdapter {

    private List<EMConversation> mEMConversation;
    private List<Doctor> mDoctors;
    private LayoutInflater mInflater;

    private Context mContext;

    private View.OnClickListener mOnClickListener;

    private View.OnLongClickListener mOnLongClickListener;

    private DisplayImageOptions mDisplayImageOptions;

    public ChatListAdapter(Context context, List<Doctor> doctors, List<EMConversation> emConversations, View.OnClickListener mOnClickListener, View.OnLongClickListener onLongClickListener) {
        this.mContext = context;
        this.mDoctors = doctors;
        this.mEMConversation = emConversations;
        this.mOnClickListener = mOnClickListener;
        this.mOnLongClickListener = onLongClickListener;
        mInflater = LayoutInflater.from(mContext);
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
    }

    @Override
    public EMConversation getItem(int i) {
        return mEMConversation.get(i);
    }

    @Override
    public int getCount() {
        return mEMConversation.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.chat_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        EMConversation conversation = mEMConversation.get(i);

        if (conversation.getUnreadMsgCount() > 0) {
            holder.mUnreadSign.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.mUnreadSign.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, so the row layout does not shift.
            holder.mUnreadSign.setVisibility(View.INVISIBLE);
        }

        // Empty conversations skip this block. Text, time, name and listeners keep their recycled
        // values.
        if (conversation.getMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();

            // Images show a placeholder. Any other type is assumed to carry a text body.
            if (lastMessage.getType() == EMMessage.Type.IMAGE) {
                holder.mMsgTxt.setText("[图片]");
            } else {
                TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
                holder.mMsgTxt.setText(txtBody.getMessage());
            }
            holder.mTimeText.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            if (mDoctors.size() > 0) {
                for (Doctor doctor : mDoctors) {
                    // getEmchatUserName must be non-null. If nothing matches, name, avatar and
                    // listeners stay unset; if several match, the last one wins.
                    if(doctor.getEmchatUserName().equals(conversation.getUserName())){
                        holder.mNameText.setText(doctor.getName());
                        ImageLoaderHelper.getInstance().displayImage(doctor.getAvatar(), holder.mAvatarImage, mDisplayImageOptions);
                        // The click listeners read the doctor back from this tag key.
                        holder.mChatLayout.setTag(R.id.add_doctor, doctor);
                        holder.mChatLayout.setOnClickListener(mOnClickListener);
                        holder.mChatLayout.setOnLongClickListener(mOnLongClickListener);
                    }
                }
            }
        }

        return view;
    }

    /**
     * Fields are filled by the generated ViewBinder, so they cannot be private.
     */
    static class ViewHolder {
        @Bind(R.id.chat_list_num) TextView mUnreadSign;
        @Bind(R.id.chat_message) TextView mMsgTxt;
        @Bind(R.id.chat_time) TextView mTimeText;
        @Bind(R.id.avatar) ImageView mAvatarImage;
        @Bind(R.id.chat_name) TextView mNameText;
        @Bind(R.id.ll_chat) LinearLayout mChatLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
