/*
 * Shows the splash screen and routes the user onward. initView picks one of three paths. With a
 * stored, non-null current user it shows the name and avatar, plays a two-second animation and
 * then opens MainTabActivity. When the guide flag for the current app version is set, it shows the
 * logged-out background and opens LoginActivity after SPLASH_LENGTH; otherwise it opens
 * GuideActivity with the incoming extras. The main and login routes copy an "args" bundle from the
 * launching intent, and each route finishes this activity.
 */
package com.lanmevan.doctor.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseActivity;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class WelcomeActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the login screen opens, the same length as the logged-in path's
     * 2000 ms animation.
     */
    private final long SPLASH_LENGTH = 2000;

    @Bind(R.id.user_image) ImageView mUserImg;
    @Bind(R.id.tv) TextView mNameTv;
    @Bind(R.id.welcome_layout) LinearLayout mWelcomeLayout;
    @Bind(R.id.login_layout) LinearLayout mLoginLayout;

    private AnimationSet animationSet;
    private ScaleAnimation scaleAnimation;
    private AlphaAnimation alphaAnimation;
    private TranslateAnimation translateAnimation;

    private DisplayImageOptions mDisplayImageOptions;

    private SharedPreferences sp;

    /**
     * Created only on the login path; onDestroy's null check tells whether a delayed callback may
     * still be pending.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before initView, whose logged-in path displays the avatar with these circle image
        // options.
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
        sp = getSharedPreferences("preferences", MODE_PRIVATE);
        View.inflate(this, R.layout.welcome, null);
        setContentView(R.layout.welcome);
        // Binding must follow setContentView so the four view fields are set before initView uses
        // them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        User user = UserManager.getCurrentUser();
        // Both checks must pass; a user that exists but loads as null falls through to the other
        // two paths.
        if (UserManager.isUserExist() && user != null) {
            mWelcomeLayout.setBackgroundResource(R.drawable.welcome_bg);
            mLoginLayout.setVisibility(View.VISIBLE);
            mNameTv.setText(user.getName());
            ImageLoaderHelper.getInstance().displayImage(user.getAvatar(), mUserImg, mDisplayImageOptions);
            addAnimation();
        } else if (sp.getBoolean(getKey(), false)){
            mLoginLayout.setVisibility(View.INVISIBLE);
            mWelcomeLayout.setBackgroundResource(R.drawable.weclome_unlogin);
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleIntent();
                }
            }, SPLASH_LENGTH);
        } else {
            // Forwards all incoming extras, not only "args", and finishes so that Back does not
            // return to the splash screen.
            startActivity(new Intent(mActivity, GuideActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    private void addAnimation() {
        animationSet = new AnimationSet(true);
        // Scales from 0 to full size around the view's centre while fading from half to full
        // opacity and sliding up from 1000 pixels below; the shared 2000 ms duration applies to
        // all three.
        scaleAnimation = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF ,0.5f);
        alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        translateAnimation = new TranslateAnimation(0,0,1000,0);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(2000);

        this.mLoginLayout.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The main screen opens only when the animation ends, so the logged-in path needs
                // no handler delay.
                startMainActivity();
            }
        });
    }

    /**
     * 进入主界面
     */
    public void startMainActivity() {
        Intent intent = new Intent(mActivity, MainTabActivity.class);
        // Each getter is checked before containsKey, so a launch without extras simply skips the
        // copy.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("args")) {
            intent.putExtra("args", getIntent().getBundleExtra("args"));
        }
        startActivity(intent);
        finish();
    }

    /**
     * 进入登录界面
     */
    public void handleIntent() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("args")) {
            intent.putExtra("args", getIntent().getBundleExtra("args"));
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback, so handleIntent cannot start
            // LoginActivity after this activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /*
     * 以版本为单位获取sp文件中的值，从而决定是否展示引导页
     */
    public String getKey(){
        String key = null;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            // On NameNotFoundException the key stays null and is returned as null.
            key = "version_" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return key;
    }
}
