/*
 * Keeps two process-wide static string lists; being CopyOnWriteArrayList, threads can read and
 * append without external locking.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.courseware;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreloadStaticStorage {
    /**
     * 记录已预加载的直播id
     */
    public static List<String> preloadLiveId = new CopyOnWriteArrayList<>();
    /**
     * 记录预加载下载失败的信息
     */
    public static List<String> failPreLoadDownInfo = new CopyOnWriteArrayList<>();

}
