/*
 * Abstract OkHttp callback that turns a finished request into UI feedback, analytics events and
 * one of three subclass hooks: onPmSuccess, onPmError or onPmFailure. Transport failures and HTTP
 * statuses outside 200 to 300 go through failureError, which posts to the main thread to log the
 * failure, update the bound DataLoadEntity or PageDataLoadEntity, show a toast and call
 * onPmFailure. Successful bodies are read on the OkHttp thread, selected cookie values are stored,
 * and decodeResponse then runs on the main thread to parse the body and take the success or error
 * path. The optional Activity passed to setActivity supplies the loading view and the per-screen
 * request bookkeeping. onStart should run before the request so that startTime is set for the
 * timing fields in the logs.
 */
package com.evrirex.common.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.HttpLifecycleImpl;
import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.network.EvriRexNetError;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.zhiyinlou.ZhiYinLouPush;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.network.httpUtil.NetworkUtil;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.ILoading;
import com.evrirex.ui.dataload.ILoadingConfig;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Per-request values such as url, responseCode, startTime and responseBody live on the instance
 * and are overwritten on each callback, so sharing one instance between concurrent requests would
 * mix their values.
 */
public abstract class HttpCallBack implements Callback {
    private final Logger logger = LoggerFactory.getLogger("xesnet");
    /**
     * Holds the last non-empty xesId cookie value seen in a response, which is also saved through
     * AppBll.
     */
    private String xesId = "";
    /**
     * Set from the request URL in onResponse and onFailure, or from the argument of the String
     * overload of onFailure; used in logs, failure reports and cacheDataLogResult.
     */
    public String url = "";
    /**
     * When false, only the error toasts are suppressed; entity error styles, onPmError and
     * onPmFailure still run.
     */
    protected boolean isShowTip = true;

    public static int HTTP_ERROR_ERROR = 1;
    public static int HTTP_ERROR_FAIL = 2;
    public static int HTTP_ERROR_NULL = 3;
    /**
     * 回调的数据加载
     */
    protected DataLoadEntity mDataLoadEntity;

    /**
     * 回调的页面数据加载
     */
    protected PageDataLoadEntity mPageDataLoadEntity;
    /**
     * Either bound explicitly through bindLoading or taken from the Activity the first time a
     * loading method finds it eligible, then reused on later calls.
     */
    private ILoading iLoading;
    private UmsConstants.DataLogResult mDataLogResult;

    /**
     * Only the no-argument constructor (which takes BaseHttp.okHttpClient) and the OkHttpClient
     * constructor assign this; the other constructors leave it null.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Stays null unless setActivity receives an Activity; while null, every loading method does
     * nothing and removeDoneHttpCall and cacheDataLogResult skip their work.
     */
    private Activity mActivity;

    public HttpCallBack() {
        this.mOkHttpClient = BaseHttp.okHttpClient;
    }

    /**
     * isShowTip keeps its default of true here, so errors on a DataLoadEntity with locked loading
     * also show a toast.
     */
    public HttpCallBack(DataLoadEntity mDataLoadEntity) {
        this.mDataLoadEntity = mDataLoadEntity;
    }

    public HttpCallBack(boolean isShowTip) {
        this.isShowTip = isShowTip;
    }

    public HttpCallBack(DataLoadEntity mDataLoadEntity, boolean isShowTip) {
        this.isShowTip = isShowTip;
        this.mDataLoadEntity = mDataLoadEntity;
    }

    /**
     * With a PageDataLoadEntity, failures and business errors are passed to PageDataLoadManager as
     * webDataError styles instead of being posted as EventBus events.
     */
    public HttpCallBack(PageDataLoadEntity mPageDataLoadEntity) {
        this.mPageDataLoadEntity = mPageDataLoadEntity;
    }

    public HttpCallBack(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
    }

    /**
     * HTTP status of a non-success response, set in onResponse before the failure path runs;
     * failureError appends it to the message and resets it to 0, so it stays 0 for plain transport
     * failures.
     */
    private int responseCode;

    /**
     * Set in onStart; if onStart is never called it stays 0, so request_time in addRequest becomes
     * the current epoch milliseconds instead of an elapsed time.
     */
    long startTime;

    /**
     * 记录请求开始时间并显示加载
     */
    public void onStart() {
        startTime = System.currentTimeMillis();
        logger.d("onStart:startTime=" + startTime);
        showLoading();
    }

    /**
     * 绑定给定的ILoading
     *
     * @param iLoading
     */
    public HttpCallBack bindLoading(ILoading iLoading) {
        // Returning this lets the binding be chained where the callback is created.
        this.iLoading = iLoading;
        return this;
    }

    public ILoading getLoading() {
        return iLoading;
    }

    /**
     * An explicitly bound ILoading is used first; otherwise the Activity is used only if it
     * implements ILoadingConfig with openLoading() true and also implements ILoading, and it is
     * then cached in iLoading. Nothing happens when the Activity is missing, finishing or
     * destroyed.
     */
    public void showLoading() {
        if (checkLoadingReady()) {
            ILoading loading = null;
            if (iLoading != null) {
                loading = iLoading;
            } else {
                if (mActivity instanceof ILoadingConfig && ((ILoadingConfig) mActivity).openLoading()) {
                    if (mActivity instanceof ILoading) {
                        loading = (ILoading) mActivity;
                        iLoading = loading;
                    }
                }
            }
            if (loading != null) {
                loading.showLoading();
            }
        }
    }

    /**
     * Resolves the loading view the same way as showLoading, then shows its empty state.
     */
    public void showEmpty() {
        if (checkLoadingReady()) {
            ILoading loading = null;
            if (iLoading != null) {
                loading = iLoading;
            } else {
                if (mActivity instanceof ILoadingConfig && ((ILoadingConfig) mActivity).openLoading()) {
                    if (mActivity instanceof ILoading) {
                        loading = (ILoading) mActivity;
                        iLoading = loading;
                    }
                }
            }
            if (loading != null) {
                loading.showEmpty();
            }
        }
    }

    /**
     * True only for a non-null Activity that is neither finishing nor destroyed;
     * Activity.isDestroyed requires API level 17 or later.
     */
    public boolean checkLoadingReady() {
        return mActivity != null && !(mActivity.isFinishing() || mActivity.isDestroyed());
    }

    /**
     * Same resolution as showLoading; decodeResponse calls this only on the success path, just
     * before onPmSuccess.
     */
    public void hideLoading() {
        if (checkLoadingReady()) {
            ILoading loading = null;
            if (iLoading != null) {
                loading = iLoading;
            } else {
                if (mActivity instanceof ILoadingConfig && ((ILoadingConfig) mActivity).openLoading()) {
                    if (mActivity instanceof ILoading) {
                        loading = (ILoading) mActivity;
                        iLoading = loading;
                    }
                }
            }
            if (loading != null) {
                loading.hideLoading();
            }
        }
    }

    /**
     * retCode is -1 when called from the default onPmFailure and the entity status when called
     * from the default onPmError.
     */
    public void showError(String errorMsg, int retCode) {
        if (checkLoadingReady()) {
            ILoading loading = null;
            if (iLoading != null) {
                loading = iLoading;
            } else {
                if (mActivity instanceof ILoadingConfig && ((ILoadingConfig) mActivity).openLoading()) {
                    if (mActivity instanceof ILoading) {
                        loading = (ILoading) mActivity;
                        iLoading = loading;
                    }
                }
            }
            if (loading != null) {
                loading.showError(errorMsg, retCode);
            }
        }
    }

    /**
     * 请求失败时的回调，默认显示错误
     *
     * @param error
     * @param msg
     */
    public void onPmFailure(Throwable error, String msg) {
        // A subclass that overrides this without calling super gets no error view from the loading
        // view.
        showError(msg, -1);
    }

    /**
     * 业务返回错误时的回调，默认显示错误
     *
     * @param responseEntity
     */
    public void onPmError(final ResponseEntity responseEntity) {
        // Called from decodeResponse both when the parsed status is false and when onPmSuccess
        // throws; in the second case the entity is a new one with status false and the data-failed
        // text.
        showError(responseEntity.getErrorMsg(), responseEntity.getmStatus());
    }

    /**
     * 对请求失败进行处理
     *
     * @param call
     * @param e
     */
    @Override
    @Deprecated
    public void onFailure(Call call, final IOException e) {
        // The URL is recorded and the call removed from the Activity's tracking before the cancel
        // check, so a cancelled call is still untracked but produces no log, error UI or hook.
        url = call.request().url().toString();
        removeDoneHttpCall(call);
        if (call.isCanceled()) {
            return;
        }
        logger.d("request fail requestUrl=" + url + " ,responseCode=" + responseCode);
        // An empty message makes failureError pass the standard network error text to onPmFailure.
        failureError(e, "");
    }

    /**
     * 移除已完成的http请求
     *
     * @param call
     */
    private void removeDoneHttpCall(Call call) {
        // Removal uses a new HttpCall wrapping the same Call; any exception is printed and
        // swallowed so the bookkeeping cannot stop the callback.
        try {
            if (mActivity instanceof HttpLifecycleImpl) {
                if (call != null) {
                    HttpCall httpCall = new HttpCall(call);
                    ((HttpLifecycleImpl) mActivity).removeHttpRequest(httpCall);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 针对String失败时的处理方法
     *
     * @param url
     * @param exception
     * @param strMsg
     */
    public void onFailure(String url, final Exception exception, String strMsg) {
        // Unlike the Call overload there is no cancel check and no tracking removal; a non-empty
        // strMsg replaces the standard text passed to onPmFailure.
        this.url = url;
        logger.d("request fail requestUrl=" + this.url + " ,responseCode=" + responseCode);
        failureError(exception, strMsg);
    }

    /**
     * 测试，线上不执行
     */
    private void failurePush() {
        // Runs only in debug builds when the shared preference httpFailurePush holds "true" and
        // the status is above 400, e.g. 404 or 500. Transport failures leave responseCode at 0, so
        // they are never pushed.
        if (AppConfig.DEBUG) {
            String isPush = ShareDataManager.getInstance().getString("httpFailurePush", "false", 2);
            if (Boolean.valueOf(isPush) && responseCode > 400) {
                String time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ").format(new Date());
                String text = "";
                if (mActivity != null) {
                    // If building the text throws, for example while reading package info, the
                    // exception is ignored and an empty text is still sent.
                    try {
                        text = "时间: " + time
                                + "\n系统: Android " + Build.VERSION.RELEASE
                                + "\n版本: " + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode
                                + "\n包ID: " + mActivity.getApplicationInfo().packageName
                                + "\n调用类: " + mActivity.getLocalClassName()
                                + "\n用户ID: " + UserBll.getInstance().getMyUserInfoEntity().getStuId()
                                + "\nresponseCode: " + responseCode
                                + "\n接口: " + url
                                + "\n请求日志: " + responseBody + "\n";
                    } catch (Exception e) {
                    }
                } else {
                    // Without an Activity, the version, package and calling class come from fixed
                    // text.
                    text = "时间: " + time
                            + "\n系统: Android " + Build.VERSION.RELEASE
                            + "\n版本: 未知"
                            + "\n包ID: com.ixveza.zaixian.debug"
                            + "\n调用类: Unknow"
                            + "\n用户ID: " + UserBll.getInstance().getMyUserInfoEntity().getStuId()
                            + "\nresponseCode: " + responseCode
                            + "\n接口: " + url
                            + "\n请求日志: " + responseBody + "\n";
                }
                new ZhiYinLouPush().sendMessages(text, 1);
            }
        }
    }

    private void failureError(final Exception exception, final String strMsg) {
        failurePush();
        // Everything below is posted to the main looper, since onFailure arrives on an OkHttp
        // thread while toasts, loading views and subclass hooks are handled here.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unknown-host failures go only to UnknownHostReport and bump their own counter;
                // every other exception is logged with a code chosen by type and is also sent to
                // HttpFailReport.
                if (exception instanceof UnknownHostException) {
                    UnknownHostReport.getInstance().unknownHost(startTime, url);
                    EvriRexNetError.upLoadLog(url, -2, Log.getStackTraceString(exception));
                    EvriRexNetError.UnknownHostException_COUNT++;
                } else {
                    if (exception instanceof SocketTimeoutException) {
                        EvriRexNetError.upLoadLog(url, -3, Log.getStackTraceString(exception));
                        EvriRexNetError.TimeOut_COUNT++;
                    } else if (exception instanceof SSLHandshakeException) {
                        EvriRexNetError.upLoadLog(url, -4, Log.getStackTraceString(exception));
                    } else if (!NetworkUtil.isNetworkAvailable(EvriRexRunningEnvironment.sAppContext)) {
                        EvriRexNetError.upLoadLog(url, -1, Log.getStackTraceString(exception));
                    } else {
                        EvriRexNetError.upLoadLog(url, 0, Log.getStackTraceString(exception));
                    }

                    HttpFailReport.getInstance().onFailure(url, startTime, exception);
                }
                // For example a 502 status gives the suffix "(502)" after the error text, while a
                // transport failure with responseCode 0 gets no suffix.
                String errorCodeMsg = "";
                if (responseCode > 0) {
                    errorCodeMsg = "(" + responseCode + ")";
                }
                // Reset so that a later failure on this instance does not show a stale status.
                responseCode = 0;
                // If both entities are set, both get the error style; the general toast appears
                // only when neither is set, and the DataLoadEntity toast only when its loading is
                // locked.
                if (mDataLoadEntity != null) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mDataLoadEntity.webDataError
                            (ContextManager.getContext().getResources().getString(R.string.net_request_error) + errorCodeMsg)));
                    if (mDataLoadEntity.isLockLoading() && isShowTip) {
                        XesToastUtils.showToast(ContextManager.getContext(), ContextManager.getContext().getResources().getString(R
                                .string.net_request_error) + errorCodeMsg);
                    }
                }
                if (mPageDataLoadEntity != null) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError(ContextManager
                            .getContext().getResources().getString(R.string.net_request_error) + errorCodeMsg));
                }
                if (mDataLoadEntity == null && mPageDataLoadEntity == null && isShowTip) {
                    XesToastUtils.showToast(ContextManager.getContext(), ContextManager.getContext().getResources().getString(R
                            .string.net_request_error) + errorCodeMsg);
                }
                // onPmFailure runs last, after the entity styles and toasts, and receives strMsg
                // only when it is non-empty.
                if (TextUtils.isEmpty(strMsg)) {
                    onPmFailure(exception, ContextManager.getContext().getResources().getString(R.string.net_request_error) +
                            errorCodeMsg);
                } else {
                    onPmFailure(exception, strMsg);
                }
            }
        });
    }


    /**
     * Raw JSON request body; when non-null addRequest logs it as rq_param_json.
     */
    String json;
    /**
     * Holds Response.toString() of the last failed response, which gives the protocol, status and
     * URL rather than the body text; only the debug push reads it.
     */
    private String responseBody = "";

    /**
     * 请求完成后的操作
     *
     * @param call
     * @param response
     * @throws IOException
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        url = call.request().url().toString();
        removeDoneHttpCall(call);
        // Statuses 200 through 300 inclusive continue to parsing; anything else, e.g. 404, takes
        // the failure path.
        if (response == null || response.code() < 200 || response.code() > 300) {
            responseCode = response.code();
            responseBody = response.toString();
            // onFailure reports the failure, or drops it silently if the call was cancelled; the
            // body read and analytics below run in either case because its return only leaves
            // onFailure.
            onFailure(call, new IOException("请求状态码错误" + response.code()));
            String error = "";
            try {
                // Only the first 100 characters of the error body go into the analytics event, so
                // a 250-character error page is cut to 100.
                error = "" + response.body().string();
                logger.d("failureError:error=" + error);
                if (error.length() > 100) {
                    error = error.substring(0, 100);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            Map<String, String> envetkeys = new HashMap<>();
            envetkeys.put("logtype", "responseCode");
            envetkeys.put("url", url + "");
            envetkeys.put("responsecode", response.code() + "");
            envetkeys.put("error", error + "");
            envetkeys.put("userip", IpAddressUtil.USER_IP + "");
            envetkeys.put("operator", IpAddressUtil.USER_OPERATE + "");
            UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS, envetkeys);
            UmsAgentManager.systemLog(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS, envetkeys);
            return;
        }
        // ResponseBody.string() is blocking and can be read only once, so the body is consumed
        // here on the OkHttp thread and only the resulting String is passed to the main thread.
        final String responseText = response.body().string();
        if (AppConfig.DEBUG) {
            logger.d(" [ requestUrl=" + url + " ,response= " + responseText + " ]");
        }
        // 从cookie中取日志ID、sessionId和xesId
        List<String> headerList = response.headers("set-cookie");
        if (headerList != null && headerList.size() > 0) {
            for (String cookie : headerList) {
                if (!TextUtils.isEmpty(cookie)) {
                    // Each Set-Cookie header is split on ';' and each part is matched by prefix,
                    // taking everything after the first '=', so "X-Request-Id=abc" yields "abc". A
                    // part without '=' yields the whole part, because indexOf returns -1 and
                    // substring starts at 0.
                    String[] cookieArry = cookie.split(";");
                    for (String cookieItem : cookieArry) {
                        if (cookieItem.startsWith("X-Request-Id")) {
                            String logId = cookieItem.substring(cookieItem.indexOf("=") + 1);
                            if (!TextUtils.isEmpty(logId)) {
                                ShareDataManager.getInstance().put(AppConfig.SP_HTTP_PRE_LOG_ID, logId, 2);
                            }
                        } else if (cookieItem.startsWith("SESSIONID")) {
                            String sessionId = cookieItem.substring(cookieItem.indexOf("=") + 1);
                            if (!TextUtils.isEmpty(sessionId)) {
                                AppBll.getInstance().saveLiveSessionId(sessionId);
                            }
                        } else if (cookieItem.startsWith("xesId")) {
                            String xesIdTemp = cookieItem.substring(cookieItem.indexOf("=") + 1);
                            if (!TextUtils.isEmpty(xesIdTemp)) {
                                this.xesId = xesIdTemp;
                                AppBll.getInstance().saveXesId(xesId);
                            }
                        }
                    }
                }
            }
        }
        // decodeResponse runs on the main thread so that subclasses can touch views in
        // onPmSuccess; toString adds the URL so that the posted task can be identified in logs or
        // traces.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                decodeResponse(url, responseText);
            }

            @Override
            public String toString() {
                return super.toString() + ",url=" + url;
            }
        });
    }

    /**
     * 对网络接口的字符串进行解析，这个类只针对比较统一的进行解析
     *
     * @param url
     * @param result
     */
    protected void decodeResponse(final String url, final String result) {
        // A null result only logs code 1 and calls no hook, so neither onPmSuccess nor onPmError
        // runs and the loading view is left as it is.
        if (result != null) {
            // baseParser decides the outcome; a false status covers both unparsable JSON
            // (isJsonError) and a business error in a well-formed reply.
            final ResponseEntity responseEntity = HttpResponseParser.baseParser(url, result);
            if (!responseEntity.isStatus()) {
                // The error path mirrors failureError: the data-log ID is cached, onPmError runs,
                // then the entity styles and toasts are applied with the server's error message.
                cacheDataLogResult();
                onPmError(responseEntity);
                if (mDataLoadEntity != null) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mDataLoadEntity.webDataError(responseEntity
                            .getErrorMsg())));
                    if (mDataLoadEntity.isLockLoading() && isShowTip) {
                        XesToastUtils.showToast(ContextManager.getContext(), responseEntity.getErrorMsg());
                    }
                }
                if (mPageDataLoadEntity != null) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError(responseEntity
                            .getErrorMsg()));
                }
                if (mDataLoadEntity == null && mPageDataLoadEntity == null && isShowTip) {
                    XesToastUtils.showToast(ContextManager.getContext(), responseEntity.getErrorMsg());
                }
                if (responseEntity.isJsonError()) {//这个是真正的json解析的错误
                    // Both branches log the full response text and, through addRequest, the
                    // request parameters and timing; only the logtype value differs.
                    Map<String, String> envetkeys = new HashMap<>();
                    envetkeys.put("logtype", "jsonerror");
                    envetkeys.put("url", url + "");
                    envetkeys.put("result", TextUtils.isEmpty(result) ? "" : result);
                    addRequest(envetkeys);
                    UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1,
                            envetkeys);
                    UmsAgentManager.systemLog(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1, envetkeys);
                } else {//业务逻辑判定的错误
                    Map<String, String> envetkeys = new HashMap<>();
                    envetkeys.put("logtype", "businesserror");
                    envetkeys.put("url", url + "");
                    envetkeys.put("result", TextUtils.isEmpty(result) ? "" : result);
                    addRequest(envetkeys);
                    UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1,
                            envetkeys);
                    UmsAgentManager.systemLog(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1, envetkeys);
                }
            } else {
                // The outer try catches exceptions thrown from onPmSuccess; the inner try keeps a
                // failing analytics call from being treated as a subclass error.
                try {
                    try {
                        Map<String, String> envetkeys = new HashMap<>();
                        envetkeys.put("logtype", "pmSuccess");
                        envetkeys.put("url", url + "");
                        String contentjson = TextUtils.isEmpty(result) ? "" : result;
                        addRequest(envetkeys);
                        Map<String, String> contentkeys = new HashMap<>();
                        contentkeys.put("result", contentjson);
                        UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1,
                                envetkeys, contentkeys);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                    // hideLoading runs before onPmSuccess, so a showEmpty or showError issued
                    // inside onPmSuccess is not hidden afterwards.
                    hideLoading();
                    onPmSuccess(responseEntity);
                }
                //捕获onPmSuccess，用来处理未知错误
                catch (Exception e) {
                    // A throwing onPmSuccess is turned into a business error: the DataLoadEntity
                    // gets an error event and onPmError receives a new entity with status false
                    // and the data-failed text, while the PageDataLoadEntity is not updated on
                    // this path.
                    ResponseEntity errorEntity = new ResponseEntity();
                    e.printStackTrace();
                    Map<String, String> eventKeys = new HashMap<>();
                    eventKeys.put("url", url + "");
                    eventKeys.put("exceptionMsg", e.getMessage());
                    UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR,
                            eventKeys);
                    UmsAgentManager.systemLog(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR,
                            eventKeys);
                    errorEntity.setStatus(false);
                    errorEntity.setErrorMsg(ContextManager.getContext().getString(R.string.net_request_data_failed));
                    if (mDataLoadEntity != null) {
                        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mDataLoadEntity.webDataError
                                (errorEntity.getErrorMsg())));
                        if (mDataLoadEntity.isLockLoading() && isShowTip) {
                            XesToastUtils.showToast(ContextManager.getContext(), errorEntity.getErrorMsg());
                        }
                    }
                    onPmError(errorEntity);
                    MobAgent.httpResponseParserError("HttpCallBack", url, e.getMessage());
                    // In debug builds a RuntimeException is rethrown wrapped so it surfaces on the
                    // main thread; checked exceptions, and every exception in release builds, end
                    // in a plain return.
                    if (AppConfig.DEBUG) {
                        if (e instanceof RuntimeException) {
                            throw (new RuntimeException(e));
                        }
                    }
                    return;
                }
                // This runs only after onPmSuccess returned normally, so the success style and
                // statistics are not posted after an error.
                cacheDataLogResult();
                // Only a DataLoadEntity whose loading type equals 2 receives a success event;
                // entities with other types get no event on success.
                if (mDataLoadEntity != null && mDataLoadEntity.getLoadingType() == 2) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mDataLoadEntity.webDataSuccess()));
                }
                if (mPageDataLoadEntity != null) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
                }
                MobAgent.httpRequestStatistical(1, url, null);
            }
        } else {
            EvriRexNetError.upLoadLog(url, 1, "");
        }
    }

    /**
     * Adds request details to an analytics map in place: rq_param and rq_hr_param are fastjson
     * strings of the parameter maps, so an empty map is logged as {}. request_time is elapsed
     * milliseconds since onStart, e.g. a start of 1000 and a current time of 1350 give 350.
     */
    protected void addRequest(Map<String, String> map) {
        if (bodyParams != null) {
            map.put("rq_param", JSON.toJSONString(bodyParams));
        }
        if (json != null) {
            map.put("rq_param_json", json);
        }
        if (headerParams != null) {
            map.put("rq_hr_param", JSON.toJSONString(headerParams));
        }
        map.put("request_startTime", startTime + "");
        map.put("request_time", System.currentTimeMillis() - startTime + "");

    }

    /**
     * 解析成功后的回调
     *
     * @param responseEntity
     */
    public abstract void onPmSuccess(ResponseEntity responseEntity) throws Exception;

    /**
     * Body and header parameters that addRequest adds to the analytics logs; they start empty and
     * are not filled in this class.
     */
    Map<String, String> bodyParams = new HashMap<>();
    Map<String, String> headerParams = new HashMap<>();

    public DataLoadEntity getmDataLoadEntity() {
        return mDataLoadEntity;
    }

    public PageDataLoadEntity getPageDataLoadEntity() {
        return mPageDataLoadEntity;
    }


    /**
     * 设置发起请求的Activity
     *
     * @param context
     */
    public void setActivity(Context context) {
        // Non-Activity contexts such as the application context are ignored, leaving any Activity
        // set earlier in place.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    /**
     * 缓存接口的dataLogResult
     */
    protected void cacheDataLogResult() {
        // Records the data-log ID for this URL under the Activity's simple class name;
        // decodeResponse calls this for business errors and successes, while the transport failure
        // path does not.
        if (mActivity != null) {
            String className = mActivity.getClass().getSimpleName();
            String urls = this.url;
            UmsConstants.addInterfaceResult(className, urls, UmsConstants.getDataLogIDbyInterface(urls));
        }
    }
}
