/*
 * Screen where the user requests a cash withdrawal, either to a bank card or to the account chosen
 * with radio_alipay. onCreate reads the available amount from the intent, loads the saved bank and
 * alipay records from DBInstance, and fills the form from whichever method the radio group
 * selects. Switching the radio group shows that method's fields and refills them from its saved
 * record. A tap on get_authcode fetches a verification code id and starts a 60-second countdown on
 * the button. A tap on submit runs validate, and only if every check passes does it build a
 * Withdraw from the form and send it. On success the entered details are saved for next time, and
 * the success screen replaces this one.
 */
package com.lanmevan.doctor.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Alipay;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.UnionPay;
import com.lanmevan.doctor.bean.Withdraw;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.HiderUtils;
import com.lanmevan.doctor.util.NumberUtils;
import com.lanmevan.doctor.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现申请页面
 */
public class WithdrawPageActivity extends BaseTopActivity {

	/**
	 * Length of the countdown before get_authcode can be tapped again: 60000 ms, which is 60
	 * seconds.
	 */
	public static final int TOTAL_MILLI_SECONDS = 60000;
	/**
	 * The countdown label updates once every 1000 ms, so it shows whole seconds.
	 */
	public static final int INTERVAL_MILLI_SECONDS = 1000;

	/**
	 * The amount given here becomes the ceiling for a withdrawal; onCreate reads it under the same
	 * "amount" key and uses 0 when it is absent.
	 */
	public static Intent getStartIntent(Context context, float amount) {
		Intent i = new Intent(context, WithdrawPageActivity.class);
		i.putExtra("amount", amount);
		return i;
	}

	/** 获取验证码按钮 */
	@Bind(R.id.get_authcode)
	TextView mGetAuthCode;
	/** 验证码输入 */
	@Bind(R.id.code)
	EditText mAuthCode;

	/** 选择银行卡radio */
	@Bind(R.id.radio_bank)
	RadioButton mBankRadioBtn;

	/**
	 * 支付宝
	 */
	@Bind(R.id.radio_alipay)
	RadioButton mAlipayRadioBtn;

	@Bind(R.id.withdraw_radio_group)
	RadioGroup mWithDrawRadioGroup;

	@Bind(R.id.bank_card)
	EditText mBankCardEditText;

	@Bind(R.id.hide_bank_card)
	TextView mHideBankCardTextView;

	@Bind(R.id.cancel)
	ImageView mCancelBtn;

	@Bind(R.id.hide_area)
	LinearLayout mHideCardLayout;

	@Bind(R.id.name)
	EditText mNameTextView;

	@Bind(R.id.area)
	EditText mAreaEditText;

	@Bind(R.id.bank)
	EditText mBankEditText;

	@Bind(R.id.sub_bank)
	EditText mSubBankEditText;

	@Bind(R.id.bank_card_area)
	LinearLayout mBankAreaLayout;

	@Bind(R.id.alipay)
	EditText mAliPayEditText;

	@Bind(R.id.alipay_comfirm)
	EditText mAliPayComfirmEditText;

	@Bind(R.id.alipay_area)
	LinearLayout mAlipayAreaLayout;

	@Bind(R.id.amount)
	EditText mAmountEditText;

	@Bind(R.id.submit)
	TextView mSubmitBtn;

	@Bind(R.id.sid)
	EditText mSidEditText;

	/** 验证码id */
	private String mAuthCodeId;

	/**
	 * Saved details for each method, read once in onCreate; both are null until a withdrawal by
	 * that method succeeds.
	 */
	private Alipay alipay;
	private UnionPay unionPay;

	/** 可以提现金额 **/
	private float mAvaliableAmount;

	/** 提现金额 **/
	private float mWithdrawAmount;

	private LayoutInflater mInflater;

	/**
	 * Binding must happen right after setContentView, because every later step uses the bound
	 * fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw);
		ButterKnife.bind(this);

		// With the default of 0, any amount the user types fails the "too much" check in validate.
		mAvaliableAmount = getIntent().getFloatExtra("amount", 0);
		mInflater = LayoutInflater.from(this);
		setMode(0);
		setTitleText(R.string.withdraw_withdraw);

		// Both records are loaded before initViewData so setupWithdrawData can fill the form from
		// them.
		alipay = DBInstance.getInstance().getAlipay();
		unionPay = DBInstance.getInstance().getUnionPay();

		// The radio group listener is set before initViewData, so the bank radio click made there
		// already shows and hides the right fields.
		setupViewAction();
		initViewData();
	}

	private void initViewData() {
		// Checks the bank option. If it was not already checked, the group listener fires and
		// shows the bank fields. If it was already checked, no change event fires, which is why
		// setupWithdrawData is also called at the end of this method.
		mBankRadioBtn.performClick();

		mAmountEditText.setHint(String.format(
				getString(R.string.withdraw_amount_hint),
				NumberUtils.format(mAvaliableAmount)));

		setupWithdrawData();
	}

	private void setupViewAction() {
		mAlipayRadioBtn.setBackgroundResource(R.drawable.selector_blue_right);
		mAlipayRadioBtn.setTextColor(getResources().getColorStateList(
				R.color.selector_white_blue));
		mBankRadioBtn.setBackgroundResource(R.drawable.selector_blue_left);
		mBankRadioBtn.setTextColor(getResources().getColorStateList(
				R.color.selector_white_blue));

		mAlipayRadioBtn.setPadding(getPixelByDIP(5), getPixelByDIP(5),
				getPixelByDIP(5), getPixelByDIP(5));
		mBankRadioBtn.setPadding(getPixelByDIP(5), getPixelByDIP(5),
				getPixelByDIP(5), getPixelByDIP(5));

		mSubmitBtn.setBackgroundResource(R.drawable.selector_blue_r);
		mSubmitBtn.setPadding(getPixelByDIP(8), getPixelByDIP(8),
				getPixelByDIP(8), getPixelByDIP(8));

		// Only one of the two detail areas is visible at a time. The name and sid fields are
		// shared by both methods and are only overwritten when the newly chosen method has a saved
		// record.
		mWithDrawRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_bank:
							mBankAreaLayout.setVisibility(View.VISIBLE);
							mAlipayAreaLayout.setVisibility(View.GONE);
							break;
						case R.id.radio_alipay:
							mBankAreaLayout.setVisibility(View.GONE);
							mAlipayAreaLayout.setVisibility(View.VISIBLE);
							break;
						}
						setupWithdrawData();
					}
				});
	}

	/**
	 * get_authcode is disabled until the request fails or the countdown ends, so a second code
	 * cannot be requested while one is pending.
	 */
	@OnClick({ R.id.get_authcode, R.id.submit, R.id.cancel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_authcode:
			mGetAuthCode.setEnabled(false);
			getAuthcode(UserManager.getCurrentUser().getPhoneNum());
			break;
		case R.id.submit:
			if (validate()) {
				showPayPwdDialog();
			}
			break;
		case R.id.cancel:
			// Hides the masked card number and empties the card field so the user can type a
			// different card.
			mHideCardLayout.setVisibility(View.GONE);
			mBankCardEditText.requestFocus();
			mBankCardEditText.setText(null);
			break;
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and returns false. The
	 * order is: required fields for the chosen method and the amount, then (for the alipay branch)
	 * that both account entries match, then the sid pattern, then the amount, then the 6-character
	 * code. Parsing the amount here also sets mWithdrawAmount, which getWithdrawData reads
	 * afterwards.
	 */
	private boolean validate() {
		boolean isValid = false;
		boolean isThereEmptyEditText = false;
		if (isWithdrawToBank()) {
			if (!TextUtils.isEmpty(mBankCardEditText.getText().toString()
					.trim())
					&& !TextUtils.isEmpty(mNameTextView.getText().toString()
							.trim())
					&& !TextUtils.isEmpty(mAreaEditText.getText().toString()
							.trim())
					&& !TextUtils.isEmpty(mBankEditText.getText().toString()
							.trim())
					&& !TextUtils.isEmpty(mSubBankEditText.getText().toString()
							.trim())
					&& !TextUtils.isEmpty(mSidEditText.getText().toString()
							.trim())) {
				isThereEmptyEditText = false;
			} else {
				isThereEmptyEditText = true;
			}
		} else {
			if (!TextUtils.isEmpty(mAliPayEditText.getText().toString().trim())
					&& !TextUtils.isEmpty(mAliPayComfirmEditText.getText()
							.toString().trim())
					&& !TextUtils.isEmpty(mNameTextView.getText().toString()
							.trim())
					&& !TextUtils.isEmpty(mSidEditText.getText().toString()
							.trim())) {
				isThereEmptyEditText = false;
			} else {
				isThereEmptyEditText = true;
			}
		}

		// The single | evaluates both sides; either an empty method field or an empty amount shows
		// the same "complete the form" toast.
		if (isThereEmptyEditText
				| TextUtils.isEmpty(mAmountEditText.getText().toString()
						.trim())) {
			ToastUtil.showToast(this, R.string.withdraw_complite);
		} else {

			if (!isWithdrawToBank()) {
				boolean isTheSameAccount = mAliPayEditText.getText()
						.toString().trim()
						.equals(mAliPayComfirmEditText.getText().toString()
								.trim());
				if (!isTheSameAccount) {
					ToastUtil.showToast(this,
							R.string.withdraw_account_not_same);
					return isValid;
				}
			}
			// Accepts exactly 15 or 18 characters, where every character except the last is a
			// digit and the last may be a letter or a digit. For example, 17 digits followed by X
			// matches, but 16 characters never match.
			Pattern pattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])"); // 验证身份证简单正则表达式
			Matcher matcher = pattern.matcher(mSidEditText.getText().toString()
					.trim());
			if (!matcher.matches()) {
				ToastUtil.showToast(this, R.string.withdraw_sid_not_true);
			} else {
				try {
					// Text such as "abc" throws and returns false. Exponent forms such as "1e3"
					// parse, here to 1000.
					mWithdrawAmount = Float.parseFloat(mAmountEditText
							.getText().toString().trim());
				} catch (NumberFormatException e) {
					ToastUtil.showToast(this, R.string.withdraw_amount_error);
					return isValid;
				}

				// Available balance is checked before the range. For example, with 150 available,
				// 200 fails here; with 500 available, 50 fails the next check, which allows only
				// 100 to 20000 inclusive.
				if (mWithdrawAmount > mAvaliableAmount) {
					ToastUtil.showToast(this,
							R.string.withdraw_amount_too_much);
				} else if (mWithdrawAmount < 100 || mWithdrawAmount > 20000) {
					ToastUtil.showToast(this,
							R.string.withdraw_amount_not_validate);
				} else {
					if (TextUtils.isEmpty(mAuthCode.getText().toString().trim())) {
						ToastUtil.showToast(this,
								R.string.withdraw_authcode_error);
					} else if (mAuthCode.getText().toString().trim().length() != 6) {
						ToastUtil.showToast(this,
								R.string.withdraw_authcode_length_error);
					} else {
						isValid = true;
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Must be called after validate returns true, because the cash amount comes from
	 * mWithdrawAmount, which validate sets. Bank-only or alipay-only fields are left unset on the
	 * Withdraw for the method not chosen.
	 */
	private Withdraw getWithdrawData() {

		Withdraw withdraw = new Withdraw();

		if (isWithdrawToBank()) {
			withdraw.setBankCard(mBankCardEditText.getText().toString().trim());
			withdraw.setBankCardName(mNameTextView.getText().toString().trim());
			withdraw.setArea(mAreaEditText.getText().toString().trim());
			withdraw.setBankName(mBankEditText.getText().toString().trim());
			withdraw.setSubBankName(mSubBankEditText.getText().toString()
					.trim());
		} else {
			withdraw.setAlipay(mAliPayEditText.getText().toString().trim());
			withdraw.setAlipayName(mNameTextView.getText().toString().trim());
		}

		withdraw.setSid(mSidEditText.getText().toString().trim());
		withdraw.setCash(mWithdrawAmount);
		withdraw.setUserId(UserManager.getUserId());
		withdraw.setAuthCode(mAuthCode.getText().toString().trim());
		withdraw.setAuthCodeId(mAuthCodeId);

		return withdraw;
	}

	/**
	 * Any state other than radio_bank being checked, including no selection at all, is handled as
	 * the alipay branch throughout the class.
	 */
	private boolean isWithdrawToBank() {
		return mWithDrawRadioGroup.getCheckedRadioButtonId() == R.id.radio_bank;
	}

	/**
	 * Builds the request from the current form and sends it at once.
	 */
	private void showPayPwdDialog() {
		applyWithdraw(getWithdrawData());
	}

	/**
	 * Submit is disabled in onStart and enabled again in onFinish, so only one request can be in
	 * flight from this button. A failure only shows the server's message and leaves the form as it
	 * was.
	 */
	private void applyWithdraw(Withdraw withdraw) {

		new DoctorEndTask().applyWithdraw(this, withdraw,
				new AsyncTaskListener<JsonElement>() {

					@Override
					public void onStart() {
						mSubmitBtn.setEnabled(false);
					}

					@Override
					public void onSuccess(JsonElement bean) {
						saveMsg();

						mAmountEditText.setText("");
						mAuthCode.setText("");

						// For example, with 500 available and 200 withdrawn, the hint shows 300
						// just before the screen moves on.
						mAvaliableAmount -= mWithdrawAmount;
						mAmountEditText.setHint(String.format(
								getString(R.string.withdraw_amount_hint),
								NumberUtils.format(mAvaliableAmount)));
						startActivity(WithdrawSuccessActivity.getStartIntent(
								WithdrawPageActivity.this, withdraw));
						finish();
					}

					@Override
					public void onFailure(FailureBean bean) {
						ToastUtil.showToast(WithdrawPageActivity.this,
								bean.getMsg());
					}

					@Override
					public void onFinish() {
						mSubmitBtn.setEnabled(true);
					}
				});
	}

	/**
	 * 保存提现时填写的信息
	 */
	private void saveMsg() {
		// Writes only the record for the chosen method, creating it on the first success. The
		// cached field is updated too, so both memory and DBInstance hold the latest details.
		if (isWithdrawToBank()) {
			// 保存银行卡数据
			if (unionPay == null) {
				unionPay = new UnionPay();
			}
			unionPay.setApplicantName(mNameTextView.getText().toString()
					.trim());
			unionPay.setBankCardNum(mBankCardEditText.getText().toString()
					.trim());
			unionPay.setArea(mAreaEditText.getText().toString().trim());
			unionPay.setBankName(mBankEditText.getText().toString().trim());
			unionPay.setSubBankName(mSubBankEditText.getText().toString()
					.trim());
			unionPay.setSid(mSidEditText.getText().toString().trim());
			DBInstance.getInstance().updateUnionPay(unionPay);
		} else {
			// 保存支付宝数据
			if (alipay == null) {
				alipay = new Alipay();
			}
			alipay.setApplicantName(mNameTextView.getText().toString().trim());
			alipay.setSid(mSidEditText.getText().toString().trim());
			alipay.setAlipayNum(mAliPayEditText.getText().toString());
			DBInstance.getInstance().updateAliPay(alipay);
		}
	}

	/**
	 * Fills the form only from the record of the chosen method and does nothing when that record
	 * is null, so typed text stays in place.
	 */
	private void setupWithdrawData() {
		if (isWithdrawToBank()) {
			if (unionPay != null) {
				mNameTextView.setText(unionPay.getApplicantName());
				mBankCardEditText.setText(unionPay.getBankCardNum());
				// The masked card row is shown only when a saved card number is non-empty; the
				// cancel view hides it again.
				if (!TextUtils.isEmpty(unionPay.getBankCardNum())) {
					mHideCardLayout.setVisibility(View.VISIBLE);
					mHideBankCardTextView.setText(HiderUtils
							.formatBankCardTwo(unionPay.getBankCardNum()));
				}
				mAreaEditText.setText(unionPay.getArea());
				mBankEditText.setText(unionPay.getBankName());
				mSubBankEditText.setText(unionPay.getSubBankName());
				mSidEditText.setText(unionPay.getSid());
			}
		} else {
			if (alipay != null) {
				mNameTextView.setText(alipay.getApplicantName());
				mSidEditText.setText(alipay.getSid());

				mAliPayEditText.setText(alipay.getAlipayNum());
				mAliPayComfirmEditText.setText(alipay.getAlipayNum());
			}
		}
	}

	/**
	 * 获取验证码逻辑 phoneNum:手机号
	 */
	private void getAuthcode(String phoneNum) {
		// The code is sent to the phone number of the current user. On success the returned
		// authCodeId is stored for getWithdrawData and the countdown starts; on failure the button
		// is enabled again right away.
		DoctorEndTask.getAuthCode(this, phoneNum, null,
				new AsyncTaskListener<JsonElement>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(JsonElement bean) {
						JsonObject jo = bean.getAsJsonObject();
						mAuthCodeId = jo.get("authCodeId").getAsString();
						mCountDownTimer.start();
					}

					@Override
					public void onFailure(FailureBean bean) {
						ToastUtil.showToast(WithdrawPageActivity.this,
								bean.getMsg());
						mGetAuthCode.setEnabled(true);
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Runs for TOTAL_MILLI_SECONDS and updates every INTERVAL_MILLI_SECONDS. When it ends, the
	 * button label is restored and the button is enabled again, which ends the lock set in
	 * onClick.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(
			TOTAL_MILLI_SECONDS, INTERVAL_MILLI_SECONDS) {

		public void onFinish() {
			mGetAuthCode.setText(getString(R.string.register_get_code));
			mGetAuthCode.setEnabled(true);
		};

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left. For example, a tick with 59400 ms remaining displays 59.
			mGetAuthCode.setText(String.format(
					getString(R.string.authcode_again),
					millisUntilFinished / 1000));
		}
	};

	/**
	 * Cancelling the timer stops it from calling onTick or onFinish on views of a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

}
