/*
 * Binds a hospital row's name text, letter text and letter view to the ViewHolder fields by id.
 * The letter view is kept as a plain View with no cast, and unbind nulls all three.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class HospitalFilterAdapter$ViewHolder$$ViewBinder<T extends HospitalFilterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.hospital, "field 'hospital'");
    target.hospital = (TextView) finder.castView(view, R.id.hospital, "field 'hospital'");
    view = (View) finder.findRequiredView(source, R.id.letter_textView, "field 'mLetter'");
    target.mLetter = (TextView) finder.castView(view, R.id.letter_textView, "field 'mLetter'");
    view = (View) finder.findRequiredView(source, R.id.letter_view, "field 'mView'");
    target.mView = view;
  }

  @Override public void unbind(T target) {
    target.hospital = null;
    target.mLetter = null;
    target.mView = null;
  }
}
