/*
 * Adds no members to GoldEnergyToastStarLevelView; the constructor hands its driver, room provider
 * and plugin id straight to the parent unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 1v6 小组课的星级金币弹窗（与 GoldEnergyToastStarLevelView 相同）
 */
public class GoldEnergyToastStarLevel1v6View extends GoldEnergyToastStarLevelView {

    public GoldEnergyToastStarLevel1v6View(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(baseLivePluginDriver, liveRoomProvider, pluginId);
    }
}
