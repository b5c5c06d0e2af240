/*
 * Runs a doctor sign-up flow across steps whose index the view reports. Step 0 checks an SMS auth
 * code and then asks the server whether the phone number may register. Step 1 validates the
 * password and hashes it. Step 2 sends the profile data and logs in the returned user. Step 3
 * submits the qualification image URL. Each step moves the view forward by calling setStep with
 * the current step plus one, and does so only in its success branch. Fields carry data between
 * steps: the phone and code id from getAuthCode, the hash from checkPwd, and the selections and
 * image URLs from the setters and uploads.
 */
package com.lanmevan.doctor.ui.account.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.lanmevan.doctor.util.GsonUtils;
import com.lanmevan.doctor.util.MD5Utils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.UploadPhotoHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<RegisterPresenter.IRegisterView> {
    /**
     * The countdown runs for 60 seconds and ticks once per second; each tick shows the seconds
     * left.
     */
    public static final int TOTAL_MILLI_SECONDS = 60 * 1000;
    public static final int INTERVAL_MILLI_SECONDS = 1000;
    /**
     * This is the doctorRegStatus value that lets the flow go on; any other value stops it at step
     * 0.
     */
    public static final int CAN_REGISTER_NUMBER = 0;
    private CountDownTimer mTimer;
    /**
     * Starts as an empty string rather than null so the equals check in getAuthCode works before
     * the first request.
     */
    private String mPhoneNum = "";
    /**
     * Holds the id the server returns for a requested code; it is sent back with later code
     * requests and with the check, and cleared when the number changes.
     */
    private String mAuthCodeId;
    /**
     * Stays -1 until checkAccount gets a response.
     */
    private int mRegStatus = -1;
    private String mHospitalId;
    private String mDepartmentId;
    private String mProvinceId;
    private String mAreaId;
    private String mHospitalName;
    private String mDepartmentName;
    private String mAvatarUrl;
    private String mCertUrl;
    /**
     * Set only after the server has accepted the code; register sends it along with the other
     * data.
     */
    private String mAuthCode;
    /**
     * Holds the MD5 hash, never the plain text; in reset mode register replaces it with the stored
     * user's password.
     */
    private String mPassword;

    public RegisterPresenter(IRegisterView view) {
        super(view);
    }

    /**
     * 开始计时,用于60秒后才能再次获得验证码
     */
    public void startCount() {
        // The timer is built once and reused, so each call to start() restarts the full 60-second
        // countdown.
        if (mTimer == null) {
            mTimer = new CountDownTimer(TOTAL_MILLI_SECONDS, INTERVAL_MILLI_SECONDS) {

                @Override
                public void onTick(long leftTime) {
                    // Integer division floors the remaining time, for example 45300 ms shows as
                    // 45.
                    mView.getCodeTv().setText(String.format(mView.getStringByResId(R
                            .string.authcode_again), (leftTime / 1000)));
                }

                @Override
                public void onFinish() {
                    mView.getCodeTv().setText(mView.getStringByResId(R.string
                            .register_get_code));
                    mView.setCounting(false);
                    // 若输入内容非法,不可点击
                    if (StringUtil.isMobile(mView.getNumber())) {
                        mView.getCodeTv().setEnabled(true);
                    }
                }
            };
        }
        mTimer.start();
        mView.setCounting(true);
    }

    /**
     * 判断当前页面为哪一步,然后进行相应操作
     */
    public void handleNextStep() {

        // Any step value other than 0 to 3 does nothing.
        switch (mView.getSep()) {
            case 0:
                // 验证验证码并判断手机号是否可以注册
                checkCode();
                break;
            case 1:
                checkPwd();
                break;
            case 2:
                register();
                break;
            case 3:
                cert();
                break;
        }
    }

    /**
     * 验证验证码,通过后再从服务器验证手机号是否可注册
     */
    public void checkCode() {
        // 输入验证码
        final String code = mView.getCode();
        // An empty code is rejected locally, with no network call.
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.authcode_empty);
        } else {
            // 验证验证码
            DoctorEndTask.checkAuthCode((Context) mView, mPhoneNum, mAuthCodeId, code,
                    new AsyncTaskListener<JsonElement>() {
                        @Override
                        public void onStart() {
                            showProgressDialog(R.string.authcode_checking);
                        }

                        @Override
                        public void onSuccess(JsonElement bean) {
                            // 若验证码输入无误,则进行下一步
                            checkAccount();
                            // The code is kept only when the server accepts it, so register never
                            // sends a rejected code.
                            mAuthCode = code;
                        }

                        @Override
                        public void onFailure(FailureBean bean) {
                            // On failure the step stays where it is and the user can try again.
                            showFailMsg(bean);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish dismisses the dialog from onStart on both success and
                            // failure.
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * 从服务器验证手机号是否可注册,可注册则进入下一步
     */
    public void checkAccount() {
            // 服务端验证账号是否已被注册
            DoctorEndTask.phoneNumVerify((Context) mView, mPhoneNum, new AsyncTaskListener<JsonElement>() {
                @Override
                public void onSuccess(JsonElement bean) {
                    JsonObject jo = bean.getAsJsonObject();
                    mRegStatus = jo.get("doctorRegStatus").getAsInt();
                    if (mRegStatus == CAN_REGISTER_NUMBER) {
                        // Only a status of 0 moves on. For example, a status of 1 shows the
                        // "verify phone number" toast and keeps step 0.
                        mView.setStep(mView.getSep() + 1, true);
                    } else {
                        showToast(R.string.register_verify_phonenum);
                    }
                }

                @Override
                public void onFailure(FailureBean bean) {
                    showFailMsg(bean);
                }
            });
    }


    /**
     * 验证密码格式是否正确
     */
    public void checkPwd() {
        if (TextUtils.isEmpty(mView.getPwd())) {
            showToast(R.string.register_pwd_empty);
        } else {
            String pwd = mView.getPwd();
            // 密码不能为6位数以下
            if (pwd.length() < 6) {
                showToast(R.string.register_pwd_length_short);
            } else {
                // 密码内容只能是英文或数字
                Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
                Matcher m = pattern.matcher(pwd);
                if (!m.find()) {
                    showToast(R.string.register_pwd_format_error);
                } else if (TextUtils.isEmpty(mView.getConfirmPwd())) {
                    showToast(R.string.register_confirm_pwd_empty);
                } else if (!pwd.equals(mView.getConfirmPwd())) {
                    showToast(R.string.register_pwd_different);
                } else {
                    // Only the hash is kept, and the view moves to the next step.
                    mPassword = MD5Utils.md5(pwd);
                    mView.setStep(mView.getSep() + 1, true);
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    public void getAuthCode() {
        String phoneNumber = mView.getNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.tips_phone_null);
        } else {
            // The number must pass StringUtil.isMobile and also start with "1".
            if (StringUtil.isMobile(phoneNumber) && phoneNumber.startsWith("1")) {
                // A new number drops the old code id, so the server is not sent an id that belongs
                // to another number.
                if (!mPhoneNum.equals(phoneNumber)) {
                    mAuthCodeId = null;
                }
                mPhoneNum = phoneNumber;
                // The button is disabled while the request runs. A failure enables it again at
                // once; a success enables it through the timer's onFinish.
                mView.getCodeTv().setEnabled(false);

                DoctorEndTask.getAuthCode((Context) mView, phoneNumber, mAuthCodeId, new
                        AsyncTaskListener<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement bean) {
                                JsonObject jo = bean.getAsJsonObject();
                                // checkCode sends this id together with the code the user types.
                                mAuthCodeId = jo.get("authCodeId").getAsString();
                                startCount();
                                mView.getCodeEt().requestFocus();
                            }

                            @Override
                            public void onFailure(FailureBean bean) {
                                showFailMsg(bean);
                                mView.getCodeTv().setEnabled(true);
                            }
                        });
            } else {
                showToast(R.string.phone_format_wrong);
            }
        }

    }

    /**
     * 注册,向服务端发送注册信息,向本地缓存注册数据
     */
    public void register() {
        if (TextUtils.isEmpty(mView.getName())) {
            showToast(R.string.please_input_name);
        } else if ((TextUtils.isEmpty(mHospitalId) || TextUtils.isEmpty(mDepartmentId))
                && (TextUtils.isEmpty(mHospitalName) || TextUtils.isEmpty(mDepartmentName))) {
            showToast(R.string.please_choose_hospital);
        } else if (TextUtils.isEmpty(mView.getPosition())) {
            showToast(R.string.please_choose_position);
        } else if (!TextUtils.isEmpty(mView.getEmail()) && !Patterns.EMAIL_ADDRESS.matcher(mView.getEmail()).matches()) {
            showToast(R.string.email_format_error);
        } else {
            String applicationId = null;
            // In reset mode the phone number, password hash and applicationId come from the stored
            // user; otherwise applicationId stays null.
            if (mView.isResetInfo()) {
                // 修改账户时,使用原有的手机号和密码
                mPhoneNum = UserManager.getUserPhoneNum();
                mPassword = UserManager.getCurrentUser().getPassword();
                applicationId = UserManager.getCurrentUser().getId();
            }

            // mAvatarUrl is null unless an avatar upload succeeded; the order of arguments must
            // match what DoctorEndTask.register expects.
            DoctorEndTask.register(getContext(), applicationId, mView.getInvitationCode(), mHospitalName, mDepartmentName,
                    mView.getName(), mPhoneNum, mAuthCode, mPassword, mDepartmentId, mAreaId,
                    mProvinceId, mView.getPosition(), mView.getEmail(), mAvatarUrl,
                    new AsyncTaskListener<JsonElement>() {
                        @Override
                        public void onStart() {
                            showProgressDialog(R.string.register_uploading_base_info);
                        }

                        @Override
                        public void onSuccess(JsonElement bean) {

                            // The user is parsed from the nested doctorAccount object, and the
                            // top-level _id is then set on it as its id.
                            String id = bean.getAsJsonObject().get("_id")
                                    .getAsString();
                            String str = bean.getAsJsonObject().get("doctorAccount").toString();
                            User user = GsonUtils.getInstance().fromJson(str, new
                                    TypeToken<User>() {
                                    }.getType());
                            user.setId(id);
                            // The user is logged in before the step advances, so later steps can
                            // read it through UserManager.
                            UserManager.login(user);
                            mView.setStep(mView.getSep() + 1, true);
                        }

                        @Override
                        public void onFailure(FailureBean bean) {

                            showFailMsg(bean);
                        }

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * 设置头像Url
     *
     * @param url
     */
    public void setAvatarUrl(String url) {
        this.mAvatarUrl = url;
    }


    /**
     * 设置资质图片Url
     */
    public void setCertUrl(String certUrl) {
        mCertUrl = certUrl;
    }

    /**
     * 设置医院id和科室id
     *
     * @param hospitalId
     * @param departmentId
     */
    public void setHosDepId(String hospitalId, String departmentId) {
        this.mHospitalId = hospitalId;
        this.mDepartmentId = departmentId;
    }


    /**
     * 设置地区id，省份id，医院名称，科室名称
     *
     * @param areaId
     * @param provinceId
     * @param hospitalName
     * @param departmentName
     */

    public void setHosDepName(String areaId, String provinceId, String hospitalName, String
            departmentName) {
        this.mAreaId = areaId;
        this.mProvinceId = provinceId;
        this.mHospitalName = hospitalName;
        this.mDepartmentName = departmentName;
    }


    /**
     * 上传图片并设置显示
     *
     * @param path
     * @param isAvatar
     */
    public void uploadAvatar(final String path, final boolean isAvatar) {
        // An empty path does nothing and shows no dialog.
        if (!TextUtils.isEmpty(path)) {
            showProgressDialog(isAvatar ? R.string.register_uploading_avatar :
                    R.string.register_uploading_pic);
            // The upload uses the CDN token held in SharedPreferencesManager; the isAvatar flag
            // decides which URL field and which view image the result updates.
            UploadPhotoHelper.uploadphoto(SharedPreferencesManager.getInstance()
                    .getCdn().getToken(), IO.UNDEFINED_KEY, new File
                            (path), new PutExtra(),
                    new JSONObjectRet() {
                        @Override
                        public void onProcess(long current, long total) {
                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            try {
                                if (isAvatar) {
                                    // The key in the response is turned into a CDN URL for
                                    // register or cert, while the view shows the local file at
                                    // path.
                                    mAvatarUrl = ImageLoaderHelper.addCDN(obj.optString("key"),
                                            false);
                                    mView.setAvatarImage(path);
                                } else {
                                    mCertUrl = ImageLoaderHelper.addCDN(obj.optString("key"), false);
                                    mView.setCertImage(path);
                                }
                            } catch (Exception e) {
                                showToast(R.string.register_upload_error);
                            } finally {
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(QiniuException ex) {
                            // A failed upload clears the stored URL and restores the view image,
                            // so an earlier upload is not sent, and cert() will refuse an empty
                            // certificate URL.
                            if (isAvatar) {
                                mAvatarUrl = null;
                                mView.restoreAvatar();
                            } else {
                                mCertUrl = null;
                                mView.restoreCert();
                            }
                            showToast(R.string.register_upload_error);
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * 验证资质认证图片及个人信息
     */
    public void cert() {
        // The certificate image must be uploaded first; an empty URL stops here with no request.
        if (TextUtils.isEmpty(mCertUrl)) {
            showToast(R.string.register_cer_upload_first);
        } else {
            DoctorEndTask.uploadCert(getContext(), mCertUrl,
                    new AsyncTaskListener<JsonElement>() {
                        @Override
                        public void onStart() {
                            showProgressDialog(R.string.register_certing);
                        }

                        @Override
                        public void onSuccess(JsonElement bean) {
                            // The URL is saved locally only after the server accepts it.
                            UserManager.setCertImage(mCertUrl);
                            mView.setStep(mView.getSep() + 1, true);
                        }

                        @Override
                        public void onFailure(FailureBean bean) {
                            showFailMsg(bean);
                        }

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                        }
                    });
        }
    }


    /**
     * 取消计时器
     */
    public void cancelTimer() {
        // This is a no-op if no countdown was ever started.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * The contract the presenter uses to read form input and drive the screen; getSep returns the
     * step index that handleNextStep switches on, and setStep moves to a given step.
     */
    public interface IRegisterView extends IBaseView {
        TextView getCodeTv();

        EditText getCodeEt();

        String getNumber();

        String getCode();

        int getSep();

        String getPwd();

        String getConfirmPwd();

        String getEmail();

        String getName();

        String getPosition();

        String getInvitationCode();

        boolean isResetInfo();

        void setAvatarImage(String path);

        void setStep(int step, boolean isNext);

        void restoreAvatar();

        void setCounting(boolean isCounting);

        void setCertImage(String path);

        void restoreCert();
    }
}
