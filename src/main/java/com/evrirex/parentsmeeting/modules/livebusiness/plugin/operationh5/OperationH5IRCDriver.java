/*
 * Plugin driver that builds an operation H5 business object chosen by the plan's biz id and
 * forwards destroy, message, resume, activity-result and message-type registration to it. It also
 * answers that object's queries as ILiveInfoProvider, covering orientation, chat area in dp,
 * elapsed seconds, room info JSON, coins gained, back-key interception and notice sending. Gold
 * coins are summed from "get_gold_coin" bus events that arrive after construction. Events sent
 * from the H5 side go to OperationH5Bridge, tagged with this driver's runtime class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllAbs;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllLec;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllLive;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationH5IRCDriver extends BaseLivePluginDriver implements ILiveInfoProvider, Observer<PluginEventData> {

    /**
     * Captured when the driver is constructed, so getDuration measures time since then.
     * elapsedRealtime keeps counting through device sleep.
     */
    private final long mStartTime = SystemClock.elapsedRealtime();
    private int mGoldCoinCount;
    private Map<String, String> mEventMap;
    protected final DLLoggerToDebug mDebugLog;
    protected final OperationH5BllAbs mOperationH5Bll;

    public OperationH5IRCDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
        PluginEventBus.register(this, "get_gold_coin", this);
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "OperationH5");
        // Runs after mDebugLog is assigned because implementations of createBll pass mDebugLog
        // into the business object. Overrides can also use mLiveRoomProvider, since the super
        // constructor has already run.
        mOperationH5Bll = createBll();
    }

    protected OperationH5BllAbs createBll() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        // A biz id of 2 selects the Lec variant. Every other id gets the Live variant.
        if (mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId() == 2) {
            return new OperationH5BllLec(context, this, mDebugLog);
        } else {
            return new OperationH5BllLive(context, this, mDebugLog);
        }
    }

    @Override
    public void onChanged(PluginEventData data) {
        int goldCoinCount = data.getInt("goldCoin");
        // Adds up every event's "goldCoin" value. getAcquiredCoins returns this running total.
        mGoldCoinCount += goldCoinCount;
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("get_gold_coin", this);
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onMessage(type, message);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getScreenDirection() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * x is the ppt rect's width and y is the teacher header's height, not their positions. w and h
     * are the chat rect's size. All four are converted from px to dp; for example, a 900 px ppt
     * width at density 3 gives x = 300.
     */
    @Override
    public String getChatRegionRect() {
        ILiveRoomProvider liveRoomProvider = getLiveRoomProvider();
        Rect chatRect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        Rect headerRect = liveRoomProvider.getAnchorPointViewRect("teacher_header");
        Rect pptRect = liveRoomProvider.getAnchorPointViewRect("ppt");
        JSONObject jsonRect = new JSONObject();
        float density = XesScreenUtils.getScreenDensity();
        try {
            jsonRect.put("x", (pptRect.right - pptRect.left) / density);
            jsonRect.put("y", (headerRect.bottom - headerRect.top) / density);
            jsonRect.put("w", (chatRect.right - chatRect.left) / density);
            jsonRect.put("h", (chatRect.bottom - chatRect.top) / density);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDebugLog.d("getChatRegionRect : " + jsonRect.toString());
        return jsonRect.toString();
    }

    @Override
    public int getDuration() {
        long curTimer = SystemClock.elapsedRealtime();
        int duration;
        // Returns 0 if the start time is 0 or the clock has not moved forward. Otherwise whole
        // seconds are truncated, so 125400 ms gives 125.
        if (mStartTime == 0 || curTimer <= mStartTime) {
            duration = 0;
        } else {
            duration = (int) ((curTimer - mStartTime) / 1000);
        }
        mDebugLog.d("getDuration : " + duration);
        return duration;
    }

    @Override
    public String getLiveRoomInfo() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
        JSONObject jsonObject = new JSONObject();
        // Fields are added in order inside one try. If the module string or enter JSON fails to
        // parse, the fields already added are still returned without the rest; a bad module string
        // also drops initInfo.
        try {
            jsonObject.put("planId", planInfoProxy.getId());
            jsonObject.put("stuId", userInfoProxy.getId());
            jsonObject.put("liveState", "1");
            jsonObject.put("liveRoomType", getLiveRoomType());
            // guestId is filled with the same user id as stuId.
            jsonObject.put("guestId", userInfoProxy.getId());
            jsonObject.put("creatorId", planInfoProxy.getCreatorId());
            jsonObject.put("moduleProperties", new JSONObject(getInitModuleJsonStr()));
            jsonObject.put("initInfo", new JSONObject(dataStorage.getEnterJson()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Subclasses can override this to report another room type in getLiveRoomInfo.
     */
    protected int getLiveRoomType() {
        return 1;
    }

    @Override
    public boolean isRTCClass() {
        return true;
    }

    @Override
    public int getAcquiredCoins() {
        return mGoldCoinCount;
    }

    @Override
    public void exitLiveRoom() {
        mDebugLog.d("exitLiveRoom");
        mLiveRoomProvider.backLiveRoom();
    }

    /**
     * One-shot: returns true only when the stored map's exit-room entry equals "1". The entry is
     * then removed, so the next back press is not intercepted unless the H5 side sets it again.
     */
    @Override
    public boolean interceptBackEvent() {
        boolean exitRoom = mEventMap != null && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"), "1");
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        return exitRoom;
    }

    @Override
    public void takeControlWithEvents(Map<String, String> eventMap) {
        mDebugLog.d("takeControlWithEvents : " + eventMap.toString());
        // Keeps the caller's map reference. interceptBackEvent later removes the exit-room key
        // from this same map.
        mEventMap = eventMap;
    }

    @Override
    public void registerMsgTypes(String[] types) {
        mDebugLog.d("registerMsgTypes : " + Arrays.toString(types));
        if (mOperationH5Bll != null) {
            mOperationH5Bll.registerMsgTypes(types);
        }
    }

    @Override
    public void sendNotice(String[] users, String message) {
        mDebugLog.d("sendNotice target = " + users + " , content = " + message);
        if (users != null) {
            IircControllerProvider controllerProvider = mLiveRoomProvider.getIrcControllerProvider();
            // Target "t" goes to the main teacher notice channel and "f" to the counselor channel.
            // Any other string is sent as a peer message to that id with type 1.
            for (String target : users) {
                if (TextUtils.equals(target, "t")) {
                    controllerProvider.sendNoticeToMain(message);
                } else if (TextUtils.equals(target, "f")) {
                    controllerProvider.sendNoticeToCounselor(message);
                } else {
                    controllerProvider.sendPeerMessage(target, message, 1);
                }
            }
        }
    }

    @Override
    public void dispatchLiveRoomEventToNativeModule(String jsonObj) {
        mDebugLog.d("dispatchLiveRoomEventToNativeModule : " + jsonObj);
        // getClass() gives the runtime class, so a subclass such as the 1v6 driver tags events
        // with its own class.
        OperationH5Bridge.eventFromH5(getClass(), jsonObj);
    }
}
