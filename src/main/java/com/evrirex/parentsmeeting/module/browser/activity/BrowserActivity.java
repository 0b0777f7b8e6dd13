/*
 * Hosts an in-app web page, reachable by route or the static openBrowser helpers, and adds URL
 * rules, title-bar control, sharing and native hand-offs on top of the base browser activity.
 * initData reads the launching Intent to settle the start URL, the allow-list check, auto-login
 * cookies and orientation. onUrlLoading then runs for each navigation and consumes matching URLs
 * by opening native screens by reflection, share sheets or the payment interceptor, or by closing
 * with a result. Page bridge calls arrive through the listener interfaces and store function names
 * that back handling, focus changes and activity results later call into the page. EventBus
 * registration in onCreate is paired with unregistering in onDestroy, where cookies may be removed
 * through a static future that the next instance's initData can cancel.
 */
package com.evrirex.parentsmeeting.module.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.GrowthGuideUtils;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.AndroidWebViewBugWorkaround;
import com.evrirex.parentsmeeting.module.browser.Utils.CommentProviderListener;
import com.evrirex.parentsmeeting.module.browser.Utils.JsFuncListener;
import com.evrirex.parentsmeeting.module.browser.Utils.ShowWebImage;
import com.evrirex.parentsmeeting.module.browser.Utils.XesProviderListener;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.WebViewImg;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.event.BrowserEvent;
import com.evrirex.parentsmeeting.module.browser.fragment.WriteCommentDialog;
import com.evrirex.parentsmeeting.module.browser.fragment.WriteVoiceListener;
import com.evrirex.parentsmeeting.module.browser.listener.BrowserCommentCallBack;
import com.evrirex.parentsmeeting.module.browser.nativevideo.ValuableBookManager;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;
import com.evrirex.parentsmeeting.module.browser.provider.BrowserTitleControl;
import com.evrirex.parentsmeeting.module.browser.provider.TitleBarConfig;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.module.browser.video.VideoViewController;
import com.evrirex.parentsmeeting.module.browser.video.VideoViewControllerImpl;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route and the openBrowser helpers both deliver the Intent data and extras that initData and
 * setLayout read.
 */
@Route(path = "/module/Browser")
public class BrowserActivity extends BaseBrowserActivity implements JsFuncListener, XesProviderListener, CommentProviderListener {
    /**
     * Host returned by BrowserBll.isAutoLogin for the start URL; a non-empty value turns on the
     * cookie login in initData.
     */
    protected String mUrlHost;
    /**
     * Caller tag from the whichActivity extra. The values datum, homeworkonline, homeworkreport
     * and courseOnlineExam change back handling, the right title button and the result set in
     * intentToActivity.
     */
    protected String mWhichActivity;
    /**
     * Set once a homeworkonline caller reaches the online homework index page. After that,
     * rotating to portrait does not reshow the title, and one close-marker URL finishes the page.
     */
    protected boolean onlineHomeworks = false;
    protected static final String appid = "YOUR_APP_ID";
    /**
     * 打开来源类型
     */
    protected int mOpenType = 1;
    /**
     * 是否自动登录
     */
    protected boolean isAutoLogin = false;

    /**
     * Static so that a cookie removal started in one instance's onDestroy can still be seen, and
     * cancelled if not done, by the next instance's initData before it logs in with new cookies.
     */
    private static Future mXesCookieRemoveFuture;

    /**
     * Created by playAdvertVideo only when a local video path exists. It receives resume, pause
     * and destroy, and it blocks back presses while it reports notCanBack.
     */
    private VideoViewControllerImpl videoViewListener;

    /**
     * Created by playCourseVideo. While it reports notCanBack, a back press releases it instead of
     * leaving the page.
     */
    private ValuableBookManager valuableBookManager;

    /**
     * Page function registered under goBack. When it is set, onBackPressed asks the page to run it
     * before any native back handling.
     */
    private String backJSListener;
    boolean mIsQuestion = false;
    boolean mIsFromOutSide = false;
    /**
     * 在线作业是否已提交
     */
    protected boolean mIsHomeWorkOnLineSubmit = false;
    /**
     * Page function called once, with no arguments, the next time the window gains focus. It is
     * skipped while a for-result callback is registered.
     */
    private String mJsCallback;
    /**
     * Page function that receives the result code of each returned activity result. Later
     * setJsFunc calls for other names leave it set, so it keeps holding back the focus callback.
     */
    private String mCallbackForResult;
    private WebViewImg webViewImg; // 分享功能
    private String resourceId;// 资源id
    private WriteCommentDialog writeCommentDialog;
    /**
     * From the isH5Land extra. It forces landscape, keeps the title bar hidden and changes which
     * URLs onUrlLoading reopens or closes on.
     */
    private boolean isH5Land = false;
    /**
     * When true, back skips web history and goes straight to intentToActivity.
     */
    private boolean isBackFinish = false;
    /**
     * True when initData already handed the start URL to a native playback screen. Every later
     * navigation is then swallowed and may close the page.
     */
    private boolean isGotoNativePage = false;
    /**
     * Assigned only here, so every successful native redirect in onUrlLoading also finishes this
     * page.
     */
    private boolean isGotoNativeAndFinish = true;
    private final int THEME_STYLE_WHITEBG_BALCKTXT = 1;
    public static final int THEME_STYLE_HIDE_TILTLE = 2;
    /**
     * Theme from the themeStyle extra. Values 1 and 2 hide the title bar in setLayout, and the
     * default 0 leaves it as is.
     */
    private int themeStyle = 0;
    /**
     * Last visibility the page asked for through setTitleVisible. Rotating back to portrait
     * reshows the title only while this is true.
     */
    private boolean mTitleVisiable = true;
    public static int LOG_TYPE_SYS = -1;

    public BrowserActivity() {
    }

    /**
     * load
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
        AndroidWebViewBugWorkaround.assistActivity(this);
        //将XesProviderListener，提供给需要回调的Provider
        if (webFunctionProvider != null) {
            // Makes this activity the target of the provider's page calls, which land in the
            // bridge overrides further down.
            webFunctionProvider.setXesProviderListener(this);
        }
        // Optional extra passed straight to the study-center provider; it is null when the
        // launcher did not set it.
        String interactiveLog = getIntent().getStringExtra("interactiveLog");
        if (studyCenterProvider != null) {
            studyCenterProvider.setInteractiveLog(interactiveLog);
        }
    }

    @Override
    public void setLayout() {
        // Each rule below can only hide the title bar. None of them shows it again, so any one
        // match is enough.
        boolean isFullScreen = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFullScreen = bundle.getBoolean("isFullScreen", false);

            // getInt returns 0 when the key is absent, so a missing themeStyle keeps the default
            // appearance.
            themeStyle = bundle.getInt("themeStyle");
        }
        // Landscape on a device not treated as a pad, or an explicit isFullScreen request, hides
        // the title and sets the window fullscreen flag. Pads keep their title in landscape.
        if ((getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && !WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) || isFullScreen) {
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(true).build());
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }
        if (THEME_STYLE_WHITEBG_BALCKTXT == themeStyle || THEME_STYLE_HIDE_TILTLE == themeStyle) {
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(true).build());
        }
        // hideTitle=1 anywhere in the URL text hides the title now and also marks it always hidden
        // in the controller.
        if (!TextUtils.isEmpty(mUri) && mUri.contains("hideTitle=1")) {
            mTitleBarController.setAlwaysHidden(true);
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(true).build());
        }
        // Comment submissions from the dialog are passed back to this WebView through the
        // callback.
        BrowserCommentCallBack commentCallBack = new BrowserCommentCallBack(wvBrowser);
        WriteVoiceListener voiceListener = new WriteVoiceListener() {
            @Override
            public void onVoiceStart() {
                // Tells the page that voice input started by calling its nativeAudioStatus
                // function with 1.
                wvBrowser.loadUrl("javascript:nativeAudioStatus(1)");
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onVoiceQuite() {

            }
        };
        //评论面板
        writeCommentDialog = new WriteCommentDialog(this).setCommentCallBack(commentCallBack).setVoiceListener(voiceListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Settles the URL to load and the per-launch flags. It returns early, leaving the later setup
     * undone, when filterScheme consumes the URL or when a published build rejects it.
     */
    @Override
    public void initData() {
        Intent bundle = getIntent();
        // A result_code of 10 is set as the result up front, so a caller that used the
        // request-code openBrowser gets it back unless intentToActivity sets another result.
        int result_code = bundle.getIntExtra("result_code", -1);
        if (result_code == 10) {
            setResult(result_code);
        }
        mWhichActivity = bundle.getStringExtra("whichActivity");
        mIsOverrideURL = bundle.getBooleanExtra("isOverrideURL", true);
        if (bundle.hasExtra("fixedTitle")) {
            mFixedTitle = bundle.getStringExtra("fixedTitle");
        }
        // The Intent data string wins over the url extra. Two known login URLs are swapped for the
        // app's login host constant.
        mUri = bundle.getDataString();
        if (!TextUtils.isEmpty(mUri)) {
            if ((mUri.contains("api.edu-learn.example/login"))
                    || (mUri.contains("api.bcc.study-hub.example/login"))) {
                mUri = AppConfig.HTTP_HOST_LOGIN;
            }
        }
        // Falls back to the url extra, which jump uses; mUri may still be null after this.
        if (TextUtils.isEmpty(mUri)) {
            mUri = bundle.getStringExtra("url");
        }
        UmsAgentManager.umsAgentDebug(mContext, "browser_create", "url:" + mUri);
        // The same map is reused for the rejection event below, so that event also carries the
        // common fields set here.
        Map<String, String> mp = new HashMap<>();
        mp.put("eventtype", "browser_create");
        setCommonLogParam("browser_create", mp);
        UnifyLog.simpleSysLog("browser_create", mp);
        // When the scheme filter handles the URL, nothing else in initData runs.
        if (filterScheme(mUri, true)) {
            return;
        }
        initUmsLoger(mUri);
        // Source and initial URL start equal. mSourceURI later follows navigations when
        // mIsOverrideURL is true.
        mSourceURI = mUri;
        mInitialUrl = mUri;
        mIsFromOutSide = bundle.getBooleanExtra("fromoutside", false);
        mIsQuestion = bundle.getBooleanExtra("isQuestion", false);
        if (mIsQuestion) {
            // Question pages get the student's enstuId and a final 1 appended as path segments,
            // giving for example base/<enstuId>/1.
            mUri += "/" + UserBll.getInstance().getMyUserInfoEntity().getEnstuId() + "/" + 1;
        }
        mOpenType = bundle.getIntExtra("openType", 1);
        // In published builds a URL that BrowserBll does not allow is never loaded. Loading is
        // switched off, the empty-state view and error tip are shown, the right button is hidden
        // and the event is logged.
        if ((!BrowserBll.isLoading(mUri) && AppConfig.isPulish)) {
            rootView.setFitsSystemWindows(true);
            XesBusinessUtils.setSteep(BrowserActivity.this, true);
            allowLoading = false;
            llNetStatus.setVisibility(View.VISIBLE);
            ivBrowserNetStatus.setBackgroundResource(R.drawable.bg_web_request_empty);
            tvErrorTip.setText("啊哦！" + SDKInfo.appName + "不支持访问这个页面哟");
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setRightButtonHidden(true).build());
            UmsAgentManager.warningLog("url_wh_not_con", mUri);

            mp.put("eventtype", "url_wh_not_con");
            setCommonLogParam("url_wh_not_con", mp);
            UnifyLog.simpleSysLog("url_wh_not_con", mp);
            return;
        }
        mUrlHost = BrowserBll.isAutoLogin(mUri);
        // Auto login depends only on whether a host was returned for the URL.
        isAutoLogin = !XesStringUtils.isEmpty(mUrlHost);
        if (isAutoLogin) {
            JSONObject cookiesJSON = null;

            // Cookie JSON from the coockies extra is optional. Malformed JSON is printed and login
            // goes ahead with null cookies.
            String coockies = bundle.getStringExtra("coockies");
            if (!TextUtils.isEmpty(coockies)) {
                try {
                    cookiesJSON = new JSONObject(coockies);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A removal started by an earlier instance's onDestroy that is still running is
            // cancelled before logging in with these cookies.
            if (null != mXesCookieRemoveFuture && !mXesCookieRemoveFuture.isDone()) {
                mXesCookieRemoveFuture.cancel(true);
            }
            XesWebViewCookieUtils.asyncWebLogin(mUri, cookiesJSON, mUrlHost);
        }
        if (!TextUtils.isEmpty(mUri)) {
            // Playback URLs are offered to the study-center entry by reflection. A true result
            // makes each later onUrlLoading call swallow the navigation.
            if (mUri.contains("/LivePlayBack/index/3-")) {
                isGotoNativePage = (boolean) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter",
                        "intentTo", new Class[]{Activity.class, ShareDataManager.class, String.class}, new Object[]{this, mShareDataManager, mUri});
            }
        }
        isBackFinish = bundle.getBooleanExtra("isBackFinish", false);
        isH5Land = bundle.getBooleanExtra("isH5Land", false);
        if (isH5Land) {
            // Rotates only if currently portrait. On pads, fullscreen is applied after a 200 ms
            // delay on the main handler instead of at once.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
            }
            mTitleBarController.setAlwaysHidden(true);
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowAdaptionUtil.setFullScreen(BrowserActivity.this, true);
                    }
                }, 200);
            }
        }
        // 如果来自作业
        if (isFromHomework) {
            // The back-and-refresh control shows only for homework launches; onBackPressed also
            // sends those launches to the exit dialog.
            backAndRefresh.setVisibility(View.VISIBLE);
        } else {
            backAndRefresh.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats setLayout's rule on each rotation. Portrait clears the fullscreen flag and
        // reshows the title unless online homework or the page hid it. Landscape off pads hides
        // the title and goes fullscreen, and landscape on pads changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!onlineHomeworks && mTitleVisiable)
                mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(false).build());
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(true).build());
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // A missing extra gives -1, which setTitleMenu still applies without marking the menu as
        // set by the page.
        leftMenuStatus = getIntent().getIntExtra("leftMenuStatus", -1);
        setTitleMenu(leftMenuStatus);
    }

    @Override
    public void hideScrollBar(boolean show) {
        // A true argument disables both scroll bars, and false does nothing, so bars hidden once
        // stay hidden. A null WebView or inner view is ignored.
        if (show) {
            if (wvBrowser != null) {
                if (wvBrowser.getView() != null) {
                    wvBrowser.getView().setVerticalScrollBarEnabled(false);
                    wvBrowser.getView().setHorizontalScrollBarEnabled(false);
                }
            }
        }
    }


    public static void openBrowser(Intent bundle, Context context) {
        // Points the given Intent at this activity and keeps its data and extras.
        bundle.setClass(context, BrowserActivity.class);
        context.startActivity(bundle);

    }

    /**
     * 打开网页模块
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setClass(context, BrowserActivity.class);
        context.startActivity(intent);
    }

    /**
     * resultCode travels as result_code; initData presets it as the result only when it equals 10.
     */
    public static void openBrowser(Activity context, String url, int requestID, int resultCode) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("result_code", resultCode);
        context.startActivityForResult(intent, requestID);
    }

    public static void openBrowser(Context context, String url, Bundle bundle) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setClass(context, BrowserActivity.class);
        // The bundle's extras, such as isFullScreen, themeStyle or whichActivity, reach setLayout
        // and initData; the data URI still wins over any url extra.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String url, boolean isH5Land) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("isH5Land", isH5Land);
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String url, boolean isToken, String whichActivity) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.putExtra("isToken", isToken);
        // whichActivity selects the back and result behaviour used by intentToActivity and
        // backClick.
        intent.putExtra("whichActivity", whichActivity);
        intent.setClass(context, BrowserActivity.class);
        context.startActivity(intent);
    }

    /**
     * 按来源设置结果并关闭页面
     */
    private void intentToActivity() {
        // datum returns code 1. homeworkonline returns OK with whether the online report page was
        // reached. courseOnlineExam returns OK with an empty Intent. Any other tag, including
        // null, just finishes and keeps any earlier result, such as 10 from initData.
        if ("datum".equals(mWhichActivity)) {
            setResult(1, new Intent());
            finish();
        } else if ("homeworkonline".equals(mWhichActivity)) {
            Intent intent = new Intent();
            intent.putExtra("ishomeworkonlinesubmit", mIsHomeWorkOnLineSubmit);
            setResult(RESULT_OK, intent);
            finish();
        } else if ("courseOnlineExam".equals(mWhichActivity)) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            finish();
        }
    }

    /**
     * 控制屏幕方向
     *
     * @param status
     */
    @Override
    protected void onTitleBarStatus(String status) {
        // Called with each navigated URL from onUrlLoading. The first screenType value found by
        // substring wins, checked in the order 0, 1, 2, and any other URL leaves the orientation
        // alone.
        if (status.contains("screenType=0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        } else if (status.contains("screenType=1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
            // Same delayed pad fullscreen as the isH5Land path in initData.
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowAdaptionUtil.setFullScreen(BrowserActivity.this, true);
                    }
                }, 200);
            }
        } else if (status.contains("screenType=2")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);//跟随用户设置的方向
        }
    }

    /**
     * 在加载页面中
     *
     * @param webView
     * @param url
     */
    @Override
    protected boolean onUrlLoading(WebView webView, String url, boolean showSingleProgress) {
        // Returning true means the URL was consumed here and should not load, and false lets it
        // load. Rules are checked in order and the first match wins. An empty URL is swallowed,
        // and hasSetTitle is reset so the new page can set its own title.
        hasSetTitle = false;
        if (TextUtils.isEmpty(url)) return true;
        setRightMenu(url);
        // The resource id comes from itemId, or from resoid when itemId is missing. A URL with
        // neither keeps the previous id in the comment dialog.
        String itemIdTem = getParameter(url, "itemId");
        if (TextUtils.isEmpty(itemIdTem)) {
            itemIdTem = getParameter(url, "resoid");
        }
        if (!TextUtils.isEmpty(itemIdTem)) {
            resourceId = itemIdTem;
            writeCommentDialog.setResourceId(resourceId);
        }
        XesLog.d("TitleBar", "onUrlLoading url = " + url);
        //控制屏幕方向
        onTitleBarStatus(url);
        // H5和快速认证统计，如果URL带有参数xesid,eventid & origin 则进行统计
        initUmsLoger(url);
        // Stores the analytics fields only when all three are present in this URL.
        checkH5LogParam(url);
        // Marker URL agreed with the page: it announces the exchange event, opens the home study
        // tab and closes this page.
        if (url.toLowerCase().contains("exchangestation.studycenter.com")) {//和H5约定
            EventBus.getDefault().post(new AppEvent.OnExchangeStationEvent());
            MainEnter.gotoHomeStudyTab(mContext);
            finish();
            return true;
        }
        // Order-pay marker: it opens native order confirmation with the query values instead of
        // loading.
        if (url.toLowerCase().contains("touch.edu-learn.example/apporderpay")) {
            orderPay(url);
            return true;
        }
        if (url.toLowerCase().contains("touch.edu-learn.example/app/synchronizationfilter")) {
            synchronizationFilter(url);
            return true;
        }
        // Close marker. A code extra of 37 posts two Message events with what set to 1001 and
        // 1002, and any other code posts a chapter-info refresh. The page closes either way.
        if ("http://xescloseweb.com/".equals(url)) {

            String code = getIntent().getStringExtra("code");
            //编码37进行拦截，其他情况，进行普通逻辑
            if ("37".equals(code)) {
                Message message = Message.obtain();
                message.what = 1001;
                EventBus.getDefault().post(message);

                Message message1 = Message.obtain();
                message1.what = 1002;
                EventBus.getDefault().post(message1);
            } else {
                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("",""));
            }
            finish();
            return true;
        }
        // Once the start URL has gone native, every further navigation is swallowed and the page
        // closes.
        if (isGotoNativePage) {
            if (isGotoNativeAndFinish) {
                finish();
            }
            return true;
        }
        // Courseware URLs reopen in a new landscape instance. Inside that instance isH5Land is
        // true, so they load there instead of reopening again.
        if (!isH5Land && url.contains("Live/coursewareH5")) {
            openBrowser(this, url, true);
            return true;
        }
        if (isH5Land && url.contains("baidu.com")) {
            finish();
            return true;
        }
        if (url.contains("xesappshare.com")) {
            showBrowserShare(url);
            return true;
        }
        // Reaching the online report path marks the homework as submitted for intentToActivity;
        // the URL still loads.
        if (url.contains("/OnlineHomeworks/report/")) {
            mIsHomeWorkOnLineSubmit = true;
        }
        // For course-detail URLs, an exam caller is finished first. startCourseDetail then parses
        // the URL, and if it finds no grade id the URL falls through and loads.
        if (url.contains("edu-learn.example/kc/")) {
            if ("courseOnlineExam".equals(mWhichActivity)) {
                finish();
            }
            if (startCourseDetail(this, mCurrentWebUrl, url)) {
                if (isGotoNativeAndFinish) {
                    finish();
                }
                return true;
            }
        }
        if (url.contains("/Lecturelives/detailH5/")) {
            // Lecture detail URLs go to the public-live entry by reflection, and a null result
            // counts as not handled. When handled, closeFlag=1 keeps this page open; otherwise the
            // page closes.
            Object isLogin = ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.publiclive.PublicLiveEnter",
                    "intentToPublicLiveDetailActivity", new Class[]{Activity.class, String.class}, new Object[]{this, url});
            boolean intent = false;
            if (isLogin != null) {
                intent = (boolean) isLogin;
            }
            if (intent) {
                try {
                    String closeFlag = Uri.parse(url).getQueryParameter("closeFlag");
                    if ("1".equals(closeFlag)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isGotoNativeAndFinish) {
                    finish();
                }
                return true;
            }
        } else if (url.contains("/Lecturelives/app/")) {
            // Same handling as the lecture detail branch, for the app lecture path.
            Object isLogin = ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.publiclive.PublicLiveEnter",
                    "intentToPublicLiveDetailActivity", new Class[]{Activity.class, String.class}, new Object[]{this, url});
            boolean intent = false;
            if (isLogin != null) {
                intent = (boolean) isLogin;
            }
            if (intent) {
                try {
                    String closeFlag = Uri.parse(url).getQueryParameter("closeFlag");
                    if ("1".equals(closeFlag)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isGotoNativeAndFinish) {
                    finish();
                }
                return true;
            }
        } else if (url.contains("/LivePlayBack/index/3-")) {
            // Playback is only consumed here when the study-center entry returns true; unlike the
            // other branches, this page stays open.
            Object isLogin = ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter",
                    "intentTo", new Class[]{Activity.class, ShareDataManager.class, String.class}, new Object[]{this, mShareDataManager, url});
            if (isLogin != null && (boolean) isLogin) {
                return true;
            }
        } else if (url.contains("/Live/index/")) {
            // Live index URLs go to the live-video entry, and a true result closes this page.
            boolean liveresult = (boolean) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                    "intentToLiveVideoWithUrl", new Class[]{Activity.class, String.class}, new Object[]{this, url});
            if (liveresult) {
                if (isGotoNativeAndFinish) {
                    finish();
                }
                return true;
            }
        }
        // Short question URLs that point at a jpg or png open the native photo viewer instead of
        // loading.
        if (url.contains("jzqquestion")) {//精准题短地址
            if (url.contains(".jpg") || url.contains(".png")) {
                startPhotoDetail(url);
                return true;
            }
        }
        if (onlineHomeworks) {
            if (url.contains("baidu.com")) {
                finish();
                return true;
            }
        }
        if ("homeworkonline".equals(mWhichActivity)) {
            if (url.contains("OnlineHomeworks/appIndex")) {
                ((View) findViewById(R.id.icde_app_title_main).getParent()).setVisibility(View.GONE);
                onlineHomeworks = true;
            }
        }
        // Playback marker: chapterName, liveId and termId from the query go to the native
        // experience player.
        if (url.toLowerCase().contains("touch.edu-learn.example/exp/playback")) {//和H5约定
            gotoExpPlayBack(url);
            return true;
        }
        // Big-picture share marker: the query supplies the whole share, and the marker itself
        // never loads.
        if (url.toLowerCase().contains("touch.edu-learn.example/share/bigpic")) {//和H5约定
            startShare(url);
            return true;
        }
        if (url.toLowerCase().contains("growthfile/sharetowechat.com")) {//和H5约定
            // The two growth-file share markers differ only in scene, 2 and 1. Both share
            // mSourceURI, the last URL kept below, not the marker URL.
            startExerciseShare(mSourceURI, url, 2);
            return true;
        }
        if (url.toLowerCase().contains("growthfile/sharetofriend.com")) {//和H5约定
            startExerciseShare(mSourceURI, url, 1);
            return true;
        }
        if (mIsOverrideURL) {
            // Only URLs that get past the rules above become the source URL used by the
            // growth-file shares.
            mSourceURI = url;
        }
        if (url.toLowerCase().contains("preparelessongame.com")) {//和H5约定,课前游戏调用保存图片接口
            // Lesson-game marker: it saves a screenshot of the WebView and shows a toast only when
            // saving succeeded.
            if (ScreenShot.saveWebViewScreenShot(this, webView)) {
                XesToastUtils.showToast(this, getString(R.string.save_screenshot_succ));
            }
            return true;
        }
        // H5拉起支付宝客户端
        if (url.contains(".alipay.com")) {
            // The Alipay SDK turns payment URLs it recognises into a native payment. A URL it does
            // not handle is loaded straight into the WebView. Either way true is returned, so the
            // URL is not loaded a second time.
            boolean handled = new PayTask(BrowserActivity.this).payInterceptorWithUrl(url, true,
                    new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel result) {
                            // TODO:过场页/loading 逻辑  只有在需要的时候在去实现
                        }
                    });

            if (!handled) {
                webView.loadUrl(url);
            }
            logger.d("h5pay to native interceptor :" + handled + ", url :" + url);
            return true;
        }
        // No rule matched; false leaves loading to the caller.
        return false;
    }

    private void setRightMenu(String url) {
        // The value is parsed as an integer and passed to setTitleMenu, which marks the menu as
        // set by the page unless the value is -1.
        if (url.contains("rightButtonType=")) {
            Uri uri = Uri.parse(url);
            String rightButtonType = "";
            try {
                rightButtonType = uri.getQueryParameter("rightButtonType");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(rightButtonType)) {
                setTitleMenu(Integer.valueOf(rightButtonType));
            }
        }
    }

    /**
     * 根据url获取参数值
     *
     * @param url
     * @param key
     * @return
     */
    private String getParameter(String url, String key) {
        if (url == null) return null;
        // Splits the text after the last '?' on '&' and returns the value of the first item that
        // starts with key=. For example, a?x=1&itemId=42 gives 42. No query gives null, and values
        // are not URL-decoded.
        int index = url.lastIndexOf("?");
        if (index < 0) return null;
        String parameterStr = url.substring(index + 1);
        String[] array = parameterStr.split("&");
        String value = null;
        String keyWithEqual = key + "=";
        for (String item : array) {
            String trimedItem = item.trim();
            if (trimedItem.startsWith(keyWithEqual)) {
                value = trimedItem.replace(keyWithEqual, "").trim();
                break;
            }
        }
        return value;
    }

    private void startExerciseShare(String mSourceURI, String url, int shareScene) {
        Uri webUrl = Uri.parse(url);
        // 天数
        String day = webUrl.getQueryParameter("day");
        // 道数
        String num = webUrl.getQueryParameter("num");
        // day and num come from the marker query; a missing one appears as the text null in the
        // title.
        String title = "我家宝贝在" + SDKInfo.appName + "拍照提交" + day + "天啦，累计消灭" + num + "道口算题，加油~！";

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(title);
        shareEntity.setUrl(mSourceURI);
        // One-key share with business id 8 to the given scene; the shared link is the source page,
        // not the marker.
        shareEntity.setBusinessId(8);
        shareEntity.setShareScene(shareScene);
        shareEntity.setOneKeyShare(true);
        shareEntity.setShareType(1);
        shareFragment = ShareFragment.openXesShare(BrowserActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }


    private void startShare(String shareUrl) {
        Loger.i(ContextManager.getContext(), BrowserActivity.class.getSimpleName(), "startshare url " + shareUrl, true);
        String title = Uri.parse(shareUrl).getQueryParameter("title");
        String description = Uri.parse(shareUrl).getQueryParameter("description");
        String targetUrl = Uri.parse(shareUrl).getQueryParameter("targetUrl");
        String imgUrl = Uri.parse(shareUrl).getQueryParameter("imgUrl");
        String businessId = Uri.parse(shareUrl).getQueryParameter("businessId");
        final ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(title);
        shareEntity.setDescription(description);
        shareEntity.setUrl(targetUrl);
        shareEntity.setImgUrl(imgUrl);
        // Image share (type 2) with scene 47. Without businessId it uses 5 and adds a
        // save-invitation button title.
        shareEntity.setShareScene(47);
        if (!TextUtils.isEmpty(businessId)) {
            shareEntity.setBusinessId(Integer.valueOf(businessId));
        } else {
            shareEntity.setBusinessId(5);
            shareEntity.setSaveImageTitle("保存邀请函");
        }
        shareEntity.setShareType(2);
        // The sheet opens right away when checkPermission returns true, or later from onGuarantee
        // once the permission is granted. A denial opens nothing.
        if (XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
                shareFragment = ShareFragment.openXesShare(BrowserActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onFinish() {

            }
        }, new int[]{205})) {
            shareFragment = ShareFragment.openXesShare(BrowserActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        }
    }

    private void gotoExpPlayBack(String url) {
        String chapterName = Uri.parse(url).getQueryParameter("chapterName");
        String liveId = Uri.parse(url).getQueryParameter("liveId");
        String termIdStr = Uri.parse(url).getQueryParameter("termId");
        // Opens the experience playback screen by reflection; the return value is ignored, so the
        // URL counts as handled either way.
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                "intentToExper", new Class[]{Context.class, String.class, String.class, String.class},
                new Object[]{BrowserActivity.this, chapterName, liveId, termIdStr});
    }

    /**
     * 页面开始加载
     *
     * @param webView
     * @param url
     * @param icon
     */
    @Override
    protected void onPagerStart(WebView webView, String url, Bitmap icon) {
        super.onPagerStart(webView, url, icon);
        // Clearing the failing URL lets onPagerFinish do its work for this load unless an error is
        // reported first.
        failingUrl = null;
        mTitleBarController.onUrlForTitleBar(url);
        //每次加载页面都重置右侧按钮
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setRightButtonOption(BrowserTitleControl.menuOptionFlag + 9).build());
        XesLog.d("TitleBar", "onPageStart = " + url);
        if (url.contains("primaryReport=1")) {//海报背景图
            // Poster pages are captured from a share variant of the URL, normally the URL plus
            // #/share. For lecture URLs /share goes before the query, so a/b?x=1 becomes
            // a/b/share?x=1. Only the first such page per activity creates the capturer.
            String webViewUrl = url + "#/share";
            if (url.contains("isLecture") && url.contains("?")) {
                String[] str = url.split("\\?");
                webViewUrl = str[0] + "/share?" + str[1];
            }
            if (null != webViewImg) {
                return;
            }
            webViewImg = new WebViewImg(this);
            webViewImg.cutWebView(webView, webViewUrl);
        }
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Recorded so that onPagerFinish for the failed load skips the title and poster work.
        this.failingUrl = failingUrl;
    }

    /**
     * Last finished URL; backClick reads it to detect the task-invite page.
     */
    private String currentUrl;
    private String failingUrl;

    /**
     * 加载完成
     *
     * @param url
     */
    @Override
    protected void onPagerFinish(WebView webView, String url) {
        XrsCrashReport.d(mTAG, "onPagerFinish:url=" + url);
        // currentUrl is updated even for failed loads, before the early return.
        currentUrl = url;
        if (null != failingUrl) {
            return;
        }

        // Unless the page set its own menu, the right button becomes 0 for the homework and exam
        // callers and menuOptionFlag + 11 for all others.
        if (!h5SetMenu) {
            if ("homeworkonline".equals(mWhichActivity) || "homeworkreport".equals(mWhichActivity) || "courseOnlineExam".equals(mWhichActivity)) {
                mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setRightButtonOption(0).build());
            } else {
                mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setRightButtonOption(BrowserTitleControl.menuOptionFlag + 11).build());
            }
        }


        if (null != webViewImg) {
            webViewImg.onPagerFinish(webView, url);
        }
    }

    /**
     * Set by backClick after it reloads the first history entry. The next history update clears
     * the history, so the reloaded page becomes the root.
     */
    private boolean needClearHistory = false;
    /**
     * Counts comment dialog openings; it is only written to the crash log.
     */
    private int index = 0;

    @Override
    protected void updateVisitedHistory(WebView view, String url, boolean isReload) {
        if (needClearHistory) {
            needClearHistory = false;
            wvBrowser.clearHistory();
        }
    }

    private void startPhotoDetail(String jzqquestion) {
        PhotoDetailActivity.openPhotoDetailActivity(mContext, jzqquestion);
        overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
    }

    public static boolean startCourseDetail(Activity activity, String webUrl, String url) {
        // Takes the last path segment, cuts it at the first '?' and then the first '.', splits it
        // on '-' and strips non-digits from the first three parts to get grade, subject and
        // course. For example, .../kc/g3-s2-c15.html gives 3, 2 and 15. It returns false without
        // navigating when the segment or the grade is empty.
        int start = url.lastIndexOf('/');
        String urlId = url.substring(start + 1);
        start = urlId.indexOf('?');
        if (start != -1) {
            urlId = urlId.substring(0, start);
        }
        start = urlId.indexOf('.');
        if (start != -1) {
            urlId = urlId.substring(0, start);
        }
        if (TextUtils.isEmpty(urlId)) {
            return false;
        }
        String gradeId = "";
        String subjectId = "";
        String courseId = "";
        String[] array = urlId.split("-");
        if (array.length == 1) {
            gradeId = XesRegexUtils.getReplaceAll(array[0], "[^0-9]", "");
        } else if (array.length == 2) {
            gradeId = XesRegexUtils.getReplaceAll(array[0], "[^0-9]", "");
            subjectId = XesRegexUtils.getReplaceAll(array[1], "[^0-9]", "");
        } else if (array.length > 2) {
            gradeId = XesRegexUtils.getReplaceAll(array[0], "[^0-9]", "");
            subjectId = XesRegexUtils.getReplaceAll(array[1], "[^0-9]", "");
            courseId = XesRegexUtils.getReplaceAll(array[2], "[^0-9]", "");
        }
        if (TextUtils.isEmpty(gradeId)) {
            return false;
        }
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter",
                "intentTo", new Class[]{Context.class, String.class, String.class, String.class, String.class},
                new Object[]{activity, gradeId, subjectId, courseId, webUrl});
        return true;
    }


    public void backClick() {
        // Steps in order. isBackFinish closes at once. Otherwise the WebView goes back in its
        // history unless the caller is one of the four result-returning callers. On the
        // task-invite page with history, the first entry is reloaded with is_not_auto=1 put first
        // in the query, so a?b=1 becomes a?is_not_auto=1&b=1, and the history is cleared
        // afterwards. Failing all of these, the page closes with a result.
        if (isBackFinish) {
            intentToActivity();
        } else {
            WebBackForwardList list = wvBrowser.copyBackForwardList();
            if (wvBrowser.canGoBack() && !"datum".equals(mWhichActivity) && !"homeworkonline".equals(mWhichActivity) && !"homeworkreport".equals(mWhichActivity) && !"courseOnlineExam".equals(mWhichActivity)) {
                wvBrowser.goBack();
            } else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("pages/taskInvitePage/index") && list.getCurrentIndex() > 0) {
                WebHistoryItem item = list.getItemAtIndex(0);// 第一条记录
                String url = item.getUrl();
                if (url.contains("?")) {
                    String[] strs = url.split("\\?");
                    url = strs[0] + "?is_not_auto=1&" + strs[1];
                } else {
                    url = url + "?is_not_auto=1";
                }
                wvBrowser.loadUrl(url);
                needClearHistory = true;
            } else {
                intentToActivity();
            }
        }
    }

    @Override
    public void shareClick(int type) {
        // Shares the current page URL under the page's link title, or under a fixed word for link
        // when the page has none.
        shareScene = type;
        XrsBury.clickBury4id("click_16_01_004", new HashMap());
        if (!TextUtils.isEmpty(mLinkTitle)) {
            showShare(mCurrentWebUrl, mLinkTitle);
        } else {
            showShare(mCurrentWebUrl, "链接");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video controller follows the activity's resume, pause and destroy so playback tracks
        // visibility.
        if (videoViewListener != null) {
            videoViewListener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoViewListener != null) {
            videoViewListener.onPause();
        }
        // Lets the comment dialog react to the activity pausing, for example during voice input.
        if (writeCommentDialog != null) {
            writeCommentDialog.activityPause();
        }
    }

    @Override
    protected void freeMemoryBeforeDestory() {
        super.freeMemoryBeforeDestory();
    }

    @Override
    protected void onDestroy() {
        if (videoViewListener != null) {
            videoViewListener.onDestroy();
        }
        // Counts browser-like activities still in the app list, which can include this one. When
        // at most one is left, or the user is logged out, the cookies are removed, and the future
        // is kept statically so the next instance can cancel it.
        int actNum = 0;
        if (mBaseApplication != null) {
            List<Activity> listActivity = mBaseApplication.getListActivity();
            if (listActivity != null) {
                for (Activity activity : listActivity) {
                    if (activity instanceof BrowserActivity || "CtVideoDetailActivity".equals(activity.getClass().getSimpleName()) || "MomentsDetailActivity".equals(activity.getClass().getSimpleName())) {
                        actNum++;
                    }
                }
            }
        }

        boolean login = AppBll.getInstance().isAlreadyLogin();
        logger.d("browser activity count : " + actNum + ",login=" + login);
        // 最后一个浏览页面或未登录时清除cookie
        if (actNum <= 1 || !login) {
            mXesCookieRemoveFuture = XesWebViewCookieUtils.removeXesCookie();
        }
        if (writeCommentDialog != null) {
            // The dialog is dismissed before the activity is torn down.
            writeCommentDialog.dismiss();
            writeCommentDialog.activityDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分享功能
     *
     * @param url
     */
    protected void showBrowserShare(String url) {
        // A missing description or title is filled with app defaults, and shareScene is applied
        // only when present.
        String shareURL = Uri.parse(url).getQueryParameter("url");
        String description = Uri.parse(url).getQueryParameter("description");
        String title = Uri.parse(url).getQueryParameter("title");
        String shareScene = Uri.parse(url).getQueryParameter("shareScene");
        if (TextUtils.isEmpty(description)) {
            description = SDKInfo.appName + "，" + AppSDkInfo.getSogLen();
        }
        if (TextUtils.isEmpty(title)) {
            title = SDKInfo.appName;
        }
        ShareEntity shareEntity = new ShareEntity();
        if(!TextUtils.isEmpty(shareScene)){
            shareEntity.setShareScene(Integer.parseInt(shareScene));
        }
        shareEntity.setTitle(title);
        shareEntity.setUrl(shareURL);
        shareEntity.setDescription(description);
        shareEntity.setTip(SDKInfo.appName);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("baseActivityBrowser");
        shareFragment = ShareFragment.openXesShare(BrowserActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    private void checkH5LogParam(String url) {
        try {
            Uri uri = Uri.parse(url);
            // Global analytics values from an earlier page stay in place unless all three
            // parameters are present.
            if (uri == null) {
                return;
            }
            String xesID = uri.getQueryParameter("xesid");
            String eventId = uri.getQueryParameter("eventid");
            String origin = uri.getQueryParameter("origin");
            if (TextUtils.isEmpty(xesID) || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(origin)) {
                return;
            }
            UmsConstants.setH5XesID(xesID);
            UmsConstants.setH5EventID(eventId);
            UmsConstants.setH5Origin(origin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void orderPay(String url) {
        String productId = Uri.parse(url).getQueryParameter("productId");
        String classId = Uri.parse(url).getQueryParameter("classId");
        String productType = Uri.parse(url).getQueryParameter("productType");
        // pid is productId alone, or productId-classId, so 100 and 7 give 100-7. A missing
        // productType becomes 0.
        String pid = productId;
        if (!TextUtils.isEmpty(classId)) {
            pid += "-" + classId;
        }
        int orderproductType = 0;
        if (!TextUtils.isEmpty(productType)) {
            orderproductType = Integer.valueOf(productType);
        }
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.activity.OrderConfirmActivity",
                "openOrderConfirmActivity", new Class[]{Context.class, String.class, int.class, String.class},
                new Object[]{BrowserActivity.this, pid, orderproductType, "browser"});
    }

    private void synchronizationFilter(String url) {
        String gradeId = Uri.parse(url).getQueryParameter("gradeId");
        String termId = Uri.parse(url).getQueryParameter("termId");
        String subjectIdStr = Uri.parse(url).getQueryParameter("subjectId");
        String difficultyId = Uri.parse(url).getQueryParameter("difficultyId");
        // Opens the native course filter with the four query values; missing ones are passed as
        // null.
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.activity.CourseSynchronizationFilterActivity",
                "openCourseSynchronizationFilterActivity", new Class[]{Context.class, String.class, String.class, String.class, String.class},
                new Object[]{BrowserActivity.this, gradeId, termId, subjectIdStr, difficultyId});
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrowserEvent event) {
        // Reloads the page when an experience live reports isEnd equal to 1.
        if (event instanceof BrowserEvent.ExperienceLiveEndEvent
                && ((BrowserEvent.ExperienceLiveEndEvent) event).getIsEnd() == 1) {
            wvBrowser.reload();
            Log.e("Morgan", "refresh");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        // Only a Message whose obj is the string RequestReload reloads the page. The Messages
        // posted by onUrlLoading carry only what codes, so they do not trigger it.
        if ("RequestReload".equals(msg.obj)) {
            wvBrowser.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (webFunctionProvider != null) {
            // Passes each network change on to the page provider.
            webFunctionProvider.setNetStatus(event.netWorkType);
        }
    }

    /**
     * js 设置回调方法
     *
     * @param funcName
     * @param jsFuncName H5方法名称
     */
    @Override
    public void setJsFunc(String funcName, String jsFuncName) {
        // Registering any name clears the goBack and focus callbacks first, so only the latest of
        // those two stays. The for-result callback is kept until it is replaced.
        backJSListener = null;
        mJsCallback = null;
        if ("goBack".equals(funcName)) {
            backJSListener = jsFuncName;
        } else if ("callbackMethodName".equals(funcName)) {
            mJsCallback = jsFuncName;
        } else if ("callbackForResultMethodName".equals(funcName)) {
            mCallbackForResult = jsFuncName;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the video player, then to the course player (which is released), then
        // to the homework exit dialog, then to the page's back function, and last to native back.
        if (videoViewListener != null && videoViewListener.notCanBack()) {
            // 如果录播视频没关闭，则直接回调关闭即可
            return;
        }

        if (null != valuableBookManager && valuableBookManager.notCanBack()) {
            // 如果课程没关闭，则直接回调关闭即可
            valuableBookManager.release();
            return;
        }

        if (isFromHomework) {
            showExitHomeworkDialog();
            return;
        }

        if (!TextUtils.isEmpty(backJSListener)) {
            // When the page defines the function it is called, and native back is skipped except
            // for xrsApp.backListener, which also goes back natively. A missing function falls
            // back to backClick.
            webFunctionProvider.isJsFuncExist(backJSListener, new WebFunctionProvider.JsExistListener() {
                @Override
                public void jsFuncExist(boolean isExist) {
                    if (isExist) {
                        wvBrowser.loadUrl("javascript:" + backJSListener + "()");
                        if ("xrsApp.backListener".equals(backJSListener)) {
                            backClick();
                        }
                    } else {
                        backClick();
                    }
                }
            });
        } else {
            backClick();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus callback fires once and is then cleared. It is held back entirely while a
        // for-result callback is registered.
        if (hasFocus && !TextUtils.isEmpty(mJsCallback) && TextUtils.isEmpty(mCallbackForResult)) {
            wvBrowser.loadUrl("javascript:" + mJsCallback + "()");
            mJsCallback = null;
        }
    }

    /**
     * 将页面返回结果回调给H5
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(mCallbackForResult)) {
            // The result code is passed as a quoted string, so RESULT_OK arrives as
            // callback('-1'). Any pending focus callback is dropped so it does not also fire when
            // focus returns.
            wvBrowser.loadUrl("javascript:" + mCallbackForResult + "('" + resultCode + "')");
        }
        mJsCallback = null;
    }

    @Override
    public void setTitleName(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    public void setTitleMenu(int type) {
        // -1 means no page menu, so h5SetMenu stays as it was; it is never reset here.
        if (type != -1) {
            h5SetMenu = true;
        }
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setRightButtonOption(type).build());
    }


    @Override
    public void onScreenShot(String callback) {
        if (webFunctionProvider != null) {
            String filePath = ScreenShot.saveWebViewScreenShotPath(this, wvBrowser, 1);
            // The saved file path is wrapped in double quotes so the page receives it as a string
            // literal.
            webFunctionProvider.jsCallBack(callback, "\"" + filePath + "\"");
        }
    }

    @Override
    public void setTitleVisible(int show) {
        // 1 shows the title and 0 hides it. Any other value is recorded as hidden for rotation but
        // leaves the title shown now.
        mTitleVisiable = 1 == show;
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(show == 0).build());
    }

    /**
     * H5设置titlebar信息
     *
     * @param title
     * @param rightButtonIcon
     * @param rightButtonIconScroll
     * @param rightButtonCallback
     */
    @Override
    public void setTitleBar(String title, String rightButtonIcon, String rightButtonIconScroll, String rightButtonCallback) {
        // hasSetTitle stays true until the next onUrlLoading resets it.
        hasSetTitle = true;
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setTitleText(title).setRightButtonIcon(rightButtonIcon).setRightButtonIconScroll(rightButtonIconScroll).setRightButtonCallback(rightButtonCallback).build());
    }

    @Override
    public void getTitleBarInfo(String callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Reports the title height in dp as a JSON object with a height field; any failure is
            // printed and the page gets no callback.
            jsonObject.put("height", XesDensityUtils.px2dp(rlTitle.getHeight()));
            webFunctionProvider.jsCallBack(callback, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void webSize(String webSize) {
    }

    /**
     * 播放广告视频
     *
     * @param jsonObject
     */
    public void playAdvertVideo(final JSONObject jsonObject) {
        // Runs on the main handler. The video plays only when GrowthGuideUtils has a local path
        // for the URL; otherwise the page is told false at once. Missing keys give empty strings
        // and a pause time of 0.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = jsonObject.optString("url");
                    final int pauseTime = jsonObject.optInt("pauseTime");
                    final String titleColor = jsonObject.optString("titleColor");
                    final String backgroundColor = jsonObject.optString("backgroundColor");
                    final String title = jsonObject.optString("title");
                    String mCourseVideoPath = GrowthGuideUtils.getGrowthGuideVideoPath(url);
                    if (!TextUtils.isEmpty(mCourseVideoPath)) {
                        videoViewListener = new VideoViewController(BrowserActivity.this, mCourseVideoPath, url, pauseTime, titleColor, backgroundColor, title, new VideoViewController.CallBack() {
                            @Override
                            public void onSuccess(boolean toNative) {
                                if (BrowserActivity.this.mJsBridgeApi != null) {
                                    BrowserActivity.this.mJsBridgeApi.getPlayAdvertVideoCallBack(toNative);
                                }
                            }
                        });
                    } else {
                        if (BrowserActivity.this.mJsBridgeApi != null) {
                            BrowserActivity.this.mJsBridgeApi.getPlayAdvertVideoCallBack(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 播放videoView 回调
     *
     * @param callBackId
     * @param videoType
     * @param videoJson
     */
    public void setH5ReadersCallBack(long callBackId, int videoType, String videoJson) {
        // The reader and video callbacks below forward to the bridge only when it exists and drop
        // the call otherwise.
        if (mJsBridgeApi != null) {
            mJsBridgeApi.setH5ReadersCallBack(callBackId, videoType, videoJson);
        }
    }

    public void setH5ReadersCloseCallBack() {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.setH5ReadersCloseCallBack();
        }
    }

    public void getReaderHttpPath(String filePath) {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.getReaderHttpPath(filePath);
        }
    }

    public void getReaderError(String errorType, String errorMessage) {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.getReaderError(errorType, errorMessage);
        }
    }

    public void playCourseVideo(ValuableSdkBean valuableSdkBean) {
        // Each call replaces any earlier manager; onBackPressed consults the latest one.
        valuableBookManager = new ValuableBookManager(BrowserActivity.this, valuableSdkBean);
    }

    public void getNativeVideoCallBack(int callBackId, int videoType) {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.getNativeVideoCallBack(callBackId, videoType);
        }
    }

    @Override
    public void showImages(String imgPaths) {
        logger.d("showImages:imgPaths=" + imgPaths);
        // imgPaths is passed unchanged to the image viewer helper.
        ShowWebImage.showImages(this, imgPaths);
    }

    @Override
    public boolean startModule(String moduleId, String initType, String initParams, int screenMode, int closeAnim) {
        return false;
    }

    @Override
    public void xesLoginReload(String params) {

    }

    @Override
    public void setTitleColor(String color) {

    }

    @Override
    public void notice(String filters) {
    }

    @Override
    public void initApp(final String json) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads init.size as the comment font size on the main thread. Missing keys or
                    // bad JSON are logged, and the dialog is left unchanged.
                    int fontSize = new JSONObject(json).getJSONObject("init").getInt("size");
                    writeCommentDialog.initApp(fontSize);
                } catch (JSONException e) {
                    logger.e("initApp", e);
                }
            }
        });

    }

    /**
     * Time of the last accepted keyboard request, used to drop repeated requests.
     */
    private long lastShowTime = 0;

    @Override
    public void keyboard(final String json) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Requests within 510 ms of the last accepted one are ignored, so a double request
                // opens the dialog once. A logged-out user gets the login screen instead, and the
                // timestamp still advances.
                long now = Calendar.getInstance().getTimeInMillis();
                if (now - lastShowTime > 510) {
                    lastShowTime = now;
                    boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
                    if (!alreadyLogin) {
                        LoginEnter.openLogin(BrowserActivity.this.mContext, false, null);
                        return;
                    }
                    boolean isVoice = false;
                    try {
                        // used.isVoice equal to 1 opens voice input. A missing key or bad JSON
                        // silently falls back to text input.
                        int isVoiceInt = new JSONObject(json).getJSONObject("used").getInt("isVoice");
                        isVoice = (isVoiceInt == 1);
                    } catch (Exception e) {
                    }
                    XrsCrashReport.d("BrowserActivity", "showWriteCommentPop:index=" + index);
                    writeCommentDialog.setJson(json);
                    if (isVoice) {
                        writeCommentDialog.showByVoice();
                    } else {
                        writeCommentDialog.showByInput();
                    }
                    index++;
                } else {
                    XrsCrashReport.d("BrowserActivity", "keyboard");
                }
            }
        });
    }

    @Override
    public void webAudioStatus(int status) {

    }

    @Override
    public void jump(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Bundle bundle = new Bundle();
            // The url goes in as a bundle extra, which initData reads when the Intent has no data
            // string. Without a url key the JSON error is printed and nothing opens.
            bundle.putString("url", jsonObject.getString("url"));
            EvriRexRouter.startModule(this, "/module/Browser", bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean close() {
        return false;
    }

    /**
     * 设置基本日志参数
     */
    private void setCommonLogParam(String eventId, Map<String, String> commonMap) {
        // Overwrites eventtype with the given id and adds device, timestamp, IP, memory figures
        // and the user's id and name.
        commonMap.put("eventtype", "" + eventId);
        commonMap.put("device", "Android");
        commonMap.put("s_t", "" + System.currentTimeMillis());
        commonMap.put("ip", "" + IpAddressUtil.USER_IP);
        commonMap.put("totalmemory", String.valueOf(DeviceUtils.getTotalRam(ContextManager.getContext())));
        commonMap.put("memoryused", String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemMb()));
        commonMap.put("userid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        commonMap.put("uname", UserBll.getInstance().getMyUserInfoEntity().getRealName());
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters are the start URL as JSON text; on a JSON error the base class's
        // value is used.
        Object arguments;
        try {
            JSONObject json = new JSONObject();
            json.put("url", mUri);
            arguments = json.toString();
        } catch (JSONException e) {
            arguments = super.getPvBuryParams();
        }
        return arguments;
    }
}
