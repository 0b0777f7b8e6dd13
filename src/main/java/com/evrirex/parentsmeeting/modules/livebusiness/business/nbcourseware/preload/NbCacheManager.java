/*
 * Answers web view resource requests from files already on disk under the total-courseware
 * directory, keyed by part of each URL's path, so pages can load without the network.
 * shouldInterceptRequest, the entry the pager uses, returns null when no non-empty matching file
 * exists or anything fails, letting the caller fall back. Every response built here carries one
 * shared permissive CORS header. Two further entries build responses through WebInstertJs. One
 * reads the URL from a local file when one is found, or else by an HTTP request, and wraps the
 * stream. The other serves the helper's index stream.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WrapInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NbCacheManager {
    private Logger logger = LoggerFactory.getLogger(NbCacheManager.class.getSimpleName());
    /**
     * The per-course directory below is built only when this id is non-empty.
     */
    private String mStrResId = null;
    /**
     * Shared by every response built here; it holds the single header Access-Control-Allow-Origin:
     * *.
     */
    private HashMap header = new HashMap<>();
    private File mNbCacheFileDir;
    private NbExperimentEntity nbCourseWareEntity;
    private WebInstertJs webInstertJs;
    /**
     * Root directory under which getTotalCoursewareFile resolves every request's key.
     */
    private File totalCoursewareFile = new File(DownloadFiler.getTotalCourse());


    //构建函数
    public NbCacheManager(Context ctx, NbExperimentEntity entity) {
        nbCourseWareEntity = entity;
        mStrResId = entity.getResourceId();
        if (!TextUtils.isEmpty(mStrResId)) {
            // Integer.valueOf throws NumberFormatException when the live id is not numeric, so
            // construction fails for such an entity.
            mNbCacheFileDir = new File(DownloadFiler.getCourseDir(entity.getPlanSTime(), Integer.valueOf(entity.getLiveId())),
                    mStrResId);
        }
        header.put("Access-Control-Allow-Origin", "*");
        webInstertJs = new WebInstertJs(ctx, "99999");
    }

    /**推课件预加载机制请求拦截返回本地资源*/
    private File getTotalCoursewareFile(String url) {
        File file = null;
        String urlMD5String = getUrlMD5String(url);
        // An empty key, as from a URL with an empty path, yields null instead of the root
        // directory.
        if (!TextUtils.isEmpty(urlMD5String)) {
            file = new File(totalCoursewareFile, urlMD5String);
            try {
                // Canonical paths resolve '..' segments and links. A file that resolves outside
                // the root directory, or whose path cannot be resolved, is dropped.
                if (!file.getCanonicalPath().startsWith(totalCoursewareFile.getCanonicalPath() + File.separator)) {
                    file = null;
                }
            } catch (IOException e) {
                file = null;
            }
        }
        return file;
    }

    private String getUrlMD5String(String url) {
        // URI.create throws on a malformed URL, and getPath returns null for opaque ones. Both
        // cases end in the caller's catch block.
        String urlPath = URI.create(url).getPath();
        String[] split = urlPath.split("/");
        String strTemp = "";
        // Keeps the first longest path segment; on a tie the earlier one wins because the test is
        // strictly greater.
        for (String str : split) {
            if (str.length() > strTemp.length()) {
                strTemp = str;
            }
        }
        // Returns the path from that segment to the end. For example, /a/bcdef/x.js splits into
        // '', a, bcdef and x.js, picks bcdef and returns bcdef/x.js; an empty path gives an empty
        // key.
        return urlPath.substring(urlPath.indexOf(strTemp));
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
        WebResourceResponse mResponse = null;
        File coursewareFileByUrl = null;
        try {
            coursewareFileByUrl = getTotalCoursewareFile(s);
            // Only an existing, non-empty file is served; a zero-length file is treated like a
            // missing one.
            if (coursewareFileByUrl != null && coursewareFileByUrl.exists()) {
                long length = coursewareFileByUrl.length();
                if (length > 0) {
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(coursewareFileByUrl);
                        // The MIME type comes from the lower-cased URL's extension. If the map has
                        // none, an extension ending in js is sent as JavaScript and anything else
                        // as octet-stream.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(s.toLowerCase());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (TextUtils.isEmpty(mimeType)) {
                            if (extension.endsWith("js")) {
                                mimeType = "application/x-javascript";
                            } else {
                                mimeType = "application/octet-stream";
                            }
                        }
                        // The open file stream becomes the response body, with an empty encoding
                        // argument.
                        mResponse = new WebResourceResponse(mimeType, "", inputStream);
                        mResponse.setResponseHeaders(header);
                        logger.i("需要加载的url:" + s + " 找到本地资源,资源路径" + coursewareFileByUrl.getPath());
                        return mResponse;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return mResponse;
                    }
                }
            }
            if (coursewareFileByUrl != null) {
                logger.i("需要加载的url:" + s + " 寻找的本地文件不存在，路径:" + coursewareFileByUrl.getPath());
            } else {
                logger.i("需要加载的url:" + s + " 寻找的本地文件不存在，路径为null:");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(e.getMessage());
        }
        return mResponse;
    }

    public WebResourceResponse interceptIndexRequest(WebView view, String url) {
        WebResourceResponse webResourceResponse = null;
        // A file from getCourseWareFile is read through webInstertJs. When there is no file or the
        // read yields nothing, the helper fetches the URL over HTTP instead.
        File file = getCourseWareFile(url);
        InputStream inputStream = null;
        if (file != null) {
            inputStream = webInstertJs.readFile(url, file);
        }
        AtomicBoolean needInsetJs = new AtomicBoolean();
        if (inputStream == null) {
            inputStream = webInstertJs.httpRequest(url, needInsetJs);
        }
        if (inputStream != null) {
            // Uses the platform MimeTypeMap here, and wraps the stream in WrapInputStream before
            // serving it.
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
            String mineType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            WrapInputStream wrapInputStream = new WrapInputStream(view.getContext(), inputStream);
            webResourceResponse = new WebResourceResponse(mineType, "", wrapInputStream);
            webResourceResponse.setResponseHeaders(header);
        }
        // Null when neither source produced a stream.
        return webResourceResponse;
    }

    public WebResourceResponse interceptJsRequest(WebView view, String url) {
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
        WebResourceResponse webResourceResponse;
        String mineType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The body is the helper's index stream whatever the requested URL; only the MIME type
        // depends on the URL.
        InputStream inputStream = webInstertJs.indexStream();
        if (inputStream != null) {
            webResourceResponse = new WebResourceResponse(mineType, "", inputStream);
            webResourceResponse.setResponseHeaders(header);
            return webResourceResponse;
        } else {
            webResourceResponse = null;
        }
        return webResourceResponse;
    }

    private File getCourseWareFile(String url) {
        return null;
    }
}
