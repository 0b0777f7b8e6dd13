/*
 * Drives future courseware in playback. Each replayed message carries a time window, and the
 * driver shows the courseware while the playback position lies inside it and closes it otherwise.
 * Loading goes through the courseware logic object, which can also ask the driver to tear itself
 * down. A seek out of range closes and destroys that object. The last shown interaction id and its
 * show time together filter out repeats that arrive within five seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWareBll;

import org.json.JSONObject;

/**
 * Describe: 回看模式课件驱动
 */
public class FutureCourseWareBackDriver extends BaseLivePluginDriver {

    protected FutureCourseWareBll futureCourseWareBll;
    /**
     * Wall-clock time in milliseconds when the current interaction was last shown. It is read only
     * together with interactId.
     */
    private long mCourseWareShowTime;
    private String interactId = "";

    public FutureCourseWareBackDriver(ILiveRoomProvider dataInjection, Bundle arguments) {
        super(dataInjection, arguments);
        futureCourseWareBll = new FutureCourseWareBll(this, dataInjection, mInitModuleJsonStr);
        futureCourseWareBll.setQuestionDestroySelfListener(new QuestionDestroySelfListener() {
            @Override
            public void destroySelf() {
                // Routes the self-destroy request to this driver's onDestroy, which only tears
                // down the courseware logic.
                FutureCourseWareBackDriver.this.onDestroy();
            }
        });
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("FutureCourseWareBackDriver onSeekRangeOut");
        futureCourseWareBll.closeCourseWare("showQuestion2");
        // interactId is not cleared here, so after a seek the same interaction reopens only once
        // five seconds have passed since it was shown.
        futureCourseWareBll.onDestroy();
    }

    @Override
    public void onDestroy() {
        if (futureCourseWareBll != null) {
            futureCourseWareBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String serverMsg) {
        try {
            Loger.d("FutureCourseWareBackDriver：ircTypeKey： " + ircTypeKey + " message: " + serverMsg);
            JSONObject msgObj = new JSONObject(serverMsg);
            // A missing properties object throws, which sends even a mode message to the catch.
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
                    // The window is half-open in whole seconds. With beginTime 100 and endTime
                    // 160, positions 100 to 159 show the courseware and 160 closes it.
                    if (playTime >= beginTime && playTime < endTime) {
                        int loadType = object.optInt("loadType");
                        // Same interaction shown less than 5s ago: ignore the repeat
                        if (TextUtils.equals(interactId, object.optString("interactionId"))) {
                            // Example: shown at 10000 ms and repeated at 13000 ms, the 3000 ms gap
                            // is under 5000, so the repeat is dropped. At 16000 ms it reloads.
                            if ((System.currentTimeMillis() - mCourseWareShowTime) < 5 * 1000) {
                                break;
                            }
                        }
                        XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig()
                                .addCpu()
                                .addMem());
                        interactId = object.optString("interactionId");
                        FutureCourseWareSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId, "notice", eventType);
                        // Stamped before loading so that the five-second window counts from this
                        // show.
                        mCourseWareShowTime = System.currentTimeMillis();
                        futureCourseWareBll.getFutureCourseWareTest(packageId, pageIds, coursewareId, 0, interactId
                                , 0, loadType, dotId);
                    } else if (playTime < beginTime || playTime >= endTime) {
                        // Every message whose window excludes the current position closes the
                        // courseware, whether or not this interaction opened it.
                        futureCourseWareBll.closeCourseWare("showQuestion2");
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
}
