/*
 * Bridges the large-class Unity scene and native code through a JSON envelope protocol. Unity
 * calls unityCallNative with an Index, an API name and Data. Native code remembers the Index of
 * the startCourse, endCourse and pushEvent calls and later answers by echoing that Index and API
 * back through nativeCallUnity. Push events issued before Unity has sent its sr.pushEvent handle
 * are queued, then flushed when the handle arrives. Each delivered push event or Unity response is
 * reported to registered UnityEventListener objects, and a cancel flag stops traffic in both
 * directions until destroy resets the shared state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.unity3d.player.UnityPlayer;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班课  Native与Unity交互相关 API 管理
 */
public class UnityAPIManager {

    public static final String EVENT_NAME_SITUATION = "situationRemind";
    public static final String EVENT_NAME_FOCUS = "focusRemind";
    public static final String EVENT_NAME_INVISIBLE = "invisibleRemind";
    public static final String EVENT_NAME_INVISIBLE_PIC = "invisiblePicRemind";
    public static final String EVENT_NAME_BRIGHTNESS = "brightnessRemind";
    public static final String EVENT_NAME_REQUEST_MIC = "requestMicRemind";
    public static final String EVENT_NAME_REQUEST_CAMERA = "requestCameraRemind";
    public static final String EVENT_NAME_FINISH_LIVE = "finishLiveRemind";
    public static final String EVENT_NAME_USER_GUIDE = "userGuide";
    // 单例
    public static UnityAPIManager currentInstance = new UnityAPIManager();
    // Unity是否加载完毕
    private final AtomicBoolean mUnityReady = new AtomicBoolean(false);
    // 是否已取消
    private final AtomicBoolean mCanceled = new AtomicBoolean(false);
    // Unity事件监听器
    private final List<UnityEventListener> mUnityEventListeners = new LinkedList<>();
    // 待推送事件列表
    private final Queue<Pair<String, String>> mPendingPushEvents = new LinkedList<>();
    // Unity开始课程方法
    private Pair<Integer, String> mStartCourseMethod;
    // Unity结束课程方法
    private Pair<Integer, String> mEndCourseMethod;
    // Unity推送事件方法
    private Pair<Integer, String> mPushEventMethod;

    private UnityAPIManager() {
    }

    public static UnityAPIManager getInstance() {
        return currentInstance;
    }

    // 注册Unity事件监听器
    public void registerUnityEventListener(UnityEventListener unityEventListener) {
        // Guarded by the list's own monitor; a listener already present by equals is not added
        // twice.
        synchronized (mUnityEventListeners) {
            if (!mUnityEventListeners.contains(unityEventListener)) {
                mUnityEventListeners.add(unityEventListener);
            }
        }
    }

    // 解除注册Unity事件监听器
    public void unregisterUnityEventListener(UnityEventListener unityEventListener) {
        synchronized (mUnityEventListeners) {
            mUnityEventListeners.remove(unityEventListener);
        }
    }

    // 销毁
    public void destroy() {
        // Returns the singleton to its initial state, so Unity must resend its handles before
        // course or push calls can go out again.
        synchronized (mUnityEventListeners) {
            mUnityEventListeners.clear();
        }
        mPendingPushEvents.clear();
        mUnityReady.set(false);
        mCanceled.set(false);
        mStartCourseMethod = null;
        mEndCourseMethod = null;
        mPushEventMethod = null;
    }

    // 取消Unity相关调用
    public void cancelUnity() {
        // Unlike destroy, the remembered handles and queued events stay in place; only the two
        // flags change.
        mCanceled.compareAndSet(false, true);
        mUnityReady.set(false);
    }

    // Unity是否加载完毕
    public boolean isUnityReady() {
        return mUnityReady.get();
    }

    // Unity给Native发送消息
    public void unityCallNative(String jsonStr) {
        MajorTeacherLog.log("Native与Unity通讯 unityCallNative => canceled = " + mCanceled + " , json = " + jsonStr);
        if (mCanceled.get()) {
            return;
        }

        // Missing fields fall back to the optX defaults, so a message without Index is answered
        // under index 0, and a missing API matches no branch and is ignored.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int index = jsonObject.optInt("Index");
            String api = jsonObject.optString("API");
            String data = jsonObject.optString("Data");
            // 初始化完成
            if (TextUtils.equals(api, "sys.initFinish")) {
                // The init call is acknowledged with an empty object under its own Index before
                // the start-course reply is attempted; that reply goes out only if sys.startCourse
                // was received earlier, otherwise it is just logged.
                mUnityReady.compareAndSet(false, true);
                nativeCallUnity(index, api, "{}");
                nativeCallStartCourse();
                // Studyroom桥接
                StudyRoomBridge.onUnityReady(getClass(), true);
                // 事件总线
                EventBus.getDefault().postSticky(new UnityReadyEvent(true));
            } else if (TextUtils.equals(api, "sys.endCourse")) {    // 结束课程
                // Handshake messages are not answered now; their Index and API are kept so the
                // matching native call can reply later.
                mEndCourseMethod = new Pair<>(index, api);
            } else if (TextUtils.equals(api, "sys.startCourse")) {  // 开始课程
                mStartCourseMethod = new Pair<>(index, api);
            } else if (TextUtils.equals(api, "sr.pushEvent")) {     // 推送Unity消息
                mPushEventMethod = new Pair<>(index, api);
                //将待推送的事件依次发送给Unity
                if (XesEmptyUtils.isNotEmpty(mPendingPushEvents)) {
                    for (Pair<String, String> pendingPushEvent : mPendingPushEvents) {
                        nativeCallUnityPushEvent(pendingPushEvent.first, pendingPushEvent.second);
                    }
                    mPendingPushEvents.clear();
                }
            } else if (TextUtils.equals(api, "sr.unityResponse")) { // unity返回来的数据
                try {
                    // Data holds a nested JSON object whose event and action fields go to every
                    // listener together with the whole object; a malformed Data string is printed
                    // and dropped.
                    JSONObject response = new JSONObject(data);
                    notifyUnityEventEnd(response.optString("event"), response.optInt("action"), response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(api, "sys.loadPackage")) {  // 加载unity包
                // Package load and upgrade requests are acknowledged immediately with an empty
                // object.
                nativeCallUnity(index, api, "{}");
            } else if (TextUtils.equals(api, "sys.upgradePackage")) {   // 升级unity包
                nativeCallUnity(index, api, "{}");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MajorTeacherLog.log("Native与Unity通讯 unityCallNative =>  errorMsg = " + Log.getStackTraceString(e));
        }
    }

    // Native给Unity发送消息
    private void nativeCallUnity(int index, String api, String result) {
        MajorTeacherLog.log("Native与Unity通讯 nativeCallUnity => canceled = "
                + mCanceled + " ,  index = " + index + " , api = " + api + " , json = " + result);
        if (mCanceled.get()) {
            return;
        }
        // The envelope goes out through UnitySendMessage to the named receiver object and method;
        // for example index 3, api sys.loadPackage and result {} become
        // {"Index":3,"API":"sys.loadPackage","Result":"{}"}.
        UnityPlayer.UnitySendMessage("TalUnity.APIManager", "NativeCallUnity", buildJson(index, api, result).toString());
    }

    // Native给Unity发送开始课程消息
    public void nativeCallStartCourse() {
        if (mStartCourseMethod != null) {
            JSONObject startCourseJSON = new JSONObject();
            try {
                // 大班课类型
                startCourseJSON.put("courseType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replies under the Index that Unity gave with sys.startCourse.
            nativeCallUnity(mStartCourseMethod.first, mStartCourseMethod.second, startCourseJSON.toString());
        } else {
            MajorTeacherLog.log("Native与Unity通讯 nativeCallStartCourse =>  Unity没有准备好");
        }
    }

    // Native给Unity发送结束课程消息
    public void nativeCallUnityEndCourse() {
        if (mEndCourseMethod != null) {
            nativeCallUnity(mEndCourseMethod.first, mEndCourseMethod.second, "{}");
        } else {
            MajorTeacherLog.log("Native与Unity通讯 nativeCallUnityEndCourse =>  Unity没有准备好");
        }
    }

    // Native给Unity发送通知消息
    public void nativeCallUnityPushEvent(String event, String json) {
        // With a known handle the payload is sent and listeners hear onEventStart; without one the
        // pair is queued and replayed once Unity sends sr.pushEvent, with no start notification
        // now. If canceled while the handle is known, the event is neither sent nor queued.
        if (mPushEventMethod != null) {
            nativeCallUnity(mPushEventMethod.first, mPushEventMethod.second, json);
            notifyUnityEventStart(event);
        } else {
            MajorTeacherLog.log("Native与Unity通讯 nativeCallUnityPushEvent =>  Unity没有准备好");
            mPendingPushEvents.offer(new Pair<>(event, json));
        }
    }

    // 获取Unity的安装包目录
    public String getLocalRoot() {
        return DownloadFiler.getUnityPackageDir();
    }

    // 构造一个JSON
    private JSONObject buildJson(int index, String api, String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Result is stored as a string, so Unity receives the reply JSON as text inside the
            // envelope rather than as a nested object.
            jsonObject.put("Index", index);
            jsonObject.put("API", api);
            jsonObject.put("Result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 通知给注册的Listener  Unity事件开始
    private void notifyUnityEventStart(String event) {
        // Listener callbacks run on the caller's thread while the list lock is held.
        if (mCanceled.get()) {
            return;
        }
        synchronized (mUnityEventListeners) {
            for (UnityEventListener unityEventListener : mUnityEventListeners) {
                unityEventListener.onEventStart(event);
            }
        }
    }

    // 通知给注册的Listener  Unity事件结束
    private void notifyUnityEventEnd(String event, int action, JSONObject data) {
        if (mCanceled.get()) {
            return;
        }
        synchronized (mUnityEventListeners) {
            for (UnityEventListener unityEventListener : mUnityEventListeners) {
                unityEventListener.onEventEnd(event, action, data);
            }
        }
    }


    /**
     * Unity事件监听器
     */
    public interface UnityEventListener {
        // 开始事件
        void onEventStart(String event);

        // 结束事件
        void onEventEnd(String event, int action, JSONObject response);
    }
}
