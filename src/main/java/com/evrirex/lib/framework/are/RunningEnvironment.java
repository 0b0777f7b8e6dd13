package com.evrirex.lib.framework.are;

import android.content.Context;

/**
 * The application context of the running app, set by {@link ContextManager#initContext}.
 */
public class RunningEnvironment {
    public static Context sAppContext;
}
