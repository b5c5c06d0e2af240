/*
 * Validates the login form and signs the user in with the phone number and password from the view.
 * login checks both are non-empty, calls DoctorEndTask.login, and maps the reply's "account"
 * object onto a User. If applicationStatus is not -1, the user is saved and the main screen opens
 * directly. If it is -1, the chat service login runs first: success saves the user and its latest
 * withdrawal records and sends the push id, while failure resets the chat password and shows a
 * toast. loginAndStart saves through UserManager, opens MainTabActivity and finishes the current
 * screen.
 */
package com.lanmevan.doctor.ui.account.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Alipay;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.UnionPay;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.util.EMChatHelper;
import com.lanmevan.doctor.util.GsonUtils;
import com.lanmevan.doctor.util.JPushHelper;

public class LoginPresenter extends BasePresenter<LoginPresenter.ILoginView> {

    public LoginPresenter(ILoginView view) {
        super(view);
    }

    /**
     * 判断是否可以登录
     */
    public void login() {
        // The form values are read from the view on every call rather than cached, here and in the
        // failure path below.
        if (TextUtils.isEmpty(mView.getPhoneNumber())) {
            mView.showToast(R.string.login_input_phone_number);
        } else if (TextUtils.isEmpty(mView.getPwd())) {
            mView.showToast(R.string.login_input_pwd);
        } else {
            DoctorEndTask.login(getContext(), mView.getPhoneNumber(), mView.getPwd(), new AsyncTaskListener<JsonElement>() {

                @Override
                public void onStart() {
                    showProgressDialog(R.string.logining);
                }

                @Override
                public void onSuccess(JsonElement jsonElement) {
                    // The account member is serialised back to a JSON string so GsonUtils can map
                    // it onto User.
                    String accountJson = jsonElement.getAsJsonObject().get("account").toString();
                    final User user = GsonUtils.getInstance().fromJson(accountJson, new TypeToken<User>() {
                    }.getType());
                    if (user == null) return;

                    // Any status other than -1 skips chat login, and the id is replaced by the
                    // application id before saving.
                    if (-1 != user.getApplicationStatus()) {
                        dismissProgressDialog();
                        user.setId(user.getApplicationId());
                        loginAndStart(user);
                    } else {
                        EMChatHelper.getInstance().loginEMChat(getContext(), user.getEmchatUserName(), user.getEmchatPassword(), new EMChatHelper.LoginListener() {
                            @Override
                            public void onSuccess() {
                                dismissProgressDialog();
                                // isLogin is set only on this chat-login path.
                                user.setIsLogin(true);
                                DBInstance.getInstance().deleteAllMattersByUserId(user.getId());
                                // loginAndStart starts the main screen and finishes this one
                                // before the payment records below are written; those writes still
                                // run afterwards in this callback.
                                loginAndStart(user);
                                UnionPay unionPay = user.getLatestWithdrawalOrderUnionPay();
                                unionPay.setId("002");
                                DBInstance.getInstance().addUnionPay(unionPay);//将银联提现支付添加到数据库
                                Alipay alipay = user.getLatestWithdrawalOrderAlipay();
                                alipay.setId("001");
                                DBInstance.getInstance().addAliPay(alipay);

                                JPushHelper.getInstance().sendPushId(getContext());

                            }

                            @Override
                            public void onFailure() {
                                dismissProgressDialog();
                                // The chat password reset uses the phone number and password
                                // currently in the form.
                                EMChatHelper.getInstance().resetEMChatPassword(getContext(), mView.getPhoneNumber(), mView.getPwd());
                                showToast(R.string.login_failed);
                            }
                        });
                    }

                }

                @Override
                public void onFailure(FailureBean bean) {
                    dismissProgressDialog();
                    // The server's failure bean goes to the view through showFailMsg.
                    showFailMsg(bean);
                }
            });
        }
    }

    /**
     * 登录时，保存用户信息，并跳转到主界面
     */
    private void loginAndStart(User user) {
        // The user is saved before the main screen is started.
        UserManager.login(user);
        getContext().startActivity(new Intent(getContext(), MainTabActivity.class));
        // getContext() must return an Activity, since finish() is called on it.
        getContext().finish();
    }

    /**
     * Adds to the base view contract the two form values that login reads.
     */
    public interface ILoginView extends IBaseView {
        String getPhoneNumber();

        String getPwd();
    }

}
