/*
 * Playback counterpart of the live driver: it builds the bll with true as its last argument and
 * reacts only to message type "127". Each such message carries a time window, and the driver loads
 * the courseware described in its "properties" object when the current playback position falls
 * inside that window, otherwise closing it. Seeking out of range also closes the courseware.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

public class InteractionCourseWareLiveBackDriver extends BaseLivePluginDriver {
    private InteractionCourseWareBll mInteractionCourseWareBll;
    private long questionStopTime;
    /**
     * Overwritten on every in-window message from the "interactionId" key, unlike the live
     * driver's "interactId"; there is no duplicate check here.
     */
    private String interactId = "";

    public InteractionCourseWareLiveBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, "group3v3");
        mDLLoggerToDebug.d("InteractionCourseWareDriver create");
        mInteractionCourseWareBll = new InteractionCourseWareBll(provider.getWeakRefContext().get(), this, provider, true);
    }

    @Override
    public void onDestroy() {
        if (mInteractionCourseWareBll != null) {
            mInteractionCourseWareBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String receiverJson) {
        switch (type) {
            case "127":
                try {
                    JSONObject contentJsn = new JSONObject(receiverJson);
                    long beginTime = contentJsn.optLong("beginTime");
                    long endTime = contentJsn.optLong("endTime");
                    // Playback time in milliseconds is divided by 1000 and compared as seconds.
                    // Example: 125400 ms gives 125, which is inside a 120 to 180 window, while 180
                    // itself is outside because the end is exclusive.
                    long playTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    if (playTime >= beginTime && playTime < endTime) {
                        // getJSONObject throws if "properties" is missing; the catch below reports
                        // it and nothing is loaded.
                        JSONObject jsonNoticeInnerData = contentJsn.getJSONObject("properties");
                        int packageId = jsonNoticeInnerData.optInt("packageId");
                        String pageIds = jsonNoticeInnerData.optString("pageIds");
                        int coursewareId = jsonNoticeInnerData.optInt("coursewareId");
                        long pubTime = jsonNoticeInnerData.optLong("pubTime");
                        String pageType = jsonNoticeInnerData.optString("pageType");
                        interactId = jsonNoticeInnerData.optString("interactionId");
                        if (mInteractionCourseWareBll != null) {
                            mInteractionCourseWareBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime, interactId, pageType);
                        }
                    } else {
                        if (mInteractionCourseWareBll != null) {
                            mInteractionCourseWareBll.closeCourseWare();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the base handling first, then closes any courseware still shown.
     */
    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        if (mInteractionCourseWareBll != null) {
            mInteractionCourseWareBll.closeCourseWare();
        }
    }
}
