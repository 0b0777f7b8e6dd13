/*
 * Builds ResourceTask entries for module resource packages from a server config chosen by app
 * version. intialize downloads that config into resources_config, and DownloadInit parses it and
 * calls onConfig, which maps each entry of data.list to one task and publishes the whole list at
 * once. onRelease drops the list.
 */
package com.evrirex.common.download.inits;

import android.content.Context;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.download.task.ResourceTask;
import com.evrirex.lib.framework.config.AppHostInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 各业务模块的资源包（ModuleConfig 的工程名）：服务启动时取本版本的资源配置，
 * 整理成 ResourceTask，客户端按工程名要（DownloadHelper.downloadNow）时才下载
 * 配置 data.list 每项：project, url, xesUrl, md5, len, files[{f, m}], upgrades[{version, isequal, url, xesUrl, md5, len}]
 */
public class ResourcesInit extends DownloadInit {

    public ResourcesInit(Context mContext) {
        super(mContext);
    }

    @Override
    public void intialize() {
        // The version query asks for the resource list of this app version only.
        String url = AppHostInfo.getHostMainStandard() + "/appbaseapi/v1/app/resources?version=" + DownloadFiler.getAppVersion();
        loadConfig(url, new File(DownloadFiler.downloadPath("resources_config")));
    }

    @Override
    protected void onConfig(JSONObject config) throws Exception {
        // A missing data or list key throws, and DownloadInit logs it; because setDownloads runs
        // only after the loop, a bad entry never leaves a half-built list published.
        JSONArray list = config.getJSONObject("data").getJSONArray("list");
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONArray files = item.optJSONArray("files");
            // files and upgrades are optional: an absent array gives a zero-length array, never
            // null.
            int fileCount = files != null ? files.length() : 0;
            String[] subfiles = new String[fileCount];
            String[] md5Array = new String[fileCount];
            for (int j = 0; j < fileCount; j++) {
                // Each file entry needs both f and m; one missing key throws and drops the whole
                // config.
                subfiles[j] = files.getJSONObject(j).getString("f");
                md5Array[j] = files.getJSONObject(j).getString("m");
            }
            JSONArray upgradeArray = item.optJSONArray("upgrades");
            int upgradeCount = upgradeArray != null ? upgradeArray.length() : 0;
            ResourceTask.Upgrade[] upgrades = new ResourceTask.Upgrade[upgradeCount];
            for (int j = 0; j < upgradeCount; j++) {
                JSONObject upgrade = upgradeArray.getJSONObject(j);
                // Only version is required in an upgrade; isequal, url, xesUrl, md5 and len fall
                // back to the JSONObject defaults when absent.
                upgrades[j] = new ResourceTask.Upgrade(upgrade.getString("version"), upgrade.optBoolean("isequal"),
                        upgrade.optString("url"), upgrade.optString("xesUrl"), upgrade.optString("md5"), upgrade.optLong("len"));
            }
            // project, url and md5 are required; xesUrl falls back to url, so a config without it
            // uses the same link twice.
            tasks.add(new ResourceTask(item.getString("project"), item.getString("url"), item.optString("xesUrl", item.getString("url")),
                    item.getString("md5"), item.optLong("len"), upgrades, subfiles, md5Array));
        }
        setDownloads(tasks);
    }

    @Override
    public void onRelease() {
        // After release getDownloads returns null.
        setDownloads(null);
    }
}
