/*
 * Bridges this live-class module and the Unity virtual-character layer. The constructor registers
 * the handler with EventBus and with UnityAPIManager as an event listener, and onDestroy undoes
 * both before ending the course in Unity. H5 messages of type 8 are turned into JSON events pushed
 * to Unity, and each one is logged with the current video mode. Unity's start and end callbacks
 * are posted back on EventBus as UnityPlayerVisibleEvent, which shows or hides the player. In
 * debug builds, the handler also adds a test pager and a "Unity loaded" label.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityPlayerVisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.IdolTestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟人相关事件管理
 *
 */
public class VirtualIdolEventHandler extends AbsEventHandler implements
        IUnityPlayerLifecycleEvents, UnityAPIManager.UnityEventListener {
    private UnityPlayer mUnityPlayer;
    private final VideoManyPeopleStateController mStateController;

    public VirtualIdolEventHandler(Context context, LiveBaseBll liveBll, MultiVideoCallAction manyPeopleDriver,
                                   LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, manyPeopleDriver, getInfo, logToFile);

        mStateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);

        // These registrations are paired with the unregistrations in onDestroy. They keep
        // onUnityReady and the onEventStart/onEventEnd callbacks live for the whole lifetime of
        // the handler.
        EventBus.getDefault().register(this);
        UnityAPIManager.getInstance().registerUnityEventListener(this);

        // 测试代码
        if (AppConfig.DEBUG) {
            IdolTestPager pager = new IdolTestPager(mContext, mLiveViewAction);
            mLiveViewAction.addView(pager.getRootView());
        }
    }

    @Override
    public int[] getNoticeStatus() {
        return new int[0];
    }

    @Override
    public void handleNotice(int type, JSONObject data) {

    }

    @Override
    public void handleTopic(JSONObject data) {

    }

    @Override
    public void onUnityPlayerUnloaded() {

    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onEventFromH5(int type, JSONObject data) {
        super.onEventFromH5(type, data);
        MajorTeacherLog.log("收到H5的消息：" + data.toString());
        // Only H5 message type 8 is handled. Its "action" field picks which Unity event to push.
        // remindId is forwarded only for actions 2 and 3, and each branch also records a statistic
        // together with the current video mode.
        if (type == 8) {
            int action = data.optInt("action");
            String remindId = data.optString("remindId");
            if (action == 1) {
                JSONObject stringJSONObject = new JSONObject();
                try {
                    stringJSONObject.put("event", "userGuide");
                    JSONObject properties = new JSONObject();
                    int step;
                    // The step is 5 while the teacher is not in the RTC room and 4 otherwise. With
                    // the teacher present, Unity receives
                    // {"event":"userGuide","properties":{"step":4}}.
                    if (!mStateController.isTeacherInRTCRoom()) {
                        step = 5;
                    } else {
                        step = 4;
                    }
                    properties.put("step", step);
                    stringJSONObject.put("properties", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("userGuide", stringJSONObject.toString());
                VirtualIdolLog.onShowUserGuide(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 1,
                        mStateController.getVideoMode());
            } else if (action == 2) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("brightnessRemind",
                        createEventDataWithProperty("brightnessRemind", "remindId", remindId).toString());
                // The third argument tells the log which dialog appeared: 1 for the brightness
                // reminder here, 2 for the invisible reminder below.
                VirtualIdolLog.onShowAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 1,
                        mStateController.getVideoMode());
            } else if (action == 3) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisibleRemind",
                        createEventDataWithProperty("invisibleRemind", "remindId", remindId).toString());
                VirtualIdolLog.onShowAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 2,
                        mStateController.getVideoMode());
            } else if (action == 4) {
                UnityAPIManager.getInstance()
                        .nativeCallUnityPushEvent("finishLiveRemind", createEventData("finishLiveRemind").toString());
                VirtualIdolLog.onShowTaskFinish(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo,
                        mStateController.getVideoMode());
            }
        }
    }

    @Override
    public boolean subscribeTopic() {
        // Returning false means no topic messages arrive, so handleTopic stays empty.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UnityAPIManager.getInstance().unregisterUnityEventListener(this);
        // 告诉Unity单节课结束
        UnityAPIManager.getInstance().nativeCallUnityEndCourse();
        UnityAPIManager.getInstance().destroy();
    }

    /**
     * Delivered on the main thread because the debug branch adds a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnityReady(UnityReadyEvent event) {
        if (AppConfig.DEBUG) {
            TextView textView = new TextView(mContext);
            textView.setText("Unity加载成功");
            textView.setTextColor(Color.BLUE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLiveViewAction.addView(textView, layoutParams);
        }
    }

    @Override
    public void onEventStart(String eventName) {
        // The start of any Unity event makes the player visible.
        EventBus.getDefault().post(new UnityPlayerVisibleEvent(true));
    }

    @Override
    public void onEventEnd(String eventName, int resultCode, JSONObject resultInfo) {
        // The user guide keeps the player shown while the user pages through. It is hidden only
        // when resultCode is 2 or pageIndex reaches 6; for example, resultCode 0 with pageIndex 3
        // leaves it visible. Every other event hides the player when it ends.
        if (TextUtils.equals(eventName, "userGuide")) {
            int pageIndex = resultInfo.optInt("pageIndex");
            if (resultCode == 2 || pageIndex == 6) {
                EventBus.getDefault().post(new UnityPlayerVisibleEvent(false));
            }
        } else {
            EventBus.getDefault().post(new UnityPlayerVisibleEvent(false));
        }
    }

    /**
     * Builds {"event": name} with no properties; finishLiveRemind uses this form.
     */
    private JSONObject createEventData(String remindId1) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", remindId1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The arguments are the event name, the property key and the property value. For example,
     * ("invisibleRemind", "remindId", "r1") gives
     * {"event":"invisibleRemind","properties":{"remindId":"r1"}}.
     */
    private JSONObject createEventDataWithProperty(String brightnessRemind, String remindId, String remindId1) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", brightnessRemind);
            JSONObject remind = new JSONObject();
            remind.put(remindId, remindId1);
            data.put("properties", remind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
