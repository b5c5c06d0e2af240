/*
 * Offers a factory that returns a progress dialog set to the spinning style.
 */
package com.lanmevan.doctor.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 转圈的进度对话框
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }
}
