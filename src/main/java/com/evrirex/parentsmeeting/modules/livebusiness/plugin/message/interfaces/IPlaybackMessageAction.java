package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;

/**
 * The replay's chat: a message whose time has come is shown, messages past the given time removed.
 */
public interface IPlaybackMessageAction {

    void onShowMsg(LiveBackMessageEntity entity);

    void onRemoveOverMsg(long overTime);
}
