/*
 * Handles live-topic signals that carry a "multi_evaluation" object and drives a GameCourseWareBll
 * from its "state" field. State 0 logs the load start and loads the courseware on the Android main
 * thread. State 1 forwards "testinfo" and "timestamp" to the courseware. States 2 and 3 release
 * the courseware on the main thread. A repeat of the last state is ignored unless that state is 1.
 * onDestroy releases the Bll if one was ever created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * 自习室游戏课件
 * 处理 multi_evaluation 信令
 *
 */
public class GameCourseWareDriver extends LiveBaseBll implements TopicAction {
    private GameCourseWareBll mGameCourseWareBll;
    /**
     * Last state acted on. It starts at -1 so the first signal always passes the repeat check.
     */
    private int mLastState = -1;

    public GameCourseWareDriver(Activity activity, LiveBll2 businessShell) {
        super(activity, businessShell);
        logger.d("GameCourseWareDriver loaded!");
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isAfterClass) {
        // The Bll is created lazily on the first topic, even one without "multi_evaluation", and
        // is reused for all later signals.
        if (mGameCourseWareBll == null) {
            mGameCourseWareBll = new GameCourseWareBll(mContext, mGetInfo, getLiveViewAction(), getHttpManager(), getLiveAndBackDebug());
        }
        final JSONObject testInfo = data.optJSONObject("multi_evaluation");
        if (testInfo == null) {
            return;
        }
        int state = testInfo.optInt("state");
        // Drops repeated start or end signals while still letting every state-1 message through.
        // For example, states 0, 0, 1, 1, 3 act on 0, 1, 1 and 3.
        if (state != 1 && mLastState == state) {
            return;
        }
        // Recorded before dispatch, so an unhandled state such as 5 also counts for the next
        // repeat check.
        mLastState = state;
        if (state == 0) {
            final JSONObject testInfo1 = testInfo.optJSONObject("testinfo");
            // Stays empty when "testinfo" is absent, yet the load below still runs with a null
            // testinfo.
            String interactId = "";
            if (testInfo1 != null) {
                interactId = testInfo1.optString("interactId");
            }
            // 日志：课件开始加载
            GameCourseWareLog.sno100_1(getLiveAndBackDebug(), interactId);
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // 加载课件
                    mGameCourseWareBll.loadCourseWareIfNeed(testInfo1, 0);
                }
            });
        } else if (state == 1) {
            // Unlike load and release, this runs on the calling thread. optLong gives 0 when
            // "timestamp" is missing.
            JSONObject jsonObject = testInfo.optJSONObject("testinfo");
            long timestamp = testInfo.optLong("timestamp");
            // 控制课件发送消息
            mGameCourseWareBll.transmitTopic(jsonObject, timestamp);
        } else if (state == 3 || state == 2) {
            // 结束答题
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // 销毁课件的view
                    mGameCourseWareBll.releaseCourseWare();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onTopic never ran, for example when no topic arrived before destruction.
        if (mGameCourseWareBll != null) {
            mGameCourseWareBll.releaseCourseWare();
        }
    }
}
