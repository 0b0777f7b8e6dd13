/*
 * Shows the app's entry screen, which offers a login button and, when allowed, a guest path into
 * the app. onCreate sets the layout, runs the privacy check, registers for login events and may
 * request install data. It then makes the status bar transparent, builds the views and wires the
 * guest click. The login button fades in, and only when that fade ends does it get its click
 * handler and the guest row become visible. A guest tap either opens grade selection or waits on
 * gift handling before opening the home screen. A login event that reports a logged-in user closes
 * this screen.
 */
package com.evrirex.parentsmeeting.module.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.UserGiftBusiness;
import com.evrirex.parentsmeeting.module.utils.HomeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the router open this screen by path; openActivity below starts it by class instead.
 */
@Route(path = "/home/splash")
public class SplashActivity extends XesActivity {
    /**
     * 登录按钮
     */
    TextView tvLogin;
    /**
     * 加载
     */
    ImageView ivLoading;
    private ViewGroup rootView;
    /**
     * 游客上课
     */
    private RelativeLayout rl_splash_tourist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        XesPrivacyUtils.checkPrivacyAlert(mShareDataManager);
        // Paired with the unregister in onDestroy; without it the bus would keep delivering events
        // to, and holding, a finished activity.
        EventBus.getDefault().register(this);

        // Runs before the views exist because it only touches stored data and a network request,
        // not the layout.
        openInstallActivity();

        //隐藏顶部状态栏开始
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Status bar color is drawn by the window only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // set and the translucent flag is cleared, so both lines must precede setStatusBarColor.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // ORs the extra flags onto the current value instead of replacing it, so flags the decor
        // view already holds stay set.
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | 0x400 | 0x100 | 0x2000);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //隐藏顶部状态栏结束

        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.loginregisters_1501003),
                AppBll.getInstance().getAppInfoEntity().getAppUUID());
        // initView must run first: initData sets a listener on rl_splash_tourist, which is still
        // null until initView looks it up.
        initView();
        initData();
    }


    private void openInstallActivity() {
        // Requests install data only while the stored value is 0, which is also the default when
        // nothing is stored; once a nonzero value is saved, later launches skip the request.
        if (mShareDataManager.getInt("sp_ocpo_openinstall_cache_type_1", 0, 2) == 0) {
            new OcpcBll(BaseApplication.getContext()).getOpenInstallData("1", 2);
        }
    }

    private void initView() {
        tvLogin = findViewById(R.id.tv_splash_login);
        ivLoading = findViewById(R.id.iv_splash_loading);
        rl_splash_tourist = findViewById(R.id.rl_splash_tourist);
        rootView = findViewById(R.id.rl_splash_activity);
        // The five-click handler on the root view is attached only in debug builds.
        if (AppConfig.DEBUG) {
            new HomeUtils().fiveClickListener(rootView);
        }
        try {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rl_splash_tourist.getLayoutParams();
            // Puts the guest row below the transparent status bar, e.g. 16 dp at density 3 is 48
            // px, plus a 72 px status bar, gives 120 px. If the params are not margin params the
            // cast throws, the error is logged, and the layout's own margin stays.
            params.topMargin = XesDensityUtils.dp2px(16) + XesBarUtils.getStatusBarHeight(this);
        } catch (Exception e) {
            logger.e(e);
        }
        initLoginBtn();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean needJump() {
        return false;
    }


    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        statusBarConfig.setInit(true);
    }

    private void initData() {

        rl_splash_tourist.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String tourist_grade_id = XesGradeUtils.getTouristGradeId();
                // Grade selection opens when a logged-in user has no grade code, or when no guest
                // grade id is stored. For example, a logged-out user with guest grade "5" goes to
                // the gift path, while the same user with an empty guest grade goes to grade
                // selection.
                if ((AppBll.getInstance().isAlreadyLogin() && TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getGradeCode())) || TextUtils.isEmpty(tourist_grade_id)) {
                    openGradeProvince();
                    // Closes the splash so that Back from grade selection does not return to it.
                    finish();
                } else {
                    // The splash stays open here; it is finished only inside the gift callback.
                    pendingUserGift();
                }
                XrsBury.clickBury(getResources().getString(R.string.login_click_01_06_002));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void pendingUserGift() {
        UserGiftBusiness userGiftBusiness = new UserGiftBusiness(this);
        // When UserGiftBusiness runs this callback, it opens the home screen on the course tab and
        // closes the splash.
        userGiftBusiness.pendingUserGift(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeV2Activity.class);
                intent.putExtra("tabTip", HomeV2Activity.TAB_TAG_SEL_COURSE);
                startActivity(intent);
                finish();
            }
        });
    }

    private void openGradeProvince() {
        Intent gradeIntent = null;
        try {
            // Loads the grade screen class by name at runtime; if the class is missing or the
            // start fails, the catch opens the router path instead.
            gradeIntent = new Intent(this, Class.forName("com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity"));
            startActivity(gradeIntent);
        } catch (Exception e) {
            e.printStackTrace();
            EvriRexRouter.startModule(this, "/contentcenter/gradeSwitch");
        }

    }

    /**
     * 统计页面浏览start
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each page-start call here is matched by a page-end in onPause with the same key; the
        // look-around flag is sent as the text "true" or "false".
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.fusionlogin_pv_087),
                AppBll.getInstance().isShowLookAroud() + "");

        XrsBury.pageStartBury(mContext.getResources().getString(R.string.login_pv_001));
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.login_pv_001));
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.fusionlogin_pv_087),
                AppBll.getInstance().isShowLookAroud() + "");

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginActionEvent loginActionEvent) {
        // Delivered on the main thread; events that report no login are ignored and leave the
        // screen open.
        if (loginActionEvent.isAlreadyLogin()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }

    /**
     * 登录按钮变出来
     */
    private void initLoginBtn() {

        // Fades the login button from half to full opacity over 300 ms; the end callback below
        // finishes the setup of this screen.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tvLogin, "alpha", 0.5f, 1.0f);
        alpha.setDuration(300);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the guest wait as over before the guest row may appear.
                AppBll.getInstance().setTouristOverTime(true);
                if (AppBll.getInstance().isShowLookAroud()) {
                    rl_splash_tourist.setVisibility(View.VISIBLE);
                }
                tvLogin.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        Bundle bundle = new Bundle();
                        // A value of 0 tells the login screen that the user did not come in as a
                        // guest.
                        bundle.putInt("isTourist", 0);
                        LoginEnter.openLogin(SplashActivity.this, true, bundle);
                        XrsBury.clickBury(mContext.getResources().getString(R.
                                string.login_click_01_01_001));
                        XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_06_001),
                                AppBll.getInstance().isShowLookAroud() + "");
                        AppBll.getInstance().saveCurrentVersion(8);
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.loginregisters_1501001),
                                AppBll.getInstance().getAppInfoEntity().getAppUUID());
                        // Replaces the default transition of the login screen just opened with a
                        // fade.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alpha.start();
    }
}
