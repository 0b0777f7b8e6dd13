/*
 * Static registry mapping a url to its DownLoader, with all access synchronized on the class.
 * Callers asking for the same url share one downloader and its listeners.
 */
package com.evrirex.common.network.download;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行中的下载，按地址共用同一个 DownLoader
 */
public class DownloadPool {
    private static final Map<String, DownLoader> downloaders = new HashMap<>();

    public static synchronized boolean containsDownloader(String url) {
        return downloaders.containsKey(url);
    }

    public static synchronized void addDownloader(String url, DownLoader downLoader) {
        downloaders.put(url, downLoader);
    }

    /**
     * 取这个地址的 DownLoader，没有时新建并放入
     */
    public static synchronized DownLoader getDownLoader(DownLoadInfo downLoadInfo) {
        // Lookup, creation and insertion happen under one lock, so two threads cannot create two
        // loaders for one url. Entries stay until removeDownloader.
        DownLoader downLoader = downloaders.get(downLoadInfo.url);
        if (downLoader == null) {
            downLoader = new DownLoader(downLoadInfo);
            downloaders.put(downLoadInfo.url, downLoader);
        }
        return downLoader;
    }

    public static synchronized void removeDownloader(String url) {
        downloaders.remove(url);
    }
}
