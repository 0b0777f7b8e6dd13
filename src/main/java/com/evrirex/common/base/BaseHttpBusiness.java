/*
 * Sends HTTP requests through the BaseHttp base class after stamping them with shared app, device,
 * user and tracking parameters, optionally inside a retry loop. Form-style posts, gets and uploads
 * go through setDefaultParameter, which puts page tracking ids and user fields in the body, puts
 * trace data in headers, and then merges the static bodyParams map built once at class load. JSON
 * posts go through setPublicParameter, which puts all of it in headers. Both stamping methods
 * finish in userAgentFilter, which escapes header characters outside printable ASCII. Each
 * business call hands the base a refresher that re-runs the same stamping method. When
 * RetryerParams are supplied, a call generator stamps a fresh private copy of the parameters for
 * every attempt after the first, and a cached detector reads the response status.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.UserSettingsManager;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.common.http.BaseHttpBodyParam;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ProgressCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.Retryer;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.RetryerRequest;
import com.evrirex.common.http.retry.RetryerRequestBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @description: 封装基础请求，统一添加公共参数，支持重试机制
 */
public class BaseHttpBusiness extends BaseHttp {
    /**
     * When it holds a non-empty value, it is prefixed to every traceId header written by either
     * stamping method. Null and "" both leave traceId as the bare data log id. It is static, so
     * one value is shared by all instances.
     */
    public static String DEBUG_ENV_ID;
    private static final Logger logger = LoggerFactory.getLogger("xesnet");

    /**
     * Built on first use by getResponseDetector and then reused for every retried request this
     * instance sends.
     */
    private RetryerRequest.ResponseDataDetector mResponseDataDetector;

    /**
     * 公共Appk参数
     */
    private static HashMap<String, String> bodyParams = new HashMap<>();

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BaseHttpBusiness(Context context) {
        super(context);
    }

    static {
        // Runs once, when the class is first loaded, so ContextManager must already hold a context
        // at that point. The values collected here are fixed for the life of the process and are
        // merged into every body that setDefaultParameter stamps. The channel comes from
        // AppBll.getStaticAppChannel, while the JSON headers read
        // AppBll.getInstance().getAppChannel() again on each request.
        Context context = ContextManager.getContext();
        long time = System.currentTimeMillis();
        bodyParams.put("device", "8");
        bodyParams.put("appVersionNumber", AppUtils.getAppVersionCode(context) + "");
        bodyParams.put("appVersion", AppUtils.getAppVersionName(context));
        bodyParams.put("systemVersion", DeviceInfo.getOsVersion());
        bodyParams.put("systemName", "android");
        bodyParams.put("deviceModel", DeviceInfo.getDeviceProduct());
        bodyParams.put("appChannel", AppBll.getStaticAppChannel());
        bodyParams.put("X-Businessline-Id", SDKInfo.businessLineId);
        // Logs how many milliseconds it took to collect these values.
        logger.i("getDefault=" + (System.currentTimeMillis() - time));

    }

    /**
     * @param url        请求接口的Url
     * @param bodyParams
     * @param back
     * @description 暂时拦截content-type: application/json;的请求，其他使用老的post
     */
    public void sendJsonPost(String url, BaseHttpBodyParam bodyParams, HttpCallBack back) {
        // Runs before serialization so that the logid, requesttime, datalogid and pageid fields
        // set on the body object appear in the JSON. The header stamping below works on the
        // separate HttpRequestParams object.
        setPublicBodyParameter(bodyParams, url);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(bodyParams));
        setPublicParameter(httpRequestParams, url);
        // A non-null callback receives mContext before anything is sent. A null callback is
        // allowed and simply skipped.
        if (back != null) {
            back.setActivity(mContext);
        }
        if (httpRequestParams.getBodyParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestbodyaParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        if (httpRequestParams.getHeaderParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestHeaderParmas=" + httpRequestParams.getHeaderParams().toString() + " ]");
        // The refresher handed to the base re-applies setPublicParameter, not setDefaultParameter,
        // to whatever params it receives, so JSON requests keep the header-only layout.
        baseJsonSendPost(url, httpRequestParams, back, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams params) {
                setPublicParameter(params, url);
            }
        });
    }

    /**
     * @param url        请求接口的Url
     * @param httpobject
     * @param back
     * @description 暂时拦截content-type: application/json;的请求，其他使用老的post
     */
    public void sendJsonPost(String url, Object httpobject, HttpCallBack back) {
        // Unlike the BaseHttpBodyParam overload, the object is serialized as it is. Tracking
        // values are written only into headers, never into the JSON body.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(httpobject));
        setPublicParameter(httpRequestParams, url);
        if (back != null) {
            back.setActivity(mContext);
        }
        if (httpRequestParams.getBodyParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestbodyaParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        if (httpRequestParams.getHeaderParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestHeaderParmas=" + httpRequestParams.getHeaderParams().toString() + " ]");
        baseJsonSendPost(url, httpRequestParams, back, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams params) {
                setPublicParameter(params, url);
            }
        });
    }

    /**
     * @param url        请求接口的Url
     * @param params
     * @param back
     * @description 暂时拦截content-type: application/json;的请求，其他使用老的post
     */
    public void sendJsonPost(String url, HttpRequestParams params, HttpCallBack back) {
        // params must not be null here, because getBodyParams is called on it below, even though
        // setPublicParameter itself returns quietly on null.
        setPublicParameter(params, url);
        if (back != null) {
            back.setActivity(mContext);
        }
        if (params.getBodyParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestbodyaParmas=" + params.getBodyParams().toString() + " ]");
        if (params.getHeaderParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestHeaderParmas=" + params.getHeaderParams().toString() + " ]");
        baseJsonSendPost(url, params, back, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams params) {
                setPublicParameter(params, url);
            }
        });
    }

    /**
     * @param url      请求接口的Url
     * @param params   请求参数集合
     * @param back     返回对对象
     * @description 如果Http请求没有异常，会通过HttpCallBack对象，返回请求的相应结果。
     */
    public void sendPost(final String url, final HttpRequestParams params, final HttpCallBack back) {
        // time measures only the default-parameter stamping; the result is logged together with
        // the current thread name.
        long time = System.currentTimeMillis();
        // Form-style post: tracking ids and user fields go into the body and the static bodyParams
        // are merged in, whereas sendJsonPost puts the equivalent data in headers.
        setDefaultParameter(params, url);
        if (back != null) {
            back.setActivity(mContext);
        }
        logger.d("defalut param time======:" + (System.currentTimeMillis() - time) + "   Thread:" + Thread.currentThread().getName());
        // Assumes params and its body map are non-null. A null params throws here even though
        // setDefaultParameter tolerates it.
        logger.d("[ requestUrl=" + url + "," + "requestParmas=" + params.getBodyParams().toString() + " ]");
        // The refresher re-applies setDefaultParameter to the params the base passes back.
        baseSendPost(url, params, back, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams params) {
                setDefaultParameter(params, url);
            }
        });
    }

    /**
     * @param url      请求接口的Url
     * @param callback 不进行业务处理了
     * @description 如果Http请求没有异常，会通过Callback对象，返回请求的相应结果。
     */
    public void sendPostNoBusiness(final String url, final HttpRequestParams params, final Callback callback) {
        // Nothing is stamped here and the callback never receives a context; params must still be
        // non-null for this log line.
        logger.d("[ requestUrl=" + url + "," + "requestParmas=" + params.getBodyParams().toString() + " ]");
        baseSendPostNoBusiness(url, params, callback);
    }

    /**
     * @param url      请求接口的Url
     * @param params   请求参数集合
     * @param back     Http框架回调接口
     * @description 发送Get请求，通过HttpCallBack回调接口返回响应结果。
     */
    public void sendGet(String url, HttpRequestParams params, HttpCallBack back) {
        // Stamped exactly as in sendPost, but the base get call is given no refresher.
        setDefaultParameter(params, url);
        if (back != null) {
            back.setActivity(mContext);
        }
        baseSendGet(url, params, back);
    }

    /**
     * @param url      请求接口的Url
     * @param params   请求参数集合
     * @param callback OkHttp框架回调接口(子线程)
     * @description 发送Get请求，通过Callback回调接口返回响应结果。
     */
    public void sendGetNoBusiness(String url, HttpRequestParams params, okhttp3.Callback callback) {
        setDefaultParameter(params, url);
        // The false flag is the only difference from sendGetNoBusinessCallSync, which passes true.
        baseSendGetNoBusiness(url, params, false, callback);
    }

    /**
     * @param url      请求接口的Url
     * @param params   请求参数集合
     * @param callback OkHttp框架回调接口(主线程)
     * @description 发送Get请求，通过Callback回调接口返回响应结果。
     */
    public void sendGetNoBusinessCallSync(String url, HttpRequestParams params, okhttp3.Callback callback) {
        setDefaultParameter(params, url);
        baseSendGetNoBusiness(url, params, true, callback);
    }

    /**
     * @param url      请求接口的Url
     * @param params   请求参数集合
     * @param callback 未使用
     * @description 同步发送Get请求，直接返回响应结果。
     */
    public Response sendGetNoBusinessSync(String url, HttpRequestParams params, okhttp3.Callback callback) {
        setDefaultParameter(params, url);
        // The base's Response is returned directly to the caller instead of being delivered
        // through a callback.
        return baseSendGetNoBusinessSync(url, params);
    }

    /**
     * @param url              请求接口的Url
     * @param params           请求参数集合
     * @param back             Http框架回调接口
     * @param progressCallBack 上传进度回调接口
     * @description 上传文件方法，通过回调接口返回上传结果。
     */
    public void upload(String url, HttpRequestParams params, HttpCallBack back, final ProgressCallBack progressCallBack) {
        // Uploads are stamped with setDefaultParameter as well, and the progress callback is
        // passed straight to the base.
        setDefaultParameter(params, url);
        if (back != null) {
            back.setActivity(mContext);
        }
        baseUpload(url, params, back, progressCallBack);
    }

    /**
     * 为json请求体添加日志监控相关参数
     *
     * @param bodyParam
     * @param url
     */
    private void setPublicBodyParameter(BaseHttpBodyParam bodyParam, String url) {
        // Tracking fields are written only when the url is non-empty and mContext is an Activity;
        // in every other case the body object is left unchanged.
        if (!TextUtils.isEmpty(url)) {
            String dataLogID = UmsConstants.initDataLogID(url);
            // The page key is the Activity's simple class name. For example, an Activity class
            // named MainActivity yields pageid "MainActivity".
            if (mContext instanceof Activity) {
                String clzName = mContext.getClass().getSimpleName();
                //拿出最新记录的消息中的logid ，本次接口的logid为subLogID
                UmsConstants.LogIdData lastLogIdData = UmsConstants.getLogIdByPageName(clzName);
                //记录本次请求
                UmsConstants.addInterfaceResult(clzName, url, dataLogID);
                // logid and requesttime are copied only when a non-empty earlier log id is
                // recorded for this page. datalogid and pageid are set whenever the Activity
                // branch runs.
                if (lastLogIdData != null && !TextUtils.isEmpty(lastLogIdData.getCurLogID())) {
                    bodyParam.logid = lastLogIdData.getCurLogID();
                    bodyParam.requesttime = System.currentTimeMillis() + "";
                }
                //本次接口请求有个datlogid ，先表明这是本次的。
                bodyParam.datalogid = dataLogID;
                bodyParam.pageid = clzName;
            }
        }
    }

    /**
     * 进行公共请求参数的添加
     * 在此处添加，可把整个请求过程全部监控到
     *
     * @param params
     */
    private void setPublicParameter(HttpRequestParams params, String url) {
        if (params != null) {
            // Params marked as closed get nothing added at all. Because this returns before
            // userAgentFilter, their headers are not escaped either.
            if (params.isCloseDefaultParams()) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                // A new data log id is derived from the url on each call. It feeds the datalogid
                // header and the traceId.
                String dataLogID = UmsConstants.initDataLogID(url);
                // The page's latest log id is read before this request is recorded under the same
                // page name with its new data log id.
                if (mContext instanceof Activity) {
                    String clzName = mContext.getClass().getSimpleName();
                    //拿出最新记录的消息中的logid ，本次接口的logid为subLogID
                    UmsConstants.LogIdData lastLogIdData = UmsConstants.getLogIdByPageName(clzName);
                    //记录本次请求
                    UmsConstants.addInterfaceResult(clzName, url, dataLogID);
                    if (lastLogIdData != null && !TextUtils.isEmpty(lastLogIdData.getCurLogID())) {
                        params.addHeaderParam("logid", lastLogIdData.getCurLogID());
                        params.addHeaderParam("requesttime", System.currentTimeMillis() + "");
                    }
                    //本次接口请求有个datlogid ，先表明这是本次的。
                    params.addHeaderParam("datalogid", dataLogID);
                    params.addHeaderParam("pageid", clzName);
                }
                // traceId is added only when a data log id was produced. For example, DEBUG_ENV_ID
                // "dev" with data log id "x1" gives traceId "devx1". rpcId below is always the
                // fixed string "1".
                if (!TextUtils.isEmpty(dataLogID)) {
                    // 设置了DEBUG_ENV_ID时，traceId要加上DEBUG_ENV_ID前缀
                    if (TextUtils.equals(DEBUG_ENV_ID, "") || TextUtils.isEmpty(DEBUG_ENV_ID)) {
                        params.addHeaderParam("traceId", dataLogID);
                    } else {
                        params.addHeaderParam("traceId", DEBUG_ENV_ID + dataLogID);
                    }
                }
                //rpcid，一般从1开始
                params.addHeaderParam("rpcId", 1 + "");
            }
            // These app and device headers are added for any params that are not closed, even when
            // the url is empty. They read live values on each call rather than the static
            // bodyParams snapshot.
            params.addHeaderParam("appVersionNumber", AppUtils.getAppVersionCode(mContext) + "");
            params.addHeaderParam("appVersion", AppUtils.getAppVersionName(mContext));
            params.addHeaderParam("systemVersion", DeviceInfo.getOsVersion());
            params.addHeaderParam("systemName", "android");
            params.addHeaderParam("deviceModel", DeviceInfo.getDeviceProduct());
            params.addHeaderParam("subAppVerCode", AppConfig.APP_SUB_VERSION_CODE);
            // identifierForClient carries the app UUID, the same value setDefaultParameter sends
            // in the body as device_token and identifierForClient.
            params.addHeaderParam("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());
            params.addHeaderParam("appChannel", AppBll.getInstance().getAppChannel());
            params.addHeaderParam("X-Businessline-Id", SDKInfo.businessLineId);
            logger.i("" + params.getHeaderParams().toString());
        }
        // Also reached when params is null, in which case userAgentFilter returns immediately.
        userAgentFilter(params);
    }

    /**
     * 进行请求参数的添加
     *
     * @param params
     */
    private void setDefaultParameter(HttpRequestParams params, String url) {
        // Differs from setPublicParameter in where values land: logid, requesttime, datalogid and
        // pageid go into the body, while traceId and rpcId still go into headers.
        long time = System.currentTimeMillis();
        if (params != null) {
            if (params.isCloseDefaultParams()) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                String dataLogID = UmsConstants.initDataLogID(url);
                if (mContext instanceof Activity) {
                    String clzName = mContext.getClass().getSimpleName();
                    //拿出最新记录的消息中的logid ，本次接口的logid为subLogID
                    UmsConstants.LogIdData lastLogIdData = UmsConstants.getLogIdByPageName(clzName);
                    //记录本次请求
                    UmsConstants.addInterfaceResult(clzName, url, dataLogID);
                    if (lastLogIdData != null && !TextUtils.isEmpty(lastLogIdData.getCurLogID())) {
                        params.addBodyParam("logid", lastLogIdData.getCurLogID());
                        params.addBodyParam("requesttime", System.currentTimeMillis() + "");
                    }
                    //本次接口请求有个datlogid ，先表明这是本次的。
                    params.addBodyParam("datalogid", dataLogID);
                    params.addBodyParam("pageid", clzName);
                }
                if (!TextUtils.isEmpty(dataLogID)) {
                    // 设置了DEBUG_ENV_ID时，traceId要加上DEBUG_ENV_ID前缀
                    if (TextUtils.equals(DEBUG_ENV_ID, "") || TextUtils.isEmpty(DEBUG_ENV_ID)) {
                        params.addHeaderParam("traceId", dataLogID);
                    } else {
                        params.addHeaderParam("traceId", DEBUG_ENV_ID + dataLogID);
                    }
                }
                //rpcid，一般从1开始
                params.addHeaderParam("rpcId", 1 + "");
            }

            // 设置用户地区和当前年级信息
            boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
            // alreadyLogin is read once and used both to choose the province source and to gate
            // enstuId below.
            setRegionAndGrade(alreadyLogin, url, params);
            // device_token is taken from the app UUID, so it matches identifierForClient added
            // below.
            params.addBodyParam("device_token", AppBll.getInstance().getAppInfoEntity().getAppUUID());
            // 如果已经登录那么将用户的enstuId添加到参数里
            if (UserBll.getInstance().getMyUserInfoEntity() != null && alreadyLogin) {
                // enstuId is sent only when the app reports a login and user info is present; if
                // either is missing, the key is left out.
                params.addBodyParam("enstuId", UserBll.getInstance().getMyUserInfoEntity().getEnstuId());
            }
            //当前灰度版本号
            params.addHeaderParam("subAppVerCode", AppConfig.APP_SUB_VERSION_CODE);
            // The gray-release sub-version and business line id go into headers, even though the
            // static map also puts X-Businessline-Id in the body.
            params.addHeaderParam("X-Businessline-Id", SDKInfo.businessLineId);
            //当前设备唯一标示
            params.addBodyParam("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());

            // The TalAccSdk device id is added only once the login SDK reports that it is
            // initialized.
            if (LoginTalAccUtils.loginIsInit()) {
                //新账号 数据传输
                params.addBodyParam("bcc_talaccsdkstoken", TalAccSdk.getInstance().getDeviceId());
            }

            // Merged last, so any body key already set by the caller or the steps above that also
            // exists in bodyParams, such as appVersion, is overwritten by the static value.
            params.getBodyParams().putAll(bodyParams);
            logger.i(params.getBodyParams().toString() + ",DefaultTime=" + (System.currentTimeMillis() - time));
        }
        // Runs for null params too, and there it returns at once.
        userAgentFilter(params);
    }

    /**
     * 设置地区和当前年级信息
     *
     * @param isLogin
     * @param requestUrl
     * @param params
     */
    protected void setRegionAndGrade(boolean isLogin, String requestUrl, HttpRequestParams params) {
        // The elapsed time is logged at the end of the method.
        long time = System.currentTimeMillis();
        //获取省份和地区信息
        String selectProvince = "";
         if (isLogin) {
            // Logged-in users get the province from user settings, keyed by their area code, or by
            // "" when there is no user info. Guests use the locally selected province id.
            String areaCode = UserBll.getInstance().getMyUserInfoEntity() != null ? UserBll.getInstance().getMyUserInfoEntity().getAreaCode() : "";
            String userSettingsProvince = UserSettingsManager.getInstance().getUserSettingsProvince(areaCode);
            selectProvince = userSettingsProvince;
        } else {
            selectProvince = XesProvinceUtils.getSelectProvinceId();
        }
        // An empty id and "0" are both treated as no selection, and the X-Region header is then
        // omitted.
        if (!TextUtils.isEmpty(selectProvince) && !"0".equals(selectProvince)) {
            params.addHeaderParam("X-Region", selectProvince);
        }
        // The grade comes from the local selection whether or not the user is logged in, and the
        // same empty or "0" rule decides whether X-Grade is sent.
        String selectGrade = XesGradeUtils.getSelectGradeId();
        if (!TextUtils.isEmpty(selectGrade) && !"0".equals(selectGrade)) {
            params.addHeaderParam("X-Grade", selectGrade);
        }
        logger.i("setRegionAndGrade:Time3=" + (System.currentTimeMillis() - time));
    }

    /**
     * 解决header字符串中含有非打印字符的问题
     *
     * @param params 考虑如果addHeaderParam时统一处理非打印字符才是更优方案
     */
    private void userAgentFilter(HttpRequestParams params) {
        if (params == null || params.getHeaderParams() == null) {
            return;
        }
        // Every header is processed, including values added by the caller, not just the
        // User-Agent.
        Map<String, String> headerParams = params.getHeaderParams();
        Set<String> keySet = headerParams.keySet();
        if (keySet != null) {
            Iterator<String> iterator = keySet.iterator();
            String key;
            String hValue;

            if (iterator != null) {
                while (iterator.hasNext()) {
                    key = iterator.next();
                    hValue = headerParams.get(key);
                    // Null and empty values are left as they are.
                    if (!TextUtils.isEmpty(hValue)) {
                        StringBuffer sb = new StringBuffer();
                        int length = hValue.length();
                        for (int i = 0; i < length; ++i) {
                            char ch = hValue.charAt(i);
                            // Printable ASCII from 0x20 to 0x7E is kept. Every other character
                            // becomes a six-character escape, so header values end up as plain
                            // ASCII.
                            if (ch > 0x1F && ch < 0x7F) {
                                sb.append(ch);
                            } else {
                                sb.append(String.format("\\u%04x", (int) ch));
                            }
                        }
                        // Only replaces the value for a key that already exists, so the set of
                        // keys being iterated does not gain or lose entries.
                        params.getHeaderParams().put(key, sb.toString());
                    }
                }
            }
        }
    }

    /**
     * 带重试的post接口
     *
     * @param url
     * @param params
     * @param retryParam
     * @param back
     */
    public void sendPost(final String url, final HttpRequestParams params, RetryerParams retryParam, final HttpCallBack back) {
        // Same stamping and logging as the plain sendPost, but routed through the retry-aware
        // baseSendPost. A null retryParam falls back to the plain post.
        long time = System.currentTimeMillis();
        setDefaultParameter(params, url);
        if (back != null) {
            back.setActivity(mContext);
        }
        logger.d("defalut param time======:" + (System.currentTimeMillis() - time) + "   Thread:" + Thread.currentThread().getName());
        logger.d("[ requestUrl=" + url + "," + "requestParmas=" + params.getBodyParams().toString() + " ]");
        baseSendPost(url, params, retryParam, back, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams params) {
                setDefaultParameter(params, url);
            }
        });
    }

    /**
     * 获取结果处理器 暂不添加进配置
     *
     * @return 状态为0或解析失败时返回1，否则返回0
     */
    private RetryerRequest.ResponseDataDetector getResponseDetector() {
        // Built lazily, once per instance, and shared by the form and JSON retry paths.
        if (mResponseDataDetector == null) {
            mResponseDataDetector = new RetryerRequest.ResponseDataDetector() {
                @Override
                public int onResult(String entityStr) {
                    int netCodeStatus;
                    try {
                        //{result:{data:{},status:0,tip:"成功"},stat:1}
                        JSONObject baseObj = new JSONObject(entityStr);
                        // Prefers result.status when a result object is present, and falls back to
                        // the top-level stat otherwise.
                        if (baseObj.has("result")) {
                            JSONObject resultObj = baseObj.getJSONObject("result");
                            // optInt yields 0 when the key is missing or not numeric, so a
                            // response without a status counts as status 0.
                            netCodeStatus = resultObj.optInt("status");
                        } else {
                            netCodeStatus = baseObj.optInt("stat");
                        }
                    } catch (Exception e) {
                        // Unparseable input, such as non-JSON text or a result value that is not
                        // an object, is reported as 1.
                        return 1;
                    }
                    // Examples: {"result":{"status":1}} returns 0, {"stat":0} returns 1, and
                    // {"stat":1} returns 0.
                    if (netCodeStatus == 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        return mResponseDataDetector;
    }

    /**
     * 带重试机制的post数据请求，重试参数为空时走普通post
     *
     * @param url          请求接口的Url
     * @param params       请求参数集合
     * @param pRetryParams 重试参数
     * @param httpCallBack 当前Http框架回调接口
     * @param onRefresh    刷新请求参数接口
     */
    private void baseSendPost(final String url, final HttpRequestParams params, RetryerParams pRetryParams, final HttpCallBack httpCallBack, final OnRefresh onRefresh) {
        // Without retry parameters, the request goes to the base's plain post overload with the
        // same refresher.
        if (pRetryParams == null) {
            baseSendPost(url, params, httpCallBack, onRefresh);
        } else {
            // The first attempt is sent with this read-only snapshot. Later attempts start from
            // createPrivateHttpRequestParams on it, and re-stamping is applied to that result
            // rather than to the snapshot.
            final HttpRequestParams httpRequestParams = params.createReadOnlyHttpRequestParams();
            final Retryer<ResponseEntity> retryer = new Retryer<>(pRetryParams);
            RetryerRequestBuilder requestBuilder = RetryerRequestBuilder.newBuilder();
            requestBuilder.withCallGenerator(new RetryerRequest.CallGenerator() {
                HttpRequestParams tempHttpRequestParams;
                // isFirstCall and tempHttpRequestParams belong to this generator for the lifetime
                // of one retried request. isFirstCall turns false only after the first call has
                // been built.
                boolean isFirstCall = true;

                @Override
                public Call createCall() {
                    tempHttpRequestParams = httpRequestParams;
                    if (!isFirstCall) {
                        // For example, with three attempts, attempt 1 uses the snapshot, while
                        // attempts 2 and 3 each get their own copy carrying a new datalogid header
                        // before setDefaultParameter re-stamps it.
                        tempHttpRequestParams = httpRequestParams.createPrivateHttpRequestParams();
                        // 刷新parameter参数
                        String dataLogID = UmsConstants.initDataLogID(url);
                        tempHttpRequestParams.addHeaderParam("datalogid", dataLogID);
                        setDefaultParameter(tempHttpRequestParams, url);
                    }
                    HttpCallBack mCallback = httpCallBack;
                    // A null callback is replaced by an empty HttpCallBack only to build the
                    // request; enqueue below still receives the original callback.
                    if (mCallback == null) {
                        mCallback = new HttpCallBack(false) {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                            }
                        };
                    }
                    Request request = createBasePostRequest(url, tempHttpRequestParams, mCallback, onRefresh);
                    // The OkHttp client is chosen from the params of this particular attempt.
                    okhttp3.Call call = getOkHttpClient(tempHttpRequestParams).newCall(request);
                    isFirstCall = false;
                    return call;
                }
            }).withRetryParams(pRetryParams).withResponseDataDetector(getResponseDetector());
            // The request is bound to the context's lifecycle only when the context is a
            // LifecycleOwner; other contexts get no lifecycle binding.
            if (mContext instanceof LifecycleOwner) {
                requestBuilder.withLifecycleOwner((LifecycleOwner) mContext);
            }
            RetryerRequest retryerRequest = requestBuilder.build();
            try {
                // An exception thrown while enqueuing is reported to analytics with its stack
                // trace, passed to onFailure with the url and a fixed message, and sent to crash
                // reporting.
                retryer.enqueue(retryerRequest, httpCallBack);
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPost:" + Log.getStackTraceString(e));
                httpCallBack.onFailure(url, e, "请求异常");
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 带重试的json-post的接口
     *
     * @param url        请求接口的Url
     * @param params     请求参数集合
     * @param retryParam 重试参数
     * @param back       当前Http框架回调接口
     */
    public void sendJsonPost(String url, HttpRequestParams params, RetryerParams retryParam, HttpCallBack back) {
        // The retry JSON variant stamps with setPublicParameter and needs a non-null params for
        // the log lines below.
        setPublicParameter(params, url);
        if (back != null) {
            back.setActivity(mContext);
        }
        if (params.getBodyParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestbodyaParmas=" + params.getBodyParams().toString() + " ]");
        if (params.getHeaderParams() != null)
            logger.d("[ requestUrl=" + url + "," + "requestHeaderParmas=" + params.getHeaderParams().toString() + " ]");
        baseJsonSendPost(url, params, retryParam, back, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams params) {
                setPublicParameter(params, url);
            }
        });
    }

    /**
     * 重试机制的json-post数据请求，重试参数为空时走普通json-post
     *
     * @param url          请求接口的Url
     * @param params       请求参数的实体
     * @param pRetryParams 重试参数
     * @param httpCallBack 当前Http框架回调接口
     * @param onRefresh    刷新请求参数接口
     */
    private void baseJsonSendPost(final String url, final HttpRequestParams params, RetryerParams pRetryParams, final HttpCallBack httpCallBack, final OnRefresh onRefresh) {
        // Without retry parameters, the request goes to the base's plain JSON post overload.
        if (pRetryParams == null) {
            baseJsonSendPost(url, params, httpCallBack, onRefresh);
        } else {
            // As in baseSendPost, the first attempt uses this read-only snapshot and later
            // attempts work on private copies made from it.
            final HttpRequestParams httpRequestParams = params.createReadOnlyHttpRequestParams();
            final Retryer<ResponseEntity> retryer = new Retryer<>(pRetryParams);
            RetryerRequestBuilder requestBuilder = RetryerRequestBuilder.newBuilder();
            requestBuilder.withCallGenerator(new RetryerRequest.CallGenerator() {
                HttpRequestParams tempHttpRequestParams;
                boolean isFirstCall = true;

                @Override
                public okhttp3.Call createCall() {
                    tempHttpRequestParams = httpRequestParams;
                    // A retried JSON post refreshes its copy through setPublicParameter, the same
                    // public headers as its first attempt.
                    if (!isFirstCall) {
                        // Each retry gets a new datalogid header before the public headers are
                        // applied again.
                        tempHttpRequestParams = httpRequestParams.createPrivateHttpRequestParams();
                        // 刷新parameter参数
                        String dataLogID = UmsConstants.initDataLogID(url);
                        tempHttpRequestParams.addHeaderParam("datalogid", dataLogID);
                        setPublicParameter(tempHttpRequestParams, url);
                    }
                    // Unlike the form path, the callback is passed as given, with no placeholder
                    // substituted when it is null.
                    Request request = createBaseJsonSendPostRequest(url, tempHttpRequestParams, httpCallBack, onRefresh);
                    okhttp3.Call call = getOkHttpClient(tempHttpRequestParams).newCall(request);
                    isFirstCall = false;
                    return call;
                }
            }).withRetryParams(pRetryParams).withResponseDataDetector(getResponseDetector());

            // The request is bound to the context's lifecycle only when the context is a
            // LifecycleOwner.
            if (mContext instanceof LifecycleOwner) {
                requestBuilder.withLifecycleOwner((LifecycleOwner) mContext);
            }
            RetryerRequest retryerRequest = requestBuilder.build();
            try {
                // Enqueue failures are handled the same way as in baseSendPost: analytics report,
                // onFailure, then crash report.
                retryer.enqueue(retryerRequest, httpCallBack);
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPost:" + Log.getStackTraceString(e));
                httpCallBack.onFailure(url, e, "请求异常");
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 创建默认的重试机制参数：
     * 等待时间为3秒，最多尝试3次
     *
     * @return
     */
    public RetryerParams createDefaultRetryParams() {
        // Builds a new RetryerParams object on every call. Retry decisions come from xesOpRetry,
        // with a fixed 3-second wait and a stop after the third attempt, so at most two retries
        // follow the first call.
        return RetryerParamsBuilder.newBuilder().withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(3L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(3)).build();
    }
}
