/*
 * A MediaController subclass that adds nothing: its only constructor passes the context, the
 * BackMediaPlayerControl and the isHeight flag straight to the parent.
 */
package com.evrirex.parentsmeeting.module.videoplayer.widget;

import android.content.Context;

import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController;

/**
 * 课程视频的播放控制器（单独播放页使用）
 */
public class CourseMediaController extends MediaController {

    public CourseMediaController(Context context, BackMediaPlayerControl playerControl, boolean isHeight) {
        super(context, playerControl, isHeight);
    }
}
