/*
 * Adds no members to GoldEnergyToastView; the constructor hands its driver, room provider and
 * plugin id straight to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 3v3 小组课的金币能量弹窗（与 GoldEnergyToastView 相同）
 */
public class GoldEnergyToast3v3View extends GoldEnergyToastView {

    public GoldEnergyToast3v3View(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(baseLivePluginDriver, liveRoomProvider, pluginId);
    }
}
