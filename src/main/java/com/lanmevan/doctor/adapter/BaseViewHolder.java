/*
 * Base holder that fills its subclass's ButterKnife-bound view fields from the given row view.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class BaseViewHolder {
    public BaseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
