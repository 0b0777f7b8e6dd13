/*
 * Adds a room pattern to ILiveRoomProvider, along with an addView that takes an int level instead
 * of a driver and a way to move the room to a next process step.
 */
package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * 层级可见的接口提供
 *
 */

public interface ILiveRoomProcessProvider extends ILiveRoomProvider {
    /**
     * 直播类型
     */
    int getPattern();
    /**
     * 对于addView的一个计划性的封装
     * @param view
     * @param level
     */
    void addViewByProcess(BaseLivePluginView view, int level,  LiveViewRegion region);


    void doNextProcess(@LiveProcessType String liveProcessType);
}
