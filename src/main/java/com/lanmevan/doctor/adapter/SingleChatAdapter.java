/*
 * Backs a chat ListView with the messages of one Easemob conversation with a given doctor, picking
 * one of eight row layouts from each message's type, direction and "zlyType" attribute. Refresh
 * requests go through an internal Handler, which reloads the message list from the conversation,
 * calls notifyDataSetChanged and can then move the list selection, so a reload is always queued
 * before any scroll. getView fills a ViewHolder, binds avatar, content and click targets, shows a
 * timestamp when messages are far enough apart, and for sent messages shows the sending state or
 * starts sending. Send callbacks come back through updateSentView, which toasts on failure and
 * redraws the list.
 */
package com.lanmevan.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.cooperate.SingleChatActivity;
import com.lanmevan.doctor.ui.emr.AddOrShowEHRActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.ui.video.VideoViewActivity;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.ContextMenu;
import com.lanmevan.doctor.view.CustomDialog;
import com.lanmevan.doctor.view.photoview.PicShowDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SingleChatAdapter extends BaseAdapter implements OnLongClickListener {

	/**
	 * Codes for handler messages; the handler runs them in the order they were sent.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	/**
	 * msgType values stored in ViewType; a text message with an unrecognised zlyType keeps the int
	 * default 0, which is TYPE_TEXT.
	 */
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_EHR = 1;
	private static final int TYPE_VIDEO = 2;
	private static final int TYPE_IMAGE = 3;

	private LayoutInflater mInflater;
	private EMConversation mEMConversation;

	/**
	 * Null until the first refresh runs, so getCount reports 0 before that.
	 */
	private List<EMMessage> mMessages;

	private DisplayImageOptions mDisplayImageOptions;
	private DisplayImageOptions mImageDisplayImageOptions;
	private Activity mActivity;

	private Doctor mDoctor;

	/**
	 * context is cast to Activity, so it must be one; the conversation is looked up by the
	 * doctor's Easemob user name and kept for every later reload.
	 */
	public SingleChatAdapter(Context context, Doctor doctor) {
		mActivity = (Activity) context;
		mInflater = LayoutInflater.from(mActivity);

		mDoctor = doctor;
		mEMConversation = EMChatManager.getInstance().getConversation(doctor.getEmchatUserName());
		mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
		mImageDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.default_image);
	}

	/**
	 * Handler bound to the thread that creates the adapter; each request runs later from that
	 * thread's queue, so the list is replaced and notified there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:

				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				// Selection is only moved when the host is a SingleChatActivity, since only it
				// exposes the ListView here.
				if (mActivity instanceof SingleChatActivity) {
					ListView listView = ((SingleChatActivity) mActivity).getListView();
					// Guard for an empty conversation, where size() - 1 would be -1.
					if (mMessages.size() > 0) {
						listView.setSelection(mMessages.size() - 1);
					}
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				// arg1 carries the target row set by refreshSeekTo.
				int position = msg.arg1;
				if (mActivity instanceof SingleChatActivity) {
					ListView listView = ((SingleChatActivity) mActivity).getListView();
					listView.setSelection(position);
				}

				break;
			default:
				break;
			}
		};

		private void refreshList() {
			// Replaces the list with the conversation's current messages before notifying.
			mMessages = mEMConversation.getAllMessages();
			for (int i = 0; i < mMessages.size(); i++) {
				// fetch each message through the conversation
				EMMessage message = mEMConversation.getMessage(i);
			}

			// 刷新
			notifyDataSetChanged();
		}
	};

	/**
	 * Skips queueing while a refresh is already pending, so a burst of calls collapses into one
	 * reload.
	 */
	public void refresh() {
		if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Refresh is queued before select-last so the list already holds the new messages when the
	 * last row is selected; unlike refresh(), these always queue.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	/**
	 * Same order as refreshSelectLast: the reload is handled first, then the stored position is
	 * selected.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		return mMessages == null ? 0 : mMessages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		// Returns null for positions at or past the end, which getView relies on when it looks up
		// the previous message.
		return mMessages != null && position < mMessages.size() ? mMessages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * ViewType 记录view类别
	 * 
	 * @param message
	 * @return {msgType:1:ehr,2:video,0:text,3:image ; isSend:true:send}
	 */
	public ViewType getItemViewType(EMMessage message) {
		// Null message gives null; otherwise isSend comes from the direction, IMAGE gives
		// TYPE_IMAGE, and TXT gives TYPE_EHR or TYPE_VIDEO for zlyType "ehr" or "video", else
		// TYPE_TEXT. Example: a received text with zlyType "video" gives isSend false, msgType 2.
		// Other message types keep false and 0.
		ViewType viewType = null;
		if (message != null) {
			viewType = new ViewType();
			if (message.getType() == Type.TXT) {
				viewType.isSend = message.direct == Direct.SEND;
				if (message.getStringAttribute("zlyType", null) == null) {
					viewType.msgType = TYPE_TEXT;
				} else {
					switch (message.getStringAttribute("zlyType", null)) {
					case "ehr":
						viewType.msgType = TYPE_EHR;
						break;
					case "video":
						viewType.msgType = TYPE_VIDEO;
						break;
					default:
						break;
					}
				}
			} else if (message.getType() == Type.IMAGE) {
				viewType.isSend = message.direct == Direct.SEND;
				viewType.msgType = TYPE_IMAGE;
			}
		}
		return viewType;
	}

	/**
	 * Picks one of eight layouts by direction and msgType; an unmatched msgType falls back to that
	 * direction's text layout. Example: isSend true, msgType 2 inflates chat_video_sent. Rows are
	 * inflated without a parent.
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
			case TYPE_IMAGE:
				view = mInflater.inflate(R.layout.chat_image_sent, null);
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
			case TYPE_IMAGE:
				view = mInflater.inflate(R.layout.chat_image_recieved, null);
				break;
			default:
				view = mInflater.inflate(R.layout.chat_text_recieved, null);
				break;
			}
		}
		return view;
	}

	/**
	 * Looks up only the views the chosen layout has: failure icon and progress bar for sent rows,
	 * name for received rows, plus the content views for its msgType; fields for other layouts are
	 * left as they were. The ViewType is stored so the holder records which layout it was built
	 * for.
	 */
	private void initViewHolder(ViewHolder holder, View convertView, ViewType viewType) {
		try {
			if (convertView != null) {
				holder.mTimeText = (TextView) convertView.findViewById(R.id.time);
				holder.mAvatarImage = (ImageView) convertView.findViewById(R.id.avatar);

				if (viewType.isSend) {
					holder.mMsgFailedImage = (ImageView) convertView.findViewById(R.id.msg_failed);
					holder.mSendingProgress = (ProgressBar) convertView.findViewById(R.id.sending);
				} else {
					holder.mNameText = (TextView) convertView.findViewById(R.id.name);
				}

				switch (viewType.msgType) {
				case TYPE_EHR:
					holder.mEHRView = (LinearLayout) convertView.findViewById(R.id.ehr);
					holder.mPatientNameText = (TextView) convertView.findViewById(R.id.patient_name);
					break;
				case TYPE_VIDEO:
					holder.mVideoView = (LinearLayout) convertView.findViewById(R.id.video_layout);
					holder.mVideoNameText = (TextView) convertView.findViewById(R.id.video_txt);
					break;
				case TYPE_IMAGE:
					holder.mImage = (ImageView) convertView.findViewById(R.id.image);
					break;
				default:
					holder.mMsgView = (LinearLayout) convertView.findViewById(R.id.msg_view);
					holder.mMessageText = (TextView) convertView.findViewById(R.id.message);
					break;
				}
				holder.mViewType = viewType;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads mMessages directly, so a refresh must have loaded it before the list asks for
		// rows.
		final EMMessage message = mMessages.get(position);
		ViewHolder holder = new ViewHolder();

		final ViewType viewType = getItemViewType(message);

		// A new row gets its layout and holder together; the holder is kept in the view's tag for
		// reuse.
		if (convertView == null) {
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

		// Avatar first, then name, content and send status, then the timestamp.
		setUserAvatar(message, holder.mAvatarImage);

		// Only received layouts have the name view, so this is guarded by direction.
		if (message.direct == Direct.RECEIVE && mDoctor != null) {
			holder.mNameText.setText(mDoctor.getName());
		}
		handleMessage(message, holder, position);

		// The first row always shows its time; later rows show it only when DateUtils does not
		// count it as close enough to the previous message's time.
		if (position == 0) {
			holder.mTimeText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			holder.mTimeText.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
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

	private void setUserAvatar(EMMessage message, ImageView imageView) {
		// Sent messages show the signed-in user's avatar and received ones the doctor's; each
		// avatar is tagged with a SimpleInfo so mOnAvatarClick knows whose page to open. A
		// received message with no doctor leaves the view untouched.
		if (message.direct == Direct.SEND) {
			ImageLoaderHelper.getInstance().displayImage(UserManager.getCurrentUser().getAvatar(), imageView,
					mDisplayImageOptions);
			SimpleInfo simpleInfo = new SimpleInfo();
			simpleInfo.name = UserManager.getName();
			simpleInfo.profileId = UserManager.getUserId();
			imageView.setTag(simpleInfo);
			imageView.setOnClickListener(mOnAvatarClick);
		} else if (mDoctor != null) {
			ImageLoaderHelper.getInstance().displayImage(mDoctor.getAvatar(), imageView, mDisplayImageOptions);
			SimpleInfo simpleInfo = new SimpleInfo();
			simpleInfo.name = mDoctor.getName();
			simpleInfo.profileId = mDoctor.getProfileId();
			imageView.setTag(simpleInfo);
			imageView.setOnClickListener(mOnAvatarClick);
		}
	}

	private void handleMessage(final EMMessage message, final ViewHolder holder, final int position) {
		// Sent images show the local file and received ones the thumbnail, both through
		// ImageLoaderHelper.getFileUri.
		if (message.getType() == Type.IMAGE) {
			final ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
			if (message.direct == Direct.SEND) {
				ImageLoaderHelper.getInstance().displayImage(
						ImageLoaderHelper.getFileUri(imageMessageBody.getLocalUrl()), holder.mImage,
						mImageDisplayImageOptions);
			} else {
				ImageLoaderHelper.getInstance().displayImage(
						ImageLoaderHelper.getFileUri(imageMessageBody.getThumbnailUrl()), holder.mImage,
						mImageDisplayImageOptions);
			}

			holder.mImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer gets a one-item list holding the same path the row shows.
					List<String> mList = new ArrayList<String>();
					mList.clear();
					mList.add(message.direct == Direct.SEND ? imageMessageBody.getLocalUrl() : imageMessageBody
							.getThumbnailUrl());
					PicShowDialog dialog = new PicShowDialog(mActivity, mList, -1);
					dialog.show();
				}
			});

		} else {
			// Every non-image message is treated as a text body.
			final TextMessageBody txtBody = (TextMessageBody) message.getBody();

			String viaType = null;
			// Plain text has no zlyType attribute; its view is tagged with its position for
			// onLongClick.
			if ((viaType = message.getStringAttribute("zlyType", null)) == null) {
				holder.mMessageText.setText(txtBody.getMessage());
				holder.mMsgView.setTag(position);
				holder.mMsgView.setOnLongClickListener(this);

			} else {
				switch (viaType) {
				// 说明消息的内容是ehr
				case "ehr":
					// Opens the record named by the message's "ehrId" attribute, together with
					// mConsultationId.
					holder.mEHRView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mActivity.startActivity(AddOrShowEHRActivity.getStartIntent(mActivity, mConsultationId,
									message.getStringAttribute("ehrId", null)));
						}
					});
					break;
				case "video":
					holder.mVideoView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								// The "url" attribute is offered to any app that handles video; if
								// none resolves, VideoViewActivity plays it instead. Any exception
								// is printed and the click does nothing more.
								Uri uri = Uri.parse(message.getStringAttribute("url"));
								Log.d("video", uri.toString());
								Intent mIntent = new Intent(Intent.ACTION_VIEW);
								mIntent.setDataAndType(uri, "video/* ");
								if (mIntent.resolveActivity(mActivity.getPackageManager()) != null) {
									mActivity.startActivity(mIntent);
								} else {
									mActivity.startActivity(VideoViewActivity.getStartIntent(mActivity,
											message.getStringAttribute("url")));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				default:
					break;
				}
			}
		}

		// Only sent layouts have the failure icon and progress bar.
		if (message.direct == Direct.SEND) {
			holder.mMsgFailedImage.setTag(message);
			holder.mMsgFailedImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Error -2001 only shows the invalid-content toast; any other error offers a
					// retry.
					switch (message.getError()) {
					case -2001:
						ToastUtil.showToast(mActivity, R.string.chat_error_invalid_content);
						break;

					default:
						showRetryDialog(message, holder);
						break;
					}

				}
			});
			// SUCCESS hides both markers, FAIL shows the failure icon, INPROGRESS shows the
			// progress bar; any other status starts sending this message from here.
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
				break;
			}
		}
	}

	/**
	 * Shows the progress bar at once, then sends through EMChatManager; success and error both end
	 * in updateSentView, which reads the message's own status and error.
	 */
	public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
		holder.mMsgFailedImage.setVisibility(View.GONE);
		holder.mSendingProgress.setVisibility(View.VISIBLE);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				updateSentView(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				updateSentView(message);
			}
		});
	}

	private void updateSentView(final EMMessage message) {
		// Callbacks may arrive off the UI thread, so toasts and the redraw are posted to it.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// On success the host, cast to SingleChatActivity, is given this message as its
				// last one; on failure -2001 and other errors get different toasts.
				if (message.status == Status.SUCCESS) {
					((SingleChatActivity) mActivity).setLastMessage(message);
				} else if (message.status == Status.FAIL) {
					switch (message.getError()) {
					case -2001:
						ToastUtil.showToast(mActivity, R.string.chat_error_invalid_content);
						break;
					default:
						ToastUtil.showToast(mActivity, R.string.chat_error_send_failed);
						break;
					}
				}
				// Redraw so the row's status markers follow the new status.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Confirm resends the same message through sendMsgInBackground; cancel just closes. Exceptions
	 * from building or showing the dialog are printed.
	 */
	private void showRetryDialog(final EMMessage message, final ViewHolder holder) {
		try {
			new CustomDialog(mActivity).setTitle(R.string.chat_error_retry_title)
					.setMessage(R.string.chat_error_retry_content).setCancelable(true)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendMsgInBackground(message, holder);
						}
					}).setNegativeButton(R.string.cancel, null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean handled = false;
		// The tag is the Integer position set in handleMessage for plain text rows.
		int position = (Integer) v.getTag();
		if (position != -1) {
			// Opens ContextMenu for result with request code 9, passing the row position and the
			// TXT type ordinal; the host handles the result.
			mActivity.startActivityForResult(
					(new Intent(mActivity, ContextMenu.class)).putExtra("position", position).putExtra("type",
							Type.TXT.ordinal()), 9);
			handled = true;
		}

		return handled;
	}

	/**
	 * Views of one row; which fields are set depends on the layout, as chosen in initViewHolder.
	 */
	class ViewHolder {
		TextView mTimeText;
		TextView mNameText;

		LinearLayout mMsgView;
		TextView mMessageText;

		LinearLayout mEHRView;
		TextView mPatientNameText;

		LinearLayout mVideoView;
		TextView mVideoNameText;

		ImageView mImage;

		ImageView mAvatarImage;

		ImageView mMsgFailedImage;

		ProgressBar mSendingProgress;

		ViewType mViewType;
	}

	/**
	 * Direction plus msgType; together they choose the row layout.
	 */
	class ViewType {
		int msgType;
		boolean isSend;
	}

	private Map<String, Timer> timers = new Hashtable<String, Timer>();
	/**
	 * Opens DoctorIndexActivity for the person in the avatar's SimpleInfo tag; views without such
	 * a tag are ignored.
	 */
	private OnClickListener mOnAvatarClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof SimpleInfo) {
				SimpleInfo simpleInfo = (SimpleInfo) v.getTag();
				if (simpleInfo != null) {
					mActivity.startActivity(DoctorIndexActivity.getStartIntent(mActivity, simpleInfo.profileId,
							simpleInfo.name, true));
				}
			}
		}
	};
	private String mConsultationId;

	/**
	 * Tag payload for avatar views: profile id and display name.
	 */
	public class SimpleInfo {
		String profileId;
		String name;
	}
}
