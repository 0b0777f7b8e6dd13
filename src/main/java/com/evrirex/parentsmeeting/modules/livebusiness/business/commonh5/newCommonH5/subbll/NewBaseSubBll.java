/*
 * Base class for the sub-businesses attached to a common H5 pager, holding the context, pager,
 * view action, live info and the two bridges used to reach the page. Page messages arrive in
 * onMessageFromH5, which handles permission and camera requests, and replies leave through
 * sendToH5 to whichever bridges are set. setUseCamera turns the camera on, and onDestory cancels
 * the back dialog and turns that camera off again. Subclasses override the back press, the message
 * handler and the dialog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5JsBridgeApi;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * h5页面子业务基类
 */
public class NewBaseSubBll {
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    protected Context mContext;

    /**
     * 是否使用摄像头  true 时开启摄像头，销毁时关闭
     */
    private boolean isUseCamera;
    protected NewCommonH5Pager commonH5Pager;
    protected LiveViewAction liveViewAction;
    protected LiveGetInfo liveGetInfo;
    /**
     * Set in onWebViewCreate; until then permission requests and sendToH5 skip this bridge.
     */
    protected LiveCommonH5JsProvider jsProvider;
    /**
     * Second outgoing bridge; when both are set, sendToH5 sends every message through both.
     */
    private NewCommonH5JsBridgeApi jsBridgeApi;
    /**
     * h5弹窗
     */
    protected ConfirmAlertDialog backAlertDialog;

    /**
     * Leaves the pager, view action and live info null, so the features that read them need the
     * setters called first.
     */
    public NewBaseSubBll(Context mContext) {
        this.mContext = mContext;
    }

    public NewBaseSubBll(Context mContext, NewCommonH5Pager commonH5Pager,
                         LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        this.mContext = mContext;
        this.commonH5Pager = commonH5Pager;
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
    }

    public void setCommonH5Pager(NewCommonH5Pager commonH5Pager) {
        this.commonH5Pager = commonH5Pager;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }


    /**
     * Only true turns the camera on here; passing false records the flag but leaves the camera as
     * it is, so onDestory will not turn it off.
     */
    public void setUseCamera(boolean isUseCamera) {
        this.isUseCamera = isUseCamera;
        if (this.isUseCamera) {
            useCamera(true);
        }
    }

    /**
     * 开启/关闭 摄像头
     */
    public void useCamera(boolean useCamera) {
        // Camera control applies only to 3v3 and 1v6 patterns; with no live info or any other
        // pattern the call does nothing.
        if (liveGetInfo != null) {
            if (LiveVideoConfig.is3v3(liveGetInfo.getPattern())
                    || LiveVideoConfig.is1v6(liveGetInfo.getPattern())) {
                CameraControl.getInstance().setStartCamera("CommonH5",useCamera);
            }
        }
    }
    /**
     * webview初始化完毕
     */
    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
    }

    /**
     * 设置使用新的原生接口
     */
    public void setJsBridgeApi(NewCommonH5JsBridgeApi jsBridgeApi) {
        this.jsBridgeApi = jsBridgeApi;
    }
    /**
     * 接收到H5的消息
     * @param jsonObj H5请求参数
     * @param from    H5请求来源
     */
    public void onMessageFromH5(String from,JSONObject jsonObj,String target) {
        // The handling is posted rather than run in place, so subclasses that call super and then
        // handle their own types run their part first.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String type = jsonObj.optString("type");
                switch (type){
                    // Needs a data object or the request is dropped; missing fields fall back to 0
                    // and an empty string before reaching the provider.
                    case "applyPermission":
                        JSONObject dataJson = jsonObj.optJSONObject("data");
                        if (dataJson == null) {
                            break;
                        }
                        int permissions = dataJson.optInt("permissions");
                        String callMethod = dataJson.optString("callMethod");
                        if(jsProvider!=null){
                            jsProvider.applyPermission(permissions,callMethod);
                        }
                        break;
                    case "useCamera":
                        dataJson = jsonObj.optJSONObject("data");
                        if(dataJson!=null){
                            // A missing flag means false, so such a message turns the camera off
                            // on 3v3 and 1v6 lessons; isUseCamera is not changed here.
                            boolean useCamera = dataJson.optBoolean("useCamera",false);
                            useCamera(useCamera);
                        }
                        break;
                }
            }
        });
    }

    public void onPubFalse(JSONObject data) {
    }

    public void onForceResult() {
    }

    /**
     * h5主动获取一些活动弹窗等配置信息
     */
    public void getConfigData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Reads the plugin for module id 168; without it or its properties nothing is sent to
            // the page.
            LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(168);
            if (livePlugin == null || livePlugin.properties == null) {
                return;
            }
            JSONObject dataObj = new JSONObject(GSONUtil.toJson(livePlugin.properties));
            dataObj.put("teaAvatar", liveGetInfo.getTeacherIMG());
            // planRate is a percentage of the lesson length; a missing or non-numeric value throws
            // NumberFormatException, which is caught below and nothing is sent.
            int planRate = Integer.parseInt(livePlugin.properties.get("planRate"));
            long starts = liveGetInfo.geteTime() - liveGetInfo.getsTime();
            // Example: sTime 1000, eTime 4600 and planRate 50 give a threshold of 1000 + 3600 * 50
            // / 100 = 2800.
            long thresholdValue = liveGetInfo.getsTime() + starts * planRate / 100;
            long nowSec = System.currentTimeMillis() / 1000 + liveGetInfo.getSysTimeOffset();
            // With that example, now 2000 gives popType 1 and now 3000 gives popType 2; now at or
            // before 1000, or exactly 2800, leaves popType unset.
            if (nowSec > liveGetInfo.getsTime() && nowSec < thresholdValue) {
                dataObj.put("popType", 1);
            }
            if (nowSec > thresholdValue) {
                dataObj.put("popType", 2);
            }
            jsonObject.put("type", "postConfigData");
            jsonObject.put("data", dataObj);
            sendToH5(jsonObject, "*");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
        }

    }

    /**
     * Delivers the same message through each bridge that is set; if neither is set the message is
     * dropped without notice.
     */
    public void sendToH5(JSONObject obj, String domain) {
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(obj, domain);
        }
        if (jsBridgeApi != null) {
            jsBridgeApi.transmitToCourseware(obj, domain);
        }
    }
    /**
     * 用户是否点击了返回键...需要拦截返回事件的自己重写此方法,或者使用js传递
     * *确保mContext 是 activity  ((Activity) mContext)
     */
    public boolean onUserBackPressed() {
        return false;
    }

    /**
     * Cancels a showing back dialog first, then turns the camera off only if setUseCamera(true)
     * turned it on.
     */
    public void onDestory() {
        cancelDialogs();
        if (isUseCamera) {
            useCamera(false);
        }
    }

    /**
     * 显示关闭页面的dialog
     */
    public void showBackDialog() {
        // Read once and captured by the verify listener, so the action always matches the text
        // chosen below.
        boolean isRecordedLive = isRecordedLive();
        // The dialog is built once and reused, while its texts and listeners are set again on
        // every call.
        if (backAlertDialog == null) {
            int type = 1;
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, type);
        }
        if (isRecordedLive) {
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                // Recorded live finishes the activity when the context is one; otherwise only the
                // pager is destroyed and the activity stays.
                if (isRecordedLive) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    commonH5Pager.onDestroy();
                }
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
            }
        });
    }

    private void cancelDialogs() {
        if(backAlertDialog != null && backAlertDialog.isDialogShow()){
            backAlertDialog.cancelDialog();
        }
    }
    protected boolean isRecordedLive() {
        return liveGetInfo != null && liveGetInfo.isRecordedLive();
    }


}
