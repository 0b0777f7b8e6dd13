package com.evrirex.parentsmeeting.module.videoplayer.business;

import android.app.Activity;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class VideoBll {

    /**
     * 竖屏时播放器的默认高度：屏幕宽度上的16:9
     */
    public static int getVideoDefaultHeight(Activity activity) {
        int width = Math.min(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight());
        return width * 9 / 16;
    }
}
