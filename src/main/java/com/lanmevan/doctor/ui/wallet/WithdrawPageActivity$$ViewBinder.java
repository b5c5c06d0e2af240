/*
 * Binds each view id of the withdraw layout to the matching field of a WithdrawPageActivity, and
 * sends clicks on the get_authcode, cancel and submit views to the activity's single onClick,
 * which tells them apart by view id. bind runs the base binder first, so the inherited top-bar
 * views are bound before this screen's views. unbind clears the same fields after the base unbind.
 * Every lookup is a required one, so the layout must contain every id used here or binding stops
 * at the first missing one.
 */
package com.lanmevan.doctor.ui.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

/**
 * The type parameter lets a subclass of WithdrawPageActivity reuse this binder and still have its
 * fields assigned directly.
 */
public class WithdrawPageActivity$$ViewBinder<T extends WithdrawPageActivity> extends BaseTopActivity$$ViewBinder<T> {

  /**
   * Finds each view in source, casts it to the field's declared type and stores it on target; the
   * string passed with each lookup names the field and is only used to describe a failed lookup or
   * cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Must run first so the base screen's views exist on target before this screen's views are
    // bound.
    super.bind(finder, target, source);

    View view;
    // The same view is both stored and given a click listener, so the lookup is done once and
    // reused for both steps.
    view = finder.findRequiredView(source, R.id.get_authcode, "field 'mGetAuthCode' and method 'onClick'");
    target.mGetAuthCode = finder.castView(view, R.id.get_authcode, "field 'mGetAuthCode'");
    // The debouncing listener drops rapid repeat taps, so one burst of taps calls onClick once;
    // this matters here because onClick requests a verification code.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The fields below need no listener; their values are read later when the form is checked and
    // submitted.
    view = finder.findRequiredView(source, R.id.code, "field 'mAuthCode'");
    target.mAuthCode = finder.castView(view, R.id.code, "field 'mAuthCode'");
    view = finder.findRequiredView(source, R.id.radio_bank, "field 'mBankRadioBtn'");
    target.mBankRadioBtn = finder.castView(view, R.id.radio_bank, "field 'mBankRadioBtn'");
    view = finder.findRequiredView(source, R.id.radio_alipay, "field 'mAlipayRadioBtn'");
    target.mAlipayRadioBtn = finder.castView(view, R.id.radio_alipay, "field 'mAlipayRadioBtn'");
    view = finder.findRequiredView(source, R.id.withdraw_radio_group, "field 'mWithDrawRadioGroup'");
    target.mWithDrawRadioGroup = finder.castView(view, R.id.withdraw_radio_group, "field 'mWithDrawRadioGroup'");
    view = finder.findRequiredView(source, R.id.bank_card, "field 'mBankCardEditText'");
    target.mBankCardEditText = finder.castView(view, R.id.bank_card, "field 'mBankCardEditText'");
    view = finder.findRequiredView(source, R.id.hide_bank_card, "field 'mHideBankCardTextView'");
    target.mHideBankCardTextView = finder.castView(view, R.id.hide_bank_card, "field 'mHideBankCardTextView'");
    // The cancel view shares the same onClick as the other two clickable views, so the activity's
    // switch on view id decides what each one does.
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancelBtn' and method 'onClick'");
    target.mCancelBtn = finder.castView(view, R.id.cancel, "field 'mCancelBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.hide_area, "field 'mHideCardLayout'");
    target.mHideCardLayout = finder.castView(view, R.id.hide_area, "field 'mHideCardLayout'");
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.area, "field 'mAreaEditText'");
    target.mAreaEditText = finder.castView(view, R.id.area, "field 'mAreaEditText'");
    view = finder.findRequiredView(source, R.id.bank, "field 'mBankEditText'");
    target.mBankEditText = finder.castView(view, R.id.bank, "field 'mBankEditText'");
    view = finder.findRequiredView(source, R.id.sub_bank, "field 'mSubBankEditText'");
    target.mSubBankEditText = finder.castView(view, R.id.sub_bank, "field 'mSubBankEditText'");
    view = finder.findRequiredView(source, R.id.bank_card_area, "field 'mBankAreaLayout'");
    target.mBankAreaLayout = finder.castView(view, R.id.bank_card_area, "field 'mBankAreaLayout'");
    view = finder.findRequiredView(source, R.id.alipay, "field 'mAliPayEditText'");
    target.mAliPayEditText = finder.castView(view, R.id.alipay, "field 'mAliPayEditText'");
    view = finder.findRequiredView(source, R.id.alipay_comfirm, "field 'mAliPayComfirmEditText'");
    target.mAliPayComfirmEditText = finder.castView(view, R.id.alipay_comfirm, "field 'mAliPayComfirmEditText'");
    view = finder.findRequiredView(source, R.id.alipay_area, "field 'mAlipayAreaLayout'");
    target.mAlipayAreaLayout = finder.castView(view, R.id.alipay_area, "field 'mAlipayAreaLayout'");
    view = finder.findRequiredView(source, R.id.amount, "field 'mAmountEditText'");
    target.mAmountEditText = finder.castView(view, R.id.amount, "field 'mAmountEditText'");
    // Submit is the third and last view routed to onClick; a tap there starts form checking and
    // submission.
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = finder.castView(view, R.id.submit, "field 'mSubmitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sid, "field 'mSidEditText'");
    target.mSidEditText = finder.castView(view, R.id.sid, "field 'mSidEditText'");
  }

  /**
   * Clears every field set in bind so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    // The base fields are cleared first, mirroring the order used in bind.
    super.unbind(target);

    target.mGetAuthCode = null;
    target.mAuthCode = null;
    target.mBankRadioBtn = null;
    target.mAlipayRadioBtn = null;
    target.mWithDrawRadioGroup = null;
    target.mBankCardEditText = null;
    target.mHideBankCardTextView = null;
    target.mCancelBtn = null;
    target.mHideCardLayout = null;
    target.mNameTextView = null;
    target.mAreaEditText = null;
    target.mBankEditText = null;
    target.mSubBankEditText = null;
    target.mBankAreaLayout = null;
    target.mAliPayEditText = null;
    target.mAliPayComfirmEditText = null;
    target.mAlipayAreaLayout = null;
    target.mAmountEditText = null;
    target.mSubmitBtn = null;
    target.mSidEditText = null;
  }
}
