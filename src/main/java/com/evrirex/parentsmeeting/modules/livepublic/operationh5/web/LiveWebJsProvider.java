/*
 * Exposes live-room queries and actions to page JavaScript, each annotated method forwarding to
 * the ILiveInfoProvider given at construction. takeControlWithEvents first turns a JSON object
 * string into a string map. sendRects wraps a JSON array and posts it through the inherited
 * OnMessage callback as a rect_change message.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveWebJsProvider extends WebJsProvider {

    /**
     * Set once in the constructor; every bridged call dereferences it, so a null provider makes
     * those calls throw.
     */
    private ILiveInfoProvider mLiveInfoProvider;

    public LiveWebJsProvider(Activity mContext, WebView wvSubjectWeb, OnMessage onMessage,
            ILiveInfoProvider infoProvider) {
        super(mContext, wvSubjectWeb, onMessage);
        this.mLiveInfoProvider = infoProvider;
    }

    /**
     * 获取屏幕方向
     */
    @JavascriptInterface
    public int getScreenDirection() {
        return mLiveInfoProvider.getScreenDirection();
    }

    /**
     * 获取Web聊天区域坐标
     */
    @JavascriptInterface
    public String getChatRegionRect() {
        Log.d("wng","getChatRegionRect mLiveInfoProvider = " + mLiveInfoProvider.toString());
        return mLiveInfoProvider.getChatRegionRect();
    }


    /**
     * 获取从上课到现在的时间
     */
    @JavascriptInterface
    public int getDuration() {
        return mLiveInfoProvider.getDuration();
    }


    /**
     * 获取已经挣到的高尖币数
     */
    @JavascriptInterface
    public int getAcquiredCoins() {
        return mLiveInfoProvider.getAcquiredCoins();
    }

    /**
     * 退出直播间
     */
    @JavascriptInterface
    public void exitLiveRoom() {
       mLiveInfoProvider.exitLiveRoom();
    }

    /**
     * 获取课程开场页所需道具数据
     */
    @JavascriptInterface
    public String getLiveRoomInfo() {
        return mLiveInfoProvider.getLiveRoomInfo();
    }


    /**
     * 拦截指定事件
     */
    @JavascriptInterface
    public void takeControlWithEvents(String events) {
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject object = new JSONObject(events);
            // names() returns null for an empty object, which the loop guard allows for, so {}
            // still reaches the provider as an empty map.
            JSONArray array = object.names();
            for (int i = 0; array != null && i < array.length(); i++) {
                String key = array.getString(i);
                map.put(key, object.getString(key));
            }
            mLiveInfoProvider.takeControlWithEvents(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
   public void sendRects(String array){
        try {
            JSONArray array1 = new JSONArray(array);
            JSONObject obj = new JSONObject();
            obj.put("rect",array1);
            // Posts an object of the form {"rect": [...]}, the shape
            // X5TouchEventConsumer.updateRect reads, where each element must carry x, y, width and
            // height.
            onMessage.postMessage(obj, "rect_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
