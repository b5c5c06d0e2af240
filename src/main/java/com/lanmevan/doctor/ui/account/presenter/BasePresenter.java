package com.lanmevan.doctor.ui.account.presenter;

import android.app.Activity;

import com.lanmevan.doctor.bean.FailureBean;

/**
 * Holds the screen a presenter works for; the screen is an Activity that implements V.
 */
public class BasePresenter<V extends IBaseView> {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public Activity getContext() {
        return (Activity) mView;
    }

    public void showToast(int textId) {
        mView.showToast(textId);
    }

    public void showProgressDialog(int textId) {
        mView.showProgressDialog(textId);
    }

    public void dismissProgressDialog() {
        mView.dismissProgressDialog();
    }

    public void showFailMsg(FailureBean failureBean) {
        mView.showFailMsg(failureBean);
    }
}
