package com.evrirex.common.resources;

import android.content.res.Resources;

/**
 * app、页面统一使用的 Resources。与原 Resources 共用资源表与配置；是否已替换由类名判断
 */
public class ReplaceResources extends Resources {

    @SuppressWarnings("deprecation")
    public ReplaceResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }
}
