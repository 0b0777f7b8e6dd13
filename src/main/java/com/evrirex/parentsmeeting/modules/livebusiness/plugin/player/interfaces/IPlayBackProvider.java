/*
 * Callback contract through which a playback component adds or removes plugin views in named
 * regions and reports its open, failure, error, progress, SEI time, seek and completion events
 * back to its host.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

public interface IPlayBackProvider {

    void addView(BaseLivePluginView view, String name, LiveViewRegion region);
    void removeView(BaseLivePluginView view);
    void onOpenStart();
    void onOpenSuccess();
    void onOpenFailed(MediaErrorInfo info);
    void onPlayError();
    void doPlaying(long tience,long duration);
    void doSeiCurrent(long tience);
    void doSeek(long tience,long duration);
    void onPlaybackComplete();


}
