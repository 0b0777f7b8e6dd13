/*
 * Plugs a study-room feature into a live room. The constructor sets up the shared state managers
 * from the module's JSON config, builds the sub-plugins and indexes them by the message keys each
 * one registers. Incoming messages are parsed as JSON and routed by key to the state managers and
 * to the sub-plugins registered for that key. Lifecycle, configuration and focus events go to
 * every sub-plugin, each call guarded so one failing sub-plugin does not stop the rest. RTC
 * callbacks reach a single adapter passed to the RTC controller sub-plugin and are relayed to
 * listeners registered at runtime, while notices to the teacher leave through sendNoticeToTeacher.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.SubPlugins;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rtccontroller.RTCControllerSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videointeract.VideoInteractSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendNoticeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyRoomDriver extends BaseLivePluginDriver implements SendNoticeListener {
    private final StudyRoomDebugLog mDebugLog;
    /**
     * Sub-plugins in creation order; every fan-out (destroy, after-class, configuration, focus,
     * resume, pause) walks them in this order.
     */
    private final List<AbsSubPlugin> mSubPlugins = new ArrayList<>();
    /**
     * Message key to the sub-plugins that listed it in registerIRCType, filled once by
     * initSubPlugins and cleared in onDestroy; a plugin that lists the same key twice appears
     * twice and gets each such message twice.
     */
    private final Map<String, List<AbsSubPlugin>> mIRCSubPlugins = new HashMap<>();
    /**
     * Class mode seen last; it starts false, so the first "afterclass" message triggers
     * onAfterClass.
     */
    private boolean mAfterClass;
    private final SendMsgToTeacher mMsgToTeacher;

    public StudyRoomDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // The weak reference may already be cleared; instanceof is false for null, so
        // keep-screen-on is set only when an Activity is still alive.
        Context mContext = provider.getWeakRefContext().get();
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().getDecorView().setKeepScreenOn(true);
        }

        // SendMsgToTeacher is given this driver's sendNoticeToTeacher, so messages it composes go
        // out through the IRC controller provider.
        mMsgToTeacher = new SendMsgToTeacher(this::sendNoticeToTeacher);

        mDebugLog = StudyRoomDebugLog.get();
        mDebugLog.init(provider.getDLLogger());
        // The module config must be a flat JSON object of string values, since it is read into a
        // Map<String, String> for LiveStateManager.
        String jsonStr = getInitModuleJsonStr();
        Map<String, String> tmpMap = GsonUtils.fromJson(
                jsonStr, new TypeToken<Map<String, String>>() {
                }.getType());
        // The state managers are initialised before initSubPlugins builds any sub-plugin, and
        // onSubPluginsInit runs only once the complete list exists.
        LiveStateManager.get().init(provider.getWeakRefContext().get(),
                mDebugLog, provider.getDataStorage(), tmpMap);
        LiveStateManager.get().initPluginSwitch(provider);
        StudentStateManager.get().init(mDebugLog);

        initSubPlugins();
        LiveStateManager.get().onSubPluginsInit();
    }

    private void initSubPlugins() {
        // mRTCEventListener is declared lower down but, as a field initializer, it is already set
        // when the constructor body runs, so the controller never receives null here.
        mSubPlugins.add(new RTCControllerSubPlugin(this, mRTCEventListener));
        mSubPlugins.add(new VideoInteractSubPlugin(this));
        SubPlugins subPlugins = new SubPlugins(this);
        mSubPlugins.addAll(subPlugins.getSubPlugins());

        // Builds the key index: if A registers {"528","pushList"} and B registers {"pushList"},
        // the map becomes "528"->[A] and "pushList"->[A,B]; a null array means the plugin takes no
        // messages.
        for (AbsSubPlugin plugin : mSubPlugins) {
            String[] types = plugin.registerIRCType();
            if (types != null) {
                for (String type : types) {
                    List<AbsSubPlugin> list = mIRCSubPlugins.get(type);
                    if (list == null) {
                        list = new ArrayList<>();
                        mIRCSubPlugins.put(type, list);
                    }
                    list.add(plugin);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Throwable is caught per plugin so a crash in one destroy still lets the others release
        // their resources.
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onDestroy();
            } catch (Throwable e) {
                mDebugLog.log("Crash onDestroy " + Log.getStackTraceString(e));
            }
        }
        // After clearing, later lifecycle or message calls find empty collections and reach no
        // sub-plugin.
        mSubPlugins.clear();
        mIRCSubPlugins.clear();
        // The shared singletons are torn down only after every sub-plugin has finished its own
        // onDestroy.
        LiveStateManager.get().destroy();
        StudentStateManager.get().destroy();
    }

    public SendMsgToTeacher getMsgToTeacher() {
        return mMsgToTeacher;
    }

    /**
     * Guarded by synchronizing on the list itself; register, unregister and every dispatch in
     * mRTCEventListener share that lock.
     */
    private final List<RtcEventListenerAdapter> mRtcEventListeners = new LinkedList<>();

    public void registerRtcEventListener(RtcEventListenerAdapter listener) {
        synchronized (mRtcEventListeners) {
            // contains uses equals, so a listener registered twice is kept once and called once
            // per event.
            if (!mRtcEventListeners.contains(listener)) {
                mRtcEventListeners.add(listener);
            }
        }
    }

    public void unregisterRtcEventListener(RtcEventListenerAdapter listener) {
        synchronized (mRtcEventListeners) {
            // Removing a listener that was never registered leaves the list unchanged.
            mRtcEventListeners.remove(listener);
        }
    }

    // Forwards each RTC callback to every registered listener
    private final RtcEventListenerAdapter mRTCEventListener = new RtcEventListenerAdapter() {
        // Each override calls super, writes a debug line, then calls every registered listener
        // under the list lock, catching Exception per listener so one failure does not skip the
        // rest.
        @Override
        public void localUserJoindWithUid(long l) {
            super.localUserJoindWithUid(l);
            mDebugLog.debug("localUserJoindWithUid uid = " + l);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.localUserJoindWithUid(l);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash localUserJoindWithUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long l) {
            super.remotefirstVideoRecvWithUid(l);
            mDebugLog.debug("remotefirstVideoRecvWithUid uid = " + l);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.remotefirstVideoRecvWithUid(l);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash remotefirstVideoRecvWithUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long l) {
            super.remotefirstAudioRecvWithUid(l);
            mDebugLog.debug("remotefirstAudioRecvWithUid uid = " + l);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.remotefirstAudioRecvWithUid(l);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash remotefirstAudioRecvWithUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long l) {
            super.remoteUserJoinWitnUid(l);
            mDebugLog.debug("remoteUserJoinWitnUid uid = " + l);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.remoteUserJoinWitnUid(l);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash remoteUserJoinWitnUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didOfflineOfUid(long l) {
            super.didOfflineOfUid(l);
            mDebugLog.debug("didOfflineOfUid uid = " + l);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didOfflineOfUid(l);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didOfflineOfUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didAudioMuted(long l, boolean b) {
            super.didAudioMuted(l, b);
            mDebugLog.debug("didAudioMuted uid = " + l + " ， muted = " + b);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didAudioMuted(l, b);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didAudioMuted " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didVideoMuted(long l, boolean b) {
            super.didVideoMuted(l, b);
            mDebugLog.debug("didVideoMuted uid = " + l + " ， muted = " + b);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didVideoMuted(l, b);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didVideoMuted " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {
            super.didOccurError(rtcEngineErrorCode);
            mDebugLog.debug("didOccurError code = " + rtcEngineErrorCode.name());
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didOccurError(rtcEngineErrorCode);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didOccurError " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            super.connectionChangedToState(state, reason);
            mDebugLog.debug("connectionChangedToState state = " + state + " , reason = " + reason);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.connectionChangedToState(state, reason);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash connectionChangedToState " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        // Unlike the other callbacks, this one writes no debug line before dispatching.
        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            super.reportAudioVolumeOfSpeaker(uid, volume);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.reportAudioVolumeOfSpeaker(uid, volume);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash reportAudioVolumeOfSpeaker " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int rtcVideoState) {
            super.onRemoteVideoStateChanged(uid, rtcVideoState);
            mDebugLog.debug("onRemoteVideoStateChanged uid = " + uid + " , state = " + rtcVideoState);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.onRemoteVideoStateChanged(uid, rtcVideoState);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash onRemoteVideoStateChanged " + Log.getStackTraceString(e));
                    }
                }
            }
        }
    };

    @Override
    public void onMessage(String key, String msg) {
        mDebugLog.debug("onMessage : " + msg);
        JSONObject data = null;
        try {
            data = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            mDebugLog.log("onMessage " + Log.getStackTraceString(e));
        }
        if (data == null) {
            return;
        }
        if (TextUtils.equals(key, "classmode")) {
            handleAfterClass(data);
        } else if (TextUtils.equals(key, "from")) {
            String from = data.optString("from");
            if (!TextUtils.isEmpty(from)) {
                // Only senders starting with "t" are recorded as the teacher nickname, e.g.
                // "t1001" is stored while "s42" is ignored.
                if (from.startsWith("t")) {
                    TeacherStateManager.get().setTeacherIRCNickName(from);
                }
            }
        } else if (TextUtils.equals(key, "528")) {
            // optInt gives 0 when "status" is missing or not numeric. For {"status":6}, which
            // matches STATUS_TEACHER_IN_ROOM, the IRC link is marked connected and the message is
            // passed on under key "6", so sub-plugins register status numbers rather than "528".
            int status = data.optInt("status");
            if (status == Integer.parseInt(VideoManyPeopleConfig.STATUS_TEACHER_IN_ROOM)) {
                mMsgToTeacher.setIrcConnect(true);
            }
            LiveStateManager.get().onNotice(String.valueOf(status), data);
            notifyOnMessage(String.valueOf(status), data);
        } else if (TextUtils.equals(key, "local_userList")) {
            // The user list object itself is passed to SendMsgToTeacher, which decides the
            // connection state from it.
            mMsgToTeacher.setIrcConnect(data);
        } else if (TextUtils.equals(key, "mutil_video_link")
                || TextUtils.equals(key, "pushList")
                || TextUtils.equals(key, "send_treasure")
                || TextUtils.equals(key, "solo_link_list")
                || TextUtils.equals(key, "local_self_joinRoom")
                || TextUtils.equals(key, VideoManyPeopleConfig.STATUS_INTERACTIVE_DYNAMIC_EFFECT)) {
            // Topic messages keep their own key for both the state manager and the sub-plugin
            // lookup.
            LiveStateManager.get().onTopic(key, data);
            notifyOnMessage(key, data);
        }
    }

    private void notifyOnMessage(String key, JSONObject data) {
        // A key nobody registered has no list, and the message stops here.
        List<AbsSubPlugin> list = mIRCSubPlugins.get(key);
        if (list != null) {
            for (AbsSubPlugin plugin : list) {
                try {
                    plugin.onMessage(key, data);
                } catch (Throwable e) {
                    mDebugLog.log("onMessage " + Log.getStackTraceString(e));
                }
            }
        }
    }

    private void handleAfterClass(JSONObject data) {
        String classMode = data.optString("classmode");
        final boolean newAfterClass;
        // True only for exactly "afterclass"; "onclass", a missing field (empty string) or any
        // other value give false.
        newAfterClass = !TextUtils.equals(classMode, "onclass")
                && TextUtils.equals(classMode, "afterclass");
        // Fires only on a false-to-true change: repeated "afterclass" messages notify once, and an
        // "onclass" in between resets the flag so a later "afterclass" fires again.
        if (!mAfterClass && newAfterClass) {
            for (AbsSubPlugin plugin : mSubPlugins) {
                try {
                    plugin.onAfterClass();
                } catch (Throwable e) {
                    mDebugLog.log("Crash onAfterClass " + Log.getStackTraceString(e));
                }
            }
        }
        mAfterClass = newAfterClass;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onConfigurationChanged(newConfig);
            } catch (Throwable e) {
                mDebugLog.log("Crash onConfigurationChanged " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onWindowFocusChanged(hasFocus);
            } catch (Throwable e) {
                mDebugLog.log("Crash onWindowFocusChanged " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mSubPlugins == null) {
            return;
        }
        // The state manager resumes before the sub-plugins; onLifecyclePause likewise pauses it
        // before them.
        LiveStateManager.get().onResume(mLiveRoomProvider.getWeakRefContext().get());
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onResume();
            } catch (Throwable e) {
                mDebugLog.log("Crash onLifecycleResume " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mSubPlugins == null) {
            return;
        }
        LiveStateManager.get().onPause();
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onPause();
            } catch (Throwable e) {
                mDebugLog.log("Crash onLifecyclePause " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void sendNoticeToTeacher(JSONObject jsonObject) {
        // The notice is silently dropped when the provider, its IRC controller provider or the
        // JSON object is null.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getIrcControllerProvider() != null) {
            if (jsonObject != null) {
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToMain(jsonObject.toString());
            }
        }
    }
}
