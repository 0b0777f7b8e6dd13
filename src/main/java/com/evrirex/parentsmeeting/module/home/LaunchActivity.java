/*
 * Runs the app's launch screen and decides where the user goes next. onCreate reads a stored
 * privacy state: once it has been accepted, init() starts the SDK, logging and background startup
 * work right away; otherwise a privacy layout with agreement links is shown, and only confirming
 * it through the younger-user dialog persists acceptance and reaches init(). init() leads to
 * initData(), which either loads a flash ad or navigates directly. Both paths end in
 * gotoNextActivity(), which runs once per instance and picks the home, grade-selection or splash
 * screen. Static flags make the two delayed task batches start at most once per process.
 */
package com.evrirex.parentsmeeting.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tinker.loader.shareutil.ShareUserPrivacyStateUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.synevex.bury.BuryManager;
import com.synevex.bury.xrsbury.BuryPublicParam;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.broadcast.HomeWatcher;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.SourceIdUtils;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.common.display.IUpdateUserInfoDisplay;
import com.evrirex.common.display.ServiceNotFoundException;
import com.evrirex.common.display.ServicesFactory;
import com.evrirex.common.entity.MethodTimeEntity;
import com.evrirex.common.entity.MethodTimeListEntity;
import com.evrirex.common.entity.VersionEntity;
import com.evrirex.common.http.AlHttpDns;
import com.evrirex.common.irc.XesPassWay;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.PrivacyDialogClickListener;
import com.evrirex.common.privacy.PrivacySecondAlertDialog;
import com.evrirex.common.privacy.PrivacyYoungerAlertDialog;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.tasks.HomeDelayTask;
import com.evrirex.common.tasks.InitDownloadTask;
import com.evrirex.common.tasks.InitTallaccSdkTask;
import com.evrirex.common.tasks.InitUnifylogTask;
import com.evrirex.common.tasks.TinkerHotFixTask;
import com.evrirex.common.util.OpenInstallUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.launchTask.DelayInitDispatcher;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.lib.framework.utils.listener.LinkMovementClickMethod;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.monitor.AppMonitor;
import com.evrirex.lib.monitor.MonitorProperty;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesmonitor.launch.LaunchMonitorTask;
import com.evrirex.parentsmeeting.module.advertmanager.controller.FlashAdManager;
import com.evrirex.parentsmeeting.module.advertmanager.controller.IFlashAdVisibleListener;
import com.evrirex.parentsmeeting.module.business.TabBll;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><p>
 * 加载页
 */

public class LaunchActivity extends XesActivity {
    Logger logger = LoggerFactory.getLogger("LaunchActivity");


    /**
     * Value of "sp_has_privacy_show_click_2" read in onCreate: 2 means the user accepted through
     * youngerListener.onConfirm, and any other value (default 0) shows the privacy layout.
     */
    protected int privacy;

    /**
     * 加载广告
     */
    private FlashAdManager mFlashAdManager;
    /**
     * Set only by the ad success callback, and read by gotoNextActivity to choose between showing
     * the ad dialog with the next intent and starting the next activity directly.
     */
    private boolean receiveAd = false;

    private HomeWatcher mHomeWatcher;

    /**
     * 是否前往Home
     */
    private boolean isIntentToHome;
    /**
     * Bound to the main looper so the posted ad load runs on the UI thread; onDestroy drops
     * anything still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If navigation has already built nextIntent, a newer "param" extra overwrites the one
        // copied from the first launch intent. Before that, the extra is read from getIntent() in
        // gotoNextActivity instead.
        String param = intent.getStringExtra("param");
        if (nextIntent != null && !TextUtils.isEmpty(param)) {
            nextIntent.putExtra("param", param);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the launch timer; each later endRecord call logs a named checkpoint against it.
        LaunchTimer.startRecord();
        LaunchTimer.endRecord("LaunchActivity onCreate start");
        BaseApplication.setProcessName(getPackageName());
        super.onCreate(savedInstanceState);
        // When the launch intent only brought an existing task to the front, this instance
        // finishes at once so the launch flow does not run a second time over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        LaunchTimer.endRecord("LaunchActivity before setContentView");
        //全屏
        setContentView(R.layout.activity_launch);
        // Clears fullscreen and translucent status, then lets the window draw the bar background,
        // so content lays out behind a transparent status bar with dark icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int vFlag = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(vFlag |//设置状态栏部分白底黑字 标志 23以下没有问题 Android6.0
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //不需要改变view的位置
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//不需要改变view的位置
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The privacy layout stays hidden unless initPrivacy makes it visible.
        vPrivacy = findViewById(R.id.stub_launch_privacy_layout);
        XesBarUtils.setTransparentForImageView(this, null);
        XesBarUtils.setLightStatusBar(this, true);
        LaunchTimer.endRecord("LaunchActivity after setContentView");
        privacy = mShareDataManager.getInt("sp_has_privacy_show_click_2", 0, 2);
        LaunchTimer.endRecord("LaunchActivity onCreate before init");
        XesLog.i("是否是老用户", "privacy:" + privacy);
        // The new-user marker is written only once, when it is still empty: "1" if no privacy
        // choice was stored yet (privacy 0), "2" for any other stored value. Later launches never
        // change it.
        if (TextUtils.isEmpty(mShareDataManager.getString("sp_is_new_user", "", 2))) {
            if (privacy == 0) {
                mShareDataManager.put("sp_is_new_user", "1", 2);
            } else {
                mShareDataManager.put("sp_is_new_user", "2", 2);
            }
        }

        // Accepted users skip the dialog and start initialization immediately. Everyone else waits
        // on the privacy layout, and the launch monitor is told a dialog was shown.
        if (privacy == 2) {
            init();
            mShareDataManager.put("xes_app_common_privacy_is_first", "1", 2);
        } else {
            initPrivacy();
            LaunchMonitorTask.hasPrivacyDialog = true;
        }
        LaunchTimer.endRecord("LaunchActivity onCreate end");
    }

    @Override
    protected boolean needJump() {
        // Always reports false to the base activity for this screen.
        return false;
    }


    /**
     * Reached either directly from onCreate for users who already accepted, or from
     * initPrivacyData after first acceptance. It first marks privacy as accepted in the analytics
     * tray preference and the hot-fix privacy state, then starts the launch work.
     */
    protected void init() {
        UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK, true);
        ShareUserPrivacyStateUtils.setPrivacyState(mBaseApplication.getApplication(), "privacy_state", true);
        XrsBury.launchBury("999", "0", "0", "");
        initData();
        // hometask is static, so this batch of home, download and hot-fix tasks is queued at most
        // once per process, even if the activity is recreated.
        if (!hometask) {
            hometask = true;
            DelayInitDispatcher.create()
                    .addTask(new HomeDelayTask())
                    .addTask(new InitDownloadTask())
                    .addTask(new TinkerHotFixTask())
                    .start();
        }
        // Device identifiers are copied into the bury, monitor and unified-log public parameters
        // only here, after privacy acceptance. The bury parameters are skipped when no instance is
        // registered.
        BuryPublicParam buryPublicParam = BuryManager.getUpParamInterface();
        if (null != buryPublicParam) {
            buryPublicParam.imei = DeviceInfo.getDeviceIMEI();
            buryPublicParam.imsi = DeviceInfo.getIMSI();
            buryPublicParam.gps = "";
        }
        AppMonitor.getInstance().mXesLogPublicParams.imei = DeviceInfo.getDeviceIMEI();
        AppMonitor.getInstance().mXesLogPublicParams.imsi = DeviceInfo.getIMSI();

        UnifyLog.getSyslog().imei = DeviceInfo.getDeviceIMEI();
        UnifyLog.getSyslog().imsi = DeviceInfo.getIMSI();
        // Precondition: earlier startup code must have stored a MethodTimeListEntity under
        // "methodTimeListEntity", because the result is cast and used directly.
        MethodTimeListEntity methodTimeListEntity = (MethodTimeListEntity) ThreadMap.getInstance().getKey("methodTimeListEntity");
        methodTimeListEntity.add(new MethodTimeEntity("LaunchActivity_onCreate", true));
        methodTimeListEntity.launchOnCreate();
        LaunchTimer.endRecord("LaunchActivity initData start 8");
        OpenInstallUtils.checkInit(this);
        SourceIdUtils.getOpenInstallSourceId();

        XesPassWay.getInstance().initPassWay();

    }

    /**
     * Runs only on the first-acceptance path, from youngerListener.onConfirm. It sets up DNS, the
     * tallacc and unified-log tasks, and the monitor property keyed by the version code, sends the
     * verify click event, and finally calls init(). Returning users reach init() without these
     * steps.
     */
    private void initPrivacyData() {
        AlHttpDns.getInstance().initConfig();
        initDesplayTask();
        MonitorProperty.getMonitorProperty(this, String.valueOf(AppUtils.getAppVersionCode(mContext)));
        XrsBury.clickBury(getResources().getString(R.string.login_click_01_00_000), "verify");

        init();
    }

    private void initDesplayTask() {
        DelayInitDispatcher.create()
                .addTask(new InitTallaccSdkTask())
                .addTask(new InitUnifylogTask(true))
                .start();
    }

    /**
     * Static guards shared by every instance in the process. Once set to true they stay true, so
     * their task batches are not queued again.
     */
    static boolean launtask = false;
    static boolean hometask = false;

    /**
     * 需要初始化
     */
    private void initDataDelay() {
        // The channel is logged on every call, while LaunchTask2, which carries the same channel,
        // is queued only on the first call in the process.
        String appChannel = AppBll.getAppChannel();
        UmsAgentManager.umsAgentDebug(mContext, "xes_new_user_channel", appChannel);
        if (!launtask) {
            launtask = true;
            DelayInitDispatcher.create()
                    .addTask(new LaunchTask2(appChannel))
                    .start();
        }
    }

    /**
     * Background startup task that receives the app channel through its constructor and applies it
     * to app info and Umeng.
     */
    static class LaunchTask2 extends Task {
        String msg;

        public LaunchTask2(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 1");
            //中台打点
            MobAppTrack.registerAppTrack(this.mContext);
            XesPermission.allPermissionStatistics(this.mContext);
            intWx(mContext);
            AppBll.getInstance().getAppInfoEntity().setAppChannel(msg);
            OcpcBll ocpcBll = new OcpcBll(mContext);
            ocpcBll.getTrackId();
            AppBll.getInstance().appInstallFeedBack();
            try {
                // Umeng is always pre-initialized, but fully initialized and set to manual page
                // collection only if privacy has been confirmed. Any exception is reported to the
                // crash service rather than thrown, so the rest of the dispatcher still runs.
                UMConfigure.preInit(ContextManager.getContext(), AppSDkInfo.getUmAPPid(), msg);
                if (XesPrivacyUtils.hasConfirmedPrivacy()) {
                    UMConfigure.init(ContextManager.getContext(), AppSDkInfo.getUmAPPid(), msg, UMConfigure.DEVICE_TYPE_PHONE, "");
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 2");
        }
    }

    /**
     * Registers a receiver on the given context for the WeChat refresh broadcast. Each time that
     * broadcast arrives, it creates the API with the configured app id and registers the app
     * again.
     */
    private static void intWx(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // 将该app注册到微信
                IWXAPI wxAPI = WXAPIFactory.createWXAPI(ContextManager.getContext(), AppSDkInfo.getWxAppId());
                wxAPI.registerApp(AppSDkInfo.getWxAppId());
            }

        };
        context.registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        LaunchTimer.endRecord("LaunchActivity initData start 1");
        // Queues the channel task first so it can start while the ad manager, tab data and home
        // watcher are being set up on this thread.
        initDataDelay();
        LaunchTimer.endRecord("LaunchActivity initData thread 6");
        mFlashAdManager = new FlashAdManager(this);
        LaunchTimer.endRecord("LaunchActivity initData FlashAdManager 3");
        TabBll.getInstance().initTabData();
        registerHomeWatch();
        // The flags are compared by exact equality, not by bit test. Only the plain new-task value
        // marks the launch as opened from outside, and only the literal value marks it as not
        // opened from outside. With any other flag set, a launch already marked as opened from
        // outside that finds a home activity alive finishes here without loading the ad or
        // navigating.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            AppBll.getInstance().updateIsFromOpen(true);
        } else if (getIntent().getFlags() == 270532608) {
            AppBll.getInstance().updateIsFromOpen(false);
        } else if (AppBll.getInstance().getIsFromOpen() && null != AppCacheData.getHomeActivity()) {
            finish();
            return;
        }

        // With the advance first page flag at 0, the ad load is posted to the main handler rather
        // than run inline. onDestroy clears that handler, so a pending load never runs after
        // destroy.
        if (mShareDataManager.getInt("xes_home_advance_fist_page_show", 0, 2) == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadFlashAd();
                }
            });

        } else {
            // A nonzero advance first-page flag skips the ad and navigates at once.
            gotoNextActivity();
        }
        LaunchTimer.endRecord("LaunchActivity initData end");
    }

    /**
     * Every outcome leads to gotoNextActivity: success (after setting receiveAd), failure, or a
     * synchronous exception from the load call. An ad error therefore does not leave the user
     * stuck on this screen.
     */
    private void loadFlashAd() {
        try {
            //load广告
            mFlashAdManager.loadFlashAdV2(new IFlashAdVisibleListener() {
                @Override
                public void onSuccessReceiveAd() {
                    receiveAd = true;
                    gotoNextActivity();
                }

                @Override
                public void onFailedToReceiveAd() {
                    gotoNextActivity();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            gotoNextActivity();
        }
    }

    /**
     * 前往下一个界面
     */
    private Intent nextIntent;

    private void gotoNextActivity() {
        LaunchTimer.endRecord("LaunchActivity gotoNextActivity 1");
        // Ad callbacks and the direct path can all call this method, but only the first call
        // continues. The flag is set before any other check, so a call that returns on the
        // force-update check below still blocks every later attempt.
        if (isIntentToHome()) {
            return;
        } else {
            setIntentToHome(true);
        }

        if (isFinishing() && VersionEntity.isForceUpdate) {
            return;
        }
        LaunchTimer.endRecord("LaunchActivity gotoNextActivity 2");
        nextIntent = new Intent();
        // Routing: a logged-in user with a finished login process goes home, or to the
        // grade-province screen when the grade code is empty. A logged-in user without a finished
        // login process is logged out and sent to the splash screen, as is anyone not logged in.
        if (AppBll.getInstance().isAlreadyLogin()) {
            // The user-data refresh is queued on every logged-in launch, before it is known
            // whether the login process finished.
            DelayInitDispatcher.create().addTask(new LaunchTask1()).start();
            if (isLoginProcessFinish()) {
                nextIntent.setClass(this, HomeV2Activity.class);

                if (TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getGradeCode())) {
                    try {
                        // The grade screen is looked up by class name at runtime. If it cannot be
                        // loaded, the exception is printed and the home target set just above is
                        // kept.
                        Class<?> activity = Class.forName("com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity");
                        nextIntent.setClass(this, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The launch intent's "param" extra is forwarded only on the home or grade route.
                // The splash route does not receive it here.
                String param = getIntent().getStringExtra("param");
                LoggerFactory.getLogger("PsSdk").i("intent======" + param);
                if (!TextUtils.isEmpty(param)) {
                    nextIntent.putExtra("param", param);
                }
            } else {
                AppBll.getInstance().loginOut(0);
                LaunchMonitorTask.hasLogin = true;
                nextIntent.setClass(this, SplashActivity.class);
            }
        } else {
            LaunchMonitorTask.hasLogin = true;
            nextIntent.setClass(this, SplashActivity.class);
        }
        LaunchTimer.endRecord("LaunchActivity gotoNextActivity 3");
        // With an ad received, the ad manager is given the prepared intent and this activity does
        // not start it or finish itself here. Without an ad, the next screen starts and this
        // launch screen finishes at once.
        if (receiveAd) {
            LaunchMonitorTask.hasAdv = true;
            mFlashAdManager.showDialog(nextIntent);
        } else {
            LaunchTimer.endRecord("LaunchActivity gotoNextActivity 4");
            startActivity(nextIntent);
            finish();
        }
    }

    static class LaunchTask1 extends Task {

        @Override
        public void run() {
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 3");
            updateUserData();
            LaunchTimer.endRecord("LaunchActivity DelayInitDispatcher 4");
        }


    }

    /**
     * Reads the login-process-finished flag (default false) from the shared data manager. A false
     * value logs out an otherwise logged-in user.
     */
    private boolean isLoginProcessFinish() {
        return ShareDataManager.getInstance().getBoolean(
                "process_finish_tag_key", false, 2);
    }

    /**
     * Requests a user-info refresh at most once per formatted day, or whenever the stored user
     * name is empty. The date string is saved after the display call, so an exception from load
     * skips saving and the refresh is retried on the next launch. If formatting yields an empty
     * string, a fixed fallback date is compared instead.
     */
    private static void updateUserData() {
        try {
            String data = DateUtil.formatYMD(new Date());
            if (TextUtils.isEmpty(data)) {
                data = "1970-01-01";
            }
            if (TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getUserName())
                    || !data.equals(ShareDataManager.getInstance().
                    getString("sp_update_user_data_date", "", 1))) {
                ServicesFactory.load(IUpdateUserInfoDisplay.class).display(null);
                ShareDataManager.getInstance().put("sp_update_user_data_date", data, 1);
            }
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A home press finishes this screen only while a forced update is flagged. Long presses are
     * ignored.
     */
    public void registerHomeWatch() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                if (VersionEntity.isForceUpdate) {
                    LaunchActivity.this.finish();
                }
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Home-key watching stops as soon as the activity pauses, and onDestroy stops it again if
        // the activity is destroyed.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 是否前往Home
     */
    public boolean isIntentToHome() {
        return isIntentToHome;
    }

    public void setIntentToHome(boolean intentToHome) {
        isIntentToHome = intentToHome;
    }

    /**
     * Every finish path in this class passes through this override, including home-press,
     * dialog-cancel and exit-app.
     */
    @Override
    public void finish() {
        super.finish();
        // 去除默认Activity切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * 隐私政策
     */
    View vPrivacy;

    /**
     * Shows the inline privacy layout with clickable agreement titles in the message. Declining
     * opens the tour dialog. Accepting turns on HTTP logging and opens the younger-user dialog,
     * but the accepted state is only persisted when that dialog confirms.
     */
    private void initPrivacy() {
        vPrivacy.setVisibility(View.VISIBLE);
        TextView title = findViewById(com.evrirex.parentsmeeting.base.R.id.tv_xes_common_privacy_title);
        title.setText("用户隐私协议");
        View verify = findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_verify);
        TextView cancel = findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_cancel);
        TextView message = findViewById(com.evrirex.parentsmeeting.base.R.id.tv_spash_privacy_message);
        title.setMovementMethod(
                ScrollingMovementMethod.getInstance());
        cancel.setText("不同意");
        // The content template takes the app name in two placeholders, and the links are then
        // found by searching the formatted text.
        String privacyOkmessage = String.format(getResources().getString(com.evrirex.parentsmeeting.base.R.string.string_privacy_content),
                SDKInfo.appName, SDKInfo.appName);
        SpannableString spannableString = new SpannableString(privacyOkmessage);
        String userprivacystring = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        // A link span is attached only when the title is found after the first character: -1
        // (absent) or 0 adds no span. Its end is the start plus the configured title's length.
        int userstert = privacyOkmessage.indexOf(userprivacystring);
        if (userstert > 0) {
            int userEnd = userstert + userprivacystring.length();
            PrivacyCustomSpan clickSpan = new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spannableString.setSpan(clickSpan, userstert, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacystring = "《用户个人信息保护政策》";
        int start = privacyOkmessage.indexOf(privacystring);
        if (start > 0) {
            // 12 is the character count of the bracketed policy title literal, brackets included,
            // so the span covers exactly that title.
            int end = start + 12;
            PrivacyCustomSpan clickSpan = new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String channelPrivacystring = "《儿童个人信息保护规则》";
        int channelstart = privacyOkmessage.indexOf(channelPrivacystring);
        if (channelstart > 0) {
            // Same 12-character span rule as above, applied to the children's rules title.
            int end = channelstart + 12;
            PrivacyCustomSpan clickSpan = new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spannableString.setSpan(clickSpan, channelstart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        XrsBury.showBury4id("show_01_18_003", "");
        message.setText(spannableString);
        // The custom movement method makes the spans clickable, and the white highlight keeps a
        // tap from tinting the link background.
        message.setMovementMethod(LinkMovementClickMethod.getInstance());
        message.setHighlightColor(Color.parseColor("#ffffff"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury4id("click_01_18_002", "");
                showTourDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Records that the privacy text was looked at, and turns on HTTP logging in the
                // monitor and unified log before the younger-user dialog opens.
                mShareDataManager.put("xes_app_privacy_look_up",
                        2, 2, true);
                AppConfig.privacyOk = true;
                AppMonitor.getInstance().setXLogHttpLogOpen(AppConfig.privacyOk);
                UnifyLog.setOpenHttp(AppConfig.privacyOk);
                showYoungDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * Listener for the second privacy dialog: confirming does nothing, and cancelling closes the
     * launch screen.
     */
    public PrivacyDialogClickListener listener = new PrivacyDialogClickListener() {
        @Override
        public void onConfirm(int type) {
        }

        @Override
        public void onCancel(int type) {
            finish();
        }
    };

    private void showSecondView() {
        PrivacySecondAlertDialog youngerAlertDialog = new PrivacySecondAlertDialog(mContext, BaseApplication.getInstance(), false);
        youngerAlertDialog.setonDialogClickListener(listener);
        youngerAlertDialog.showDialog();
    }

    /**
     * First round of the younger-user dialog (flag 0). Its result is handled by youngerListener.
     */
    private void showYoungDialog() {
        // 青少年模式 我 允不同意 弹框

        XrsBury.showBury4id("show_01_18_004", "");
        PrivacyYoungerAlertDialog youngerAlertDialog = new PrivacyYoungerAlertDialog(this, ContextManager.getApplication(), false, mShareDataManager);
        youngerAlertDialog.setFlag(0);
        youngerAlertDialog.setListener(youngerListener);
        youngerAlertDialog.showDialog();
    }

    private void showYoungDialogSecond() {
        // 青少年模式  二次弹框
        PrivacyYoungerAlertDialog youngerAlertDialog = new PrivacyYoungerAlertDialog(this, ContextManager.getApplication(), false, mShareDataManager);
        youngerAlertDialog.setFlag(1);
        youngerAlertDialog.setListener(youngerListener);
        youngerAlertDialog.showDialog();
    }

    /**
     * Confirming stores 2 under the privacy key that onCreate checks, so later launches go
     * straight to init(), and then runs initPrivacyData. Cancelling with type 0 shows the
     * second-round dialog; any other type closes the app's launch screen.
     */
    public PrivacyDialogClickListener youngerListener = new PrivacyDialogClickListener() {
        @Override
        public void onConfirm(int type) {

            mShareDataManager.put("sp_has_privacy_show_click_2", 2, 2);
            UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK, true);
            ShareUserPrivacyStateUtils.setPrivacyState(mBaseApplication.getApplication(), "privacy_state", true);
            try {
                JSONObject jsonObject = new JSONObject();
                // The privacy version is sent as a string inside the JSON payload of the accept
                // event.
                jsonObject.put("vernum", AppBaseInfo.getPrivacyVer() + "");
                XrsBury.clickBury4id("click_01_18_001", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initPrivacyData();
        }

        @Override
        public void onCancel(int type) {
            if (type == 0) {
                // 拒绝
                showYoungDialogSecond();
            } else {
                finish();
            }
        }
    };

    /**
     * Created lazily on the first decline and reused afterwards. Its message, spans, texts and
     * button listeners are rebuilt on each show.
     */
    ConfirmAlertDialog verifyAlertDialog = null;

    private void showTourDialog() {
        if (verifyAlertDialog == null) {
            verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
        }
        SpannableString message = new SpannableString(XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE);
        String userName = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        // The tour message uses the same link rules as the privacy layout: only a title found
        // after the first character gets a span, and the two bracketed titles use their
        // 12-character length.
        int userstert = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(userName);
        if (userstert > 0) {
            int userEnd = userstert + userName.length();
            PrivacyCustomSpan clickSpan = new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            message.setSpan(clickSpan, userstert, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacyOkmessage = "《用户个人信息保护政策》";
        int start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(privacyOkmessage);
        if (start > 0) {
            int end = start + 12;
            PrivacyCustomSpan clickSpan = new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            message.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String channelPrivacystring = "《儿童个人信息保护规则》";
        int channelstart = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(channelPrivacystring);
        if (channelstart > 0) {
            int end = channelstart + 12;
            PrivacyCustomSpan clickSpan = new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), LaunchActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            message.setSpan(clickSpan, channelstart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        verifyAlertDialog.setHighlightColor(Color.parseColor("#ffffff"));
        verifyAlertDialog.initInfo("温馨提示", message);
        verifyAlertDialog.setVerifyShowText("返回");
        verifyAlertDialog.setCancelShowText("退出APP");
        // "Return" only dismisses the dialog and logs the event, leaving the privacy layout in
        // place so the user can still accept.
        verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                verifyAlertDialog.cancelDialog();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vernum", AppBaseInfo.getPrivacyVer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrsBury.clickBury4id("click_01_18_008", jsonObject.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // "Exit APP" dismisses the dialog, logs the event with the privacy version, and finishes
        // this launch screen without running any initialization.
        verifyAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                verifyAlertDialog.cancelDialog();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vernum", AppBaseInfo.getPrivacyVer() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrsBury.clickBury4id("click_01_18_009", jsonObject.toString());
                LaunchActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyAlertDialog.showDialog();
    }

    /**
     * 点击事件
     */
    class CustomSpan extends URLSpan {
        private View.OnClickListener mOnClickListener;
        private Context context;
        private int color;

        public CustomSpan(Context context, View.OnClickListener mOnClickListener, int color) {
            super("");
            this.context = context;
            this.color = color;
            this.mOnClickListener = mOnClickListener;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View widget) {
            // A null listener makes the click do nothing except the analytics tracking call.
            if (null != mOnClickListener) {
                mOnClickListener.onClick(widget);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

    }


}
