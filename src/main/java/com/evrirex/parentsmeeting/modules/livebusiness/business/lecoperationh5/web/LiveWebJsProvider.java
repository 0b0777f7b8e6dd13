/*
 * Bridges page JavaScript to the live room. Each @JavascriptInterface method either forwards
 * directly to the ILiveInfoProvider given at construction or first parses the page's JSON string.
 * takeControlWithEvents turns a JSON object into a string map. sendRects wraps a rectangle array
 * and posts it as rect_change through the inherited OnMessage. shareLive builds a ShareEntity and
 * shows the share dialog on the main handler. JSON errors are printed and otherwise ignored, so
 * the page gets no failure signal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.ShareUtils;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveWebJsProvider extends WebJsProvider {

    private ILiveInfoProvider mLiveInfoProvider;

    /**
     * The provider must be non-null: every bridge method below dereferences it.
     */
    public LiveWebJsProvider(Activity context, WebView wvSubjectWeb, OnMessage onMessage, ILiveInfoProvider provider) {
        super(context, wvSubjectWeb, onMessage);
        mLiveInfoProvider = provider;
    }

    @JavascriptInterface
    public int getScreenDirection() {
        return mLiveInfoProvider.getScreenDirection();
    }

    @JavascriptInterface
    public String getChatRegionRect() {
        // Logs the provider's toString on each call before delegating.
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
    public void exitLiveRoom(String data) {
        // With empty or unparseable data the room is still exited; only the jump to targetSchema
        // is skipped.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String targetSchema = jsonObject.optString("targetSchema");
                // The jump is started before exiting the room, not after.
                JumpBll.getInstance(mActivity.getApplication()).startMoudle(Uri.parse(targetSchema));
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
    public void takeControlWithEvents(String data) {
        try {
            Map<String, String> map = new HashMap<>();
            // Invalid JSON throws here, and then the provider is not called at all, not even with
            // an empty map.
            JSONObject topicJson = new JSONObject(data);
            JSONArray names = topicJson.names();
            // names() is null for an empty object
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String name = names.getString(i);
                    // Android's getString turns non-string values into their text, so {"a":1} maps
                    // a to "1".
                    map.put(name, topicJson.getString(name));
                }
            }
            mLiveInfoProvider.takeControlWithEvents(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendRects(String rectStr) {
        try {
            // rectStr must be a JSON array; the posted {"rect":[...]} has the shape
            // X5TouchEventConsumer.updateRect reads.
            JSONArray rect = new JSONArray(rectStr);
            JSONObject json = new JSONObject();
            json.put("rect", rect);
            onMessage.postMessage(json, "rect_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void dispatchLiveRoomEventToNativeModule(String dataNoticeInfo) {
        mLiveInfoProvider.dispatchLiveRoomEventToNativeModule(dataNoticeInfo);
    }

    @JavascriptInterface
    public void registerMsgTypes(String protocols[]) {
        mLiveInfoProvider.registerMsgTypes(protocols);
    }

    /**
     * H5分享直播<br/>
     *
     * @param data 具体数据
     */
    @JavascriptInterface
    public void shareLive(String data, String shareBroadCastEvent) {
        // Created outside the try, so if parsing fails partway the dialog is still shown with
        // whatever fields were set before the failure.
        final ShareEntity entity = new ShareEntity();
        try {
            JSONObject jsonObject = new JSONObject(data);
            entity.setShareType(jsonObject.optInt("shareType", 1));
            entity.setTitle(jsonObject.optString("title"));
            entity.setDescription(jsonObject.optString("description"));
            entity.setUrl(jsonObject.optString("actionUrl"));
            entity.setImgUrl(jsonObject.optString("imagePath"));
            entity.setImageLocalPath(jsonObject.optString("imageLocalPath"));
            entity.setIconUrl(jsonObject.optString("iconUrl"));
            // A missing shareScence gives 31, and an explicit 0 is also changed to 31; any other
            // value is kept.
            int shareScence = jsonObject.optInt("shareScence", 31);
            if (shareScence == 0) {
                shareScence = 31;
            }
            entity.setShareScene(shareScence);
            entity.setBusinessId(jsonObject.optInt("businessId"));
            entity.setOneKeyShare(jsonObject.optBoolean("isOneKeyShare"));
            entity.setWxMiniId(jsonObject.optString("wxMiniId"));
            entity.setWxMiniPath(jsonObject.optString("wxMiniPath"));
            entity.setAgentKey(jsonObject.optString("agentKey"));
            entity.setWxMiniProgramType(jsonObject.optInt("wxMiniProgramType", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bridge calls arrive off the UI thread, so building the dialog is posted to
        // LiveMainHandler.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Landscape is true only when getScreenDirection equals
                // Configuration.ORIENTATION_LANDSCAPE; any other value gives the non-landscape
                // dialog.
                ShareUtils.showDialog(mActivity, mLiveInfoProvider.getLiveViewAction(),
                        getScreenDirection() == Configuration.ORIENTATION_LANDSCAPE, entity);
            }
        });
    }

    @JavascriptInterface
    public void sendNotice(String[] noticeType, String noticeValue) {
        mLiveInfoProvider.sendNotice(noticeType, noticeValue);
    }
}
