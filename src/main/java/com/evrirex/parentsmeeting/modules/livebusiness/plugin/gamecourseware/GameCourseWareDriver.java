/*
 * Receives room messages for this plugin and maps the multi_evaluation state onto the business
 * object. State 0 loads a page, 1 sends a topic and loads a page if none exists, and 2 or 3
 * release the page. The business object is created on the first message, and a repeated state
 * other than 1 is ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏化课件插件驱动
 */
public class GameCourseWareDriver extends BaseLivePluginDriver {

    private GameCourseWareBll mGameCourseWareBll;

    public GameCourseWareDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * Last state handled; starting at -1 lets a first message with state 0, 2 or 3 through.
     */
    private int mLastState = -1;

    // 接收答题消息等
    @Override
    public void onMessage(String message, String subModule) {
        if (mGameCourseWareBll == null) {
            mGameCourseWareBll = new GameCourseWareBll(this, getLiveRoomProvider());
        }
        try {
            JSONObject jsonObject = new JSONObject(subModule);
            JSONObject testInfoObject = jsonObject.optJSONObject("multi_evaluation");
            // optInt gives 0 when state is missing, which is handled as a load.
            int state = testInfoObject.optInt("state");

            // State 1 is never filtered here; repeated topics are filtered by index in
            // transmitTopic.
            if (state != 1 && mLastState == state) {
                return;
            }
            mLastState = state;

            // 加载课件
            if (state == 0) {
                JSONObject testInfo = testInfoObject.optJSONObject("testinfo");
                GameCourseWareLog.sno100_1(mLiveRoomProvider.getDLLogger(), testInfo != null ? testInfo.optString("interactId") : "");
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mGameCourseWareBll.loadCourseWareIfNeed(testInfo, 0);
                    }
                });
            } else if (state == 1) {
                // 发题（有需要时加载课件）
                JSONObject testInfo = testInfoObject.optJSONObject("testinfo");
                long timestamp = testInfoObject.optLong("timestamp");
                // Called on the message thread; transmitTopic posts its own main-thread work when
                // it must create a page.
                mGameCourseWareBll.transmitTopic(testInfo, timestamp);
            } else if (state == 3 || state == 2) {
                // 销毁课件
                AndroidSchedulers.mainThread().scheduleDirect(() -> mGameCourseWareBll.releaseCourseWare());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (mGameCourseWareBll != null) {
            // Released directly on the calling thread, unlike the state 2 and 3 path, which posts
            // to the main thread.
            mGameCourseWareBll.releaseCourseWare();
        }
    }
}
