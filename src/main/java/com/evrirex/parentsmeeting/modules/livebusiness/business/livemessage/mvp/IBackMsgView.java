/*
 * View contract for playback messages: exposes its root view, reacts to configuration changes, and
 * adds messages, trims them by a keep time, or clears them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import android.content.res.Configuration;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;

public interface IBackMsgView {
    View getRootView();

    void onConfigurationChanged(Configuration newConfig);

    void addMsg(LiveBackMessageEntity message);

    void removeOverMsg(long timeToKeep);

    void removeAllMsg();
}
