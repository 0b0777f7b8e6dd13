/*
 * Download endpoint URLs, computed once when the class loads; all but the list URL are built on
 * the monitor-property host.
 */
package com.evrirex.common.business.sharebusiness.http.downloadAppfile;

import com.evrirex.lib.framework.config.AppHostInfo;

public class DownLoadConfig {
    public static String baseUrl = AppHostInfo.getHostMonitorProperty();
    /**
     * This one uses the main standard host, not baseUrl.
     */
    public static String URL_DOWNLOAD_FILE_LIST = AppHostInfo.getHostMainStandard() + "/appbaseapi/v1/app/download/list";
    public static String URL_DOWNLOAD_FILE = baseUrl + "/getDownloadFileInfo";
    public static String URL_DOWNLOAD_FILE_2 = baseUrl + "/getDownloadFileInfo";
    public static String URL_MODULE_INFO = baseUrl + "/getModuleInfo";
    public static String URL_MODULE_LIST_INFO = baseUrl + "/getModuleList";

}
