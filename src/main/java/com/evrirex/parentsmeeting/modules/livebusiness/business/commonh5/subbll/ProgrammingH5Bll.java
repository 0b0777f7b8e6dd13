/*
 * Serves programming H5 pages in the common H5 pager. Once the web view exists, it listens for the
 * soft keyboard and tells the page either its height in dp or that it closed. A submitAnswerResult
 * message may first play a continuous-right animation through the achievement provider, then shows
 * the result page, which closes on its own if onForceResult was called before. applyPermission
 * messages go to the JS provider. onDestory removes the keyboard listener and, in the 3v3 or 1v6
 * patterns, stops the camera.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils.SoftKeyBroadManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * 编程 特殊类型的h5功能处理
 */
public class ProgrammingH5Bll extends BaseSubBll {
    private CacheWebView webView;
    private LiveCommonH5JsProvider jsProvider;
    /**
     * Set by onForceResult and cleared by the next showResult, so it applies to one result page
     * only.
     */
    private boolean resultPagerAudoClose = false;
    private SoftKeyBroadManager softKeyBroadManager;
    /** 键盘状态监听 */
    private SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // The page receives the height after px2dp conversion, not raw pixels.
            int heightDp = XesDensityUtils.px2dp(keyboardHeightInPx);
            logger.d(String.format("打开键盘， 高度 %d px, %d dp", keyboardHeightInPx, heightDp));
            showCodeKeyboard(heightDp);
        }

        @Override
        public void onSoftKeyboardClosed() {
            logger.d("键盘关闭");
            codeKeyboardHide();
        }
    };

    public ProgrammingH5Bll(Context context, LiveCommonH5Pager liveCommonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveCommonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
        this.webView = webView;

        //增加键盘监听回调
        View rootView = ((Activity) mContext).getWindow().getDecorView();
        // mContext must be an Activity for the cast above; without a decor view no listener is
        // added, so keyboard messages are never sent.
        if (rootView == null) {
            return;
        }
        softKeyBroadManager = new SoftKeyBroadManager(rootView);
        softKeyBroadManager.addSoftKeyboardStateListener(softKeyboardStateListener);
    }

    @Override
    public void onMessageFromH5(String callBackName, JSONObject data, String type) {
        if (data == null) {
            return;
        }
        String typeMsg = data.optString("type");
        if ("submitAnswerResult".equals(typeMsg)) {
            // 结果页的内容
            if (data.optJSONObject("data") != null && data.optJSONObject("data").optJSONObject("data") != null) {
                // The result sits two levels down, in data.data of the message; if either level is
                // missing, nothing is shown or logged.
                JSONObject resultData = data.optJSONObject("data").optJSONObject("data");
                showContiOrResult(resultData);
                if (commonH5Pager != null) {
                    // The log is sent as soon as the result flow starts, which can be before the
                    // result page appears if an animation plays first.
                    SnoLog.sno111(commonH5Pager.getLiveAndBackDebug(), commonH5Pager.getInteractionId(),
                            commonH5Pager.mH5type, commonH5Pager.mH5Url);
                }

            }
        }

        if ("applyPermission".equals(typeMsg)) {
            JSONObject msgData = data.optJSONObject("data");
            // An applyPermission message without a data object is ignored.
            if (msgData != null) {
                // Values pass through as given; a missing permissions reads as 0 and a missing
                // callMethod as an empty string.
                int permissions = msgData.optInt("permissions");
                String callMethod = msgData.optString("callMethod");
                if (jsProvider != null) {
                    jsProvider.applyPermission(permissions, callMethod);
                }
            }
        }
        if ("disAbleWebViewScroll".equals(typeMsg)) {

        }
    }

    @Override
    public void onForceResult() {
        resultPagerAudoClose = true;
    }


    @Override
    public void onDestory() {
        if (softKeyBroadManager != null) {
            softKeyBroadManager.removeSoftKeyboardStateListener(softKeyboardStateListener);
        }
        // 释放摄像头
        if (liveGetInfo != null && (LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern()))) {
            // The camera is released only for the 3v3 and 1v6 patterns, under the ProgramingH5
            // tag, and super.onDestory runs last.
            CameraControl.getInstance().setStartCamera("ProgramingH5", false);
        }
        super.onDestory();
    }

    private void showCodeKeyboard(int heightDp) {
        if (commonH5Pager == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "keyboardShow");
            // data is a JSON text string rather than a nested object; for example, height 300
            // sends the string {"height":300}.
            obj.put("data", "{\"height\":" + heightDp + "}");
            commonH5Pager.sendToH5(obj, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void codeKeyboardHide() {
        if (commonH5Pager == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // Unlike keyboardShow, no data is sent.
            obj.put("type", "keyboardHide");
            commonH5Pager.sendToH5(obj, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连对动画后展示结果页
     */
    private void showContiOrResult(final JSONObject resultJson) {
        // 连对信息
        JSONObject contiRightJson = resultJson.optJSONObject("contiRight");
        int gold = resultJson.optInt("gold", 0);
        // The result page waits for the animation only when contiRight is present, the provider
        // exists and showContiRightAnim returns true; in every other case it opens at once.
        if (contiRightJson != null) {
            int animLevel = contiRightJson.optInt("num");
            int effectLevel = contiRightJson.optInt("effectLevel");
            // num sets the continuous-right count, effectLevel the effect and rightLabel the
            // request's right label.
            int leftPK = contiRightJson.optInt("rightLabel");
            IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (iAchievementAction != null) {
                UpdateRequest request = new UpdateRequest();
                request.setEffectLevel(effectLevel);
                request.setRightLabel(leftPK);
                request.setContiRights(animLevel);
                boolean result = iAchievementAction.showContiRightAnim(request, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResult(resultJson);
                    }
                });
                // When showContiRightAnim returns false, the result is shown here instead of
                // waiting for the end callback.
                if (!result) {
                    showResult(resultJson);
                }
            } else {
                showResult(resultJson);
            }
        } else {
            showResult(resultJson);
        }
    }

    /**
     * 结果页
     */
    private void showResult(JSONObject resultJson) {
        if (commonH5Pager != null) {
            commonH5Pager.showResult(resultPagerAudoClose, resultJson);
        }
        // Cleared after each result, so a later result closes on its own only if onForceResult is
        // called again.
        resultPagerAudoClose = false;
    }
}
