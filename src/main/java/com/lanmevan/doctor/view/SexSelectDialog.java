/*
 * Shows a male/female choice dialog built from the select_sex layout and hands the chosen label
 * back through ConfirmClick. The constructor inflates the layout, creates the AlertDialog and
 * wires the views straight away, so show and dismiss only open and close it.
 */
package com.lanmevan.doctor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.util.ToastUtil;

public class SexSelectDialog {
	private Context mContext;
	private AlertDialog mAlertDialog;
	private View mAlertLayout;
	private String mSex;
	private ConfirmClick mConfirmClick;

	public SexSelectDialog(Context context, String sex, ConfirmClick confirmClick) {
		this.mContext = context;
		this.mSex = sex;
		this.mConfirmClick = confirmClick;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		mAlertLayout = layoutInflater.inflate(R.layout.select_sex, null);
		mAlertDialog = new AlertDialog.Builder(mContext).setView(mAlertLayout).create();

		setupData();
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	public void show() {
		if (mAlertDialog != null) {
			mAlertDialog.show();
		}
	}

	private void setupData() {
		TextView title = (TextView) mAlertLayout.findViewById(R.id.title);
		final RadioGroup radioGroup = (RadioGroup) mAlertLayout.findViewById(R.id.radio_layout);
		RadioButton edCode1 = (RadioButton) mAlertLayout.findViewById(R.id.male);
		RadioButton edCode2 = (RadioButton) mAlertLayout.findViewById(R.id.female);
		Button button1 = (Button) mAlertLayout.findViewById(R.id.button1);
		Button button2 = (Button) mAlertLayout.findViewById(R.id.button2);

		title.setText(R.string.sex_select_tips);
		edCode1.setText(mContext.getString(R.string.sex_male));
		edCode2.setText(mContext.getString(R.string.sex_female));
		// Any value other than the female label, null included, preselects male, so one button is
		// always checked when the dialog opens.
		if (mContext.getString(R.string.sex_female).equals(mSex)) {
			edCode2.setChecked(true);
		} else {
			edCode1.setChecked(true);
		}
		button1.setText(R.string.cancel);
		button2.setText(R.string.confirm);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// RadioGroup reports -1 when nothing is checked; that case shows the error toast
				// instead of calling back.
				if (radioGroup.getCheckedRadioButtonId() <= 0) {
					ToastUtil.showToast(mContext, R.string.sex_error_null);
				} else {
					// The callback receives the localized label string, not the view id, which
					// matches how mSex is compared when the dialog opens.
					String sex = radioGroup.getCheckedRadioButtonId() == R.id.male ? mContext
							.getString(R.string.sex_male) : mContext.getString(R.string.sex_female);
					mConfirmClick.onClick(sex);
				}
				// The dialog closes after confirm in both branches, so after the toast the user
				// has to reopen it to choose.
				dismiss();
			}
		});
	}

	public interface ConfirmClick {
		void onClick(String sex);
	}
}
