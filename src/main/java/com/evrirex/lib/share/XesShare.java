/*
 * Static entry points that start a share in one of two ways: one-key shares run directly through
 * XesShareBll, and other shares launch XesShareActivity with the listener registered as its
 * callback. A JSON overload fills a ShareEntity from string fields and then follows the same
 * entity path. One-key shares whose scene is 32 are throttled through the static lastSavePicTime,
 * which both entity overloads read and write.
 */
package com.evrirex.lib.share;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;

public class XesShare {
    /**
     * 检测微信可用性<br/>
     * true：可用<br/>,false:不可用
     */
    public static boolean isWXAvailable(Activity activity, String appKey) {
        // Builds a business object with an empty trace id only to query availability.
        XesShareBll xesShareBll = new XesShareBll(activity, appKey, "");
        return xesShareBll.isWXAvailable();
    }

    public static void openWXLaunchMiniProgram(Activity activity, ShareEntity shareEntity, String appKey, String traceId) {
        XesShareBll xesShareBll = new XesShareBll(activity, appKey, traceId);
        xesShareBll.openWXLaunchMiniProgram(shareEntity);
    }

    public static void openXesShare(Activity activity, ShareEntity shareEntity, String appKey, String traceId) {
        openXesShare(activity, shareEntity, appKey, traceId, null);
    }

    public static void openXesShare(Activity activity, ShareEntity shareEntity, String appKey, String traceId, XesShareListener xesShareListener) {
        // Logging happens before the null check; a null activity or entity then returns without
        // notifying the listener.
        Loger.d(activity, "openXesShare_data", JSONObject.toJSONString(shareEntity), true);
        if (null == activity || null == shareEntity) {
            return;
        }
        if (shareEntity.isOneKeyShare()) {
            if (shareEntity.getShareScene() == 32) {
                long curTime = System.currentTimeMillis();
                // Rejects a repeat within 5000 ms of the last accepted call: with the last at t, a
                // call at t+3000 reports onFailed(1) and returns, while one at t+6000 proceeds and
                // moves the mark to t+6000. Rejected calls leave the mark unchanged.
                if (curTime - lastSavePicTime < 5000) {
                    if (null != xesShareListener)
                        xesShareListener.onFailed(1);
                    return;
                }
                lastSavePicTime = System.currentTimeMillis();
            }
            XesShareBll xesShareBll = new XesShareBll(activity, appKey, traceId);
            xesShareBll.setXesShareListener(xesShareListener);
            xesShareBll.oneKeyShare(shareEntity);
        } else {
            // Non-one-key shares go to the share screen, and the listener is stored statically on
            // XesShareActivity after the launch call.
            XesShareActivity.intentTo(activity, shareEntity, appKey, traceId);
            XesShareActivity.setCallBack(xesShareListener);
        }
    }

    /**
     * 打开分享，非一键分享时可设置按钮点击回调
     */
    public static void openXesShareWithItemClickCallback(Activity activity, ShareEntity shareEntity, String appKey, String traceId, XesShareListener xesShareListener, boolean setItemClickCallBack) {
        Loger.d(activity, "openXesShare_data", JSONObject.toJSONString(shareEntity), true);
        if (null == activity || null == shareEntity) {
            return;
        }
        if (shareEntity.isOneKeyShare()) {
            if (shareEntity.getShareScene() == 32) {
                long curTime = System.currentTimeMillis();
                if (curTime - lastSavePicTime < 5000) {
                    if (null != xesShareListener)
                        xesShareListener.onFailed(1);
                    return;
                }
                lastSavePicTime = System.currentTimeMillis();
            }
            XesShareBll xesShareBll = new XesShareBll(activity, appKey, traceId);
            xesShareBll.setXesShareListener(xesShareListener);
            xesShareBll.oneKeyShare(shareEntity);
        } else {
            // Same flow as openXesShare, except that the item-click flag is forwarded to the share
            // screen.
            XesShareActivity.intentTo(activity, shareEntity, appKey, traceId, setItemClickCallBack);
            XesShareActivity.setCallBack(xesShareListener);
        }
    }

    /**
     * 说明：由JSON字符串解析分享参数后打开分享
     */
    public static void openXesShare(Activity activity, String shareJson, String appKey, String traceId, XesShareListener xesShareListener) {
        // Null or empty JSON reports failure code 3, the same code used when parsing throws.
        if (TextUtils.isEmpty(shareJson)) {
            if (null != xesShareListener) {
                xesShareListener.onFailed(3);
            }
            return;
        }
        ShareEntity shareEntity = new ShareEntity();
        try {
            org.json.JSONObject mJSONObject = new org.json.JSONObject(shareJson);
            // Missing keys fall back to the opt defaults: empty strings, share type 1, preview 1,
            // businessId 0, mini-program type 0 and isOneKeyShare false, which routes to the share
            // screen.
            shareEntity.setShareType(mJSONObject.optInt("shareType", 1));
            shareEntity.setTitle(mJSONObject.optString("title"));
            shareEntity.setDescription(mJSONObject.optString("description"));
            shareEntity.setUrl(mJSONObject.optString("actionUrl"));
            shareEntity.setImgUrl(mJSONObject.optString("imagePath"));
            shareEntity.setIsNeedPreView(mJSONObject.optInt("needPreView", 1));
            shareEntity.setImageLocalPath(mJSONObject.optString("imageLocalPath"));
            shareEntity.setIconUrl(mJSONObject.optString("iconUrl"));
            int shareScence = mJSONObject.optInt("shareScence", 31);
            // The key is spelled shareScence; both a missing key and an explicit 0 end up as scene
            // 31.
            shareEntity.setShareScene(shareScence == 0 ? 31 : shareScence);
            shareEntity.setBusinessId(mJSONObject.optInt("businessId"));
            shareEntity.setOneKeyShare(mJSONObject.optBoolean("isOneKeyShare"));
            shareEntity.setWxMiniId(mJSONObject.optString("wxMiniId"));
            shareEntity.setWxMiniPath(mJSONObject.optString("wxMiniPath"));
            shareEntity.setAgentKey(mJSONObject.optString("agentKey"));
            shareEntity.setWxMiniProgramType(mJSONObject.optInt("wxMiniProgramType", 0));

        } catch (Exception e) {
            if (null != xesShareListener) {
                xesShareListener.onFailed(3);
            }
            e.printStackTrace();
            return;
        }
        openXesShare(activity, shareEntity, appKey, traceId, xesShareListener);
    }

    /**
     * Static, so the throttle spans every caller in the process; it starts at 0, so the first
     * scene-32 share is not rejected.
     */
    private static long lastSavePicTime = 0;
}
