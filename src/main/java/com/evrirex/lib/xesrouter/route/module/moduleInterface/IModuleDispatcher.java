/*
 * Implementations are made by class name, then handed the source activity, parameters and request
 * code.
 */
package com.evrirex.lib.xesrouter.route.module.moduleInterface;

import android.app.Activity;
import android.os.Bundle;

/**
 * 模块分发器：根据参数决定打开模块的哪个页面
 */
public interface IModuleDispatcher {
    void dispatch(Activity srcActivity, Bundle bundle, int requestCode);
}
