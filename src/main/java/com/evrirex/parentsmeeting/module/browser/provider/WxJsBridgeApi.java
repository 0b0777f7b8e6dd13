/*
 * Connects JavaScript calls from a hosted web page to native actions such as permissions,
 * recording, sharing, login, navigation, media and payment. Each @JavascriptInterface method
 * receives a TalJsNativeParam: its data JSON carries the arguments, and its callBack returns a
 * result map or an error to the page. Simple queries answer at once on the bridge thread, and UI
 * work is posted to the main thread. For long-running features the param is kept in a field, so
 * the host activity can answer it later through the public callback methods. Login requests wait
 * for onResume, payment progress arrives over EventBus, and onDestroy stops recording and
 * translation and unregisters the bus.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.garrora.evrirex.hybrid.jsbridge.TalJsNativeParam;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.AppLockUtil;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.dialog.recorder.RecorderDialog;
import com.evrirex.parentsmeeting.module.browser.dialog.recorder.ShowRecorderEntity;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 分享al_jsbridge
 */
@SuppressWarnings("unused")
public class WxJsBridgeApi {
    /**
     * The activity hosting the page. It is used for permissions, dialogs, starting and finishing
     * activities, and the casts to BrowserActivity in goBack and playAdvertVideo.
     */
    private Activity mActivity;
    private WebView mWebView;
    private WxJsBridgeApiLogic mJsBridgeLogic;
    private BrowserTitleControl mTitleControl;
    /**
     * 登录式需要的参数传递/回调
     */
    private TalJsNativeParam loginParam;
    /**
     * Kept by playCourseVideo so getNativeVideoCallBack can report playback to the page later.
     * Each new call replaces it, so only the latest request receives updates.
     */
    private TalJsNativeParam valuableSdkParam;
    /**
     * 播放广告视频需要的参数传递/回调
     */
    private TalJsNativeParam playAdvertVideoParam;
    /**
     * 朗读者面板需要传递/回调的参数
     */
    private TalJsNativeParam openReaderRecordParam;
    /**
     * 朗读者接口需要的参数传递/回调
     */
    private TalJsNativeParam openReaderMp3File;
    /**
     * True only after openPaymentPage has registered this object on the default EventBus.
     * onDestroy checks it before unregistering, and subBroadcastMsg ignores messages while it is
     * false.
     */
    private boolean isRegisterEventBus;
    // 监听对象
    private TalJsNativeParam talJsNativeParam;
    /**
     * Payment requests keyed by their hashCode, created lazily by openPaymentPage. subBroadcastMsg
     * looks entries up by Message.what, so a sender must set what to that hashCode. onDestroy
     * clears and nulls it.
     */
    private Map<Integer, TalJsNativeParam> talJsNativeParamMap;
    /**
     * Must be set through setWxBusinessEntity before the page calls getWebviewRequestParam, which
     * reads it directly.
     */
    private WxBusinessEntity wxBusinessEntity;

    /**
     * Builds the logic helper from the web view's context with no share click listener. The other
     * constructor passes one in.
     */
    public WxJsBridgeApi(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        mJsBridgeLogic = new WxJsBridgeApiLogic(webView.getContext(), null);
    }

    public WxJsBridgeApi(Activity activity, WebView webView, XesShareClickListener listener) {
        mActivity = activity;
        mWebView = webView;
        mJsBridgeLogic = new WxJsBridgeApiLogic(webView.getContext(), listener);
    }

    /**
     * 设置wx的配置信息
     * @param wxBusinessEntity
     */
    public void setWxBusinessEntity(WxBusinessEntity wxBusinessEntity) {
        this.wxBusinessEntity = wxBusinessEntity;
    }
    
    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void deviceInformation(TalJsNativeParam param) {
        // Completes synchronously with the map that the logic helper builds from the activity.
        Map<String, Object> infoMap = mJsBridgeLogic.deviceInformation(mActivity);
        param.callBack.complete(infoMap);
    }

    /**
     * 设备授权
     */
    @JavascriptInterface
    public void deviceAuthorization(TalJsNativeParam param) {
        // optInt yields 0 when "type" is absent, and that value is passed as the single permission
        // code to check.
        int type = param.data.optInt("type");
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
                // The page gets status 1 when permission is granted and 2 when it is denied.
                // onFinish sends nothing.
                param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 1));
            }

            @Override
            public void onDeny(String permission, int position) {
                param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 2));
            }

            @Override
            public void onFinish() {

            }
        };
        // When the check returns true, the page is answered at once with status 1. Otherwise the
        // answer comes later through the callback above.
        if (XesPermission.checkPermissionNoAlert(mActivity, callback, new int[]{type})) {
            param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 1));
        }
    }

    /**
     * 跳转至录音
     */
    @JavascriptInterface
    public void openRecordPage(TalJsNativeParam param) {
        // Without an activity there is nothing to show the dialog in, so the request is dropped
        // and the page receives no answer.
        if (mActivity == null) {
            return;
        }
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
                showRecorderDialog(param);
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onFinish() {

            }
        };
        // Permission code 202 is checked with the alerting variant. The dialog opens immediately
        // when the check returns true, or later from onGuarantee once permission is granted.
        if (XesPermission.checkPermission(mActivity, callback, new int[]{202})) {
            showRecorderDialog(param);
        }
    }

    /**
     * Builds a recorder dialog from the page's JSON and shows it through the main handler. When
     * the dialog is dismissed, the page is answered with the recorded file path and duration.
     */
    private void showRecorderDialog(TalJsNativeParam param) {
        RecorderDialog.Builder builder = new RecorderDialog.Builder(mActivity);
        try {
            // Any parse or builder failure lands in the catch below, which only logs a warning, so
            // the page gets no callback in that case.
            ShowRecorderEntity showRecorderEntity = GSONUtil.fromJson(param.data.toString(), ShowRecorderEntity.class);
            // Times from the page are multiplied by 1000 before reaching the builder; for example,
            // a maxRecordTime of 60 becomes 60000. Zero or negative values leave the builder's own
            // setting untouched.
            if(showRecorderEntity.getMaxRecordTime() > 0){
                builder.setMaxDuration(showRecorderEntity.getMaxRecordTime()*1000);   //最大录音时间
            }
            if(showRecorderEntity.getMinRecordTime()>0){
                builder.setMinDuration(showRecorderEntity.getMinRecordTime()*1000);   //最小录音时间
            }
            if(!TextUtils.isEmpty(showRecorderEntity.getCompleteMessage())){
                builder.setCompleteMsg(showRecorderEntity.getCompleteMessage());    //达到最小录音时间时的提示语
            }
            // Tracking ids and params are passed through as parsed, even when absent.
            builder.setBuryIds(showRecorderEntity.getBuryIds())       //埋点统计id
                    .setBuryParams(showRecorderEntity.getBuryParams()); //埋点统计参数
            // The dismiss listener is the only place this request's callback completes. It uses
            // the keys "url" and "duration", taken from the dialog's result.
            final RecorderDialog dialog = builder.setDismissListener(new RecorderDialog.RecordDialogDismissListener(){
                @Override
                public void onDismiss(String recordFilePath,long recordTime) {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("url", recordFilePath);
                    paramMap.put("duration", recordTime);
                    param.callBack.complete(paramMap);
                }
            }).create();
            // The dialog is built on the bridge thread but shown through the main handler, because
            // a dialog must be shown on the UI thread.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }catch (Exception e){
            UmsAgentManager.warningLog("RecorderDialog",e.toString());
        }
    }

    /**
     * 检测微信有否安装
     */
    @JavascriptInterface
    public void wechatHasInstall(TalJsNativeParam param) {
        // status is 1 when the share library reports the app available for the configured app id,
        // and 0 otherwise.
        boolean wxAvailable = XesShare.isWXAvailable(mActivity, AppSDkInfo.getWxAppId());
        int status = 0;
        if (wxAvailable)
            status = 1;
        param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", status));
    }

    /**
     * 获取网络状态
     */
    @JavascriptInterface
    public void netWorkStatus(TalJsNativeParam param) {
        // The state code from NetWorkHelper is passed to the page unchanged as "status".
        int status = NetWorkHelper.getNetWorkState(ContextManager.getContext());
        param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", status));
    }

    /**
     * 账户经纬度信息
     *
     */
    @JavascriptInterface
    public void latitudeAndLongitude(TalJsNativeParam param) {

        Map<String, Object> map = new HashMap<>();
        // Both values are read using the application context rather than the activity, and are
        // returned exactly as the device info utility gives them.
        map.put("latitude", XesDeviceInfoUtils.getLatitude(ContextManager.getContext()));
        map.put("longitude", XesDeviceInfoUtils.getLongitude(ContextManager.getContext()));
        param.callBack.complete(map);
    }

    /**
     * 截屏
     */
    @JavascriptInterface
    public void screenShot(TalJsNativeParam param) {
        // Only two cases exist: mode 0, and any non-zero mode. A non-zero mode is passed as true
        // to the screenshot helper and reported back as status 1.
        int mode = param.data.optInt("mode");
        //只传递一个文件路径  文件名字path
        String path = ScreenShot.saveWebViewScreenShotPath(mActivity, mWebView, mode != 0);
        // An empty or null path means saving failed, so the page gets error code 0 and the method
        // returns before building a result.
        if (TextUtils.isEmpty(path)) {
            param.callBack.error(0, "保存图片失败");
            return;
        }
        Map<String, Object> infoMAp = new HashMap<>();
        infoMAp.put("status", mode == 0 ? 0 : 1);
        infoMAp.put("path", path);
        param.callBack.complete(infoMAp);
    }

    /**
     * 保存图片功能
     */
    @JavascriptInterface
    public void saveImage(TalJsNativeParam param) {
        try {
            // The save runs on the UI thread. On success, objData[0] is reported as the path; on
            // failure, the helper's status and message are forwarded unchanged.
            mActivity.runOnUiThread(() -> mJsBridgeLogic.saveImage(param.data, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    Map<String, Object> infoMAp = new HashMap<>();
                    // Status is recomputed from the request's mode in the same way as screenShot:
                    // 0 stays 0, and anything else becomes 1.
                    infoMAp.put("status", param.data.optInt("mode") == 0 ? 0 : 1);
                    infoMAp.put("path", objData[0]);
                    param.callBack.complete(infoMAp);
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    param.callBack.error(errStatus, failMsg);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片预览交互
     */
    @JavascriptInterface
    public void previewImage(TalJsNativeParam param) {
        mJsBridgeLogic.showImage(param.data, mActivity);
    }

    /**
     * 打开登陆页面
     */
    @JavascriptInterface
    public void openLoginPage(TalJsNativeParam param) {
        // The request is parked in loginParam so loginHandle can answer it now, or later from
        // onResume after the login screen returns.
        this.loginParam = param;
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // If the user is already logged in, loginHandle answers right away with the
                // current URL. Otherwise the login screen opens, and the stored param waits for
                // onResume.
                if (AppBll.getInstance().isAlreadyLogin()) {
                    loginHandle(mWebView.getUrl());
                } else {
                    mJsBridgeLogic.toLogin(mActivity, mWebView.getUrl());
                }
            }
        });
    }

    /**
     * 打开微信小程序
     */
    @JavascriptInterface
    public void openWechatApplet(TalJsNativeParam param) {
        mJsBridgeLogic.openWxMiniProgram(param.data, mActivity);
    }

    /**
     * 打开系统设置页面
     */
    @JavascriptInterface
    public void openSystemSettingsPage(TalJsNativeParam param) {
        try {
            NotificationEnableUtil.startNotificationNoChannel(ContextManager.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信扫码页面
     */
    @JavascriptInterface
    public void openWechatScanCodePage(TalJsNativeParam param) {
        try {
            // Launches a fixed external component with a scanner-shortcut extra. Any failure, such
            // as the app not being installed, is caught and only printed.
            Intent intent = new Intent("android.intent.action.VIEW");
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cn);
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            // NEW_TASK lets the external activity start in its own task, and CLEAR_TOP clears
            // activities that sit above an existing instance of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统风格Alert
     */
    @JavascriptInterface
    public void alertBySystemWithItems(TalJsNativeParam param) {
        // The dialog is built on the UI thread. The logic helper receives the whole param so it
        // can answer the page itself.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsBridgeLogic.showDialog(mActivity, param);
            }
        });

    }

    /**
     * 自定义Alert
     */
    @JavascriptInterface
    public void alert(TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String message = param.data.optString("message");
                    // Shows the message as a centered toast with duration 0. Any exception is
                    // swallowed, and the page receives no callback either way.
                    XesToastUtils.showToastCenterWithDuration(message, R.drawable.browser_shape_mid_toast_bg, 0);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Answers synchronously with the bar info map from the logic helper.
     */
    @JavascriptInterface
    public void navigationBarInfo(TalJsNativeParam param) {
        param.callBack.complete(mJsBridgeLogic.getBarInfo());
    }

    /**
     * 关闭webView
     */
    @JavascriptInterface
    public void closeWebView(TalJsNativeParam param) {
        // Finishes the host activity directly, without sending a callback to the page.
        mActivity.finish();
    }

    /**
     * 返回上一级页面 或者返回指定页面
     *
     * @param param 构建回退信息
     * @see TalJsNativeParam#data
     */
    @JavascriptInterface
    public void goBack(TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With an "index", the WebView moves that many history entries, where a negative
                // index goes back, but only when it can. Otherwise, or when no index is given, the
                // host's back handling runs, which requires the activity to be a BrowserActivity.
                if (param.data.has("index") && mWebView.canGoBackOrForward(param.data.optInt("index"))) {
                    mWebView.goBackOrForward(param.data.optInt("index"));
                } else {
                    ((BrowserActivity) mActivity).backClick();
                }
            }
        });
    }


    /**
     * webView历史记录列表
     */
    @JavascriptInterface
    public void webViewHistoryList(TalJsNativeParam param) {
        // 获取WebView 历史集合
        List<String> history = mJsBridgeLogic.getHistory(mWebView);
        // The list from the logic helper is returned under the single key "history".
        Map<String, Object> infoMAp = new HashMap<>();
        infoMAp.put("history", history);
        param.callBack.complete(infoMAp);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(TalJsNativeParam param) {
        // Sharing starts on the UI thread. Success maps to status 1, while failure and cancel both
        // call error with the platform type as the error code.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsBridgeLogic.share(mActivity, param.data, new XesShareListener() {
                    @Override
                    public void onSuccess(int platType) {
                        param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 1));
                    }

                    @Override
                    public void onFailed(int platType) {
                        param.callBack.error(platType, "分享失败");
                    }

                    @Override
                    public void onCancel(int platType) {
                        param.callBack.error(platType, "分享取消");
                    }
                });
            }
        });
    }

    /**
     * 同步交互结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the logic helper. The host must call this from its own
        // onActivityResult for the helper to see those results.
        if (mJsBridgeLogic != null) {
            mJsBridgeLogic.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void userInformation(TalJsNativeParam param) {
        Map<String, Object> map = mJsBridgeLogic.getUserInfo();
        param.callBack.complete(map);
    }

    /**
     * NAtive路由
     */
    @JavascriptInterface
    public void openNativeScheme(TalJsNativeParam param) {
        // The literal "openAppLock" opens the app lock screen. Any other value, including a
        // missing one, is handed to the router as a path.
        String nativeScheme = param.data.optString("scheme");
        if (nativeScheme.equals("openAppLock")) {
            AppLockUtil.startAppLock(mActivity);
        } else {
            StartPath.start(mActivity, nativeScheme);
        }
        // When type is 1, the current activity is also finished after the target starts, so the
        // page closes behind the new screen.
        int resType = param.data.optInt("type");
        if (resType == 1) {
            mActivity.finish();
        }
    }

    /**
     * 设置头部
     */
    @JavascriptInterface
    public void setNavigationBar(TalJsNativeParam param) {
        // setTitleControl must have been called before the page calls this, because the title bar
        // update uses mTitleControl directly on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleControl.setTitleBar(param.data);
            }
        });
    }

    /**
     * 播放广告视频
     */
    @JavascriptInterface
    public void playAdvertVideo(TalJsNativeParam param) {
        // The param is stored before the host starts playback, so getPlayAdvertVideoCallBack can
        // later answer this request with status 1 or 0.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without data the call is dropped before anything is stored, so the earlier
                // request remains the one that receives the callback.
                if (param == null || param.data == null) {
                    return;
                }
                playAdvertVideoParam = param;
                ((BrowserActivity) mActivity).playAdvertVideo(param.data);
            }
        });
    }

    /**
     * 朗读者
     */
    @JavascriptInterface
    public void openReaderRecordPage(TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (param == null || param.data == null) {
                    return;
                }
                try {
                    // Stored first, so setH5ReadersCallBack and setH5ReadersCloseCallBack can
                    // answer this request once the reader dialog reports back.
                    openReaderRecordParam = param;
                    JSONObject json = param.data;
                    String title = json.optString("title");
                    String author = json.optString("author");
                    int audioType = json.optInt("audioType");
                    int showContent = json.optInt("showContent");
                    int cornerRadius = json.optInt("cornerRadius");
                    String content = json.optString("content");
                    // The reader dialog is invoked by reflection with seven arguments, whose types
                    // must match the Class array exactly. A mismatch or a missing class is caught
                    // and only printed.
                    ReflexCenter.invokeMethodWithParams("com.evrirex.contentcommon.readers.ReaderUtils", "openReaderDialog",
                            new Class[]{Context.class, String.class, String.class, int.class, int.class, int.class, String.class},
                            new Object[]{mActivity, title, author, audioType, showContent, cornerRadius, content});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * h5 朗读者 数据录音后自动上传
     */
    @JavascriptInterface
    public void uploadRecordData(TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (param == null || param.data == null) {
                    return;
                }
                try {
                    // Stored so getReaderHttpPath or getReaderError can answer with the upload
                    // result. The upload itself is started through reflection with the activity
                    // and the path.
                    openReaderMp3File = param;
                    JSONObject json = param.data;
                    String mp3Path = json.optString("path");
                    ReflexCenter.invokeMethodWithParams("com.evrirex.contentcommon.readers.ReaderUtils", "uploadFile",
                            new Class[]{Context.class, String.class},
                            new Object[]{mActivity, mp3Path});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * h5课程视频
     */
    @JavascriptInterface
    public void playCourseVideo(TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (param == null || param.data == null) {
                    return;
                }
                // Fields are copied one by one from the page's JSON. For missing keys, optInt
                // gives 0 and optDouble gives NaN, so a missing rate reaches the bean as NaN.
                ValuableSdkBean sdkBean = new ValuableSdkBean();
                try {
                    valuableSdkParam = param;
                    JSONObject json = param.data;
                    sdkBean.title = json.optString("title");
                    sdkBean.url = json.optString("url");
                    sdkBean.fid = json.optString("fid");
                    sdkBean.startTime = json.optInt("startTime");
                    sdkBean.pauseRateTime = (float) json.optDouble("pauseRateTime");
                    sdkBean.cutRate = (float) json.optDouble("cutRate");
                    sdkBean.videoRate = (float) json.optDouble("videoRate");
                    sdkBean.onlyBuyOnceText = json.optString("onlyBuyOnceText");
                    sdkBean.minPriceText = json.optString("minPriceText");
                    sdkBean.toastStatus = json.optInt("toastStatus");
                    // Playback starts only inside a BrowserActivity. In any other host the param
                    // is still stored, but nothing plays.
                    if (mActivity instanceof BrowserActivity) {
                        ((BrowserActivity) mActivity).playCourseVideo(sdkBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 课程视频回调
     *
     * @param time
     * @param status
     */
    public void getNativeVideoCallBack(int time, int status) {
        // May be called many times for one request, each time completing the stored callback with
        // the current time and status.
        if (valuableSdkParam != null && valuableSdkParam.callBack != null) {
            Map<String, Object> infoMAp = new HashMap<>();
            infoMAp.put("currentTime", time);
            infoMAp.put("status", status);
            valuableSdkParam.callBack.complete(infoMAp);
        }
    }

    /**
     * 广告视频回调
     *
     * @param result
     */
    public void getPlayAdvertVideoCallBack(boolean result) {
        // Maps the boolean to status 1 or 0 for the latest advert request. Nothing is sent if no
        // advert request is stored.
        if (playAdvertVideoParam != null && playAdvertVideoParam.callBack != null) {
            playAdvertVideoParam.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", result ? 1 : 0));
        }
    }

    /**
     * 朗读者面板回调
     */
    public void setH5ReadersCallBack(long duration, int score, String path) {
        // Reports the reader result under "duration", "path" and "score". Nothing is sent if no
        // reader request is stored.
        if (openReaderRecordParam != null && openReaderRecordParam.callBack != null) {
            Map<String, Object> infoMAp = new HashMap<>();
            infoMAp.put("duration", duration);
            infoMAp.put("path", path);
            infoMAp.put("score", score);
            openReaderRecordParam.callBack.complete(infoMAp);
        }
    }

    /**
     * 关闭朗读者面板回调
     */
    public void setH5ReadersCloseCallBack() {
        // Closing the reader panel reports error -1 to the same stored request.
        if (openReaderRecordParam != null && openReaderRecordParam.callBack != null) {
            openReaderRecordParam.callBack.error(-1, "朗读者面板取消");
        }
    }

    /**
     * 朗读者mp3文件上传成功返回地址
     */
    public void getReaderHttpPath(String url) {
        // Sends the uploaded file's address under "url" to the latest upload request.
        if (openReaderMp3File != null && openReaderMp3File.callBack != null) {
            openReaderMp3File.callBack.complete(mJsBridgeLogic.buildSimpleMap("url", url));
        }
    }

    /**
     * 朗读者mp3文件上传失败回调
     */
    public void getReaderError(String code, String msg) {
        if (openReaderMp3File != null && openReaderMp3File.callBack != null) {
            try {
                // The error code arrives as a string. A non-numeric code makes parseInt throw,
                // which is caught, so the page then gets no error callback.
                openReaderMp3File.callBack.error(Integer.parseInt(code), msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放声音
     */
    @JavascriptInterface
    public void playVoice(TalJsNativeParam param) {
        // Voice playback, translation and native recording are handed to the logic helper, which
        // answers through the given param.
        mJsBridgeLogic.playVoice(param);
    }

    /**
     * 暂停播放声音
     */
    @JavascriptInterface
    public void pauseVoice(TalJsNativeParam param) {
        // Pausing calls the audio player obtained for this activity directly and sends no
        // callback.
        AudioPlayerManager.get(mActivity).pause();
    }

    /**
     * 语音转文字
     */
    @JavascriptInterface
    public void translateVoice(TalJsNativeParam param) {
        mJsBridgeLogic.translateVoice(param);
    }

    /**
     * 停止语音转文字
     */
    @JavascriptInterface
    public void stopTranslateVoice(TalJsNativeParam param) {
        mJsBridgeLogic.stopTranslateVoice();
    }

    /**
     * Native 录音
     */
    @JavascriptInterface
    public void startRecord(TalJsNativeParam param) {
        mJsBridgeLogic.startRecord(param);
    }

    /**
     * 停止Native 录音
     */
    @JavascriptInterface
    public void stopRecord(TalJsNativeParam param) {
        mJsBridgeLogic.stopRecord(param);
    }

    /**
     * 支付入口
     *
     * @param param
     */
    @JavascriptInterface
    public void openPaymentPage(TalJsNativeParam param) {
        if (param == null || param.data == null) {
            return;
        }
        // Only the latest payment param is kept here. Progress messages are routed through the map
        // below instead.
        talJsNativeParam = param;
        // Registers only once. isRegisterEventBus records that this object registered, so
        // onDestroy unregisters only in that case.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            isRegisterEventBus = true;
        }
        if (talJsNativeParamMap == null) {
            talJsNativeParamMap = new HashMap<>();
        }
        // 以hashCode为键保存，供回传消息时查找
        talJsNativeParamMap.put(param.hashCode(), param);
        // The payment page opens after registration and after the param is stored, so progress
        // messages that arrive afterwards can find it.
        mJsBridgeLogic.openPaymentPage(mActivity, param);

    }

    /**
     * 处理监听消息
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subBroadcastMsg(Message msg) {
        // Runs on the main thread for each Message posted to the bus. Messages are ignored before
        // registration and after onDestroy has cleared the map.
        if (isRegisterEventBus && talJsNativeParamMap != null) {
            try {
                // msg.what is the lookup key. For example, a param whose hashCode is 12345
                // receives every message with what 12345, each forwarded as progress with msg.obj,
                // and the entry is never removed here.
                TalJsNativeParam mJsNativeParam = talJsNativeParamMap.get(msg.what);
                if (mJsNativeParam != null) {
                    mJsNativeParam.callBack.progress(msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回到前台
     */
    public void onResume(String url) {
        // Returning from the login screen lands here, which gives a pending login request its
        // answer for the current URL.
        loginHandle(url);
    }

    /**
     * 回到后台
     */
    public void onPause() {
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // 销毁录音
        mJsBridgeLogic.stopRecord(null);
        // 销毁转码
        mJsBridgeLogic.stopTranslateVoice();
        // Unregisters only if this object registered itself, so the bus is never asked to drop a
        // subscriber it never saw.
        if (isRegisterEventBus) {
            EventBus.getDefault().unregister(this);
        }
        isRegisterEventBus = false;
        // Dropping the map releases the stored payment params. A later openPaymentPage would
        // create a new map.
        if (talJsNativeParamMap != null) {
            talJsNativeParamMap.clear();
            talJsNativeParamMap = null;
        }
    }

    /**
     * Must be called before any setNavigationBar request arrives.
     */
    public void setTitleControl(BrowserTitleControl titleControl) {
        mTitleControl = titleControl;
    }

    /**
     * Answers a pending login request once and then clears it. With no pending request it does
     * nothing.
     */
    private void loginHandle(String url) {
        if (loginParam != null) {
            if (AppBll.getInstance().isAlreadyLogin()) {
                // For a logged-in user, the web cookies are synced for the URL, and auto-login is
                // decided from the page's original URL.
                XesWebViewCookieUtils.syncWebLogin(url, BrowserBll.isAutoLogin(mWebView.getOriginalUrl()));
                // autoReload defaults to 1, which reloads the page and sends no callback. Any
                // other value instead reports the user's code type as status.
                if (loginParam.data.optInt("autoReload", 1) == 1) {
                    mWebView.reload();
                } else {
                    loginParam.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", UserBll.getInstance().getMyUserInfoEntity().getCode_type()));
                }
            } else if (loginParam.data.optInt("autoReload", 1) != 1) {
                // If the user is still logged out, only a request whose autoReload is not 1 is
                // told status 0. With the default, the request is dropped silently.
                loginParam.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 0));
            }
            // Cleared in every branch, so a later onResume cannot answer the same request twice.
            loginParam = null;
        }
    }

    /**
     * Returns the entity's create time under "common" and its param under "extraParam", then logs
     * the map as JSON. setWxBusinessEntity must have been called first.
     */
    @JavascriptInterface
    public void getWebviewRequestParam(TalJsNativeParam param) {
        Map<String, Object> infoMAp = new HashMap<>();
        infoMAp.put("common", wxBusinessEntity.getCreateTime());
        infoMAp.put("extraParam", wxBusinessEntity.getParam());
        param.callBack.complete(infoMAp);
        Log.d("getWebviewRequestParam", com.alibaba.fastjson.JSONObject.toJSONString(infoMAp));
    }
}
