/*
 * Adds nothing to the base control layer; the constructor hands the JuniorVideoPlayerView straight
 * to NewCtMediaControllerView.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.video;

import android.content.Context;

import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;

/**
 * JuniorVideoPlayerView 的控制层：课程视频的控制层，底栏为 JuniorMediaControllerBottom
 */
public class JuniorMediaControllerView extends NewCtMediaControllerView {

    public JuniorMediaControllerView(Context context, JuniorVideoPlayerView videoView) {
        super(context, videoView);
    }
}
