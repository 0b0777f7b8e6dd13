/*
 * Plugins hand their views to the provider instead of attaching them themselves, and detach them
 * by passing the same view to removeView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * 视频插件的视图由驱动加到直播间
 */
public interface IVideoPluginProvider {

    void addView(BaseLivePluginView pluginView);

    void removeView(BaseLivePluginView pluginView);
}
