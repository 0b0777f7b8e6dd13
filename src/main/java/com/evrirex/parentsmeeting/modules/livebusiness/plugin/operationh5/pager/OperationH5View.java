/*
 * Hosts a web page inside a live-lesson plugin view and bridges it to native code: page messages
 * come in through the provider registered as "xesApp", and native events go out through that
 * provider's sendToWeb. Messages and script commands produced before the page reports "loaded" are
 * queued and sent in a fixed order once it does, with the load flag and both queues guarded by one
 * lock. The view also answers the page's file inputs by opening a camera or content chooser and
 * delivering the picked URIs back through onActivityResult. App-scheme and WeChat links are opened
 * natively, and a jump blocked by the float-window permission is replayed in onResume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.NativeEventFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.OnInputCompleteListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardH5;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.OperationFunProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5TouchEventConsumer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.X5WebViewCallbackClient;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5WebViewClientExtension;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class OperationH5View extends BaseLivePluginView {

    /**
     * Cached web view found in initViews; every other method dereferences it, so initViews must
     * have assigned it before initWebView runs from the constructor.
     */
    private CacheWebView cwvWeb;
    private X5TouchEventConsumer touchEventConsumer;
    /**
     * Pending callback of the page's file input; each path that finishes the chooser answers it
     * once and then clears it, and null answers mean cancelled.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Path of the last camera output file, stored with a "file:" prefix so it can be parsed as a
     * URI and stripped back to a file path in onActivityResultAboveL.
     */
    private String mCameraPhotoPath;
    /**
     * Volatile because it is written from the page-message callback and read from other threads;
     * it is only written while holding the sendToWebQueue lock.
     */
    private volatile boolean isLoadSuccess;
    /**
     * Second gate for transmissionAction besides isLoadSuccess; it is set true in initWebView and
     * again on the page's "callback" message.
     */
    private boolean isCallbackSuccess;
    /**
     * 处理H5未加载完成前要执行的js命令的队列
     */
    private final Queue<String> tempQueue = new ConcurrentLinkedQueue<>();
    /**
     * H5未加载完成前要发送给H5的消息队列
     * {@link #sendToWebIfLoaded(String)}
     */
    private final Queue<String> sendToWebQueue = new ConcurrentLinkedQueue<>();
    private final String mUrl;
    private IOperationH5PageAction mControllerAction;
    private ILiveInfoProvider mLiveInfoProvider;
    private OperationFunProvider webFunctionProvider;
    private final DLLoggerToDebug mDebugLog;
    /**
     * Holds just the latest transmission made before the page was ready; a newer one overwrites
     * it, and sendTempMsgToH5 sends and clears it.
     */
    private String mTransmission;
    /**
     * Page-finished state for the current navigation; reset in onPageStarted, and once true it
     * stops later main-frame HTTP errors from marking the page as failed.
     */
    private boolean isSuccess;
    private boolean isError;
    private RelativeLayout mSoftKeyboard;
    private SoftKeyboardAction mSoftKeyboardH5;
    private String mSoftKeyboardCallBack;

    /**
     * Both request codes go through the same branch in onActivityResult, so the chooser and the
     * direct camera path share one result handler.
     */
    private final int IMAGE_REQUEST_CODE = 10000;
    private final int CAMERA_REQUEST_CODE = 10001;
    /**
     * Pending start-live request; stays true until startVideoH5 has a provider to send through.
     */
    private boolean isStartVideo = false;

    String action = "{\"type\":\"524\",\"active\":[{\"status\":\"on\",\"publishType\": 2,\"showSecs\":10,\"msg\":\"讲解中\",\"info\":{\"bizid\":1,\"id\":14,\"name\":\"优选课全屏\",\"createTime\":1583800388,\"teacherUrl\":\"https://www.school.example/index.php?source=223035301&site_id=1003&adsite_id=2077224\",\"studentUrl\":\"https://www.school.example/index.php?source=223035301&site_id=1003&adsite_id=2077224\",\"thumbnail\":\"https://img.school.example/2020/03/10/15838003485737.png\",\"layoutStyle\":2,\"closeType\":3,\"showSecs\":0}}]}";

    String action2 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao://xrsApp?m=browser&d={\"p\":{\"url\":\"https%3A%2F%2Fwww.baidu.com\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";

    String action3 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao:\\/\\/xrsApp?m=browser&d={\\\"p\\\":{\\\"url\\\":\\\"https%3A%2F%2Fwww.baidu.com\\\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";

    /**
     * Runs initWebView at the end, after the fields that its listeners capture (debug log,
     * controller, info provider) have been assigned.
     */
    public OperationH5View(Context context, String mUrl, IOperationH5PageAction mControllerAction, ILiveInfoProvider mLiveInfoProvider, DLLoggerToDebug mDebugLog) {
        super(context);
        this.mUrl = mUrl;
        this.mDebugLog = mDebugLog;
        this.mControllerAction = mControllerAction;
        this.mLiveInfoProvider = mLiveInfoProvider;

        initWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livebusiness_lec_operation_h5_screen_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        cwvWeb = findViewById(R.id.wv_livebusiness_lec_operation_webview);
        if (AppConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    /**
     * 配置界面
     */
    protected void initWebView() {
        addJavascriptInterface();

        isCallbackSuccess = true;
        touchEventConsumer = new X5TouchEventConsumer();

        // The cast requires the web view's context to be an Activity. Page messages are dispatched
        // by method name, and any method not listed below is logged and ignored.
        webFunctionProvider = new OperationFunProvider((Activity) cwvWeb.getContext(), cwvWeb, new OperationFunProvider.OnMessage() {
            @Override
            public void postMessage(JSONObject params, final String method) {
                mDebugLog.d("onMessage : " + params.toString());
                if ("showbar".equals(method)) {
                    mControllerAction.mediaControllerOnShow();
                } else if ("hidebar".equals(method)) {
                    mControllerAction.mediaControllerOnHide();
                } else if ("loaded".equals(method)) {
                    // Setting the flag under the same lock used by executeJsCmd and
                    // sendToWebIfLoaded means every caller either sees it false and queues before
                    // this point, or sees it true and sends directly; nothing queued can be missed
                    // by the drain in sendTempMsgToH5.
                    synchronized (sendToWebQueue) {
                        isLoadSuccess = true;
                    }
                    mControllerAction.h5Loaded();
                    // The visibility change is posted so it runs on the view's own thread rather
                    // than the thread that delivered the page message.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cwvWeb.setVisibility(View.VISIBLE);
                        }
                    });
                    // Runs after the flag is set, so commands drained from the queues are sent
                    // immediately instead of being queued again.
                    sendTempMsgToH5();
                } else if ("togglebar".equals(method)) {
                    mControllerAction.mediaControllerAuto();
                } else if ("callback".equals(method)) {
                    isCallbackSuccess = true;
                } else if ("close".equals(method)) {
                    mControllerAction.onClose();
                } else if ("rect_change".equals(method)) {
                    // Passes the page-reported rectangle to the touch consumer that
                    // delegateTouchEvent wires into the X5 kernel.
                    touchEventConsumer.updateRect(params);
                }
            }
        }, mLiveInfoProvider);

        // Scale 0 leaves initial zoom to the web view's default; background color 0 is fully
        // transparent, so nothing shows behind the page until it draws.
        cwvWeb.setInitialScale(0);
        cwvWeb.setBackgroundColor(0);
        // Exposes the provider to page scripts under the name "xesApp"; its OnMessage callback
        // above is how page messages arrive.
        cwvWeb.addJavascriptInterface(webFunctionProvider, "xesApp");
        cwvWeb.setVerticalScrollBarEnabled(false);
        cwvWeb.setHorizontalScrollBarEnabled(false);

        cwvWeb.setWebViewClient(new XesWebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mDebugLog.d("onPageStarted : " + s);

                // Each new navigation starts with clean error and success flags, so a failure on
                // an earlier page does not block this one.
                isError = false;
                isSuccess = false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mDebugLog.d("onPageFinished : " + s);
                // A page counts as successful only if no main-frame error arrived between start
                // and finish; initSuccessRunning can then send any pending start-live request
                // before the page's own "loaded" message.
                if (!isError) {
                    isSuccess = true;
                    initSuccessRunning();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                mDebugLog.d("onReceivedSslError : " + sslError.getPrimaryError());
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                mDebugLog.d("onReceivedError : i = " + i + " , s = " + s + " , s1 = " + s1);
                // Below API 23 only this older overload reports errors and it does not say which
                // frame failed, so any error marks the page as failed there.
                if (Build.VERSION.SDK_INT < 23) {
                    isError = true;
                }
            }

            /**支持捕获error*/
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                mDebugLog.d("onReceivedError : errorCode = " + webResourceError.getErrorCode());
                // From API 23 the request is known, so subresource failures such as a missing
                // image are ignored and only main-frame failures count.
                if (Build.VERSION.SDK_INT >= 23 && webResourceRequest.isForMainFrame()) {
                    isError = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                mDebugLog.d("onReceivedHttpError : " + webResourceResponse.getStatusCode());
                // The isSuccess check keeps a late HTTP error on an already finished page from
                // marking it failed.
                if (Build.VERSION.SDK_INT >= 23 && !isSuccess && webResourceRequest.isForMainFrame()) {
                    isError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                mDebugLog.d("shouldOverrideUrlLoading : s = " + s);
                // A link consumed by filterScheme returns true, so the web view does not also try
                // to load the app or WeChat scheme itself.
                if (filterScheme(s)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        cwvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);

                if (Build.VERSION.SDK_INT < 23) {
                    if (s.contains("404") || s.contains("500") || s.contains("Error")) {
                    }
                }

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                mDebugLog.d("onConsoleMessage : s = " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the web view the chooser is being handled, and the stored
                // callback must later be answered exactly once.
                openFileChooseProcess(filePathCallback, fileChooserParams);
                return true;
            }
        });
    }

    private void openFileChooseProcess(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before the null check, so with null params it stays pending until
        // a later chooser call replaces it.
        mValueCallback = filePathCallback;
        if (fileChooserParams == null) {
            return;
        }
        mDebugLog.d("onShowFileChooser : s = " + fileChooserParams.getFilenameHint());

        // A capture-enabled input goes straight to the camera; every other input gets the chooser,
        // which may still offer the camera.
        if (fileChooserParams.isCaptureEnabled()) {
            openCamera();
        } else {
            openSelector(fileChooserParams);
        }
    }

    private void openCamera() {
        // Without the listed permissions the chooser is answered with null at once, so the page's
        // input finishes as cancelled instead of waiting.
        boolean b = XesPermission.checkPermission(mContext, new int[]{205, 201});
        if (!b) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        Intent cameraIntent = buildCameraIntent();
        // A null intent means no output file could be created; the callback is released the same
        // way as a permission failure.
        if (cameraIntent == null) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        ((Activity)mContext).startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    /**
     * Builds a system chooser whose main target is the content picker and whose extra entry is the
     * camera, if a photo file could be created; either choice returns under IMAGE_REQUEST_CODE.
     */
    private void openSelector(WebChromeClient.FileChooserParams fileChooserParams) {
        // Create camera captured image file path and name
        Intent cameraIntent = buildCameraIntent();

        // Create file chooser intent
        Intent imageIntent = bulidImageIntent(fileChooserParams);

        // Set camera intent to file chooser
        Intent[] intentArray;
        if (cameraIntent != null) {
            intentArray = new Intent[]{cameraIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        // Set chooser intent
        chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
        // Set title
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择上传方式");
        // Set intent array
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // Call the intent
        ((Activity)mContext).startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), IMAGE_REQUEST_CODE);
    }

    /**
     * Creates an empty output file first; returns null if that fails, which callers treat as
     * camera unavailable.
     */
    private Intent buildCameraIntent() {

        File imageFile = createImageFile();
        if (imageFile == null) return null;

        Uri imageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", imageFile);
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }


        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Updated after the extra above, so "PhotoPath" holds the value from before this call
        // while mCameraPhotoPath now holds the new file.
        mCameraPhotoPath = "file:" + imageFile.getAbsolutePath();

        return takePictureIntent;
    }

    /**
     * Starts from the intent the web view built from the input's accept types, then forces
     * GET_CONTENT with openable items so only streamable content is offered.
     */
    private Intent bulidImageIntent(WebChromeClient.FileChooserParams fileChooserParams) {
        Intent imageIntent = fileChooserParams.createIntent();
        imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Multi-select is requested only when the page input allows several files; the result
        // handler reads either clip data or a single data URI.
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            imageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return imageIntent;
    }

    /**
     * The name is "JPEG_" plus an eight-digit date, an underscore, a six-digit time and an
     * underscore; createTempFile adds a unique suffix and ".jpg" and leaves the file empty.
     * Returns null on IOException.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageFile;
    }

    /*
     * 让X5内核把触摸事件交给touchEventConsumer处理，返回是否设置了X5扩展
     */
    public boolean delegateTouchEvent() {
        // The callback client is always installed; the extension is replaced only when the kernel
        // already has one, so the return value is true just in that case.
        X5WebViewCallbackClient callbackClient = new X5WebViewCallbackClient(cwvWeb, touchEventConsumer);
        cwvWeb.setWebViewCallbackClient(callbackClient);
        boolean result = false;
        if (cwvWeb.getWebViewClientExtension() != null) {
            cwvWeb.setWebViewClientExtension(new X5WebViewClientExtension(callbackClient, touchEventConsumer));
            result = true;
        }
        return result;
    }

    /**
     * 加载Url
     */
    public void loadUrl() {
        // Only http and https strings are loaded as addresses; anything else is treated as HTML
        // markup and loaded as page content with no base URL.
        if (mUrl.startsWith("https://") || mUrl.startsWith("http://")) {
            cwvWeb.loadUrl(mUrl);
        } else {
            cwvWeb.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        }
    }

    private String waitingJumpUri;

    /**
     * 处理各种跳转协议
     */
    public boolean filterScheme(String speedUri) {

        // Null or empty links fall through to false, so the web view handles them normally.
        if (!TextUtils.isEmpty(speedUri)) {
            if (AppSchemeInfo.isAppScheme(speedUri)) {
                //跳转app协议，没有悬浮窗权限时等回到页面再跳转
                boolean result = XesPermission.applyFloatWindow(getContext(), () -> {
                    Uri pushUri = Uri.parse(speedUri);
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(pushUri);
                    waitingJumpUri = null;
                });
                // When the permission call returns true the player is told to switch to its float
                // window before the app module opens; otherwise the link is kept for onResume.
                if (result) {
                    PlayerActionBridge.playerFloatWindow(getClass());
                    Uri pushUri = Uri.parse(speedUri);
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(pushUri);
                } else {
                    waitingJumpUri = speedUri;
                }
                return true;
            } else if (speedUri.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(speedUri));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (TextUtils.equals("weixin://", speedUri)) { // 打开微信
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(speedUri));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * H5加载完成后处理业务事情
     */
    private void sendTempMsgToH5() {

        // Drains in a fixed order: the saved transmission, then queued script commands, then
        // queued messages, then the pending study-room events. Each queue is polled until empty,
        // so items added during the drain are sent too.
        StudyRoomDebugLog.get().log("H5加载成功，tempQueue = " + tempQueue + " ," +
                " \r\nsendToWebQueue = " + sendToWebQueue);

        if (null != mTransmission) {
            webFunctionProvider.sendToWeb(mTransmission);
            mTransmission = null;
        }
        for (String cmd = tempQueue.poll(); cmd != null; cmd = tempQueue.poll()) {
            // The load flag is already true, so executeJsCmd posts each command instead of queuing
            // it again.
            executeJsCmd(cmd);
        }
        for (String sendToWeb = sendToWebQueue.poll(); sendToWeb != null; sendToWeb = sendToWebQueue.poll()) {
            sendToWebIfLoaded(sendToWeb);
        }

        // Also called from onPageFinished; each step below clears its own pending flag after
        // sending, so repeated calls send each event at most once per request.
        initSuccessRunning();
    }

    private void initSuccessRunning() {
        startVideoH5();
        userType();
        sendTakeSeatTime();
    }

    /**
     * 发消息给H5，H5未就绪时先保存最后一条
     */
    public void transmissionAction(String transmission) {
        // Needs both flags; otherwise only the most recent message is kept, unlike
        // sendToWebIfLoaded, which keeps every message in order.
        if (isLoadSuccess && isCallbackSuccess) {
            webFunctionProvider.sendToWeb(transmission);
        } else {
            mTransmission = transmission;
        }
    }

    /**
     * 执行js命令
     */
    public void executeJsCmd(final String cmd) {
        // Checked and queued under the lock the load flag is set under, so a command queued
        // before the load is drained by the load's own pass over tempQueue.
        synchronized (sendToWebQueue) {
            if (isLoadSuccess) {
                // The command is run through loadUrl on the view's thread, since callers may be on
                // any thread.
                cwvWeb.post(new Runnable() {
                    @Override
                    public void run() {
                        cwvWeb.loadUrl(cmd);
                    }
                });
            } else {
                tempQueue.offer(cmd);
            }
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    protected void addJavascriptInterface() {
        WebSettings webSettings = cwvWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        // Appends the app's web user-agent suffix to the default string rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppBaseInfo.getWebUa(true));

        if (Build.VERSION.SDK_INT >= 17) {
            // 允许不经用户点击或滑动就开始播放视频
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0以上系统的webview默认不允许混合内容，使用兼容模式允许图片、音视频等混合内容
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public boolean onUserBackPressed() {
        // Consumes the back press only when the page is visible, loaded, and the info provider
        // asks for it; the page then receives a back event instead of the activity closing.
        if (cwvWeb.getVisibility() == View.VISIBLE && mLiveInfoProvider.interceptBackEvent() && isLoadSuccess) {
            final JSONObject backEvent = NativeEventFactory.createBackEvent();
            String msg = backEvent.toString();
            transmissionAction(msg);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled result releases the chooser with null for any request code; result codes
        // other than cancelled or OK leave the callback pending.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE) {
                // 按照上面创建的回调，如果获取到信息了，就进行接下来的操作
                if (mValueCallback != null) {
                    // Skipped when no callback is pending, such as a result for a chooser already
                    // answered elsewhere.
                    onActivityResultAboveL(data);
                }
            }
        }
    }

    /**
     * 通知H5开始直播
     */
    public void onStartVideoH5() {
        // The flag survives if the provider is missing and is cleared once the start-live event
        // has been sent.
        isStartVideo = true;
        startVideoH5();
    }

    /**
     * Unlike userType and sendTakeSeatTime it does not wait for isLoadSuccess, so it can fire from
     * onPageFinished before the page reports "loaded".
     */
    private void startVideoH5() {
        if (isStartVideo && webFunctionProvider != null) {
            String action = NativeEventFactory.createStartLive().toString();
            webFunctionProvider.sendToWeb(action);
            isStartVideo = false;
        }
    }

    // 1:新用户  2:上课时长  3：是否老用户
    private String startTime;
    private boolean isOldUser;
    /**
     * Pending flags for events that need the loaded page; onPayStudyRoom sets them and the
     * matching sender clears them after sending.
     */
    private boolean isRunningUserType = false;
    private boolean isRunningSendTakeSeatTime = false;

    /**
     * Result code 1 is sent or queued at once; codes 2 and 3 store their data and send only if the
     * page is already loaded, otherwise initSuccessRunning sends them later. Any other code is
     * ignored.
     */
    public void onPayStudyRoom(int hdResultCode, boolean isOldUser, String startTime) {
        if (hdResultCode == 1) {
            showNewUserGuide();
        } else if (hdResultCode == 2) {
            this.startTime = startTime;
            isRunningSendTakeSeatTime = true;
            sendTakeSeatTime();
        } else if (hdResultCode == 3) {
            this.isOldUser = isOldUser;
            isRunningUserType = true;
            userType();
        }
    }

    /**
     * 发送动态结束消息给H5
     */
    public void onEnterDynamicEnd() {
        final JSONObject action = NativeEventFactory.createSendEnterDynamicEnd();
        String msg = action.toString();
        // 如果H5没有加载，就发到队列里面
        sendToWebIfLoaded(msg);
    }

    /**
     * 发送拍照消息给H5
     */
    public void onPushTakePhoto(String ticketId) {
        final JSONObject action = NativeEventFactory.createPushTakePhoto(ticketId);
        String msg = action.toString();
        // 如果H5没有加载，就发到队列里面
        sendToWebIfLoaded(msg);
    }

    /**
     * 拍照结束,发消息给h5 结束loading
     */
    public void onTakePhotoFinishStartLoading() {
        final JSONObject action = NativeEventFactory.createTakePhotoFinishStartLoading();
        String msg = action.toString();
        // 如果H5没有加载，就发到队列里面
        sendToWebIfLoaded(msg);
    }

    /**
     * unity加载结果
     *
     * @param stickerAppearText unity是否加载成功
     */
    public void onUnityReady(boolean stickerAppearText) {
        final JSONObject action = NativeEventFactory.createUnityReady(stickerAppearText);
        String msg = action.toString();
        sendToWebIfLoaded(msg);
    }

    /**
     * 统一处理发送消息给H5
     */
    private void sendToWebIfLoaded(String action) {
        // Checking and queuing under the lock that guards the load flag ensures a message queued
        // here is still picked up by the drain that follows the "loaded" message.
        synchronized (sendToWebQueue) {
            StudyRoomDebugLog.get().log("发送消息给H5 isLoadSuccess = " + isLoadSuccess + " , action = " + action);
            if (isLoadSuccess) {
                webFunctionProvider.sendToWeb(action);
            } else {
                sendToWebQueue.offer(action);
            }
        }
    }

    /**
     * Requires the loaded page as well as a pending request, so a call made before loading is sent
     * when sendTempMsgToH5 runs initSuccessRunning.
     */
    private void userType() {
        if (webFunctionProvider != null && isRunningUserType && isLoadSuccess) {
            String action = NativeEventFactory.createUserType(isOldUser).toString();
            webFunctionProvider.sendToWeb(action);
            isRunningUserType = false;
        }
    }

    private void showNewUserGuide() {
        final JSONObject action = NativeEventFactory.createNewUserGuid();
        String msg = action.toString();
        // 如果H5没有加载，就发到队列里面
        sendToWebIfLoaded(msg);
    }

    /**
     * Sends the stored start time once; a later result code 2 overwrites startTime and sets the
     * flag again.
     */
    private void sendTakeSeatTime() {
        if (webFunctionProvider != null && isRunningSendTakeSeatTime && isLoadSuccess) {
            String action = NativeEventFactory.createTakeSeatTime(startTime).toString();
            webFunctionProvider.sendToWeb(action);
            isRunningSendTakeSeatTime = false;
        }
    }

    public void onShowSoftKeyboard(int keyboardType, final String callBack) {
        // The callback name is kept in a field, so the single listener created below always
        // reports to the callback of the most recent request.
        mSoftKeyboardCallBack = callBack;
        // The keyboard view is looked up and wrapped once, then reused with a new keyboard type on
        // each call.
        if (null == mSoftKeyboardH5) {
            mSoftKeyboard = findViewById(R.id.rl_soft_keyboard);
            mSoftKeyboardH5 = new SoftKeyboardH5(mSoftKeyboard, mContext, new OnInputCompleteListener() {
                @Override
                public void onComplete(String input) {
                    if (webFunctionProvider != null) {
                        // Input is dropped when no callback name was given; otherwise it is
                        // wrapped as an input-text event and returned to that page callback.
                        if (!TextUtils.isEmpty(mSoftKeyboardCallBack)) {
                            webFunctionProvider.jsCallBack(mSoftKeyboardCallBack, NativeEventFactory.createInputText(input).toString());
                        }
                    }
                }
            });
        }
        mSoftKeyboardH5.init(keyboardType);
        mSoftKeyboardH5.show();
    }


    private void onActivityResultAboveL(Intent intent) {
        Uri[] results = null;
        // If the camera photo file is not empty, use it as the taken picture
        if (mCameraPhotoPath != null) {
            try {
                String path = mCameraPhotoPath.replace("file:", "");
                File file = new File(path);
                long length = file.length();
                if (length != 0) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Otherwise take the selection from the returned intent
        if (results == null) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select results come as clip data, one URI per item; a non-null data string
                // then replaces that array with its single URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Results stay null if nothing was found, which the page treats as no file chosen; the
        // callback and photo path are then cleared for the next chooser.
        mValueCallback.onReceiveValue(results);
        mValueCallback = null;
        mCameraPhotoPath = null;

    }

    public void onResume() {
        // Replays an app jump that was waiting for the float-window permission, then clears it so
        // it runs only once.
        if (!TextUtils.isEmpty(waitingJumpUri)) {
            Uri pushUri = Uri.parse(waitingJumpUri);
            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(pushUri);
            waitingJumpUri = null;
        }
        if (null != webFunctionProvider) {
            webFunctionProvider.onResume(mUrl);
        }
    }

    public void onDestroy() {
        if (cwvWeb != null) {
            // The web view is destroyed first, and the soft keyboard, which only exists if
            // onShowSoftKeyboard was called, is released after it.
            cwvWeb.destroy();
        }
        if (mSoftKeyboardH5 != null) {
            mSoftKeyboardH5.onDestroy();
        }
    }


}
