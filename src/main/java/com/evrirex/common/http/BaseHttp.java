/*
 * Wraps OkHttp to send form, multipart and JSON POSTs, GETs, progress-reporting uploads and file
 * downloads, and reports results to an HttpCallBack, a plain OkHttp Callback or a
 * DownloadCallBack. A static initializer builds one shared default OkHttpClient. getOkHttpClient
 * derives clients with a per-request timeout from it and caches them by timeout in a static
 * WeakHashMap. The methods that take an HttpCallBack install refresh and retry runnables on the
 * callback's loading objects, so a refresh or retry reruns the same send method with the same
 * arguments. Each started call is wrapped in an HttpCall and handed to the context when it
 * implements HttpLifecycleImpl. Download progress and results are posted to the main thread
 * through a lazily created Handler.
 */
package com.evrirex.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.base.HttpLifecycleImpl;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.network.HttpEventListener;
import com.evrirex.common.logerhelper.network.LogMonitorInterceptor;
import com.evrirex.common.network.NetWorkConfig;
import com.evrirex.common.test.base.MockInterceptor;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.ILoading;
import com.evrirex.ui.dataload.ILoadingConfig;
import com.evrirex.ui.dataload.MidLoading;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Version;

import org.greenrobot.eventbus.EventBus;

/**
 * Instances hold only a Context and per-instance caches; the clients, the client cache and the
 * mock interceptor reference are static and shared by every instance.
 */
public class BaseHttp {
    private static Logger logger = LoggerFactory.getLogger("BaseHttp");
    /**
     * Used to register calls when it implements HttpLifecycleImpl, to find the loading proxy and
     * loading config, to read the app version code, and as the context for analytics debug events.
     */
    protected Context mContext;

    /**
     * Media type for the JSON bodies built in createBaseJsonSendPostRequest.
     */
    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Cache key of the default client; getOkHttpClient looks it up whenever a request's timeout is
     * zero or less.
     */
    static final String DEFAULT_HTTP_CLIENT_KEY = "default";
    /**
     * Maps a timeout in seconds, as a string, to the client built for it. A WeakHashMap keeps an
     * entry only while its key string is strongly reachable elsewhere, so entries keyed by freshly
     * built strings such as "30" can vanish after a GC and are then rebuilt on the next lookup.
     */
    private static WeakHashMap<String, OkHttpClient> weakHashMap = new WeakHashMap<>();
    /**
     * Set only in non-publish builds by the static initializer; the interceptor stays reachable
     * through the default client that holds it in its interceptor list.
     */
    private static WeakReference<MockInterceptor> mockHttpInterceptorWeakRef;
    /**
     * Zero means not read yet; baseUpload fills it once per instance and puts it into the
     * User-Agent header.
     */
    int versionCode = 0;

    /**
     * Built once in the static initializer. It is the template for every timeout-specific client
     * and is used directly by download.
     */
    protected static OkHttpClient okHttpClient;
    //为 true 时使用 XesHttpDns 解析,否则使用 AlHttpDns
    private static boolean isOpenHttpDNS = false;

    public BaseHttp(Context context) {
        mContext = context;
    }

    /**
     * Called before each refresh or loading retry resends a POST. The same HttpRequestParams
     * instance is then sent again, so any changes the implementation makes to it go into the
     * resent request.
     */
    public interface OnRefresh {
        void onRefresh(String url, final HttpRequestParams httpRequestParams);
    }

    /**
     * json方式提交 通过 {@param HttpRequestParams}setJson 设置json字符串
     *
     * @param url
     * @param httpRequestParams
     * @param back
     * @param onRefresh
     */
    public Request createBaseJsonSendPostRequest(final String url,
                                                 final HttpRequestParams httpRequestParams,
                                                 HttpCallBack back,
                                                 final OnRefresh onRefresh) {
        // A null callback is replaced by a no-op one so the setup below can still call onStart and
        // read its loading entities.
        if (back == null) {
            back = new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                }
            };
        }
        // onStart runs on every send, including each refresh or retry, because those resends go
        // through this method again.
        back.onStart();
        final DataLoadEntity dataLoadEntity = back.getmDataLoadEntity();
        // The params are copied onto the callback before the request is built; a resend copies
        // them again, so the callback sees the latest values.
        back.bodyParams = httpRequestParams.getBodyParams();
        back.headerParams = httpRequestParams.getHeaderParams();
        back.json = httpRequestParams.getJson();
        final HttpCallBack callBack = back;
        if (dataLoadEntity != null) {
            // The refresh shows the loading state through an EventBus event, lets onRefresh adjust
            // the params, and then resends as JSON. That resend builds a new request and installs
            // new runnables.
            dataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
                    if (onRefresh != null) {
                        onRefresh.onRefresh(url, httpRequestParams);
                    }
                    baseJsonSendPost(url, httpRequestParams, callBack, onRefresh);
                }
            });
        }
        // Passing true makes the loading view's retry resend through baseJsonSendPost, so the JSON
        // form is kept.
        setLoadingRetry(url, httpRequestParams, back, onRefresh, true);
        final PageDataLoadEntity pageDataLoadEntity = back.getPageDataLoadEntity();
        if (pageDataLoadEntity != null) {
            pageDataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    PageDataLoadManager.newInstance().loadDataStyle(pageDataLoadEntity.beginLoading());
                    if (onRefresh != null) {
                        onRefresh.onRefresh(url, httpRequestParams);
                    }
                    baseJsonSendPost(url, httpRequestParams, callBack, onRefresh);
                }
            });
        }
        Request request = null;
        Request.Builder builder = null;
        // When any file is attached, the request goes out as multipart form data even from this
        // JSON method, and the JSON string is not sent.
        if (httpRequestParams != null && httpRequestParams.getFileParams() != null && httpRequestParams.getFileParams().size() > 0) {
            MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            if (httpRequestParams.getBodyParams() != null) {
                for (Map.Entry<String, String> entry : httpRequestParams.getBodyParams().entrySet()) {
                    // Both a Java null and the literal text "null" become an empty form field, so
                    // for example {name=null} is sent as name="".
                    if (entry.getValue() != null && !"null".equals(entry.getValue())) {
                        requestBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                    } else {
                        requestBuilder.addFormDataPart(entry.getKey(), "");
                    }
                }
            }
            if (httpRequestParams.getFileParams() != null) {
                for (Map.Entry<String, File> entry : httpRequestParams.getFileParams().entrySet()) {
                    if (entry.getValue() != null) {
                        // Files with a null value are skipped. Every file part uses the single
                        // content type from getContentType.
                        requestBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                                RequestBody.create(MediaType.parse(httpRequestParams.getContentType()), entry.getValue()));
                    }
                }
            }
            RequestBody requestBody = requestBuilder.build();
            builder = new Request.Builder()
                    .url(url)
                    .post(requestBody);
        } else {
            // An explicit JSON string takes priority. Without one, the body params map is
            // serialized with JsonUtil and sent as the JSON body.
            if (!TextUtils.isEmpty(httpRequestParams.getJson())) {
                RequestBody requestBody = RequestBody.create(jsonType, httpRequestParams.getJson());
                builder = new Request.Builder()
                        .url(url)
                        .post(requestBody);
            } else {
                RequestBody requestBody = RequestBody.create(jsonType, JsonUtil.objectToJson(httpRequestParams.getBodyParams()));
                builder = new Request.Builder()
                        .url(url)
                        .post(requestBody);
            }
        }
        if (builder != null) {
            // Headers follow the same rule as form fields: a null value or the text "null" is sent
            // as an empty header value.
            if (httpRequestParams != null && httpRequestParams.getHeaderParams() != null) {
                for (Map.Entry<String, String> entry : httpRequestParams.getHeaderParams().entrySet()) {
                    if (entry.getValue() != null && !"null".equals(entry.getValue())) {
                        String value = entry.getValue();
                        builder.addHeader(entry.getKey(), entry.getValue());
                    } else {
                        builder.addHeader(entry.getKey(), "");
                    }
                }
            }
            request = builder.build();
        }
        return request;
    }

    /**
     * Builds the request, picks a client by the params' timeout and enqueues it with the callback
     * itself as the OkHttp Callback, so results arrive on OkHttp's dispatcher threads. Retries and
     * refreshes installed by the builder call back into this method.
     */
    protected void baseJsonSendPost(final String url,
                                    final HttpRequestParams httpRequestParams,
                                    HttpCallBack back,
                                    final OnRefresh onRefresh) {
        try {
            Request request = createBaseJsonSendPostRequest(url, httpRequestParams, back, onRefresh);
            OkHttpClient okHttpClientHttp = getOkHttpClient(httpRequestParams);
            Call call = okHttpClientHttp.newCall(request);
            call.enqueue(back);
            HttpCall httpCall = new HttpCall(call);
            // Registers the call with the hosting context when it implements HttpLifecycleImpl, so
            // the context can act on calls started for it.
            if (mContext instanceof HttpLifecycleImpl) {
                ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
            }
        } catch (Exception e) {
            // A failure while building or enqueueing is logged with its full stack trace as an
            // analytics debug event and then reported through onFailure.
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPost:" + Log.getStackTraceString(e));
            back.onFailure(url, e, "请求异常");
        }
    }

    /**
     * Form-encoded counterpart of createBaseJsonSendPostRequest. callBack must be non-null because
     * it is used at once, and httpRequestParams is dereferenced right after that.
     */
    public Request createBasePostRequest(final String url,
                                         final HttpRequestParams httpRequestParams,
                                         @NonNull HttpCallBack callBack,
                                         final OnRefresh onRefresh) {
        callBack.onStart();
        final DataLoadEntity dataLoadEntity = callBack.getmDataLoadEntity();
        callBack.bodyParams = httpRequestParams.getBodyParams();
        callBack.headerParams = httpRequestParams.getHeaderParams();
        callBack.json = httpRequestParams.getJson();
        if (dataLoadEntity != null) {
            // The refresh resends through baseSendPost, so a refreshed request stays form-encoded.
            dataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
                    if (onRefresh != null) {
                        onRefresh.onRefresh(url, httpRequestParams);
                    }
                    baseSendPost(url, httpRequestParams, callBack, onRefresh);
                }
            });
        }
        // false makes the loading retry resend through baseSendPost rather than the JSON path.
        setLoadingRetry(url, httpRequestParams, callBack, onRefresh, false);
        final PageDataLoadEntity pageDataLoadEntity = callBack.getPageDataLoadEntity();
        if (pageDataLoadEntity != null) {
            pageDataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    PageDataLoadManager.newInstance().loadDataStyle(pageDataLoadEntity.beginLoading());
                    if (onRefresh != null) {
                        onRefresh.onRefresh(url, httpRequestParams);
                    }
                    baseSendPost(url, httpRequestParams, callBack, onRefresh);
                }
            });
        }
        Request request = null;
        Request.Builder builder = null;
        // Files switch the body to multipart; the body params then become text parts next to the
        // file parts.
        if (httpRequestParams != null && httpRequestParams.getFileParams() != null && httpRequestParams.getFileParams().size() > 0) {
            MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            if (httpRequestParams.getBodyParams() != null) {
                for (Map.Entry<String, String> entry : httpRequestParams.getBodyParams().entrySet()) {
                    if (entry.getValue() != null && !"null".equals(entry.getValue())) {
                        requestBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                    } else {
                        requestBuilder.addFormDataPart(entry.getKey(), "");
                    }
                }
            }
            if (httpRequestParams.getFileParams() != null) {
                for (Map.Entry<String, File> entry : httpRequestParams.getFileParams().entrySet()) {
                    if (entry.getValue() != null) {
                        requestBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                                RequestBody.create(MediaType.parse(httpRequestParams.getContentType()), entry.getValue()));
                    }
                }
            }
            RequestBody requestBody = requestBuilder.build();
            builder = new Request.Builder()
                    .url(url)
                    .post(requestBody);
        } else {

            // Without files the params go out as application/x-www-form-urlencoded. Null or "null"
            // values become empty fields, and an empty or null map gives an empty form body.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            if (httpRequestParams != null && httpRequestParams.getBodyParams() != null) {
                for (Map.Entry<String, String> entry : httpRequestParams.getBodyParams().entrySet()) {
                    if (entry.getValue() != null && !"null".equals(entry.getValue())) {
                        formBodyBuilder.add(entry.getKey(), entry.getValue());
                    } else {
                        formBodyBuilder.add(entry.getKey(), "");
                    }
                }
            }
            RequestBody formBody = formBodyBuilder.build();
            builder = new Request.Builder()
                    .url(url)
                    .post(formBody);

        }
        if (builder != null) {
            if (httpRequestParams != null && httpRequestParams.getHeaderParams() != null) {
                for (Map.Entry<String, String> entry : httpRequestParams.getHeaderParams().entrySet()) {
                    if (entry.getValue() != null && !"null".equals(entry.getValue())) {
                        String value = entry.getValue();
                        builder.addHeader(entry.getKey(), entry.getValue());
                    } else {
                        builder.addHeader(entry.getKey(), "");
                    }
                }
            }

            request = builder.build();
        }
        return request;
    }

    /**
     * Public entry for form and multipart POSTs. A null callback is replaced here, before the
     * builder runs, so the same object is both enqueued and used on failure.
     */
    public void baseSendPost(final String url,
                             final HttpRequestParams httpRequestParams,
                             HttpCallBack back,
                             final OnRefresh onRefresh) {
        try {
            if (back == null) {
                back = new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                    }
                };
            }
            Request request = createBasePostRequest(url, httpRequestParams, back, onRefresh);
            OkHttpClient okHttpClientHttp = getOkHttpClient(httpRequestParams);
            Call call = okHttpClientHttp.newCall(request);
            call.enqueue(back);
            HttpCall httpCall = new HttpCall(call);
            if (mContext instanceof HttpLifecycleImpl) {
                ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
            }
        } catch (Exception e) {
            // Failures are logged for analytics, reported to the callback, and also sent to the
            // crash reporter.
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPost:" + Log.getStackTraceString(e));
            if (back != null)
                back.onFailure(url, e, "请求异常");
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Hands the callback's ILoading a retry action that calls onRefresh and then resends in the
     * chosen form. Unlike the refresh runnables, it posts no loading event and does not call
     * beginLoading before resending.
     */
    private void setLoadingRetry(final String url, final HttpRequestParams httpRequestParams, final HttpCallBack
            callBack, final OnRefresh onRefresh, final boolean json) {
        ILoading loading = callBack.getLoading();
        if (loading != null) {
            loading.retry(new Runnable() {

                @Override
                public void run() {
                    if (onRefresh != null) {
                        onRefresh.onRefresh(url, httpRequestParams);
                    }
                    // The retry resends the request in the form it was first sent in.
                    if (json) {
                        baseJsonSendPost(url, httpRequestParams, callBack, onRefresh);
                    } else {
                        baseSendPost(url, httpRequestParams, callBack, onRefresh);
                    }
                }
            });
        }
    }

    /**
     * Sends a form or multipart POST to a plain OkHttp Callback. It skips onStart, loading
     * entities and retry setup, and leaves status and body handling to the caller.
     */
    protected void baseSendPostNoBusiness(final String url, final HttpRequestParams httpRequestParams, Callback
            callback) {
        if (callback == null) {
            callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                }
            };
        }
        try {

            Request.Builder builder = null;
            if (httpRequestParams != null && httpRequestParams.getFileParams() != null && httpRequestParams.getFileParams
                    ().size() > 0) {
                MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                if (httpRequestParams.getBodyParams() != null) {
                    for (Map.Entry<String, String> entry : httpRequestParams.getBodyParams().entrySet()) {
                        // Only a Java null becomes an empty value here; the text "null" is sent as
                        // it is, unlike the HttpCallBack-based builders.
                        if (entry.getValue() != null) {
                            requestBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                        } else {
                            requestBuilder.addFormDataPart(entry.getKey(), "");
                        }
                    }
                }
                if (httpRequestParams.getFileParams() != null) {
                    for (Map.Entry<String, File> entry : httpRequestParams.getFileParams().entrySet()) {
                        if (entry.getValue() != null) {
                            requestBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                                    RequestBody.create(MediaType.parse(httpRequestParams.getContentType()), entry
                                            .getValue()));
                        }
                    }
                }
                RequestBody requestBody = requestBuilder.build();
                builder = new Request.Builder()
                        .url(url)
                        .post(requestBody);
            } else {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                if (httpRequestParams != null && httpRequestParams.getBodyParams() != null) {
                    for (Map.Entry<String, String> entry : httpRequestParams.getBodyParams().entrySet()) {
                        if (entry.getValue() != null) {
                            formBodyBuilder.add(entry.getKey(), entry.getValue());
                        } else {
                            formBodyBuilder.add(entry.getKey(), "");
                        }
                    }
                }
                RequestBody formBody = formBodyBuilder.build();
                builder = new Request.Builder()
                        .url(url)
                        .post(formBody);

            }
            if (builder != null) {
                if (httpRequestParams != null && httpRequestParams.getHeaderParams() != null) {
                    for (Map.Entry<String, String> entry : httpRequestParams.getHeaderParams().entrySet()) {
                        if (entry.getValue() != null) {
                            String value = entry.getValue();
                            builder.addHeader(entry.getKey(), entry.getValue());
                        } else {
                            builder.addHeader(entry.getKey(), "");
                        }
                    }
                }
                // builder is always set on both branches above, so the request is always built and
                // enqueued once the body is ready.
                Request request = builder.build();
                OkHttpClient okHttpClientHttp = getOkHttpClient(httpRequestParams);
                Call call = okHttpClientHttp.newCall(request);
                call.enqueue(callback);
                HttpCall httpCall = new HttpCall(call);
                if (mContext instanceof HttpLifecycleImpl) {
                    ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
                }
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPostNoBusiness:" + e.getMessage());
            // A build or enqueue failure reaches the callback with a null Call and the original
            // exception wrapped in an IOException.
            callback.onFailure(null, new IOException(e));
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Sends params.getJson() as the JSON body to a plain OkHttp Callback, with no loading or retry
     * handling. A failure while building, including from the body or params, is wrapped in an
     * IOException and passed to onFailure with a null Call.
     */
    public void baseSendPostNoBusinessJson(final String url, final HttpRequestParams params, Callback responseHandler) {
        if (responseHandler == null) {
            responseHandler = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                }
            };
        }
        try {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    params.getJson());
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(body);
            if (params != null && params.getHeaderParams() != null) {
                for (Map.Entry<String, String> entry : params.getHeaderParams().entrySet()) {
                    // Null header values are sent as empty strings; the text "null" is kept.
                    if (entry.getValue() != null) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    } else {
                        builder.addHeader(entry.getKey(), "");
                    }
                }
            }
            Request request = builder
                    .build();
            OkHttpClient okHttpClientHttp = getOkHttpClient(params);
            Call call = okHttpClientHttp.newCall(request);
            call.enqueue(responseHandler);
            HttpCall httpCall = new HttpCall(call);
            if (mContext instanceof HttpLifecycleImpl) {
                ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPostNoBusinessJson:" + e.getMessage());
            responseHandler.onFailure(null, new IOException(e));
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Sends the body params as a URL query string. The refresh runnables resend through this
     * method, but there is no OnRefresh hook and no ILoading retry for GETs.
     */
    protected void baseSendGet(final String url, final HttpRequestParams httpRequestParams, HttpCallBack back) {
        if (back == null) {
            back = new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                }
            };
        }
        back.onStart();
        final DataLoadEntity dataLoadEntity = back.getmDataLoadEntity();
        final HttpCallBack callBack = back;
        if (dataLoadEntity != null) {
            dataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
                    baseSendGet(url, httpRequestParams, callBack);
                }
            });
        }
        final PageDataLoadEntity pageDataLoadEntity = back.getPageDataLoadEntity();
        if (pageDataLoadEntity != null) {
            pageDataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    PageDataLoadManager.newInstance().loadDataStyle(pageDataLoadEntity.beginLoading());
                    baseSendGet(url, httpRequestParams, callBack);
                }
            });
        }
        try {
            Request request = null;
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            String urlStr = "";
            int index = 0;
            StringBuilder stringBuilder = new StringBuilder();
            // Each non-null value is URL-encoded as UTF-8 and joined with '&'. Keys are not
            // encoded. For example, a="x y" followed by c="1" gives url?a=x+y&c=1.
            for (String key : httpRequestParams.getBodyParams().keySet()) {
                if (index > 0) {
                    stringBuilder.append("&");
                }
                String value = httpRequestParams.getBodyParams().get(key);
                // A null value is left out of the query and only logged.
                if (value != null) {
                    stringBuilder.append(String.format("%s=%s", key, URLEncoder.encode(value, "utf-8")));
                    index++;
                } else {
                    logger.d("baseSendGet:key=" + key);
                }
            }
            // The '?' is always added, so empty params give a URL ending in "url?".
            urlStr = String.format("%s?%s", url, stringBuilder.toString());
            Request.Builder builder = new Request.Builder()
                    .url(urlStr)
                    .get();
            if (httpRequestParams.getHeaderParams() != null) {
                for (Map.Entry<String, String> entry : httpRequestParams.getHeaderParams().entrySet()) {
                    if (entry.getValue() != null) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    } else {
                        builder.addHeader(entry.getKey(), "");
                    }
                }
            }
            request = builder.build();
            OkHttpClient okHttpClientHttp = getOkHttpClient(httpRequestParams);
            Call call = okHttpClientHttp.newCall(request);
            // The HttpCallBack is enqueued as the OkHttp Callback, so its handling runs on
            // OkHttp's dispatcher threads.
            call.enqueue(back);
            HttpCall httpCall = new HttpCall(call);
            if (mContext instanceof HttpLifecycleImpl) {
                ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendGet:" + e.getMessage());
            // Exceptions while building, including a null body params map, reach onFailure with
            // the unchanged exception and are also sent to the crash reporter.
            back.onFailure(url, e, "请求异常");
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Builds the same query-string GET as baseSendGet and returns the call without starting it.
     * The caller decides whether to execute or enqueue it. URLEncoder can throw
     * UnsupportedEncodingException, which is declared here.
     */
    protected Call baseSendGetNoBusiness(final String url, final HttpRequestParams httpRequestParams) throws UnsupportedEncodingException {
        int index = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : httpRequestParams.getBodyParams().keySet()) {
            if (index > 0) {
                stringBuilder.append("&");
            }
            String value = httpRequestParams.getBodyParams().get(key);
            if (value != null) {
                stringBuilder.append(String.format("%s=%s", key, URLEncoder.encode(value, "utf-8")));
                index++;
            } else {
                logger.d("baseSendGet:key=" + key);
            }
        }
        String urlStr = String.format("%s?%s", url, stringBuilder.toString());
        Request.Builder builder = new Request.Builder()
                .url(urlStr)
                .get();
        if (httpRequestParams.getHeaderParams() != null) {
            for (Map.Entry<String, String> entry : httpRequestParams.getHeaderParams().entrySet()) {
                if (entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                } else {
                    builder.addHeader(entry.getKey(), "");
                }
            }
        }
        Request request = builder.build();
        OkHttpClient okHttpClientHttp = getOkHttpClient(httpRequestParams);
        return okHttpClientHttp.newCall(request);
    }

    /**
     * 只封装，网络等异常情况
     *
     * @param url
     * @param httpRequestParams
     * @param runSync
     * @param callback
     */
    protected void baseSendGetNoBusiness(final String url, final HttpRequestParams httpRequestParams, boolean runSync,
                                         Callback callback) {
        if (callback == null) {
            callback = new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                }
            };
        }
        try {
            Call call = baseSendGetNoBusiness(url, httpRequestParams);
            if (runSync) {
                try {
                    Response response = call.execute();
                    // An IOException thrown by the callback's own onResponse is also caught below
                    // and passed to onFailure for the same call.
                    callback.onResponse(call, response);
                } catch (IOException e) {
                    callback.onFailure(call, e);
                }
            } else {
                call.enqueue(callback);
            }
            // In sync mode the call is registered only after it has completed.
            HttpCall httpCall = new HttpCall(call);
            if (mContext instanceof HttpLifecycleImpl) {
                ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendGetNoBusiness:" + e.getMessage());
            // Failures before the call exists, such as an encoding error, reach onFailure with a
            // null Call.
            callback.onFailure(null, new IOException(e));
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * 只封装，网络等异常情况,调用无需 try ,catch
     *
     * @param url
     * @param httpRequestParams
     */
    protected Response baseSendGetNoBusinessSync(final String url, final HttpRequestParams httpRequestParams) {
        try {
            Call call = baseSendGetNoBusiness(url, httpRequestParams);
            Response response = call.execute();
            // The call is registered only after it has completed; a call that throws is never
            // registered.
            HttpCall httpCall = new HttpCall(call);
            if (mContext instanceof HttpLifecycleImpl) {
                ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
            }
            return response;
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendGetNoBusiness:" + e.getMessage());
            XrsCrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Default lookup, with retry on connection failure enabled whenever a new client has to be
     * built.
     */
    protected static OkHttpClient getOkHttpClient(HttpRequestParams httpRequestParams) {
        return getOkHttpClient(httpRequestParams, true);
    }

    /**
     * Returns the cached client for the params' timeout. For example, a timeout of 30 looks up key
     * "30". On a miss, it copies the default client (its interceptors included) with 30-second
     * connect, read and write timeouts and caches the copy under "30". The retry flag is not part
     * of the key: whichever call builds the client for a timeout fixes its retry behaviour, and
     * later callers get that client whatever flag they pass.
     */
    private static OkHttpClient getOkHttpClient(HttpRequestParams httpRequestParams, boolean retry) {
        OkHttpClient okHttpClientTemp;
        // A timeout of zero or less uses the default client that the static initializer stored
        // under DEFAULT_HTTP_CLIENT_KEY.
        if (httpRequestParams.getWriteAndreadTimeOut() > 0) {
            //获取某设置了独自超时时长的OkHttpClient
            okHttpClientTemp = weakHashMap.get(String.valueOf(httpRequestParams.getWriteAndreadTimeOut()));
        } else {
            //获取默认的OkHttpClient
            okHttpClientTemp = weakHashMap.get(DEFAULT_HTTP_CLIENT_KEY);
        }
        if (okHttpClientTemp == null) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder()
                    .connectTimeout(httpRequestParams.getWriteAndreadTimeOut(), TimeUnit.SECONDS)
                    .readTimeout(httpRequestParams.getWriteAndreadTimeOut(), TimeUnit.SECONDS)
                    .writeTimeout(httpRequestParams.getWriteAndreadTimeOut(), TimeUnit.SECONDS)
                    .retryOnConnectionFailure(retry)
                    .eventListenerFactory(HttpEventListener.FACTORY);
            // The DNS choice is read only when a client is built, so changing the flag affects
            // only clients created afterwards.
            if (isOpenHttpDNS) {
                builder.dns(new XesHttpDns());
            } else {
                builder.dns(AlHttpDns.getInstance());
            }

            builder.dispatcher(OkHttpClientHelper.getDefaultDispatcher());
            builder.followRedirects(true);
            okHttpClientTemp = builder.build();
            //按超时时长缓存
            weakHashMap.put("" + httpRequestParams.getWriteAndreadTimeOut(), okHttpClientTemp);
            // Caps concurrent requests per host at 12 on this client's dispatcher, the same limit
            // the default client gets.
            okHttpClientTemp.dispatcher().setMaxRequestsPerHost(12);
        }
        return okHttpClientTemp;
    }

    /**
     * Multipart POST whose body is wrapped in ProgreesRequestBody so the progress callback can
     * follow the upload. Unlike the POST builders it does not call onStart and sets no ILoading
     * retry, though refresh runnables still resend through this method.
     */
    protected void baseUpload(final String url, final HttpRequestParams httpRequestParams, HttpCallBack back,
                              ProgressCallBack proCallBack) {
        if (back == null) {
            back = new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                }
            };
        }
        final HttpCallBack callBack = back;

        if (proCallBack == null) {
            proCallBack = new ProgressCallBack() {

                @Override
                public void onProgressing(long progress, long max, boolean done) {

                }
            };
        }
        final ProgressCallBack pCallBack = proCallBack;

        // The refresh runnables keep the final callback and progress references, so a refresh
        // reports to the same listeners, including the no-op substitutes.
        final DataLoadEntity dataLoadEntity = callBack.getmDataLoadEntity();
        if (dataLoadEntity != null) {
            dataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
                    baseUpload(url, httpRequestParams, callBack, pCallBack);
                }
            });
        }
        final PageDataLoadEntity pageDataLoadEntity = callBack.getPageDataLoadEntity();
        if (pageDataLoadEntity != null) {
            pageDataLoadEntity.setRunableRefresh(new Runnable() {

                @Override
                public void run() {
                    PageDataLoadManager.newInstance().loadDataStyle(pageDataLoadEntity.beginLoading());
                    baseUpload(url, httpRequestParams, callBack, pCallBack);
                }
            });
        }
        try {
            // The body is multipart even when no files are attached; body params become text parts
            // with null values sent as empty.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            if (httpRequestParams != null && httpRequestParams.getBodyParams() != null) {
                for (Map.Entry<String, String> str : httpRequestParams.getBodyParams().entrySet()) {
                    if (str.getValue() != null) {
                        builder.addFormDataPart(str.getKey(), str.getValue());
                    } else {
                        builder.addFormDataPart(str.getKey(), "");
                    }
                }
            }
            if (httpRequestParams != null && httpRequestParams.getFileParams() != null) {
                for (Map.Entry<String, File> entry : httpRequestParams.getFileParams().entrySet()) {
                    if (entry.getValue() != null) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                                RequestBody.create(MediaType.parse(httpRequestParams.getContentType()), entry.getValue
                                        ()));
                    }
                }
            }
            RequestBody body = builder.build();
            // The version code is read once per instance and then reused in the User-Agent header
            // of later uploads.
            if (versionCode == 0) {
                versionCode = AppUtils.getAppVersionCode(mContext);
            }
            // The User-Agent combines OkHttp's own agent string with " app/" and the version code,
            // and is added before the caller's headers.
            Request.Builder requestBuilder = new Request.Builder()
                    .addHeader("User-Agent", Version.userAgent() + " app/" + versionCode)
                    .url(url).post(new ProgreesRequestBody(body, pCallBack));
            if (httpRequestParams != null && httpRequestParams.getHeaderParams() != null) {

                for (Map.Entry<String, String> entry : httpRequestParams.getHeaderParams().entrySet()) {
                    if (entry.getValue() != null) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    } else {
                        requestBuilder.addHeader(entry.getKey(), "");
                    }
                }
            }
            // Asks for a client without retry on connection failure. This only applies if no
            // client is cached for this timeout yet; otherwise the cached client is used as it is.
            OkHttpClient okHttpClientHttp = getOkHttpClient(httpRequestParams, false);
            Call call = okHttpClientHttp.newCall(requestBuilder.build());
            call.enqueue(back);
            HttpCall httpCall = new HttpCall(call);
            if (mContext instanceof HttpLifecycleImpl) {
                ((HttpLifecycleImpl) mContext).addHttpRequest(httpCall);
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseUpload:" + e.getMessage());
            back.onFailure(url, e, "请求异常");
            XrsCrashReport.postCatchedException(e);
        }

    }

    protected void baseServerUpload(final String url, final HttpRequestParams httpRequestParams, HttpCallBack back) {
    }

    /**
     * Created on the first download and reused; it posts download progress and results to the main
     * thread.
     */
    private Handler mainHandler;

    /**
     * 下载文件，进度和结果在主线程回调
     *
     * @param url      下载连接
     * @param saveFile 储存下载文件的路径
     * @param callback 下载监听
     */
    public Call download(final String url, final String saveFile, DownloadCallBack callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (callback == null) {
            callback = new DownloadCallBack() {

                @Override
                public void onDownloadSuccess() {
                }

                @Override
                public void onDownloadFailed() {
                }
            };
        }
        try {
            //1,创建一个Request
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);

            //2, 调用call的enqueue
            final DownloadCallBack dCallBack = callback;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    on(e);
                }

                // Every failure path of the async callback goes through here so that
                // onDownloadFailed runs on the main thread.
                private void on(@NonNull final Exception e) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            dCallBack.onDownloadFailed(e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status closes the response and reports the status code; no file is
                    // created in that case.
                    if (!response.isSuccessful()) {
                        response.close();
                        on(new Exception("Http request occur error,ResponseCode: " + response.code()));
                        return;
                    }
                    InputStream is = null;
                    byte[] buf = new byte[1024 * 8];
                    int len = 0;
                    FileOutputStream fos = null;
                    //储存下载文件的路径
                    String savePath = saveFile;
                    try {
                        is = response.body().byteStream();

                        // contentLength is -1 when the server gives no length. The computed
                        // percentage is then negative, never rises above preProgress, and no
                        // progress is posted.
                        long total = response.body().contentLength();
                        File file = new File(savePath);
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        int preProgress = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            final long finSum = sum;
                            // Only rises in the integer percentage are posted. For example, with
                            // total 200000 the first 8192-byte chunk gives (int)(0.04096*100) = 4,
                            // so the main thread sees at most about one update per percent.
                            final int progress = (int) (finSum * 1.0f / total * 100);
                            if (progress > preProgress) {
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        dCallBack.onDownloading(progress);
                                        // Both overloads are called: the percentage first, then
                                        // the raw byte counts.
                                        dCallBack.onDownloading(finSum, total);
                                    }
                                });
                            }
                            preProgress = progress;
                        }
                        fos.flush();
                        //下载完成
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dCallBack.onDownloadSuccess();
                            }
                        });
                    } catch (final Exception e) {
                        // Read or write errors after the file was opened report failure; the
                        // partly written file is left on disk.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dCallBack.onDownloadFailed(e);
                            }
                        });
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            return call;
        } catch (Exception e) {
            // This catch covers only failures before enqueueing, such as a malformed URL. Here the
            // callback is called directly on the calling thread, not through mainHandler, and null
            // is returned.
            XrsCrashReport.d("BaseHttp", "download:url=" + url);
            callback.onDownloadFailed(e);
            XrsCrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * 断点下载：从 saveFile 已有长度处继续下载(异步)
     *
     * @param downUrl
     * @param saveFile
     */
    public Call downloadRenew(final String downUrl, final File saveFile, DownloadCallBack callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final DownloadCallBack dCallBack;
        if (callback == null) {
            dCallBack = new DownloadCallBack() {

                @Override
                public void onDownloadSuccess() {
                }

                @Override
                public void onDownloadFailed() {
                }
            };
        } else {
            dCallBack = callback;
        }
        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Becomes true only when isCancle() returns true between chunk reads; a cancelled
                // download then gets neither a success nor a failure callback.
                boolean isCancle = false;
                // 响应码 >= 300 时跳出，按下载失败处理
                request:
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(downUrl).openConnection();
                    long start = saveFile.length();
                    // For example, a 1000-byte file asks for "bytes=1000-". An empty file asks for
                    // "bytes=0-", which is the whole resource.
                    connection.setRequestProperty("range", "bytes=" + start + "-");
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.connect();
                    // Any status of 300 or above, such as 416 when the range starts at or past the
                    // end of the resource, is treated as a failed download.
                    if (connection.getResponseCode() >= 300) {
                        break request;
                    }
                    // A status other than 206 Partial Content means the server sent the whole
                    // body, so writing restarts at offset 0.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        start = 0;
                    }
                    long total = connection.getContentLength();
                    BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                    byte[] bytes = new byte[1024 * 100];
                    int len;
                    RandomAccessFile raf = null;
                    try {
                        raf = new RandomAccessFile(saveFile, "rw");
                        // Truncating to start drops bytes beyond the resume point; when start was
                        // reset to 0 this empties the file before the full body is written.
                        raf.setLength(start);
                        raf.seek(start);
                        // Progress is measured against the full size. For example, resuming at
                        // 1000 with 4000 bytes remaining gives finTotal 5000, so after the next
                        // 500 bytes (1500*100/5000) = 30 percent is posted.
                        long finTotal = total + start;
                        // The read happens before the cancel check, so a chunk read when
                        // cancellation is first seen is discarded. Bytes already written stay on
                        // disk, and a later call resumes from them.
                        while ((len = bis.read(bytes)) != -1 && (isCancle = dCallBack.isCancle()) == false) {
                            raf.write(bytes, 0, len);
                            start = start + len;
                            final long finStart = start;
                            // Unlike download, progress is posted after every chunk of up to 100
                            // KB, even when the percentage has not changed.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dCallBack.onDownloading((int) (finStart * 100L / finTotal));
                                    dCallBack.onDownloading(finStart, finTotal);
                                }
                            });
                        }
                        raf.close();
                        CloseUtils.closeIO(bis, raf);
                        logger.d("downloadRenew:Success,isCancle=" + isCancle);
                        if (!isCancle) {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    dCallBack.onDownloadSuccess();
                                }
                            });
                        }
                        // Returning here skips the generic failure report below, whether the loop
                        // finished or was cancelled.
                        return;
                    } catch (final IOException e) {
                        logger.e("downloadRenew1", e);
                        e.printStackTrace();
                        if (!isCancle) {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    dCallBack.onDownloadFailed(e);
                                }
                            });
                        }
                        // An I/O error while writing reports the real exception unless
                        // cancellation was seen, and then skips the generic report.
                        return;
                    } finally {
                        try {
                            CloseUtils.closeIO(bis, raf);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    logger.e("downloadRenew2", e2);
                    e2.printStackTrace();
                }
                logger.d("downloadRenew:Failed,isCancle=" + isCancle);
                if (!isCancle) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            dCallBack.onDownloadFailed(new Exception());
                        }
                    });
                }
            }
        });
        return null;
    }

    /**
     * Uploads a file to a fixed upload endpoint as multipart (the file param forces it) through
     * baseSendPost. The signature uses one timestamp in seconds, computed once, for both the hash
     * and the appended part, so both halves match.
     */
    public void baseServerUpload(final File file, HttpCallBack heepCallBack) {
        long timeStamp = System.currentTimeMillis() / 1000;
        String sTimeStmap = "" + timeStamp;
        // 签名信息计算规则：对 密钥&时间戳 进行MD5操作，再拼接 &时间戳 后Base64编码
        String md5Passwd = MD5Utils.disgest("YOUR_UPLOAD_SECRET&" + sTimeStmap);
        // 签名信息
        String sign = XesBase64Utils.encodeBase64Encoder(md5Passwd + "&" + timeStamp);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The destination path is a fixed directory joined with the local file name, so uploads of
        // files with the same name target the same path.
        httpRequestParams.addBodyParam("dstPath", "/App/0829/" + file.getName());
        httpRequestParams.addBodyParam("sign", sign);
        httpRequestParams.addBodyParam("appid", "YOUR_APP_ID");
        httpRequestParams.addFileParam("file", file);
        // Without a callback, the response's JSON object is only logged. No OnRefresh is passed,
        // so a retry resends the same params, signature and timestamp included.
        baseSendPost("https://upload.example/serverlistapp", httpRequestParams, heepCallBack != null ? heepCallBack : new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.i("" + responseEntity.getJsonObject().toString());
            }
        }, null);
    }

    /**
     * Only has an effect when the context itself implements ILoading.
     */
    public void setActivityProxyLoading(boolean canStart) {
        if (mContext instanceof ILoading) {
            setCanLoading((ILoading) mContext, canStart);
        }
    }

    /**
     * Never returns null: a context that is not an ILoading gets a new MidLoading instead.
     */
    public ILoading getActivityProxyLoading() {
        ILoading loading = null;
        if (mContext instanceof ILoading) {
            loading = (ILoading) mContext;
        }
        return loading == null ? new MidLoading() : loading;
    }

    /**
     * The cast is unchecked, so a caller that picks a T not matching the context's actual config
     * gets a ClassCastException at its own assignment. A missing or null config returns the shared
     * EMPTY_SIMPLE_CONFIG.
     */
    @SuppressWarnings("unchecked")
    public <T extends ILoadingConfig.SimpleConfig> T getLoadingConfig() {
        if (mContext instanceof ILoadingConfig) {
            ILoadingConfig.SimpleConfig loadingConfig = ((ILoadingConfig) mContext).getLoadingConfig();
            return (T) (loadingConfig == null ? ILoadingConfig.SimpleConfig.EMPTY_SIMPLE_CONFIG : loadingConfig);
        }
        return (T) (ILoadingConfig.SimpleConfig.EMPTY_SIMPLE_CONFIG);
    }

    /**
     * A null loading is ignored.
     */
    public void setCanLoading(ILoading loading, boolean canStart) {
        if (loading != null) {
            loading.setCanLoading(canStart);
        }
    }

    /**
     * Static form of setCanLoading for callers without a BaseHttp instance; a null loading is
     * ignored.
     */
    public static void setStaticCanLoading(ILoading loading, boolean canStart) {
        if (loading != null) {
            loading.setCanLoading(canStart);
        }
    }

    /**
     * 初始化默认的 OkHttpClient，非发布版本追加 mock 拦截器
     */
    static {
        // Runs once when the class loads. It follows the static field initializers in source
        // order, so logger and weakHashMap already exist when it uses them.
        long time1 = System.currentTimeMillis();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (AppConfig.DEBUG) {
        }
        builder.dispatcher(OkHttpClientHelper.getDefaultDispatcher());

        // SSLSocketFactory
        X509TrustManager trustManager = SSLSocketClient.initX509TrustManager();
        // Exceptions from the SSL factory setup are swallowed so class loading, and with it every
        // request, still works.
        try {
            SSLSocketClient.initSSLFactory(trustManager);
        } catch (Exception e) {
        }
        // The remote network config is loaded first because the timeouts below are read from
        // NetWorkConfig.configInfo.
        NetWorkConfig.getNetWorkConfigRemoteInfo();
        // Application interceptors run in the order added: the timing interceptor, then the log
        // monitor, then the mock interceptor when present. Timeout-specific clients inherit this
        // chain through newBuilder.
        OkHttpClient.Builder builder2 = builder.connectTimeout(NetWorkConfig.configInfo.getConnectTime(), TimeUnit.SECONDS)
                .readTimeout(NetWorkConfig.configInfo.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(NetWorkConfig.configInfo.getWriteTimeout(), TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new CheckTimeCountInterceptor()) //计时记时
                .eventListenerFactory(HttpEventListener.FACTORY)
                .addInterceptor(new LogMonitorInterceptor());

        //非发布版本才追加 mock 拦截器
        if (!AppConfig.isPulish) {
            // The mock interceptor is added last, so it sees each request after the timing and
            // logging interceptors.
            mockHttpInterceptorWeakRef = new WeakReference<>(new MockInterceptor());
            builder2.addInterceptor(mockHttpInterceptorWeakRef.get());
        }


        okHttpClient = builder2.dns(AlHttpDns.getInstance()).build();
        // The same per-host limit of 12 is applied to clients built later in getOkHttpClient.
        okHttpClient.dispatcher().setMaxRequestsPerHost(12);
        // Registering under the default key is what lets getOkHttpClient return this client for
        // requests without their own timeout.
        weakHashMap.put(DEFAULT_HTTP_CLIENT_KEY, okHttpClient);
        long time2 = System.currentTimeMillis();
        // Logs how long building the default client took, in milliseconds.
        logger.d("BaseHttp:time=" + (time2 - time1));
    }

    @Nullable
    static MockInterceptor getMockInterceptor() {
        if (mockHttpInterceptorWeakRef != null && mockHttpInterceptorWeakRef.get() != null) {
            return mockHttpInterceptorWeakRef.get();
        }
        return null;
    }
}
