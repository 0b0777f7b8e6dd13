/*
 * Answers WebView resource requests for interactive courseware from local directories filled by
 * the download service, and returns null so the WebView goes to the network. Each url is tried in
 * turn against the lecture directory (path after courseware_pages or XESlides), the total course
 * directory (from the longest path segment), the public directory (MathJax, katex) and the common
 * directory (url path). childFile rejects any path that resolves outside its base.
 * interceptIndexRequest serves the first page from cache or over HTTP through WebInstertJs, and
 * shouldInterceptRequest serves every other file, counting hits and misses for the report made
 * when loading reaches 100.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;

/**
 * 课件页面的请求从下载服务填好的本地课件缓存里回答：讲次的课件目录（courseware_pages、XESlides 后的路径），
 * 课件总目录（地址路径从最长的一段起），公共资源目录（MathJax、katex 后的路径）和公共目录（地址的路径）；
 * 找不到的返回 null，由 WebView 走网络
 */
public class NewCourseCache {
    /**
     * Analytics event id shared by the per-file hit reports and the load summary.
     */
    private String eventId = "NewCourseCache_cache";
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LoggerFactory.getLogger(TAG);
    protected Context mContext;
    protected WebInstertJs webInstertJs;
    protected String liveId;
    protected String interactId;
    /**
     * Markers are found with indexOf anywhere in the url, so a match inside a query parameter
     * counts too.
     */
    protected String coursewarePages = "courseware_pages";
    protected String XESlides = "XESlides";
    protected String mathJax = "MathJax";
    protected String katex = "katex";
    /**
     * Lecture directory for this course id and start time; courseware pages are looked up here
     * first.
     */
    private File mMorecacheout;
    /**
     * Total course directory, used when the lecture directory has no file.
     */
    private File mTotalCacheout;
    private File mPublicCacheout;
    private File mCommonCacheout;
    /**
     * Added to every response built here; the wildcard origin lets courseware scripts read these
     * local responses across origins.
     */
    protected HashMap header = new HashMap();
    /**
     * Requests answered from disk and passed to the network; never reset, so each report totals
     * everything since construction.
     */
    private int cacheCount;
    private int netCount;

    public NewCourseCache(Context mContext, String liveId, String interactId) {
        this(mContext, liveId, interactId, 0);
    }

    public NewCourseCache(Context mContext, String liveId, String interactId, long sTime) {
        this.mContext = mContext;
        this.liveId = liveId;
        this.interactId = interactId;
        this.webInstertJs = new WebInstertJs(mContext, liveId);
        // A liveId that is not an integer, e.g. null or "abc", leaves courseId at 0 and is only
        // logged, so the lecture directory is built for course 0.
        int courseId = 0;
        try {
            courseId = Integer.parseInt(liveId);
        } catch (Exception e) {
            logger.d("NewCourseCache:liveId=" + liveId);
        }
        mMorecacheout = new File(DownloadFiler.getCourseDir(sTime, courseId, false));
        mTotalCacheout = new File(DownloadFiler.getTotalCourse());
        mPublicCacheout = new File(DownloadFiler.getPublicDir());
        mCommonCacheout = new File(DownloadFiler.getCommonDir());
        header.put("Access-Control-Allow-Origin", "*");
    }

    public void setOnHttpCode(OnHttpCode onHttpCode) {
        webInstertJs.setOnHttpCode(onHttpCode);
    }

    /**
     * 1：地址里的课件页都在缓存里，-1：有的不在，0：地址里没有课件页
     */
    public int loadCourseWareUrl(String url) {
        // A full hit on courseware_pages wins outright; otherwise the XESlides result is used
        // unless XESlides is absent. E.g. a missing courseware_pages page (-1) with no XESlides
        // (0) gives -1.
        int load = index(url, coursewarePages);
        if (load == 1) {
            return load;
        }
        int xes = index(url, XESlides);
        return xes == 0 ? load : xes;
    }

    private int index(String url, String key) {
        if (url == null || !url.contains(key)) {
            return 0;
        }
        // 地址本身和它的第一个参数（如 ?url=.../courseware_pages/...）各是一页
        String[] parts = url.split("[?&]");
        boolean had = true;
        for (int i = 0; i < parts.length && i < 2; i++) {
            if (parts[i].contains(key)) {
                File file = getCourseWareFile(parts[i]);
                logger.d("loadCourseWareUrl:urlChild=" + parts[i] + ",file=" + file);
                if (file == null) {
                    had = false;
                }
            }
        }
        // Any checked part without a local file makes the whole url -1.
        return had ? 1 : -1;
    }

    public WebResourceResponse interceptJsRequest(WebView view, String url) {
        // The WebInstertJs built in the constructor returns a new empty stream, so the script
        // request is answered with an empty body instead of going to the network.
        InputStream indexStream = webInstertJs.indexStream();
        if (indexStream != null) {
            return response(url, indexStream);
        }
        return null;
    }

    /**
     * 首页先读缓存，没有再走网络
     */
    public WebResourceResponse interceptIndexRequest(WebView view, String url) {
        // Cached copy first; a missing or unreadable file falls through to a direct HTTP request.
        File file = getCourseWareFile(url);
        InputStream inputStream = null;
        if (file != null) {
            inputStream = webInstertJs.readFile(url, file);
        }
        if (inputStream == null) {
            // Network fallback; a non-200 status or a failed request leaves null, and the WebView
            // then loads the page itself.
            inputStream = webInstertJs.httpRequest(url, new java.util.concurrent.atomic.AtomicBoolean());
        }
        if (inputStream != null) {
            // Wrapped so read errors while the WebView consumes the stream are logged.
            return response(url, new WrapInputStream(view.getContext(), inputStream));
        }
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        File file = getLocalFile(url);
        // A zero-length file counts as a miss and goes to the network.
        if (file != null && file.length() > 0) {
            try {
                HashMap map = new HashMap();
                map.put("url", url);
                map.put("interactId", "" + interactId);
                map.put("filepath", file.getPath());
                UmsAgentManager.umsAgentDebug(mContext, eventId, map);
                cacheCount++;
                return response(url, new FileInputStream(file));
            } catch (IOException e) {
                // An open that fails after the checks is logged and then counted as a network
                // request below.
                logger.e("shouldInterceptRequest:url=" + url, e);
            }
        }
        netCount++;
        return null;
    }

    /**
     * 课件脚本报错时，给出出错脚本的本地文件
     */
    public File onConsoleMessage(WebView view, ConsoleMessage consoleMessage) {
        // Only error-level messages from http or https scripts are mapped; the result is null when
        // that script has no local copy.
        if (consoleMessage == null || consoleMessage.messageLevel() != ConsoleMessage.MessageLevel.ERROR
                || TextUtils.isEmpty(consoleMessage.sourceId()) || !consoleMessage.sourceId().startsWith("http")) {
            return null;
        }
        return getLocalFile(consoleMessage.sourceId());
    }

    /**
     * 页面加载完时记下这次有多少请求走了本地缓存、多少走了网络
     */
    public void onProgressChanged(int progress) {
        // Reported each time progress reaches 100, with cumulative counts.
        if (progress == 100) {
            HashMap map = new HashMap();
            map.put("liveid", "" + liveId);
            map.put("interactId", "" + interactId);
            map.put("cache", "" + cacheCount);
            map.put("net", "" + netCount);
            UmsAgentManager.umsAgentDebug(mContext, eventId, map);
        }
    }

    private WebResourceResponse response(String url, InputStream inputStream) {
        // The extension is read from the lowercased url, so "INDEX.JS" and "index.js" get the same
        // MIME type; an unknown extension gives a null MIME type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        WebResourceResponse response = new WebResourceResponse(mimeType, "", inputStream);
        response.setResponseHeaders(header);
        return response;
    }

    /**
     * 课件页：讲次目录里 courseware_pages 或 XESlides 后的路径，再找课件总目录
     */
    private File getCourseWareFile(String url) {
        File file = null;
        // courseware_pages takes precedence over XESlides. The path keeps its leading slash, so
        // ".../courseware_pages/abc/index.html?v=2" maps to <lecture dir>/abc/index.html.
        int index = url.indexOf(coursewarePages);
        if (index != -1) {
            file = childFile(mMorecacheout, path(url, index + coursewarePages.length()));
        } else if ((index = url.indexOf(XESlides)) != -1) {
            file = childFile(mMorecacheout, path(url, index + XESlides.length()));
        }
        // A missing file or a directory falls back to the total course directory.
        if (file == null || !file.isFile()) {
            file = getTotalFile(url);
        }
        return file != null && file.isFile() ? file : null;
    }

    /**
     * 课件页之外：MathJax、katex 在公共资源目录，其余按地址的路径在公共目录里
     */
    private File getLocalFile(String url) {
        // Courseware locations are tried first, so the lecture and total directories win over the
        // public and common ones.
        File file = getCourseWareFile(url);
        if (file != null) {
            return file;
        }
        int index = url.indexOf(mathJax);
        if (index != -1) {
            // The +1 skips the separator after the marker, so ".../MathJax/a/b.js" maps to <public
            // dir>/a/b.js.
            file = childFile(mPublicCacheout, path(url, index + mathJax.length() + 1));
        } else if ((index = url.indexOf(katex)) != -1) {
            // katex urls carry "@" encoded as "%40", while the stored file names use the literal
            // character.
            file = childFile(mPublicCacheout, path(url, index + katex.length() + 1).replace("%40", "@"));
        } else {
            try {
                // Any other url uses its decoded path under the common directory; a url that
                // URI.create rejects, e.g. one containing a space, gives null.
                file = childFile(mCommonCacheout, URI.create(url).getPath());
            } catch (Exception e) {
                file = null;
            }
        }
        return file != null && file.isFile() ? file : null;
    }

    /**
     * 课件总目录里的文件按地址路径里最长的一段（课件包名）起存放
     */
    private File getTotalFile(String url) {
        try {
            // Only the path is used, so host and query play no part.
            String urlPath = URI.create(url).getPath();
            String longest = "";
            // Only a strictly longer segment replaces the current one, so ties keep the first.
            // E.g. "/v1/course_4412ab/js/app.js" picks "course_4412ab" and maps to <total
            // dir>/course_4412ab/js/app.js.
            for (String str : urlPath.split("/")) {
                if (str.length() > longest.length()) {
                    longest = str;
                }
            }
            // A path of "/" or an empty path has no segment, so nothing is looked up.
            if (longest.isEmpty()) {
                return null;
            }
            return childFile(mTotalCacheout, urlPath.substring(urlPath.indexOf(longest)));
        } catch (Exception e) {
            // Also null when the url is not a valid URI.
            return null;
        }
    }

    private static String path(String url, int start) {
        // start lies just past the marker; everything from the first "?" is dropped, so
        // "/a/b.js?v=1" gives "/a/b.js".
        String dirName = url.substring(start);
        int index = dirName.indexOf("?");
        return index != -1 ? dirName.substring(0, index) : dirName;
    }

    /**
     * base 下的 name，走出 base 的（如 "/../x"）为 null
     */
    private static File childFile(File base, String name) {
        if (name == null) {
            return null;
        }
        // Canonical paths resolve ".." and symlinks before the prefix check. The added separator
        // stops "/cache2" from passing for base "/cache".
        File file = new File(base, name);
        try {
            String rootPath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            if (path.equals(rootPath) || path.startsWith(rootPath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
        }
        // Reached for escaping paths and when canonicalisation throws.
        return null;
    }
}
