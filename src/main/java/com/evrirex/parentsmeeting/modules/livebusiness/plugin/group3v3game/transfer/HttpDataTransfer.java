/*
 * Forwards courseware "sendRequest" messages as JSON POSTs and returns each outcome to the bound
 * StaticWeb as a "postRequestData" message. sendData reads the url, requestId, optional maxDelayMS
 * and arguments. It waits a random delay on the main handler and then posts. Success, error and
 * failure callbacks all pass through onReceiveData, which carries the requestId in its nickName
 * parameter. bind supplies the HTTP manager and the page; release clears both, after which delayed
 * requests are dropped and responses are not delivered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.config.Group3v3GameConfig;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries courseware HTTP requests out and posts each response back to the bound page, keyed by
 * requestId.
 */
public class HttpDataTransfer implements DataTransfer<LiveHttpManager, StaticWeb> {

    LiveHttpManager liveHttpManager;
    StaticWeb staticWeb;
    Logger logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);

    @Override
    public void sendData(JSONObject data) {
        // Creates a manager lazily when none is bound, so a request can go out without bind, but
        // its response still needs a bound staticWeb to be delivered.
        if (liveHttpManager == null) {
            liveHttpManager = new LiveHttpManager(ContextManager.getContext());
        }
        String type = data.optString("type");
        // Any other message type is ignored.
        if (!"sendRequest".equals(type)) {
            return;
        }
        JSONObject obj = data.optJSONObject("data");
        final String url = obj.optString("url");
        final String requestId = obj.optString("requestId");
        final int maxDelayMS = obj.optInt("maxDelayMS");
        int delayMS = 0;
        // nextInt gives a delay in [0, maxDelayMS); for example, 1000 yields 0 to 999 ms, while 0
        // or a missing value posts with no delay.
        if (maxDelayMS > 0) {
            delayMS = new Random().nextInt(maxDelayMS);
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject arguments = obj.optJSONObject("arguments");
        if (arguments != null) {
            // The arguments object becomes the JSON body; without it, no JSON body is set.
            requestParams.setJson(arguments.toString());
        }

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the request runs, because release may have cleared the
                // manager during the delay.
                if (liveHttpManager == null) {
                    return;
                }
                liveHttpManager.sendJsonPostDefault(url, requestParams, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        try {
                            JSONObject obj = new JSONObject(responseEntity.getResult());
                            // Parse failures are only printed, so the courseware gets no reply for
                            // that requestId.
                            HttpDataTransfer.this.onReceiveData(obj, requestId, null, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Error responses are parsed and forwarded the same way as successes, so
                        // the courseware receives the body in "result" with no errMsg.
                        super.onPmError(responseEntity);
                        try {
                            JSONObject obj = new JSONObject(responseEntity.getResult());
                            HttpDataTransfer.this.onReceiveData(obj, requestId, null, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // On transport failure there is no body: result is null and errMsg carries
                        // the message.
                        HttpDataTransfer.this.onReceiveData(null, requestId, msg, 0);
                    }
                });
            }
        }, delayMS);

    }

    @Override
    public void bind(LiveHttpManager liveHttpManager, StaticWeb staticWeb) {
        this.liveHttpManager = liveHttpManager;
        this.staticWeb = staticWeb;
    }

    @Override
    public void release() {
        liveHttpManager = null;
        staticWeb = null;
    }

    @Override
    public void onReceiveData(JSONObject obj, String nickName, String errmsg, int priority) {
        // Drops the reply when no page is bound or after release.
        if (staticWeb == null) {
            return;
        }
        JSONObject type = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // The requestId arrives through the nickName parameter. A null put removes the key, so
            // successes omit errMsg and failures omit result.
            data.put("requestId", nickName);
            data.put("errMsg", errmsg);
            data.put("result", obj);
            type.put("type", "postRequestData");
            type.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.d("sendToCourseware(): type = " + type);
        staticWeb.sendToCourseware(type, "*", "2");
    }
}
