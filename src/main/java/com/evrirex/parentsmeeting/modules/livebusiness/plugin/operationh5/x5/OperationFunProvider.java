/*
 * Exposes native calls to a page in an X5 WebView through @JavascriptInterface methods. Page
 * messages are parsed as JSON and passed to the OnMessage callback with a type tag, while
 * live-room queries and actions such as screen direction, chat area, coins, exit, event control
 * and notices go straight to the ILiveInfoProvider. addMessageListener records the name of a page
 * function, and sendToWeb later calls that function through jsCallBack, so native-to-page messages
 * are dropped until the page registers one. JSON errors are caught and printed, so malformed input
 * only skips the forward.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.ILiveInfoProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationFunProvider extends WebFunctionProvider {
    private final Activity mContext;
    /**
     * Name of the page function set by addMessageListener. A later call replaces it, and sendToWeb
     * does nothing while it is null.
     */
    private String callback;
    private final OnMessage onMessage;
    private final ILiveInfoProvider mLiveInfoProvider;

    public OperationFunProvider(Activity activity, WebView webview, OnMessage onMessage, ILiveInfoProvider liveInfoProvider) {
        super(webview);
        mContext = activity;
        this.onMessage = onMessage;
        mLiveInfoProvider = liveInfoProvider;
    }


    @JavascriptInterface
    @Override
    public void postMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // When the "type" key is missing, optString gives an empty string as the tag.
            onMessage.postMessage(jsonObject, jsonObject.optString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void close() {
        try {
            // org.json reads "=" as a key separator and bare words as strings, so this parses to
            // {"type":"close"}.
            JSONObject jsonObject = new JSONObject("{type = close}");
            onMessage.postMessage(jsonObject, "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void addMessageListener(String name) {
        callback = name;
        try {
            // Parsed the same lenient way, so a plain name such as onMsg yields {"type":"onMsg"};
            // the forward is tagged "callback", not with the name.
            JSONObject jsonObject = new JSONObject("{type = " + name + "}");
            onMessage.postMessage(jsonObject, "callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public int getScreenDirection() {
        return mLiveInfoProvider.getScreenDirection();
    }

    @JavascriptInterface
    public String getChatRegionRect() {
        Log.d("wng", "getChatRegionRect mLiveInfoProvider = " + mLiveInfoProvider.toString());
        return mLiveInfoProvider.getChatRegionRect();
    }

    @JavascriptInterface
    public int getDuration() {
        return mLiveInfoProvider.getDuration();
    }

    @JavascriptInterface
    public int getAcquiredCoins() {
        return mLiveInfoProvider.getAcquiredCoins();
    }

    @JavascriptInterface
    public void exitLiveRoom() {
        mLiveInfoProvider.exitLiveRoom();
    }

    @JavascriptInterface
    public void exitLiveRoom(String params) {
        // Null or empty params skip the jump. The room is exited in every case, even when parsing
        // fails, because the catch sits inside the if.
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject param = new JSONObject(params);
                String targetSchema = param.optString("targetSchema");
                JumpBll bll = JumpBll.getInstance(mActivity.getApplication());
                bll.startMoudle(Uri.parse(targetSchema));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mLiveInfoProvider.exitLiveRoom();
    }

    @JavascriptInterface
    public String getLiveRoomInfo() {
        return mLiveInfoProvider.getLiveRoomInfo();
    }

    @JavascriptInterface
    public void takeControlWithEvents(String params) {
        try {
            Map<String, String> controlMsgParams = new HashMap<>();
            JSONObject jsonObject = new JSONObject(params);
            // names() is null for an empty object, and the loop condition allows for that, so {}
            // passes an empty map.
            JSONArray jsonArray = jsonObject.names();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                String name = jsonArray.getString(i);
                // getString turns numbers and booleans into their string form, so {"a":1} maps "a"
                // to "1".
                String msgType = jsonObject.getString(name);
                controlMsgParams.put(name, msgType);
            }
            mLiveInfoProvider.takeControlWithEvents(controlMsgParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendRects(String jsonStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            JSONObject jsonObject = new JSONObject();
            // The array is wrapped as {"rect":[...]} and forwarded with type "rect_change"; a
            // string that is not an array throws, and nothing is sent.
            jsonObject.put("rect", jsonArray);
            onMessage.postMessage(jsonObject, "rect_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void dispatchLiveRoomEventToNativeModule(String params) {
        mLiveInfoProvider.dispatchLiveRoomEventToNativeModule(params);
    }

    @JavascriptInterface
    public void shareLive(String params, String shareSence) {
        ShareEntity shareEntity = new ShareEntity();
        try {
            JSONObject param = new JSONObject(params);
            shareEntity.setShareType(param.optInt("shareType", 1));
            shareEntity.setTitle(param.optString("title"));
            shareEntity.setDescription(param.optString("description"));
            shareEntity.setUrl(param.optString("actionUrl"));
            shareEntity.setImgUrl(param.optString("imagePath"));
            shareEntity.setImageLocalPath(param.optString("imageLocalPath"));
            shareEntity.setIconUrl(param.optString("iconUrl"));
            // A missing key and an explicit 0 both give 31; any other value is kept.
            int shareScene = param.optInt("shareScence", 31);
            if (shareScene == 0) {
                shareScene = 31;
            }
            shareEntity.setShareScene(shareScene);
            shareEntity.setBusinessId(param.optInt("businessId"));
            shareEntity.setOneKeyShare(param.optBoolean("isOneKeyShare"));
            shareEntity.setWxMiniId(param.optString("wxMiniId"));
            shareEntity.setWxMiniPath(param.optString("wxMiniPath"));
            shareEntity.setAgentKey(param.optString("agentKey"));
            shareEntity.setWxMiniProgramType(param.optInt("wxMiniProgramType", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void registerMsgTypes(String[] msgTypes) {
        mLiveInfoProvider.registerMsgTypes(msgTypes);
    }

    @JavascriptInterface
    public void sendNotice(String[] msgIds, String msg) {
        mLiveInfoProvider.sendNotice(msgIds, msg);
    }

    /**
     * Called from native code, not from the page. Messages sent before addMessageListener are
     * lost.
     */
    public void sendToWeb(String msg) {
        if (callback != null) {
            jsCallBack(callback, msg);
        }
    }

    public interface OnMessage {
        void postMessage(JSONObject jsonObject, String type);
    }
}
