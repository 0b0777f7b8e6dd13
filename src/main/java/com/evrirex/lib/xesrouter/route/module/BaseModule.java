/*
 * Carries the state of one module start: the context, the activity or fragment it starts from, the
 * ModuleData and the navigation callback. Both constructors fill these fields and call init()
 * last. A subclass's init() can therefore read them, but it runs before the subclass's own field
 * initialisers and constructor body. initStartType turns a flag value into an Intent, and
 * Validator checks connectivity through mContext.
 */
package com.evrirex.lib.xesrouter.route.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleNavigationCallback;

/**
 * 模块启动基类：保存来源页面、模块数据与回调，构造时调用 init()
 */
public abstract class BaseModule {
    protected Context mContext;
    protected Activity mSrcActivity;
    protected Fragment mSrcFragment;
    protected ModuleData mData;
    protected IModuleNavigationCallback mCallback;
    /**
     * 分发器启动前是否检查网络
     */
    protected boolean mNeedNetwork = true;
    /**
     * Validator is an inner class, so it reads this module's mContext. BaseModule's field
     * initialisers run before either constructor body, so the Validator already exists when init()
     * runs.
     */
    protected Validator mValidator = new Validator();

    public BaseModule(Activity context, ModuleData moduleData, IModuleNavigationCallback callback) {
        mContext = context;
        mSrcActivity = context;
        mData = moduleData;
        mCallback = callback;
        init();
    }

    public BaseModule(Fragment context, ModuleData moduleData, IModuleNavigationCallback callback) {
        // Only one of mSrcActivity and mSrcFragment gets set. Here mSrcActivity stays null, and
        // mContext is whatever getActivity() returns at this moment, which is null for a fragment
        // not yet attached.
        mContext = context.getActivity();
        mSrcFragment = context;
        mData = moduleData;
        mCallback = callback;
        init();
    }

    protected abstract void init();

    /**
     * Adds flags to the intent, or to a new one when it is null; -1 (or any value below 1) adds
     * none.
     */
    protected Intent initStartType(Intent intent, int flags) {
        if (intent == null) {
            intent = new Intent();
        }
        if (flags > 0) {
            intent.addFlags(flags);
        }
        return intent;
    }

    protected class Validator {
        /**
         * 无网络时提示
         */
        public boolean checkNetwork() {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
            Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
