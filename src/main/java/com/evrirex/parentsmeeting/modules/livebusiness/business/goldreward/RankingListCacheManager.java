/*
 * Serves a WebView's ranking-list H5 requests from files in a local download directory and records
 * whether the page came from that cache. loadUrl picks the channel and resets per-load state.
 * shouldInterceptRequest, called from a WebView client, maps each URL path to a file under the
 * cache directory and returns a WebResourceResponse for it, or null to let the WebView load
 * online. Most requests then pass through showDebugToast, which updates the load counters and, on
 * the first request after loadUrl, fixes isPreload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

public class RankingListCacheManager {

    private Logger logger = LoggerFactory.getLogger(TAG);
    private static final String TAG = "RankingListCacheManager";
    private Context context;
    private boolean isPreload = false;
    private boolean toastOnce = false;
    private boolean isDebug = false;
    private int loadTimes;//总共加载H5排行榜的次数
    private int preloadTimes;//预加载H5的总次数
    private int currentMode = 1;//当前加载渠道 0线上 1预加载

    private HashMap header;
    private File mCacheFileDir;

    public RankingListCacheManager(Context context) {
        this.context = context;
        isDebug = AppConfig.DEBUG;
        header = new HashMap();
        // Attached as response headers to every local response built in shouldInterceptRequest.
        header.put("Access-Control-Allow-Origin", "*");
        mCacheFileDir = new File(DownloadFiler.getCommonDir());
        logger.d(mCacheFileDir.getAbsolutePath());
    }


    //默认进房间加载奖励列表H5 预加载渠道
    public void loadUrl() {
        loadUrl(1);
    }

    //参数：本次加载的渠道 0：在线 1：预加载
    public void loadUrl(int mode) {
        // Clearing toastOnce lets the next counted request decide isPreload again for this load,
        // while loadTimes and preloadTimes keep growing across loads.
        isPreload = false;
        toastOnce = false;
        currentMode = mode;
    }

    //当前排行榜是否是预加载的
    public boolean isPreload() {
        return isPreload;
    }

    public int getLoadTimes() {
        return loadTimes;
    }

    public int getPreloadTimes() {
        return preloadTimes;
    }

    /***
     * 参数：请求的url，按其路径在本地缓存目录中查找文件
     *
     * @return null 表示没有本地文件 线上加载 否则执行本地加载
     */

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        String mineType = null;
        WebResourceResponse response = null;
        try {
            // Online mode, a missing cache directory or an empty URL all return null so the
            // WebView fetches the resource, and each still counts as an online load.
            if (currentMode != 1 || mCacheFileDir == null || !mCacheFileDir.exists() || TextUtils.isEmpty(url)) {
                showDebugToast(response);
                return response;
            }
            File file = null;
            if (!TextUtils.isEmpty(url)) {
                // URI.create throws on a malformed URL; the outer catch then falls through to a
                // counted null response.
                URI uri = URI.create(url);
                String path = uri.getPath();
                if (path == null) {
                    return null;
                }
                file = new File(mCacheFileDir, path);
                // This null return and the one for a missing path skip showDebugToast, so neither
                // request is counted.
                if (!isInsideCacheDir(file)) {
                    return null;
                }
            }
            //本地文件不存在 或者 文件大小为0 线上加载
            if (file == null || !file.exists() || file.length() <= 0) {
                if (file != null) {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + file.getPath());
                } else {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");
                }
                showDebugToast(response);
                return response;
            }
            //本地文件存在 执行加载
            try {
                FileInputStream in = new FileInputStream(file);
                String ext = null;
                String extensionFromUrl = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                // When MimeTypeMap finds no extension, the text after the last dot of the whole
                // URL is used, e.g. .../main.js gives js.
                ext = !TextUtils.isEmpty(extensionFromUrl) ? extensionFromUrl : getExtension(url);
                mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                // A js file whose extension MimeTypeMap does not map still gets a JavaScript MIME
                // type.
                if (TextUtils.isEmpty(mineType) && "js".equals(ext)) {
                    mineType = "application/javascript";
                }
                // Without a MIME type the stream is closed and null is returned, sending the
                // request online; otherwise the open stream is handed to the response.
                if (mineType != null) {
                    response = new WebResourceResponse(mineType, "", in);
                    response.setResponseHeaders(header);
                } else {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
        }
        showDebugToast(response);
        return response;
    }

    /**
     * Compares canonical paths, so '..' segments and symlinks are resolved first, and the trailing
     * separator keeps a sibling such as /cache2 from matching /cache. An IOException here is
     * caught in shouldInterceptRequest and yields null.
     */
    private boolean isInsideCacheDir(File file) throws IOException {
        String base = mCacheFileDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Returns the text after the last '.', or an empty string when the URL ends with '.' or has no
     * dot; e.g. a/b/app.css gives css.
     */
    private String getExtension(String url) {
        String extension = "";
        if (url.endsWith(".")) {
            return extension;
        }
        if (url.contains(".")) {
            int i = url.lastIndexOf('.');
            if (i >= 0) {
                extension = url.substring(i + 1);
            }
        }
        return extension;
    }

    //开发和debug模式下提示 前台和后台加载信息
    private void showDebugToast(WebResourceResponse resp) {
        // loadTimes counts every counted request and preloadTimes only those served locally; only
        // the first call after loadUrl sets isPreload, logs it and, in debug builds, shows a
        // toast.
        loadTimes++;
        if (resp != null) {
            preloadTimes++;
        }
        if (!toastOnce) {
            if (resp != null) {
                if (isDebug) {
                    XesToastUtils.showToast("排行榜走本地预加载");
                }
                isPreload = true;

            } else {
                if (isDebug) {
                    XesToastUtils.showToast("排行榜走线上");
                }
                isPreload = false;
            }
            toastOnce = true;
            LCH5Log.log("isPreload = " + isPreload);
        }
    }
}
