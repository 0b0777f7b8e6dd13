/*
 * Sends the live-class HTTP requests, filling each one from three default maps before it goes out:
 * form body fields, header fields and top-level JSON fields. Callers register those defaults
 * through the add methods and call setLiveVideoSAConfig first, because every liveType 3 branch
 * reads URLs from the cached config inner. The default-filling helpers never override a key the
 * request already carries. The delayed send variants defer through a Handler and then run the same
 * immediate path. Most request builders set callBack.url and then send a form post through the
 * timed sendPost.
 */
package com.evrirex.parentsmeeting.modules.livepublic.http;

import com.evrirex.base.live.framework.http.LiveHttpDelayAction;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livepublic.config.LiveVideoSAConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.xutils.common.Callback;
import org.xutils.xutils.http.RequestParams;
import org.xutils.xutils.x;

/**
 * 直播http
 *
 * @see LiveHttpAction
 */
public class LiveHttpManager extends BaseHttpBusiness implements LiveHttpAction, LiveHttpDelayAction {

    String TAG = "LiveHttpManager";
    /**
     * This works because field initializers run in textual order, so TAG is already assigned when
     * the logger is created.
     */
    private final Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Filled on the first liveUserOnline call and reused on every later call, so the device lookup
     * happens at most once per non-null result.
     */
    private String imei;
    private String imsi;

    /**
     * 初始化时候传入
     *
     * @param context
     */
    public LiveHttpManager(Context context) {
        super(context);
    }

    /**
     * Kept only so that getLiveVideoSAConfig can return it; request builders read the cached inner
     * value instead.
     */
    private LiveVideoSAConfig liveVideoSAConfig;

    /**
     * Assigned only in setLiveVideoSAConfig. Until then, any liveType 3 branch,
     * getTestAnswerTeamStatus's non-IRC branch and the SA-config URLs in later methods would throw
     * a NullPointerException when they read a URL from it.
     */
    LiveVideoSAConfig.Inner liveVideoSAConfigInner;

    /**
     * Passing null throws at the inner access below, because liveVideoSAConfig.inner is read
     * without a check.
     */
    public void setLiveVideoSAConfig(LiveVideoSAConfig liveVideoSAConfig) {
        this.liveVideoSAConfig = liveVideoSAConfig;
        liveVideoSAConfigInner = liveVideoSAConfig.inner;
    }

    @Override
    public LiveVideoSAConfig.Inner getLiveVideoSAConfigInner() {
        return liveVideoSAConfigInner;
    }

    /**
     * Holds the form body defaults that setDefaultParameter merges. A key added twice keeps only
     * its latest value.
     */
    HashMap<String, String> defaultKey = new HashMap<String, String>();

    public void addBodyParam(String key, String value) {
        defaultKey.put(key, value);
    }

    /**
     * Holds the header defaults. Only setDefaultHeaderParams reads them, so they reach JSON posts
     * and the two hand-built JSON requests but not plain form posts.
     */
    HashMap<String, String> defaultHeaderParams = new HashMap<>();

    public void addHeaderParams(String key, String value) {
        defaultHeaderParams.put(key, value);
    }

    /**
     * Holds the JSON business defaults. Values are Objects so that numbers and booleans keep their
     * JSON type when they are merged.
     */
    HashMap<String, Object> defaultBusinessParams = new HashMap<>();

    public void addBusinessParams(String key, Object value) {
        defaultBusinessParams.put(key, value);
    }

    /**
     * 设置公用的头参数
     *
     * @param httpRequestParams
     */
    private void setDefaultHeaderParams(HttpRequestParams httpRequestParams) {
        // Copies each default header whose key the request does not already have. For example, a
        // request header token=A survives a default token=B, while a default ver=2 is added.
        if (defaultHeaderParams != null && defaultHeaderParams.size() > 0) {
            for (String key : defaultHeaderParams.keySet()) {
                // The empty branch is what gives precedence to headers the caller has already set.
                if (httpRequestParams.getHeaderParams() != null && httpRequestParams.getHeaderParams().containsKey(key)) {
                } else {
                    httpRequestParams.addHeaderParam(key, defaultHeaderParams.get(key));
                }
            }
        }
    }

    /**
     * 设置公用Json参数
     *
     * @param httpRequestParams
     */
    private void setDefBusinessParams(HttpRequestParams httpRequestParams) {
        // Does nothing when the JSON string is empty, so it must run after setJson.
        // getBigStudentLiveInfo calls it only after building its body for this reason.
        if (!TextUtils.isEmpty(httpRequestParams.getJson()) && defaultBusinessParams != null && defaultBusinessParams.size() > 0) {
            try {
                // Parses the JSON, adds only the missing keys and writes it back. For example,
                // {"a":1} with defaults {a:2,b:3} becomes {"a":1,"b":3}. If the text is not a JSON
                // object, the exception is printed and the original JSON is left untouched.
                JSONObject jsonObject = new JSONObject(httpRequestParams.getJson());
                for (String key : defaultBusinessParams.keySet()) {
                    if (!jsonObject.has(key)) {
                        jsonObject.put(key, defaultBusinessParams.get(key));
                    }
                }
                httpRequestParams.setJson(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 表单提交form
     *
     * @param httpRequestParams
     */
    public void setDefaultParameter(HttpRequestParams httpRequestParams) {
        // Looks up the body map again for each key. A map that is still null at first is therefore
        // re-read once the first default has been added. Keys the caller already set are logged
        // and kept.
        for (String key : defaultKey.keySet()) {
            Map<String, String> map = httpRequestParams.getBodyParams();
            if (map != null && map.containsKey(key)) {
                logger.d("setDefaultParameter:key=" + key);
            } else {
                httpRequestParams.addBodyParam(key, defaultKey.get(key));
            }
        }
    }

    /**
     * 这个是表单form 默认参数
     */
    @Override
    public void sendPostDefault(String url, HttpRequestParams httpRequestParams, final HttpCallBack callBack) {
        // Fills in the form defaults first, so the request that is sent contains both the caller's
        // fields and any missing defaults.
        setDefaultParameter(httpRequestParams);
        sendPost(url, httpRequestParams, callBack);
    }

    /**
     * 这个是Json 默认参数
     */
    @Override
    public void sendJsonPostDefault(String url, HttpRequestParams httpRequestParams, final HttpCallBack callBack) {
        // Applies all three kinds of defaults in turn, body, headers and JSON business fields,
        // before sending the request as JSON. Each step keeps the values the caller already
        // supplied.
        setDefaultParameter(httpRequestParams);
        //头参数
        setDefaultHeaderParams(httpRequestParams);

        setDefBusinessParams(httpRequestParams);

        sendJsonPost(url, httpRequestParams, callBack);
    }


    /**
     * json ajax 提交
     *
     * @param url
     */
    @Override
    public void sendJsonPost(String url, Object paramObject, final HttpCallBack callBack) {
        // Serializes the object with JsonUtil into a fresh request. It then goes through
        // sendJsonPostDefault, so object posts get the same defaults as prepared requests.
        HttpRequestParams httpParam = new HttpRequestParams();
        httpParam.setJson(JsonUtil.toJson(paramObject));
        sendJsonPostDefault(url, httpParam, callBack);
    }

    @Override
    public void sendPostDefault(final String url, final HttpRequestParams httpRequestParams, long delayMillis, final HttpCallBack httpCallBack) {
        // A delay of zero or less sends at once on the caller's thread. A positive delay queues
        // the send on mDelayHandler. The request object is captured by reference, so changes made
        // to it before the delay ends are included in what is sent.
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
        // Same rule as the form variant: only a positive delay is deferred, and the object is
        // serialized when the Runnable runs, not when it is queued.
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
        // The defaults are merged only when the deferred call runs, so default entries added
        // during the delay are included in the request.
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

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager.
     * Construction therefore needs a Looper thread, and delayed sends run on that thread.
     */
    private Handler mDelayHandler = new Handler();

    public LiveVideoSAConfig getLiveVideoSAConfig() {
        return liveVideoSAConfig;
    }

    @Override
    public void sendPost(String url, HttpRequestParams httpRequestParams, HttpCallBack callBack) {
        // Measures only how long super.sendPost takes to return, and logs that time with the URL.
        long beginTime = System.currentTimeMillis();
        super.sendPost(url, httpRequestParams, callBack);
        logger.d("sendPost:time=" + (System.currentTimeMillis() - beginTime) + ",url=" + url);
    }

    public void liveGetInfo(String courseId, String liveId, int liveType, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("courseId", courseId);
        httpRequestParams.addBodyParam("liveId", liveId);
        // isAudit carries liveType as text; for example, liveType 3 is sent as "3". The defaults
        // are added after the explicit fields, so the explicit fields take precedence.
        httpRequestParams.addBodyParam("isAudit", liveType + "");
        setDefaultParameter(httpRequestParams);
        sendPost(LiveVideoConfig.URL_LIVE_GET_INFO, httpRequestParams, callBack);
    }

    public void liveTutorialGetInfo(String classId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("classId", classId);
        sendPost(LiveVideoConfig.URL_LIVE_TUTORIAL_GET_INFO, httpRequestParams, callBack);
    }

    public void liveLectureGetInfo(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The callback records the lecture URL before sending, for code that reads callBack.url
        // later.
        callBack.url = LiveVideoConfig.URL_LIVE_LECTURE_GET_INFO;
        httpRequestParams.addBodyParam("liveId", liveId);
        sendPost(LiveVideoConfig.URL_LIVE_LECTURE_GET_INFO, httpRequestParams, callBack);
    }

    @Deprecated
    public RequestParams liveOnloadLogs(String url, String type, String groupid, String uname, String uid, String stuid,
                                        String tpid, String filename, String str, String bz, Callback.CommonCallback callBack) {
        // Builds an xUtils GET request and returns its params to the caller. uid and str are
        // wrapped in brackets with every "#" replaced by "/az/"; for example, uid "a#b" is sent as
        // "[a/az/b]".
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", type);
        params.addBodyParameter("groupid", groupid);
        params.addBodyParameter("uname", uname);
        params.addBodyParameter("uid", ("[" + uid + "]").replaceAll("#", "/az/"));
        params.addBodyParameter("stuid", stuid);
        params.addBodyParameter("tpid", tpid);
        params.addBodyParameter("filename", filename);
        params.addBodyParameter("str", ("[" + str + "]").replaceAll("#", "/az/"));
        params.addBodyParameter("bz", bz);
        x.http().get(params, callBack);
        return params;
    }

    public boolean liveUserOnline(int liveType, String liveId, String teacherId, String dutyId, int state,
                                  HttpCallBack callBack) {
        // The device identifiers are fetched lazily and cached. A null result is looked up again
        // on the next call.
        if (imei == null) {
            imei = DeviceInfo.getDeviceIMEI();
        }
        if (imsi == null) {
            imsi = DeviceInfo.getIMSI();
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String url;
        // liveType selects the endpoint and the id key. 3 uses the config URL with liveId,
        // teacherId and the form defaults; 1 sends liveId as classId plus dutyId; 2 sends liveId
        // alone. Any other value returns false and nothing is sent.
        if (liveType == 3) {
            url = liveVideoSAConfigInner.URL_LIVE_USER_ONLINE;
            httpRequestParams.addBodyParam("liveId", liveId);
            httpRequestParams.addBodyParam("teacherId", teacherId);
            setDefaultParameter(httpRequestParams);
        } else if (liveType == 1) {
            url = LiveHttpConfig.URL_LIVE_TUTORIAL_USER_ONLINE;
            httpRequestParams.addBodyParam("classId", liveId);
            httpRequestParams.addBodyParam("dutyId", dutyId);
        } else if (liveType == 2) {
            url = LiveHttpConfig.URL_LIVE_LECTURE_USER_ONLINE;
            httpRequestParams.addBodyParam("liveId", liveId);
        } else {
            return false;
        }
        // The fields below are shared by every branch; state is sent as hbTime. The imei and imsi
        // headers are added directly, not through the header defaults.
        httpRequestParams.addBodyParam("hbTime", state + "");
        httpRequestParams.addBodyParam("fromType", "4");
        httpRequestParams.addHeaderParam("imei", imei);
        httpRequestParams.addHeaderParam("imsi", imsi);
        sendPost(url, httpRequestParams, callBack);
        // true means only that a request was dispatched, not that the server accepted it.
        return true;
    }

    public void sendReceiveGold(int liveType, int type, int locationIndex, String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String url;
        // Same three-way liveType split as liveUserOnline. Each branch stores its URL in
        // callBack.url, and an unknown type returns before anything is sent.
        if (liveType == 3) {
            url = liveVideoSAConfigInner.URL_LIVE_RECEIVE_GOLD;
            callBack.url = url;
            httpRequestParams.addBodyParam("liveId", liveId);
            setDefaultParameter(httpRequestParams);
        } else if (liveType == 1) {
            url = LiveHttpConfig.URL_LIVE_TUTORIAL_GOLD;
            callBack.url = url;
            httpRequestParams.addBodyParam("classId", liveId);
        } else if (liveType == 2) {
            url = LiveHttpConfig.URL_LIVE_LECTURE_GOLD;
            callBack.url = url;
            httpRequestParams.addBodyParam("liveId", liveId);
        } else {
            return;
        }
        // Only a type of 8 adds type=1 to the request; all other type values send no type field.
        if (type == 8) {
            httpRequestParams.addBodyParam("type", "1");
        }
        // locationIndex is sent as operateId; for example, 2 becomes "2".
        httpRequestParams.addBodyParam("operateId", locationIndex + "");
        sendPost(url, httpRequestParams, callBack);
    }

    public void liveSubmitTestAnswer(int liveType, String srcType, String testId, String liveId, String myAnswer, String userMode, boolean useVoice, boolean isRight, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String url;
        // For liveType 3, useVoice chooses between the voice and the plain submit URL. Types 1 and
        // 2 use one URL whatever useVoice is.
        if (liveType == 3) {
            url = useVoice ? liveVideoSAConfigInner.URL_LIVE_SUBMIT_TEST_ANSWER_VOICE : liveVideoSAConfigInner.URL_LIVE_SUBMIT_TEST_ANSWER;
            httpRequestParams.addBodyParam("liveId", liveId);
            setDefaultParameter(httpRequestParams);
        } else if (liveType == 1) {
            url = LiveHttpConfig.URL_LIVE_TUTORIAL_SUBMIT_TEST_ANSWER;
            httpRequestParams.addBodyParam("classId", liveId);
        } else if (liveType == 2) {
            url = LiveHttpConfig.URL_LIVE_LECTURE_SUBMIT_TEST_ANSWER;
            httpRequestParams.addBodyParam("liveId", liveId);
        } else {
            return;
        }
        httpRequestParams.addBodyParam("testId", testId);
        // The answer text goes under "answer" for voice and under "testAnswer" otherwise, so the
        // two modes use different field names.
        if (useVoice) {
            httpRequestParams.addBodyParam("answer", myAnswer);
        } else {
            httpRequestParams.addBodyParam("testAnswer", myAnswer);
        }
        httpRequestParams.addBodyParam("userMode", userMode);
        // srcType is sent only when XesStringUtils.isSpace does not report it, so callers can
        // leave it out.
        if (!XesStringUtils.isSpace(srcType)) {
            httpRequestParams.addBodyParam("srcType", srcType);
        }
        // Both booleans are encoded as "1" or "0".
        httpRequestParams.addBodyParam("useVoice", useVoice ? "1" : "0");
        httpRequestParams.addBodyParam("isRight", isRight ? "1" : "0");
        sendPost(url, httpRequestParams, callBack);
    }

    /**
     * Always sends isPlayBack=1 together with the caller's isForce value. Defaults are merged
     * after the explicit fields, so they do not replace them.
     */
    public void liveNewArtsSubmitTestAnswer(String testId, String liveId, String answer, String isForce, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String url = LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTSTEST_ANSWER;
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("testId", testId);
        httpRequestParams.addBodyParam("answer", answer);
        httpRequestParams.addBodyParam("isPlayBack", "1");
        httpRequestParams.addBodyParam("isForce", isForce);
        setDefaultParameter(httpRequestParams);
        sendPost(url, httpRequestParams, callBack);
        Loger.e("Rowan", "======> liveNewArtsSubmitTestAnswer:" + url);
    }

    public void getTestAnswerTeamStatus(boolean isNewStandIRC, String testId, HttpCallBack callBack) {
        // The two branches differ only in URL. In both, the defaults are merged before testId is
        // added, while the body is still empty.
        if (isNewStandIRC) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            String url = LiveHttpConfig.URL_LIVE_NEWSTAND_ANSWER;
            setDefaultParameter(httpRequestParams);
            httpRequestParams.addBodyParam("testId", testId);
            sendPost(url, httpRequestParams, callBack);
        } else {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            String url = liveVideoSAConfigInner.URL_LIVE_ANSWER_TEAM;
            setDefaultParameter(httpRequestParams);
            httpRequestParams.addBodyParam("testId", testId);
            sendPost(url, httpRequestParams, callBack);
        }
    }

    public void getLearnReport(String liveId, int liveType, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        setDefaultParameter(httpRequestParams);
        // Only liveType 3 uses the config's learning-stat URL; every other value, including
        // unknown ones, goes to the feedback URL.
        String url = liveType == 3 ? liveVideoSAConfigInner.URL_LIVE_GET_LEARNING_STAT :
                LiveHttpConfig.URL_LIVE_GET_FEED_BACK;
        sendPost(url, httpRequestParams, callBack);
    }

    public void praiseTeacher(int liveType, String liveId, String teacherId, String type, String groupId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String url;
        // The same endpoint selection as the other liveType switches; liveId is sent as classId
        // for type 1, and an unknown type sends nothing.
        if (liveType == 3) {
            url = liveVideoSAConfigInner.URL_LIVE_PRAISE_TEACHER;
            httpRequestParams.addBodyParam("liveId", liveId);
            setDefaultParameter(httpRequestParams);
        } else if (liveType == 1) {
            url = LiveHttpConfig.URL_LIVE_TUTORIAL_PRAISE_TEACHER;
            httpRequestParams.addBodyParam("classId", liveId);
        } else if (liveType == 2) {
            url = LiveHttpConfig.URL_LIVE_LECTURE_PRAISE_TEACHER;
            httpRequestParams.addBodyParam("liveId", liveId);
        } else {
            return;
        }

        httpRequestParams.addBodyParam("teacherId", teacherId);
        // groupId is sent as educationStage only when it is not empty.
        if (!XesStringUtils.isEmpty(groupId)) {
            httpRequestParams.addBodyParam("educationStage", groupId);
        }
        httpRequestParams.addBodyParam("type", type);
        sendPost(url, httpRequestParams, callBack);
    }

    public void sendSpeechEvalResult2(String liveId, String testId, String result, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("testId", testId);
        // isRejected is always sent as an empty value, and type is fixed at "1". Concatenating an
        // empty string turns a null result into the text "null" instead of leaving the field out.
        httpRequestParams.addBodyParam("isRejected", "");
        httpRequestParams.addBodyParam("answers", result + "");
        httpRequestParams.addBodyParam("type", "1");
        setDefaultParameter(httpRequestParams);
        logger.i("sendSpeechEvalResult2:liveId=" + liveId);
        sendPost(liveVideoSAConfigInner.URL_LIVE_SEND_SPEECHEVAL42, httpRequestParams, callBack);
    }

    public void sendSpeechEvalResultNewArts(String liveId, String testId, String result, String isSubmit, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("testId", testId);
        httpRequestParams.addBodyParam("isRejected", "");
        // isSubmit goes through the same string concatenation, so a null becomes "null".
        httpRequestParams.addBodyParam("isSubmit", isSubmit + "");
        httpRequestParams.addBodyParam("answers", result + "");
        httpRequestParams.addBodyParam("type", "1");
        setDefaultParameter(httpRequestParams);
        Loger.i(TAG, "sendSpeechEvalResult2:liveId=" + liveId);
        sendPost(LiveHttpConfig.URL_LIVE_SEND_SPEECHEVALUATEARTS, httpRequestParams, callBack);
    }

    public void speechEval42IsAnswered(String liveId, String testId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("testId", testId);
        // Uses the same liveId, testId and type=1 fields as sendSpeechEvalResult2, but posts to
        // its answered-check URL.
        httpRequestParams.addBodyParam("type", "1");
        setDefaultParameter(httpRequestParams);
        logger.i("speechEval42IsAnswered:liveId=" + liveId);
        sendPost(liveVideoSAConfigInner.URL_LIVE_SEND_SPEECHEVAL42_ANSWER, httpRequestParams, callBack);
    }

    public void speechNewArtEvaluateIsAnswered(String liveId, String testId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("testId", testId);
        // Unlike speechEval42IsAnswered, it sends no type field and uses a fixed LiveHttpConfig
        // URL.
        setDefaultParameter(httpRequestParams);
        Loger.i(TAG, "speechNewArtEvaluateIsAnswered:liveId=" + liveId);
        sendPost(LiveHttpConfig.URL_LIVE_SEND_SPEECHEVALUATENEWARTS_ANSWER, httpRequestParams, callBack);
    }

    public void getStudentLiveInfo(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        setDefaultParameter(httpRequestParams);
        // The URL is stored on the callback and then read back from it for the send, so the two
        // cannot differ.
        callBack.url = liveVideoSAConfigInner.URL_LIVE_STUDY_INFO;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getBigStudentLiveInfo(String stuCouId, String planId, String classId, String teamId, HttpCallBack callBack) {
        // Header defaults are added before the body; business defaults can only be merged once
        // setJson has produced non-empty JSON.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        //头参数
        setDefaultHeaderParams(httpRequestParams);
        try {
            jsonObject.put("bizId", 3);
            // Integer.parseInt throws on null or non-numeric ids. The catch below reports the
            // error and calls onPmFailure, so the request is not sent in that case.
            jsonObject.put("stuCouId", Integer.parseInt(stuCouId));
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", Integer.parseInt(classId));
            jsonObject.put("teamId", Integer.parseInt(teamId));
            jsonObject.put("sourceId", 1);
            httpRequestParams.setJson(jsonObject.toString());
            //业务参数
            setDefBusinessParams(httpRequestParams);

            callBack.url = LiveHttpConfig.URL_LIVE_STUDY_INFO;
            sendJsonPost(callBack.url, httpRequestParams, callBack);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            // Failure is delivered through the same callback, so callers receive a failure
            // callback instead of an exception.
            callBack.onPmFailure(e, e.toString());
        }

    }

    public void getStuGoldCount(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Uses the form defaults and the config URL, in the same pattern as getStudentLiveInfo.
        httpRequestParams.addBodyParam("liveId", liveId);
        setDefaultParameter(httpRequestParams);
        callBack.url = liveVideoSAConfigInner.URL_LIVE_STUDY_GOLD_COUNT;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getQuestion(String liveId, String roundId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        // roundId is sent under the key "id".
        httpRequestParams.addBodyParam("id", roundId);
        setDefaultParameter(httpRequestParams);
        callBack.url = liveVideoSAConfigInner.URL_LIVE_GET_QUESTION;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getCourseWareUrl(HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The body holds only the form defaults; this request has no fields of its own.
        setDefaultParameter(httpRequestParams);
        callBack.url = LiveHttpConfig.URL_LIVE_GET_WARE_URL;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getMoreCoureWareUrl(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        // A non-empty LiveVideoConfig.LIVEMULPRELOAD replaces the default URL. This request does
        // not merge the form defaults.
        callBack.url = com.alibaba.android.arouter.utils.TextUtils.isEmpty(LiveVideoConfig.LIVEMULPRELOAD) ? LiveHttpConfig.URL_LIVE_GET_MORE_WARE_URL :
                LiveVideoConfig.LIVEMULPRELOAD;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getChineseCoureWareUrl(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        // A non-empty LIVEMULPRELOADCHS replaces the config inner URL; the inner config is read
        // only when that override is empty.
        callBack.url = com.alibaba.android.arouter.utils.TextUtils.isEmpty(LiveVideoConfig.LIVEMULPRELOADCHS) ? liveVideoSAConfigInner.URL_LIVE_CHS_GET_MORE_WARE_URL :
                LiveVideoConfig.LIVEMULPRELOADCHS;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getCoursewareInfo(String url, String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // liveId is left out entirely when it is null or empty, so the server gets no liveId field
        // instead of a blank one.
        if (null != liveId && !"".equals(liveId)) {
            httpRequestParams.addBodyParam("liveId", liveId);
        }
        callBack.url = url;
        sendPost(url, httpRequestParams, callBack);
    }

    public void getArtsMoreCoureWareUrl(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        // Sends liveId as given with no empty check, unlike getArtsCourewareInfo below.
        callBack.url = LiveHttpConfig.URL_LIVE_GET_ARTSMORE_COURSEWARE_URL;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getArtsCourewareInfo(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Same null-or-empty rule as getCoursewareInfo, with a fixed arts URL.
        if (null != liveId && !"".equals(liveId)) {
            httpRequestParams.addBodyParam("liveId", liveId);
        }
        callBack.url = LiveHttpConfig.URL_LIVE_GET_ARTS_COURSEWARE_URL;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getEnglishCourewareInfo(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Same optional liveId rule as the arts version, posted to the English courseware URL.
        if (liveId != null && !"".equals(liveId)) {
            httpRequestParams.addBodyParam("liveId", liveId);
        }
        callBack.url = LiveHttpConfig.URL_LIVE_GET_ENGLISH_COURSEWARE_URL;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getScienceCourewareInfo(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Same optional liveId rule as the arts version, posted to the science courseware URL.
        if (liveId != null && !"".equals(liveId)) {
            httpRequestParams.addBodyParam("liveId", liveId);
        }
        callBack.url = LiveHttpConfig.URL_LIVE_GET_SCIENCE_COURSEWARE_URL;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getBigLiveCourewareInfo(String url, String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        if (liveId != null && !"".equals(liveId)) {
            httpRequestParams.addBodyParam("liveId", liveId);
        }
        callBack.url = url;
        // The body map is turned into the JSON payload; for example, liveId "12" becomes
        // {"liveId":"12"}. The request then goes out as JSON instead of a form.
        httpRequestParams.setJson(JsonUtil.toJson(httpRequestParams.getBodyParams()));
        sendJsonPost(callBack.url, httpRequestParams, callBack);
    }

    public void getAdOnLL(String courseId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Defaults are merged before courseId is added, while the body is still empty.
        setDefaultParameter(httpRequestParams);
        httpRequestParams.addBodyParam("courseId", courseId);
        callBack.url = LiveHttpConfig.URL_LIVE_GET_LEC_AD;
        sendPost(callBack.url, httpRequestParams, callBack);
    }

    public void getMoreChoiceCount(String liveId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        setDefaultParameter(httpRequestParams);
        // Sends liveId and the form defaults to the lecture more-course URL.
        sendPost(LiveHttpConfig.URL_LECTURELIVE_MORE_COURSE, httpRequestParams, httpCallBack);
    }

    public void getDeviceDetectionInfo(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Reports total RAM from DeviceUtils and the Android API level, both sent as decimal text.
        httpRequestParams.addBodyParam("deviceMemory", Integer.toString(DeviceUtils.getTotalRam(mContext)));
        httpRequestParams.addBodyParam("apiLevel", Build.VERSION.SDK_INT + "");
        setDefaultParameter(httpRequestParams);
        sendPost(LiveVideoConfig.URL_CHECK_DEVICE, httpRequestParams, httpCallBack);
    }

    public void getIsSubscribe(String liveId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Merges the defaults first and then adds liveId, the same order as getAdOnLL.
        setDefaultParameter(httpRequestParams);
        httpRequestParams.addBodyParam("liveId", liveId);
        sendPost(LiveHttpConfig.URL_LECTURE_IS_SUBSCRIBE, httpRequestParams, httpCallBack);
    }

    /**
     * 预约系列直播
     *
     * @param liveId
     * @param callBack
     */
    public void subscribSeriesLecture(String liveId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Same order as getIsSubscribe: defaults first, then liveId, posted to the series-lecture
        // subscribe URL.
        setDefaultParameter(httpRequestParams);
        httpRequestParams.addBodyParam("liveId", liveId);
        sendPost(LiveHttpConfig.URL_LECTURE_SUBSCRIBE_SERIESLECTURE, httpRequestParams, callBack);
    }

    public void getRoomid(String liveId, Callback.CacheCallback<String> callback) {

    }

    public void getToken(String name, String roomId, Callback.CacheCallback<String> callback) {

    }

    /**
     * Lets an xUtils-style caller cancel a request backed by an HttpURLConnection. connection and
     * callback are package fields that the owner must assign before calling cancel.
     */
    class HttpURLConnectionCancelable implements Callback.Cancelable {

        HttpURLConnection connection;
        Callback.CommonCallback<String> callback;

        boolean isCancel;

        @Override
        public void cancel() {
            // The flag is set before any disconnect work, so isCancelled reports true at once,
            // even while the disconnect is still queued.
            isCancel = true;
            if (connection != null) {
                // disconnect runs on the live thread pool rather than the caller's thread, and
                // onCancelled follows it on that pool thread. With no connection, the callback is
                // notified at once on the calling thread.
                LiveThreadPoolExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        connection.disconnect();
                        if (callback != null) {
                            callback.onCancelled(new Callback.CancelledException("disconnect"));
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onCancelled(new Callback.CancelledException("connection == null"));
                }
            }
        }

        @Override
        public boolean isCancelled() {
            return isCancel;
        }

    }

    public void submitChatInteract(String interId, String answer, String userName, HttpCallBack callBack) {
        HttpRequestParams httpParam = new HttpRequestParams();
        JSONObject paramObject = new JSONObject();
        //头参数
        setDefaultHeaderParams(httpParam);
        try {
            // The body uses snake_case keys and a fixed source of 0. If building the JSON throws,
            // only a stack trace is printed: no request is sent and the callback is never called.
            paramObject.put("inter_id", interId);
            paramObject.put("inter_answer", answer);
            paramObject.put("user_name", userName);
            paramObject.put("source", 0);
            httpParam.setJson(paramObject.toString());
            sendJsonPost(LiveHttpConfig.URL_LECTURE_CHAT_INTEREACT, httpParam, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getCreatorInfo(int creatorId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // creatorId is sent as decimal text and merged with the form defaults.
        httpRequestParams.addBodyParam("creatorId", creatorId + "");
        setDefaultParameter(httpRequestParams);
        sendPost(LiveHttpConfig.URL_LIGHT_CREATORINFO, httpRequestParams, callBack);
    }

    public void setFollowState(int creatorId, int followState, int source, String bid, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // followState is sent as "type", source as "follow_channel" and bid as "plan_id". Defaults
        // are merged after these fields and do not replace them.
        httpRequestParams.addBodyParam("creatorId", creatorId + "");
        httpRequestParams.addBodyParam("type", followState + "");
        httpRequestParams.addBodyParam("follow_channel", source + "");
        httpRequestParams.addBodyParam("plan_id", bid);
        setDefaultParameter(httpRequestParams);
        sendPost(LiveHttpConfig.URL_LIGHT_FOLLOW, httpRequestParams, callBack);
    }

}
