/*
 * Hosts one X5 web page inside an activity and connects it to the app. onCreate inflates the
 * shared layout and lets the subclass fill in data through initData. It then configures the web
 * view with the two nested clients, registers the JavaScript bridges, and loads mUri with extra
 * headers, unless the subclass's onUrlLoading takes the URL itself. MyWebViewClient routes
 * navigation through filterScheme and onUrlLoading and switches between the loading and error
 * views. MyWebChromeClient drives the title bar, progress bar, file choosers, permission prompts
 * and full-screen video. Picked files come back through onActivityResult, which settles the
 * pending callback and then hands every result to the share sheet and the bridges.
 */
package com.evrirex.parentsmeeting.module.browser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.garrora.evrirex.hybrid.api.web.TalHybridX5Client;
import com.garrora.evrirex.hybrid.jsbridge.TalJsBridge;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.BrowserCacheUtil;
import com.evrirex.parentsmeeting.module.browser.Utils.SoftKeyBroadManagerBrowser;
import com.evrirex.parentsmeeting.module.browser.Utils.WebviewUtil;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;
import com.evrirex.parentsmeeting.module.browser.provider.BrowserTitleControl;
import com.evrirex.parentsmeeting.module.browser.provider.SpeechFunctionProvider;
import com.evrirex.parentsmeeting.module.browser.provider.StudyCenterProvider;
import com.evrirex.parentsmeeting.module.browser.provider.TitleBarConfig;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.module.browser.provider.WxBusinessEntity;
import com.evrirex.parentsmeeting.module.browser.provider.WxJsBridgeApi;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for browser screens. onCreate calls initData, and setLayout through initView.
 * MyWebViewClient calls onPagerStart, onPagerFinish, onUrlLoading, onReceivedError and
 * updateVisitedHistory, so subclasses shape behaviour through those hooks.
 */
@SuppressLint("NewApi")
public abstract class BaseBrowserActivity extends XesBaseActivity {

    /**
     * Request codes matched in onActivityResult. REQ_CAMERA and REQ_CHOOSE settle mUploadMessage,
     * and REQ_FILE_UPLOAD_5 settles mFilePathCallback.
     */
    private static final int REQ_CAMERA = 1;

    private static final int REQ_CHOOSE = 2;

    private static final int REQ_FILE_UPLOAD_5 = 3;

    /**
     * 存储web页面call x5 core像失败次数的key值
     */
    public static String XES_LOADING_X5_ERROR_COUNT = "xes_loading_x5_error_count";

    /**
     * webview控件
     */
    protected XesWebView wvBrowser;

    /**
     * 页面进入时间
     */
    protected long mPageStartTime;

    /**
     * 分享弹窗
     */
    ShareFragment shareFragment;

    /**
     * linearLayout加载布局，用来显示网络异常页面，及网络图片
     */
    protected LinearLayout llNetStatus;

    /**
     * File path read by afterOpenCamera when a REQ_CAMERA result arrives; new File(imagePaths)
     * needs it to be non-null by then.
     */
    String imagePaths;

    /**
     * Handed to mUploadMessage as the picked value when a REQ_CAMERA result arrives.
     */
    Uri cameraUri;
    /**
     * 中间文字tv
     */
    protected TextView tvErrorTip;
    /**
     * 重新加载图片
     */
    protected ImageView ivBrowserNetStatus;

    /**
     * 重新加载button（文字）
     */
    protected Button btnRefresh;

    /**
     * 加载进度
     */
    protected ProgressBar progressBarLoading;

    /**
     * 标题的左边
     */
    protected ImageView ivBack;

    /**
     * 标题的右边
     */
    protected ImageView ivRightIcon;

    /**
     * 标题右侧的文字
     */
    protected TextView tvRightText;
    /**
     * 网页加载成功后的标题
     */
    protected String mLinkTitle;

    /**
     * 第一个加载的网页url
     */
    protected String mInitialUrl = "";

    /**
     * 当前正在加载的网页url
     */
    protected String mCurrentWebUrl;

    /**
     * 标题栏布局
     */
    protected RelativeLayout rlTitle;

    /**
     * 根布局
     */
    protected View rootView;

    /**
     * 加载显示的内容布局
     */
    protected FrameLayout flContainer;

    /**
     * 返回和刷新按钮布局
     */
    protected View backAndRefresh;

    /**
     * 分享场景，提供给子类扩展用
     */
    protected int shareScene;

    /**
     * 右上角点击事件
     */
    protected ImageView btnMenu;

    /**
     * H5是否设置了菜单
     */
    protected boolean h5SetMenu;

    /**
     * 用来打开通过浏览器打开连接
     */
    protected String mSourceURI;

    /**
     * Single-Uri file chooser callback from the openFileChooser overloads. At most one is pending:
     * the two-argument overload refuses a new request while this is non-null, and each result
     * branch sets it back to null once the value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Multi-Uri callback from onShowFileChooser. A newer request first resolves any older one with
     * null, then replaces it; onActivityResult and openImageSelect resolve it and then clear it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    // 用于设置固定的标题内容，初始页面会优先使用该标题
    protected String mFixedTitle;

    protected boolean mIsOverrideURL = true;//判断是否覆写URL

    protected boolean mIsError = false;//判断是否加载错误

    /**
     * Close and refresh buttons of the back-and-refresh strip. Their visibility can be toggled
     * from the page through the hideBack and hideRefresh messages.
     */
    protected ImageView ivBackHomeWork;

    protected ImageView ivFreshHomeWork;

    /**
     * Gate for the openFileChooser overloads. When false, the single-Uri chooser does nothing;
     * onShowFileChooser does not check it.
     */
    protected boolean isChoseFile = true;

    /**
     * Once true, neither onReceivedTitle nor onProgressChanged overwrites the title bar text with
     * the page title.
     */
    protected boolean hasSetTitle = false;

    /**
     * Read from the landscape intent extra. It locks the orientation and turns off zoom in
     * webViewConfig.
     */
    private boolean isLandscape = false;

    protected String mUri;

    protected int leftMenuStatus = -1;

    //表示缓存命中的数量
    private int cacheHitNum = 0;

    /**
     * Created lazily on the first showExitHomeworkDialog call and reused afterwards; only its
     * message is re-applied each time.
     */
    protected ConfirmAlertDialog homeworkExitDialog;

    /**
     * One-shot flags so the shared load counter is raised at most once in onPageStarted and
     * lowered at most once in onReceivedTitle per activity instance.
     */
    private boolean isSubtraction = false;

    private boolean isAdd = false;

    /**
     * Last URL seen by filterScheme and when it was seen, used to drop repeats of the same jump
     * within one second.
     */
    private String preScheme = "";

    private long jumTime = 0;

    /**
     * Checked right after initData in onCreate; if it is false, onCreate returns before any view,
     * bridge or load setup.
     */
    protected boolean allowLoading = true;

    /**
     * 是否从作业跳转过来的
     */
    protected boolean isFromHomework = false;

    /**
     * Bridge objects built in onCreate. Each may still be null if allowLoading stopped onCreate
     * early, which is why every lifecycle method checks them for null.
     */
    protected WebFunctionProvider webFunctionProvider;

    protected SpeechFunctionProvider speechFunctionProvider;

    protected WxBusinessEntity wxBusinessEntity;

    protected WxJsBridgeApi mJsBridgeApi;

    /**
     * 控制是否阻塞图片，默认阻塞
     */
    protected boolean mIsBlockImageLoad = true;

    protected StudyCenterProvider studyCenterProvider;

    protected BrowserTitleControl mTitleBarController;

    /**
     * Order matters here. initLayout must run before initData because it creates mTitleBar and
     * mTitleBarController; initData must run before the allowLoading check and before mUri and
     * mSourceURI are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the load duration that onPageFinished logs.
        mPageStartTime = System.currentTimeMillis();
        wxBusinessEntity = new WxBusinessEntity();
        wxBusinessEntity.setCreateTime(System.currentTimeMillis() + "");
        // The JSON parameter travels with wxBusinessEntity into the WXJsBridge API further down.
        wxBusinessEntity.setParam(getIntent().getStringExtra("extrakey_jsonparam"));
        isFromHomework = getIntent().getBooleanExtra("isFromHomework", false);

        isLandscape = getIntent().getBooleanExtra("landscape", false);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        initLayout();
        initData();
        if (!allowLoading) {
            return;
        }
        // The assignment inside the call sets mCurrentWebUrl to mSourceURI and records the same
        // value as fromUrl in the shared analytics data.
        BaseCacheData.addUmsData("fromUrl", mCurrentWebUrl = mSourceURI);
        initView();
        // Must follow initView so the clients and settings are applied to the view that setLayout
        // left in place, and before any bridge is added or any URL is loaded.
        webViewConfig();
        speechFunctionProvider = new SpeechFunctionProvider(wvBrowser);
        // Handles messages the page posts through the xesApp interface. The inner type field picks
        // the action, and data carries its arguments; a missing data object makes hideBack,
        // hideRefresh and applyPermission do nothing.
        webFunctionProvider = new WebFunctionProvider(wvBrowser, new WebFunctionProvider.OnMessage() {
            @Override
            public void postMessage(String type, JSONObject dataType, String origin) {
                String type1 = dataType.optString("type");
                JSONObject data = dataType.optJSONObject("data");
                switch (type1) {
                    case "hideBack":
                        if (data != null) {
                            // A missing hidden flag counts as false, so the button is shown. For
                            // example, {"type":"hideBack","data":{"hidden":true}} hides the close
                            // button.
                            ivBackHomeWork.setVisibility(data.optBoolean("hidden", false) ? View.GONE : View.VISIBLE);
                        }
                        break;
                    case "hideRefresh":
                        if (data != null) {
                            ivFreshHomeWork.setVisibility(data.optBoolean("hidden", false) ? View.GONE : View.VISIBLE);
                        }
                        break;
                    case "closeWebview":
                        finish();
                        break;
                    case "applyPermission":
                        if (data != null) {
                            // A missing permissions value reads as 0 and a missing callMethod as
                            // an empty string; both are passed to the provider unchecked.
                            int permissions = data.optInt("permissions");
                            String callMethod = data.optString("callMethod");
                            //需要权限
                            webFunctionProvider.applyPermission(permissions, callMethod);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        wvBrowser.addJavascriptInterface(webFunctionProvider, "xesApp");

        // The bridge receives the same share click listener as the share sheet, so close and
        // refresh items act the same from either path.
        mJsBridgeApi = new WxJsBridgeApi((Activity) mContext, wvBrowser, mXesShareClickListener);
        mJsBridgeApi.setTitleControl(mTitleBarController);
        mJsBridgeApi.setWxBusinessEntity(wxBusinessEntity);
        // The title controller and business entity are set on the bridge before it is injected, so
        // page calls through WXJsBridge can use them from the first load.
        TalJsBridge.createHolder(wvBrowser).inject(mJsBridgeApi, "WXJsBridge");

        wvBrowser.addJavascriptInterface(speechFunctionProvider, "xesAppSpeechAssessment");

        studyCenterProvider = new StudyCenterProvider(wvBrowser);
        wvBrowser.addJavascriptInterface(studyCenterProvider, "xesAppStudyCenter");
        //监听软键盘的弹出
        View rootView = ((Activity) mContext).getWindow().getDecorView();
        if (rootView != null) {
            // Keyboard show and hide events are forwarded to the page as keyboardShow and
            // keyboardHide messages through webFunctionProvider.
            SoftKeyBroadManagerBrowser softKeyboardStateHelper = new SoftKeyBroadManagerBrowser(rootView);
            softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyBroadManagerBrowser.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    showCodeKeyboard(keyboardHeightInPx);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    codeKeyboardHide();
                }
            });
        }
        // The subclass sees the first URL with the initial flag set to true; if it reports the URL
        // as handled, nothing is loaded here.
        boolean isCallBack = onUrlLoading(wvBrowser, mUri, true);
        if (!isCallBack) {
            // Loads with the extra headers from addHeader. These headers only accompany this first
            // request, not links the page follows later.
            wvBrowser.loadUrl(mUri, addHeader());
        }
        XrsCrashReport.d(mTAG, "onCreate:mUri=" + mUri);
    }

    /**
     * Tells the page the soft keyboard closed, posting {"type":"keyboardHide"} with a wildcard
     * target origin.
     */
    private void codeKeyboardHide() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "keyboardHide");
            if (webFunctionProvider != null) {
                webFunctionProvider.transmitToCourseware(jsonObject, "*");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts keyboardShow with data as a JSON string, not a nested object. A 700 px keyboard sends
     * data "{\"height\":700}", so the page has to parse it a second time.
     */
    private void showCodeKeyboard(int keyboardHeightInPx) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "keyboardShow");
            jsonObject.put("data", "{\"height\":" + keyboardHeightInPx + "}");
            if (webFunctionProvider != null) {
                webFunctionProvider.transmitToCourseware(jsonObject, "*");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //checkout error net work status
    private void checkNetWorkStatus(boolean hasError) {
        // A state of 0 is read as no connection. The error panel and image show when there is no
        // connection or when hasError is true, and are cleared only when both are fine.
        int netWorkState = NetWorkHelper.getNetWorkState(mContext);
        if (netWorkState != 0 && !hasError) {
            llNetStatus.setVisibility(View.GONE);
            ivBrowserNetStatus.setBackgroundResource(0);
        } else {
            llNetStatus.setVisibility(View.VISIBLE);
            ivBrowserNetStatus.setBackgroundResource(R.drawable.bg_web_request_error);
        }
    }


    /**
     * Builds the extra headers sent with the first load: app version code, a fixed device value,
     * the web user agent string from AppBaseInfo with false, and the system name.
     */
    private Map<String, String> addHeader() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appVersionNumber", AppUtils.getAppVersionCode(mContext) + "");
        headerMap.put("device", "8");
        headerMap.put("userAgent", AppBaseInfo.getWebUa(false));
        headerMap.put("systemName", "android");
        return headerMap;
    }

    /**
     * Inflates activity_browser and looks up every view the class uses. It also builds
     * mTitleBarController around those views, and at this point isFromHomework has already been
     * read from the intent.
     */
    private void initLayout() {
        setContentView(R.layout.activity_browser);
        backAndRefresh = findViewById(R.id.ll_back_and_refresh_browser);
        ivBackHomeWork = findViewById(R.id.iv_close_browser);
        ivFreshHomeWork = findViewById(R.id.iv_refresh_browser);
        mTitleBar = new AppTitleBar(this);
        wvBrowser = findViewById(R.id.wv_browser);
        progressBarLoading = findViewById(R.id.probar_browser_loading);
        btnMenu = findViewById(R.id.btn_brower_pop_menu);
        rlTitle = findViewById(R.id.rl_title_browswer);
        ivRightIcon = findViewById(R.id.btn_brower_right_icon);
        ivBack = findViewById(R.id.imgbtn_title_bar_back);

        flContainer = findViewById(R.id.fl_webview_container);
        llNetStatus = findViewById(R.id.ll_browser_net_status);
        ivBrowserNetStatus = findViewById(R.id.iv_browser_net_status);
        rootView = findViewById(R.id.ll_root_browser);
        tvErrorTip = findViewById(R.id.tv_browser_error_tip);
        btnRefresh = findViewById(R.id.btn_browser_error_refresh);
        tvRightText = findViewById(R.id.btn_brower_right_text);
        mTitleBarController = new BrowserTitleControl(rlTitle, ivBack, btnMenu, tvRightText, ivRightIcon, mTitleBar, wvBrowser, this, flContainer, isFromHomework);
        mTitleBarController.setProgressBarLoading(progressBarLoading);
    }

    public abstract void initData();

    public abstract void setLayout();

    /**
     * Lets the subclass adjust the layout first, then wires the title bar back button to
     * onBackPressed and the refresh and exit buttons.
     */
    public void initView() {
        setLayout();
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads, clears the shown content, and resets mIsError before hiding the error
                // panel, so the next onPageStarted makes the web view visible again.
                wvBrowser.reload();
                wvBrowser.clearView();
                mIsError = false;
                llNetStatus.setVisibility(View.GONE);
                ivBrowserNetStatus.setBackgroundResource(0);
            }
        });

        ivBackHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitHomeworkDialog();
            }
        });

        ivFreshHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvBrowser.reload();
                wvBrowser.clearView();
                mIsError = false;
                llNetStatus.setVisibility(View.GONE);
                ivBrowserNetStatus.setBackgroundResource(0);
            }
        });
    }

    /**
     * Builds the exit confirmation once; confirming releases the web view before finishing. The
     * message is set on every call, so the text is current each time it is shown.
     */
    protected void showExitHomeworkDialog() {
        if (homeworkExitDialog == null) {

            homeworkExitDialog = new ConfirmAlertDialog(mContext, getApplication(), false, 1);
            homeworkExitDialog.setCancelShowText(mContext.getResources().getString(R.string.cancel_browser));
            homeworkExitDialog.setVerifyShowText(mContext.getResources().getString(R.string.exit_browser));

            homeworkExitDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseWebview();
                    finish();
                }
            });
        }
        homeworkExitDialog.initInfo(mContext.getResources().getString(R.string.exit_homework), 6);
        homeworkExitDialog.showDialog();
    }

    /**
     * Clears history, detaches the view from its parent, destroys it and nulls the field.
     * onDestroy then sees null and skips its own release, and any exception is only printed.
     */
    private void releaseWebview() {
        try {
            if (wvBrowser != null) {
                wvBrowser.clearHistory();
                if (wvBrowser.getParent() != null) {
                    ((ViewGroup) wvBrowser.getParent()).removeView(wvBrowser);
                }
                wvBrowser.destroy();
                wvBrowser = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attaches the chrome client and, through TalHybridX5Client, the view client, then applies the
     * settings below. It runs once from onCreate, after initView.
     */
    @SuppressWarnings("deprecation")
    private void webViewConfig() {
        wvBrowser.setWebChromeClient(new MyWebChromeClient());
        TalHybridX5Client.attachWebView(wvBrowser, new MyWebViewClient());

        WebSettings settings = wvBrowser.getSettings();
        // A scale of 0 leaves the initial zoom to the web view's default, which works with the
        // wide viewport and overview mode set below.
        wvBrowser.setInitialScale(0);
        if (isLandscape) {
            settings.setSupportZoom(false); // 禁止缩放
            settings.setBuiltInZoomControls(false); // 关闭原生缩放控件
        } else {
            settings.setSupportZoom(true); // 允许缩放
            settings.setBuiltInZoomControls(true); // 设置原生缩放控件
        }

        // 设置缩放的百分比
        settings.setTextZoom(100);

        settings.setUseWideViewPort(true);

        settings.setJavaScriptEnabled(true);//支持js
        settings.setDatabaseEnabled(true);// 启用数据库

        settings.setDomStorageEnabled(true); // HTML5 DOM API 本地存储机制

        // 关闭密码保存提醒,false表示应用程序不记住表单密码.这样就不会出现明文显示密码的问题
        settings.setSavePassword(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);

        // 在UA后追加版本号和应用标识
        settings.setUserAgentString(settings.getUserAgentString() + " Version/" + AppUtils.getAppVersionCode(mContext) + AppBaseInfo.getWebUa(true));

        // Android 5 默认不允许混合内容，这里允许混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // The platform android.webkit constant is passed to the X5 settings object, which
            // takes the same integer mode values.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 设置视频自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Any download link is handed to whatever activity handles ACTION_VIEW for that URL
        // instead of downloading in-app; a missing handler is caught and only printed.
        wvBrowser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    //<!-- 直接打开外部浏览器 -->
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        wvBrowser.requestFocus();
    }


    /**
     * The web view resumes before super.onResume, and the bridges are told the current mUri after
     * it.
     */
    @Override
    protected void onResume() {
        if (wvBrowser != null) {
            wvBrowser.onResume();
        }
        super.onResume();
        if (webFunctionProvider != null) {
            webFunctionProvider.onResume(mUri);
        }
        if (mJsBridgeApi != null) {
            mJsBridgeApi.onResume(mUri);
        }
    }

    /**
     * The web view and web provider pause before super.onPause, and the JS bridge API pauses after
     * it.
     */
    @Override
    protected void onPause() {
        if (wvBrowser != null) {
            wvBrowser.onPause();
        }

        if (webFunctionProvider != null) {
            webFunctionProvider.onPause();
        }
        super.onPause();
        if (mJsBridgeApi != null) {
            mJsBridgeApi.onPause();
        }
    }

    /**
     * Releases the web view before super.onDestroy, then tears down the providers. It also drops
     * the stored source id from UmsAgentTrayPreference so it does not carry into later screens.
     */
    @Override
    protected void onDestroy() {

        if (wvBrowser != null) {

            try {
                XrsCrashReport.d(mTAG, "onDestroy:stopLoading:mUri=" + mUri);
                WebviewUtil.releaseWebview(this, wvBrowser);
            } catch (Exception e) {
                e.printStackTrace();
                Loger.e("Webview", e);
            }
        }


        super.onDestroy();
        if (speechFunctionProvider != null) {
            speechFunctionProvider.onDestroy();
        }

        if (webFunctionProvider != null) {
            webFunctionProvider.onDestroy();
        }

        UmsAgentTrayPreference.getInstance().remove(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID);
        if (mJsBridgeApi != null) {
            mJsBridgeApi.onDestroy();
        }
    }

    /**
     * Only asks the VM for a collection; the request may be ignored.
     */
    protected void freeMemoryBeforeDestory() {
        System.gc();
    }

    /**
     * True only when the view exists and exposes an X5 extension. The custom video view logic uses
     * this to choose between its own holder and the default handling.
     */
    protected boolean isUseX5() {
        return wvBrowser != null && wvBrowser.getX5WebViewExtension() != null;
    }

    /**
     * Routes navigation, toggles the loading, error and web views, and records load start, error
     * and SSL events.
     */
    public class MyWebViewClient extends XesWebViewClient {

        /**
         * Checks run in this order: a fixed host prefix is always left to the web view, then
         * app-handled schemes via filterScheme, then the subclass's onUrlLoading, then tel: links,
         * and finally the base client. The first one that claims the URL ends the chain.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {// 拦截url
            XesLog.d("shouldOverrideUrlLoading", "shouldOverrideUrlLoading url = " + s);
            if (s.contains("https://pointmall.vdyoo.com/")) {
                return false;
            }
            boolean isFilter = filterScheme(s, false);
            if (isFilter) {
                return true;
            }

            boolean isCallBack = onUrlLoading(webView, s, false);
            if (isCallBack) {
                return true;
            }

            if (s.startsWith("tel:")) {
                // Returns true only if a dialer activity was started. Otherwise it returns false,
                // and the web view goes on to load the tel: URL itself.
                return isRequestEnable(s);
            }

            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LoggerFactory.getLogger(BrowserCacheUtil.TAG).i("noCache:" + "_" + url);
            return super.shouldInterceptRequest(view, url);
        }


        /**
         * Network images stay blocked from page start until onPageFinished, when mIsBlockImageLoad
         * is set, so text renders first.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mIsBlockImageLoad) {
                view.getSettings().setBlockNetworkImage(true);
            }
            if (wxBusinessEntity != null) {
                wxBusinessEntity.setCreateTime(System.currentTimeMillis() + "");
            }
            mCurrentWebUrl = url;
            // A new page starts without an H5 menu until the page sets one again.
            h5SetMenu = false;
            // 开始加载时显示webview，并隐藏网络异常页
            if (!mIsError) {
                if (wvBrowser.getVisibility() == View.INVISIBLE) {
                    wvBrowser.setVisibility(View.VISIBLE);
                }
            }
            llNetStatus.setVisibility(View.GONE);
            ivBrowserNetStatus.setBackgroundResource(0);

            // Raises the shared counter once per activity; onReceivedTitle lowers it once.
            // Starting from 0, a page that starts and gets a title leaves it at 0, while one that
            // never gets a title leaves 1 behind in the stored preference.
            if (!isAdd()) {
                setAdd(true);
                int result = UmsAgentTrayPreference.getInstance().getInt(XES_LOADING_X5_ERROR_COUNT, 0);
                UmsAgentTrayPreference.getInstance().put(XES_LOADING_X5_ERROR_COUNT, result + 1);
            }

            // Shows a placeholder loading title until onReceivedTitle or onProgressChanged
            // replaces it.
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setTitleText("加载界面...").build());
            onPagerStart(view, url, favicon);
            super.onPageStarted(view, url, favicon);
            mTitleBarController.setProcess();
        }

        //网络页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in onPageStarted, then runs the subclass hook and hides
            // the progress bar.
            if (mIsBlockImageLoad) {
                view.getSettings().setBlockNetworkImage(false);
            }
            onPagerFinish(view, url);
            super.onPageFinished(view, url);
            //网页加载完成后隐藏加载框/loading框
            progressBarLoading.setVisibility(View.GONE);
            // Logs the time since onCreate, not since this page started, so later pages report
            // larger totals.
            logger.d("页面加载耗时: " + (System.currentTimeMillis() - mPageStartTime));
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
            XesLog.d("onLoadResource", "onLoadResource url = " + s);
        }

        /**
         * Legacy error callback: marks the error, hides the web view, lets the subclass react,
         * then reports the failing URL, code and description.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Loger.d(mContext, LogerTag.DEBUG_WEBVIEW_ERROR, "BrowserActivity,failingUrl=" + failingUrl + "&&," + errorCode + "&&," + description, true);
            mIsError = true;
            wvBrowser.setVisibility(View.INVISIBLE);
            BaseBrowserActivity.this.onReceivedError(view, errorCode, description, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            reportHttpError(wvBrowser, failingUrl, errorCode, description);
        }

        /**
         * Newer error callback: only a main-frame failure shows the error panel; sub-resource
         * failures are passed to the base client and otherwise ignored.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            if (request != null && request.isForMainFrame()) {
                checkNetWorkStatus(true);
            }
        }

        @Override
        public void onFormResubmission(WebView webView, Message message, Message message1) {
            super.onFormResubmission(webView, message, message1);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String s, String s1) {
            super.onReceivedHttpAuthRequest(webView, handler, s, s1);
        }

        @Override
        public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {
            super.onReceivedLoginRequest(webView, s, s1, s2);
        }

        /**
         * Every SSL error cancels that load without asking the user, and the certificate's string
         * form is logged when an error object is present.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            if (handler != null) {
                handler.cancel();
            }
            if (sslError != null) {
                UmsAgentManager.umsAgentDebug(mContext, "xes_browse_onReceivedSslError", String.valueOf(sslError.getCertificate()));
            }
        }

        @Override
        public void onScaleChanged(WebView webView, float v, float v1) {
            super.onScaleChanged(webView, v, v1);
        }

        @Override
        @Deprecated
        public void onTooManyRedirects(WebView webView, Message message, Message message1) {
            super.onTooManyRedirects(webView, message, message1);
        }

        @Override
        public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
            super.onUnhandledKeyEvent(webView, keyEvent);
        }

        /**
         * The subclass hook runs before the base client records the history entry.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            updateVisitedHistory(view, url, isReload);
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Static chrome client that loads the app icon as the video poster. Its four JS dialog
     * callbacks only log and return true, so the web view treats them as handled and shows no
     * dialog.
     */
    public static class DefaultVideo extends XesWebChromeClient {

        String TAG = "DefaultVideo";

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                XrsCrashReport.d(TAG, "getDefaultVideoPoster2");
                // Uses the application context from ContextManager, since this static class holds
                // no activity; if decoding throws, it falls back to the base poster.
                return BitmapFactory.decodeResource(ContextManager.getContext().getResources(), R.drawable.ic_app_evrirex_desktop);
            } catch (Exception e) {
                XrsCrashReport.d(TAG, "getDefaultVideoPoster2:e=" + e);
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            XrsCrashReport.d(TAG, "onJsAlert:s=" + s);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            XrsCrashReport.d(TAG, "onJsConfirm:s=" + s);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            XrsCrashReport.d(TAG, "onJsPrompt:s=" + s);
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
            XrsCrashReport.d(TAG, "onJsBeforeUnload:s=" + s);
            return true;
        }
    }

    /**
     * Inner chrome client tied to this activity's title bar, progress bar, file callbacks and
     * window.
     */
    public class MyWebChromeClient extends XesWebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            UmsAgentManager.umsAgentDebug(mContext, "jsNative-callback-onJsAlert", "url:" + url + " message: " + message);
            XrsCrashReport.d(mTAG, "onJsAlert:s=" + url);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
            UmsAgentManager.umsAgentDebug(mContext, "jsNative-callback-onJsConfirm()", "url:" + url + " message: " + message);
            XrsCrashReport.d(mTAG, "onJsConfirm:s=" + url);
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(
                    mContext, ContextManager.getApplication(), false, 1);
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jsResult.confirm();
                }
            });
            verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jsResult.cancel();
                }
            });
            verifyCancelAlertDialog.setCancelShowText("取消")
                    .setVerifyShowText("确定").initInfo(message, 200).showDialog();
            return super.onJsConfirm(view, url, message, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            XrsCrashReport.d(mTAG, "onJsPrompt:s=" + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String s1, JsResult jsResult) {
            XrsCrashReport.d(mTAG, "onJsBeforeUnload:s=" + url);
            return super.onJsBeforeUnload(view, url, s1, jsResult);
        }

        /**
         * 获取标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title equal to the page URL is blanked, so a bare address is not shown as the
            // title.
            if (view != null && !TextUtils.isEmpty(title)) {
                if (TextUtils.equals(view.getUrl(), title)) {// 标题与url相同时不显示
                    title = "";
                }
            }

            if (isSubtraction == false) {
                setSubtraction(true);
                int result = UmsAgentTrayPreference.getInstance().getInt(XES_LOADING_X5_ERROR_COUNT, 0);
                UmsAgentTrayPreference.getInstance().put(XES_LOADING_X5_ERROR_COUNT, result - 1);
            }

            // On the first URL, a non-empty mFixedTitle takes priority over the page title.
            // mInitialUrl defaults to an empty string, so a null mCurrentWebUrl never matches.
            if (mInitialUrl.equals(mCurrentWebUrl) && !TextUtils.isEmpty(mFixedTitle)) {
                title = mFixedTitle;
            }

            mLinkTitle = title;
            // instanceof is false only for null, so a null title is stored in mLinkTitle but not
            // put on the title bar.
            if (title instanceof String) {
                if (!hasSetTitle) {
                    mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setTitleText(title).build());
                }
            }
            super.onReceivedTitle(view, title);
        }

        /**
         * At 100, the progress bar is hidden and mLinkTitle is applied again. This replaces the
         * loading placeholder even when the title arrived earlier in the load; below 100, only the
         * bar moves.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                XesLog.d("TitleBar", "onProgressChanged 100 url = " + view.getUrl());
                progressBarLoading.setVisibility(View.GONE);
                if (mLinkTitle instanceof String) {
                    if (!hasSetTitle) {
                        mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setTitleText(mLinkTitle).build());
                    }
                }

            } else {
                progressBarLoading.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }


        // 单参数的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            if (isChoseFile) {
                openFileChooser(uploadMsg, "");
            }
        }

        // 带acceptType的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            // A request that arrives while another single-Uri pick is pending is dropped; the
            // first callback stays in place until its result is delivered.
            if (mUploadMessage != null) {
                return;
            }
            if (isChoseFile) {
                mUploadMessage = uploadMsg;
                openImageSelect(false);
            }
        }

        // 带acceptType和capture的文件选择回调
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            if (isChoseFile) {
                openFileChooser(uploadMsg, acceptType);
            }
        }

        // 多文件选择回调，mode为1时多选
        @Override
        public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The web view expects each chooser callback to be answered, so a still-pending one is
            // resolved with null before it is replaced. Returning true tells the web view this
            // client shows the picker.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = valueCallback;
            openImageSelect(fileChooserParams.getMode() == 1);
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Performance lines are logged. The onload line is also reported with the cache
            // settings. For example, a message ending in "onload时间 ：1234" reports onLoadTime
            // "1234", along with mUri and the current cacheHitNum.
            if (consoleMessage.message().contains("xesWebPerformance__")) {
                LoggerFactory.getLogger(BrowserCacheUtil.TAG).i("web_performance_wangxiao:" + consoleMessage.message());
                if (consoleMessage.message().contains("xesWebPerformance__onload时间 ：")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("enableCache", "" + BrowserCacheUtil.isEnableCache());
                    hashMap.put("cacheHit", cacheHitNum + "");
                    String loadUrl = consoleMessage.message().replace("xesWebPerformance__onload时间 ：", "");
                    hashMap.put("onLoadTime", loadUrl);
                    hashMap.put("url", mUri);
                    UmsAgentManager.systemLog(mContext, BrowserCacheUtil.TAG, hashMap);
                }
            }
            ConsoleMessage.MessageLevel errorLevel = consoleMessage.messageLevel();
            // Errors and warnings are flagged as errors when the console message is passed on to
            // analytics.
            boolean isErrorMessage = errorLevel == ConsoleMessage.MessageLevel.ERROR
                    || errorLevel == ConsoleMessage.MessageLevel.WARNING;
            UmsAgentUtil.webConsoleMessage(mContext, mTAG, wvBrowser.getUrl(), consoleMessage, isErrorMessage);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                XrsCrashReport.d(mTAG, "getDefaultVideoPoster");
                return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_app_evrirex_desktop);
            } catch (Exception e) {
                XrsCrashReport.d(mTAG, "getDefaultVideoPoster:e=" + e);
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest permissionRequest) {
            // Posted to the main handler so the dialog is built there. Allow grants every resource
            // the page asked for, and Reject denies the whole request.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VerifyCancelAlertDialog permissionDialog = new VerifyCancelAlertDialog(
                            mContext, ContextManager.getApplication(), false, 1);
                    permissionDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionRequest.grant(permissionRequest.getResources());
                        }
                    });
                    permissionDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionRequest.deny();
                        }
                    });
                    permissionDialog.setCancelShowText("拒绝")
                            .setVerifyShowText("允许").initInfo("当前网页请求使用摄像头或麦克风等设备权限，是否允许？", 200).showDialog();
                }
            });
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
            super.onPermissionRequestCanceled(permissionRequest);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            if (!iOnShowCustomView(view, customViewCallback)) {
                super.onShowCustomView(view, customViewCallback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (!iOnHideCustomView()) {
                super.onHideCustomView();
            }
        }

        /**
         * Holder added to the window's decor view for full-screen video. It is created on first
         * use and reused, and customViewCallback is kept so exit can be reported.
         */
        FrameLayout videoHolder;

        IX5WebChromeClient.CustomViewCallback customViewCallback;

        private FrameLayout getVideoHolder() {
            if (videoHolder == null) {
                videoHolder = new FrameLayout(mContext);
            }
            return videoHolder;
        }

        /**
         * Default handling is chosen only when X5 is in use, the decor view cannot take the
         * holder, and the activity is still alive; in all other cases the video view goes into the
         * holder.
         */
        private boolean iOnShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // x5内核且无法添加全屏视频布局时，交给默认处理
            if (isUseX5() && !canAddVideoView() && !isFinishing() && !isDestroyed()) {
                return false;
            }

            // The video view is removed from its current parent by clearing that parent before it
            // moves into the holder, since a view can have only one parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            getVideoHolder().addView(view);

            ((ViewGroup) getWindow().getDecorView()).addView(getVideoHolder());
            this.customViewCallback = customViewCallback;
            return true;
        }

        /**
         * On the X5 fallback path, the page is still told full-screen ended before the base client
         * takes over. On the normal path, the holder is removed from the decor view, and any
         * failure is reported without stopping the callback.
         */
        private boolean iOnHideCustomView() {
            // x5内核且无法添加全屏视频布局时，只通知退出全屏并交给默认处理
            if (isUseX5() && !canAddVideoView() && !isFinishing() && !isDestroyed()) {
                if (this.customViewCallback != null) {
                    this.customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }
                return false;
            }

            try {
                ((ViewGroup) getWindow().getDecorView()).removeView(getVideoHolder());
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }

            // The callback is cleared after use, so exit is reported at most once per show.
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
            }
            return true;
        }

        /**
         * True only when a window exists and its decor view is a ViewGroup that can take the video
         * holder.
         */
        private boolean canAddVideoView() {
            return getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView() instanceof ViewGroup;
        }

    }

    //判断是否为有效连接
    private boolean isRequestEnable(final String url) {
        // Returns true only when startActivity with ACTION_DIAL succeeds; any exception, such as
        // no dialer being present, leaves it false.
        boolean status = false;
        final Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        try {
            startActivity(it);
            status = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 上报网络加载错误信息
     */
    public void reportHttpError(final WebView webView, String failingUrl, int errorCode, String description) {
        // Concatenating with an empty string turns null URLs or descriptions into the text "null"
        // instead of dropping the key.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tag", mTAG);
        map.put("status", "false");
        map.put("loadurl", failingUrl + "");
        map.put("weburl", mUri + "");
        map.put("errcode", errorCode + "");
        map.put("errmsg", description + "");
        UmsAgentManager.umsAgentDebug(webView.getContext(), "browser_webview_error", map);
    }

    /**
     * 页面加载开始的回调
     */
    protected void onPagerStart(WebView view, String url, Bitmap favicon) {
        // Empty hook, called from onPageStarted before the base client runs.
        ;
    }

    /**
     * 页面加载结束的回调
     */
    abstract protected void onPagerFinish(WebView view, String url);

    /**
     * 处理url加载，返回true表示已处理
     */
    abstract protected boolean onUrlLoading(WebView webView, String data, boolean t);

    /**
     * Empty hook, called from the legacy error callback after the web view is hidden and before
     * the error is reported.
     */
    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    /**
     * 根据url设置标题栏状态
     */
    abstract protected void onTitleBarStatus(final String url);

    abstract protected void updateVisitedHistory(WebView webView, String url, boolean isReload);

    public abstract void shareClick(int sceneSession);

    /**
     * 点击分享之后返回分享url和标题
     *
     * @param url
     * @param shareTitle
     */
    protected void showShare(String url, String shareTitle) {
        // Shares without an external id by passing an empty string.
        showShare("", url, shareTitle);
    }

    /**
     * 复写分享功能的方法 传入分享参数和选择位置(客户端分享)
     */
    protected void showShare(final String externalId, final String url, final String shareTitle) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(shareTitle);
        shareEntity.setUrl(url);
        shareEntity.setDescription(AppSDkInfo.getSogLen());
        shareEntity.setTip(AppSDkInfo.getSogLen());
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("baseBrowser");
        shareEntity.setExternalId(externalId);
        shareEntity.setShareScene(shareScene);
        // This second setAgentKey call replaces the earlier one, so the entity carries
        // BrowserActivity.
        shareEntity.setAgentKey("BrowserActivity");
        urlShare(shareEntity);
    }

    /**
     * Opens the share sheet with the app's WeChat and QQ ids. The result callbacks do nothing, and
     * the click listener handles the close and refresh items. The fragment is kept so
     * onActivityResult can pass it share results.
     */
    private void urlShare(ShareEntity entity) {
        shareFragment = ShareFragment.openXesShare(this, entity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {

            @Override
            public void onSuccess(int channel) {

            }

            @Override
            public void onFailed(int channel) {

            }

            @Override
            public void onCancel(int channel) {

            }
        });
        shareFragment.setXesShareClickListener(mXesShareClickListener);
    }


    /**
     * Handles items tapped in the share sheet or sent through the JS bridge.
     */
    private final XesShareClickListener mXesShareClickListener = new XesShareClickListener() {
        @Override
        public void onItemClick(int channel, XesShareEntity shareEntity) {
            // Does nothing if the activity is already finishing, so repeated taps do not call
            // finish twice.
            if (shareEntity.getType() == 11) { // 关闭活动按钮
                if (isFinishing()) {
                    return;
                }
                finish();
            } else if (shareEntity.getType() == 10) { // 刷新按钮
                if (wvBrowser == null) {
                    return;
                }
                // Unlike the refresh buttons, this path leaves the error panel as it is; the next
                // onPageStarted hides it.
                wvBrowser.reload();
                wvBrowser.clearView();
                mIsError = false;
                XrsBury.clickBury4id("click_16_02_001", new HashMap<String, String>());
            }
        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * First settles whichever file callback matches the request code. The share fragment then gets
     * the result once and is dropped, and both bridges get every result whatever its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CAMERA:// 拍照选图，刷新到相册
                afterOpenCamera();
                try {
                    // Any exception from delivering the camera Uri is swallowed, and the callback
                    // is cleared either way.
                    mUploadMessage.onReceiveValue(cameraUri);
                } catch (Exception ex) {

                }
                mUploadMessage = null;
                break;
            case REQ_CHOOSE:// 相册选图
                // afterChosePic returns null when the path cannot be read or the file cannot be
                // ensured, so the page then receives null.
                Uri uri1 = afterChosePic(data);
                mUploadMessage.onReceiveValue(uri1);
                mUploadMessage = null;
                break;

            case REQ_FILE_UPLOAD_5: {
                if (mFilePathCallback == null) {
                    // With no pending multi-file callback, it returns here, so the share fragment
                    // and bridges skip this result.
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                Uri[] results = null;
                // Only an OK result with a data string yields a one-element array; a cancel or
                // empty result resolves the callback with null.
                if (resultCode == Activity.RESULT_OK && data != null) {

                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
                break;
            }
            case PictureConfig.CHOOSE_REQUEST: {
                try {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // On a non-empty pick, the single-Uri callback gets the first file, and the
                    // multi-file callback gets every file in order. On an empty pick, both are
                    // resolved with null so the page is not left waiting.
                    if (selectList != null && selectList.size() > 0) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(AndroidFileUtils.fromFile(selectList.get(0).getPath()));
                            mUploadMessage = null;
                        }
                        Uri[] results = new Uri[selectList.size()];
                        for (int i = 0; i < results.length; i++) {
                            results[i] = AndroidFileUtils.fromFile(selectList.get(i).getPath());
                        }
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(results);
                            mFilePathCallback = null;
                        }
                    } else {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
        if (webFunctionProvider != null) {
            webFunctionProvider.onActivityResult(requestCode, resultCode, data);
        }

        if (mJsBridgeApi != null) {
            mJsBridgeApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 拍照回来后执行此方法
    private void afterOpenCamera() {
        // Inserts the photo into the media store, then makes sure the file exists at that path.
        File file = new File(imagePaths);
        addImageGallery(file); // 刷新到相册
        XesFileUtils.createOrExistsFile(file.getPath());
    }

    // 刷新到相册
    private void addImageGallery(File file) {
        // Registers the file with the media store as a JPEG under its absolute path, so gallery
        // apps can list it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Resolves a gallery Uri to a file Uri by reading its DATA column from the first row. The
     * cursor is always closed in finally, and a missing column or an error returns null.
     */
    @SuppressLint("WrongConstant")
    private Uri afterChosePic(Intent data) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), data.getData(), proj, null, null, null);

        Cursor cursor = loader.loadInBackground();

        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                String path = cursor.getString(column_index);
                // A null path shows a toast and returns null, so the page's callback receives
                // null.
                if (path == null) {
                    XesToast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (!XesFileUtils.createOrExistsFile(path)) {
                    return null;
                }
                return Uri.fromFile(new File(path));
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 统计xeswx_ 的信息
     *
     * @param data
     */
    public void initUmsLoger(String data) {
        // Reads the four xeswx_ query parameters from the URL and stores them as common analytics
        // data; absent parameters are passed as null.
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Uri uri = Uri.parse(data);
            if (uri == null) {
                return;
            }
            String mSourceId;
            String mAdSiteId;
            String mSiteId;
            String extra;
            mSourceId = uri.getQueryParameter("xeswx_sourceid");
            mAdSiteId = uri.getQueryParameter("xeswx_adsiteid");
            mSiteId = uri.getQueryParameter("xeswx_siteid");
            extra = uri.getQueryParameter("xeswx_extra");
            UmsAgent.setCommonData(mContext, mSourceId, mAdSiteId, mSiteId, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤需要由应用处理的scheme请求
     *
     * @param url
     * @return 是否已处理
     */
    public boolean filterScheme(String url, boolean backFirishActivity) {
        if (!TextUtils.isEmpty(url)) {
            long jumCurrentTime = System.currentTimeMillis();
            // 7.0及以上，1秒内重复的同一跳转直接拦截
            if (TextUtils.equals(preScheme, url) && jumCurrentTime - jumTime < 1000
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                jumTime = jumCurrentTime;
                return true;
            }
            jumTime = jumCurrentTime;
            preScheme = url;

            // Computed before the branches but used only when the URL is neither an app scheme nor
            // a weixin link.
            boolean startIgetapp = jumScheme(url);
            if (AppSchemeInfo.isAppScheme(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    // App-scheme jumps go through JumpBll. A result code of 1 closes this page
                    // when the scheme asks for it or backFirishActivity is true; any failure is
                    // logged, and the URL still counts as handled.
                    SchemeEntity schemeEntity = JumpBll.getInstance(BaseApplication.getContext()).startMoudleWithInterrupt(uri, 2);
                    if (schemeEntity != null) {
                        if (schemeEntity.getCode() == 1) {
                            if (schemeEntity.getCloseFlag() == 1 || backFirishActivity) {
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else if (TextUtils.equals("weixin://", url)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else if (startIgetapp) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True if the URL starts with any prefix in XesBrowseCofing.SCHEME_LIST; the first match ends
     * the scan.
     */
    private boolean jumScheme(String url) {
        for (int i = 0; i < XesBrowseCofing.SCHEME_LIST.length; i++) {
            if (url.startsWith(XesBrowseCofing.SCHEME_LIST[i])) {
                return true;
            }
        }

        return false;
    }

    public boolean isSubtraction() {
        return isSubtraction;
    }

    public void setSubtraction(boolean isSubtraction) {
        this.isSubtraction = isSubtraction;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * 打开相册或相机选择图片
     * type = false  单选
     * type = true   多选
     */
    private void openImageSelect(boolean isMuti) {
        try {
            if (!XesPermission.checkPermission(mContext, new int[]{205, 201})) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                return;
            }
            // Camera entry, compression and previews are on, while cropping and its controls are
            // off; isMuti switches between single and multiple selection.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll())
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(isMuti ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .hideBottomControls(true)// 隐藏底部工具栏
                    .isGif(true)
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)// 是否开启点击声音
                    .previewEggs(true)
                    .cropCompressQuality(70)// 裁剪压缩质量
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } catch (ActivityNotFoundException e) {
            // A missing picker activity only shows a toast. The pending callbacks are not resolved
            // here, so mUploadMessage keeps blocking new single-Uri requests.
            XesToastUtils.showToast(this, "没有找到照片");
        }
    }
}
