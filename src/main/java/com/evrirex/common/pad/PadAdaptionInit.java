/*
 * At startup, copies the persisted landscape-mode flag into PadAdaptionGlobalConfig's in-memory
 * default. It then turns on XesScreenUtils' suggested-width mode only for tablets where that flag
 * is on, setting the pad landscape width first.
 */
package com.evrirex.common.pad;

import android.content.Context;
import android.util.Log;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;

/**
 * 平板适配初始化配置
 *
 */
public class PadAdaptionInit {

    private static final String TAG = "PadAdaptionInit";

    public void initConfig(Context context) {
        boolean enable = PadAdaptionGlobalConfig.isLandscapeMode();
        Log.d(TAG, "initConfig: iseanble = " + enable);
        PadAdaptionGlobalConfig.setIsDefaultSupportPad(enable);
        boolean isPad = DeviceUtils.isTablet(context) && PadAdaptionGlobalConfig.isDefaultSupportPad();
        if (isPad) {
            XesScreenUtils.setPadLandscapeSuggestWidth(BaseApplication.getContext());
        }
        // Called in both cases, so phones and disabled tablets get suggested width explicitly
        // turned off.
        XesScreenUtils.setSuggestWidthEnable(isPad);
    }
}
