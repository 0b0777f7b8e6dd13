package com.evrirex.lib.frameutils.image.configfile;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;

import java.util.Locale;

/**
 * On older devices pictures are asked of the image service at half size.
 */
public class LowDeviceImageParse {
    private static final LowDeviceImageParse INSTANCE = new LowDeviceImageParse();
    private static final int LOW_DEVICE_YEAR = 2014;
    private static final String RESIZE = "x-oss-process=image/resize,p_50";

    public static LowDeviceImageParse getInstance() {
        return INSTANCE;
    }

    /** True for a web picture (jpg, jpeg, png, webp) on an older device that is not yet reduced. */
    public boolean needDownSizeImg(String url) {
        if (TextUtils.isEmpty(url) || FrameUtilsContext.getContext() == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http") || lower.contains("x-oss-process")) {
            return false;
        }
        String path = lower.contains("?") ? lower.substring(0, lower.indexOf('?')) : lower;
        boolean picture = path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".webp");
        return picture && XesDeviceYearClass.getYear(FrameUtilsContext.getContext()) <= LOW_DEVICE_YEAR;
    }

    public String parse2LowSizeUrl(String url) {
        if (!needDownSizeImg(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + RESIZE;
    }
}
