/*
 * Builds two full-width dialogs for comment actions. One asks to delete a reply and, when
 * confirmed, sends the delete request with the caller's listener. The other copies comment text to
 * the clipboard. A single shared instance keeps the latest dialog and its inflated view in fields,
 * and each show call replaces them with freshly built ones. Both dialogs close when touched
 * outside.
 */
package com.lanmevan.doctor.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorCircleTask;

/**
 * @function custom message dialog
 */
public class DialogUtils {
	private static DialogUtils instance;
	private Dialog mDelDialog;
	private Dialog mCopyDialog;
	View copyView;

	View addView;

	private DialogUtils() {

	}

	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * that both saw null from creating two instances.
	 */
	public static DialogUtils getInstance() {
		if (instance == null) {
			synchronized (DialogUtils.class) {
				if (instance == null) {
					instance = new DialogUtils();
				}
			}
		}

		return instance;
	}

	/*
	 * 删除评论自定义dialog
	 */
	@SuppressLint("InflateParams")
	public void showDelDialog(final Context context, final String sharingId,
			final String commentId, final AsyncTaskListener<JsonElement> listener) {
		mDelDialog = new Dialog(context, R.style.loading_dialog);
		mDelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addView = LayoutInflater.from(context).inflate(
				R.layout.doc_cir_delete_cancel, null);
		mDelDialog.setContentView(addView);
		mDelDialog.setCanceledOnTouchOutside(true);

		// 调整dialog背景大小
		WindowManager.LayoutParams p = mDelDialog.getWindow().getAttributes();
		// Setting the window width to the screen's pixel width makes the dialog span edge to edge,
		// and bottom gravity then places it along the bottom of the screen.
		p.width = context.getResources().getDisplayMetrics().widthPixels;
		mDelDialog.getWindow().setAttributes(p);
		mDelDialog.getWindow().setGravity(Gravity.BOTTOM);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The request result goes to the caller's listener, and the dialog is dismissed
				// right away without waiting for that result.
				case R.id.dialog_del:
					// 删除评论的操作
					DoctorCircleTask.deleteReply(context, sharingId, commentId,
							listener);
					mDelDialog.dismiss();
					break;

				case R.id.dialog_cancel:
					mDelDialog.dismiss();
					break;

				default:
					break;
				}
			}
		};

		addView.findViewById(R.id.dialog_del).setOnClickListener(
				onClickListener);
		addView.findViewById(R.id.dialog_cancel).setOnClickListener(
				onClickListener);

		mDelDialog.show();
	}

	/*
	 * 复制评论的对话框
	 */
	@SuppressLint("InflateParams")
	public void showCopyDialog(final Context context,
			final ClipboardManager clipboard, final String content) {
		mCopyDialog = new Dialog(context, R.style.loading_dialog);
		mCopyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		copyView = LayoutInflater.from(context).inflate(
				R.layout.doc_cir_copy_dialog, null);
		mCopyDialog.setContentView(copyView);
		mCopyDialog.setCanceledOnTouchOutside(true);

		// 调整dialog背景大小
		WindowManager.LayoutParams p = mCopyDialog.getWindow().getAttributes();
		p.width = context.getResources().getDisplayMetrics().widthPixels;
		mCopyDialog.getWindow().setAttributes(p);
		// Unlike the delete dialog, this one is centered while still spanning the full screen
		// width.
		mCopyDialog.getWindow().setGravity(Gravity.CENTER);

		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the copy button is wired, so otherwise the dialog is closed by touching
				// outside it.
				switch (v.getId()) {
				case R.id.dialog_copy:
					// 复制评论内容到剪切板
					clipboard.setText(content);
					mCopyDialog.dismiss();
					break;
				}
			}
		};
		copyView.findViewById(R.id.dialog_copy).setOnClickListener(
				onClickListener);
		mCopyDialog.show();
	}

}
