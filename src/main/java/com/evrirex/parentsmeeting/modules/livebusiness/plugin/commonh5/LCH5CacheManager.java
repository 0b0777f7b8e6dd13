/*
 * Serves H5 page resources to the WebView from local download folders instead of the network.
 * Before each page load the caller resets state with loadUrl(mode), and the WebView then calls
 * shouldInterceptRequest for each resource. Only when preloading is enabled and the mode is 1 does
 * it map the URL path into the common download directory, falling back to the folder for the
 * current examId. A found, non-empty file is wrapped in a response with a MIME type and a
 * cross-origin header. Each call that reaches the end goes through showDebugToast, which counts
 * requests and local hits and records whether the first request after loadUrl was served locally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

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
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

public class LCH5CacheManager {

    private static final String TAG = "LCH5CacheManager";
    private File mCacheFileDir;
    private Context context;
    private HashMap header;
    private File examQuestionCacheDir;
    /**
     * Number of intercept calls counted by showDebugToast, whatever their outcome; never reset.
     */
    private int loadTimes;
    /**
     * Number of counted calls that returned a local response; never reset.
     */
    private int preloadTimes;
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * 是否走的本地预加载
     */
    private boolean isPreload = false;
    private boolean enablePreload = false;

    /**
     * Set by the first counted request after loadUrl, so only that request decides isPreload.
     */
    private boolean toastOnce = false;

    private boolean isDebug = false;
    /**
     * Files are served only while this is 1.
     */
    private int currentMode = 1;

    /**
     * When set, a path missing from the common directory is looked up under this exam's folder.
     */
    private String examId;

    public LCH5CacheManager(Context context) {
        this.context = context;
        isDebug = AppConfig.DEBUG;
        header = new HashMap();
        //客户端跨域设置
        header.put("Access-Control-Allow-Origin", "*");
        mCacheFileDir = new File(DownloadFiler.getCommonDir());
        examQuestionCacheDir = new File(DownloadFiler.getExamInfoDir());
        logger.d(mCacheFileDir.getAbsolutePath());
    }

    /**
     * 以默认模式1加载，此处reset flag
     */
    public void loadUrl() {
        loadUrl(1);
    }

    /**
     * Only resets the per-load flags; loadTimes and preloadTimes keep growing across loads.
     */
    public void loadUrl(int mode) {//重置标识位
        isPreload = false;
        toastOnce = false;
        currentMode = mode;
    }

    /**
     * 记录最近一次loadUrl
     *
     * @return 本次加载, 是否走的预加载
     */
    public boolean isPreload() {
        return isPreload;
    }

    public int getLoadTimes() {
        return loadTimes;
    }

    public int getPreloadTimes() {
        return preloadTimes;
    }

    public void setEnablePreload(boolean enable) {
        enablePreload = enable;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resourceResponse = null;
        try {
            // With preloading off or another mode, null is returned so the WebView fetches the
            // resource itself; the call is still counted.
            if (enablePreload && currentMode == 1) {//开启预加载功能，且当前模式为1
                if (mCacheFileDir != null && mCacheFileDir.exists() && !TextUtils.isEmpty(url)) {
                    File resFile = null;
                    boolean commonDirHit = false;
                    if (!TextUtils.isEmpty(url)) {
                        String resPath;
                        URI uri = URI.create(url);
                        resPath = uri.getPath();
                        // A URL with no path, such as an opaque one, ends the call here and is not
                        // counted.
                        if (resPath == null) {
                            return null;
                        }
                        resFile = new File(mCacheFileDir, resPath);
                        // A path that resolves outside the common directory is dropped rather than
                        // looked up elsewhere.
                        if (!isInsideDir(mCacheFileDir, resFile)) {
                            resFile = null;
                        } else if (TextUtils.isEmpty(examId) || resFile.exists()) {
                            commonDirHit = true;
                        } else {
                            File examDir = new File(DownloadFiler.getExamInfoDir(examId), "");
                            resFile = new File(examDir, resPath);
                            if (!isInsideDir(examDir, resFile)) {
                                resFile = null;
                            }
                        }
                    }
                    if (resFile != null && resFile.exists() && resFile.length() > 0) {
                        try {
                            FileInputStream localCopy = new FileInputStream(resFile);
                            // The extension comes from the lower-cased URL; if MimeTypeMap finds
                            // none, getExtension takes the text after the last dot.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                            if (TextUtils.isEmpty(extension)) {
                                extension = getExtension(url);
                            }
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            // Only js has a fixed MIME fallback; any other unknown type leaves
                            // mimeType null, so the stream is closed and no local response is
                            // made.
                            if (TextUtils.isEmpty(mimeType)) {
                                if ("js".equals(extension)) {
                                    mimeType = "application/javascript";
                                }
                            }

                            logger.i("url=" + url + ", extension=" + extension + ", mimeType=" + mimeType);
                            if (mimeType != null) {
                                resourceResponse = new WebResourceResponse(mimeType, "", localCopy);
                                resourceResponse.setResponseHeaders(header);
                                logger.i("找到本地资源,资源路径" + resFile.getPath());
                                if (AppConfig.DEBUG) {
                                    if (commonDirHit) {
                                        XesToastUtils.showToast("通用H5页面走本地预加载");
                                    } else {
                                        XesToastUtils.showToast("走试题预加载");
                                    }
                                }
                            } else {
                                localCopy.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String filePath = resFile == null ? "路径为null:" : "路径:" + resFile.getPath();
                        logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，" + filePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
            LiveCrashReport.postCatchedException(TAG,e);
        }
        showDebugToast(resourceResponse);
        return resourceResponse;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    private String getExtension(String url) {
        String lowerCase = "";
        if (!url.endsWith(".") && url.contains(".")) {
            int index = url.lastIndexOf(46);
            if (index >= 0) {
                lowerCase = url.substring(++index);
            }
        }

        return lowerCase;
    }

    /**
     * 记录预加载页数
     *
     * @param response 本次请求的拦截结果
     */
    private void showDebugToast(WebResourceResponse response) {
        // Shows no toast: e.g. after loadUrl, a local hit then two misses add 3 to loadTimes and 1
        // to preloadTimes, and leave isPreload true, since only the first request after the reset
        // sets it.
        loadTimes++;
        if (response != null) {
            preloadTimes++;
        }

        if (!toastOnce) {
            if (response != null) {
                isPreload = true;
            } else {
                isPreload = false;
            }
            toastOnce = true;
        }
    }
}
