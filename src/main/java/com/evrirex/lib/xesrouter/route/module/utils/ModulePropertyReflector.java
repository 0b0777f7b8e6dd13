package com.evrirex.lib.xesrouter.route.module.utils;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleDispatcher;

/**
 * 按类名运行模块分发器
 */
public class ModulePropertyReflector {

    /**
     * A class that cannot be loaded or made, or that is no dispatcher, throws to the caller.
     */
    public static void runDispatcher(String dispatcherClassName, Activity srcActivity, Bundle bundle, int requestCode)
            throws ReflectiveOperationException {
        IModuleDispatcher dispatcher = (IModuleDispatcher) Class.forName(dispatcherClassName).newInstance();
        dispatcher.dispatch(srcActivity, bundle, requestCode);
    }
}
