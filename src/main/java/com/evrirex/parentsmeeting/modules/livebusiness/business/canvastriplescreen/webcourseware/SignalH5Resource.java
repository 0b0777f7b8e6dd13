/*
 * Serves H5 courseware files from local storage to the WebView, so matching requests are answered
 * from disk rather than loaded by the WebView itself. init must run first: it picks the common,
 * font and courseware directories, either from bundled offline resources or from the downloaded
 * course folder for a given time and type. shouldInterceptRequest then maps each request path to a
 * file in those directories, checks by canonical path that the file lies inside that directory,
 * and returns it with a CORS header. onConsoleMessage uses the same lookup to find the local file
 * behind a console message, and for an error from a non-HTML source it deletes that file.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.OfflineLoader;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WrapInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public class SignalH5Resource {
    private static final String TAG = "SignalH5Resource";
    /**
     * Sent on every intercepted response and lets any origin read it.
     */
    protected HashMap<String, String> header = new HashMap<String, String>();
    String commonDir;
    private String fontDir;
    private boolean isLocal = false;
    private String courseWareDir;

    public SignalH5Resource(Context context) {
        header.put("Access-Control-Allow-Origin", "*");
        // The mode is fixed at construction and decides which directories init uses.
        isLocal = OfflineLoader.isLocal(context);
    }

    public void init(String type, String resourcesPath, long begin) {
        if (isLocal) {
            commonDir = CourseResourceUtil.getSignalCourseWareCommonDir();
            fontDir = CourseResourceUtil.getSignalCourseWareFontDir();
            courseWareDir = CourseResourceUtil.getSignalCourseWareResDir(type);
        } else {
            commonDir = DownloadFiler.getCommonDir();
            fontDir = DownloadFiler.getSignalCourseWareFontDir();
            // Non-local mode parses type as an integer, so a non-numeric type throws
            // NumberFormatException; when begin is not positive, the current time in seconds is
            // used in its place.
            if (begin > 0) {
                courseWareDir = DownloadFiler.getCourseDir(begin, Integer.parseInt(type)) + File.separator + resourcesPath;
            } else {
                courseWareDir = DownloadFiler.getCourseDir(new Date().getTime() / 1000,
                        Integer.parseInt(type)) + File.separator + resourcesPath;
            }
        }
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (url != null) {
            String urlPath = url.toString();
            XesLog.dt(TAG, "InterceptRequest:" + url.toString());
            WebResourceResponse response;
            File file = getLocalFile(url);
            // A miss, or a file that cannot be opened, yields null, which leaves the WebView to
            // load the URL itself.
            if (file != null && file.exists()) {
                // The MIME type comes from the URL's lowercased extension, e.g. .../img/A.PNG
                // gives png and then image/png; an unknown extension gives a null type.
                String ext = MimeTypeMap.getFileExtensionFromUrl(urlPath.toLowerCase());
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                InputStream objectFrom = null;
                try {
                    InputStream data = new FileInputStream(file);
                    objectFrom = new WrapInputStream(view.getContext(), data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != objectFrom) {
                    response = new WebResourceResponse(type, "", objectFrom);
                    response.setResponseHeaders(header);
                    return response;
                }
            }
        }
        return null;
    }

    public File onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage == null) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(consoleMessage.sourceId())) {
                return null;
            } else if (!consoleMessage.sourceId().startsWith("http")) {
                return null;
            }
            File file = null;
            // The lookup happens only for error messages or in non-published builds; other
            // messages return null.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || !AppConfig.isPulish) {//错误或者非发布版本
                file = getLocalFile(Uri.parse(consoleMessage.sourceId()));
                //特殊处理，js/css文件也删掉
                if (!consoleMessage.sourceId().contains(".html")) {
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && file != null) {
                        file.delete();
                    }
                }
            }
            if (file != null && file.exists()) {
                return file;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    private File getLocalFile(Uri url) {
        File file = null;
        if (url != null) {
            try {
                file = getFileByPath(url.getPath());
                if (file == null) {
                    // A query-derived path is tried only when the plain path misses and the URL
                    // has a query.
                    if (url.getQuery() != null) {//带query的资源拦截
                        file = getFileByPath(DownloadFiler.makePathWithQuery(url));
                        if (file != null && file.exists()) {
                            XesLog.dt(TAG, "命中了带query的资源拦截" + file.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }


    private File getFileByPath(String path) {
        if (path != null) {
            File file;
            // The search order is common, then courseware, then fonts; the first regular file
            // found inside its base wins.
            file = new File(commonDir, path);
            if (file.isFile() && file.exists() && isWithin(commonDir, file)) {
                return file;
            }
            file = new File(courseWareDir, path);
            if (file.isFile() && file.exists() && isWithin(courseWareDir, file)) {
                return file;
            }
            // Fonts are matched by file name only: backslashes are removed and everything before
            // the last slash is dropped, e.g. /a/fonts/x.ttf becomes /x.ttf under fontDir. A path
            // with no slash makes substring throw, and getLocalFile treats that as a miss.
            path = path.replaceAll("\\\\", "");
            path = path.substring(path.lastIndexOf("/"));
            file = new File(fontDir, path);
            if (file.isFile() && file.exists() && isWithin(fontDir, file)) {
                return file;
            }
        }
        return null;
    }

    /**
     * With a null base the check passes. Otherwise both paths are made canonical, which resolves
     * .. and links, and the target must equal the root or lie under it.
     */
    private static boolean isWithin(String base, File file) {
        if (base == null) {
            return true;
        }
        try {
            String root = new File(base, "").getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator stops sibling prefixes from matching, e.g. a root of
            // /data/course does not accept /data/course2/a.js.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            // Paths that cannot be resolved are rejected.
            return false;
        }
    }

}
