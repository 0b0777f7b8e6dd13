package com.evrirex.parentsmeeting.modules.personals.utils;

import com.evrirex.lib.frameutils.image.XesDrawableUtils;

/**
 * 标签图片：圆角描边的文字标签，属性和绘制同XesDrawableUtils
 */
public class DrawUtil extends XesDrawableUtils {
}
