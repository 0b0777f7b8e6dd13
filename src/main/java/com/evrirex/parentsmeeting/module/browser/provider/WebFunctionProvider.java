/*
 * A JavaScript bridge object that a WebView page calls by name: each @JavascriptInterface method
 * takes one page request and either handles it here (module navigation, login, a key-value cache,
 * dialogs, device and memory info, image saving, audio recording, app downloads, permissions) or
 * passes it on to an optional XesProviderListener or OnMessage receiver. Replies go back to the
 * page by loading "javascript:name(args)" URLs through jsCallBack. Lifecycle and network events go
 * through jsCallBackOnExist instead, which first asks the page whether that global function is
 * defined. The host must forward onResume, onPause, onActivityResult, setNetStatus and onDestroy
 * so that pending login results, share results and lifecycle events reach the page. State such as
 * the pending login callback, the download callback name and the last reported progress lives on
 * this one instance and is shared across calls.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.otherapp.DownloadAppBll;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.util.LoadCallback;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.XesMathUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.os.XesReflectUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.lib.xesrouter.route.module.provider.ModuleFunctionProvider;
import com.evrirex.lib.xesrouter.route.module.utils.ModuleUtil;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.module.browser.Utils.CommentProviderListener;
import com.evrirex.parentsmeeting.module.browser.Utils.InTimeAudioRecorder;
import com.evrirex.parentsmeeting.module.browser.Utils.JsFuncListener;
import com.evrirex.parentsmeeting.module.browser.Utils.XesProviderListener;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.WebViewImg;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.entity.RecordDataEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFunctionProvider extends ModuleFunctionProvider {

	private static final long serialVersionUID = 1L;
	Logger logger = LoggerFactory.getLogger("WebFunctionProvider");

	/**
	 * Receives the answer from isJsFuncExist; isExist is true only when the page evaluated the
	 * probe script to the literal string "true".
	 */
	public interface JsExistListener{
		public void jsFuncExist(boolean isExist);
	};
	/**
	 * Receiver for page messages from both postMessage overloads; when it is null those messages
	 * are parsed and then dropped.
	 */
	public interface OnMessage{
		void postMessage(String coursewareToNative,JSONObject jsonObject, String jsonStr);
	}

	/**
	 * In-memory store behind putCache/getCache/removeCache/removeAllCache. It stays null until the
	 * first cache call (see initCache) or setmCacheMap, and this class never writes it anywhere
	 * durable.
	 */
	public HashMap<String, String> mCacheMap = null; 
	
	/**
	 * Optional host hook. Most title, screenshot and comment calls are no-ops while it is null,
	 * and startModule and close give it the first chance to handle a request.
	 */
	private XesProviderListener xesProviderListener;

	public WebView mWebView = null;
	public Activity mActivity = null;

	private Dialog mHostDialog = null;

	/**
	 * mActivity is found by unwrapping ContextWrapper layers, so it stays null when the WebView's
	 * context chain holds no Activity. The login state is snapshotted here so that onResume can
	 * log the change.
	 */
	public WebFunctionProvider(WebView webView) {
		mWebView = webView;
		haveLogin = AppBll.getInstance().isAlreadyLogin();
		mActivity = scanForActivity(mWebView.getContext());
	}

	/**
	 * Name of the page function passed to xesLogin; onResume reports the login result to it once
	 * and then clears it.
	 */
	private String loginCallback;

	/**
	 * Set by xesLoginReload so that the next onResume reloads the page once.
	 */
	private boolean toLogin;

	boolean haveLogin;

	protected OnMessage onMessage;

	/**
	 * This constructor casts the context directly, so the WebView must have been created with an
	 * Activity as its context; a wrapped context throws ClassCastException here.
	 */
	public WebFunctionProvider(WebView webView, OnMessage onMessage) {
		mWebView = webView;
		haveLogin = AppBll.getInstance().isAlreadyLogin();
		mActivity = (Activity)mWebView.getContext();
		this.onMessage = onMessage;
	}

	/**
	 * Meant to be called by the host when it resumes, for example after the login screen opened by
	 * xesLogin. Trace: xesLogin("onLogin"), then the user logs in, so haveLogin becomes true,
	 * cookies are synced and the page runs onLogin('1'); if the user backs out, it runs
	 * onLogin('0'). webOnResume is attempted on every call, whether or not a login was pending.
	 */
	public void onResume(String url) {
		boolean oldLogin = haveLogin;
		haveLogin = AppBll.getInstance().isAlreadyLogin();
		logger.d("onResume:oldLogin=" + oldLogin + ",haveLogin=" + haveLogin);
		if (loginCallback != null || toLogin) {
			if (haveLogin) {
				// Cookies are synced before the callback and the reload so that the page already
				// sees the logged-in session when it reacts.
				XesWebViewCookieUtils.syncWebLogin(url, BrowserBll.isAutoLogin(url));
			}
			if (loginCallback != null) {
				String loginUrl = "javascript:" + loginCallback + "('" + (haveLogin ? 1 : 0) + "')";
				logger.d("onResume:url=" + loginUrl);
				mWebView.loadUrl(loginUrl);
				// Cleared so that a later resume without a new xesLogin does not fire the same
				// callback again.
				loginCallback = null;
			}
			if (toLogin) {
				mWebView.reload();
				toLogin = false;
			}
		}
		// Reaches the page only when it defines a global webOnResume function.
		jsCallBackOnExist("webOnResume", null);
	}
	public void onPause() {
		jsCallBackOnExist("webOnPause", null);
	}

	public HashMap<String, String> getCacheMap() {
		return mCacheMap;
	}

	public void setmCacheMap(HashMap<String, String> mCacheMap) {
		this.mCacheMap = mCacheMap;
	}

	public void setXesProviderListener(XesProviderListener xesProviderListener) {
		this.xesProviderListener = xesProviderListener;
	}

	/**
	 * Shortest form of startModule: no param, no callback, and -1 for both the request code and
	 * the start code.
	 */
	@JavascriptInterface
	public void start(final String name) {
		// JavascriptInterface methods run on a WebView background thread, so navigation is posted
		// to the UI thread; this needs mActivity to be non-null.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startModule(name, null, null, -1, -1);
			}
		});
	}

	/**
	 * js方法返回方法名
	 * @param name
	 * @param callback
	 */
	@JavascriptInterface
	public void start(final String name, final String callback) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startModule(name, null, callback, -1, -1);
			}
		});
	}

	/**
	 * js方法返回方法名
	 * @param name
	 * @param param
	 * @param callback
	 */
	@JavascriptInterface
	public void start(final String name, final String param, final String callback) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startModule(name, param, callback, -1, -1);
			}
		});
	}

	/**
	 * 跳转并等待结果
	 *
	 */
	@JavascriptInterface
	public void startForResult(final String name, final int requestCode) {
		// Same as start, but passes the page's requestCode through so that the target is opened
		// for a result; the start code stays -1.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startModule(name, null, null, requestCode, -1);
			}
		});
	}

	@JavascriptInterface
	public void startForResult(final String name, final String param, final int requestCode) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startModule(name, param, null, requestCode, -1);
			}
		});
	}

	/**
	 * 页面跳转
	 * 
	 * @param name 
	 * @param param
	 * @param callback js回调方法名
	 */
	@JavascriptInterface
	public void startModule(final String name, final String param, final String callback, final int requestCode,
			final int startCode) {
		// Dispatches by name, in this order: share, setTitleBar, getTitleBarInfo and xesAddCart
		// are handled here and return; any other name is offered to xesProviderListener, and only
		// if it returns false does the generic route run. When the page calls startModule
		// directly, it runs on the bridge thread and not through runOnUiThread like the start
		// overloads.
		UmsAgentManager.umsAgentDebug(mActivity, LogerTag.DEBUG_JS_WEB_FUNCTION, "name=" + name + ",param=" + param + ",callback=" + callback + ",startCode=" + startCode);
		if ("xesShare/share".equals(name)) {
			try {
				share(param, callback);
			} catch (Exception e) {
				// A failed share is reported with both page URLs and the exception text; param is
				// attached only when shorter than 2000 characters, which keeps a huge share
				// payload out of the log.
				Map<String, String> map = new HashMap<>();
				map.put("oriUrl", mWebView.getOriginalUrl());
				map.put("curUrl", mWebView.getUrl());
				map.put("msg", e.toString());
				if (param != null) {
					if (param.length() < 2000) {
						map.put("param", param);
					}
				}
				UmsAgentManager.systemLog(mActivity, "share_exception", map);
			}
			return;
		}

		if ("setTitleBar".equals(name)) {
			if (xesProviderListener != null) {
				try {
					// Throws on a null or malformed param; the catch below swallows it, so the
					// title bar stays unchanged and the callback is not used.
					JSONObject jsonObj = new JSONObject(param);
					String title = jsonObj.optString("title");
					String actionIcon = jsonObj.optString("action_icon");
					String actionIconScrolled = jsonObj.optString("action_icon_scrolled");
					xesProviderListener.setTitleBar(title, actionIcon, actionIconScrolled, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}

		if ("getTitleBarInfo".equals(name)) {
			if (xesProviderListener != null) {
				xesProviderListener.getTitleBarInfo(callback);
			}
			return;
		}

		if("xesAddCart".equals(name)){
			try {
				JSONObject jsonObject = new JSONObject(param);

				// Each cartIds element is read as a string. The call goes through reflection by
				// class and method name, so a missing class or method fails at runtime and lands
				// in the catch below.
				JSONArray ja = jsonObject.optJSONArray("cartIds");
				if(null != ja && ja.length()>0){
					List<String> cartIds = new ArrayList<>();
					for(int i=0;i<ja.length();i++){
						cartIds.add(ja.optString(i));
					}
					XesReflectUtils.invokeStaticMethod("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter"
							,"addCartIds"
							,new Class[]{List.class}, cartIds);
				}
				// The callback fires even when cartIds is missing or empty, but not when param is
				// not valid JSON.
				jsCallBack(callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// A listener that returns true takes over the whole request, including the callback.
		if (xesProviderListener != null) {
			if (xesProviderListener.startModule(name, param, callback, requestCode, startCode)) {
				return;
			}
		}

		// The callback is not called by this class; it is stored with the hosting JsFuncListener
		// under the key callbackMethodName, so the host can invoke it when the started screen
		// returns.
		setJsFunc("callbackMethodName", callback);
		// A null bundle from the plugin parser is replaced by an empty one, so the raw param is
		// attached under extrakey_jsonparam in every case.
		Bundle bundle = ModuleUtil.generateBundleFromPlugin(param);
		if (null == bundle) {
			bundle = new Bundle();
		}
		bundle.putString("extrakey_jsonparam", param);
		// Plain module names are routed with both codes. A URL is opened with the bundle's "title"
		// entry as its title, and startCode is not passed on.
		if (!XesCheckUtils.isURL(name)) {
			ModuleHandler.startForResult(mActivity, new ModuleData(name, bundle),
					requestCode, startCode);
		} else {
			ModuleHandler.startForResult(mActivity,
					new ModuleData(name, bundle.getString("title"), bundle),
					requestCode);
		}
	}

	/**
	 * 获取用户信息
	 *
	 * @param callback
	 * @return
	 */
	@JavascriptInterface
	public String getInfo(final String callback) {
		// Returns the JSON and also passes it to callback as an object literal, for example
		// cb({"stuId":...}). If one put throws, the fields put before it are kept and the rest are
		// skipped.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
			jsonObject.put("appVersionNumber",  "" + AppUtils.getAppVersionCode(mActivity));
			jsonObject.put("appVersion",  AppUtils.getAppVersionName(mActivity));
			jsonObject.put("systemVersion",  DeviceInfo.getOsVersion());
			jsonObject.put("systemName", "android");
			jsonObject.put("devicename",  DeviceInfo.getDeviceName());
			jsonObject.put("identifierForClient",  AppBll.getInstance().getAppInfoEntity().getAppUUID());
			jsonObject.put("device", "8");
			jsonObject.put("gradeId",  XesWebViewCookieUtils.syncGrade());
			jsonObject.put("provinceId", XesWebViewCookieUtils.synncRegion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		jsCallBack(callback, jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * 登录
	 * 
	 * @param loginParam
	 */
	@JavascriptInterface
	public void xesLogin(final String loginParam) {
		// Only records the callback and opens login; the result reaches the page later through
		// onResume, which the host has to call.
		loginCallback = loginParam;
		AppMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Context context = mWebView.getContext();
					String url = "" + mWebView.getUrl();
					Bundle bundle = new Bundle();
					bundle.putString("source_url", url);
					LoginEnter.openLogin(context, false, bundle);
					// When the activity is nested inside a parent activity, the slide-up
					// transition is set on the parent instead of on the nested one.
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						if (activity.getParent() != null) {
							activity.getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
						} else {
							activity.overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
						}
					}
				} catch (Exception e) {
					XrsCrashReport.postCatchedException(e);
				}
			}
		});
	}

	/**
	 * 登录成功后刷新页面
	 * 
	 * @param param
	 */
	@JavascriptInterface
	public void xesLoginReload(final String param) {
		// Opens the same login screen as xesLogin, but marks the page for a reload on the next
		// onResume. The listener is told immediately, before login has finished.
		toLogin = true;
		AppMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Context context = mWebView.getContext();
					String url = "" + mWebView.getUrl();
					Bundle bundle = new Bundle();
					bundle.putString("source_url", url);
					LoginEnter.openLogin(context, false, bundle);
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						if (activity.getParent() != null) {
							activity.getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
						} else {
							activity.overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
						}
					}
				} catch (Exception e) {
					XrsCrashReport.postCatchedException(e);
				}
			}
		});
		if (xesProviderListener != null) {
			xesProviderListener.xesLoginReload(param);
		}
	}

	/**
	 * 本地存储缓存
	 * 
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	public void putCache(String key, String value) {
		// Any key and value HashMap accepts, including null, is stored.
		initCache();
		mCacheMap.put(key, value);

	}

	/**
	 * 读取缓存
	 * 
	 * @param key
	 * @param method
	 *            回调方法
	 */
	@JavascriptInterface
	public void getCache(final String key, final String method) {
		// The value is wrapped in single quotes. A missing key therefore produces the text 'null':
		// getCache("k", "cb") with no entry runs cb('null').
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initCache();
				String json = "javascript:" + method + "('" + mCacheMap.get(key) + "')";
				mWebView.loadUrl(json);
			}
		});
	}

	@JavascriptInterface
	public void removeCache(String key) {
		initCache();
		mCacheMap.remove(key);
	}

	@JavascriptInterface
	public void removeAllCache() {
		initCache();
		mCacheMap.clear();
	}

	/**
	 * Lazily creates the map so that every cache method works even if setmCacheMap was never
	 * called.
	 */
	private void initCache() {
		if (mCacheMap == null) {
			mCacheMap = new HashMap<>();
		}
	}

	/**
	 * 提示语
	 * 
	 * @param content
	 */
	@JavascriptInterface
	public void alert(final String content) {
		// Shown on the UI thread; any failure while building the toast is ignored.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					XesToastUtils.showToastCenterWithDuration(content, com.evrirex.parentsmeeting.module.browser.R.drawable.browser_shape_mid_toast_bg, 0);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 弹框 展示Dialog
	 * 
	 * 
	 */
	@JavascriptInterface
	public void showDialog(final String json) {
		// json must contain string fields "title" and "callback"; if either is missing, getString
		// throws and no dialog appears. Each button reparses the original json, adds bt ("1" for
		// confirm, "0" for cancel) and passes the whole object to callback as a single-quoted
		// string.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String content = jsonObject.getString("title");
					final String callback = jsonObject.getString("callback");

					VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mActivity, mActivity.getApplication(), false, 1);
					verifyCancelAlertDialog.initInfo(content);
					verifyCancelAlertDialog.showDialog();
					verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								JSONObject result = new JSONObject(json);
								// 确定，成功
								result.put("bt", "1");

								mWebView.loadUrl("javascript:" + callback + "('" + result + "')");

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								JSONObject result = new JSONObject(json);
								// 取消，失败
								result.put("bt", "0");

								mWebView.loadUrl("javascript:" + callback + "('" + result + "')");

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * app 设置标题
	 * 
	 * @param title
	 */
	@JavascriptInterface
	public void setTitle(final String title) {
		// The title setters below post to the UI thread and do nothing without a listener.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (xesProviderListener != null) {
					xesProviderListener.setTitleName(title);
				}
			}
		});
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param name
	 */
	@JavascriptInterface
	public void setTitleColor(final String name) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (xesProviderListener != null) {
					xesProviderListener.setTitleColor(name);
				}
			}
		});
	}

	/**
	 * 标题设置显示或隐藏
	 * 
	 * @param visible
	 */
	@JavascriptInterface
	public void setTitleVisible(final int visible) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (xesProviderListener != null) {
					xesProviderListener.setTitleVisible(visible);
				}
			}
		});
	}

	/**
	 * 设置标题菜单
	 * 
	 * @param visible
	 */
	@JavascriptInterface
	public void setTitleMenu(final int visible) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (xesProviderListener != null) {
					xesProviderListener.setTitleMenu(visible);
				}
			}
		});
	}

	/**
	 * 截屏
	 * 
	 * @param name
	 */
	@JavascriptInterface
	public void onScreenShot(String name) {
		// Unlike the title setters, this is forwarded on the bridge thread without posting.
		if (xesProviderListener != null) {
			xesProviderListener.onScreenShot(name);
		}
	}

	/**
	 * 截屏，并分享
	 * 
	 * @param name
	 * @param callBack
	 */
	@JavascriptInterface
	public void onScreenShotShare(final String name, final String callBack) {
		// Acts only when name is exactly "xesShare/screenShotWeb". The second argument is parsed
		// as JSON by screenShotWeb and is not a function name.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("xesShare/screenShotWeb".equals(name)) {
					screenShotWeb(name, callBack);
				}
			}
		});
	}

	/**
	 * 关闭当前对话框，关闭APP窗口
	 */
	@JavascriptInterface
	public void close() {
		// xesProviderListener处理了关闭则不再继续
		if (xesProviderListener != null) {
			// The activity is closed only when the listener is absent or returns false.
			if (xesProviderListener.close()) {
				return;
			}
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 没有宿主对话框时直接关闭Activity
				if (mHostDialog == null) {
					mActivity.finish();
				} else {
					mHostDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 返回监听
	 * 
	 * @param callback
	 */
	@JavascriptInterface
	public void setGoBackListener(String callback) {
		// Registers callback with the host under the key goBack, through the same lookup as
		// setJsFunc.
		setJsFunc("goBack", callback);
	}

	/**
	 * Works only when the hosting activity is a BrowserActivity; in any other host the call is
	 * ignored.
	 */
	@JavascriptInterface
	public void goBack() {
		if (mActivity instanceof BrowserActivity) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((BrowserActivity) mActivity).backClick();
				}
			});
		}
	}

	/**
	 * 确定按钮 监听
	 * 
	 * @param callback
	 */
	@JavascriptInterface
	public void setSureBtnListener(String callback) {
		setJsFunc("surtBtnMethodName", callback);
	}

	/**
	 * Finds a JsFuncListener first in the WebView's context, then in its direct parent view. If
	 * neither implements it, the callback name is not stored anywhere.
	 */
	private void setJsFunc(String key, String callback) {
		if (mWebView != null) {
			Context context = mWebView.getContext();
			if (context != null && context instanceof JsFuncListener) {
				((JsFuncListener) context).setJsFunc(key, callback);
			} else {
				ViewParent viewParent = mWebView.getParent();
				if (viewParent != null && viewParent instanceof JsFuncListener) {
					((JsFuncListener) viewParent).setJsFunc(key, callback);
				} else if (mWebView != null && mWebView instanceof JsFuncListener) {
				}
			}
		}
	}

	/**
	 * 判断是否安装 是否安装微信
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean isInstallWx() {
		// Checked against the app id configured in AppSDkInfo and returned synchronously to the
		// page.
		return XesShare.isWXAvailable(mActivity, AppSDkInfo.getWxAppId());
	}

	/**
	 * 网络状态
	 * 
	 * @return
	 */
	@JavascriptInterface
	public int getNetWorkStatus() {
		// Returned synchronously; getDataByCallBack offers the same value through a callback.
		return NetWorkHelper.getNetWorkState(ContextManager.getContext());
	}

	/**
	 * 设备信息
	 */
	@JavascriptInterface
	public String deviceInfo() {
		// Same fields as getInfo plus memory and device type, returned but not sent to a callback.
		// Memory is in MiB (divided by 1048576). availableMemory is heap max minus heap total plus
		// heap free: max 512, total 200 and free 50 give 362. Each term is divided separately, so
		// rounding can differ by a few MiB from dividing the combined value.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
			jsonObject.put("appVersionNumber", AppUtils.getAppVersionCode(mActivity) + "");
			jsonObject.put("appVersion", AppUtils.getAppVersionName(mActivity));
			jsonObject.put("systemVersion", DeviceInfo.getOsVersion());
			jsonObject.put("systemName", "android");
			jsonObject.put("devicename", DeviceInfo.getDeviceName());
			jsonObject.put("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());
			jsonObject.put("device", "8");
			jsonObject.put("gradeId", XesWebViewCookieUtils.syncGrade());
			jsonObject.put("provinceId", XesWebViewCookieUtils.synncRegion());

			jsonObject.put("deviceMemory", XesDeviceInfoUtils.getTotalMemory(ContextManager.getApplication()) / 1048576L);
			jsonObject.put("availableMemory", Runtime.getRuntime().maxMemory() / 1048576L - Runtime.getRuntime().totalMemory() / 1048576L + Runtime.getRuntime().freeMemory() / 1048576L);
			String deviceType = "Phone";
			// "Pad" is reported only when pad adaptation is not supported for this activity and
			// the device is a tablet; in every other case the type stays "Phone".
			if(!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity)){
				if(DeviceUtils.isTablet(mActivity)){
					deviceType = "Pad";
				}
			}

			jsonObject.put("deviceType", deviceType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 获取手机用户位置
	 */
	@JavascriptInterface
	public String obtainGPSInfo() {
		// Returns whatever latitude and longitude XesDeviceInfoUtils holds; an exception leaves
		// the JSON object empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("latitude", com.evrirex.lib.cache.util.XesDeviceInfoUtils.getLatitude(ContextManager.getContext()));
			jsonObject.put("longitude", com.evrirex.lib.cache.util.XesDeviceInfoUtils.getLongitude(ContextManager.getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Asks the user first; only the positive button opens the mini program, and the negative
	 * button does nothing.
	 */
	@JavascriptInterface
	public void xesLaunchMiniProgram(final String userName, final String path, final int type) {
		showConfirmDialog("\"希望学\"想要打开\"微信\"", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openWXLaunchMiniProgram(userName, path, type);
			}
		});
	}

	/**
	 * 打开微信小程式
	 */
	private void openWXLaunchMiniProgram(String userName, String path, int type) {
		// Packs the id, path and type into a ShareEntity for XesShare, together with the
		// configured WeChat and QQ app ids.
		ShareEntity mShareEntity = new ShareEntity();
		mShareEntity.setWxMiniId(userName);
		mShareEntity.setWxMiniPath(path);
		mShareEntity.setWxMiniProgramType(type);
		XesShare.openWXLaunchMiniProgram(
				mActivity, mShareEntity, AppSDkInfo.getWxAppId(),
				AppSDkInfo.getQQAppId());
	}

	/**
	 * 检测权限
	 */
	@JavascriptInterface
	public int checkPermission(int type) {
		// 1 means the permission is held and 2 means it is not, the same codes that
		// checkPermission(int, String) and applyPermission send.
		if(XesPermission.checkPermissionHave(mActivity, type)) {
			return 1;
		}
		return 2;
	}
 
	/**
	 * 显示区域大小
	 * 
	 * @param size
	 */
	@JavascriptInterface
	public void webSize(String size) {
		// The next three calls are forwarded as received, with no parsing here.
		if (xesProviderListener != null) {
			xesProviderListener.webSize(size);
		}
	}

	/**
	 * 图片轮播
	 * 
	 * @param arg
	 */
	@JavascriptInterface
	public void showImages(String arg) {
		if (xesProviderListener != null) {
			xesProviderListener.showImages(arg);
		}
	}

	@JavascriptInterface
	public void webAudioStatus(int status) {
		if (xesProviderListener != null) {
			xesProviderListener.webAudioStatus(status);
		}
	}
	
	/**
	 * 打开扫码界面
	 */
	@JavascriptInterface
	public void wxScanQRCode() {
		// Same confirmation gate as xesLaunchMiniProgram, in front of openWxScanQR.
		showConfirmDialog("\"希望学\"想要打开\"微信\"", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openWxScanQR();
			}
		});

	}
	
	/**
	 * 打开扫码
	 */
	private void openWxScanQR() {
		// Starts an explicit component in the external app with the scanner-shortcut extra, in a
		// new task with clear-top. If that app is absent, startActivity throws and the error is
		// only printed.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setComponent(cmp);
			intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * 把图片Base64转化为图片Bitmap
	 */
	@JavascriptInterface
    public void saveImageWithBase64(String base64Str,String imgName,String callBack){
        // Accepts raw Base64 or a data URL; with a comma, only the text after the first comma is
        // decoded, so "data:image/png;base64,AAAA" becomes "AAAA". On success the page gets the
        // saved path as a quoted string argument; a failed save or a rejected name calls back with
        // no argument. Nothing is reported for an empty base64Str.
        if(!TextUtils.isEmpty(base64Str)){
			//1.把Base64转化为字节流
			String base64Img =  base64Str;
			// 带前缀时取逗号后的数据部分
			if(base64Img.contains(",")){
				String[] parts = base64Img.split(",");
				base64Img = parts[1];
			}
			//转化为byte[]
			byte[] imgByte = Base64.decode(base64Img, Base64.DEFAULT);
			BitmapFactory.Options makeOptions =new BitmapFactory.Options();
			//byte[]转bitmap
			Bitmap base64Bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length,makeOptions);

			//计算内存
			if(base64Bitmap!=null){
				UmsAgentManager.umsAgentDebug(mActivity, LogerTag.DEBUG_SHARE, "保存图片，图片占用内存(M)="
						+ XesMathUtil.setScale(base64Bitmap.getAllocationByteCount() / 1024d / 1024d, 3)
						+ ",图片大小(M)=" + XesMathUtil.setScale(imgByte.length / 1024d / 1024d, 3)+ "图片分辨率="+ base64Bitmap.getWidth() + "x" + base64Bitmap.getHeight());
			}

			String dirPath = ContextManager.getApplication().getExternalCacheDir()
					+ "/websaveimg/share/";
			String fullPath = dirPath + imgName;
			// Rejects names that resolve outside the share folder, for example "../x.png", and
			// replies with an empty callback.
			if (!isInsideDir(new File(dirPath), new File(fullPath))) {
				jsCallBack(callBack, null);
				return;
			}

			//清理缓存
			int maxCacheSize = 10;
			File cacheDir = new File(dirPath);
			if ((cacheDir.exists()) && (cacheDir.isDirectory())) {
				String[] list = cacheDir.list();
				if ((list != null) && ((list.length > maxCacheSize))) {
					File[] files = cacheDir.listFiles();
					for (File file : files) {
						file.delete();
					}
					cacheDir.delete();
				}
			}
			// Only a ".png" suffix selects PNG; any other name, including ".jpeg" or no suffix, is
			// saved as JPEG.
			String format = imgName.endsWith(".png")?"png":"jpg";
			if (XesImageUtils.save(base64Bitmap, fullPath, format.equals("png")?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG)) {
				jsCallBack(callBack, "\"" + fullPath + "\"");
			}else{
				jsCallBack(callBack, null);
			}
        }
    }

	/**
	 * Both paths are made canonical, so ".." and symlinks are resolved before comparing. The
	 * trailing separator keeps a sibling such as ".../share2/a" from matching ".../share". An
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

    /**
     --------------------------------------------评测和评论----------------------------
     */
    // --------------------------------------------课程大纲评论API协议 ----------------------------
	/**
	 * 初始化评论
	 *  参数说明：
	 params，获取评论所需要的基本参数，json 字符串
	 */
    @JavascriptInterface
    public void initApp(String args){
		// The comment calls below reach the listener only when it also implements
		// CommentProviderListener; otherwise they are ignored.
		boolean commentProvider = xesProviderListener instanceof CommentProviderListener;
		if(commentProvider){
			((CommentProviderListener) xesProviderListener).initApp(args);
		}
	}

    /**
     * 唤起软键键盘
     */
    @JavascriptInterface
    public void keyboard(String test){
		boolean commentProvider = xesProviderListener instanceof CommentProviderListener;
		if(commentProvider){
			((CommentProviderListener) xesProviderListener).keyboard(test);
		}
    }

    /**
     * 唤起声音
     */
    @JavascriptInterface
    public void collectVoice(){
		// Only logs; no recording is started and nothing is returned to the page.
		Log.i("TestComment", "collectVoice");
    }


    /**
     * 接收 app 回调 js 的 通知 消息
     */
    @JavascriptInterface
    public void notice(String test){
		boolean commentProvider = xesProviderListener instanceof CommentProviderListener;
		if(commentProvider){
			((CommentProviderListener) xesProviderListener).notice(test);
		}
    }

    @JavascriptInterface
    public void jump(String test){
		boolean commentProvider = xesProviderListener instanceof CommentProviderListener;
		if(commentProvider){
			((CommentProviderListener) xesProviderListener).jump(test);
		}
    }


	/**
	 * "getNetWorkStatus" is the only method name recognized; any other name gets no callback.
	 */
	@JavascriptInterface
	public void getDataByCallBack(String method, String calBack){
		if("getNetWorkStatus".equals(method)){
			jsCallBack(calBack, "" + NetWorkHelper.getNetWorkState(ContextManager.getContext()));
		}
	}

	/**
	 * Converts the status bar height from px to dp. If the result is 0 or less, or the lookup
	 * throws, 20 is returned instead.
	 */
	@JavascriptInterface
	public int getStatusBarHeight() {
		try {
			int heightPx = XesBarUtils.getStatusBarHeight(ContextManager.getContext());
			int heightDp = XesDensityUtils.px2dp(heightPx);
			if(heightDp > 0){
				return heightDp;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return 20;
	}


	/**
	 * Sends {"systemFree","systemTotal","appFree","appTotal"} in MiB to method as an object
	 * literal. appFree uses the same max minus total plus free formula as deviceInfo, and appTotal
	 * is the heap limit.
	 */
	@JavascriptInterface
	public void getMemoryInfo(String method){
		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		long availMem = memoryInfo.availMem / 1048576;
		long totalMem = memoryInfo.totalMem / 1048576;

		Map<String, Object> map = new HashMap<>();
		map.put("systemFree", availMem);
		map.put("systemTotal", totalMem);

		long maxMemory = Runtime.getRuntime().maxMemory() / 1048576;
		long usedMemory = Runtime.getRuntime().totalMemory() / 1048576;
		long freeMemory = maxMemory - usedMemory + Runtime.getRuntime().freeMemory() / 1048576;

		map.put("appFree", freeMemory);
		map.put("appTotal", maxMemory);
		String memoryInfo_json = JsonUtil.toJson(map);
		logger.i("memoryInfo:" + memoryInfo_json);
		jsCallBack(method, memoryInfo_json);
	}

	@JavascriptInterface
	public void requestAuth(String type, String method){

	}

	/**
	 * Created on the first startRecord and reused afterwards; stopRecord and onDestroy stop it.
	 */
	private InTimeAudioRecorder mAudioRecorder;
	/**
	 * Reads optional fields: audioChannel 0 means mono and any other value stereo; bitsPerChannel
	 * 0 means 16-bit and any other value 8-bit. Missing keys read as 0, so {"sampleRate":16000}
	 * records mono 16-bit at 16000.
	 */
	@JavascriptInterface
	public void startRecord(String jsonParam, final String callBack) {
		// 202: 录音权限
		if(!XesPermission.checkPermission(mActivity, new int[]{202})){
			// Without the permission, the page receives status 1101 with empty data and nothing is
			// recorded.
			Map<String, Object> map = new HashMap<>();
			map.put("status", 1101);
			map.put("data", "[]");
			jsCallBack(callBack, JsonUtil.toJson(map));
			return;
		}
		if(mAudioRecorder == null){
			mAudioRecorder = new InTimeAudioRecorder();
		}
		int sampleRate = 0;
		int channelConfig = 0;
		int audioFormat = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonParam);
			sampleRate = jsonObject.optInt("sampleRate");
			int i = jsonObject.optInt("audioChannel");
			if(i == 0){
				channelConfig = AudioFormat.CHANNEL_IN_MONO;
			}else{
				channelConfig = AudioFormat.CHANNEL_IN_STEREO;
			}

			i = jsonObject.optInt("bitsPerChannel");
			if(i == 0){

				audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			}else{
				audioFormat = AudioFormat.ENCODING_PCM_8BIT;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		mAudioRecorder.createAudio(sampleRate, channelConfig, audioFormat);
		// Every chunk is sent to callBack as {"status":0,"data":...}: short samples as a JSON
		// array, byte samples as Base64 text. Finish sends a RecordDataEntity with status 0 and
		// error sends one with the error status, so one callback receives data, end and failure.
		mAudioRecorder.startRecord(new InTimeAudioRecorder.RecordStreamListener() {
			@Override
			public void onRecording(final short[] shortBuffer, int offset, int readSize) {
				try {
					Map<String, Object> map = new HashMap<>();
					map.put("status", 0);
					map.put("data", shortBuffer);
					jsCallBack(callBack, JsonUtil.toJson(map));
					logger.i("tang___" + JsonUtil.toJson(map));
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onRecording(final byte[] byteBuffer, int offset, int readSize) {
				try {
					String value = new String(Base64.encode(byteBuffer, Base64.DEFAULT));
					Map<String, Object> map = new HashMap<>();
					map.put("status", 0);
					map.put("data", value);
					jsCallBack(callBack, JsonUtil.toJson(map));
					logger.i("tang___" + JsonUtil.toJson(map));
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				RecordDataEntity stop = new RecordDataEntity(0, null);
				jsCallBack(callBack, JsonUtil.toJson(stop));
			}

			@Override
			public void onError(int status) {
				RecordDataEntity stop = new RecordDataEntity(status, null);
				jsCallBack(callBack, JsonUtil.toJson(stop));
			}

			@Override
			public void onStart() {
			}
		});
	}

	@JavascriptInterface
	public void stopRecord() {
		if(mAudioRecorder != null){
			mAudioRecorder.stopRecord();
		}
	}

	@JavascriptInterface
	public void scrollBarEnabled(final String jsonParam) {
		if(TextUtils.isEmpty(jsonParam)){
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(jsonParam);
					int i = jsonObject.optInt("hideScrollBar");
					if(xesProviderListener != null){
						xesProviderListener.hideScrollBar(i == 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 处理下载
	 */
	@JavascriptInterface
	public void registerDownloadProcess(String url, String md5, String packageName, String method) {
		// The package name is stored by md5 first so that downloadFile can look it up later. An
		// installed package gets status 4 immediately. Otherwise the current status is reported,
		// and only status 1 starts a download with type -1 and binds the progress callback;
		// statuses 2 and 3 stop after that report.
		XesLog.d("otherApp_2registerDownloadProcess:"+method);
		DownloadAppBll.getInstance().setDownloadFilePackageName(md5,packageName);
		if(DownloadAppBll.getInstance().isInstallApp(packageName)){
			callBackProcess(0,0,4,method,true);
			return;
		}
		// Empty url or md5 shows a toast only; the page receives no callback.
		if(TextUtils.isEmpty(md5)||TextUtils.isEmpty(url)){
			XesToastUtils.showToast("下载地址或MD5不能为空");
			return;
		}
		int downloadFileStatus = DownloadAppBll.getInstance().getDownloadFileStatus(md5);
		callBackProcess(0,0,downloadFileStatus,method,true);
		if(downloadFileStatus==2||downloadFileStatus==3){

		}else if(downloadFileStatus==1){
			 setDownFileCallback(method);
			 DownLoadFileInfo downLoadFileInfo = new DownLoadFileInfo();
			 downLoadFileInfo.fileMD5=md5;
			 downLoadFileInfo.fileUrl=url;
			DownloadAppBll.getInstance().setCallback(downFileCallback);
			DownloadAppBll.getInstance().download(downLoadFileInfo,-1);
		}
	}
	/**
	 * One callback object is installed in the shared DownloadAppBll. It reports to whichever
	 * method name was set last, so a newer registration takes over the progress of an earlier
	 * download. Success reports 100 with status 1, and failure reports errorNo as code with
	 * progress 0.
	 */
	LoadCallback downFileCallback = new LoadCallback() {
		@Override
		public void start() {
		}

		@Override
		public void success() {
			callBackProcess(0,100,1,getDownFileCallback());
		}

		@Override
		public void progress(float progress, int totalSize) {
			XesLog.d("otherApp_2downFileCallback:"+getDownFileCallback());
			callBackProcess(0,progress, 1,getDownFileCallback());
		}

		@Override
		public void fail(int errorNo, String errorMsg) {
			callBackProcess(errorNo,0, 1,getDownFileCallback());
		}
	};

	/**
	 * Page function that receives download progress; replaced on every downloadFile or status-1
	 * registration.
	 */
	private String processCallback;
	public String getDownFileCallback() {
		return processCallback;
	}

	public void setDownFileCallback(String processCallback) {
		this.processCallback = processCallback;
	}

	/**
	 * 处理下载
	 */
	@JavascriptInterface
	public void downloadFile(String url, String md5,int space, int type,String method) {
		// Relies on the package name that registerDownloadProcess stored for this md5. Without it,
		// the install check uses whatever the lookup returns for an unknown md5. The type argument
		// is stored as the file's status and also passed to download.
		String downloadFilePackageName = DownloadAppBll.getInstance().getDownloadFilePackageName(md5);
		if(DownloadAppBll.getInstance().isInstallApp(downloadFilePackageName)){
			callBackProcess(0,0,4,method,true);
			return;
		}
		if(TextUtils.isEmpty(md5)||TextUtils.isEmpty(url)){
			XesToastUtils.showToast("下载地址或MD5不能为空");
			return;
		}
		if(!com.evrirex.lib.cache.util.XesDeviceInfoUtils.isAvaiableSpace(space)){
			XesToastUtils.showToast("您的手机的存储空间不足");
			return;
		}
		setDownFileCallback(method);
		DownLoadFileInfo downLoadFileInfo = new DownLoadFileInfo();
		downLoadFileInfo.fileMD5=md5;
		downLoadFileInfo.fileUrl=url;
		DownloadAppBll.getInstance().setDownloadFileStatus(md5,type);
		DownloadAppBll.getInstance().setCallback(downFileCallback);
		DownloadAppBll.getInstance().download(downLoadFileInfo,type);
	}
	/**
	 * Last progress value sent, shared by all downloads; forced callbacks update it too.
	 */
	float processLast = 0;
	private void callBackProcess(int code,float process, int status, String method) {
		callBackProcess(code,process,status,method,false);
	}

	/**
	 * Does nothing for an empty method. Unforced calls with the same progress as the previous send
	 * are dropped, so 42.0 followed by 42.0 sends once; forced calls are always sent. netStatus is
	 * whatever setNetStatus last set, 0 until then.
	 */
	private void callBackProcess(int code,float process, int status,String method, boolean isForecCallback) {
		if(!TextUtils.isEmpty(method)){
			if(!isForecCallback&&process==processLast) {//同一个进度，不重复回调
				return;
			}
			processLast = process;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("process",process);
				jsonObject.put("netStatus",getNetStatus());
				jsonObject.put("code",code);
				jsonObject.put("processStatus",status);
				jsCallBack(method,jsonObject.toString());
				logger.i("downloadFile_browse"+method+":value:"+jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private int netStatus;

	public int getNetStatus() {
		return netStatus;
	}

	/**
	 * Stores the value that download progress reports and tells the page through NetWorkChange,
	 * for example setNetStatus(1) runs NetWorkChange(1) if that function exists.
	 */
	public void setNetStatus(int status) {
		this.netStatus = status;
		jsCallBackOnExist("NetWorkChange",""+status);
	}

	/**
	 * Kept so that onActivityResult can pass one result to the open share sheet.
	 */
	private ShareFragment shareFragment;
	/**
	 * 分享
	 * 
	 * @param name
	 * @param callBack
	 */
	private void share(String name, final String callBack) {
		// Here name holds the share parameters. It works only when the WebView's context is a
		// FragmentActivity, and otherwise returns silently. Success sends "1" unless the type is
		// 3, failure sends "2" and cancel sends "3".
		if(!(mWebView.getContext() instanceof FragmentActivity)){
			return;
		}
		shareFragment = ShareFragment.openXesShare((FragmentActivity) mWebView.getContext(), name, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {

			@Override
			public void onSuccess(int type) {
				if (3 != type) {
					jsCallBack(callBack, "1");
				}
			}

			@Override
			public void onFailed(int type) {
				jsCallBack(callBack, "2");
			}

			@Override
			public void onCancel(int type) {
				jsCallBack(callBack, "3");
			}
		});
		
	}

	/**
	 * Forwards one result to the share sheet and then drops it, so later results are ignored until
	 * the next share.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(shareFragment != null){
			shareFragment.onActivityResult(requestCode, resultCode, data);
			shareFragment = null;
		}
	}

	/**
	 * 截屏 分享
	 * 
	 * @param name
	 * @param callBack
	 */
	private void screenShotWeb(String name, String callBack) {
		// Reads loadUrl from the JSON; an empty or missing loadUrl, or malformed JSON, does
		// nothing.
		try {
			if (TextUtils.isEmpty(callBack)) {
				return;
			}
			JSONObject jsonObj = new JSONObject(callBack);
			// 分享网址
			jsonObj.optString("loadShare");
			String loadUrl = jsonObj.optString("loadUrl");
			if (!TextUtils.isEmpty(loadUrl)) {
				WebViewImg webViewImg = new WebViewImg(mActivity);
				webViewImg.cutWebView(mWebView, loadUrl);
				webViewImg.onPagerFinish(mWebView, loadUrl);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Calls the page function with no arguments.
	 */
	public void jsCallBack(String calBack) {
		jsCallBack(calBack, null);
	}

	/**
	 * param is pasted in raw as a JavaScript expression, so JSON becomes an object literal and
	 * text must arrive already quoted: jsCallBack("cb", "\"a\"") runs cb("a"), while an empty or
	 * null param gives cb(). The load is posted to the WebView's thread; an empty name is only
	 * logged.
	 */
	public void jsCallBack(final String calBack, final String param){
		UmsAgentManager.umsAgentDebug(mActivity, "jsNative-jsCallBack", "calBack:"+calBack+"\nparam:"+param);
		if(mWebView == null){
			return;
		}
		if (!TextUtils.isEmpty(calBack)) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(param)) {
						mWebView.loadUrl("javascript:" + calBack + "()");
					} else {
						mWebView.loadUrl("javascript:" + calBack + "(" + param + ")");
					}
				}
			});

		}
	}
	/**
	 * Same injection as jsCallBack, but only after isJsFuncExist confirms that the page defines
	 * the function. The check and the call are asynchronous, so this returns before either runs.
	 */
	public void jsCallBackOnExist(final String calBack, final String param){
		if(mWebView == null){
			return;
		}
		if (!TextUtils.isEmpty(calBack)) {
			isJsFuncExist(calBack, new JsExistListener() {
				@Override
				public void jsFuncExist(boolean isExist) {
					if (isExist) {
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								if (TextUtils.isEmpty(param)) {
									mWebView.loadUrl("javascript:" + calBack + "()");
								} else {
									mWebView.loadUrl("javascript:" + calBack + "(" + param + ")");
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Stops any recording, detaches the download callback from the shared DownloadAppBll so that
	 * it no longer calls into this page, and tries webOnDestroy last.
	 */
	public void onDestroy() {
		if(mAudioRecorder != null){
			mAudioRecorder.stopRecord();
		}
		downFileCallback = null;
		DownloadAppBll.getInstance().setCallback(null);
		jsCallBackOnExist("webOnDestroy", null);
	}

	// 沿ContextWrapper链查找所属的Activity
	private static Activity scanForActivity(Context context) {
		if (context == null) {
			return null;
		}
		// For example, a ContextThemeWrapper around an Activity resolves to that Activity after
		// one step; the application context ends at null.
		if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		}

		return null;
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap, so the user must press one of the
	 * two buttons. The negative button has no listener and only closes the dialog.
	 */
	private void showConfirmDialog(String info, DialogInterface.OnClickListener callback) {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
		mAlertDialog.setMessage(info).setCancelable(false).setNegativeButton("取消", null).setPositiveButton("打开", callback);
		AlertDialog create = mAlertDialog.create();
		create.show();
	}

	/**
	 * Defines and runs a judge() function that tests typeof on method. evaluateJavascript hands
	 * back the JSON-encoded result, so the listener sees "true" or "false"; an undefined
	 * webOnPause yields false. method is pasted in raw and must be a plain name or property path.
	 */
	public void isJsFuncExist(final String method, final JsExistListener listener) {
		final String isExistMethod = "function judge(){\n" + "  if(typeof " + method + " != \"undefined\" && typeof " + method
				+ " == \"function\"){\n" + "     return true;\n" + "  }else{\n" + "     return false;\n" + "  }\n" + "}\n" + "judge()";
		mWebView.evaluateJavascript(isExistMethod, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				listener.jsFuncExist("true".equals(value));
			}
		});
	}

	@JavascriptInterface
	public void jumpToSettingList() {
		try {
			NotificationEnableUtil.startNotificationNoChannel(ContextManager.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void postMessage(String coursewareToNative, String jsonStr){
		try {
			UmsAgentManager.umsAgentDebug(mActivity, "jsNative-postMessage(coursewareToNative,jsonStr)", "coursewareToNative:"+coursewareToNative+"\njsonStr:"+jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (onMessage != null) {
				onMessage.postMessage(coursewareToNative, jsonObject, jsonStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void postMessage(String jsonStr) {
		try {
			UmsAgentManager.umsAgentDebug(mActivity, "jsNative-postMessage(jsonStr)", "jsonStr:"+jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject message = jsonObject.optJSONObject("message");
			if(message != null && onMessage != null){
				String where = jsonObject.optString("where");
				String origin = jsonObject.optString("origin");
				onMessage.postMessage(where, message, origin);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void applyPermission(final int permissionType, final String callMethod) {
		boolean havePermission = XesPermission.checkPermissionHave(mActivity, permissionType);
		UmsAgentManager.umsAgentDebug(mActivity, "jsNative-applyPermission()", "permissionType:"+permissionType+"\ncallMethod:"+callMethod+"\nhavePermission:"+havePermission);
		if(havePermission) {
			jsCallBack(callMethod, "1");
		}else {
			XesPermission.checkPermission(mActivity, new PermissionCallback() {
				@Override
				public void onFinish() {
					UmsAgentManager.umsAgentDebug(mActivity, "jsNative-applyPermission()", "onFinish:"+permissionType+"\ncallMethod:"+callMethod);
				}

				@Override
				public void onDeny(String permission, int position) {
					UmsAgentManager.umsAgentDebug(mActivity, "jsNative-applyPermission()", "onDeny"+permission+"\nposition:"+position);
					jsCallBack(callMethod, "2");
				}

				@Override
				public void onGuarantee(String permission, int position) {
					UmsAgentManager.umsAgentDebug(mActivity, "jsNative-applyPermission()", "onGuarantee"+permission+"\nposition:"+position);
					jsCallBack(callMethod, "1");
				}
			}, new int[]{permissionType});
		}

	}

	@JavascriptInterface
	public void checkPermission(final int permissionType, final String callMethod) {
		boolean flag = XesPermission.checkPermissionHave(mActivity, permissionType);
		UmsAgentManager.umsAgentDebug(mActivity, "jsNative-checkPermission()", "permissionType:"+permissionType+"\ncallMethod:"+callMethod+"\nflag:"+flag);
		jsCallBack(callMethod, flag?"1":"2");
	}

	/**
	 * Calls the page's transmitToCourseware with jsonObject as an object literal and jsonStr in
	 * single quotes, without checking that the function exists.
	 */
	public void transmitToCourseware(JSONObject jsonObject, String jsonStr) {
		if (mWebView != null) {
			UmsAgentManager.umsAgentDebug(mActivity, "jsNative-transmitToCourseware()", "javascript:" + "transmitToCourseware" + "(" + jsonObject + ",'" + jsonStr+ "')");
			mWebView.loadUrl("javascript:" + "transmitToCourseware" + "(" + jsonObject + ",'" + jsonStr+ "')");
		}
	}

}
