/*
 * Sends the student from the live room to a class-room page when the room switches from in-class
 * to in-training close to the plan's end. The threshold, in seconds, comes from the init config
 * key switchEntityClassTime and defaults to 0. oldMode holds the previous mode from one mode
 * message to the next, and the transition is detected by comparing against it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.tutorentityclass.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.xesrouter.route.StartPath;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorEntityClassDriver extends BaseLivePluginDriver {
    private int time;
    private String oldMode;

    public TutorEntityClassDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        mDLLoggerToDebug.d("TutorEntityClassDriver create");
        // With the default of 0, the remaining-time check below passes only once the end time has
        // already gone by.
        time = XesConvertUtils.tryParseInt(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "switchEntityClassTime"), 0);
        oldMode = iLiveRoomProvider.getDataStorage().getRoomData().getMode();
    }

    @Override
    public void onMessage(String business, String data) {
        if ("mode".equals(business)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String mode = jsonObject.getString("mode");
                // Only the in-class to in-training transition counts. oldMode starts from the room
                // data, so the first mode message is compared as well.
                if ("in-training".equals(mode) && "in-class".equals(oldMode)) {
                    // The plan's end stamp is in seconds and is scaled to milliseconds. For
                    // example, a time of 600 with 5 minutes left gives 300000 < 600000, so the
                    // redirect runs.
                    long endTime = mLiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime() * 1000L;
                    long currentTime = System.currentTimeMillis();
                    mDLLoggerToDebug.d("currentTime==" + currentTime + " endTime===" + endTime);
                    if ((endTime - currentTime) < time * 1000) {
                        goToEntityClass();
                    }
                }
                // Updated after every parsed mode message, including one that triggers the
                // redirect.
                oldMode = mode;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a router URI carrying the class id and from 1. The page opens only for a positive
     * class id, but the room is left in either case, as long as the context is an Activity.
     */
    private void goToEntityClass() {
        final int classId = mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
        String router = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":"
                + classId + " , \"from\":1}}";
        if (!TextUtils.isEmpty(router)) {
            Context destObj = mLiveRoomProvider.getWeakRefContext().get();
            if (destObj instanceof Activity) {
                if (classId > 0) {
                    StartPath.start((Activity) destObj, router);
                }
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                } else {
                    ((Activity) destObj).finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }
}
