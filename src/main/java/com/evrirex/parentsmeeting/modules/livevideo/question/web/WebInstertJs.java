/*
 * Supplies streams to NewCourseCache: readFile opens a cached first page, and httpRequest fetches
 * it directly and reports the status code to OnHttpCode. indexStream gives an empty body for
 * inserted-script requests, and httpRequest always clears its insert flag, so pages pass through
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 课件首页和插入脚本的读取：首页从本地缓存文件或网络读出；插入的脚本（地址含 indexStr()）
 * 的内容在工程里没有，这里首页原样交出，不插入脚本，脚本请求得到空内容
 */
public class WebInstertJs {
    protected Logger logger = LoggerFactory.getLogger("WebInstertJs");
    protected Context mContext;
    protected String liveId;
    private OnHttpCode onHttpCode;

    public WebInstertJs(Context context, String liveId) {
        this.mContext = context;
        this.liveId = liveId;
    }

    public static String indexStr() {
        return "xesinsert_index.js";
    }

    public void setOnHttpCode(OnHttpCode onHttpCode) {
        this.onHttpCode = onHttpCode;
    }

    /**
     * A new stream on each call, so every response gets its own read position.
     */
    public InputStream indexStream() {
        return new ByteArrayInputStream(new byte[0]);
    }

    public InputStream readFile(String url, File file) {
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            logger.e("readFile:url=" + url, e);
            // Null on any failure lets the caller fall back to the network.
            return null;
        }
    }

    /**
     * needInsetJs 置为是否需要插入脚本；这里不插入，一直是 false
     */
    public InputStream httpRequest(String url, AtomicBoolean needInsetJs) {
        // Cleared before the request, so the flag is false on every return path.
        needInsetJs.set(false);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // The listener hears every status code received, errors included; a failure before any
            // response is only logged.
            if (onHttpCode != null) {
                onHttpCode.onHttpCode(url, code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // The connection stays open behind the returned stream; other codes disconnect and
                // return null.
                return connection.getInputStream();
            }
            connection.disconnect();
        } catch (Exception e) {
            logger.e("httpRequest:url=" + url, e);
        }
        return null;
    }
}
