/*
 * Parses a module JSON string into the on/off flag, the icon height and a list of LightsConfig
 * entries, and keeps them in one shared instance. The instance is made by getLightsBll, whose
 * constructor runs the parse; getInstance falls back to an empty string when nothing exists yet.
 * getLightsConfigAndPath later fills each entry's local icon path from a download location keyed
 * by its md5. clearInstance drops the shared instance, so the next getLightsBll call parses fresh
 * input.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll;

import android.text.TextUtils;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.LightsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightsBll {
    /**
     * Grows on every parserCorrectConfig or addLightsConfigs call and is not cleared anywhere in
     * this class.
     */
    private List<LightsConfig> lightsConfig = new ArrayList<>();
    private String mInitModuleJsonStr;
    /**
     * Reset to null only by clearInstance; otherwise the first instance created is returned for
     * the life of the process.
     */
    public static LightsBll instance;
    private String iconHeight;
    private String isOpen;

    public LightsBll(String initModuleJsonStr) {
        this.mInitModuleJsonStr = initModuleJsonStr;
        parserCorrectConfig(initModuleJsonStr);
    }

    /**
     * With no instance yet, this builds one from "", so the parse is skipped: the list stays
     * empty, getIsOpen is false and getIconHeight is 0.
     */
    public static final LightsBll getInstance() {
        if (instance == null) {
            getLightsBll("");
        }
        return instance;
    }

    /**
     * Double-checked locking; once an instance exists, the argument is ignored and no new JSON is
     * parsed.
     */
    public static final LightsBll getLightsBll(String initModuleJsonStr) {
        XesLog.i("LightsDriver-LightsBackDriver-解析粉丝灯牌配置信息-instance：" + instance);
        if (instance == null) {
            synchronized (LightsBll.class) {
                if (instance == null) {
                    instance = new LightsBll(initModuleJsonStr);
                }
            }
        }
        return instance;
    }

    /**
     * 解析正常配置
     */
    public void parserCorrectConfig(String initModuleJsonStr) {
        // Null or empty input leaves every field at its initial value.
        if (initModuleJsonStr != null && !initModuleJsonStr.isEmpty()) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(initModuleJsonStr);
                //是否显示灯牌进场
                isOpen = jsonObject.optString("isOpen");

                XesLog.i("LightsDriver-LightsBackDriver-解析粉丝灯牌配置信息-isOpen：" + isOpen);
                iconHeight = jsonObject.optString("iconHeight");
                String lightboardIconBaseUrl = jsonObject.optString("lightboardIconBaseUrl");
                String lightboardLevel = jsonObject.optString("lightboardLevel");
                // The level list is read as a string and parsed again as an array; when the key is
                // missing, optString gives "" and new JSONArray("") throws, so isOpen and
                // iconHeight are set but no entries are added.
                JSONArray jsonArray = new JSONArray(lightboardLevel);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LightsConfig lightsConfigs = new LightsConfig();
                    JSONObject objectItem = jsonArray.optJSONObject(i);
                    lightsConfigs.setLightboardLevel(objectItem.optInt("lightboardLevel"));
                    lightsConfigs.setLightboardName(objectItem.optString("lightboardName"));
                    lightsConfigs.setMd5(objectItem.optString("md5"));
                    lightsConfigs.setIcon(objectItem.optString("icon"));
                    // The URL is plain concatenation, e.g. base "b/" and icon "x.png" give
                    // "b/x.png".
                    lightsConfigs.setIconUrl(lightboardIconBaseUrl + objectItem.optString("icon"));
                    addLightsConfigs(lightsConfigs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addLightsConfigs(LightsConfig configs) {
        lightsConfig.add(configs);
    }

    public List<LightsConfig> getLightsConfig() {
        return lightsConfig;
    }

    /**
     * Updates each entry in place and returns the same list; an entry whose md5 file is absent
     * gets "" as its path.
     */
    public List<LightsConfig> getLightsConfigAndPath() {
        for (int i = 0; i < lightsConfig.size(); i++) {
            boolean exists = new File(DownloadFiler.getLightsDownloaded(lightsConfig.get(i).getMd5())).exists();
            if (!exists) {
                lightsConfig.get(i).setIconPath("");
            } else {
                //获取文件存放路径
                String iconPath = DownloadFiler.getLightsDownloaded(lightsConfig.get(i).getMd5());
                lightsConfig.get(i).setIconPath(iconPath);
            }
        }
        return lightsConfig;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * 获取是否开启功能
     */
    public boolean getIsOpen() {
        // Only the exact string "1" counts as open, so "true" or "01" return false.
        if (TextUtils.isEmpty(isOpen)) {
            return false;
        }
        return isOpen.equals("1");
    }

    /**
     * 获取灯牌图标高度
     */
    public int getIconHeight() {
        // Null, empty or non-numeric text leaves 0; Integer.parseInt(null) throws
        // NumberFormatException, which is caught here.
        int i = 0;
        try {
            i = Integer.parseInt(iconHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
