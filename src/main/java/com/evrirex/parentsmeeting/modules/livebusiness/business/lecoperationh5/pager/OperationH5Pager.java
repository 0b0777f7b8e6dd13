/*
 * Hosts an H5 page inside a live-class screen and bridges it to the native player through a
 * JavaScript object named "xesApp". The page drives the pager by posting typed messages such as
 * showbar, hidebar, togglebar, loaded, callback, close and rect_change. Native-to-page traffic is
 * JSON strings whose outer "type" is 550, with a nested "transmission" type that selects the
 * action. Anything sent before the page posts "loaded" is held in queues, a single pending
 * transmission or boolean flags, and is flushed once the load message arrives. EventBus events
 * feed most outgoing messages, and the constructor registers for them before building the web
 * view, so sticky events can arrive while the JS provider is still null. A file-input request from
 * the page launches the camera or a chooser, and the answer comes back through
 * ActivityResultEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager;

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
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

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
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.LiveWebJsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.WebJsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5TouchEventConsumer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5WebViewCallbackClient;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5WebViewClientExtension;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PayStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartLoadingEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartVideoH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TakePhotoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.ActivityResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.OnInputCompleteListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardH5;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlaybackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

public class OperationH5Pager extends LiveBasePager {

    /**
     * JavaScript command strings from executeJsCmd that arrived before the page reported "loaded";
     * sendTempMsgToH5 drains them in FIFO order.
     */
    private final Queue<String> tempQueue = new ConcurrentLinkedQueue<>();
    /**
     * JSON messages from sendToWebIfLoaded that are waiting for the load. The queue is also the
     * lock object, so checking isLoadSuccess and enqueuing cannot interleave with the load flag
     * being set.
     */
    private final Queue<String> sendToWebQueue = new ConcurrentLinkedQueue<>();
    private ILiveInfoProvider mLiveInfoProvider;

    private CacheWebView cwvWeb;
    /**
     * Becomes true only when the page posts a "loaded" message, not when onPageFinished fires; no
     * shown code sets it back to false. It is read outside the lock in several places, hence
     * volatile.
     */
    private volatile boolean isLoadSuccess;
    /**
     * Set when onPageFinished sees no main-frame error and cleared at each onPageStarted; once
     * true, later HTTP errors no longer mark the page as failed.
     */
    private boolean isSuccess;
    /**
     * Holds only the latest transmission sent before the page was ready. A second early call
     * overwrites the first, and sendTempMsgToH5 sends whatever remains.
     */
    private String mTransmission;
    /**
     * Gates transmissionAction together with isLoadSuccess; it is set true during initWebView and
     * again when the page posts "callback".
     */
    private boolean isCallbackSuccess;
    private IOperationH5PageAction mControllerAction;
    private X5TouchEventConsumer touchEventConsumer;
    private LiveWebJsProvider webFunctionProvider;
    /**
     * Pending file-chooser answer from the web view. Each exit path below hands it either null or
     * the chosen URIs and then clears it.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * "file:"-prefixed path of the temp photo created for the camera; onActivityResultAboveL
     * checks it before the picker's data.
     */
    private String mCameraPhotoPath;
    /**
     * Request codes that onPhotoEvent matches against ActivityResultEvent to recognise results
     * started here.
     */
    private final int IMAGE_REQUEST_CODE = 10000;
    private final int CAMERA_REQUEST_CODE = 10001;
    /**
     * Set by a sticky StartVideoH5Event and cleared once startVideoH5 has built its message.
     */
    private boolean isStartVideo = false;
    private String mUrl;
    private boolean isOldUser;
    private String startTime;

    private RelativeLayout mSoftKeyboard;
    private SoftKeyboardAction mSoftKeyboardH5;
    private String mSoftKeyboardCallBack;

    String action = "{\"type\":\"524\",\"active\":[{\"status\":\"on\",\"publishType\": 2,\"showSecs\":10," +
            "\"msg\":\"讲解中\",\"info\":{\"bizid\":1," +
            "\"id\":14,\"name\":\"优选课全屏\",\"createTime\":1583800388,\"teacherUrl\":\"https://www.school.example/promo.php?source=223035301&site_id=1003&adsite_id=2077224\",\"studentUrl\":\"https://www.school.example/promo.php?source=223035301&site_id=1003&adsite_id=2077224\",\"thumbnail\":\"https://img.example/2020/03/10/15838003485737.png\",\"layoutStyle\":2,\"closeType\":3,\"showSecs\":0}}]}";
    String action2 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao://xrsApp?m=browser&d={\"p\":{\"url\":\"https%3A%2F%2Fwww.baidu.com\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";
    String action3 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao:\\/\\/xrsApp?m=browser&d={\\\"p\\\":{\\\"url\\\":\\\"https%3A%2F%2Fwww.baidu.com\\\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";
    /**
     * Marks a main-frame load failure for the current navigation; onPageFinished skips the success
     * path while it is set.
     */
    private boolean isError;

    /**
     * mLog is assigned before initWebView because the web view callbacks log through it. Because
     * registration comes before initWebView, a sticky event delivered on registration can find
     * webFunctionProvider null. For example, StartVideoH5Event then leaves isStartVideo true, and
     * the message is sent later by initSuccessRunning.
     */
    public OperationH5Pager(Context context, String url, IOperationH5PageAction controllerAction, ILiveInfoProvider liveInfoProvider, H5SNOLog H5SNOLog) {
        super(context);
        this.mLog = H5SNOLog;
        mUrl = url;
        EventBus.getDefault().register(this);
        mControllerAction = controllerAction;
        mLiveInfoProvider = liveInfoProvider;
        initListener();
        initWebView();
    }


    @Override
    public View initView() {
        // Supplies the root view and the CacheWebView that initWebView and every other method use
        // through cwvWeb.
        mView = View.inflate(mContext, R.layout.page_livebusiness_lec_operation_h5_screen, null);
        cwvWeb = (CacheWebView) mView.findViewById(R.id.wv_livebusiness_lec_operation_webview);
        return mView;
    }

    @Override
    public void initListener() {

    }

    /**
     * Settings are applied first, then the JS provider is created; the provider's callback updates
     * load state and flushes the queues.
     */
    protected void initWebView() {
        addJavascriptInterface();
        isCallbackSuccess = true;
        touchEventConsumer = new X5TouchEventConsumer();
        // The web view's context is cast to Activity, so the pager must be built with an Activity
        // context.
        webFunctionProvider = new LiveWebJsProvider((Activity) cwvWeb.getContext(), cwvWeb, new WebJsProvider.OnMessage() {
            @Override
            public void postMessage(JSONObject message, String type) {
                logger.d("message " + message + "type " + type);
                Log.d("wng", "OperationH5Pager message " + message + "type " + type);
                if ("showbar".equals(type)) {
                    mControllerAction.mediaControllerOnShow();
                } else if ("hidebar".equals(type)) {
                    mControllerAction.mediaControllerOnHide();
                } else if ("loaded".equals(type)) {
                    mLog.loadH5Success();
                    // The flag is set under the same lock that executeJsCmd and sendToWebIfLoaded
                    // use, so anything enqueued before this point is drained by sendTempMsgToH5
                    // below and anything later is sent directly.
                    synchronized (sendToWebQueue) {
                        isLoadSuccess = true;
                    }
                    mControllerAction.h5Loaded();
                    // Visibility changes are posted so they run on the UI thread whatever thread
                    // delivered the page message.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mView.setVisibility(View.VISIBLE);
                            cwvWeb.setVisibility(View.VISIBLE);
                        }
                    });
                    sendTempMsgToH5();
                } else if ("togglebar".equals(type)) {
                    mControllerAction.mediaControllerAuto();
                } else if ("callback".equals(type)) {
                    isCallbackSuccess = true;
                } else if ("close".equals(type)) {
                    mControllerAction.onClose();
                } else if ("rect_change".equals(type)) {
                    // The page reports a region as JSON; the touch consumer keeps it for the
                    // clients that delegateTouchEvent installs.
                    touchEventConsumer.updateRect(message);
                }
            }
        }, mLiveInfoProvider);
        cwvWeb.setInitialScale(0);
        // A colour of 0 is fully transparent ARGB, so the player shows through wherever the page
        // has no background.
        cwvWeb.setBackgroundColor(0);
        // The page reaches the provider's methods under the global name xesApp.
        cwvWeb.addJavascriptInterface(webFunctionProvider, "xesApp");
        cwvWeb.setVerticalScrollBarEnabled(false);
        cwvWeb.setHorizontalScrollBarEnabled(false);
        cwvWeb.setWebViewClient(new XesWebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                logger.i("onPageStarted");
                // Both flags are reset for each navigation, so an error from an earlier load
                // cannot block this one.
                isError = false;
                isSuccess = false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                logger.i("onPageFinished " + s);
                // Success is counted only if no main-frame error arrived. initSuccessRunning can
                // already run here, but its helpers that wait for isLoadSuccess keep their flags
                // until the "loaded" message calls them again.
                reportIfOOM();
                if (!isError) {
                    isSuccess = true;
                    initSuccessRunning();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The SSL error is only logged; whether the load proceeds is left to the
                // superclass.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                mLog.loadH5Error();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                logger.i("onReceivedError1");
                reportIfOOM();
                // Below API M only this older callback marks the load failed; from M on the
                // request-based overload below does it, so one error is not counted twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    isError = true;
                    mLog.loadH5Error();
                }
            }


            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                logger.i("onReceivedError2 " + webResourceRequest.isForMainFrame() + "  " + webResourceRequest.getMethod());
                reportIfOOM();
                // Only main-frame failures count, so a broken image or script does not stop the
                // success path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webResourceRequest.isForMainFrame()) {
                    isError = true;
                    mLog.loadH5Error();
                }
            }


            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                logger.i("onReceivedHttpError : " + webResourceResponse.getStatusCode());
                logger.i("onReceivedHttpError : " + webResourceRequest.isForMainFrame());
                // HTTP errors count only before the page finished successfully and only for the
                // main frame.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isSuccess && webResourceRequest.isForMainFrame()) {
                    isError = true;
                    mLog.loadH5Error();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true stops the web view from navigating to a link that filterScheme
                // has already handled.
                if (filterScheme(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        cwvWeb.setWebChromeClient(new XesWebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Below API M an error page can only be spotted by its title, and that case is
                    // only logged here.
                    if (title.contains("404") || title.contains("500")
                            || title.contains("Error")) {
                        logger.i("onReceivedTitle " + title);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.i("onConsoleMessage " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                logger.i("onProgressChanged : " + newProgress);
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the web view the app will answer filePathCallback itself.
                openFileChooseProcess(filePathCallback, fileChooserParams);
                return true;
            }
        });
    }

    /**
     * A capture-enabled request opens the camera directly; otherwise a chooser offers the file
     * picker with a camera option.
     */
    private void openFileChooseProcess(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mValueCallback = filePathCallback;
        if (fileChooserParams == null) {
            MajorTeacherLog.log("收到WebView打开图片选择器的请求 fileChooserParams is null， return！");
            return;
        } else {
            logger.i("openFileChooseProcess mode" + fileChooserParams.getMode());
            logger.i("openFileChooseProcess cap" + fileChooserParams.isCaptureEnabled());
            MajorTeacherLog.log("收到WebView打开图片选择器的请求 openFileChooseProcess mode = " + fileChooserParams.getMode() + " , cap = " + fileChooserParams.isCaptureEnabled());
            if (fileChooserParams.isCaptureEnabled()) {
                openCamera();
            } else {
                openSelector(fileChooserParams);
            }
        }
    }

    private void openCamera() {
        // If the permission check fails, the callback receives null, so the page's file input
        // completes with no file.
        boolean checkPermission = XesPermission.checkPermission(mContext, new int[]{205, 201});
        if (!checkPermission) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        Intent takePictureIntent = buildCameraIntent();
        if (takePictureIntent == null) {
            // no image file could be created, so release the pending callback
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        ((Activity) mContext).startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
        MajorTeacherLog.log("打开相机");
    }

    /**
     * 打开相机和选择器
     */
    private void openSelector(WebChromeClient.FileChooserParams fileChooserParams) {
        // When no photo file can be created, the camera intent is null and the chooser offers only
        // the file-picker intent.
        Intent cameraIntent = buildCameraIntent();
        Intent fileIntent = bulidImageIntent(fileChooserParams);
        Intent[] intentArray;
        if (cameraIntent != null) {
            intentArray = new Intent[]{cameraIntent};
        } else {
            intentArray = new Intent[0];
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择上传方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        ((Activity) mContext).startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), IMAGE_REQUEST_CODE);
        MajorTeacherLog.log("打开相机/相册 ");
    }

    /**
     * 打开相机
     */
    private Intent buildCameraIntent() {
        // Besides building the intent, this records the new file in mCameraPhotoPath, so even a
        // chooser that ends in the gallery leaves a camera path set.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = createImageFile();
        if (photoFile == null) {
            MajorTeacherLog.log("打开相机intent photoFile == null return");
            return null;
        }

        Uri imageUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", photoFile);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
        logger.i("photopath = " + mCameraPhotoPath);
        logger.i("imageuri = " + imageUri.getPath());
        return takePictureIntent;
    }

    /**
     * 打开文件选择器
     */
    private Intent bulidImageIntent(WebChromeClient.FileChooserParams fileChooserParams) {
        // The base intent comes from the page's accept types; mode 1 adds EXTRA_ALLOW_MULTIPLE so
        // more than one item can be picked.
        Intent i = fileChooserParams.createIntent();
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setAction(Intent.ACTION_GET_CONTENT);
        if (fileChooserParams.getMode() == 1) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return i;
    }

    /**
     * 拍照后生成本地文件
     */
    private File createImageFile() {
        // Returns null when the temp file cannot be created, and callers treat that as having no
        // camera option. createTempFile adds a unique part to the prefix and leaves an empty file
        // behind.
        File imageFile = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * 委托touch event
     */
    public boolean delegateTouchEvent() {
        // The callback client is installed every time, but the result is true only if the web view
        // already had a client extension, which is then replaced.
        X5WebViewCallbackClient x5WebViewCallbackClient = new X5WebViewCallbackClient(cwvWeb, touchEventConsumer);
        cwvWeb.setWebViewCallbackClient(x5WebViewCallbackClient);
        boolean canSetTouch = false;

        if (cwvWeb.getWebViewClientExtension() != null) {
            cwvWeb.setWebViewClientExtension(new X5WebViewClientExtension(x5WebViewCallbackClient, touchEventConsumer));
            canSetTouch = true;
        }

        return canSetTouch;
    }

    public void loadUrl() {
        if (mUrl.startsWith("https://") || mUrl.startsWith("http://")) {
            mLog.loadH5Start();
            cwvWeb.loadUrl(mUrl);
        } else {
            cwvWeb.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        }
    }

    /**
     * A true result means the link was handled natively. App-scheme links open through JumpBll,
     * either at once or after a floating-window confirmation, depending on isRTCClass, isYW and
     * the hosting activity. Two payment scheme forms open through ACTION_VIEW. Everything else
     * returns false and the web view loads it.
     */
    public boolean filterScheme(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (AppSchemeInfo.isAppScheme(uri)) {
            // RTC class and not YW: the jump happens at once. RTC and YW inside one of the two
            // big-live activities: the jump waits for the floating-window confirmation. RTC and YW
            // in any other activity: nothing matches and the method returns false.
            if (mLiveInfoProvider.isRTCClass()) {
                if (!mLiveInfoProvider.isYW()) {
                    Uri u = Uri.parse(uri);
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(u);
                    return true;
                }
                FloatPermissionManager.OnBusinessConfirmResult confirmCallback = new FloatPermissionManager.OnBusinessConfirmResult() {
                    @Override
                    public void confirmResult() {
                        Uri u = Uri.parse(uri);
                        JumpBll.getInstance(BaseApplication.getContext()).startMoudle(u);
                    }
                };
                if (mContext instanceof BigLiveVideoActivity) {
                    ((BigLiveVideoActivity) mContext).showFloatingWindow(confirmCallback);
                    return true;
                } else if (mContext instanceof BigLiveBackVideoActivity) {
                    ((BigLiveBackVideoActivity) mContext).showFloatingWindow(confirmCallback);
                    return true;
                }

            } else {
                try {
                    FloatPermissionManager.OnBusinessConfirmResult confirmCallback = new FloatPermissionManager.OnBusinessConfirmResult() {
                        @Override
                        public void confirmResult() {
                            Uri u = Uri.parse(uri);
                            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(u);
                        }
                    };
                    // In the two video activities the jump waits for the float-layout
                    // confirmation. Elsewhere it runs at once, and the link counts as consumed
                    // only when the returned SchemeEntity has code 1.
                    if (mContext instanceof BigLiveVideoActivity) {
                        ((BigLiveVideoActivity) mContext).showVideoFloatLayout(confirmCallback);
                        return true;
                    } else if (mContext instanceof LivePlaybackVideoActivity) {
                        ((LivePlaybackVideoActivity) mContext).showVideoFloatLayout(confirmCallback);
                        return true;
                    }
                    Uri u = Uri.parse(uri);
                    SchemeEntity schemeEntity = JumpBll.getInstance(BaseApplication.getContext()).startMoudle(u);
                    if (schemeEntity != null) {
                        if (schemeEntity.getCode() == 1) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (uri.startsWith("weixin://wap/pay?") || TextUtils.equals("weixin://", uri)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            try {
                // A missing handler app is swallowed, but the method still returns true, so the
                // web view never tries to load this scheme.
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Runs after isLoadSuccess is true. The saved transmission goes first, then queued JS
     * commands, then queued JSON messages; sendToWebIfLoaded now sends directly instead of
     * re-enqueuing. Finally the flag-driven messages get their chance.
     */
    private void sendTempMsgToH5() {
        MajorTeacherLog.log("H5加载成功，tempQueue = " + tempQueue + " , \r\n" +
                "sendToWebQueue = " + sendToWebQueue);
        if (mTransmission != null) {
            webFunctionProvider.sendToWeb(mTransmission);
            mTransmission = null;
        }
        String cmd = tempQueue.poll();
        while (cmd != null) {
            executeJsCmd(cmd);
            cmd = tempQueue.poll();
        }
        String action = sendToWebQueue.poll();
        while (action != null) {
            sendToWebIfLoaded(action);
            action = sendToWebQueue.poll();
        }
        initSuccessRunning();
    }


    /**
     * Called from both onPageFinished and the "loaded" message. Each helper clears its flag after
     * building its message, so the second call does not send it again.
     */
    private void initSuccessRunning() {
        startVideoH5();
        userType();
        sendTakeSeatTime();
        sendEnterDynamicEnd();
    }

    /**
     * 透传给H5
     */
    public void transmissionAction(String transmission) {
        // Before the page is ready only one transmission is kept; sendTempMsgToH5 sends it when
        // the load message arrives.
        if (isLoadSuccess && isCallbackSuccess) {
            logger.d("send message " + transmission);
            webFunctionProvider.sendToWeb(transmission);
        } else {
            mTransmission = transmission;
        }
    }

    public void executeJsCmd(final String cmd) {
        // Checked and queued under the lock the load flag is set under, so a command queued
        // before the load is drained by the load's own pass over tempQueue.
        synchronized (sendToWebQueue) {
            if (isLoadSuccess) {
                // loadUrl is posted to the web view so the command runs on its thread even when
                // called from elsewhere.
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

    /**
     * Sends at once once the page has loaded; otherwise queues for sendTempMsgToH5. The check runs
     * under the same lock that setting the load flag uses.
     */
    private void sendToWebIfLoaded(String action) {
        synchronized (sendToWebQueue) {
            MajorTeacherLog.log("发送消息给H5 isLoadSuccess = " + isLoadSuccess + " , action = " + action);
            if (isLoadSuccess) {
                webFunctionProvider.sendToWeb(action);
            } else {
                sendToWebQueue.offer(action);
            }
        }
    }

    public void setmControllerAction(IOperationH5PageAction mControllerAction) {
        this.mControllerAction = mControllerAction;
    }

    /**
     * Assigned in the constructor before initWebView, because the web view callbacks and the
     * page's load message use it.
     */
    private final H5SNOLog mLog;

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    protected void addJavascriptInterface() {
        // Enables JavaScript and DOM storage for the page and appends the app's own suffix to the
        // default user agent.
        WebSettings webSettings = cwvWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppBaseInfo.getWebUa(true));
        // On API 17 and later, media may start without a user gesture.
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 尝试在指定的网站上支持混合内容.
        // 不在一个安全的域上加载内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(2);
        }
    }


    @Override
    public boolean onUserBackPressed() {
        // Back is consumed only when the web view is visible, the provider asks to intercept it
        // and the page has loaded. The page then gets a 550 message with nested type 2000. On a
        // JSON failure it returns false so normal back handling runs.
        if (cwvWeb.getVisibility() == View.VISIBLE && mLiveInfoProvider.interceptBackEvent() && isLoadSuccess) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", 550);
                JSONObject transmissionJson = new JSONObject();
                transmissionJson.put("type", 2000);
                json.put("transmission", transmissionJson);
                transmissionAction(json.toString());
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoEvent(ActivityResultEvent activityResultEvent) {//拍照后或者图片返回
        int resultCode = activityResultEvent.getResultCode();
        int requestCode = activityResultEvent.getRequestCode();
        Intent data = activityResultEvent.getData();

        if (resultCode == 0) {
            MajorTeacherLog.log("用户从图片选择器返回直播间，动作为：取消");
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE) {
                if (mValueCallback != null) {
                    onActivityResultAboveL(data);
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStartVideoH5(StartVideoH5Event event) {
        // The sticky event is removed whether or not it asks to play, so it is not redelivered to
        // the next subscriber. A play request with no provider yet leaves isStartVideo set for
        // initSuccessRunning.
        if (event != null && event.isPlay()) {
            isStartVideo = true;
            startVideoH5();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 通知H5，Unity准备好了
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onUnityReady(UnityReadyEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 550);
            JSONObject transmission = new JSONObject();
            transmission.put("type", 2011);
            transmission.put("takeControl", event.mTakeControl);
            jsonObject.put("transmission", transmission);

            sendToWebIfLoaded(jsonObject.toString());
            MajorTeacherLog.log("给H5发送Unity准备好的消息 ： " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This does not wait for the load. Before it, the message goes to sendToWebQueue, and the
     * finally block clears the flag either way, so each event produces one message.
     */
    private void startVideoH5() {
        if (isStartVideo && webFunctionProvider != null) {
            logger.i("onStartVideoH5");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2003);
                jsonObject.put("transmission", transmission);

                sendToWebIfLoaded(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                isStartVideo = false;
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPayStudyRoomEvent(PayStudyRoomEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() == 1) {
            showNewUserGuide();
        } else if (event.getType() == 2) {
            startTime = event.getStartTime();
            isRunningSendTakeSeatTime = true;
            sendTakeSeatTime();
        } else if (event.getType() == 3) {
            isOldUser = event.isOldUser();
            isRunningUserType = true;
            userType();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private boolean isRunningUserType;

    /**
     * Sends nothing until the page has loaded, keeping isRunningUserType set. initSuccessRunning
     * then sends isOldUser with nested type 2006 and clears the flag.
     */
    private void userType() {
        if (webFunctionProvider != null) {
            if (isRunningUserType) {
                if (isLoadSuccess) {
                    logger.i("userType");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 550);
                        JSONObject transmission = new JSONObject();
                        transmission.put("type", 2006);
                        transmission.put("isOldUser", isOldUser);
                        jsonObject.put("transmission", transmission);

                        sendToWebIfLoaded(jsonObject.toString());
                        MajorTeacherLog.log("给H5发送学生是否为老用户 isOldUser=" + isOldUser);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        isRunningUserType = false;
                    }
                }
            }
        }
    }

    /**
     * Unlike the flagged helpers, this has no pending flag. It sends or queues at once, and does
     * nothing if the provider is still null.
     */
    private void showNewUserGuide() {
        if (webFunctionProvider != null) {
            logger.i("showNewUserGuide");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2005);
                jsonObject.put("transmission", transmission);

                sendToWebIfLoaded(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isRunningSendTakeSeatTime = false;

    /**
     * Same wait-for-load pattern as userType: startTime is sent with nested type 2004 once
     * isLoadSuccess is true, and the flag is then cleared.
     */
    private void sendTakeSeatTime() {
        if (webFunctionProvider != null) {
            if (isRunningSendTakeSeatTime) {
                if (isLoadSuccess) {
                    logger.i("sendTakeSeatTime");
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("type", 550);
                        JSONObject transmission = new JSONObject();
                        transmission.put("type", 2004);
                        transmission.put("startTime", startTime);
                        jsonObject.put("transmission", transmission);

                        sendToWebIfLoaded(jsonObject.toString());
                        MajorTeacherLog.log("给H5发送学生入座时间 StartTime=" + startTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        isRunningSendTakeSeatTime = false;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushTakePhoto(TakePhotoEvent event) {
        if (webFunctionProvider != null) {
            if (event != null) {
                if (!TextUtils.isEmpty(event.getBaseData())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 550);
                        JSONObject transmission = new JSONObject();
                        transmission.put("type", 2007);
                        transmission.put("photoData", event.getBaseData());
                        jsonObject.put("transmission", transmission);

                        sendToWebIfLoaded(jsonObject.toString());
                        MajorTeacherLog.log("拍照返回数据给前端：currentTimeMillis=" + System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startLoading(StartLoadingEvent event) {
        if (webFunctionProvider != null) {
            if (event != null && event.isStartLoading()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 550);
                    JSONObject transmission = new JSONObject();
                    transmission.put("type", 2010);
                    jsonObject.put("transmission", transmission);

                    sendToWebIfLoaded(jsonObject.toString());
                    MajorTeacherLog.log("拍照成功 告诉H5开始loading：currentTimeMillis=" + System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSoftKeyboard(VisibleEvent visibleEvent) {
        if (visibleEvent != null
                && visibleEvent.getType() == 1
                && mView != null
                && visibleEvent.getJSONObject() != null) {
            int maxTextLength = visibleEvent.getJSONObject().optInt("maxTextLength");
            final String callBack = visibleEvent.getJSONObject().optString("callback");
            mSoftKeyboardCallBack = callBack;

            if (mSoftKeyboardH5 == null) {
                mSoftKeyboard = (RelativeLayout) mView.findViewById(R.id.rl_soft_keyboard);
                mSoftKeyboardH5 = new SoftKeyboardH5(mSoftKeyboard, mContext, new OnInputCompleteListener() {
                    @Override
                    public void onComplete(String string) {
                        if (webFunctionProvider != null) {
                            if (!TextUtils.isEmpty(mSoftKeyboardCallBack)) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("inputText", string);
                                    webFunctionProvider.jsCallBack(mSoftKeyboardCallBack, jsonObject.toString());
                                    MajorTeacherLog.log("拍照返回数据给前端：pushTakePhoto");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
            mSoftKeyboardH5.init(maxTextLength);
            mSoftKeyboardH5.show();
        }
    }

    private boolean isEnterDynamicEnd = false;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void enterDynamicEnd(EnterDynamicEndH5Event event) {
        if (event != null && event.getStatus()) {
            isEnterDynamicEnd = true;
            sendEnterDynamicEnd();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Waits for the page load like userType. The nested type 2009 message goes once, then
     * isEnterDynamicEnd is cleared.
     */
    private void sendEnterDynamicEnd() {
        if (webFunctionProvider != null) {
            if (isEnterDynamicEnd) {
                if (isLoadSuccess) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 550);
                        JSONObject transmission = new JSONObject();
                        transmission.put("type", 2009);
                        jsonObject.put("transmission", transmission);

                        sendToWebIfLoaded(jsonObject.toString());
                        MajorTeacherLog.log("入场动画结束通知前端");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        isEnterDynamicEnd = false;
                    }
                }
            }
        }
    }

    /**
     * A camera file of nonzero length wins, since an abandoned capture leaves the temp file empty
     * or missing, so its length reads 0. Otherwise clip data supplies every picked item, but a
     * non-null data string replaces it with a single URI. For example, three picked items with no
     * data string give three URIs.
     */
    private void onActivityResultAboveL(Intent intent) {

        Uri[] results = null;
        if (mCameraPhotoPath != null) {
            try {
                String cameraPath = mCameraPhotoPath.replace("file:", "");
                File file = new File(cameraPath);
                if (file.length() != 0) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } catch (Exception e) {
                e.printStackTrace();
                results = null;
            }
        }

        if (results == null && intent != null) {
            String dataString = intent.getDataString();
            logger.i("dataString " + dataString);
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    results[i] = uri;
                    logger.i("clip Data " + uri.getPath());
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        MajorTeacherLog.log("用户从图片选择器返回直播间，选择的图片为：" + (results != null ? results[0].getPath() : ""));
        logger.i("result" + (results != null ? results[0].getPath() : ""));

        // The callback is answered, possibly with null, and both pending fields are cleared so the
        // next chooser request starts fresh.
        mValueCallback.onReceiveValue(results);
        mValueCallback = null;
        mCameraPhotoPath = null;
    }

    private void reportIfOOM() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webFunctionProvider != null) {
            // The page URL is passed along so the provider can react to the pager resuming.
            webFunctionProvider.onResume(mUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportIfOOM();
        // Unregistering before the web view is destroyed keeps EventBus from delivering more
        // messages to it; the soft-keyboard helper is released if it was ever created.
        EventBus.getDefault().unregister(this);
        if (cwvWeb != null) {
            cwvWeb.destroy();
        }
        if (mSoftKeyboardH5 != null) {
            mSoftKeyboardH5.onDestroy();
        }
    }
}
