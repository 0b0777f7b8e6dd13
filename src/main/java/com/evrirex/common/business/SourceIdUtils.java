/*
 * Asks OpenInstall for the install parameters and stores their sourceId in the analytics tray
 * preferences. The value is stored later, in the callback, not by the time the method returns.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;

import org.json.JSONObject;

/**
 * 安装来源：从 OpenInstall 的安装参数里取推广来源 id（sourceId），保存后随下单、课程详情等请求带上
 */
public class SourceIdUtils {

    public static void getOpenInstallSourceId() {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                if (appData == null || TextUtils.isEmpty(appData.getData())) {
                    return;
                }
                try {
                    // Data such as {"sourceId":"abc"} stores abc; a missing or empty sourceId
                    // stores nothing and keeps any earlier value.
                    String sourceId = new JSONObject(appData.getData()).optString("sourceId");
                    if (!TextUtils.isEmpty(sourceId)) {
                        UmsAgentTrayPreference.getInstance().put(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, sourceId);
                    }
                } catch (Exception e) {
                    // Data that is not a JSON object ends up here, and nothing is stored.
                    e.printStackTrace();
                }
            }
        });
    }
}
