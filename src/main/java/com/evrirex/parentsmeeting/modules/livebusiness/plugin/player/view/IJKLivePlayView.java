/*
 * Hosts a video player view and a texture view from one layout and exposes both to callers. Each
 * constructor hands the video view an optional surface callback right after super. setVisibility
 * keeps both children in step with this container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

public class IJKLivePlayView extends BaseLivePluginView {
    private LiveVideoView mVideoView;
    private PlayerTextureView mTextureView;

    public IJKLivePlayView(@NonNull Context context) {
        super(context);
        // mVideoView is dereferenced here, so initViews must already have assigned it by this
        // point; this form passes no surface callback.
        mVideoView.initialize(context, null, false);

    }

    public IJKLivePlayView(@NonNull Context context, VideoView.SurfaceCallback callback) {
        super(context);
        mVideoView.initialize(context, callback, false);
    }


    @Override
    public void initViews() {
        super.initViews();
        mVideoView = (LiveVideoView) findViewById(R.id.lvv_live_business_player);
        mTextureView = (PlayerTextureView) findViewById(R.id.ptv_live_business_player);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ijkliveplay_player;
    }

    /**
     * Returns the LiveVideoView under its VideoView supertype.
     */
    public VideoView getVideoView() {
        return mVideoView;
    }

    public PlayerTextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null checks let visibility change before initViews has assigned either child.
        if (mVideoView != null) {
            mVideoView.setVisibility(visibility);
        }
        if (mTextureView != null) {
            mTextureView.setVisibility(visibility);
        }
    }
}
