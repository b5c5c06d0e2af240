package com.lanmevan.doctor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmevan.doctor.R;

import java.lang.ref.WeakReference;

/**
 * 对话框类. use AlertDialog
 */
public class CustomDialog {

	/**
	 * Views stay null until show() calls setupView(). Setters called before that only store
	 * values, which setupView() applies.
	 */
	private Context mContext;
	private View mAlertLayout;
	private TextView mTitleView;
	private EditText mEditView;
	private boolean isShowEditView;
	private boolean mIsMessageCenter;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private ScrollView mScrollView;
	private TextView mMessageView;
	private Button mButtonPositive;
	private Button mButtonNegative;
	private Button mButtonNeutral;
	public DialogInterface.OnClickListener mButtonPositiveListener;
	public DialogInterface.OnClickListener mButtonNegativeListener;
	public DialogInterface.OnClickListener mButtonNeutralListener;
	private AlertDialog mAlertDialog;

	private CharSequence mButtonPositiveText;
	private CharSequence mButtonNegativeText;
	private CharSequence mButtonNeutralText;

	/**
	 * Each holds the button constant as what and the listener as obj. It is null when the button
	 * has no listener, so a click then only dismisses.
	 */
	private Message mButtonPositiveMessage;
	private Message mButtonNegativeMessage;
	private Message mButtonNeutralMessage;

	private final DialogInterface mDialogInterface;

	private Handler mHandler;
	/**
	 * Sends a copy so the stored message can fire on every click. The dismiss is queued on the
	 * same handler after it, so the listener runs before the dialog closes.
	 */
	View.OnClickListener mButtonHandler = new View.OnClickListener() {
		public void onClick(View v) {
			Message m = null;
			if (v == mButtonPositive && mButtonPositiveMessage != null) {
				m = Message.obtain(mButtonPositiveMessage);
			} else if (v == mButtonNegative && mButtonNegativeMessage != null) {
				m = Message.obtain(mButtonNegativeMessage);
			} else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
				m = Message.obtain(mButtonNeutralMessage);
			}
			if (m != null) {
				m.sendToTarget();
			}
			// Post a message so we dismiss after the above handlers are
			// executed
			mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG,
					mDialogInterface).sendToTarget();
		}
	};

	/**
	 * ButtonHandler binds to the calling thread's Looper, so construct this on the main thread.
	 */
	public CustomDialog(Context context) {
		mContext = context;

		// 得到布局内容
		mAlertLayout = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog, null);
		mAlertDialog = new AlertDialog.Builder(context).setView(mAlertLayout)
				.create();
		mDialogInterface = mAlertDialog;
		mHandler = new ButtonHandler(mDialogInterface);
	}

	/**
	 * Applies every stored setting to the views; each call repeats the whole setup.
	 */
	public CustomDialog show() {
		setupView();
		mAlertDialog.show();
		return this;
	}

	/**
	 * 是否独占焦点
	 * 
	 * @param cancelable
	 */
	public CustomDialog setCancelable(boolean cancelable) {
		mAlertDialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public CustomDialog setTitle(CharSequence title) {
		mTitle = title;
		if (mTitleView != null)
			mTitleView.setText(title);
		return this;
	}

	/**
	 * 设置信息
	 * 
	 * @param message
	 */
	public CustomDialog setMessage(CharSequence message) {
		mMessage = message;
		if (mMessageView != null)
			mMessageView.setText(message);

		// Edit mode is reset, so call setEditMode(true) after setMessage.
		isShowEditView = false;
		return this;
	}

	/**
	 * 设置标题
	 * 
	 * @param titleId
	 */
	public CustomDialog setTitle(int titleId) {
		mTitle = mContext.getString(titleId);
		if (mTitleView != null)
			mTitleView.setText(mTitle);
		return this;
	}

	/**
	 * 设置信息
	 * 
	 * @param msgId
	 */
	public CustomDialog setMessage(int msgId) {
		mMessage = mContext.getString(msgId);
		if (mMessageView != null)
			mMessageView.setText(mMessage);

		// Same rule as the CharSequence overload: edit mode is reset here too.
		isShowEditView = false;
		return this;
	}

	/**
	 * 设置编辑模式
	 * 
	 * @param isShowEditView
	 */
	public CustomDialog setEditMode(boolean isShowEditView) {
		this.isShowEditView = isShowEditView;
		return this;
	}

	/**
	 * 得到输入框
	 */
	public EditText getEditView() {
		// Null until the first show().
		return mEditView;
	}

	/**
	 * Without an explicit message, the listener is wrapped in one whose what is the button
	 * constant, which ButtonHandler dispatches on. Any other whichButton throws
	 * IllegalArgumentException.
	 */
	private void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		if (msg == null && listener != null) {
			msg = mHandler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			mButtonPositiveText = text;
			mButtonPositiveMessage = msg;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			mButtonNegativeText = text;
			mButtonNegativeMessage = msg;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			mButtonNeutralText = text;
			mButtonNeutralMessage = msg;
			break;
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Sets a listener to be invoked when the positive button of the dialog is
	 * pressed.
	 * 
	 * @param textId
	 *            The resource id of the text to display in the positive button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 */
	public CustomDialog setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getText(textId), listener);
	}

	/**
	 * Sets a listener to be invoked when the positive button of the dialog is
	 * pressed.
	 * 
	 * @param text
	 *            The text to display in the positive button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to
	 *            use.
	 */
	public CustomDialog setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mButtonPositiveText = text;
		mButtonPositiveListener = listener;
		// With null text the old message stays stored, but setupButtons hides the button because
		// its text is empty.
		if (mButtonPositiveText != null)
			setButton(DialogInterface.BUTTON_POSITIVE, mButtonPositiveText,
					mButtonPositiveListener, null);
		return this;
	}

	/**
	 * Sets a listener to be invoked when the negative button of the dialog is
	 * pressed.
	 * 
	 * @param textId
	 *            The resource id of the text to display in the negative button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to
	 *            use.
	 */
	public CustomDialog setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getText(textId), listener);
	}

	/**
	 * Sets a listener to be invoked when the negative button of the dialog is
	 * pressed.
	 * 
	 * @param text
	 *            The text to display in the negative button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to
	 *            use.
	 */
	public CustomDialog setNegativeButton(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		mButtonNegativeText = text;
		mButtonNegativeListener = listener;
		if (mButtonNegativeText != null)
			setButton(DialogInterface.BUTTON_NEGATIVE, mButtonNegativeText,
					mButtonNegativeListener, null);
		return this;
	}

	/**
	 * Sets a listener to be invoked when the neutral button of the dialog is
	 * pressed.
	 * 
	 * @param textId
	 *            The resource id of the text to display in the neutral button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to
	 *            use.
	 */
	public CustomDialog setNeutralButton(int textId,
			DialogInterface.OnClickListener listener) {
		return setNeutralButton(mContext.getText(textId), listener);
	}

	/**
	 * Sets a listener to be invoked when the neutral button of the dialog is
	 * pressed.
	 * 
	 * @param text
	 *            The text to display in the neutral button
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to
	 *            use.
	 */
	public CustomDialog setNeutralButton(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		mButtonNeutralText = text;
		mButtonNeutralListener = listener;
		if (mButtonNeutralText != null)
			setButton(DialogInterface.BUTTON_NEUTRAL, mButtonNeutralText,
					mButtonNeutralListener, null);
		return this;
	}

	/**
	 * Hides the whole top panel when the title is null or empty. Returns whether a title is shown.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		boolean hasTextTitle = true;

		if (!TextUtils.isEmpty(mTitle)) {
			hasTextTitle = true;
		} else
			hasTextTitle = false;

		if (hasTextTitle) {
			// Display the title if a title is supplied, else hide it
			mTitleView = (TextView) mAlertLayout.findViewById(R.id.alertTitle);
			mTitleView.setText(mTitle);
			topPanel.setVisibility(View.VISIBLE);
		} else {
			// Hide the title template
			topPanel.setVisibility(View.GONE);
		}

		return hasTextTitle;
	}

	/**
	 * A null message removes the message view. The content panel is hidden too unless edit mode is
	 * on. The edit layout follows isShowEditView.
	 */
	private void setupContent(LinearLayout contentPanel) {

		mScrollView = (ScrollView) mAlertLayout.findViewById(R.id.scrollView);
		mScrollView.setFocusable(false);

		// Special case for users that only want to display a String
		if (mMessageView != null && mMessageView.getParent() == null)
			mScrollView.addView(mMessageView);
		mMessageView = (TextView) mAlertLayout.findViewById(R.id.message);

		mEditView = (EditText) mAlertLayout.findViewById(R.id.edit);
		mEditView.setTextColor(mContext.getResources().getColor(R.color.blue));
		View editLayout = mAlertLayout.findViewById(R.id.edit_layout);

		if (mMessageView != null) {
			
			if (mIsMessageCenter)
				mMessageView.setGravity(Gravity.CENTER);

			if (mMessage != null) {
				mMessageView.setText(mMessage);
				mMessageView.setVisibility(View.VISIBLE);
				contentPanel.setVisibility(View.VISIBLE);
			} else {
				mMessageView.setVisibility(View.GONE);
				mScrollView.removeView(mMessageView);
				if(!isShowEditView) 
					contentPanel.setVisibility(View.GONE);
			}

			if(isShowEditView) 
				editLayout.setVisibility(View.VISIBLE);
			else{
				editLayout.setVisibility(View.GONE);
			}
		}	
		
	}

	/**
	 * Records shown buttons as bits: 1 positive, 2 negative, 4 neutral. A lone button is centered;
	 * two or three get dividers. Returns false when no button has text.
	 */
	private boolean setupButtons() { 
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4; 
		
		int whichButtons = 0; 
		mButtonPositive = (Button) mAlertLayout.findViewById(R.id.button1);
		mButtonPositive.setOnClickListener(mButtonHandler);

		if (TextUtils.isEmpty(mButtonPositiveText)) {
			mButtonPositive.setVisibility(View.GONE);
		} else {
			mButtonPositive.setText(mButtonPositiveText);
			mButtonPositive.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}

		 

		mButtonNegative = (Button) mAlertLayout
				.findViewById(R.id.button2);
		mButtonNegative.setOnClickListener(mButtonHandler);

		if (TextUtils.isEmpty(mButtonNegativeText)) {
			mButtonNegative.setVisibility(View.GONE);
		} else {
			mButtonNegative.setText(mButtonNegativeText);
			mButtonNegative.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		 

		mButtonNeutral = (Button) mAlertLayout.findViewById(R.id.button3);
		mButtonNeutral.setOnClickListener(mButtonHandler);

		if (TextUtils.isEmpty(mButtonNeutralText)) {
			mButtonNeutral.setVisibility(View.GONE);
		} else {
			mButtonNeutral.setText(mButtonNeutralText);
			mButtonNeutral.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}

		View dividerLeft = (View) mAlertLayout.findViewById(R.id.divider1);
		View dividerRight = (View) mAlertLayout.findViewById(R.id.divider2);

		// Positive and neutral give 1|4 = 5, which shows only the left divider. All three give 7
		// and show both.
		if (whichButtons == BIT_BUTTON_POSITIVE) {
			centerButton(mButtonPositive);
		} else if (whichButtons == BIT_BUTTON_NEGATIVE) {
			centerButton(mButtonNegative);
		} else if (whichButtons == BIT_BUTTON_NEUTRAL) {
			centerButton(mButtonNeutral);
		} else if (whichButtons == (BIT_BUTTON_POSITIVE | BIT_BUTTON_NEGATIVE | BIT_BUTTON_NEUTRAL)) {
			dividerLeft.setVisibility(View.VISIBLE);
			dividerRight.setVisibility(View.VISIBLE); 
		} else if (whichButtons == (BIT_BUTTON_POSITIVE | BIT_BUTTON_NEGATIVE)
				|| whichButtons == (BIT_BUTTON_POSITIVE | BIT_BUTTON_NEUTRAL)) {
			dividerLeft.setVisibility(View.VISIBLE);
		} else if (whichButtons == (BIT_BUTTON_NEGATIVE | BIT_BUTTON_NEUTRAL)
				|| whichButtons == (BIT_BUTTON_POSITIVE | BIT_BUTTON_NEGATIVE)) {
			dividerRight.setVisibility(View.VISIBLE); 
		}

		mButtonNegative.setTextColor(mContext.getResources().getColor(
				R.color.blue));
		mButtonNeutral.setTextColor(mContext.getResources().getColor(
				R.color.blue));
		mButtonPositive.setTextColor(mContext.getResources().getColor(
				R.color.blue));

		return whichButtons != 0;
	}

	private void centerButton(Button button) {
		// The cast needs the buttons to sit in a LinearLayout; any other parent throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.weight = 0.5f;
		button.setLayoutParams(params);
	}

	/**
	 * Gets one of the buttons used in the dialog.
	 * <p>
	 * If a button does not exist in the dialog, null will be returned.
	 * 
	 * @param whichButton
	 *            The identifier of the button that should be returned. For
	 *            example, this can be
	 *            {@link DialogInterface#BUTTON_POSITIVE}.
	 * @return The button from the dialog, or null if a button does not exist.
	 */
	public Button getButton(int whichButton) {
		// Returns null for every button before the first show().
		switch (whichButton) {
		case DialogInterface.BUTTON_NEUTRAL:
			return mButtonNeutral;
		case DialogInterface.BUTTON_NEGATIVE:
			return mButtonNegative;
		case DialogInterface.BUTTON_POSITIVE:
			return mButtonPositive;
		default:
			return null;
		}
	}

	/**
	 * Content and buttons are set up before the title. The button panel is hidden when no button
	 * has text.
	 */
	private void setupView() {

		LinearLayout contentPanel = (LinearLayout) mAlertLayout
				.findViewById(R.id.contentPanel);
		setupContent(contentPanel);
		boolean hasButtons = setupButtons();

		LinearLayout topPanel = (LinearLayout) mAlertLayout
				.findViewById(R.id.topPanel);
		setupTitle(topPanel);

		View buttonPanel = (View) mAlertLayout.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}
	}

	public CustomDialog setMessageCenter(boolean isMessageCenter) {
		mIsMessageCenter = isMessageCenter;
		return this;
	}
	
	public boolean isShowing() {
		return mAlertDialog.isShowing();
	}
	
	public void dismiss(){
		mAlertDialog.dismiss();
	}

	/**
	 * Holds the dialog weakly, so queued messages do not keep it alive; listeners may then receive
	 * null.
	 */
	private static final class ButtonHandler extends Handler {
		// Button clicks have Message.what as the BUTTON{1,2,3} constant
		private static final int MSG_DISMISS_DIALOG = 1;

		private WeakReference<DialogInterface> mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(
						mDialog.get(), msg.what);
				break;

			// obj here is the dialog passed by mButtonHandler, not the weak reference.
			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
			}
		}
	}

}
