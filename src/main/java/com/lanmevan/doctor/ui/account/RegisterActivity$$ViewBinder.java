/*
 * Connects RegisterActivity's annotated fields and handlers to the inflated layout. bind looks up
 * each view by id in the source, casts it to the field's type and stores it on the target. It also
 * attaches listeners that send clicks to onClickView and phone-number edits to onPhoneTextChanged.
 * The superclass binds the fields inherited from BaseTopActivity before this class binds its own,
 * and unbind clears them in the same order. Every lookup here is required, so bind must run after
 * the register layout is set, or it fails at the first missing id.
 */
package com.lanmevan.doctor.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first binds the base screen's views before this class adds its own, so the
    // inherited fields are already set if the target reads them.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws, with the quoted description naming the field, when the id is not in
    // the current layout. castView throws the same way when the found view is not of the field's
    // declared type, instead of leaving a null or wrongly typed field.
    view = finder.findRequiredView(source, R.id.ll_step, "field 'mStepLayout'");
    target.mStepLayout = finder.castView(view, R.id.ll_step, "field 'mStepLayout'");
    view = finder.findRequiredView(source, R.id.view_step, "field 'mStepView'");
    // mStepView is declared as a plain View, so the found view is stored without a cast.
    target.mStepView = view;
    view = finder.findRequiredView(source, R.id.ll_code, "field 'mCodeLayout'");
    target.mCodeLayout = finder.castView(view, R.id.ll_code, "field 'mCodeLayout'");
    view = finder.findRequiredView(source, R.id.ll_pwd, "field 'mPwdLayout'");
    target.mPwdLayout = finder.castView(view, R.id.ll_pwd, "field 'mPwdLayout'");
    view = finder.findRequiredView(source, R.id.ll_pic, "field 'mPicLayout'");
    target.mPicLayout = finder.castView(view, R.id.ll_pic, "field 'mPicLayout'");
    view = finder.findRequiredView(source, R.id.ll_info, "field 'mInfoLayout'");
    target.mInfoLayout = finder.castView(view, R.id.ll_info, "field 'mInfoLayout'");
    view = finder.findRequiredView(source, R.id.ll_position, "field 'mPositionLayout'");
    target.mPositionLayout = finder.castView(view, R.id.ll_position, "field 'mPositionLayout'");
    // The description names both the field and the handler, so the error from a missing view
    // points at both uses of this id.
    view = finder.findRequiredView(source, R.id.bt, "field 'mButton' and method 'onClickView'");
    target.mButton = finder.castView(view, R.id.bt, "field 'mButton'");
    // ButterKnife's debouncing listener ignores clicks until the current one has been dispatched,
    // and this block is shared by all such listeners. A quick double tap on the next button
    // therefore runs handleNextStep only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_info, "field 'mInfoTv' and method 'onClickView'");
    target.mInfoTv = finder.castView(view, R.id.tv_info, "field 'mInfoTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_number, "field 'mNumberEt' and method 'onPhoneTextChanged'");
    target.mNumberEt = finder.castView(view, R.id.et_number, "field 'mNumberEt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only the on-change callback is forwarded. castParam narrows the CharSequence to
        // Editable, which holds for an EditText's text, and the start, before and count arguments
        // are dropped because the handler takes only the text.
        target.onPhoneTextChanged(finder.<Editable>castParam(p0, "onTextChanged", 0, "onPhoneTextChanged", 0));
      }
      // Left empty because the activity declares only the TEXT_CHANGED callback.
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    // The code field has no listener here. It is filled by the user or by the SMS observer that
    // the activity registers.
    view = finder.findRequiredView(source, R.id.et_code, "field 'mCodeEt'");
    target.mCodeEt = finder.castView(view, R.id.et_code, "field 'mCodeEt'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'mGetCodeTv' and method 'onClickView'");
    target.mGetCodeTv = finder.castView(view, R.id.tv_get_code, "field 'mGetCodeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.et_pwd, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.et_pwd_confirm, "field 'mConfirmPwdEt'");
    target.mConfirmPwdEt = finder.castView(view, R.id.et_pwd_confirm, "field 'mConfirmPwdEt'");
    view = finder.findRequiredView(source, R.id.et_invitation_code, "field 'mInvitationCodeEt'");
    target.mInvitationCodeEt = finder.castView(view, R.id.et_invitation_code, "field 'mInvitationCodeEt'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'mEmailEt'");
    target.mEmailEt = finder.castView(view, R.id.et_email, "field 'mEmailEt'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'mNameEt'");
    target.mNameEt = finder.castView(view, R.id.et_name, "field 'mNameEt'");
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'mHosTv'");
    target.mHosTv = finder.castView(view, R.id.tv_hospital, "field 'mHosTv'");
    view = finder.findRequiredView(source, R.id.tv_department, "field 'mDepTv'");
    target.mDepTv = finder.castView(view, R.id.tv_department, "field 'mDepTv'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'mPositionTv'");
    target.mPositionTv = finder.castView(view, R.id.tv_position, "field 'mPositionTv'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatarIv'");
    target.mAvatarIv = finder.castView(view, R.id.iv_avatar, "field 'mAvatarIv'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mAddBtn' and method 'onClickView'");
    target.mAddBtn = finder.castView(view, R.id.btn_add, "field 'mAddBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show, "field 'mShowIv' and method 'onClickView'");
    target.mShowIv = finder.castView(view, R.id.iv_show, "field 'mShowIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // These rows have no field on the target, only a click handler, but the lookup is still
    // required, so each id must exist in the layout.
    view = finder.findRequiredView(source, R.id.rl_position, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_hospital, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_avatar, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The five position options share onClickView, which copies the tapped view's text into the
    // position field.
    view = finder.findRequiredView(source, R.id.tv_chief_consultant, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_chief_doctor, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hospital_doctor, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_senior_consultant, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  /**
   * Nulling the fields stops the activity from holding references to the views after unbinding.
   * The click and text listeners are not removed and stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mStepLayout = null;
    target.mStepView = null;
    target.mCodeLayout = null;
    target.mPwdLayout = null;
    target.mPicLayout = null;
    target.mInfoLayout = null;
    target.mPositionLayout = null;
    target.mButton = null;
    target.mInfoTv = null;
    target.mNumberEt = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mPwdEt = null;
    target.mConfirmPwdEt = null;
    target.mInvitationCodeEt = null;
    target.mEmailEt = null;
    target.mNameEt = null;
    target.mHosTv = null;
    target.mDepTv = null;
    target.mPositionTv = null;
    target.mAvatarIv = null;
    target.mAddBtn = null;
    target.mShowIv = null;
  }
}
