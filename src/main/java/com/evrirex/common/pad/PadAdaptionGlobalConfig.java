/*
 * Holds the process-wide tablet adaptation switches. One is an in-memory default-support flag. The
 * other is a landscape-mode flag persisted under KEY_PAD_ADAPT through ShareDataManager. That
 * persisted flag is read with a default of true, so tablet landscape mode stays on until
 * enableLandscapeMode(false) stores otherwise.
 */
package com.evrirex.common.pad;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.Loger;

/**
 * 平板适配设置
 *
 */
public class PadAdaptionGlobalConfig {

    /**
     * Kept only in memory, so it starts as true in each process until setIsDefaultSupportPad runs.
     */
    private static boolean isDefaultSupportPad = true;

    public static final String KEY_PAD_ADAPT = "KEY_PAD_ADAPT";

    public static boolean isDefaultSupportPad() {
        return isDefaultSupportPad;
    }

    public static void setIsDefaultSupportPad(boolean isDefaultSupportPad) {
        Loger.d("PAD", "PadAdaptionGlobalConfig.setIsDefaultSupportPad:" + isDefaultSupportPad);
        PadAdaptionGlobalConfig.isDefaultSupportPad = isDefaultSupportPad;
    }

    /**
     * 动态配置开关
     */
    public static void enableLandscapeMode(boolean enable) {
        ShareDataManager.getInstance().put(KEY_PAD_ADAPT, enable, 2, true);
    }

    /**
     * 是否设置平板方式横屏
     */
    public static boolean isLandscapeMode() {
        return ShareDataManager.getInstance().getBoolean(KEY_PAD_ADAPT, true, 2);
    }

}
