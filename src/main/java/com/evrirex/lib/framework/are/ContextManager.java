package com.evrirex.lib.framework.are;

import android.app.Application;
import android.content.Context;

import com.evrirex.lib.framework.utils.ActivityUtils;

/**
 * Holds the Application for code that has no context of its own. BaseApplication calls
 * initContext first thing in its start; from then on ActivityUtils knows the activity in front.
 */
public class ContextManager {
    private static Application sApplication;

    public static void initContext(Application application) {
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        RunningEnvironment.sAppContext = application;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(ActivityUtils.CALLBACKS);
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }
}
