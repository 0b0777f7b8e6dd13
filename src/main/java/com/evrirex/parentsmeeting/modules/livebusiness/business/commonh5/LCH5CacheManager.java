/*
 * Serves WebView resource requests from local files when a matching file exists, looking first
 * under the common H5 cache directory and then under the directory of the current exam.
 * loadUrl(mode) resets the per-load state and is expected before each page load. setEnablePreload
 * and setExamId configure the lookup. shouldInterceptRequest runs for every request and returns a
 * response reading the file, or null so the WebView fetches from the network. loadTimes and
 * preloadTimes accumulate across loads and are never reset here, while isPreload reflects only the
 * first request after the latest loadUrl.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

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
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

/**
 * Common h5 缓存管理类，用来拦截webView的Request请求
 */
public class LCH5CacheManager {

    private static final String TAG = "LCH5CacheManager";
    private Logger logger = LoggerFactory.getLogger(TAG);

    //Context
    private Context context;

    /**
     * Common H5 缓存目录
     */
    private File mCacheFileDir;

    /**
     * 考试资源目录
     */
    private File examQuestionCacheDir;

    /**
     * webview 加载次数
     */
    private int loadTimes;

    /**
     * 预加载次数
     */
    private int preloadTimes;

    /**
     * 返回本地资源时附带的响应头
     */
    private HashMap header;

    /**
     * 本次加载是否是试题预加载
     */
    private boolean isPreload = false;

    /**
     * 能否走本地增量加载
     */
    private boolean enablePreload = false;

    /**
     * 本地增量加载弹出是否只弹一次
     */
    private boolean toastOnce = false;
    /**
     * 是否是debug模式
     */
    private boolean isDebug = false;

    /**
     * 试卷id，用以获取本地增量资源
     */
    private String examId;

    /**
     * 当前加载的模式
     */
    private int currentMode = 1;


    /**
     * 构造函数
     *
     * @param context
     */
    public LCH5CacheManager(Context context) {
        this.context = context;
        isDebug = AppConfig.DEBUG;
        // Attached to every local response so cross-origin pages can read the served files.
        header = new HashMap();
        header.put("Access-Control-Allow-Origin", "*");

        // Both directories are resolved once at construction and do not follow later changes from
        // DownloadFiler.
        mCacheFileDir = new File(DownloadFiler.getCommonDir());
        examQuestionCacheDir = new File(DownloadFiler.getExamInfoDir());

        logger.d(mCacheFileDir.getAbsolutePath());
    }

    /**
     * 加载前的初始化
     */
    public void loadUrl() {
        loadUrl(1);
    }

    /**
     * 加载前的初始化
     */
    public void loadUrl(int mode) {
        // The counters are not reset here; only the first-request flag is, so the next intercepted
        // call decides isPreload again.
        isPreload = false;
        toastOnce = false;
        currentMode = mode;
    }

    /**
     * 本次加载是否进行了增量试题加载
     *
     * @return
     */
    public boolean isPreload() {
        return isPreload;
    }

    /**
     * 获取本次加载，webresourceRequest请求次数
     *
     * @return
     */
    public int getLoadTimes() {
        return loadTimes;
    }

    /**
     * 获取webResourceRequest中成功预加载的资源次数
     *
     * @return
     */
    public int getPreloadTimes() {
        return preloadTimes;
    }

    /**
     * 能否拦截加载资源
     *
     * @param enable
     */
    public void setEnablePreload(boolean enable) {
        enablePreload = enable;
    }

    /**
     * 设置试卷id,本地增量资源的获取
     *
     * @param examId
     */
    public void setExamId(String examId) {
        this.examId = examId;
    }

    /**
     * 拦截请求，本地存在对应资源时返回本地资源
     *
     * @param view
     * @param url
     * @return
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse webResourceResponse = null;
        try {
            //判断资源是否存在本地
            if (enablePreload && currentMode == 1 && mCacheFileDir != null && mCacheFileDir.exists() && !TextUtils.isEmpty(url)) {
                String path = null;
                File file = null;
                //资源是否取自通用资源目录
                boolean hasCache = false;
                if (!TextUtils.isEmpty(url)) {
                    // A malformed url makes URI.create throw, which the outer catch reports, and
                    // the call returns null; a null path returns early and skips the counters.
                    path = URI.create(url).getPath();
                    if (path == null) {
                        //当前path为空，无法拦截
                        return null;
                    }
                    //先找通用的资源路径有没有
                    file = new File(mCacheFileDir, path);
                    // A path whose canonical form leaves the directory (for example through "..")
                    // is dropped.
                    if (!isWithinDir(mCacheFileDir, file)) {
                        file = null;
                    }
                    //资源文件不存在，则找是否有评测的本地资源
                    if (!TextUtils.isEmpty(examId) && (file == null || !file.exists())) {
                        File examFile = new File(DownloadFiler.getExamInfoDir(examId), path);
                        // The "." child canonicalises to the exam directory itself, so the same
                        // containment rule applies there.
                        if (isWithinDir(new File(DownloadFiler.getExamInfoDir(examId), "."), examFile)) {
                            file = examFile;
                        } else {
                            file = null;
                        }
                    } else {
                        hasCache = true;
                    }
                }

                //判断拦截资源是否存在
                if (file != null && file.exists() && file.length() > 0) {
                    try {
                        // If Android's URL parser yields no extension, the text after the last dot
                        // of the whole url is used, e.g. "x/main.js" gives "js".
                        final String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                        String _extension = extension;
                        if (TextUtils.isEmpty(_extension)) {
                            _extension = getExtension(url);
                        }
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(_extension);
                        // Some devices map no MIME type for "js", so a fixed JavaScript type is
                        // supplied.
                        if (TextUtils.isEmpty(mimeType) && "js".equals(_extension)) {
                            mimeType = "application/javascript";
                        }
                        logger.i("url=" + url + ", extension=" + _extension + ", mimeType=" + mimeType);
                        // Without a MIME type no response is built and the request goes to the
                        // network.
                        if (mimeType != null) {
                            webResourceResponse = new WebResourceResponse(mimeType, "", new FileInputStream(file));
                            webResourceResponse.setResponseHeaders(header);
                            logger.i("找到本地资源,资源路径" + file.getPath());
                            if (AppConfig.DEBUG) {
                                if (hasCache) {
                                    XesToastUtils.showToast("通用H5页面走本地预加载");
                                } else {
                                    XesToastUtils.showToast("走试题预加载");
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (file != null) {
                        logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + file.getPath());
                    } else {
                        logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException("LCH5CacheManager", e));
        }

        // Every call that passes the early path check is counted here, including failed ones.
        showDebugToast(webResourceResponse);

        return webResourceResponse;
    }

    /**
     * 判断文件是否位于目录之内
     */
    private boolean isWithinDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and symlinks; the trailing separator stops "/cache" from
        // matching "/cache2/x".
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 从url中截取扩展名
     *
     * @param path
     * @return
     */
    private String getExtension(String path) {
        String extension = "";

        // A url with no dot or ending in a dot yields ""; "a.b.js" yields "js".
        if (!path.endsWith(".") && path.contains(".")) {
            int index = path.lastIndexOf('.');

            if (index >= 0) {
                extension = path.substring(index + 1);
            }
        }

        return extension;
    }

    /**
     * 记录资源拦截情况
     *
     * @param webResourceResponse 拦截到的请求
     */
    private void showDebugToast(WebResourceResponse webResourceResponse) {

        // Despite its name this only updates counters and shows no toast.
        if (webResourceResponse != null) {
            //拦截到资源，预加载列表次数+1
            preloadTimes++;
        }

        //webResourceRequest请求次数+1
        loadTimes++;

        //本次加载只记录第一次请求的预加载结果
        if (!toastOnce) {
            if (webResourceResponse != null) {
                isPreload = true;
            } else {
                isPreload = false;
            }
            toastOnce = true;
            LCH5Log.log("isPreload = " + isPreload);
        }
    }

}
