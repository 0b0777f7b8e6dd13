/*
 * Runs the app's home screen, which is a bottom navigation of tab fragments managed by
 * HomeNavigationHelper, where tabs are picked from saved state, launch intents, new intents and
 * EventBus events. onCreate builds the navigation and selects the saved tab at once. It applies
 * any intent tab 300 ms later and posts startup work (push, pop-up tasks, channels) to the decor
 * view so that it runs after onCreate returns. A RedPointObserver registered under "1004" drives
 * the badge, shape view and message bubble of tab key 3. Those views only show while isShowToUser
 * is true (between onResume and onPause) and key 3 is not selected. Mention views share one
 * FrameLayout, which prePriority arbitrates. onDestroy undoes the EventBus, observer, handler and
 * wake-up registrations made in init and onCreate.
 */
package com.evrirex.parentsmeeting.module.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.utils.Utils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.fm.openinstall.OpenInstall;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.acc.data.convert.FetcherConvert;
import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseActivityEnvironment;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCompatActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.GrowthGuideUtils;
import com.evrirex.common.business.NotificationEnableBll;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.common.entity.MethodTimeListEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.event.MiniEvent;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.irc.XesPassWay;
import com.evrirex.common.irc.cn.XesChannelManager;
import com.evrirex.common.logerhelper.matrix.MemoryManager;
import com.evrirex.common.manager.AntiAddictionBll;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.manager.AntiAddictionManager;
import com.evrirex.common.manager.MemWarningTask;
import com.evrirex.common.manager.NotificationEnableTask;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.DigitRedPointRelationConfig;
import com.evrirex.common.redpoint.RedPointObserver;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.common.redpoint.widget.MsgBubbleView;
import com.evrirex.common.redpoint.widget.MsgShapeView;
import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.tasks.InitPreloadServTask;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.common.util.LaunchTimerUtil;
import com.evrirex.common.util.MethodUtil;
import com.evrirex.common.util.OpenInstallUtils;
import com.evrirex.common.widget.navigation.AnimTitleBottomItem;
import com.evrirex.common.widget.navigation.BottomNavigation;
import com.evrirex.common.widget.navigation.IBaseBottomItem;
import com.evrirex.common.widget.navigation.RedPointBottomItem;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.monitor.AppMonitor;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.lib.xesrouter.route.OtherProcessBrowserHandler;
import com.evrirex.parentsmeeting.home.iTipView;
import com.evrirex.parentsmeeting.module.business.HomeActionIml;
import com.evrirex.parentsmeeting.module.business.HomeBll;
import com.evrirex.parentsmeeting.modules.contentcenter.home.activity.AntiAddictionActivity;
import com.evrirex.parentsmeeting.share.business.home.HomeAction;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeSubTab;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;
import com.evrirex.parentsmeeting.share.business.home.HomeTip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registered with ARouter under "/home/Home", so routed navigation and the static open/goto
 * helpers at the end all reach this same activity.
 */
@Route(path = "/home/Home")
public class HomeV2Activity extends BaseCompatActivity implements iTipView {
    /**
     * Tab tags accepted by selectTab: "follow", "study" and "mine" map to keys 1, 2 and 3. Every
     * other tag, including "chat", "discover" and "sel_course", falls through to key 0.
     */
    public static String TAB_TAG_CHAT = "chat";
    public static String TAB_TAG_DISCOVER = "discover";
    public static String TAB_TAG_FOLLOW = "follow";
    public static String TAB_TAG_MINE = "mine";
    public static String TAB_TAG_SEL_COURSE = "sel_course";
    public static String TAB_TAG_STUDY = "study";
    /**
     * Shared across instances. onStart sends a launch report when it equals 1 and then resets it
     * to 0, so each value of 1 is reported once.
     */
    private static int gobackTag = 0;

    /**
     * One adapter shared by all instances. init and onNewIntent point its weak reference at the
     * current activity before passing it to OpenInstall.getWakeUp, and onDestroy clears the
     * reference.
     */
    private static HomeAppWakeUpAdapter wakeUpAdapter = HomeFunction.wakeUpAdapter;

    private LinearLayout llHomeBottom;

    private RelativeLayout rl_home_tip;
    private BaseApplication mBaseApplication;
    /**
     * Created in init. checkUpdateBack skips the advertisement request while it is still null.
     */
    private HomeBll mBill;
    /**
     * Time of the back press that last showed the exit toast. onResume resets it to 0, so the
     * first back press after each resume always shows the toast instead of leaving.
     */
    private long mFirstTime = 0;
    private HomeActionIml homeActionIml;
    private AntiAddictionBll antiAddictionBll;
    /**
     * Layout height saved when the bottom bar is collapsed. When it is not positive (never saved,
     * or a WRAP_CONTENT/MATCH_PARENT constant), showing the bar falls back to 54 dp.
     */
    private int mBottomTabHeight = 0;
    private HomeNavigationHelper navigationHelper;

    private View mHomeBottomLine;
    private ShareDataManager mShareDataManager;
    /**
     * Written only by HomeStatusBarEvent and read by resetStatusBarColor on the next tab change. A
     * new value therefore takes effect only when the tab changes.
     */
    private boolean isStatusDarkText = true;

    /**
     * Badge and shape views of the key 3 bottom item. They are refetched from the navigation on
     * every red-point update, so they stay null until the first update arrives.
     */
    private DigitPointGroup mineDigitPointView;

    private MsgShapeView mineShapeView;

    /**
     * The bubble of the current mention, set by createBubbleView. The bubble's end-of-show
     * callback sets it back to null, and the observer and showBubble read null as no bubble
     * showing.
     */
    private MsgBubbleView msgBubbleView;

    /**
     * Key of the selected tab as tracked by selectBottomTab, not a list index. The red-point code
     * treats 3 as the tab that owns the badges.
     */
    private int oldIndex = 0;
    /**
     * True only between onResume and onPause. It decides whether the shape view and the bubble may
     * appear, and it is passed to the badge views.
     */
    private boolean isShowToUser = false;

    private LottieAnimationView ivHomeStudyTabImg;
    private Logger logger;
    private HomeEnvironmentIml activityEnvironment;
    /**
     * msgId of the last bubble shown. showBubble refuses a bubble with the same id, so a repeated
     * update does not show the same message twice.
     */
    private String lastShowLocalId;

    private RelativeLayout bubbleView;

    private ObserverData bubbleMsgData;
    /**
     * Priority held by the mention container. It starts at 0 and is set to -1 once a view is
     * removed. Compared in showMentionView and hideMentionView.
     */
    private int prePriority;
    /**
     * Preference key holding the time in ms of the last low-storage warning. checkMemory reads and
     * rewrites it.
     */
    String MEM_WARNING = "xes_home_v2_mem_warning";
    private View teacherUpdateView;
    String EXTERNAL_STORAGE = "xes_home_v2_permission_external_storage";
    /**
     * Login state at the last check. onResume compares it with the current state to detect a login
     * that happened while away. The double-back exit in dispatchKeyEvent applies only while it is
     * true.
     */
    boolean haveLogin = false;
    /**
     * loginAdvert and touristAdvert below make checkAdvert ask for an advertisement once per login
     * state. Entering one state clears the other flag, so each change of state triggers exactly
     * one more request.
     */
    boolean loginAdvert;
    public HomeTip homeTip;
    RedPointObserver mRedPointObserver;
    /**
     * Last value given to showLiveNoticeClock. onResume clears it when the user is logged out.
     */
    private boolean isShowStudyClock;
    /**
     * Makes HomeFunction.push run on the first onResume of this instance only.
     */
    boolean hasShow;
    boolean touristAdvert;
    private FrameLayout bubbleViewGroup;
    /**
     * Main-looper handler that schedules runnable, which hides the priority 1 mention view.
     * onDestroy removes the pending callback so it cannot run on a dead activity.
     */
    private final Handler handler;
    Runnable runnable;
    private boolean firstFocus;

    /**
     * Builds the body of a home data fetch: the selected grade, the province from
     * getDefaultProvinceEntity (never empty), the fixed sources "quickLink,feedList" and page 1.
     * Reads shared user and grade state, so values reflect the moment convert is called.
     */
    public static class HomeConvert implements FetcherConvert {
        @Override
        public HttpRequestParams convert(FetcherMetadata fetcherMetadata) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.addBodyParam("gradeId", HomeV2Activity.getHomePageInitGradleId());
            httpRequestParams.addBodyParam("provinceId", HomeV2Activity.getDefaultProvinceEntity());
            httpRequestParams.addBodyParam("dataSource", "quickLink,feedList");
            httpRequestParams.addBodyParam("page", "1");
            return httpRequestParams;
        }
    }

    /**
     * Passes straight through to the grade selected in XesGradeUtils.
     */
    public static String getHomePageInitGradleId() {
        return XesGradeUtils.getSelectGradeId();
    }

    /**
     * Starts from the user entity's area code, or "" without an entity. When logged out, a
     * non-empty stored province JSON replaces it with its "province_id". Malformed JSON keeps the
     * earlier value. For example, a logged-out user with stored {"province_id":"11"} gets "11",
     * and one with nothing stored and no area code gets "000000".
     */
    public static String getDefaultProvinceEntity() {
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String areaCode = myUserInfoEntity != null ? myUserInfoEntity.getAreaCode() : "";
        if (!AppBll.getInstance().isAlreadyLogin()) {
            String mostNewProvinceEntityString = XesProvinceUtils.getMostNewProvinceEntityString();
            if (!TextUtils.isEmpty(mostNewProvinceEntityString)) {
                try {
                    // optString yields "" when the key is missing, which the final line then turns
                    // into "000000".
                    areaCode = new JSONObject(mostNewProvinceEntityString).optString("province_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return TextUtils.isEmpty(areaCode) ? "000000" : areaCode;
    }

    /**
     * The anonymous members are built here rather than in onCreate because they need the enclosing
     * instance and must exist before onCreate registers them. The handler is bound to the main
     * looper so mention timeouts run on the UI thread.
     */
    public HomeV2Activity() {
        this.activityEnvironment = new HomeEnvironmentIml(this);
        this.isShowStudyClock = false;
        this.hasShow = false;
        this.bubbleViewGroup = null;
        this.handler = new Handler(Looper.getMainLooper());
        // Hides teacherUpdateView at priority 1. hideMentionView acts only while prePriority is
        // still 1, so if a bubble (priority 2) has since replaced it, this does nothing.
        this.runnable = new Runnable() {
            public void run() {
                if (!HomeV2Activity.this.isDestroyed()) {
                    HomeV2Activity homeV2Activity = HomeV2Activity.this;
                    homeV2Activity.hideMentionView(homeV2Activity.teacherUpdateView, 1);
                }
            }
        };
        this.firstFocus = false;
        // Handed to the tabs through activityEnvironment under HomeTip.class. Every method works
        // on rl_home_tip, which is found in onCreate, so tips can only be shown after
        // setContentView.
        this.homeTip = new HomeTip() {
            @Override
            public void showTip(View view) {
                HomeV2Activity.this.rl_home_tip.addView(view);
            }

            @Override
            public void showTip(final View view, long j) {
                HomeV2Activity.this.rl_home_tip.addView(view);
                AppMainHandler.postDelayed(new Runnable() {
                    public void run() {
                        HomeV2Activity.this.rl_home_tip.removeView(view);
                    }
                }, j);
            }

            @Override
            public void hideTip(View view) {
                HomeV2Activity.this.rl_home_tip.removeView(view);
            }

            @Override
            public void showLiveNoticeClock(boolean show) {
                // Only a key 2 item that is an AnimTitleBottomItem gets the icon state. The flag
                // is stored either way, even when the navigation is not built yet.
                AnimTitleBottomItem animTitleBottomItem;
                if (HomeV2Activity.this.navigationHelper != null) {
                    IBaseBottomItem bottomItemByKey = HomeV2Activity.this.navigationHelper.getBottomItemByKey(2);
                    if ((bottomItemByKey instanceof AnimTitleBottomItem) && (animTitleBottomItem = (AnimTitleBottomItem) bottomItemByKey) != null) {
                        animTitleBottomItem.setInfinityIconState(show);
                    }
                }
                HomeV2Activity.this.isShowStudyClock = show;
            }
        };
        // Red-point callbacks post their work to the main thread because everything they do
        // touches views or view fields. The listener is keyed "1004" in onCreate and onNewIntent.
        this.mRedPointObserver = new RedPointObserver() {
            @Override
            public void onRedPointUpdate(final List<ObserverData> list) {
                super.onRedPointUpdate(list);
                AppMainHandler.post(new Runnable() {
                    public void run() {
                        final DigitRedPointMsgManager instance = DigitRedPointMsgManager.getInstance();
                        // Looks up the key 3 item afresh each time so the badge and shape fields
                        // track the current navigation views. view is the item's icon and is used
                        // as the shape view's default.
                        IBaseBottomItem bottomItemByKey = HomeV2Activity.this.navigationHelper != null ? HomeV2Activity.this.navigationHelper.getBottomItemByKey(3) : null;
                        View view = null;
                        if (bottomItemByKey instanceof RedPointBottomItem) {
                            RedPointBottomItem redPointBottomItem = (RedPointBottomItem) bottomItemByKey;
                            HomeV2Activity.this.mineDigitPointView = redPointBottomItem.getNumberRedPoint();
                            HomeV2Activity.this.mineShapeView = redPointBottomItem.getMsgShapeView();
                            view = redPointBottomItem.getIcon();
                        }
                        // Away from key 3, the badge shows the entry returned for 3, else the one
                        // for 4, else clears. On key 3 the badge is always cleared and, unless a
                        // request is running, the "1004" status is synced so the read state is
                        // reported.
                        if (HomeV2Activity.this.oldIndex != 3) {
                            if (HomeV2Activity.this.mineDigitPointView != null) {
                                ObserverData showMsgData = instance.getShowMsgData(list, 3);
                                ObserverData showMsgData2 = instance.getShowMsgData(list, 4);
                                if (showMsgData != null || showMsgData2 != null) {
                                    DigitPointGroup digitPointGroup = HomeV2Activity.this.mineDigitPointView;
                                    boolean showToUser = HomeV2Activity.this.isShowToUser;
                                    if (showMsgData != null) {
                                        digitPointGroup.setData(showToUser, showMsgData);
                                    } else {
                                        digitPointGroup.setData(showToUser, showMsgData2);
                                    }
                                } else {
                                    HomeV2Activity.this.mineDigitPointView.setData(HomeV2Activity.this.isShowToUser, null);
                                }
                            }
                        } else {
                            if (HomeV2Activity.this.mineDigitPointView != null) {
                                HomeV2Activity.this.mineDigitPointView.setData(HomeV2Activity.this.isShowToUser, null);
                            }
                            if (!instance.isRequest()) {
                                instance.syncPushDigitRedPointStaus(false, "1004");
                            }
                        }
                        // The shape view is only updated while visible, off key 3, and with no
                        // bubble showing. While a bubble is visible the update is skipped and
                        // logged, to wait until the bubble finishes.
                        if (HomeV2Activity.this.isShowToUser && HomeV2Activity.this.oldIndex != 3) {
                            if (HomeV2Activity.this.msgBubbleView == null || !HomeV2Activity.this.msgBubbleView.isVisibility()) {
                                ObserverData showMsgData3 = instance.getShowMsgData(list, 7);
                                if (HomeV2Activity.this.mineShapeView != null) {
                                    // Tapping the shape switches to key 3 and then clears that
                                    // tab's red points as a tab tap would.
                                    HomeV2Activity.this.mineShapeView.setOnMsgShapeListener(new MsgShapeView.OnMsgShapeListener() {
                                        @Override
                                        public void onShapeClick() {
                                            if (HomeV2Activity.this.navigationHelper != null) {
                                                HomeV2Activity.this.navigationHelper.setCurrentTabByKey(3);
                                            }
                                            HomeV2Activity.this.cancelRedPoint(3);
                                        }
                                    });
                                    HomeV2Activity.this.mineShapeView.setMsgShapeDefaultView(view);
                                    HomeV2Activity.this.mineShapeView.setData(showMsgData3);
                                }
                            } else {
                                Loger.i("msgBubbleView", "气泡正在展示，需要等到气泡展示完成再展示异形");
                            }
                        }
                        // Hands the entry for 6 to showBubble, which ignores null, hidden or
                        // already shown messages, so calling it on every update is harmless.
                        if (HomeV2Activity.this.isShowToUser && HomeV2Activity.this.oldIndex != 3) {
                            HomeV2Activity.this.bubbleMsgData = instance.getShowMsgData(list, 6);
                            HomeV2Activity homeV2Activity = HomeV2Activity.this;
                            homeV2Activity.showBubble(homeV2Activity.bubbleMsgData);
                        }
                    }
                });
            }

            @Override
            public void onMsgBubbleCancel(final String str) {
                super.onMsgBubbleCancel(str);
                AppMainHandler.post(new Runnable() {
                    public void run() {
                        HomeV2Activity.this.cancelBubble(str);
                    }
                });
            }
        };
        MethodTimeListEntity.addMethod("HomeV2Activity", true);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // LaunchTimer marks around onCreate measure how long the home screen takes to build.
        LaunchTimer.endRecord("HomeV2Activity onCreate start");
        super.onCreate(bundle);
        this.logger = LoggerFactory.getLogger("HomeV2Activity");
        // The layout must be set before any findViewById below. The tip container, bottom bar and
        // line all come from it.
        setContentView(R.layout.activity_home_v2);
        this.rl_home_tip = (RelativeLayout) findViewById(R.id.rl_home_tip);
        this.mHomeBottomLine = findViewById(R.id.v_home_bottom_line);
        this.llHomeBottom = (LinearLayout) findViewById(R.id.ll_home_bottom);
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setTransparentForImageView(this, null);
            XesBarUtils.setLightStatusBar(this, this.isStatusDarkText);
        }
        // The bottom LinearLayout is cast to BottomNavigation, so the layout's ll_home_bottom must
        // be that widget. The helper owns the pager vp_home and the tab fragments.
        this.navigationHelper = new HomeNavigationHelper(this, R.id.vp_home, (BottomNavigation) this.llHomeBottom);
        this.navigationHelper.init();
        // Order on a tab tap: selectBottomTab moves oldIndex and notifies the tabs, then the new
        // tab's red points are cleared and the click reported. Leaving or touching any tab but key
        // 2 asks the study centre to refresh its live notice, and key 3 starts the growth-guide
        // video download.
        this.navigationHelper.setOnItemCheckedListener(new HomeNavigationHelper.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int i, IBaseBottomItem iBaseBottomItem) {
                HomeV2Activity.this.selectBottomTab(i);
                HomeV2Activity.this.cancelRedPoint(i);
                HomeV2Activity.this.buryClick(i);
                if (i != 2) {
                    HomeV2Activity.this.postMsgtoStudyCenter("REFRESH_LIVE_NOTICE");
                }
                if (i == 3) {
                    GrowthGuideUtils.downloadGrowthGuideVideo();
                }
            }
        });
        // Restores the key written by onSaveInstanceState as "selectPos", or 0 on a fresh start.
        int i = bundle != null ? bundle.getInt("selectPos") : 0;
        // index is {tab, subTab, refresh} from the launch JSON, {-1, -1, 0} when the intent
        // carries none.
        final int[] index = getIndex(getIntent());
        final String classId = getClassId(getIntent());
        // Selects the restored tab immediately. An intent tab, or the study tab for reading users,
        // is applied 300 ms later below.
        this.navigationHelper.setCurrentTabByKey(i);
        this.homeActionIml = new HomeActionIml(this.navigationHelper);
        this.activityEnvironment.put(HomeTip.class, this.homeTip);
        // Deferred to the decor view's queue, so this startup work runs after onCreate and the
        // first frame instead of delaying them. Chat channels are rebuilt only for a logged-in
        // user, and any failure there is printed and ignored.
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                try {
                    XesMonitor.endMonitor("common", new XesMonitorConfig().addLaunch());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LaunchTimerUtil.getInstance().recordTime("startUp", "Finish :" + BaseApplication.getCurProcessShortName(HomeV2Activity.this));
                if (HomeV2Activity.this.navigationHelper != null) {
                    HomeV2Activity.this.navigationHelper.laterInit();
                }
                HomeV2Activity.this.addPopTask();
                XesPushManager.getInstance(HomeV2Activity.this).registerPush();
                try {
                    if (AppBll.getInstance().isAlreadyLogin()) {
                        XesPassWay.getInstance().unInit();
                        XesPassWay.getInstance().initPassWay();
                        XesChannelManager.getInstance().unInit();
                        XesChannelManager.getInstance().init(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the browser protect service one second after onCreate, off the startup path.
        getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
                OtherProcessBrowserHandler.startBrowserProtectService(BaseApplication.getContext());
            }
        }, 1000);
        HomeFunction.bindUser();
        HomeFunction.hotFix();
        // init assigns mShareDataManager, mBill and the EventBus registration. checkPrivacyAlert
        // and getCpuType further down read mShareDataManager, so init must stay before them.
        init();
        // An intent tab wins over the saved one. For example, saved 0 with intent index 3 gives 3,
        // while no intent tab, saved 0 and getIsReading() 1 gives 2.
        int intentTabKey = index[0];
        if (intentTabKey == -1) {
            // Users who are currently studying open on the study tab by default
            if (i == 0 && 1 == UserBll.getInstance().getMyUserInfoEntity().getIsReading()) {
                i = 2;
            }
        } else {
            i = intentTabKey;
        }
        // Every HomeTab gets the activity environment. When the final tab is 0, the key 0 fragment
        // is told it is selected 300 ms later, and gets its sub-tab when one was requested.
        for (int i3 = 0; i3 < this.navigationHelper.getFragments().size(); i3++) {
            Fragment fragment = this.navigationHelper.getFragments().get(i3);
            if (fragment instanceof HomeTab) {
                final HomeTab homeTab = (HomeTab) fragment;
                homeTab.setHomeEnvironment(this.activityEnvironment);
                if (i == 0 && this.navigationHelper.getKeys().get(i3).intValue() == 0) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        public void run() {
                            homeTab.onTabSelect(true);
                            int[] iArr = index;
                            if (iArr[1] != -1) {
                                HomeTab tab = homeTab;
                                if (tab instanceof HomeSubTab) {
                                    ((HomeSubTab) tab).onSubTabSelect(iArr[1], classId);
                                }
                            }
                        }
                    }, 300);
                }
            }
        }
        // A non-zero tab is selected after 300 ms, followed by its sub-tab when the fragment is a
        // HomeSubTab.
        if (i != 0) {
            final int tabKey = i;
            getWindow().getDecorView().postDelayed(new Runnable() {
                public void run() {
                    HomeV2Activity.this.navigationHelper.setCurrentTabByKey(tabKey);
                    if (index[1] != -1) {
                        Fragment fragmentByKey = HomeV2Activity.this.navigationHelper.getFragmentByKey(tabKey);
                        if (fragmentByKey instanceof HomeSubTab) {
                            ((HomeSubTab) fragmentByKey).onSubTabSelect(index[1], classId);
                        }
                    }
                }
            }, 300);
        }
        LaunchTimer.endRecord("HomeV2Activity onCreate end");
        // Shows the privacy alert check with the preference store created in init.
        XesPrivacyUtils.checkPrivacyAlert(this.mShareDataManager);
        AppBll.getInstance().updateMsgTurnSwitchByStart();
        DigitRedPointRelationConfig.init();
        // The observer is registered before setIsStart and updateRequest, so the first red-point
        // result reaches it.
        DigitRedPointMsgManager.getInstance().addRedPointObserver("1004", this.mRedPointObserver);
        DigitRedPointMsgManager.getInstance().setIsStart(true);
        DigitRedPointMsgManager.getInstance().updateRequest();
        ResidentNotificationManager.getInstance().initResidentNotify();
        uploadSys();
        getCpuType();
        upLoadShareImg();
        MethodUtil.uploadUserOnLineBatch("HomeV2Activity onCreate");
        // The .nomedia file is only created when XesPermission reports code 205 as held.
        if (XesPermission.checkPermissionHave(this, 205)) {
            createNomediaFile();
        }
    }

    /**
     * Uploads every file under the external cache dir's websaveimg/share to the test cloud path,
     * but only for students listed in the "onlineDebugWhite" config. Any exception, such as a
     * missing config or user, is printed and the upload skipped.
     */
    private void upLoadShareImg() {
        try {
            // Only users on the online debug whitelist upload their saved share images
            if (!PzcenterBll.getInstance().getConfigure("onlineDebugWhite").contains(UserBll.getInstance().getMyUserInfoEntity().getStuId())) {
                return;
            }
            String dir = ContextManager.getApplication().getExternalCacheDir() + "/websaveimg/share/";
            File file = new File(dir);
            // list() is null when the path is not a readable directory. An empty directory also
            // uploads nothing.
            if (file.exists() && file.isDirectory() && file.list() != null && file.list().length > 0) {
                File[] listFiles = file.listFiles();
                List<CloudUploadEntity> arrayList = new ArrayList<>();
                for (File file2 : listFiles) {
                    CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                    cloudUploadEntity.setFilePath(file2.getAbsolutePath());
                    cloudUploadEntity.setType(1);
                    cloudUploadEntity.setCloudPath(CloudDir.CLOUD_TEST);
                    arrayList.add(cloudUploadEntity);
                }
                final File file3 = file;
                new XesCloudUploadBusiness(this).asyncUpload(arrayList, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult xesCloudResult, int i) {
                    }

                    @Override
                    public void onSuccess(XesCloudResult xesCloudResult) {
                        // On success the directory's files are deleted first, then the directory
                        // itself, since File.delete only removes an empty directory.
                        try {
                            if (file3 != null && file3.exists() && file3.isDirectory() && file3.list() != null && file3.list().length > 0) {
                                File[] listFiles = file3.listFiles();
                                for (File file : listFiles) {
                                    file.delete();
                                }
                                file3.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(XesCloudResult xesCloudResult) {

                    }
                });
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The old tab is told it is deselected before oldIndex moves, then the new tab is told it is
     * selected. The status bar is then set for the new key.
     */
    private void selectBottomTab(int i) {
        Fragment fragmentByKey = this.navigationHelper.getFragmentByKey(this.oldIndex);
        if (fragmentByKey instanceof HomeTab) {
            ((HomeTab) fragmentByKey).onTabSelect(false);
        }
        this.oldIndex = i;
        Fragment fragmentByKey2 = this.navigationHelper.getFragmentByKey(i);
        if (fragmentByKey2 instanceof HomeTab) {
            ((HomeTab) fragmentByKey2).onTabSelect(true);
        }
        resetStatusBarColor(i);
    }

    /**
     * Shows a bubble only when none is visible and the data exists, is marked to show and has a
     * new msgId. The id is recorded before showing, so a repeat update for the same message is
     * ignored.
     */
    private void showBubble(@Nullable ObserverData observerData) {
        MsgBubbleView msgBubbleView2 = this.msgBubbleView;
        if ((msgBubbleView2 == null || !msgBubbleView2.isVisibility()) && observerData != null && observerData.isShow && !TextUtils.equals(this.lastShowLocalId, observerData.msgId)) {
            this.lastShowLocalId = observerData.msgId;
            this.bubbleView = (RelativeLayout) createBubbleView(observerData);
            // When the bubble ends it removes itself and resets prePriority to -1, so any mention
            // priority can use the container again.
            this.msgBubbleView.setOnBubbleShowStateListener(new MsgBubbleView.OnBubbleShowStateListener() {
                @Override
                public void onBubbleShowState(int i) {
                    if (i == MsgBubbleView.BUBBLE_STATE_END_SHOW) {
                        HomeV2Activity.this.bubbleViewGroup.removeView(HomeV2Activity.this.bubbleView);
                        HomeV2Activity.this.bubbleView = null;
                        HomeV2Activity.this.msgBubbleView = null;
                        HomeV2Activity.this.prePriority = -1;
                    }
                }
            });
            // Priority 2 with duration 0: bubbles are not timed out by runnable and leave through
            // the listener above.
            showMentionView(this.bubbleView, 2, 0);
        }
    }

    /**
     * Inflates a fresh bubble layout on each call and stores its MsgBubbleView in msgBubbleView,
     * which showBubble uses right after. Data is only set when the key 3 item is a ViewGroup.
     */
    private View createBubbleView(@Nullable ObserverData observerData) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_stub_bubble_msg, null);
        this.msgBubbleView = null;
        this.msgBubbleView = (MsgBubbleView) inflate.findViewById(R.id.mineMsgBubbleView);
        MsgBubbleView msgBubbleView2 = this.msgBubbleView;
        if (!(msgBubbleView2 == null || this.navigationHelper == null)) {
            IBaseBottomItem bottomItemByKey = this.navigationHelper.getBottomItemByKey(3);
            // Arrow margin example: screen 1080 px, item left 810, width 270 gives 1080 − (810 +
            // 135) = 135 px from the right edge.
            if (bottomItemByKey != null && (bottomItemByKey instanceof ViewGroup)) {
                ViewGroup viewGroup = (ViewGroup) bottomItemByKey;
                if (viewGroup != null) {
                    // Point the bubble arrow at the centre of the "mine" tab
                    msgBubbleView2.setDArrMarginRight(XesScreenUtils.getScreenWidth() - (viewGroup.getLeft() + (viewGroup.getWidth() / 2)));
                    this.msgBubbleView.setData(observerData);
                }
            }
        }
        return inflate;
    }

    /**
     * Finds the bubble through the activity's view tree, so only a bubble currently attached is
     * hidden. prePriority resets only when one is found.
     */
    private void cancelBubble(String str) {
        MsgBubbleView msgBubbleView2 = (MsgBubbleView) findViewById(R.id.mineMsgBubbleView);
        if (msgBubbleView2 != null) {
            msgBubbleView2.forceGone(str);
            this.prePriority = -1;
        }
    }

    /**
     * Runs from the deferred post in onCreate. Each queued task goes through PopupMgr, which shows
     * them only while setAllowShow(true) is in effect, that is between onResume and onPause.
     */
    private void addPopTask() {
        checkMemory();
        NotificationEnableUtil.createNotificationChannel001();
        if (NotificationEnableBll.isShowNotificationTask()) {
            PopupMgr.getInstance().addPriorityTask(new NotificationEnableTask(this));
        }

        AppBll.getInstance().checkUpdate(true, null);
        checkAdvert();
        postMsgtoStudyCenter("REFRESH_LIVE_NOTICE");
    }

    /**
     * Only "REFRESH_LIVE_NOTICE" is forwarded, and only once navigationHelper exists.
     */
    private void postMsgtoStudyCenter(String str) {
        if ("REFRESH_LIVE_NOTICE".equals(str) && this.navigationHelper != null) {
            MsgCenterManager.getInstance().postMsg(str, null);
        }
    }

    private void initFindNewbtn() {
    }

    /**
     * Storage is read on a pool thread. The warning task is posted back to the main thread, and
     * the time is stored right away so another call within four hours does nothing. For example, a
     * last warning 3 h ago (10,800,000 ms) is below 14,400,000, so no warning.
     */
    private void checkMemory() {
        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
            public void run() {
                long j;
                if (HomeV2Activity.this.mShareDataManager != null) {
                    j = HomeV2Activity.this.mShareDataManager.getLong(HomeV2Activity.this.MEM_WARNING, 0, 2);
                } else {
                    j = 0;
                }
                long[] romMemroy = MemoryManager.getRomMemroy();
                // Warn below 300 MB, at most once every four hours
                if (romMemroy != null && romMemroy.length > 1 && romMemroy[1] < 314572800 && System.currentTimeMillis() - j > 14400000) {
                    AppMainHandler.post(new Runnable() {
                        public void run() {
                            PopupMgr.getInstance().addPriorityTask(new MemWarningTask(HomeV2Activity.this).setThreshold(300));
                        }
                    });
                    if (HomeV2Activity.this.mShareDataManager != null) {
                        HomeV2Activity.this.mShareDataManager.put(HomeV2Activity.this.MEM_WARNING, System.currentTimeMillis(), 2, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        HomeNavigationHelper homeNavigationHelper = this.navigationHelper;
        // Saves the current tab key, read back in onCreate. Saving 0 when the navigation is
        // missing returns the user to the first tab.
        bundle.putInt("selectPos", homeNavigationHelper != null ? homeNavigationHelper.getCurrentTabKey() : 0);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Keys 0 to 2 make the same general red-point update. Key 3 hides the bubble and shape, clears
     * the badge, and reports "1004" either through the running request or by syncing its status.
     * Other keys do nothing.
     */
    private void cancelRedPoint(int i) {
        if (i == 0) {
            DigitRedPointMsgManager.getInstance().updateRequest(false, true, new String[0]);
        } else if (i == 1) {
            DigitRedPointMsgManager.getInstance().updateRequest(false, true, new String[0]);
        } else if (i == 2) {
            DigitRedPointMsgManager.getInstance().updateRequest(false, true, new String[0]);
        } else if (i == 3) {
            cancelBubble("1004");
            MsgShapeView msgShapeView = this.mineShapeView;
            if (msgShapeView != null) {
                msgShapeView.forceGone();
            }
            DigitPointGroup digitPointGroup = this.mineDigitPointView;
            if (digitPointGroup != null) {
                digitPointGroup.setData(false, null);
            }
            if (DigitRedPointMsgManager.getInstance().isRequest()) {
                DigitRedPointMsgManager.getInstance().updateRequest(2, false, true, new String[]{"1004"});
            } else {
                DigitRedPointMsgManager.getInstance().syncPushDigitRedPointStaus(2, true, "1004");
            }
        }
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    /**
     * Maps tab keys 0 to 3 to click report resource ids. Any other key reports nothing, and a
     * failed lookup or report is printed and ignored.
     */
    public void buryClick(int i) {
        int resId;
        if (i != 0) {
            if (i == 1) {
                resId = R.string.click_12_04_002;
            } else if (i == 2) {
                resId = R.string.click_03_86_005;
            } else if (i == 3) {
                resId = R.string.click_05_01_024;
            } else {
                return;
            }
        } else {
            resId = R.string.click_08_09_004;
        }
        try {
            XrsBury.clickBury(getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Registered here and unregistered in onDestroy. The class has several @Subscribe methods,
        // all on the main thread.
        EventBus.getDefault().register(this);
        AppCacheData.setHomeActivity(this);
        this.mBill = new HomeBll(this);
        businessControl();
        this.mBaseApplication = BaseApplication.getInstance();
        this.mBaseApplication.addActivty(this);
        // Clears the kick-out flag on the user entity each time the home screen is created.
        UserBll.getInstance().getMyUserInfoEntity().setHasKickout(false);
        this.haveLogin = AppBll.getInstance().isAlreadyLogin();
        initAntiAddiction();
        this.mShareDataManager = ShareDataManager.getInstance();
        // mShareDataManager is assigned just before, which isLoginProcess needs.
        isLoginProcess();
        // Applies a "tabTip" from the launch intent. An intent tab from the JSON index can still
        // override it 300 ms later in onCreate.
        setSelectTabIfNewIntentOrOnCreate();
        MethodTimeListEntity.addMethod("HomeV2Activity_onCreate", true);
        wakeUpAdapter.setWeakReference(this);
        OpenInstallUtils.checkInit(this);
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
        // OpenInstall data is fetched only while the cached type for
        // "sp_ocpo_openinstall_cache_type_1" is still 0, its default.
        if (this.mShareDataManager.getInt("sp_ocpo_openinstall_cache_type_1", 0, 2) == 0) {
            new OcpcBll(BaseApplication.getContext()).getOpenInstallData("1", 2);
        }
        new InitPreloadServTask().run();
    }

    /**
     * Starts the time lock for the signed-in student: at the reminder (1) and forbid (2) time it
     * opens AntiAddictionActivity with that status. A previous one is released first.
     */
    private void initAntiAddiction() {
        if (this.antiAddictionBll != null) {
            this.antiAddictionBll.release();
        }
        this.antiAddictionBll = new AntiAddictionBll(this);
        this.antiAddictionBll.init(new AntiAddictionManager.OnStatusChangeListener() {
            @Override
            public void onStatusChanged(int status) {
                Intent intent = new Intent(HomeV2Activity.this, AntiAddictionActivity.class);
                intent.putExtra(AntiAddictionActivity.TAG_AA_TYPE, status);
                HomeV2Activity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before red points are re-notified below, so the badge, shape and bubble may show.
        this.isShowToUser = true;
        PopupMgr.getInstance().setAllowShow(true);
        int i = 0;
        XesBusinessUtils.clearXesFunnelSourceID(false);
        this.mFirstTime = 0;
        boolean hadLogin = this.haveLogin;
        this.haveLogin = AppBll.getInstance().isAlreadyLogin();
        if (this.haveLogin) {
            // A user who just logged in while away, is not reading and sits on key 2 is moved to
            // key 0. The study tab is kept only for reading users, as in onCreate.
            if (!hadLogin && 1 != UserBll.getInstance().getMyUserInfoEntity().getIsReading() && this.oldIndex == 2) {
                this.navigationHelper.setCurrentTabByKey(0);
            }
            // Re-delivers the current red points to the observer so the badges reflect this
            // resume.
            DigitRedPointMsgManager.getInstance().notifyObserver();
        } else {
            this.isShowStudyClock = false;
        }
        MethodTimeListEntity.addMethod("HomeV2Activity_onResume", true);
        // The home-entered broadcast is posted to run after onResume completes.
        AppMainHandler.post(new Runnable() {
            public void run() {
                HomeV2Activity.this.sendBroadcast(new Intent("XRS_ENTER_HOME_BRODCAST_ACTION"));
            }
        });
        // Logs every other activity still in the app's list, for diagnosing screens left open
        // above home.
        List<Activity> listActivity = this.mBaseApplication.getListActivity();
        if (listActivity != null) {
            while (i < listActivity.size()) {
                Activity activity = listActivity.get(i);
                if (!(activity instanceof HomeV2Activity)) {
                    this.logger.d("HomeV2Activity_onResume:activity=" + activity);
                }
                i++;
            }
        }
        if (!this.hasShow) {
            this.hasShow = true;
            HomeFunction.push(this);
        }
        HomeNavigationHelper homeNavigationHelper = this.navigationHelper;
        if (homeNavigationHelper != null) {
            homeNavigationHelper.onResume();
        }
    }

    @SuppressLint("RestrictedApi")
    public void uploadSys() {
        try {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("logtype", "sys");
            hashMap.put("scale", Utils.getAnimationScale(this) + "");
            hashMap.put("safeMode1", getPackageManager().isSafeMode() + "");
            hashMap.put("safeMode2", ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode() + "");
            UmsAgentManager.systemLog(BaseApplication.getContext(), "app_sys_conf", hashMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared together with PopupMgr's permission so no pop-up, shape or bubble appears while
        // the screen is in the background.
        this.isShowToUser = false;
        PopupMgr.getInstance().setAllowShow(false);
    }

    /**
     * Example: a tourist launch sets touristAdvert and requests once. Logging in then sets
     * loginAdvert, clears touristAdvert and requests again, and further calls in the same state do
     * nothing.
     */
    private void checkAdvert() {
        if (AppBll.getInstance().isAlreadyLogin() && !this.loginAdvert) {
            this.touristAdvert = false;
            this.loginAdvert = true;
            checkUpdateBack();
        } else if (!AppBll.getInstance().isAlreadyLogin() && !this.touristAdvert) {
            this.loginAdvert = false;
            this.touristAdvert = true;
            checkUpdateBack();
        }
    }

    private void checkUpdateBack() {
        this.logger.d("tourist2020touristHasGrade 222");
        String touristGradeId = XesGradeUtils.getTouristGradeId();
        this.logger.d("tourist touristHasGrade " + touristGradeId);
        if (this.mBill != null) {
            // Passes the "isFirstRegister" extra, 0 when absent. The result callback does nothing
            // here.
            this.mBill.getAlertAdvertisement(this, getIntent().getIntExtra("isFirstRegister", 0), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objArr) {
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A value of 1 sends one launch report on this start. The reset afterwards keeps later
        // starts from repeating it.
        if (gobackTag == 1) {
            XrsBury.launchBury("999", "1", "0", "");
        }
        gobackTag = 0;
        MethodTimeListEntity.addMethod("HomeV2Activity_onStart", true);
    }

    @Override
    public void showTipFragment(String str, android.app.Fragment fragment) {
        if (!isDestroyed()) {
            // commitAllowingStateLoss lets the tip be replaced even after the state is saved. A
            // destroyed activity skips it.
            getFragmentManager().beginTransaction().replace(R.id.fl_tip, fragment, str).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideTipFragment(String str) {
        // Removes the tip fragment with that tag if one is attached. Otherwise nothing happens.
        android.app.Fragment findFragmentByTag = getFragmentManager().findFragmentByTag(str);
        if (findFragmentByTag != null) {
            getFragmentManager().beginTransaction().remove(findFragmentByTag).commit();
        }
    }

    @Override
    public void showMentionView(@NonNull View view, int priority, int duration) {
        // All mention views share one container and one priority. Priority 1 is the teacher update
        // view, which is hidden by runnable after duration ms. Priority 2 is the message bubble.
        // prePriority starts at 0 and goes back to -1 when a view goes away. A lower priority
        // cannot replace a higher one that is still showing, while an equal one replaces it.
        this.bubbleViewGroup = (FrameLayout) findViewById(R.id.vs_bubble_msg);
        FrameLayout frameLayout = this.bubbleViewGroup;
        // Only a view of equal or higher priority replaces the one shown
        if (frameLayout != null && priority >= this.prePriority) {
            frameLayout.removeAllViews();
            this.bubbleViewGroup.addView(view);
            this.bubbleViewGroup.setVisibility(View.VISIBLE);
            this.prePriority = priority;
            // Only priority 1 is hidden automatically; duration is the delay in milliseconds.
            if (priority == 1) {
                // The view is kept so runnable can hide that exact view once the delay ends.
                this.teacherUpdateView = view;
                this.handler.postDelayed(this.runnable, (long) duration);
            }
        }
    }

    /**
     * Acts only when i equals the priority currently shown. For example, with a bubble (2)
     * showing, a call for 1 from the timeout does nothing. A successful hide also cancels any
     * pending timeout and frees the container with -1.
     */
    @Override
    public void hideMentionView(View view, int i) {
        this.bubbleViewGroup = (FrameLayout) findViewById(R.id.vs_bubble_msg);
        if (this.bubbleViewGroup != null && this.prePriority == i) {
            this.bubbleViewGroup.removeView(view);
            this.bubbleViewGroup.setVisibility(View.GONE);
            this.handler.removeCallbacks(this.runnable);
            this.prePriority = -1;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records the first window focus only once per instance, as a launch timing point.
        if (!this.firstFocus && hasFocus) {
            this.firstFocus = true;
            MethodTimeListEntity.addMethod("HomeV2Activity_onWindowFocus", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiniEvent miniEvent) {
        "intercepter".equals(miniEvent.getMin());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent loginActionEvent) {
        try {
            // On login, push is unregistered and the pass-way, channel and time lock are rebuilt for
            // the new student id. On logout the channel is torn down and the time lock released. An
            // exception skips the remaining steps, including checkAdvert.
            if (loginActionEvent.isAlreadyLogin()) {
                XesPushManager.getInstance(this).unregisterPush();
                XesPassWay.getInstance().unInit();
                XesPassWay.getInstance().initPassWay();
                String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                XesChannelManager.getInstance().unInit();
                XesChannelManager.getInstance().init(stuId);
                initAntiAddiction();
            } else {
                XesChannelManager.getInstance().unInit();
                this.antiAddictionBll.release();
            }
            // The login event is forwarded to the home action before the advertisement state is
            // rechecked for the new login state.
            this.homeActionIml.onLoginEvent(loginActionEvent);
            checkAdvert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so the posted block and setSelectTabIfNewIntentOrOnCreate read the
        // new intent, not the launch one.
        setIntent(intent);
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                int[] index = HomeV2Activity.this.getIndex(HomeV2Activity.this.getIntent());
                String classId = HomeV2Activity.this.getClassId(HomeV2Activity.this.getIntent());
                int i = index[0];
                // A JSON tab selects that key, stores the refresh value in the fragment's
                // arguments and opens the sub-tab. Without one the "curTabId" extra is used. A
                // "tabTip" applied last overrides both.
                if (i != -1) {
                    HomeV2Activity.this.navigationHelper.setCurrentTabByKey(i);
                    Fragment fragmentByKey = HomeV2Activity.this.navigationHelper.getFragmentByKey(i);
                    if (fragmentByKey instanceof HomeSubTab) {
                        HomeSubTab homeSubTab = (HomeSubTab) fragmentByKey;
                        Bundle arguments;
                        try {
                            arguments = fragmentByKey.getArguments();
                            if (arguments == null) {
                                arguments = new Bundle();
                            }
                            // Fragment.setArguments throws once the fragment's state is saved.
                            // That failure is logged and the sub-tab is still opened.
                            arguments.putInt("refresh", index[2]);
                            fragmentByKey.setArguments(arguments);
                        } catch (Exception e) {
                            Loger.e("reddot", e);
                        }
                        homeSubTab.onSubTabSelect(index[1], classId);
                    }
                } else {
                    int intExtra = HomeV2Activity.this.getIntent().getIntExtra("curTabId", -1);
                    if (-1 != intExtra) {
                        HomeV2Activity.this.navigationHelper.setCurrentTabByKey(intExtra);
                    }
                }
                HomeV2Activity.this.setSelectTabIfNewIntentOrOnCreate();
            }
        });
        wakeUpAdapter.setWeakReference(this);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
        // Adds the "1004" observer again for the new intent. onDestroy removes it by key.
        DigitRedPointMsgManager.getInstance().addRedPointObserver("1004", this.mRedPointObserver);
        ResidentNotificationManager.getInstance().updateResidentServer();
    }

    /**
     * Example: {"index":2,"subIndex":1} gives {2, 1, 0}. JSON without "index" gives {0, -1, 0}. No
     * JSON gives {-1, -1, 0}, which callers read as no tab requested.
     */
    private int[] getIndex(Intent intent) {
        int[] iArr = {-1, -1, 0};
        try {
            JSONObject initIntent = initIntent(intent);
            if (initIntent != null) {
                int optInt = initIntent.optInt("index", 0);
                int optInt2 = initIntent.optInt("subIndex", -1);
                int optInt3 = initIntent.optInt("refresh", 0);
                iArr[0] = optInt;
                iArr[1] = optInt2;
                iArr[2] = optInt3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iArr;
    }

    /**
     * Returns "spaceClassId" from the launch JSON, "" when absent, when the intent carries no JSON
     * or on error.
     */
    private String getClassId(Intent intent) {
        JSONObject initIntent;
        String str = "";
        try {
            initIntent = initIntent(intent);
            if (initIntent != null) {
                return initIntent.optString("spaceClassId");
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    private JSONObject initIntent(Intent intent) {
        String action = intent.getAction();
        this.logger.d("getIndex:action=" + action);
        // Only the app-home action carrying "extrakey_jsonparam" is parsed. Any other intent,
        // empty text or bad JSON gives null.
        if (!"com.evrirex.parentsmeeting.action.apphome".equals(action) || !intent.hasExtra("extrakey_jsonparam")) {
            return null;
        }
        try {
            String stringExtra = intent.getStringExtra("extrakey_jsonparam");
            if (!TextUtils.isEmpty(stringExtra)) {
                return new JSONObject(stringExtra);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plain "tabTip" extra is overridden by a non-empty "tabTip" in the JSON. Unlike
     * initIntent this ignores the action, so any intent with that extra counts.
     */
    private void setSelectTabIfNewIntentOrOnCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("tabTip");
            if (intent.hasExtra("extrakey_jsonparam")) {
                try {
                    String stringExtra2 = intent.getStringExtra("extrakey_jsonparam");
                    if (!TextUtils.isEmpty(stringExtra2)) {
                        String optString = new JSONObject(stringExtra2).optString("tabTip");
                        if (!TextUtils.isEmpty(optString)) {
                            stringExtra = optString;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(stringExtra)) {
                selectTab(stringExtra);
            }
        }
    }

    /**
     * str must be non-null. Any tag not listed selects key 0.
     */
    private void selectTab(String str) {
        this.logger.d("selectTab:tabTip=" + str);
        if (str.equals(TAB_TAG_FOLLOW)) {
            this.navigationHelper.setCurrentTabByKey(1);
        } else if (str.equals(TAB_TAG_STUDY)) {
            this.navigationHelper.setCurrentTabByKey(2);
        } else if (str.equals(TAB_TAG_MINE)) {
            this.navigationHelper.setCurrentTabByKey(3);
        } else {
            this.navigationHelper.setCurrentTabByKey(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenHomeActivitySelectTab(AppEvent.OnHomeActivitySelectTabEvent onHomeActivitySelectTabEvent) {
        // Lets openHomeActivity and openNewTaskHomeActivity retarget an instance that already
        // exists, since their extra only reaches a new one.
        selectTab(onHomeActivitySelectTabEvent.tabTip);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        LinearLayout linearLayout = this.llHomeBottom;
        // While the bottom bar is collapsed to zero height, every key event, not only back, is
        // consumed and posts the event to close the second floor.
        if (linearLayout != null && linearLayout.getHeight() == 0) {
            EventBus.getDefault().post(new AppEvent.HomeCloseTwoFloorEvent());
            return true;
        } else if (this.haveLogin) {
            long currentTimeMillis = System.currentTimeMillis();
            // Logged in: a back press more than 2 s after the last toast shows the toast again.
            // For example, presses at 10,000 and 11,500 ms toast and then leave, while one at
            // 13,000 ms would toast again. Back key-up and other keys go to the default handling.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && currentTimeMillis - this.mFirstTime > 2000 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                XesToastUtils.showToast(this, "再按一次退出程序");
                this.mFirstTime = currentTimeMillis;
                return true;
            } else if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return super.dispatchKeyEvent(keyEvent);
            } else {
                try {
                    // The activity goes to the background instead of finishing. If that throws,
                    // the error is reported and the activity finishes.
                    moveTaskToBack(true);
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                    finish();
                }
                return true;
            }
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    private void businessControl() {
        AppBll.getInstance().getAppInitConfig();
    }

    @Override
    protected void onDestroy() {
        // Pending pop-up tasks are cleared before super.onDestroy so none show while the activity
        // goes away.
        PopupMgr.getInstance().clear();
        super.onDestroy();
        // The teardown below mirrors the registrations made in onCreate and init, so tab views,
        // observers and timers do not outlive the activity.
        DigitRedPointMsgManager.getInstance().removeRedPointObserver("1004");
        EventBus.getDefault().unregister(this);
        this.mBaseApplication.removeActivty(this);
        AppCacheData.setHomeActivity(null);
        BusinessUtils.destroyDrawableCache();
        wakeUpAdapter.setWeakReference(null);
        this.activityEnvironment.onDestory();
        this.antiAddictionBll.release();
        this.handler.removeCallbacks(this.runnable);
        HomeNavigationHelper homeNavigationHelper = this.navigationHelper;
        if (homeNavigationHelper != null) {
            homeNavigationHelper.onDestroy();
        }
    }

    public static void openHomeActivity(Context context, String str) {
        // The tab goes into the "tabTip" extra for a new instance; the event reaches an existing
        // one.
        Intent intent = new Intent(context, HomeV2Activity.class);
        intent.putExtra("tabTip", str);
        context.startActivity(intent);
        EventBus.getDefault().post(new AppEvent.OnHomeActivitySelectTabEvent(str));
    }

    public static Intent openNewTaskHomeActivity(Context context, String str) {
        Intent intent = new Intent(context, HomeV2Activity.class);
        // A new task, so a non-activity context can start this.
        // The tab goes both into the "tabTip" extra for a new instance and into an event for an
        // existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tabTip", str);
        EventBus.getDefault().post(new AppEvent.OnHomeActivitySelectTabEvent(str));
        return intent;
    }

    public static void openActivity(Context context) {
        // Starts the activity with no tab extra, so the saved or default tab is used.
        context.startActivity(new Intent(context, HomeV2Activity.class));
    }

    /**
     * Returns the intent with FLAG_ACTIVITY_NEW_TASK for callers outside an activity, and the
     * caller starts it.
     */
    public static Intent gotoHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeV2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowOrHideBottomTab(AppEvent.HideHomeTabEvent hideHomeTabEvent) {
        // Hiding saves the layout height and collapses the bar to 0 only when it is visible, so a
        // second hide cannot overwrite the saved height with 0. Showing restores it only when
        // collapsed. For example, a WRAP_CONTENT height saves -2, which is not positive, so the
        // bar comes back at 54 dp.
        if (!(this.llHomeBottom == null || this.mHomeBottomLine == null)) {
            if (hideHomeTabEvent.getIsHide()) {
                if (this.llHomeBottom.getHeight() != 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.llHomeBottom.getLayoutParams();
                    this.mBottomTabHeight = layoutParams.height;
                    layoutParams.height = 0;
                    this.llHomeBottom.setLayoutParams(layoutParams);
                    this.mHomeBottomLine.setVisibility(View.GONE);
                    return;
                }
                return;
            } else if (this.llHomeBottom.getHeight() <= 0) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.llHomeBottom.getLayoutParams();
                int i = this.mBottomTabHeight;
                if (i <= 0) {
                    i = XesDensityUtils.dp2px(54.0f);
                }
                layoutParams2.height = i;
                this.llHomeBottom.setLayoutParams(layoutParams2);
                this.mHomeBottomLine.setVisibility(View.VISIBLE);
                return;
            } else {
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetStatusBarTextColor(AppEvent.HomeStatusBarEvent homeStatusBarEvent) {
        if (homeStatusBarEvent != null) {
            this.isStatusDarkText = homeStatusBarEvent.isDarkText;
        }
    }

    /**
     * Keys above 0 always get setLightStatusBar(true). Key 0 or lower gets the value from the last
     * HomeStatusBarEvent.
     */
    private void resetStatusBarColor(int i) {
        if (i <= 0 || this.isStatusDarkText) {
            XesBarUtils.setLightStatusBar(this, this.isStatusDarkText);
        } else {
            XesBarUtils.setLightStatusBar(this, true);
        }
    }

    /**
     * A logged-in user counts as having accepted the privacy policy: the flag, the stored value 2
     * and HTTP logging are all switched on. A logged-out user leaves them unchanged.
     */
    private void isLoginProcess() {
        boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (isAlreadyLogin) {
            AppConfig.privacyOk = true;
            this.mShareDataManager.put("xes_app_privacy_look_up", 2, 2, true);
            AppMonitor.getInstance().setXLogHttpLogOpen(AppConfig.privacyOk);
            UnifyLog.setOpenHttp(AppConfig.privacyOk);
        }
    }

    private void getCpuType() {
        // The flag is written before logging, so the CPU and library type are reported once per
        // install even if logging fails.
        if (!this.mShareDataManager.getBoolean("xes_warn_cpu32", false, 2)) {
            this.mShareDataManager.put("xes_warn_cpu32", true, 2);
            UmsAgentManager.warningLog("xes_warn_cpu32", XesDeviceInfoUtils.getCpu(ContextManager.getContext()), XesDeviceInfoUtils.getSoType(ContextManager.getContext()));
        }
    }

    /**
     * Creates a "parentsmeeting" directory in external storage with an empty ".nomedia" file,
     * which tells the Android media scanner to skip it. If mkdirs fails, createNewFile throws and
     * the IOException is logged.
     */
    private static void createNomediaFile() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "parentsmeeting");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file + File.separator + ".nomedia");
            if (!file2.exists()) {
                file2.createNewFile();
            }
        } catch (IOException e) {
            XesLog.i(e.toString());
        }
    }

    /**
     * Gives tabs the HomeAction. One is built on first request if onCreate has not made it yet, so
     * tabs can ask for it early.
     */
    private class HomeEnvironmentIml extends BaseActivityEnvironment implements HomeEnvironment {
        public HomeEnvironmentIml(Activity activity) {
            super(activity);
        }

        @Override
        public HomeAction getHomeAction() {
            if (HomeV2Activity.this.homeActionIml == null) {
                HomeV2Activity homeV2Activity = HomeV2Activity.this;
                homeV2Activity.homeActionIml = new HomeActionIml(homeV2Activity.navigationHelper);
            }
            return HomeV2Activity.this.homeActionIml;
        }
    }
}
