/*
 * Controller layer for ExamVideoPlayerView; it adds nothing of its own and passes the context and
 * player straight to NewCtMediaControllerView.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget.video;

import android.content.Context;

import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;

/**
 * ExamVideoPlayerView 的控制层：课程视频的控制层，底栏为 ExamMediaControllerBottom
 */
public class ExamMediaControllerView extends NewCtMediaControllerView {

    public ExamMediaControllerView(Context context, ExamVideoPlayerView videoView) {
        super(context, videoView);
    }
}
