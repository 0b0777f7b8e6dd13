/*
 * Marks the playback group-photo driver as a 1v6 class, so the shared playback logic passes true
 * to its GroupPhotoBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 *1v6视频回放抓拍
 *
 */

public class GroupPhotoBack1v6Driver extends GroupPhotoBackDriver {

    /**
     * 构造插件
     *
     * @param context      上下文
     * @param bundleArgs   Bundle参数
     *
     */
    public GroupPhotoBack1v6Driver(ILiveRoomProvider context, Bundle bundleArgs) {
        super(context, bundleArgs);
    }

    /**
     * Read only by the parent's initBll, so it matters only when a GroupPhotoBll is built.
     */
    @Override
    public boolean getIs1v6Class() {
        return true;
    }
}
