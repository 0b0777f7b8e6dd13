/*
 * Turns a raw response string into a ResponseEntity. Two JSON shapes are read: a "result" object
 * with "status" and "data", or top-level "stat", "data", "code" and "msg". Status 1 is success.
 * Status 9 also shows a toast and logs the user out, and status 10 posts a PartUpdateEvent for
 * configured inner-server URLs. Text that is not valid JSON is marked as a JSON error and logged.
 */
package com.evrirex.common.http;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.network.EvriRexNetError;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 请求返回结果解析
 */
public class HttpResponseParser {
    protected static String TAG = "HttpResponseParser";
    protected static Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Filled once at class load: HOST_BIG_LIVE by default, replaced as a whole by the remote
     * "innerServerUrlsUseStat10" list when that list is non-empty.
     */
    private static ArrayList<String> innerServerUrls = new ArrayList<>();

    static {
        innerServerUrls.add(AppConfig.HOST_BIG_LIVE);
        ArrayList<String> serverUrls = PzcenterBll.getInstance().getObjectConfigure("innerServerUrlsUseStat10", ArrayList.class);
        if (XesEmptyUtils.isNotEmpty(serverUrls)) {
            innerServerUrls.clear();
            innerServerUrls.addAll(serverUrls);
        }
    }

    /**
     * http 基础返回解析
     */
    public static ResponseEntity baseParser(String strUrl, String strResult) {
        if (AppConfig.DEBUG) {
            logger.i("url :=======" + strUrl +  "  result======" + strResult);
        }
        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setResult(strResult);
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String stat;
            Object data;
            String resultMsg;
            int msgCode = 0;
            // In this shape the message is data's text and msgCode stays 0; a missing "data" key
            // throws JSONException and ends in the catch block.
            if (jsonObject.has("result")) {
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                stat = jsonObjectResult.optInt("status") + "";
                data = jsonObjectResult.get("data");
                resultMsg = data != null ? data.toString() : "";
            } else {
                // optInt gives 0 for a missing "stat", which leads to the default branch. Example:
                // {"stat":0,"data":"x"} with no msg gives the error message "x".
                stat = jsonObject.optInt("stat") + "";
                data = jsonObject.get("data");
                msgCode = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (XesStringUtils.isEmpty(msg)) {
                    msg = data + "";
                }
                resultMsg = msg;
            }
            // stat was built from an int, so parseInt here cannot fail.
            responseEntity.setmStatus(Integer.parseInt(stat));
            switch (Integer.parseInt(stat)) {
                case 1:
                    responseEntity.setStatus(true);
                    responseEntity.setJsonObject(data);
                    break;
                // Status 8 falls back to a fixed busy message when the message is empty.
                case 8:
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(TextUtils.isEmpty(resultMsg)
                            ? "当前访问人数较多，请您休息一下稍后再试" : resultMsg);
                    responseEntity.setBusinessCode(msgCode);
                    break;
                case 9: {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(resultMsg);
                    XesToastUtils.showToast(ContextManager.getApplication(), responseEntity.getErrorMsg());
                    if (AppConfig.DEBUG) {
                        logger.e("kickout====url:" + strUrl + "  result:" + strResult);
                    }
                    loginOut(strUrl, resultMsg);
                }
                break;
                case 10:
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(resultMsg);
                    responseEntity.setBusinessCode(msgCode);
                    // Matches by prefix or substring; only the first matching entry posts an
                    // event, so one response posts at most one event.
                    if (XesEmptyUtils.isNotEmpty(innerServerUrls) && !TextUtils.isEmpty(strUrl)){
                        for (String serverItem : innerServerUrls) {
                            if (strUrl.startsWith(serverItem) || strUrl.contains(serverItem)) {
                                EventBus.getDefault().post(new AppEvent.PartUpdateEvent(responseEntity.getErrorMsg(), strUrl));
                                break;
                            }
                        }
                    }
                    break;
                default:
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(resultMsg);
                    responseEntity.setBusinessCode(msgCode);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg("出了点儿错误，请重试");
            responseEntity.setJsonError(true);
            EvriRexNetError.upLoadLog(strUrl, 2, "");
        }
        return responseEntity;

    }

    /**
     * An empty message is replaced by a default expiry text before AppBll.loginOut is called with
     * type 1.
     */
    private static void loginOut(String strUrl, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "登录已过期，请重新登录";
        }
        AppBll.getInstance().loginOut(1, msg);


    }
}
