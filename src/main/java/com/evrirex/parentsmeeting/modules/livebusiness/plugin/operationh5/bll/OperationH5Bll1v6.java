/*
 * Keeps all message handling from OperationH5BllLive and changes only the region the page
 * occupies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 1v6 小组课的运营活动 H5：同大班直播，页面铺满整个直播间
 */
public class OperationH5Bll1v6 extends OperationH5BllLive {

    public OperationH5Bll1v6(Context context, BaseLivePluginDriver driver, DLLoggerToDebug logger) {
        super(context, driver, logger);
    }

    @Override
    protected LiveViewRegion getViewRegion() {
        // This returns a new LiveViewRegion named all on each call and overrides the inherited
        // region.
        return new LiveViewRegion("all");
    }
}
