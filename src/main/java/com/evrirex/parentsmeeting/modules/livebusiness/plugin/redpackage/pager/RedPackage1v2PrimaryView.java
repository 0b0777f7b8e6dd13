/*
 * Adds nothing to RedPackagePrimaryView: the 1v2 primary variant is its own type, but every
 * constructor argument goes through unchanged, so all behaviour comes from the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class RedPackage1v2PrimaryView extends RedPackagePrimaryView {

    public RedPackage1v2PrimaryView(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider, String transfullUrl, boolean isPlayBackOrLocal, int liveType, int courseType) {
        super(context, pluginDriver, liveRoomProvider, transfullUrl, isPlayBackOrLocal, liveType, courseType);
    }
}
