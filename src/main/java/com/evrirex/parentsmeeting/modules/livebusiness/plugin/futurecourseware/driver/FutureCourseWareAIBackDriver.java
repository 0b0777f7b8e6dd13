/*
 * Drives future courseware during AI-class playback. Replayed messages open a courseware
 * interaction only at the exact second it began, and a seek outside the played range closes it.
 * onMessage parses each message, remembers the interaction id and message key it opened, and hands
 * loading to the courseware logic object. The nested observer listens on the question control
 * channel and closes the courseware only when a close request names that same id and key.
 * mInteractId is the shared state: it suppresses repeats, and a seek out of range clears it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWareBll;

import org.json.JSONObject;

public class FutureCourseWareAIBackDriver extends BaseLivePluginDriver {
    /**
     * Kept as one instance so that the same observer object is passed to register and unregister.
     */
    private final QuestionEvent questionEvent = new QuestionEvent();
    protected FutureCourseWareBll futureCourseWareBll;
    private String mInteractId = "";
    private String mIrcKey = "";

    public FutureCourseWareAIBackDriver(ILiveRoomProvider dataInjection, Bundle arguments) {
        super(dataInjection, arguments);
        PluginEventBus.register(this, "question_control", questionEvent);
        futureCourseWareBll = new FutureCourseWareBll(this, dataInjection, mInitModuleJsonStr);
        // Lets the courseware logic ask the driver to destroy itself.
        futureCourseWareBll.setQuestionDestroySelfListener(this::destroySelf);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("FutureCourseWareBackDriver onSeekRangeOut");
        futureCourseWareBll.closeCourseWare("showQuestion2");
        // Clearing the id lets the same interaction open again once playback returns to its start
        // second.
        mInteractId = "";
    }

    @Override
    public void onDestroy() {
        if (futureCourseWareBll != null) {
            futureCourseWareBll.onDestroy();
        }
        PluginEventBus.unregister("question_control", questionEvent);
    }


    @Override
    public void onMessage(String ircTypeKey, String serverMsg) {
        try {
            Loger.d("FutureCourseWareBackDriver：ircTypeKey： " + ircTypeKey + " message: " + serverMsg);
            JSONObject msgObj = new JSONObject(serverMsg);
            // getJSONObject throws when properties is absent, so such a message, even a mode
            // change, ends in the catch below and is ignored.
            JSONObject object = msgObj.getJSONObject("properties");
            switch (ircTypeKey) {
                case "106":
                case "152":
                    int packageId = object.optInt("packageId");
                    String pageIds = object.optString("pageIds");
                    int coursewareId = object.optInt("coursewareId");
                    int dotId = object.optInt("dotId");
                    String eventType = object.optString("eventtype");
                    long beginTime = msgObj.optLong("beginTime");
                    long endTime = msgObj.optLong("endTime");
                    long playTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // Playback milliseconds are cut to whole seconds and must equal beginTime
                    // exactly. At 125900 ms playTime is 125, so a beginTime of 125 opens the
                    // courseware, while 124 or 126 does nothing.
                    if (playTime == beginTime) {
                        int loadType = object.optInt("loadType");
                        // A repeat of the last opened interaction is skipped however much time has
                        // passed, until a seek out of range clears mInteractId so that interaction
                        // can be reopened.
                        if (TextUtils.equals(mInteractId, object.optString("interactionId"))) {
                            break;
                        }
                        XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig()
                                .addCpu()
                                .addMem());
                        mInteractId = object.optString("interactionId");
                        // The key is stored with the id because a close request must match both.
                        mIrcKey = ircTypeKey;
                        FutureCourseWareSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), mInteractId, "notice", eventType);
                        futureCourseWareBll.getFutureCourseWareTest(packageId, pageIds, coursewareId, 0, mInteractId
                                , 0, loadType , dotId);
                    }
                    break;
                case "mode":
                    futureCourseWareBll.onModeChange();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class QuestionEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            if ("question_need_close".equals(data.getOperation())) {
                String interactId = data.optString("interactionId", "");
                String ircTypeKey = data.optString("ircTypeKey", "");
                // A close for an earlier interaction, or one from the other message key, leaves
                // the current courseware open. mInteractId stays set after this close.
                if (futureCourseWareBll != null && mInteractId.equals(interactId) && mIrcKey.equals(ircTypeKey)) {
                    futureCourseWareBll.closeCourseWare("showQuestion2");
                }
            }
        }
    }
}
