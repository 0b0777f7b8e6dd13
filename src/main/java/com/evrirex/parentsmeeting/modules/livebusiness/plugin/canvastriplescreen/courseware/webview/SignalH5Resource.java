/*
 * Serves the courseware WebView's requests from files on disk instead of the network. The
 * constructor picks between local offline resources and downloaded ones through
 * `OfflineLoader.isLocal`, and `init` must then set the common, course and font directories.
 * `shouldInterceptRequest` maps a request to a local file through `getLocalFile`, which tries the
 * plain path first and then a query-derived path. It answers with a file stream and an open CORS
 * header, or with null so the WebView fetches normally. `onConsoleMessage` maps a console
 * message's script source to the same local file and deletes that file when an error comes from a
 * non-HTML source.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WrapInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;

public class SignalH5Resource {
    private static final String TAG = "SignalH5Resource";

    String commonDir;
    private String fontDir;
    private String courseWareDir;
    private boolean isLocal = false;
    /**
     * Attached to every response this class builds, allowing any origin.
     */
    protected HashMap<String, String> header = new HashMap<>();

    public SignalH5Resource(Context application) {
        header.put("Access-Control-Allow-Origin", "*");
        isLocal = OfflineLoader.isLocal(application);
    }

    /**
     * In downloaded mode, id must parse as an int or this throws; a classId of 0 or less is
     * replaced by the current time in seconds when building the course directory.
     */
    public void init(String id, String type, long classId) {
        if (isLocal) {
            commonDir = CourseResourceUtil.getSignalCourseWareCommonDir();
            fontDir = CourseResourceUtil.getSignalCourseWareFontDir();
            courseWareDir = CourseResourceUtil.getSignalCourseWareResDir(id);
        } else {
            commonDir = DownloadFiler.getCommonDir();
            fontDir = DownloadFiler.getSignalCourseWareFontDir();
            if (classId > 0) {
                courseWareDir = DownloadFiler.getCourseDir(classId, Integer.parseInt(id)) + File.separator + type;
            } else {
                long currentTime = new Date().getTime() / 1000;//转成秒;
                courseWareDir = DownloadFiler.getCourseDir(currentTime, Integer.parseInt(id)) + File.separator + type;
            }
        }

    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (url != null) {
            String pathStr = url.toString();
            XesLog.dt(TAG, "InterceptRequest:" + url.toString());
            File file = getLocalFile(url);
            if (file != null && file.exists()) {
                // The MIME type comes from the lowercased URL's extension and may be null for an
                // unknown extension; the encoding is passed as an empty string.
                String extension = MimeTypeMap.getFileExtensionFromUrl(pathStr.toLowerCase());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                WebResourceResponse response = null;
                WrapInputStream inputStream = null;
                try {
                    // If the file cannot be opened, the stream stays null and the request falls
                    // through to the network.
                    inputStream = new WrapInputStream(view.getContext(), new FileInputStream(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    response = new WebResourceResponse(mimeType, "", inputStream);
                    response.setResponseHeaders(header);
                    return response;
                }
            }
        }

        return null;
    }

    /**
     * Returns the matching local file only for http sources, and only when the message is an error
     * or the build is not a publish build; all other cases, and any exception, give null.
     */
    public File onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage == null) {
            return null;
        }
        File file;
        try {
            if (TextUtils.isEmpty(consoleMessage.sourceId())) {
                return null;
            }
            if (!consoleMessage.sourceId().startsWith("http")) {
                return null;
            }
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || !AppConfig.isPulish) {
                Uri uri = Uri.parse(consoleMessage.sourceId());
                File localFile = getLocalFile(uri);
                if (!consoleMessage.sourceId().contains(".html")) {
                    // A script error from a non-HTML source deletes its cached copy, so the exists
                    // check below then returns null and the next load can fetch it from the
                    // network.
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && localFile != null) {
                        localFile.delete();
                    }
                }
                file = localFile;
            } else {
                file = null;
            }
            if (file != null && file.exists()) {
                return file;
            }
        } catch (Exception e) {

        }
        return null;
    }

    private File getLocalFile(Uri uri) {
        File localFile = null;
        if (uri != null) {
            try {
                String path = uri.getPath();
                localFile = getFileByPath(path);
                // The query-based path is tried only when the plain path finds nothing.
                if (localFile == null) {
                    String query = uri.getQuery();
                    if (query != null) {
                        String makePath = DownloadFiler.makePathWithQuery(uri);
                        localFile = getFileByPath(makePath);
                        if (localFile != null && localFile.exists()) {
                            XesLog.dt(TAG, "命中了带query的资源拦截" + localFile.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return localFile;
    }

    /**
     * Search order is common directory, then course directory, then the font directory by file
     * name; only an existing regular file is returned.
     */
    private File getFileByPath(String path) {
        if (path != null) {
            File file = new File(commonDir, path);
            if (file.isFile() && file.exists()) {
                return file;
            }
            file = new File(courseWareDir, path);
            if (file.isFile() && file.exists()) {
                return file;
            }
            // 按文件名在字体目录中查找
            String fileName = path.replaceAll("\\\\", "");
            int subIndex = fileName.lastIndexOf("/");
            String generalName = fileName.substring(subIndex);
            file = new File(fontDir, generalName);
            if (file.isFile() && file.exists()) {
                return file;
            }
        }
        return null;
    }

}
