/*
 * Translates a room pattern number into a plugin configuration file name and a root layout
 * resource. createPluginConfData appends the chosen JSON file name directly to modulesRootPath and
 * passes the resulting path to PluginConfHelp.parsePluginConf. getSubLayoutId chooses among three
 * layouts. Patterns that are not listed fall back to the pattern 1 config file and the div3
 * layout. The two methods use separate tables, so a pattern that has its own config file can still
 * get the default layout.
 */
package com.evrirex.base.live.framework.utils;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.liveframework.R;

import java.util.List;

/**
 * 辅助工具类：插件配置
 */
public class PluginConfFactory {
    private static final String TAG = "PluginConfFactory";
    /**
     * No separator is inserted, so modulesRootPath must end with one; root "modules/" with pattern
     * 6 gives "modules/半身直播配置.json".
     */
    public static List<PluginConfData> createPluginConfData(Context context, int newpattern, String modulesRootPath) {
        String path = "";
        // Default for every unlisted pattern, such as 0, 3 to 5, or 12; it is the same file as
        // pattern 1.
        String roomConfigName = "大班三分屏配置.json";
        switch (newpattern) {
            case 1:
                roomConfigName = "大班三分屏配置.json";
                break;
            case 2:
                roomConfigName = "全身直播配置.json";
                break;
            case 6:
                roomConfigName = "半身直播配置.json";
                break;
            case 7:
                roomConfigName = "三分屏录直播配置.json";
                break;
            case 8:
                roomConfigName = "英语1v2小组课配置.json";
                break;
            case 9:
                roomConfigName = "老直播小班体验课.json";
                break;
            case 10:
                roomConfigName = "半身录直播配置.json";
                break;
            case 11:
                roomConfigName = "3v3小组课配置.json";
                break;
            case 13:
                roomConfigName = "优网直播配置.json";
                break;
            case 14:
                roomConfigName = "1v6小组课配置.json";
                break;
            case 15:
                roomConfigName = "3v3录直播配置.json";
                break;
            case 16:
                roomConfigName = "1v6录直播配置.json";
                break;
            case 17:
                roomConfigName = "小学新录播三分屏配置.json";
                break;
            case 18:
                roomConfigName = "小学新录播半身配置.json";
                break;
            case 19:
                roomConfigName = "新录直播配置.json";
                break;
            case 22:
                roomConfigName = "纯录播half配置.json";
                break;
            case 23:
                roomConfigName = "纯录播3div配置.json";
                break;
            case 24:
                roomConfigName = "纯录播yw配置.json";
                break;
            case 25:
                roomConfigName = "优网伴学正课直播配置.json";
                break;
            case 28:
                roomConfigName = "优网伴学课配置.json";
                break;
            case 43:
                roomConfigName = "三分屏录直播伴学正课配置.json";
                break;
            case 44:
                roomConfigName = "三分屏录直播伴学配置.json";
                break;
            case 50:
                roomConfigName = "竖屏直播配置.json";
                break;
            case 51:
                roomConfigName = "讲座三分屏配置.json";
                break;
            case 53:
                roomConfigName = "多人连麦配置.json";
                break;
            case 54:
                roomConfigName = "一起看直播间配置.json";
                break;
            default:
                break;
        }

        // Logs the pattern and the resolved name before parsing starts, so the chosen mapping is
        // recorded whatever parsing returns.
        LiveFrameworkLog.log(TAG, "根据pattern加载插件配置：" + newpattern+":"+roomConfigName);
        path = modulesRootPath + roomConfigName;
        // Returns whatever parsePluginConf produces for the path; this method does not check that
        // the file exists.
        return PluginConfHelp.parsePluginConf(context, path);
    }

    /**
     * Only patterns 14 and 16 get the 1v6 phone layout, and only 6 and 11 get divfull; every other
     * pattern, listed or not, gets div3.
     */
    public static int getSubLayoutId(int pattern) {
        int layout = R.layout.layout_liveroom_div3;
        // Patterns with their own config file, such as 7, 8, 9 or 10, have no case here and keep
        // div3.
        switch (pattern) {
            case 1:
                layout = R.layout.layout_liveroom_div3;
                break;
            case 2:
                layout = R.layout.layout_liveroom_div3;
                break;
            case 13:
                layout = R.layout.layout_liveroom_div3;
                break;
            case 14:
            case 16:
                layout = R.layout.layout_liveroom_1v6_phone;
                break;
            case 28:
            case 43:
            case 44:
                layout = R.layout.layout_liveroom_div3;
                break;
            case 6:
            case 11:
                layout = R.layout.layout_liveroom_divfull;
                break;
            case 25:
                layout = R.layout.layout_liveroom_div3;
                break;
            case 50:
                layout = R.layout.layout_liveroom_div3;
                break;
            case 51:
                layout = R.layout.layout_liveroom_div3;
                break;
            case 53:
                layout = R.layout.layout_liveroom_div3;
                break;
            // Case 54 has no break and falls through to default, which only breaks, so the result
            // is still div3.
            case 54:
                layout = R.layout.layout_liveroom_div3;
            default:
                break;
        }
        return layout;
    }
}
