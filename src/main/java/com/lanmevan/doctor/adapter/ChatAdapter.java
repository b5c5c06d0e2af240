/*
 * Feeds a chat ListView with the messages of one Easemob conversation and drives their sending.
 * Callers ask for redraws through refresh, refreshSelectLast or refreshSeekTo, which post
 * what-codes to an internal Handler. The handler reloads mMessages from the conversation, calls
 * notifyDataSetChanged, and can then move the selection of the hosting ChatActivity's list.
 * getView sorts each message by direction and kind (plain text, EHR card, video link), inflates
 * the matching layout and fills a ViewHolder. Sent messages still in an unsent state are sent from
 * getView, and send callbacks return to the UI thread through updateSentView, which redraws the
 * list.
 */
package com.lanmevan.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.consultation.ChatActivity;
import com.lanmevan.doctor.ui.emr.AddOrShowEHRActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.ui.video.VideoViewActivity;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.ContextMenu;
import com.lanmevan.doctor.view.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The adapter is itself the long-click listener for plain text bubbles; see onLongClick.
 */
public class ChatAdapter extends BaseAdapter implements View.OnLongClickListener {

    /**
     * Message kinds kept in ViewType.msgType; together with the send direction they pick one of
     * six row layouts in createViewByMessageType.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_EHR = 1;
    private static final int TYPE_VIDEO = 2;
    /**
     * Values of the zlyType string attribute that turn a text message into a video link or an EHR
     * card; a text message without that attribute is plain text.
     */
    private static final String MSG_TYPE_VIDEO = "video";
    private static final String MSG_TYPE_EHR = "ehr";

    /**
     * Cast from the constructor argument, so the adapter must be built with an Activity; it
     * launches screens and runs UI-thread updates, and when it is a ChatActivity it also supplies
     * the ListView.
     */
    private Activity context;
    private LayoutInflater mInflater;

    /**
     * Conversation looked up by user name in the constructor; every handled refresh re-reads all
     * of its messages.
     */
    private EMConversation mEMConversation;

    /**
     * Only the first entry is used: it gives the name and avatar for every received message, and
     * an empty list sets neither.
     */
    private List<SimpleDoctor> Doctors;

    /**
     * Null until the first refresh is handled, so getCount reports 0 before then; afterwards it
     * holds the list returned by getAllMessages.
     */
    private List<EMMessage> mMessages;

    /**
     * Handed to the EHR screen when an EHR card is tapped.
     */
    private String consultationId;

    /**
     * Circular avatar options with the default doctor avatar drawable, shared by all rows.
     */
    private DisplayImageOptions mDisplayImageOptions;

    private Map<String, Timer> timers = new Hashtable<>();

    /**
     * What-codes for the handler below; each public refresh method posts one or two of them.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    /**
     * Builds the adapter without loading any messages; the list stays empty until one of the
     * refresh methods has been handled.
     */
    public ChatAdapter(Context context, String consultationId, String userName, List<SimpleDoctor> Doctors) {
        this.context = (Activity) context;
        this.consultationId = consultationId;
        this.mInflater = LayoutInflater.from(context);
        this.Doctors = Doctors;
        mEMConversation = EMChatManager.getInstance().getConversation(userName);
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the adapter. Messages are handled one at a time in posting order, which is what lets a
     * refresh land before a select or seek step.
     */
    Handler handler = new Handler() {
        private void refreshList() {
            // 获取所有行
            mMessages = mEMConversation.getAllMessages();
            // 从消息记录表中获取一个消息
            for (int i = 0; i < mMessages.size(); i++) {
                mEMConversation.getMessage(i);
            }

            notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // 刷新页面
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // Selection only happens when the host is a ChatActivity; with 5 messages it
                    // selects row 4, and with none it selects nothing.
                    if (context instanceof ChatActivity) {
                        ListView listView = ((ChatActivity) context).getListView();
                        if (mMessages.size() > 0) {
                            listView.setSelection(mMessages.size() - 1);
                        }
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    // Row index carried in arg1 by refreshSeekTo; it is passed to setSelection
                    // unchanged.
                    int position = message.arg1;
                    if (context instanceof ChatActivity) {
                        ListView listView = ((ChatActivity) context).getListView();
                        listView.setSelection(position);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新页面
     */
    public void refresh() {
        // Coalesces bursts: a refresh that is still queued will already read the latest messages
        // when it runs, so a second one is not posted.
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    /**
     * Posts a refresh and then a select-last. Because the handler takes them in order, the
     * selection uses the freshly loaded message count. Unlike refresh, it does not check for a
     * pending refresh.
     */
    public void refreshSelectLast() {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * Same pattern as refreshSelectLast, but the second step selects the given row; for example,
     * position 10 reloads the list and then selects row 10.
     */
    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    /**
     * Returns null instead of throwing when nothing is loaded or the position is at or past the
     * end; negative positions are not checked.
     */
    public EMMessage getItem(int position) {
        if (mMessages != null && position < mMessages.size()) {
            return mMessages.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Row classification made of direction plus message kind, built fresh on every call of
     * getItemViewType.
     */
    class ViewType {
        boolean isSend;
        int msgType;
    }

    /**
     * 获取消息类型
     * @param message
     * @return
     */
    public ViewType getItemViewType(EMMessage message) {
        // Returns null for a null message and for any non-text message; getView then renders an
        // empty placeholder View for that row.
        if (message == null)
            return null;

        ViewType viewType = null;
        // 文本消息类型
        if (message.getType() == EMMessage.Type.TXT) {
            viewType = new ViewType();
            viewType.isSend = (message.direct == EMMessage.Direct.SEND);
            // An absent zlyType means plain text. An unknown value matches neither case below and
            // keeps msgType at its default 0, TYPE_TEXT. Example: a sent message with zlyType
            // "ehr" yields isSend true and msgType TYPE_EHR.
            if (message.getStringAttribute("zlyType", null) == null) {
                viewType.msgType = TYPE_TEXT;
            } else {
                String msgType = message.getStringAttribute("zlyType", null);
                switch (msgType) {
                    case MSG_TYPE_EHR:
                        viewType.msgType = TYPE_EHR;
                        break;
                    case MSG_TYPE_VIDEO:
                        viewType.msgType = TYPE_VIDEO;
                        break;
                }
            }
        }
        return viewType;
    }

    /**
     * Picks one of six layouts by direction and kind; any kind other than EHR or video falls back
     * to the text layout. Views are inflated without a parent, so the layout root's own layout_
     * attributes are not applied.
     */
    private View createViewByMessageType(ViewType viewType) {
        View view = null;
        if (viewType.isSend) {
            switch (viewType.msgType) {
                case TYPE_EHR:
                    view = mInflater.inflate(R.layout.chat_ehr_sent, null);
                    break;
                case TYPE_VIDEO:
                    view = mInflater.inflate(R.layout.chat_video_sent, null);
                    break;
                default:
                    view = mInflater.inflate(R.layout.chat_text_sent, null);
                    break;
            }
        } else {
            switch (viewType.msgType) {
                case TYPE_EHR:
                    view = mInflater.inflate(R.layout.chat_ehr_recieved, null);
                    break;
                case TYPE_VIDEO:
                    view = mInflater.inflate(R.layout.chat_video_recieved, null);
                    break;
                default:
                    view = mInflater.inflate(R.layout.chat_text_recieved, null);
                    break;
            }
        }
        return view;
    }

    class ViewHolder {
        TextView mNameText;
        TextView mTimeText;
        ImageView mAvatarImage;
        TextView mPatientNameText;
        TextView mMessageText;
        LinearLayout mMsgView;
        TextView mVideoNameText;
        LinearLayout mVideoView;
        LinearLayout mEHRView;
        ImageView mMsgFailedImage;
        ProgressBar mSendingProgress;
        ViewType mViewType;
    }

    /**
     * Looks up only the views the chosen layout has. Sent layouts provide the failure icon and
     * progress bar, received ones the name, and the kind decides between the EHR, video or text
     * views. Fields that do not apply keep their previous values, and any lookup exception is
     * printed and swallowed.
     */
    private void initViewHolder(ViewHolder vh, View view, ViewType viewType) {
        try {
            if (view != null) {
                vh.mTimeText             = (TextView) view.findViewById(R.id.time);

                vh.mAvatarImage          = (ImageView) view.findViewById(R.id.avatar);

                if (viewType.isSend) {
                    vh.mMsgFailedImage      = (ImageView) view.findViewById(R.id.msg_failed);
                    vh.mSendingProgress     = (ProgressBar) view.findViewById(R.id.sending);
                } else {
                    vh.mNameText        = (TextView) view.findViewById(R.id.name);
                }
                switch (viewType.msgType) {
                    case TYPE_EHR:
                        vh.mEHRView = (LinearLayout) view.findViewById(R.id.ehr);
                        vh.mPatientNameText = (TextView) view.findViewById(R.id.patient_name);
                        break;
                    case TYPE_VIDEO:
                        vh.mVideoView = (LinearLayout) view.findViewById(R.id.video_layout);
                        vh.mVideoNameText = (TextView) view.findViewById(R.id.video_txt);
                        break;
                    default:
                        vh.mMsgView = (LinearLayout) view.findViewById(R.id.msg_view);
                        vh.mMessageText     = (TextView) view.findViewById(R.id.message);
                        break;
                }
                // Stored so getView can tell whether a recycled row still fits the next message.
                vh.mViewType = viewType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads mMessages directly; the list only asks for positions below getCount, which is 0
        // until mMessages is loaded.
        final EMMessage message = mMessages.get(position);

        ViewHolder holder = new ViewHolder();
        ViewType viewType = getItemViewType(message);
        // The placeholder carries no tag, so the tag check below makes it be replaced rather than
        // reused when it comes back as convertView.
        if (viewType == null) {
            return new View(context);
        }
        // A recycled row is reused only when it carries a holder whose stored ViewType equals the
        // new one. Otherwise a new layout is inflated, and the same holder object is filled again
        // and re-tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = createViewByMessageType(viewType);
            initViewHolder(holder, convertView, viewType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (!viewType.equals(holder.mViewType)) {
                convertView = createViewByMessageType(viewType);
                initViewHolder(holder, convertView, viewType);
                convertView.setTag(holder);
            }
        }

        setUserAvatar(message, holder.mAvatarImage);

        // 显示对方名字
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if(Doctors.size()!=0) {
                holder.mNameText.setText(Doctors.get(0).getName());
            }
        }
        // Fills content and send status before the time header is decided.
        handleMessage(message, holder, position);

        // The first row always shows its time. A later row hides it when DateUtils.isCloseEnough
        // judges it near the previous message's time, so a run of quick messages shows a single
        // header.
        if (position == 0) {
            holder.mTimeText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            holder.mTimeText.setVisibility(View.VISIBLE);
        } else {
            // 与上一条消息时间相近时不显示时间
            EMMessage prevMessage = getItem(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                holder.mTimeText.setVisibility(View.GONE);
            } else {
                holder.mTimeText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                holder.mTimeText.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 设置用户头像
     * @param message
     * @param avatarImage
     */
    private void setUserAvatar(EMMessage message, ImageView avatarImage) {
        // 如果是发送的消息，显示自己的头像
        if (message.direct == EMMessage.Direct.SEND) {
            // Sent messages show the current user's avatar. The SimpleInfo tag carries the profile
            // id and name for mOnAvatarClick.
            String imageUrl = UserManager.getCurrentUser().getAvatar();
            ImageLoaderHelper.getInstance().displayImage(imageUrl, avatarImage, mDisplayImageOptions);
            SimpleInfo simpleInfo = new SimpleInfo();
            simpleInfo.name = UserManager.getName();
            simpleInfo.profileId = UserManager.getUserId();
            avatarImage.setTag(simpleInfo);
            avatarImage.setOnClickListener(mOnAvatarClick);
        } else {
            // Received messages use the first doctor's avatar and profile; nothing is set when
            // Doctors is empty.
            if (Doctors.size() != 0) {
                SimpleDoctor doctor = Doctors.get(0);
                ImageLoaderHelper.getInstance().displayImage(doctor.getAvatar(), avatarImage, mDisplayImageOptions);
                SimpleInfo simpleInfo = new SimpleInfo();
                simpleInfo.name = doctor.getName();
                simpleInfo.profileId = doctor.getProfileId();
                avatarImage.setTag(simpleInfo);
                avatarImage.setOnClickListener(mOnAvatarClick);
            }
        }
    }

    /**
     * One click handler shared by all avatars. It reads the SimpleInfo tag set in setUserAvatar
     * and opens that profile's index screen; views without such a tag are ignored.
     */
    private View.OnClickListener mOnAvatarClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 点击头像跳转
            if (view.getTag() instanceof SimpleInfo) {
                SimpleInfo simpleInfo = (SimpleInfo) view.getTag();
                if (simpleInfo != null) {
                    context.startActivity(DoctorIndexActivity.getStartIntent(context, simpleInfo.profileId, simpleInfo.name));
                }
            }
        }
    };

    /**
     * Tag payload that links an avatar to the profile id and display name passed to
     * DoctorIndexActivity.
     */
    public class SimpleInfo {
        String profileId;
        String name;
    }

    /**
     * 文字信息
     *
     * @param message     消息
     * @param holder      ViewHolder
     * @param position    位置
     */
    private void handleMessage(final EMMessage message, final ViewHolder holder, final int position) {
        // The cast holds because getView only reaches here for TXT messages; getItemViewType
        // returns null for every other type.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        String msgType = message.getStringAttribute("zlyType", null);
        // Plain text: the bubble's tag stores the row position, which onLongClick reads to open
        // the context menu for that message.
        if ( msgType == null) {

            // 设置内容
            holder.mMessageText.setText(txtBody.getMessage());

            // 处理长按
            holder.mMsgView.setTag(position);
            holder.mMsgView.setOnLongClickListener(ChatAdapter.this);
        } else {
            // 处理其他类型信息
            switch (msgType) {
                case MSG_TYPE_EHR:
                    // Opens the EHR screen for this consultation with the ehrId attribute, which
                    // is null when the attribute is absent.
                    holder.mEHRView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = message.getStringAttribute("ehrId", null);
                            context.startActivity(AddOrShowEHRActivity.getStartIntent(context, consultationId, id));

                        }
                    });
                    break;
                case MSG_TYPE_VIDEO:
                    holder.mVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Uri uri = Uri.parse(message.getStringAttribute("url"));
                                Log.d("video", uri.toString());    //视频路径
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "video/*");
                                PackageManager packageManager = context.getPackageManager();
                                if (intent.resolveActivity(packageManager) != null) {
                                    context.startActivity(intent);
                                } else {
                                    context.startActivity(VideoViewActivity.getStartIntent(context, message.getStringAttribute("url")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
            }
        }
        // Only sent rows have the failure icon and progress bar, so the status handling is limited
        // to them.
        if (message.direct == EMMessage.Direct.SEND) {
            holder.mMsgFailedImage.setTag(message);
            // Tapping the failure icon explains the error: codes -2001 and -2000 only show a
            // toast, and any other code offers to resend.
            holder.mMsgFailedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 显示原因
                    switch (message.getError()) {
                        case -2001:
                            ToastUtil.showToast(context, R.string.chat_error_invalid_content);
                            break;
                        case -2000:
                            ToastUtil.showToast(context, R.string.chat_error_not_in_the_group);
                            break;
                        default:
                            showRetryDialog(message, holder);
                            break;
                    }
                }
            });

            // SUCCESS hides both indicators, FAIL shows the failure icon, and INPROGRESS shows the
            // progress bar. Any other status starts the send from here, so drawing such a row
            // triggers its sending.
            switch (message.status) {
                case SUCCESS:
                    holder.mSendingProgress.setVisibility(View.GONE);
                    holder.mMsgFailedImage.setVisibility(View.GONE);
                    break;
                case FAIL:
                    holder.mSendingProgress.setVisibility(View.GONE);
                    holder.mMsgFailedImage.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.mSendingProgress.setVisibility(View.VISIBLE);
                    holder.mMsgFailedImage.setVisibility(View.GONE);
                    break;
                default:
                    sendMsgInBackground(message, holder);
            }
        }
    }

    /**
     * Confirming resends the message through sendMsgInBackground; cancelling just closes the
     * dialog. Exceptions from building or showing the dialog are printed and ignored.
     */
    private void showRetryDialog(final EMMessage message, final ViewHolder holder) {
        try {
            new CustomDialog(context)
                    .setTitle(R.string.chat_error_retry_title)
                    .setMessage(R.string.chat_error_retry_content)
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendMsgInBackground(message, holder);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the in-progress state at once, then hands the message to the Easemob chat manager.
     * Success and error both end in updateSentView, which reads the final status from the message
     * itself.
     */
    public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
        // 发送前将原有异常提示取消
        holder.mMsgFailedImage.setVisibility(View.GONE);
        // 发送过程显示进度条
        holder.mSendingProgress.setVisibility(View.VISIBLE);

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            public void onSuccess() {
                updateSentView(message);
            }

            public void onError(int code, String error) {
                updateSentView(message);
            }

            // Progress updates are ignored; the bar stays visible until the send ends and the list
            // is redrawn.
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Posts to the UI thread because it touches views and the adapter from send callbacks. On
     * success the host ChatActivity is given the message as its last message; on failure a toast
     * matches the error code. notifyDataSetChanged then redraws the rows, so the status switch in
     * handleMessage updates the indicators.
     */
    private void updateSentView(final EMMessage message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (message.status == EMMessage.Status.SUCCESS) {
                    ((ChatActivity) context).setLastMessage(message);
                } else if (message.status == EMMessage.Status.FAIL) {
                    switch (message.getError()) {
                        case -2001:
                            ToastUtil.showToast(context, R.string.chat_error_invalid_content);
                            break;
                        case -2000:
                            ToastUtil.showToast(context, R.string.chat_error_not_in_the_group);
                            break;
                        default:
                            ToastUtil.showToast(context, R.string.chat_error_send_failed);
                            break;
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The tag is the row position set on text bubbles. It opens ContextMenu for result with
     * request code 9, passing the position and the TXT type ordinal, and consumes the long click;
     * a tag of -1 leaves the click unconsumed.
     */
    public boolean onLongClick(View v) {
        boolean consumed;
        int position = (Integer) v.getTag();
        if (position != -1) {
            ((Activity) context).startActivityForResult((new Intent(context, ContextMenu.class)).putExtra("position", position)
                            .putExtra("type", EMMessage.Type.TXT.ordinal())
                    , 9);
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }
}
