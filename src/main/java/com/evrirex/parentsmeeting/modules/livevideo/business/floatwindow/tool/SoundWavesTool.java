/*
 * Static helpers for the floating window: text truncation, display size lookup, and relaunching
 * the live video screen from a bundle held in a static field.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;

public class SoundWavesTool {

    @SuppressLint("StaticFieldLeak")
    public static Activity activity;

    public static Bundle bundle;


    /**
     * Keeps the first max characters and appends an ellipsis, e.g. ("abcdef", 3) gives "abc..."; a
     * null name throws.
     */
    public static String subStringWithDot(String name, int max) {
        if (name.length() > max) {
            return name.substring(0, max) + "...";
        }
        return name;
    }


    /**
     * Reads the size of the display the view is on, so the view must already be attached to a
     * window.
     */
    public static Point getDisplaySize(View view) {
        Point point = new Point();
        view.getDisplay().getSize(point);
        return point;
    }


    /**
     * The static bundle must be set beforehand; course keys are read from it, and both navigations
     * use the passed activity, not the static field.
     */
    public static void launchBigLiveVideoActivity(Activity activity) {
        String vStuCourseID = bundle.getString("vStuCourseID");
        String courseId = bundle.getString("courseId");
        String vSectionID = bundle.getString("vSectionID");
        int from = bundle.getInt("from", 0);
        boolean isBigLive = bundle.getBoolean("isBigLive");
        boolean isAudit = bundle.getBoolean("isAudit");
        LiveVideoEnter.intentToBigLiveVideoActivity(activity, vStuCourseID, courseId, vSectionID,
                from, isBigLive, null, bundle.getLong("enterTime"), "", isAudit);
        BigLiveVideoActivity.intentToAfterOther(activity, bundle, null);
    }
}
