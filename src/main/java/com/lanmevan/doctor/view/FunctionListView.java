/*
 * Shows mList in a dialog anchored to the bottom of the screen, with an optional title and a
 * cancel row. Tapping a row closes the dialog and then passes the tapped position to the
 * OnItemClickListener. The dialog and adapter are built once in the constructor, and show and hind
 * only toggle it, doing nothing when it is already in the asked-for state. String items are shown
 * as their text, while other types go through the overridable setText. With more than five items
 * the list height is capped at three and a half rows.
 */
package com.lanmevan.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevan.doctor.R;

import java.util.List;

/**
 * 通用的弹出列表View.
 */
public class FunctionListView<T> {

	private Context mContext;
	private Dialog mPhotoPickerView;
	private List<T> mList;
	private OnItemClickListener mOnItemClickListener; 
	private String mTitle;

	/**
	 * list and onItemClickListener must be non-null, because the adapter calls mList.size() and
	 * row clicks call clickItem directly.
	 */
	public FunctionListView(Context context, List<T> list, OnItemClickListener onItemClickListener,String title) {

		this.mContext = context;
		this.mList = list;
		this.mOnItemClickListener = onItemClickListener;
		this.mTitle = title;
		initData();
	}

	private void initData() {
		mPhotoPickerView = new Dialog(mContext, R.style.loading_dialog);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.photo_picker, null);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been set.
		mPhotoPickerView.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		mPhotoPickerView.setContentView(popView);
		mPhotoPickerView.setCanceledOnTouchOutside(true);

		ListView listView = (ListView) popView.findViewById(R.id.list_view); 
		TextView cancelBtn = (TextView) popView.findViewById(R.id.cancel_button);
		TextView title = (TextView) popView.findViewById(R.id.tv_title);
		View divider = popView.findViewById(R.id.view_divider);
		
		// The title and divider are made visible only for a non-empty title. Otherwise they keep
		// the visibility set in the layout.
		if(!TextUtils.isEmpty(mTitle)) {
			title.setText(mTitle);
			title.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
				
		Window window = mPhotoPickerView.getWindow(); 
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popup_anim_style); 
		
		
		FunctionAdapter adapter = new FunctionAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				hind();
				mOnItemClickListener.clickItem(position);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hind();
			}
		});

		// Called after setAdapter because setListViewHeight returns early when the list has no
		// adapter.
		setListViewHeight(listView, MAX_CHILD_COUNT);

	}

	private static final float MAX_CHILD_COUNT = 3.5f;

	public void setListViewHeight(ListView listView, float maxChildCount) {

		// 获取ListView对应的Adapter  
		ListAdapter mAdapter = listView.getAdapter();

		// With 3.5, ceil(3.5) + 1 = 5, so lists of five or fewer rows keep their layout height and
		// only lists of six or more are capped.
		if (mAdapter == null || maxChildCount == 0 || listView.getCount() <= Math.ceil(maxChildCount) + 1)
		{
			return;
		}

		int totalHeight = 0;
		// For 3.5 the loop measures items 0 to 3. Item 3 has res 0.5 and counts only half its
		// height. Dividers add ceil(3.5) = 4 divider heights.
		for (int i = 0; i < maxChildCount; i++)
		{
			View listItem = mAdapter.getView(i, null, listView);
			// Zero specs are UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			float res = maxChildCount - i; 
			if(res > 0 && res < 1) {
				// A 100 px row at res 0.5 adds 100 and then loses (int)(100 × 0.5) = 50.
				totalHeight -= (int) (listItem.getMeasuredHeight() * (1 - res));
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The existing LayoutParams object is changed in place. Because this runs before the
		// dialog is shown, the first layout pass picks up the new height.
		params.height = totalHeight + (listView.getDividerHeight() * (int)Math.ceil(maxChildCount));
	}

	public FunctionListView show() {
		if (mPhotoPickerView != null && !mPhotoPickerView.isShowing()) {
			mPhotoPickerView.show();
		}
		return this;
	}

	public FunctionListView hind() {
		if (mPhotoPickerView != null && mPhotoPickerView.isShowing()) {
			mPhotoPickerView.dismiss();
		}
		return this;
	}

	/**
	 * Hook for non-String items. This base body leaves the row text unchanged.
	 */
	public void setText(TextView tv, T obj) {

	}

	public interface OnItemClickListener {
		public void clickItem(int position);
	}

	private class FunctionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// Reuses a recycled row and its tagged ViewHolder when one is available, and inflates
			// only for new rows.
			if (null == convertView) {
				viewHolder = new ViewHolder(); 
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.function_item, null);
				viewHolder.mName = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			T object = (T) mList.get(position);
			if(object instanceof String) {
				viewHolder.mName.setText((String)object);
			}else{
				setText(viewHolder.mName, mList.get(position)); 
			}
			
			

			return convertView;
		}
		
		class ViewHolder {
			TextView mName;
		}
	}


}
