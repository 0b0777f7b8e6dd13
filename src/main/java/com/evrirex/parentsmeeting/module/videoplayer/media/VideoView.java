package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.module.play.ui.widget.VideoView2;

/**
 * The player surface under its older name: VideoView2 does the work.
 */
public class VideoView extends VideoView2 {

    public interface SurfaceCallback extends VideoView2.SurfaceCallback {
    }

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
