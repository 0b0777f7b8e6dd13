/*
 * Looks up dispatcher class names in a fixed table keyed by module name, filled once by the static
 * initialiser and only read afterwards. A lookup by activity class first finds a module whose page
 * in ModuleUtil's table is that class. Any miss returns null.
 */
package com.evrirex.lib.xesrouter.route.module.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块分发器表：模块名对应分发器类名
 */
public class DispatcherManager {
    /**
     * Shared package prefix prepended to every class name in the table.
     */
    private static final String MODULES = "com.evrirex.parentsmeeting.modules.";

    private static final Map<String, String> DISPATCHERS = new HashMap<>();

    static {
        DISPATCHERS.put("listenread", MODULES + "listenread.dispatcher.Dispatcher");
        DISPATCHERS.put("englishmorningread", MODULES + "englishmorningread.dispatcher.Dispatcher");
        DISPATCHERS.put("englishbook", MODULES + "englishbook.EnglishbookInterceptor");
        DISPATCHERS.put("homeworkpapertest", MODULES + "homeworkpapertest.HomeworkInterceptor");
        DISPATCHERS.put("chineseyoungguide", MODULES + "chinesepreview.ChiPreviewDispatcher");
        DISPATCHERS.put("instantvideo", MODULES + "newinstantvideo.dispatcher.Dispatcher");
        DISPATCHERS.put("livevideo", MODULES + "livebusiness.dispatch.LiveVideoDispatcher");
    }

    /**
     * @return 分发器类名，模块没有分发器时为 null
     */
    public static String getDispatcherByModuleName(String moduleName) {
        return DISPATCHERS.get(moduleName);
    }

    /**
     * An activity that a module name opens (ModuleUtil's table) is dispatched by that module's
     * dispatcher; a page reached by its router path is opened as it is.
     */
    public static String getDispatcherByActivityClass(Context context, String activityClassName) {
        // For example, the browser activity belongs to "browser", which has no entry here, so null
        // comes back. If several modules shared one class, the first match in HashMap iteration
        // order would win.
        for (Map.Entry<String, String> module : ModuleUtil.ACTIVITIES.entrySet()) {
            if (module.getValue().equals(activityClassName) && DISPATCHERS.containsKey(module.getKey())) {
                return DISPATCHERS.get(module.getKey());
            }
        }
        return null;
    }
}
