package com.evrirex.parentsmeeting.modules.livebusiness.util;

/**
 * 直播业务设置控件布局参数，同 livevideo 的 LayoutParamsUtil
 */
public class LayoutParamsUtil extends com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil {
}
