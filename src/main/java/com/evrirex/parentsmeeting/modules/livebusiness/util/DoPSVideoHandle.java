package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.net.Uri;

/**
 * 视频地址的处理：回放片段路径同公开课的 DoPSVideoHandle；视频插件用地址的路径找本地预下载的文件
 */
public class DoPSVideoHandle extends com.evrirex.parentsmeeting.modules.livepublic.video.DoPSVideoHandle {

    /**
     * 地址的路径部分（不含域名和参数），解析不了时为null
     */
    public static String getVideoPlugPath(String url) {
        try {
            return Uri.parse(url).getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
