/*
 * Wraps the base HTTP business class so requests pick up instance-wide default body fields,
 * headers and JSON business fields before being sent. Callers fill the defaults through the add
 * methods; the send*Default methods merge them, with values already on the request taking
 * precedence, then hand off to the base class's send methods. Delayed variants queue the same
 * calls on a Handler, and newCoursewareGet builds a courseware JSON request from locally stored
 * version strings.
 */
package com.evrirex.base.live.framework.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveHttpManager extends BaseHttpBusiness implements LiveHttpAction, LiveHttpDelayAction {
    String TAG = "LiveHttpManager";
    private final Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Default form body fields; applied by sendPostDefault and by the JSON paths.
     */
    HashMap<String, String> defaultKey = new HashMap<>();
    HashMap<String, String> defaultHeaderParams = new HashMap<>();
    /**
     * Merged into the JSON body itself rather than into body or header params, and only by the
     * JSON paths.
     */
    HashMap<String, Object> defaultBusinessParams = new HashMap<>();
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this manager, which must have one; delayed sends run on that thread.
     */
    private Handler mDelayHandler = new Handler();

    public LiveHttpManager(Context context) {
        super(context);

    }

    public void addBodyParam(String key, String value) {
        defaultKey.put(key, value);
    }

    public void addBusinessParams(String key, Object value) {
        defaultBusinessParams.put(key, value);
    }

    private void setDefBusinessParams(HttpRequestParams httpRequestParams) {
        // Skipped when the request has no JSON; a body that is not a JSON object fails to parse
        // and is left unchanged, with the stack trace printed.
        if (!TextUtils.isEmpty(httpRequestParams.getJson()) && defaultBusinessParams != null && defaultBusinessParams.size() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(httpRequestParams.getJson());
                for (String key : defaultBusinessParams.keySet()) {
                    // Example: defaults {a:1, c:5} and body {a:2, b:3} give {a:2, b:3, c:5}.
                    if (jsonObject.has(key)) {
                        continue;
                    }
                    jsonObject.put(key, defaultBusinessParams.get(key));
                }
                httpRequestParams.setJson(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDefaultParameter(HttpRequestParams httpRequestParams) {
        for (String key : defaultKey.keySet()) {
            // Existing body fields win; each skipped key is logged.
            Map<String, String> bodyParams = httpRequestParams.getBodyParams();
            if (bodyParams != null && bodyParams.containsKey(key)) {
                logger.d( "setDefaultParameter:key=" + key);
                continue;
            }
            httpRequestParams.addBodyParam(key, defaultKey.get(key));
        }
    }

    @Override
    public void sendPostDefault(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack) {
        // The form path adds only default body fields, not headers or business fields.
        setDefaultParameter(httpRequestParams);
        sendPost(url, httpRequestParams, httpCallBack);
    }

    @Override
    public void sendJsonPostDefault(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack) {
        setDefaultParameter(httpRequestParams);
        setDefaultHeaderParams(httpRequestParams);
        setDefBusinessParams(httpRequestParams);
        sendJsonPost(url, httpRequestParams, httpCallBack);
    }

    @Override
    public void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack) {
        // Uses createDefaultRetryParams() for the retry settings.
        sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, createDefaultRetryParams(), httpCallBack);
    }

    @Override
    public void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams httpRequestParams, RetryerParams retryerParams, HttpCallBack httpCallBack) {
        setDefaultParameter(httpRequestParams);
        setDefaultHeaderParams(httpRequestParams);
        setDefBusinessParams(httpRequestParams);

        sendJsonPost(url, httpRequestParams, retryerParams, httpCallBack);
    }

    @Override
    public void sendJsonPost(String url, Object paramObject, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The object is serialized with JsonUtil into the JSON body, then goes through the full
        // default merge.
        httpRequestParams.setJson(JsonUtil.toJson(paramObject));
        sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    @Override
    public void sendPostDefault(final String url, final HttpRequestParams httpRequestParams, long delayMillis, final HttpCallBack httpCallBack) {
        // A delay of zero or less sends at once on the calling thread; otherwise defaults are
        // merged when the runnable fires, so defaults added in the meantime are included.
        if (delayMillis > 0) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendPostDefault(url, httpRequestParams, httpCallBack);
                }
            }, delayMillis);
        } else {
            sendPostDefault(url, httpRequestParams, httpCallBack);
        }
    }

    @Override
    public void sendJsonPost(final String url, final Object paramObject, long delayMillis, final HttpCallBack httpCallBack) {
        if (delayMillis > 0) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendJsonPost(url, paramObject, httpCallBack);
                }
            }, delayMillis);
        } else {
            sendJsonPost(url, paramObject, httpCallBack);
        }
    }

    @Override
    public void sendJsonPostDefault(final String url, final HttpRequestParams httpRequestParams, long delayMillis, final HttpCallBack httpCallBack) {
        if (delayMillis > 0) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendJsonPostDefault(url, httpRequestParams, httpCallBack);
                }
            }, delayMillis);
        } else {
            sendJsonPostDefault(url, httpRequestParams, httpCallBack);
        }
    }


    public void addHeaderParams(String key, String value) {
        defaultHeaderParams.put(key, value);
    }

    private void setDefaultHeaderParams(HttpRequestParams httpRequestParams) {
        if (defaultHeaderParams != null && defaultHeaderParams.size() > 0) {
            for (String key : defaultHeaderParams.keySet()) {
                Map<String, String> headerParams = httpRequestParams.getHeaderParams();
                if (headerParams != null && headerParams.containsKey(key)) {
                    continue;
                }
                httpRequestParams.addHeaderParam(key, defaultHeaderParams.get(key));
            }
        }

    }

    @Override
    public void sendPost(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack) {
        long start = System.currentTimeMillis();
        super.sendPost(url, httpRequestParams, httpCallBack);
        // Logs only the time spent inside the base class's sendPost call.
        logger.d("sendPost:time=" + (System.currentTimeMillis()-start)+",url="+url);
    }

    public void newCoursewareGet(String url, int planId, boolean hasHitExpire, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The URL is stored on the callback and read back from it for the send.
        httpCallBack.url = url;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            if (hasHitExpire) {
                // Stored versions are read under planId followed by "courseware", e.g.
                // "12courseware" for planId 12, and split on commas.
                String versions = ShareDataManager.getInstance().getString(planId + COURSEWARE,
                        "", 2);
                String ver[] = versions.split(",");
                for (String version : ver
                ) {
                    jsonArray.put(version);
                }
                // An empty stored string splits into one empty element, so the versions array is
                // attached only when the string is non-empty.
                if (!TextUtils.isEmpty(versions)) {
                    jsonObject.put("versions", jsonArray);
                }

            }
                // planId is always put; a JSON failure is printed and the request still goes out
                // with whatever was built.
                jsonObject.put("planId", planId);
            } catch(JSONException e){
                e.printStackTrace();
            }
            httpRequestParams.setJson(jsonObject.toString());
            sendJsonPost(httpCallBack.url, httpRequestParams, httpCallBack);
        }

        public static final String COURSEWARE = "courseware";
}
