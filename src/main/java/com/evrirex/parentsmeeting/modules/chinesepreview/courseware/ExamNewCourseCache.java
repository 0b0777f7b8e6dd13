/*
 * Answers WebView resource requests from local copies instead of the network. The constructor
 * builds a per-device, per-day cache directory, and each lookup turns the part of a URL after a
 * known key into a file path under that directory or under the public cache.
 * shouldInterceptRequest checks the courseware pages key first, then MathJax, then katex, then the
 * registered InterceptRequest handlers in order. The first existing non-empty file is wrapped in a
 * WebResourceResponse carrying the shared CORS header. childFile confines every resolved path to
 * its base directory, and setOnHttpCode passes the callback on to the ExamWebInstertJs helper.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ExamNewCourseCache {
    /**
     * Analytics event name reported by shouldInterceptRequest whenever it finds an existing cached
     * file.
     */
    private String eventId = "NewCourseCache_cache";
    protected String TAG = this.getClass().getSimpleName();
    protected Logger logger = LoggerFactory.getLogger(TAG);
    protected Context mContext;
    protected ExamWebInstertJs webInstertJs;
    ExamOnHttpCode onHttpCode;
    /**
     * Key strings are matched with indexOf against the whole URL, so they can match in the host,
     * the path or the query.
     */
    protected String coursewarePages = "courseware_pages";
    protected String XESlides = "XESlides";
    protected String mathJax = "MathJax";
    protected String katex = "katex";
    private String zhongXueKeJian = "ZhongXueKeJian";
    private File mPublicCacheout;
    private File cacheFile;
    private File mMorecacheout;
    /**
     * Response headers attached to every response built here; the wildcard origin lets pages from
     * other origins read the local content.
     */
    protected HashMap header;
    /**
     * Extra lookups that shouldInterceptRequest tries only after the courseware, MathJax and katex
     * keys all fail to match; filled through add.
     */
    private ArrayList<InterceptRequest> interceptRequests = new ArrayList<>();
    /**
     * Cache layout is webviewCache/<yyyyMMdd>/<deviceId>/<deviceId>child, so for device "d1" the
     * files sit in ".../d1/d1child". Because the day is part of the path, files stored under an
     * earlier day are not found once the date changes. The directories are created up front.
     */
    public ExamNewCourseCache(Context mContext, String deviceId) {
        this.mContext = mContext;
        this.webInstertJs = new ExamWebInstertJs(mContext);
        cacheFile = ExamUtil.geCacheFile(mContext, "webviewCache");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String format = dateFormat.format(new Date());
        File file = new File(cacheFile, format);
        File fileUser = new File(file, deviceId);
        String time = "" + deviceId;
        mMorecacheout = new File(fileUser, time + "child");
        if (!mMorecacheout.exists()) {
            mMorecacheout.mkdirs();
        }
        header = new HashMap();
        header.put("Access-Control-Allow-Origin", "*");
    }
    public void add(InterceptRequest interceptRequest){
        interceptRequests.add(interceptRequest);
    }
    public ExamOnHttpCode getOnHttpCode() {
        return onHttpCode;
    }
    public void setOnHttpCode(ExamOnHttpCode onHttpCode) {
        this.onHttpCode = onHttpCode;
        this.webInstertJs.setOnHttpCode(onHttpCode);
    }
    /**
     * A 1 for courseware pages returns at once. Otherwise the XESlides result replaces it, so a -1
     * for courseware pages becomes 0 when the URL has no XESlides.
     */
    public int loadCourseWareUrl(String url) {
        int load = 0;
        load = index(url, coursewarePages);
        if (load == 1) {
            return load;
        }
        load = index(url, XESlides);
        return load;
    }
    // 1: every referenced page is cached, -1: some page is missing, 0: url does not reference the key
    private int index(String url, String coursewarePages) {
        try {
            if (url.contains(coursewarePages)) {
                ArrayList<String> list = new ArrayList<>();
                // With a query, only two candidates are checked: the path before "?" and the first
                // query parameter. For "h/courseware_pages/a.html?u=h/courseware_pages/b.html&x=1"
                // the list is the path and "u=h/courseware_pages/b.html", and the lookup later
                // uses only the text after the key.
                int i = url.indexOf("?");
                if (i != -1) {
                    String subBefore = url.substring(0, i);
                    String subAfter = url.substring(i + 1, url.length());
                    if (subBefore.contains(coursewarePages)) {
                        list.add(subBefore);
                    }
                    if (subAfter.contains(coursewarePages)) {
                        int ampIndex = subAfter.indexOf("&");
                        String childUrl;
                        if (ampIndex != -1) {
                            childUrl = subAfter.substring(0, ampIndex);
                        } else {
                            childUrl = subAfter;
                        }
                        list.add(childUrl);
                    }
                } else {
                    list.add(url);
                }
                logger.d("loadCourseWareUrl:url=" + list.size());
                boolean had = true;
                for (int j = 0; j < list.size(); j++) {
                    String urlChild = list.get(j);
                    File file;
                    int index = urlChild.indexOf(coursewarePages);
                    file = getCourseWarePagesFileName(urlChild, coursewarePages, index);
                    logger.d("loadCourseWareUrl:urlChild=" + urlChild + "," + file + ",exists=" + (file != null && file.exists()));
                    // A null from childFile, meaning the path would leave the cache directory,
                    // counts as missing like an absent file.
                    if (file == null || !file.exists()) {
                        had = false;
                    }
                }
                if (had) {
                    return 1;
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
        }
        // Any exception during parsing is swallowed and reported as 0, the same as a URL without
        // the key.
        return 0;
    }
    /**
     * The URL only decides the MIME type; the body is always the helper's index stream, and null
     * is returned when the helper has none.
     */
    public WebResourceResponse interceptJsRequest(WebView view, String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        InputStream indexStream = webInstertJs.indexStream();
        if (indexStream != null) {
            WebResourceResponse ResResponse = new WebResourceResponse(mimeType, "", indexStream);
            ResResponse.setResponseHeaders(header);
            return ResResponse;
        }
        return null;
    }
    /**
     * Tries the cached courseware file first, then a network fetch through the helper. The stream
     * is wrapped in ExamWrapInputStream with the view's context.
     */
    public WebResourceResponse interceptIndexRequest(WebView view, String url) {
        File file = getCourseWareFile(url);
        InputStream inputStream = null;
        if (file != null) {
            inputStream = webInstertJs.readFile(url, file);
        }
        if (inputStream == null) {
            inputStream = webInstertJs.httpRequest(url);
        }
        if (inputStream != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            WebResourceResponse ResResponse = new WebResourceResponse(mimeType, "", new ExamWrapInputStream(view.getContext(), inputStream));
            ResResponse.setResponseHeaders(header);
            return ResResponse;
        }
        return null;
    }
    /**
     * Returns null when the URL lacks the key, when the resolved path escapes the cache directory,
     * or when the file does not exist.
     */
    private File getCourseWareFile(String url) {
        int index = url.indexOf(coursewarePages);
        File file = null;
        if (index != -1) {
            String dirName = url.substring(index + coursewarePages.length());
            int queryIndex = dirName.indexOf("?");
            if (queryIndex != -1) {
                dirName = dirName.substring(0, queryIndex);
            }
            file = childFile(mMorecacheout, dirName);
            logger.d("getCourseWareFile:file=" + file + ",file=" + (file != null && file.exists()));
            if (file == null || !file.exists()) {
                return null;
            }
        }
        return file;
    }
    /**
     * A URL that contains the courseware key is never passed to the MathJax, katex or registered
     * lookups, even when its courseware file is missing.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        File file = null;
        int coursewarePage = url.indexOf(coursewarePages);
        if (coursewarePage != -1) {
            file = getCourseWarePagesFileName(url, coursewarePages, coursewarePage);
            logger.d("shouldInterceptRequest:file=" + file + ",file=" + (file != null && file.exists()));
        } else {
            int mathJax = url.indexOf(this.mathJax);
            if (mathJax != -1) {
                file = getMathJaxFileName(url, mathJax);
            } else {
                int katex = url.indexOf(this.katex);
                if (katex != -1) {
                    file = getkatexFileName(url, katex);
                } else {
                    for (int i = 0; i < interceptRequests.size(); i++) {
                        InterceptRequest deInterceptRequest = interceptRequests.get(i);
                        file = deInterceptRequest.shouldInterceptRequest(view, url);
                        if (file != null) {
                            break;
                        }
                    }
                }
            }
            // The trailing name is computed only for the log line below.
            int i = url.lastIndexOf("/");
            String name = url;
            if (i != -1) {
                name = url.substring(i);
            }
            logger.d("shouldInterceptRequest:file2=" + (file == null ? "null" : file.getName()) + ",name=" + name + ",file=" + (file == null ? "null" : file.exists()));
        }
        // The analytics event fires for every existing file, empty ones included, and a failure to
        // report is ignored so it cannot block serving.
        if (file != null && file.exists()) {
            try {
                HashMap map = new HashMap();
                map.put("url", url);
                map.put("filepath", file.getPath());
                map.put("filelength", "" + file.length());
                UmsAgentManager.umsAgentDebug(mContext, eventId, map);
            } catch (Exception e) {
            }
            // Empty files fall through to null, which leaves the WebView to load the URL itself.
            if (file.length() > 0) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String extension = com.tencent.smtt.sdk.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                    String mimeType = com.tencent.smtt.sdk.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    WebResourceResponse webResResponse = new WebResourceResponse(mimeType, "", fileInputStream);
                    webResResponse.setResponseHeaders(header);
                    Log.e("Corwin", "artsload");
                    return webResResponse;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }
    /**
     * For ".../courseware_pages/lesson1/index.html?t=2" the text after the key is
     * "/lesson1/index.html". That resolves to mMorecacheout/lesson1/index.html.
     */
    private File getCourseWarePagesFileName(String url, String coursewarePages, int coursewarePage) {
        String dirName = url.substring(coursewarePage + coursewarePages.length());
        int index = dirName.indexOf("?");
        if (index != -1) {
            dirName = dirName.substring(0, index);
        }
        return childFile(mMorecacheout, dirName);
    }
    /**
     * Canonical paths resolve ".." and symbolic links before the comparison, so a name like
     * "/../x" that lands outside base yields null. Adding the separator to the prefix stops a
     * sibling such as "childX" from passing as inside "child". A null base is measured against the
     * working directory, and an IOException also gives null.
     */
    private static File childFile(File base, String name) {
        File file = new File(base, name);
        try {
            String rootPath = (base == null ? new File("") : base).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            if (path.equals(rootPath) || path.startsWith(prefix)) {
                return file;
            }
        } catch (IOException e) {
        }
        return null;
    }
    /**
     * The +1 skips the character after "MathJax", normally "/". Query cutting uses the first "?"
     * after that. For ".../MathJax/a/b.js?v=1" this gives "a/b.js".
     */
    private File getMathJaxFileName(String url, int mathJax) {
        String dirName;
        int index = url.indexOf("?", mathJax + this.mathJax.length() + 1);
        if (index != -1) {
            dirName = url.substring(mathJax + this.mathJax.length() + 1, index);
        } else {
            dirName = url.substring(mathJax + this.mathJax.length() + 1);
        }
        return childFile(mPublicCacheout, dirName);
    }
    /**
     * Works like getMathJaxFileName with the katex key; the parameter named mathJax holds the
     * katex index. "%40" is decoded to "@", so a URL segment "a%40b" maps to a folder named "a@b".
     */
    private File getkatexFileName(String url, int mathJax) {
        String dirName;
        int index = url.indexOf("?", mathJax + katex.length() + 1);
        if (index != -1) {
            dirName = url.substring(mathJax + katex.length() + 1, index);
        } else {
            dirName = url.substring(mathJax + katex.length() + 1);
        }
        dirName = dirName.replace("%40", "@");
        return childFile(mPublicCacheout, dirName);
    }
    /**
     * Handles only URLs with the key that also contain "animations" or "assets" somewhere. The
     * text after the key is appended to a bundled asset path, so ".../ZhongXueKeJian/assets/x.png"
     * opens "newcourse_result/sec/middleSchoolCourseware/assets/x.png". A query string stays in
     * the name, and a missing asset is logged and gives null.
     */
    public WebResourceResponse interceptZhongXueKeJian(String url) {
        int zhongXueKeJian = url.indexOf(this.zhongXueKeJian);
        if (zhongXueKeJian != -1 && (url.contains("animations") || url.contains("assets"))) {
            String fileSub = url.substring(zhongXueKeJian + this.zhongXueKeJian.length());
            try {
                InputStream open;
                String fileName = "newcourse_result/sec/middleSchoolCourseware" + fileSub;
                open = mContext.getAssets().open(fileName);
                String extension = com.tencent.smtt.sdk.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                String mimeType = com.tencent.smtt.sdk.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                WebResourceResponse collectionResponse = new WebResourceResponse(mimeType, "", new ExamWrapInputStream(mContext, open));
                collectionResponse.setResponseHeaders(header);
                logger.d("interceptZhongXueKeJian:fileName=" + fileName);
                return collectionResponse;
            } catch (IOException e) {
                logger.d("interceptZhongXueKeJian:fileSub=" + fileSub);
            }
        }
        return null;
    }
    /**
     * Returns the local file for a URL, or null so that shouldInterceptRequest tries the next
     * handler.
     */
    interface InterceptRequest {
        public File shouldInterceptRequest(WebView view, String url);
    }
    /**
     * An inner class, so it reads the enclosing instance's cache directory; it only takes part
     * once registered with add. An XESlides URL maps like a courseware page, and URLs without the
     * key give null.
     */
    public class FutureCourse implements InterceptRequest {
        @Override
        public File shouldInterceptRequest(WebView view, String url) {
            File file = null;
            int coursewarePage = url.indexOf(XESlides);
            if (coursewarePage != -1) {
                String dirName = url.substring(coursewarePage + XESlides.length());
                int index = dirName.indexOf("?");
                if (index != -1) {
                    dirName = dirName.substring(0, index);
                }
                file = childFile(mMorecacheout, dirName);
                logger.d("FutureCourse:Intercept:file=" + file + ",file=" + (file != null && file.exists()));
                if (file == null || !file.exists()) {
                    return null;
                }
            }
            return file;
        }
    }
}
