/*
 * ButterKnife binder for the change-password screen. It binds three password fields, their three
 * clear icons and the confirm button into the activity. Each field gets a text watcher that
 * forwards afterTextChanged to that field's handler in the activity. The four clickable views
 * share one target method, onClick, which tells them apart by id.
 */
package com.lanmevan.doctor.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> extends BaseTopActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view2131558598;
    // One lookup serves both the field and its watcher; the description names both so that a
    // missing et_pwd view reports which bindings needed it.
    view2131558598 = (View) finder.findRequiredView(source, R.id.et_pwd, "field 'mPwdEt' and method 'clearTextChanged'");
    target.mPwdEt = finder.castView((View) view2131558598, R.id.et_pwd, "field 'mPwdEt'");
    ((TextView) view2131558598).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.clearTextChanged(p0);

      }
    });

    View view2131558600;
    view2131558600 = (View) finder.findRequiredView(source, R.id.et_pwd_confirm, "field 'mPwdConfirmEt' and method 'confirmTextChanged'");
    target.mPwdConfirmEt = finder.castView((View) view2131558600, R.id.et_pwd_confirm, "field 'mPwdConfirmEt'");
    ((TextView) view2131558600).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.confirmTextChanged(p0);

      }
    });

    View view2131558599;
    view2131558599 = (View) finder.findRequiredView(source, R.id.pwd_clear, "field 'mClearIv' and method 'onClick'");
    target.mClearIv = finder.castView((View) view2131558599, R.id.pwd_clear, "field 'mClearIv'");
    ((View) view2131558599).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View view2131558601;
    view2131558601 = (View) finder.findRequiredView(source, R.id.pwd_confirm_clear, "field 'mConfirmClearIv' and method 'onClick'");
    target.mConfirmClearIv = finder.castView((View) view2131558601, R.id.pwd_confirm_clear, "field 'mConfirmClearIv'");
    ((View) view2131558601).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View view2131558602;
    view2131558602 = (View) finder.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = finder.castView((View) view2131558602, R.id.confirm_btn, "field 'mConfirmBtn'");
    ((View) view2131558602).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View view2131558596;
    // The old-password field is bound after the others; the order does not matter because each
    // lookup and listener is independent.
    view2131558596 = (View) finder.findRequiredView(source, R.id.et_old_pwd, "field 'mOldPwdEt' and method 'clearOldTextChanged'");
    target.mOldPwdEt = finder.castView((View) view2131558596, R.id.et_old_pwd, "field 'mOldPwdEt'");
    ((TextView) view2131558596).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.clearOldTextChanged(p0);

      }
    });

    View view2131558597;
    view2131558597 = (View) finder.findRequiredView(source, R.id.old_pwd_clear, "field 'mOldClearIv' and method 'onClick'");
    target.mOldClearIv = finder.castView((View) view2131558597, R.id.old_pwd_clear, "field 'mOldClearIv'");
    ((View) view2131558597).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the seven fields are nulled; the watchers and click listeners stay on the views and keep
   * a reference to the target until the views are discarded.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPwdEt = null;
    target.mPwdConfirmEt = null;
    target.mClearIv = null;
    target.mConfirmClearIv = null;
    target.mConfirmBtn = null;
    target.mOldPwdEt = null;
    target.mOldClearIv = null;
  }
}
