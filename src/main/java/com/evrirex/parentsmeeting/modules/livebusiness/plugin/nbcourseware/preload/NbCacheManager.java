/*
 * Serves courseware resources to a Tencent X5 WebView from a local cache directory instead of the
 * network. The constructor builds that directory from the entity's plan start time, live id and
 * resource id, and every response gets the same header map, which allows any origin.
 * shouldInterceptRequest maps the part of a URL after the resource id onto a file in that
 * directory and returns null, so the WebView loads normally, when the directory, the file or the
 * containment check fails. interceptIndexRequest and interceptJsRequest get their streams from
 * WebInstertJs instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WrapInputStream;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NbCacheManager {

    private Logger logger = LoggerFactory.getLogger(NbCacheManager.class.getSimpleName());

    /**
     * Names the cache subdirectory and also serves as the marker searched for in request URLs to
     * find the relative file path.
     */
    private String mStrResId = null;

    /**
     * Stays null when the resource id is empty, which makes shouldInterceptRequest return null for
     * every request.
     */
    private File mNbCacheFileDir;

    /**
     * One map shared by every response this class builds.
     */
    private HashMap header = new HashMap();

    private WebInstertJs webInstertJs;

    private NbExperimentEntity nbCourseWareEntity;

    private DLLoggerToDebug dlLoggerToDebug;

    public NbCacheManager(Context context, NbExperimentEntity nbCourseWareEntity, DLLogger dlLogger) {
        this.nbCourseWareEntity = nbCourseWareEntity;
        mStrResId = nbCourseWareEntity.getResourceId();
        if (!TextUtils.isEmpty(mStrResId)) {
            int liveId = Integer.valueOf(nbCourseWareEntity.getLiveId()).intValue();
            mNbCacheFileDir = new File(DownloadFiler.getCourseDir(nbCourseWareEntity.getPlanSTime(), liveId), mStrResId);
        }
        // 允许跨域访问本地资源
        header.put("Access-Control-Allow-Origin", "*");


        this.webInstertJs = new WebInstertJs(context, dlLogger, "99999");
        dlLoggerToDebug = new DLLoggerToDebug(dlLogger, this.getClass());
    }

    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        try{
            if (mNbCacheFileDir == null || !(mNbCacheFileDir.exists()) || TextUtils.isEmpty(url) || TextUtils.isEmpty(mStrResId)) {
                return null;
            }
            File resourceFile = null;
            int filePathIndex = url.indexOf(mStrResId);
            if(filePathIndex != -1){
                String filePath = url.substring(filePathIndex + mStrResId.length());
                int max = filePath.indexOf("?");
                if(max != -1){
                    filePath = filePath.substring(0, max);
                }
                resourceFile = new File(mNbCacheFileDir, filePath);
                // Canonical paths resolve ".." segments, so a URL such as ".../r1/../../x"
                // resolves outside the directory and is refused here.
                if (!isInsideDir(mNbCacheFileDir, resourceFile)) {
                    logger.i("需要加载的url:" + url + " 路径不在课件目录内:" + resourceFile.getPath());
                    return null;
                }
            }

            // URLs without the resource id leave resourceFile null. Empty files are treated as
            // missing, so the WebView fetches them from the network.
            if (resourceFile == null || !resourceFile.exists() || resourceFile.length() <= 0) {
                if (resourceFile != null) {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径:" + resourceFile.getPath());
                } else {
                    logger.i("需要加载的url:" + url + " 寻找的本地文件不存在，路径为null:");
                }
                return null;
            }
            // The stream is handed to the response and is not closed here.
            InputStream localCache = new FileInputStream(resourceFile);
            String suffix = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            // When no MIME type is known, a suffix ending in "js" (for example "js" or "mjs") gets
            // the JavaScript type and anything else becomes a binary stream.
            if (TextUtils.isEmpty(mimeType)) {
                if (suffix.endsWith("js")) {
                    mimeType = "application/x-javascript";
                } else {
                    mimeType = "application/octet-stream";
                }
            }

            WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "", localCache);
            webResourceResponse.setResponseHeaders(header);
            logger.i("需要加载的url:" + url + " 找到本地资源,资源路径" + resourceFile.getPath());
            return webResourceResponse;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
            logger.e(e.getMessage());
        }
        return null;
    }

    /**
     * Tries a local index file through webInstertJs.readFile, then falls back to
     * webInstertJs.httpRequest. The stream is wrapped in WrapInputStream with the debug logger.
     * The MIME type comes from android.webkit.MimeTypeMap and may be null for an unknown
     * extension.
     */
    public WebResourceResponse interceptIndexRequest(final WebView view, String url) {
        WebResourceResponse webResourceResponse = null;
        File indexFile = getCourseWareFile(url);

        InputStream localCache = null;
        if (indexFile != null) {
            localCache = webInstertJs.readFile(url, indexFile);
        }
        AtomicBoolean flag = new AtomicBoolean();
        if(localCache == null){
            localCache = webInstertJs.httpRequest(url, flag);
        }

        if(localCache != null){
            String suffix = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
            String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);

            webResourceResponse = new WebResourceResponse(mimeType, "", new WrapInputStream(dlLoggerToDebug, localCache));
            webResourceResponse.setResponseHeaders(header);
        }
        return webResourceResponse;
    }

    /**
     * The body always comes from webInstertJs.indexStream(), whatever the url. The url only
     * decides the MIME type, and a null stream yields a null response.
     */
    public WebResourceResponse interceptJsRequest(final WebView view, String url) {
        WebResourceResponse webResourceResponse = null;
        String suffix = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        InputStream localCache = webInstertJs.indexStream();
        if (localCache != null) {
            webResourceResponse = new WebResourceResponse(mimeType, "", localCache);
            webResourceResponse.setResponseHeaders(header);
        }
        return webResourceResponse;
    }

    /**
     * Returns null for every url, so interceptIndexRequest always goes through httpRequest.
     */
    private File getCourseWareFile(String url) {
        File indexFile = null;
        return indexFile;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Appending the separator stops a sibling with a shared prefix from passing: base "/c/r1"
        // rejects "/c/r12/a" but accepts "/c/r1/a".
        return target.equals(base) || target.startsWith(base + File.separator);
    }
}
