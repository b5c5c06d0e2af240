/*
 * Fills the six view fields of a StarDoctorAdapter.ViewHolder from a row view by id, and clears
 * them again. bind looks each id up with findRequiredView, which fails when the view is absent,
 * then castView casts it to the field's type; unbind sets every field back to null.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class StarDoctorAdapter$ViewHolder$$ViewBinder<T extends StarDoctorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted field name is used only in the failure message.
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
        target.hosTx =null;
        target.posTx = null;
        target.specialtyTx = null;
    }
}
