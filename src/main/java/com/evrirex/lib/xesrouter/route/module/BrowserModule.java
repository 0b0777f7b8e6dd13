/*
 * Opens a web module: the module name is taken as the address, stored under "url" in the
 * parameters and sent to the browser router path. The router's arrival and lost results are passed
 * to mCallback with the same ModuleData.
 */
package com.evrirex.lib.xesrouter.route.module;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.IInterceptor.InterruptCallback;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleNavigationCallback;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleStarter;

/**
 * 网页模块启动：模块名为网址，在浏览器页面打开
 */
public class BrowserModule extends BaseModule implements IModuleStarter {
    private static final String BROWSER_PATH = "/module/Browser";

    public BrowserModule(Activity context, ModuleData moduleData, IModuleNavigationCallback callback) {
        super(context, moduleData, callback);
    }

    public BrowserModule(Fragment context, ModuleData moduleData, IModuleNavigationCallback callback) {
        super(context, moduleData, callback);
    }

    @Override
    protected void init() {
    }

    @Override
    public void start(int requestCode, int flags) {
        // An existing parameter Bundle is reused, so the "url" written below also lands in the
        // ModuleData's own Bundle; only a null parameter gets a fresh one.
        Bundle bundle = mData.getParameter() == null ? new Bundle() : mData.getParameter();
        // A url already in the parameters wins over the module name.
        if (!bundle.containsKey("url")) {
            bundle.putString("url", mData.getModuleName());
        }
        // Only mSrcActivity is passed, so mSrcFragment is not used here. initStartType(null,
        // flags).getFlags() turns flags into a plain int: -1 gives a new Intent whose flags stay
        // 0, so 0 is passed on.
        EvriRexRouter.startModuleForResult(mSrcActivity, BROWSER_PATH, null, requestCode,
                initStartType(null, flags).getFlags(), bundle, new InterruptCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        super.onArrival(postcard);
                        if (mCallback != null) {
                            mCallback.onArrival(mData);
                        }
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        if (mCallback != null) {
                            mCallback.onLost(mData);
                        }
                    }

                    // An interrupted start is swallowed, with no super call and no callback;
                    // onFound is never reported from this class either.
                    @Override
                    public void onInterrupt(Postcard postcard) {
                    }
                });
    }
}
