/*
 * Static helpers that post screenshot events on the single shared bus key, each built from the
 * caller's class and an action string. start and end bracket the whole process, startScreenShot
 * and endScreenShot cover a course-ware shot, and the course-stream pair covers a stream shot.
 * Result events carry a boolean under KEY_RESULT, and a failure description only when it is
 * non-empty. Nothing here enforces the order of calls, so pairing a start with its result is left
 * to the callers and listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class YwMarkEventBridge {

    public static void start(@NonNull Class clazz) {
        PluginEventBus.onEvent(IYwScreenShotEvent.DATA_BUS_KEY_YW_SCREEN_SHOT, PluginEventData.obtainData(clazz, IYwScreenShotEvent.State.START));
    }

    /**
     * 开始截图
     */
    public static void startScreenShot(@NonNull Class clazz) {
        PluginEventBus.onEvent(IYwScreenShotEvent.DATA_BUS_KEY_YW_SCREEN_SHOT, PluginEventData.obtainData(clazz, IYwScreenShotEvent.CourseWare.START));
    }

    public static void startCourseStreamScreenShot(@NonNull Class clazz) {
        PluginEventBus.onEvent(IYwScreenShotEvent.DATA_BUS_KEY_YW_SCREEN_SHOT, PluginEventData.obtainData(clazz, IYwScreenShotEvent.CourseStreamCourseWare.START_COURSE_STREAM));
    }

    public static void endCourseStreamScreenShot(@NonNull Class clazz, boolean isSuccess, String failureDesc) {
        PluginEventData eventData = PluginEventData.obtainData(clazz, IYwScreenShotEvent.CourseStreamCourseWare.RESULT_COURSE_STREAM);
        eventData.putBoolean(IYwScreenShotEvent.KEY_RESULT, isSuccess);
        // A null or empty description is left out of the event rather than posted as blank.
        if (!TextUtils.isEmpty(failureDesc)) {
            eventData.putString(IYwScreenShotEvent.KEY_FAILURE_DESC, failureDesc);
        }
        PluginEventBus.onEvent(IYwScreenShotEvent.DATA_BUS_KEY_YW_SCREEN_SHOT, eventData);
    }

    public static void endScreenShot(@NonNull Class clazz, boolean isSuccess, String failureDesc) {
        // CourseWare.RESULT is inherited from BaseCourseWare and differs from the
        // RESULT_SCREENSHOT that OtherMarkEventBridge posts.
        PluginEventData eventData = PluginEventData.obtainData(clazz, IYwScreenShotEvent.CourseWare.RESULT);
        eventData.putBoolean(IYwScreenShotEvent.KEY_RESULT, isSuccess);
        if (!TextUtils.isEmpty(failureDesc)) {
            eventData.putString(IYwScreenShotEvent.KEY_FAILURE_DESC, failureDesc);
        }
        PluginEventBus.onEvent(IYwScreenShotEvent.DATA_BUS_KEY_YW_SCREEN_SHOT, eventData);
    }

    public static void end(@NonNull Class clazz) {
        PluginEventBus.onEvent(IYwScreenShotEvent.DATA_BUS_KEY_YW_SCREEN_SHOT, PluginEventData.obtainData(clazz, IYwScreenShotEvent.State.END));
    }
}
