/*
 * Binds the accept/refuse screen's text field and action button to the activity's fields, after
 * the base binder has bound its own views. Clicks on the button reach the activity's onClick
 * through a debouncing listener. The fields are set only once bind has run. unbind clears them
 * after the base class has unbound.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class AcceptOrRefuseTreatmentActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.consultation.AcceptOrRefuseTreatmentActivity>
        extends BaseTopActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the views inherited from the shared top-bar screen are
        // bound as well.
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.accept_refuse_edit, "field 'mEditText'");
        target.mEditText = (EditText) finder.castView(view, R.id.accept_refuse_edit, "field 'mEditText'");
        view = finder.findRequiredView(source, R.id.accept_refuse_btn, "field 'mButton' and method 'onClick'");
        target.mButton = (TextView) finder.castView(view, R.id.accept_refuse_btn, "field 'mButton'");
        // ButterKnife's debouncing listener filters rapid repeat taps, so one press makes at most
        // one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Dropping the view references keeps the activity from holding views after it is unbound.
        target.mEditText = null;
        target.mButton = null;
    }
}
