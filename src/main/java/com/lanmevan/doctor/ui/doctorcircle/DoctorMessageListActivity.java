/*
 * Shows the doctor-circle message list, and can show only the first newMessageCount messages until
 * the more button reveals the rest. onCreate sets up the title bar, starts the fetch through
 * DoctorCircleTask and then puts the loading helper into its loading view. The fetch callback
 * switches to the content, empty or retry view. The adapter is built over either the new-message
 * list or the full list, and the more button and clearing change these lists and then notify it.
 */
package com.lanmevan.doctor.ui.doctorcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.DoctorMessageAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.DoctorMessage;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.util.ToastUtil;

import java.util.ArrayList;

/**
 * 醫师圈新消息列表
 * 
 * filename : DoctorMessageListActivity.java
 */
public class DoctorMessageListActivity extends BaseTopActivity implements
		AdapterView.OnItemClickListener {

	@Bind(R.id.list_view)
	ListView mList;

	@Bind(R.id.tv_more)
	TextView mMoreBtn;

	@Bind(R.id.rl_empty)
	RelativeLayout mEmptyLayout;

	@Bind(R.id.ll_content)
	LinearLayout mContentLayout;

	private LoadingHelper mLoadingHelper;

	private int newMsgCount;
	private ArrayList<DoctorMessage> mNewMsgList;
	private ArrayList<DoctorMessage> mAllMsgLists;

	DoctorMessageAdapter doctorMessageAdapter;

	/**
	 * The count travels as the newMessageCount extra. getData reads it back with -1 when it is
	 * absent, and then setAdapterData shows every message.
	 */
	public static Intent getStartIntent(Context context, int newMessageCount) {
		Intent intent = new Intent(context, DoctorMessageListActivity.class);
		intent.putExtra("newMessageCount", newMessageCount);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_message_list);

		setMode(2);
		setTitleText(getString(R.string.doctor_list_title));
		setRightBtnText(getString(R.string.doctor_list_clear));

		mNewMsgList = new ArrayList<>();
		mAllMsgLists = new ArrayList<>();

		// The fetch starts before the loading helper exists, which is why both callbacks check
		// mLoadingHelper for null.
		getData();
		initLoadingHelper();
		mList.setOnItemClickListener(this);
	}

	private void initLoadingHelper() {

		if (mLoadingHelper == null) {
			mLoadingHelper = new LoadingHelper(
					new OnClickRetryListener() {

						public void onClickRetry() {
							getData();
						}
					});

			// The helper builds its views inside mContentLayout, so that area can switch between
			// the loading, retry and content views.
			mLoadingHelper.onCreateView(LayoutInflater.from(mActivity),
					mContentLayout);
		}

		mLoadingHelper.showLoadingView();
	}

	private void getData() {

		// The count is read again on every fetch, including retries and the empty-state button, so
		// each fetch splits the messages the same way.
		newMsgCount = getIntent().getIntExtra("newMessageCount", -1);
		mList.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);

		DoctorCircleTask.getMessage(mActivity,
				new AsyncTaskListener<ArrayList<DoctorMessage>>() {
					@Override
					public void onSuccess(ArrayList<DoctorMessage> bean) {
						if (mLoadingHelper != null
								&& !mLoadingHelper.isContentViewVisible()) {
							mLoadingHelper.showContentView();
						}

						// A null or empty result shows the empty layout and builds no adapter.
						if (bean == null || bean.size() == 0) {
							setEmptyView();

						} else {
							setAdapterData(bean);
						}
					}

					@Override
					public void onFailure(FailureBean bean) {
						super.onFailure(bean);
						if (mLoadingHelper != null) {
							mLoadingHelper.showRetryView();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Example: with newMsgCount 3 and 10 messages, the first three go into mNewMsgList, the more
	 * button appears, and the adapter lists those three. With only 2 messages, two are copied.
	 * With a count of 0 or -1, the adapter gets the whole list.
	 */
	private void setAdapterData(ArrayList<DoctorMessage> mDocMsgList) {

		if (mDocMsgList != null) {
			mAllMsgLists = mDocMsgList;

			if (newMsgCount > 0) {
				for (int i = 0; i < newMsgCount && i < mDocMsgList.size(); i++) {
					mNewMsgList.add(mDocMsgList.get(i));
				}

				mMoreBtn.setVisibility((newMsgCount > 0
						&& mNewMsgList.size() > 0) ? View.VISIBLE : View.GONE);
				doctorMessageAdapter = new DoctorMessageAdapter(mActivity,
						mNewMsgList);

			} else {
				doctorMessageAdapter = new DoctorMessageAdapter(mActivity,
						mAllMsgLists);
			}

			mList.setAdapter(doctorMessageAdapter);
		}
	}

	public void clickRightBtn() {
		// Sends the current time with the clear request. On success both local lists are emptied,
		// the adapter is notified if one exists, and the empty layout is shown.
		DoctorCircleTask.clearMessage(mActivity, System.currentTimeMillis(),
				new AsyncTaskListener<JsonElement>() {
					@Override
					public void onSuccess(JsonElement bean) {
						mNewMsgList.clear();
						mAllMsgLists.clear();
						if (doctorMessageAdapter != null) {
							doctorMessageAdapter.notifyDataSetChanged();
						}
						setEmptyView();
					}

					@Override
					public void onFailure(FailureBean bean) {
						super.onFailure(bean);
						// On failure the server's message is shown as a toast and the list stays
						// as it was.
						ToastUtil.showToast(mActivity, bean.getMsg());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void setEmptyView() {
		mList.setVisibility(View.GONE);
		mMoreBtn.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
	}

	@OnClick(value = { R.id.tv_more, R.id.bt_empty })
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tv_more:
			// The more button is only made visible in the new-message branch of setAdapterData, so
			// here the adapter exists and was built over mNewMsgList. Refilling that list with
			// every message expands the view in place.
			mMoreBtn.setVisibility(View.GONE);
			mNewMsgList.clear();
			mNewMsgList.addAll(mAllMsgLists);

			doctorMessageAdapter.notifyDataSetChanged();
			break;
		case R.id.bt_empty:
			// Fetches again. getData shows the list view and hides the empty layout before it
			// sends the request.
			getData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mAllMsgLists. While only the new messages are shown they are its
		// first entries, so the index still matches.
		startActivity(DoctorCircleDetailActivity.getStartIntent(mActivity,
				mAllMsgLists.get(position).getSharingId()));
	}
}
