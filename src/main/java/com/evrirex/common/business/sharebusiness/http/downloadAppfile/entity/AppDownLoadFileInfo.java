/*
 * Gson target; files stays null when the JSON has no files key.
 */
package com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity;

import java.util.List;

/**
 * 远程配置下发的可下载资源文件列表
 */
public class AppDownLoadFileInfo {
    public List<DownLoadFileInfo> files;
}
