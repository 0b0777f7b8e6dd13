/*
 * Two-call contract for hosting a BaseLivePluginView: addView places the view and removeView takes
 * that same instance away again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * 聊天互动的视图放在直播间的聊天区
 */
public interface IViewProvider {
    void addView(BaseLivePluginView view);

    void removeView(BaseLivePluginView view);
}
