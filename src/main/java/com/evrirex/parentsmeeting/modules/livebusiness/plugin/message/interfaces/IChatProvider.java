package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * The chat driver as its bll sees it: the message provider of the views, and adding or removing
 * the chat's views in the room (level, then 0 for the message view or 1 for the input view).
 */
public interface IChatProvider extends IMsgProvider {

    void addView(BaseLivePluginView child, int level, int layoutRule);

    void removeView(BaseLivePluginView child);
}
