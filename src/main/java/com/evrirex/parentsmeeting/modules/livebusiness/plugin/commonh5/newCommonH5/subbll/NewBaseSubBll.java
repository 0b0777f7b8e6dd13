/*
 * Base class for the sub-handlers attached to an H5 pager. The full constructor registers the
 * object as an activity callback and a plugin click listener on the live-room provider, and
 * onDestroy removes both, cancels the dialog and releases the camera. Messages from H5 reach
 * onMessageFromH5, where they are handled on the main thread by their type; replies go out through
 * sendToH5. The back key and the player's back button both lead to onUserBackPressed, which shows
 * a confirmation dialog whose confirm button destroys the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy.DeviceOccupyBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5JsBridgeApi;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBaseSubBll implements LiveActivityCallback, PluginClickListener {
    /**
     * logger
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /***上下文*/
    protected Context mContext;
    /**
     * 资源
     */
    protected ILiveRoomProvider mILiveRoomProvider;
    /**
     * Owning pager; its isOpen and showBack fields decide whether a back press is consumed.
     */
    protected NewCommonH5Pager commonH5Pager;
    protected ILiveLogger mDlLogger;
    /**
     * 声明对话框
     */
    protected ConfirmAlertDialog backAlertDialog;
    /**
     * Set through setUseCamera; when true, onDestroy releases the device occupancy.
     */
    private boolean isUseCamera;
    /**
     * 接收bll方式的JsProvider
     */
    private LiveCommonH5JsProvider jsProvider;
    /**
     * 接收Api方式的JsBridge
     */
    private NewCommonH5JsBridgeApi jsBridgeApi;
    /***直接客的开关信息*/
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    /***H5WebView*/
    private CacheWebView webView;

    /**
     * Sets only mContext: provider, pager and logger stay null and nothing is registered with the
     * live room.
     */
    public NewBaseSubBll(Context context) {
        mContext = context;
    }

    /**
     * provider and commonH5Pager are dereferenced here, so neither may be null. The registrations
     * made here are undone only in onDestroy.
     */
    public NewBaseSubBll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider mILiveRoomProvider) {
        mContext = context;
        this.commonH5Pager = commonH5Pager;
        this.mILiveRoomProvider = mILiveRoomProvider;
        mDlLogger = mILiveRoomProvider.getDLLogger();
        mBaseLivePluginDriver = commonH5Pager.mBaseLivePluginDriver;
        this.mILiveRoomProvider.addActivityCallback(this);
        this.mILiveRoomProvider.addPluginOnClickListener(this);
    }

    public void setCommonH5Pager(NewCommonH5Pager commonH5Pager) {
        this.commonH5Pager = commonH5Pager;
    }

    /**
     * true occupies the device at once; false only changes the flag and releases nothing.
     */
    public void setUseCamera(boolean isUseCamera) {
        this.isUseCamera = isUseCamera;
        if (this.isUseCamera) {
            useCamera(true);
        }
    }

    public void useCamera(boolean inUse) {
        // inUse is passed as both flags, so occupying and releasing are always symmetric.
        DeviceOccupyBridge.occupyChange(getClass(), inUse, inUse);
    }

    /**
     * Either this provider or the bridge from setJsBridgeApi may be set; sendToH5 writes to
     * whichever is non-null.
     */
    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
        this.webView = webView;
    }

    public void setJsBridgeApi(NewCommonH5JsBridgeApi jsBridgeApi) {
        this.jsBridgeApi = jsBridgeApi;
    }

    /**
     * H5发Native方法
     */
    public void onMessageFromH5(String origin, final JSONObject message, String data) {
        // Posted to the main thread so that dialogs and WebView calls happen on the UI thread
        // whatever thread the message came in on.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String type = message.optString("type");
                if ("getConfigData".equals(type)) {
                    //获取配置数据
                    getConfigData();
                } else if ("applyPermission".equals(type)) {
                    //申请权限
                    JSONObject data = message.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    // optInt gives 0 and optString gives "" when the fields are missing, and these
                    // are passed on unchecked.
                    int permissions = data.optInt("permissions");
                    String callMethod = data.optString("callMethod");
                    if (jsProvider != null) {
                        jsProvider.applyPermission(permissions, callMethod);
                    }
                } else if ("useCamera".equals(type)) {
                    JSONObject data = message.optJSONObject("data");
                    if (data != null) {
                        data.optBoolean("useCamera", false);
                    }
                }
            }
        });
    }

    /**
     * 当需要传递配置，首先通过此进行通信
     */
    public void getConfigData() {
        // Nothing is sent when module "168" is null or fails to parse. A missing planRate makes
        // optString return "", parseInt throws NumberFormatException, and that is caught too, so
        // H5 gets no config.
        JSONObject tempJson = new JSONObject();
        String module = mILiveRoomProvider.getModule("168");
        if (module != null) {
            try {
                JSONObject jsonObject = new JSONObject(module);
                jsonObject.put("teaAvatar", mILiveRoomProvider.getDataStorage().getCounselorInfo().getAvatar());
                int planRate = Integer.parseInt(jsonObject.optString("planRate"));
                long planTime = mILiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime() - mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
                // Example: start 1000, end 5000 and planRate 50 give planTime 4000 and
                // planPopShowTime 1000 + 4000 * 50 / 100 = 3000. Multiplying before dividing keeps
                // precision in long arithmetic.
                long planPopShowTime = mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() + planTime * planRate / 100;
                //服务器时间
                long serviceTime = mILiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
                // With the numbers above, a server time of 2000 sets popType 1 and 3500 sets
                // popType 2. Exactly 3000, or 1000 and below, sets no popType at all.
                if (serviceTime > mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() && serviceTime < planPopShowTime) {
                    //上课期间
                    jsonObject.put("popType", 1);
                }
                if (serviceTime > planPopShowTime) {
                    //下课
                    jsonObject.put("popType", 2);
                }
                tempJson.put("type", "postConfigData");
                tempJson.put("data", jsonObject);
                // The config goes out wrapped as {type: postConfigData, data: ...} with "*" as the
                // callback argument.
                sendToH5(tempJson, "*");
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                logger.d("Exception in postConfigData : " + e.getMessage());
            }
        }
    }

    /**
     * When both channels are set, the same message is sent twice, once through each.
     */
    public void sendToH5(JSONObject jsonObject, String callBackFunction) {
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(jsonObject, callBackFunction);
        }
        if (jsBridgeApi != null) {
            jsBridgeApi.transmitToCourseware(jsonObject, callBackFunction);
        }
    }

    /**
     * 被commonH5Pager回调执行onDestroy（）
     */
    public void onDestroy() {
        // The dialog is cancelled before the callbacks are removed. The camera is released only if
        // setUseCamera(true) was called.
        cancelDialogs();
        mILiveRoomProvider.removeActivityCallback(this);
        mILiveRoomProvider.removePluginOnClickListener(this);
        if (isUseCamera) {
            useCamera(false);
        }
    }

    /**
     * 用户进行了返回操作
     */
    public boolean onUserBackPressed() {
        // Consumed only while the pager is open and showBack is set; otherwise false lets other
        // handlers act.
        if (commonH5Pager.isOpen && commonH5Pager.showBack) {
            showBackDialog();
            return true;
        }
        return false;
    }

    /**
     * 进行弹窗
     */
    public void showBackDialog() {
        isRecordedLive();
        if (backAlertDialog == null) {
            // Created once and reused; each later call resets the texts and replaces both
            // listeners on the same dialog.
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        backAlertDialog.setDarkStyle();
        backAlertDialog.initInfo("确认退出互动页面？");
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm destroys the whole pager rather than just closing the dialog.
                commonH5Pager.onDestroy();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 取消单个弹窗
     */
    private void cancelDialogs() {
        // Cancelled only while it is showing, so calling this before any dialog exists, or twice,
        // does nothing.
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
    }

    /**
     * 强制提交结果
     */
    public void onForceResult() {
    }

    /**
     * 被动关闭互动题
     */
    public void onPubFalse(JSONObject dataObj) {
    }

    /**
     * Only the key code is checked, so both down and up events of the back key reach
     * onUserBackPressed.
     */
    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onClick(View view) {
        int id = view.getId();
        // The player's back button takes the same path as the hardware back key.
        if (id == R.id.iv_video_mediacontroller_back) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    /**
     * Base value is false; subclasses may override it.
     */
    protected boolean isRecordedLive() {
        return false;
    }
}
