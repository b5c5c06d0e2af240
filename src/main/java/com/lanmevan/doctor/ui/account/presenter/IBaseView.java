/*
 * Operations a screen offers its presenter: toasts by resource id or text, a progress dialog,
 * failure display, and helpers to read EditText content and string resources.
 */
package com.lanmevan.doctor.ui.account.presenter;

import android.widget.EditText;

import com.lanmevan.doctor.bean.FailureBean;

public interface IBaseView {

    void showToast(int textId);
    void showToast(String message);
    void showProgressDialog(int textId);
    void dismissProgressDialog();
    void showFailMsg(FailureBean failureBean);

    boolean isEditTextEmpty(EditText editText);
    String getEditTextString(EditText editText);
    String getStringByResId(int id);
}
