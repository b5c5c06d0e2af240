/*
 * Gives every screen one shared progress dialog, toast and keyboard helpers, and small text and
 * size conversions. onCreate stores the activity in mActivity and tints the status bar; the
 * progress dialog is created on first show, reused after that, and dismissed in onDestroy. Text
 * helpers treat a null field and blank input alike.
 */
package com.lanmevan.doctor.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.util.ToastUtil;

/**
 * Base of every screen: toasts, the progress dialog, the soft keyboard and small view helpers that
 * the screens and their presenters (IBaseView) call.
 */
public class BaseActivity extends FragmentActivity {

    protected Activity mActivity;
    /**
     * Created on first show and reused; its message and cancelable flag are set again on every
     * show.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Called from onCreate, so a subclass override runs for every screen as it is created.
        setStatusBarCompat();
    }

    /**
     * Colours the status bar like the title bar; screens with their own full layout override it.
     */
    protected void setStatusBarCompat() {
        // Window.setStatusBarColor exists only from API 21 (Lollipop); older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.base_top_bar));
        }
    }

    public void showToast(int textId) {
        ToastUtil.showToast(this, textId);
    }

    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    public void showProgressDialog(int textId) {
        showProgressDialog(getString(textId), true);
    }

    public void showProgressDialog(int textId, boolean cancelable) {
        showProgressDialog(getString(textId), cancelable);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Skipped while the activity is finishing, so no dialog is shown for a closing screen.
        if (isFinishing()) return;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever made or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the server's message of a failed request.
     */
    public void showFailMsg(FailureBean failureBean) {
        // A null bean or an empty message shows nothing.
        if (failureBean != null && !TextUtils.isEmpty(failureBean.getMsg())) {
            showToast(failureBean.getMsg());
        }
    }

    public boolean isEditTextEmpty(EditText editText) {
        return TextUtils.isEmpty(getEditTextString(editText));
    }

    public String getEditTextString(EditText editText) {
        // A null field reads as "" and surrounding whitespace is trimmed, so input of only spaces
        // counts as empty in isEditTextEmpty.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public String getStringByResId(int id) {
        return getString(id);
    }

    /**
     * An empty value shows as "-".
     */
    public String getStrIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? "-" : str;
    }

    public int getPixelByDIP(int dip) {
        // Converts dp to px with rounding: at density 1.5, 7 dp gives 7 × 1.5 + 0.5 = 11.0, so 11
        // rather than the truncated 10.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void showSoftInputMethod(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard of whichever view has the focus.
     */
    public void collapseSoftInputMethod() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay attached to a destroyed
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
