package com.lanmevan.doctor.ui.doctorcircle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;

public class DoctorCircleActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.doctorcircle.DoctorCircleActivity> extends com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.send, "field 'mSendTv' and method 'onClick'");
    target.mSendTv = finder.castView(view, R.id.send, "field 'mSendTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reply_et, "field 'mReplyEt' and method 'clearOldTextChanged'");
    target.mReplyEt = finder.castView(view, R.id.reply_et, "field 'mReplyEt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable p0) {
        target.clearOldTextChanged(p0);
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'mReplyLayout'");
    target.mReplyLayout = view;
    view = finder.findRequiredView(source, R.id.unread_tv, "field 'mUnReadTv' and method 'onClick'");
    target.mUnReadTv = finder.castView(view, R.id.unread_tv, "field 'mUnReadTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSendTv = null;
    target.mReplyEt = null;
    target.mReplyLayout = null;
    target.mUnReadTv = null;
  }
}
