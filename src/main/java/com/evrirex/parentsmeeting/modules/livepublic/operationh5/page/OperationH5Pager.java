/*
 * Hosts an H5 operation page in an X5 CacheWebView inside a live pager. The constructor calls
 * initWebView, which configures the settings, registers a LiveWebJsProvider as the page's "xesApp"
 * object, and routes each message the page posts, by its type, to an IOperationH5PageAction call.
 * Outgoing messages go through transmissionAction. It sends them only once the page has posted
 * "loaded" and isCallbackSuccess is true; otherwise it parks the latest one in mTransmission until
 * "loaded" arrives. The WebViewClient tracks main-frame failures in isError and isSuccess, and
 * filterScheme takes over app-scheme and WeChat links instead of letting the WebView load them.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.page;

import static com.evrirex.parentsmeeting.modules.livepublic.operationh5.config.OperationH5Config.MESSAGE_CALLBACK;
import static com.evrirex.parentsmeeting.modules.livepublic.operationh5.config.OperationH5Config.MESSAGE_CLOSE;
import static com.evrirex.parentsmeeting.modules.livepublic.operationh5.config.OperationH5Config.MESSAGE_HIDEBAR;
import static com.evrirex.parentsmeeting.modules.livepublic.operationh5.config.OperationH5Config.MESSAGE_LOADED;
import static com.evrirex.parentsmeeting.modules.livepublic.operationh5.config.OperationH5Config.MESSAGE_RECT_CHANGE;
import static com.evrirex.parentsmeeting.modules.livepublic.operationh5.config.OperationH5Config.MESSAGE_SHOWBAR;
import static com.evrirex.parentsmeeting.modules.livepublic.operationh5.config.OperationH5Config.MESSAGE_TOGGLEBAR;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightlivePlaybackVideoActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.LiveWebJsProvider;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.WebJsProvider;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.X5TouchEventConsumer;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.X5WebViewCallbackClient;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.X5WebViewClientExtension;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.publiccachewebviewlib.CacheWebView;

public class OperationH5Pager extends LiveBasePager {

  private String mUrl;

  /**
   * Reset in onPageStarted and set in onPageFinished only if no main-frame error was flagged since
   * then; it also stops later HTTP errors from marking the page as failed.
   */
  private boolean isSuccess;

  /**
   * Set by main-frame failures: on API levels below M by the legacy onReceivedError, and from M on
   * by the request-based error callbacks.
   */
  private boolean isError;

  private IOperationH5PageAction mControllerAction;

  private CacheWebView cwvWeb;

  private ILiveInfoProvider mLiveRoomInfoProvider;

  /**
   * Holds only one pending message: each send made before the page is ready overwrites the
   * previous one, and "loaded" flushes it and clears it to null.
   */
  private String mTransmission;

//解析消息服务
  private WebJsProvider webFunctionProvider;

  /**
   * Its rect is refreshed by rect_change messages from the page, and delegateTouchEvent hands it
   * to the X5 clients.
   */
  private X5TouchEventConsumer touchEventConsumer;

  //当前页面的js是否加载成功，成功的话才进行传递消息
  private boolean isLoadSuccess;

  //当前回调是否发送成功了
  private boolean isCallbackSuccess;

  String action = "{\"type\":\"524\",\"active\":[{\"status\":\"on\",\"publishType\": 2,\"showSecs\":10,\"msg\":\"讲解中\",\"info\":{\"bizid\":1,\"id\":14,\"name\":\"优选课全屏\",\"createTime\":1583800388,\"teacherUrl\":\"https://www.school-site.example/landing.php?source=223035301&site_id=1003&adsite_id=2077224\",\"studentUrl\":\"https://www.school-site.example/landing.php?source=223035301&site_id=1003&adsite_id=2077224\",\"thumbnail\":\"https://img.school-site.example/2020/03/10/15838003485737.png\",\"layoutStyle\":2,\"closeType\":3,\"showSecs\":0}}]}";
  String action2="{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao://xrsApp?m=browser&d={\"p\":{\"url\":\"https%3A%2F%2Fwww.baidu.com\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";
  String action3="{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":1001},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao:\\/\\/xrsApp?m=browser&d={\\\"p\\\":{\\\"url\\\":\\\"https%3A%2F%2Fwww.baidu.com\\\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";

  @Override public void initListener() {

  }

  /**
   * cwvWeb must already be set by initView when initWebView runs, and mLiveRoomInfoProvider must
   * be assigned first because initWebView passes it to LiveWebJsProvider.
   */
  public OperationH5Pager(Context context, String url, IOperationH5PageAction controllerAction,
      ILiveInfoProvider liveRoomInfoProvider) {
    super(context);
    mUrl = url;
    mControllerAction = controllerAction;
    mLiveRoomInfoProvider = liveRoomInfoProvider;
    initListener();
    initWebView();
  }

  @Override public View initView() {
    mView = View.inflate(mContext, R.layout.page_livepublic_operation_h5_screen, null);
    cwvWeb = (CacheWebView) mView.findViewById(R.id.wv_livepublic_operation_webview);
    // setWebContentsDebuggingEnabled is static, so in debug builds it turns on debugging for every
    // X5 WebView in the process, not just this one.
    if (AppConfig.DEBUG) {
      /**
       * 调试X5内核设置打开debug开关
       */
      WebView.setWebContentsDebuggingEnabled(true);
    }
    return mView;
  }

  protected void initWebView() {
    addJavascriptInterface();
    // Starts true so that the first sends after "loaded" go straight through; the "callback"
    // message sets it true again, and nothing in this class sets it to false.
    isCallbackSuccess = true;
    touchEventConsumer = new X5TouchEventConsumer();
    // The WebView's context is cast to Activity, so the pager must be built with an Activity
    // context or this line throws ClassCastException.
    webFunctionProvider = new LiveWebJsProvider((Activity) cwvWeb.getContext(), cwvWeb, new WebJsProvider.OnMessage() {
          @Override public void postMessage(JSONObject jsonObject, String type) {
            logger.d("message " + jsonObject + "type " + type);
            Log.d("wng", "OperationH5Pager : message " + jsonObject + "type " + type);
            // Types not matched by any branch below are ignored.
            if (MESSAGE_SHOWBAR.equals(type)) {
              mControllerAction.mediaControllerOnShow();
            } else if (MESSAGE_HIDEBAR.equals(type)) {
              mControllerAction.mediaControllerOnHide();
            } else if (MESSAGE_LOADED.equals(type)) {
              isLoadSuccess = true;
              mControllerAction.h5Loaded();
              // The page and WebView are made visible only after the page reports "loaded"; post
              // queues the change on the view rather than applying it inside the callback.
              post(new Runnable() {
                @Override
                public void run() {
                  mView.setVisibility(View.VISIBLE);
                  cwvWeb.setVisibility(View.VISIBLE);
                }
              });
              // Flushes the single message parked by transmissionAction while the page was still
              // loading.
              if (mTransmission != null) {
                webFunctionProvider.sendToWeb(mTransmission);
                mTransmission = null;
              }
            } else if (MESSAGE_TOGGLEBAR.equals(type)) {
              mControllerAction.mediaControllerAuto();
            } else if (MESSAGE_CALLBACK.equals(type)) {
              isCallbackSuccess = true;
            } else if (MESSAGE_CLOSE.equals(type)) {
              mControllerAction.onClose();
            } else if (MESSAGE_RECT_CHANGE.equals(type)){
              touchEventConsumer.updateRect(jsonObject);
            }
          }
        }, mLiveRoomInfoProvider
    );
    // An initial scale of 0 leaves scaling to the WebView's default, and background color 0 makes
    // it transparent so the video behind shows through.
    cwvWeb.setInitialScale(0);
    cwvWeb.setBackgroundColor(0);
    // Page scripts reach the provider as window.xesApp.
    cwvWeb.addJavascriptInterface(webFunctionProvider, "xesApp");
    cwvWeb.setVerticalScrollBarEnabled(false);
    cwvWeb.setHorizontalScrollBarEnabled(false);
    cwvWeb.setWebViewClient(new XesWebViewClient() {
      @Override public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        logger.i("onPageStarted");
        // Both flags reset for each navigation, so a failure on an earlier page does not carry
        // over.
        isError = false;
        isSuccess = false;
      }

      @Override public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        logger.i("onPageFinished " + s);
        if (!isError) {
          isSuccess = true;
        }
      }

      @Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
          SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
      }

      @Override public void onReceivedError(WebView webView, int errorCode, String s, String s1) {
        super.onReceivedError(webView, errorCode, s, s1);
        logger.i("onReceivedError1");
        // The legacy callback counts only before API level M; from M on the request-based overload
        // below decides, which limits the check to the main frame.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          isError = true;
        }
      }

      @Override public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
          WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        logger.i("onReceivedError2 " + webResourceRequest.isForMainFrame() + "  " + webResourceRequest.getMethod());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webResourceRequest.isForMainFrame()) {
          isError = true;
        }
      }

      @Override public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
          WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        logger.i("onReceivedHttpError : " + webResourceResponse.getStatusCode());
        logger.i("onReceivedHttpError : " + webResourceRequest.isForMainFrame());
        // An HTTP error counts only for the main frame and only while the page has not finished
        // successfully, so a failing sub-resource or a late error after a good load is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isSuccess && webResourceRequest.isForMainFrame()) {
          isError = true;
        }
      }

      @Override public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Returning true stops the WebView from loading the URL because filterScheme has already
        // handled it.
        if (filterScheme(s)) {
          return true;
        }
        return super.shouldOverrideUrlLoading(webView, s);
      }
    });
    cwvWeb.setWebChromeClient(new WebChromeClient() {
      @Override public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          // Before API level M, error-looking titles are only logged; they do not set isError.
          if (s.contains("404") || s.contains("500") || s.contains("Error")) {
            logger.i("onReceivedTitle " + s);
          }
        }
      }

      @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        logger.i("onConsoleMessage " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
      }

      @Override public void onProgressChanged(WebView webView, int i) {
        logger.i("onProgressChanged : " + i);
        super.onProgressChanged(webView, i);
      }
    });
  }

  /**
   * The callback client is always installed, but the extension is installed only if the WebView
   * already has one. The return value reports whether the extension was set, so a false result
   * means touch delegation is only partly wired.
   */
  public boolean delegateTouchEvent() {
    boolean isSuccess = false;
    final X5WebViewCallbackClient webViewCallbackClient = new X5WebViewCallbackClient(cwvWeb, touchEventConsumer);
    cwvWeb.setWebViewCallbackClient(webViewCallbackClient);
    if (cwvWeb.getWebViewClientExtension() != null) {
      cwvWeb.setWebViewClientExtension(new X5WebViewClientExtension(webViewCallbackClient, touchEventConsumer));
      isSuccess = true;
    }
    return isSuccess;
  }

  public void loadUrl() {
    if (mUrl.startsWith("https://") || mUrl.startsWith("http://")) {
      cwvWeb.loadUrl(mUrl);
    } else {
      cwvWeb.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
    }
  }

  public boolean filterScheme(final String uri) {
    if (!TextUtils.isEmpty(uri)) {
      if (AppSchemeInfo.isAppScheme(uri)) {
        try {
          FloatPermissionManager.OnBusinessConfirmResult businessConfirmResult = new FloatPermissionManager.OnBusinessConfirmResult() {

            @Override
            public void confirmResult() {
              Uri targetUri = Uri.parse(uri);
              JumpBll.getInstance(BaseApplication.getContext()).startMoudle(targetUri);
            }
          };
          if (mContext instanceof LightLiveVideoActivity) {
            ((LightLiveVideoActivity) mContext).showVideoFloatLayout(businessConfirmResult);
            return true;
          } else if (mContext instanceof LightlivePlaybackVideoActivity) {
            ((LightlivePlaybackVideoActivity) mContext).showVideoFloatLayout(businessConfirmResult);
            return true;
          }
          // Reached only when the context is neither light live activity, so the jump happens with
          // no confirmation step.
          Uri targetUri = Uri.parse(uri);
          SchemeEntity schemeEntity = JumpBll.getInstance(BaseApplication.getContext()).startMoudle(targetUri);
          if (schemeEntity != null && schemeEntity.getCode() == 1) {
            return true;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {//微信支付
        if (uri.startsWith("weixin://wap/pay?")) {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setData(Uri.parse(uri));
          try {
            mContext.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
          return true;
        } else if (TextUtils.equals("weixin://", uri)) {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setData(Uri.parse(uri));
          try {
            mContext.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * When the page is not ready, the message is kept rather than sent. Only the latest kept message
   * survives until "loaded".
   */
  public void transmissionAction(String s) {
    if (isLoadSuccess && isCallbackSuccess) {
      logger.d("send message " + s);
      webFunctionProvider.sendToWeb(s);
    } else {
      mTransmission = s;
    }
  }

  /**
   * The parameter action shadows the field of the same name. It is pasted unquoted as the call
   * argument, so it must be a valid JavaScript expression such as a JSON object. Unlike
   * transmissionAction, the call is dropped rather than kept when the page is not ready. The check
   * runs on the main thread at the time the task executes.
   */
  public void nativeChatTopicListener(final String action) {
    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
      @Override public void run() {
        String runJs = "javascript:if(window.nativeChatTopicListener){window.nativeChatTopicListener(" + action
            + ");};";
        if (isLoadSuccess && isCallbackSuccess) {
          cwvWeb.evaluateJavascript(runJs, null);
        }
      }
    });
  }

  /**
   * Follows the same rules as nativeChatTopicListener, but calls window.nativeChatNoticeListener
   * when the page defines it.
   */
  public void nativeChatNoticeListener(final String action) {
    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
      @Override public void run() {
        String runJs = "javascript:if(window.nativeChatNoticeListener){window.nativeChatNoticeListener(" + action
            + ");};";
        if (isLoadSuccess && isCallbackSuccess) {
          cwvWeb.evaluateJavascript(runJs, null);
        }
      }
    });
  }

  public void setmControllerAction(IOperationH5PageAction mControllerAction) {
    this.mControllerAction = mControllerAction;
  }

  @JavascriptInterface
  @SuppressLint({ "JavascriptInterface" })
  protected void addJavascriptInterface() {
    // JavaScript and DOM storage are enabled so the bridge page can run. The app's web UA suffix
    // is appended to the existing user agent rather than replacing it.
    WebSettings webSetting = cwvWeb.getSettings();
    webSetting.setJavaScriptEnabled(true);
    webSetting.setDomStorageEnabled(true);
    webSetting.setLoadWithOverviewMode(true);
    webSetting.setBuiltInZoomControls(false);
    String uaString = webSetting.getUserAgentString();
    webSetting.setUserAgentString(uaString + AppBaseInfo.getWebUa(true));
    // Lets page media autoplay without a tap; the setting exists only from API level 17.
    if (Build.VERSION.SDK_INT >= 17) {
      webSetting.setMediaPlaybackRequiresUserGesture(false);
    }
    if (Build.VERSION.SDK_INT >= 21) {
      // Compatibility mode: insecure scripts are blocked, insecure images and media load
      webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  /**
   * The back press is consumed only when the WebView is visible, the provider asks to intercept,
   * and the page has loaded. In that case it sends an object with type 550 whose nested
   * transmission has type 2000, and returns true. Because isLoadSuccess is already true, the
   * message goes out at once unless isCallbackSuccess is false, in which case it is kept.
   */
  @Override public boolean onUserBackPressed() {
    if (cwvWeb.getVisibility() == View.VISIBLE && mLiveRoomInfoProvider.interceptBackEvent() && isLoadSuccess) {
      JSONObject transmission = new JSONObject();
      try {
        transmission.put("type", 550);

        JSONObject data = new JSONObject();
        data.put("type", 2000);
        transmission.put("transmission", data);
        transmissionAction(transmission.toString());
        return true;
      } catch (JSONException e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  @Override public void onResume() {
    super.onResume();
    if (webFunctionProvider != null) {
      // Passes the configured mUrl on resume, not the URL the WebView is currently showing.
      webFunctionProvider.onResume(mUrl);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (cwvWeb != null) {
      // After destroy the WebView must not be used again, so no other method may be called on this
      // pager afterwards.
      cwvWeb.destroy();
    }
  }
}
