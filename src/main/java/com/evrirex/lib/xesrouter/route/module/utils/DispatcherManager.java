package com.evrirex.lib.xesrouter.route.module.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块分发器表：模块名对应分发器类名
 */
public class DispatcherManager {
    private static final String MODULES = "com.evrirex.parentsmeeting.modules.";

    private static final Map<String, String> DISPATCHERS = new HashMap<>();

    static {
        DISPATCHERS.put("listenread", MODULES + "listenread.dispatcher.Dispatcher");
        DISPATCHERS.put("englishmorningread", MODULES + "englishmorningread.dispatcher.Dispatcher");
        DISPATCHERS.put("englishbook", MODULES + "englishbook.EnglishbookInterceptor");
        DISPATCHERS.put("homeworkpapertest", MODULES + "homeworkpapertest.HomeworkInterceptor");
        DISPATCHERS.put("chineseyoungguide", MODULES + "chinesepreview.ChiPreviewDispatcher");
        DISPATCHERS.put("livevideo", MODULES + "livebusiness.dispatch.LiveVideoDispatcher");
    }

    /**
     * @return 分发器类名，模块没有分发器时为 null
     */
    public static String getDispatcherByModuleName(String moduleName) {
        return DISPATCHERS.get(moduleName);
    }

    /**
     * An activity is dispatched by the dispatcher of the module package it lies in, e.g.
     * modules.listenread.ui.X by modules.listenread.dispatcher.Dispatcher.
     */
    public static String getDispatcherByActivityClass(Context context, String activityClassName) {
        for (String dispatcher : DISPATCHERS.values()) {
            String modulePackage = dispatcher.substring(0, dispatcher.indexOf('.', MODULES.length()) + 1);
            if (activityClassName.startsWith(modulePackage)) {
                return dispatcher;
            }
        }
        return null;
    }
}
