/*
 * Builds the two mode states with the shared context and adapter; the video one also takes the
 * teacher tip view and the RecyclerView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;

public class ModeStateFactory {

    public static CoursewareModeState createCoursewareModeState(Context context, VideoManyPeopleAdapter adapter) {
        return new CoursewareModeState(context, adapter);
    }

    public static VideoModeState createVideoModeState(Context context, VideoManyPeopleAdapter adapter, View teacherTipLayout, RecyclerView recyclerView) {
        return new VideoModeState(context, adapter, teacherTipLayout, recyclerView);
    }
}
