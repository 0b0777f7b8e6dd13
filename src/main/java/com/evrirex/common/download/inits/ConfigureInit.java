/*
 * On initialize, fetches the per-module resource config for the current app version through
 * loadConfig and caches it in configures_config. onConfig turns each list item into a
 * ConfigureTask and publishes the list with setDownloads; no download starts here. onRelease
 * clears the list.
 */
package com.evrirex.common.download.inits;

import android.content.Context;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.ConfigureTask;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.lib.framework.config.AppHostInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按 md5 更新的模块资源（如 speechsdk 语音模型）：服务启动时取配置，整理成 ConfigureTask，
 * 客户端按模块名要时才下载
 * 配置 data.list 每项：module, ossUrl, xesUrl, md5, len
 */
public class ConfigureInit extends DownloadInit {

    public ConfigureInit(Context mContext) {
        super(mContext);
    }

    @Override
    public void intialize() {
        String url = AppHostInfo.getHostMainStandard() + "/appbaseapi/v1/app/configures?version=" + DownloadFiler.getAppVersion();
        loadConfig(url, new File(DownloadFiler.downloadPath("configures_config")));
    }

    @Override
    protected void onConfig(JSONObject config) throws Exception {
        JSONArray list = config.getJSONObject("data").getJSONArray("list");
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String ossUrl = item.getString("ossUrl");
            // xesUrl falls back to ossUrl and len to 0. A missing module, ossUrl or md5 throws,
            // which aborts the whole list so setDownloads is never reached.
            tasks.add(new ConfigureTask(item.getString("module"), ossUrl, item.optString("xesUrl", ossUrl),
                    item.getString("md5"), item.optLong("len")));
        }
        setDownloads(tasks);
    }

    @Override
    public void onRelease() {
        setDownloads(null);
    }
}
