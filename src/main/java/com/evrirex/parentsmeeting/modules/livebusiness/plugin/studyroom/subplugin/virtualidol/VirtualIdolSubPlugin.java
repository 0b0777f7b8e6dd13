/*
 * Virtual idol sub-plugin for the study room, which owns a UnityPlayerHolder and starts Unity in
 * its constructor. It listens on the operation_h5 bus channel, turns type 8 H5 events into Unity
 * push events through UnityAPIManager, and logs each one. Unity's event start and end callbacks
 * come back through UnityAPIManager and switch the player's visibility. Lifecycle calls are passed
 * to the holder after the base class handles them. On destroy it tears down the player,
 * unregisters both listeners, and then sends the end-course call before destroying the manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.virtualidol;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualIdolSubPlugin extends AbsSubPlugin implements Observer<PluginEventData>, UnityAPIManager.UnityEventListener {
    private final DLLogger mDLLogger;
    private final UnityPlayerHolder mUnityPlayerHolder;

    public VirtualIdolSubPlugin(StudyRoomDriver driver) {
        super(driver);
        mUnityPlayerHolder = new UnityPlayerHolder(((Activity) getContext()), driver);
        // liveRoomProvider comes from AbsSubPlugin and is stored by the holder for mounting now
        // and removing the view at destroy time.
        mUnityPlayerHolder.onActivityCreate(((Activity) getContext()).getIntent(), liveRoomProvider);
        PluginEventBus.register(driver, "operation_h5", this);
        UnityAPIManager.getInstance().registerUnityEventListener(this);
        mDLLogger = liveRoomProvider.getDLLogger();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnityPlayerHolder.onActivityDestroy();
        PluginEventBus.unregister("operation_h5", this);
        UnityAPIManager.getInstance().unregisterUnityEventListener(this);
        UnityAPIManager.getInstance().nativeCallUnityEndCourse();
        UnityAPIManager.getInstance().destroy();
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Other operations on the operation_h5 channel are ignored.
        if (TextUtils.equals(pluginEventData.getOperation(), "operation_h5_event_from_h5")) {
            try {
                // A missing or malformed event string makes the JSONObject constructor throw
                // JSONException, which the outer catch logs, so the event is dropped.
                JSONObject eventObj = new JSONObject(pluginEventData.optString("event", ""));
                int type = eventObj.optInt("type");
                // Only type 8 with a properties object goes on, and actions outside 1 to 4 fall
                // through without any effect.
                if (type == 8 ) {
                    JSONObject properties = eventObj.optJSONObject("properties");
                    if (properties != null) {
                        int videoMode = LiveStateManager.get().getLiveState().getVideoMode();
                        int action = properties.optInt("action");
                        // remindId is read for every action but only used by actions 2 and 3,
                        // where it is echoed back to Unity inside properties.
                        String uuid = properties.optString("remindId");
                        if (action == 1) {
                            JSONObject userGuideData = new JSONObject();
                            try {
                                userGuideData.put("event", "userGuide");
                                JSONObject jObject = new JSONObject();
                                // Step 4 is sent when the teacher is in the RTC room, otherwise
                                // step 5.
                                jObject.put("step", TeacherStateManager.get().getTeacherState().isInRTCRoom() ? 4 : 5);
                                userGuideData.put("properties", jObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This is sent even if building the payload threw, in which case Unity
                            // gets whatever fields were added before the failure.
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("userGuide", userGuideData.toString());
                            VirtualIdolLog.onShowUserGuide(mDLLogger, mDataStorage, 1,videoMode);
                        } else if (action == 2) {
                            // The second argument to onShowAIDlg tells the two reminders apart, 1
                            // for brightness and 2 for invisible.
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("brightnessRemind", createEventDataWithProperty("brightnessRemind", "remindId", uuid).toString());
                            VirtualIdolLog.onShowAIDlg(mDLLogger, mDataStorage, 1,videoMode);
                        } else if (action == 3) {
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisibleRemind", createEventDataWithProperty("invisibleRemind", "remindId", uuid).toString());
                            VirtualIdolLog.onShowAIDlg(mDLLogger, mDataStorage, 2,videoMode);
                        } else if (action == 4) {
                            // The finish reminder carries only the event name, with no properties.
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("finishLiveRemind", createEventData("finishLiveRemind").toString());
                            VirtualIdolLog.onShowTaskFinish(mDLLogger, mDataStorage,videoMode);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mUnityPlayerHolder.onActivityPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mUnityPlayerHolder.onActivityResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayerHolder.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayerHolder.onWindowFocusChange(hasFocus);
    }

    /**
     * Builds {"event": event}, and on JSONException it returns whatever was added so far.
     */
    private JSONObject createEventData(String event) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * For example, ("brightnessRemind", "remindId", "abc") gives
     * {"event":"brightnessRemind","properties":{"remindId":"abc"}}.
     */
    private JSONObject createEventDataWithProperty(String event, String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", event);
            JSONObject properties = new JSONObject();
            properties.put(key, value);
            data.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onEventStart(String event) {
        // Any Unity event start shows the player, whatever its name.
        mUnityPlayerHolder.setUnityPlayerVisible(true);
    }

    @Override
    public void onEventEnd(String event, int reason, JSONObject properties) {
        // userGuide hides the player only when reason is 2 or pageIndex is 6, so reason 1 with
        // pageIndex 3 keeps it shown, while every other event hides it when it ends.
        if (TextUtils.equals(event, "userGuide")) {
            int pageIndex = properties.optInt("pageIndex");
            if (reason == 2 || pageIndex == 6) {
                mUnityPlayerHolder.setUnityPlayerVisible(false);
            }
        } else {
            mUnityPlayerHolder.setUnityPlayerVisible(false);
        }
    }
}
