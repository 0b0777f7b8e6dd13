package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.lib.frameutils.view.XesViewUtils;

/**
 * 控件圆角裁剪，同 XesViewUtils.clipViewCornerByDp
 */
public class ViewCornerUtil extends XesViewUtils {
}
