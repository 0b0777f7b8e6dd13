/*
 * TextureView that adds only a public vPlayer field, so a caller can attach a PlayerService to it;
 * nothing in this class reads that field.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;

/**
 * 伴随视频流：与直播视频同一播放器、同一位置的 TextureView
 */
public class LiveTextureView extends TextureView {

    public PlayerService vPlayer;

    public LiveTextureView(Context context) {
        super(context);
    }

    public LiveTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
