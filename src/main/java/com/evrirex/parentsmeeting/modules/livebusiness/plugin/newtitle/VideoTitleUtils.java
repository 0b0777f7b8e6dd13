/*
 * Resolves a title name to its icon drawable by delegating to VideoTitleBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.VideoTitleBll;

/**
 * 连对称号图标：按称号名取本地下载过的图标（VideoTitleBll 的配置）
 */
public class VideoTitleUtils {

    public static Drawable getTitleDrawable(Context context, String title) {
        // A null title returns null without calling VideoTitleBll.
        if (title == null) {
            return null;
        }
        return VideoTitleBll.getTitleDrawable(context, title);
    }
}
