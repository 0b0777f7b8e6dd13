/*
 * Posts an empty request for the downloadable file list and converts the JSON with Gson into
 * AppDownLoadFileInfo. It then hands the result to RemoteConfigCenter, which caches and stores it
 * for later lookups by name or id.
 */
package com.evrirex.common.business.sharebusiness.http.downloadAppfile;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.AppDownLoadFileInfo;
import com.evrirex.common.config.RemoteConfigCenter;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;

/**
 * 启动时拉取可下载资源文件列表(so 库、资源包等)并保存，
 * 之后 LoadFileUtils 等按文件名/id 从 RemoteConfigCenter 取到下载地址和 md5
 */
public class AppDownloadFileBill {
    private final BaseHttpBusiness httpBusiness;

    public AppDownloadFileBill(Context context) {
        httpBusiness = new BaseHttpBusiness(context);
    }

    public void init() {
        httpBusiness.sendPost(DownLoadConfig.URL_DOWNLOAD_FILE_LIST, new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Object json = responseEntity.getJsonObject();
                // When there is no payload, the previously stored list stays in place.
                if (json == null) {
                    return;
                }
                // The payload is turned back into text so Gson can map it.
                AppDownLoadFileInfo info = GsonUtils.fromJson(json.toString(), AppDownLoadFileInfo.class);
                // A missing files key keeps the old list, but an empty array still replaces it.
                if (info != null && info.files != null) {
                    RemoteConfigCenter.setAppDownLoadFileInfo(info);
                }
            }
        });
    }
}
