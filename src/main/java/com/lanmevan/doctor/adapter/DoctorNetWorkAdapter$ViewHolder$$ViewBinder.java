/*
 * Finds the six views of a doctor row (avatar, name, department, hospital, position and specialty)
 * by resource id, casts each one to its field type and stores it in the ViewHolder; unbind nulls
 * all six. Every lookup is required, so a layout missing one of these ids fails at bind time, with
 * the quoted field name in the error.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class DoctorNetWorkAdapter$ViewHolder$$ViewBinder<T extends DoctorNetWorkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatarImg'");
      target.avatarImg = finder.castView(view, R.id.iv_avatar, "field 'avatarImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTx'");
      target.nameTx = finder.castView(view, R.id.tv_name, "field 'nameTx'");
    view = finder.findRequiredView(source, R.id.tv_dep, "field 'depTx'");
      target.depTx = finder.castView(view, R.id.tv_dep, "field 'depTx'");
    view = finder.findRequiredView(source, R.id.tv_hos, "field 'hosTx'");
      target.hosTx = finder.castView(view, R.id.tv_hos, "field 'hosTx'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'posTx'");
      target.posTx = finder.castView(view, R.id.tv_position, "field 'posTx'");
    view = finder.findRequiredView(source, R.id.tv_specialty, "field 'specialtyTx'");
      target.specialtyTx = finder.castView(view, R.id.tv_specialty, "field 'specialtyTx'");
  }

  @Override
  public void unbind(T target) {
      target.avatarImg = null;
      target.nameTx = null;
      target.depTx = null;
      target.hosTx = null;
      target.posTx = null;
      target.specialtyTx = null;
  }
}
