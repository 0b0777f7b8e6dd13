package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import com.evrirex.lib.frameutils.view.XesViewUtils;

/**
 * 直播业务的控件工具，同 XesViewUtils（getLoc：控件在父布局里的位置）
 */
public class ViewUtil extends XesViewUtils {
}
