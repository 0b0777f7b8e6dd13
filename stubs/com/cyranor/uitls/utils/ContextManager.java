package com.cyranor.uitls.utils;

import android.app.Application;

/**
 * Stand-in for the camera SDK's context holder (com.cyranor.uitls, not served): keeps the
 * application it is given.
 */
public final class ContextManager {
    private static Application application;

    public static void initContext(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
