/*
 * Starts a native module from an Activity or a Fragment. init resolves the target activity class
 * from the module's subName or name and, when the data asks for it, a dispatcher class. start runs
 * the dispatcher when one was found. Otherwise normalStart launches an explicit intent to the
 * resolved class, or, with no class, routes by a path built from subName and module name through
 * EvriRexRouter, adding "/xrsmodule" unless NoXrsModule lists the path. Results go to the
 * inherited callback as onArrival, onFound or onLost.
 */
package com.evrirex.lib.xesrouter.route.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.RunningEnvironment;
import com.evrirex.lib.xesrouter.route.IInterceptor.InterruptCallback;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleNavigationCallback;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleStarter;
import com.evrirex.lib.xesrouter.route.module.startParam.DispatcherActivityParam;
import com.evrirex.lib.xesrouter.route.module.utils.DispatcherManager;
import com.evrirex.lib.xesrouter.route.module.utils.ModulePropertyReflector;
import com.evrirex.lib.xesrouter.route.module.utils.ModuleUtil;

/**
 * 原生模块启动
 */
public class NativeIModule extends BaseModule implements IModuleStarter {

    /**
     * Stays null unless dispatching was requested and DispatcherManager returned a name; start
     * picks its path by whether this is empty.
     */
    private String mDispatchClassName;
    /**
     * Null or empty when ModuleUtil knows no activity class, which sends normalStart to path
     * routing.
     */
    private String mTargetClassName;

    public NativeIModule(Activity context, ModuleData moduleData, IModuleNavigationCallback callback) {
        super(context, moduleData, callback);
    }

    public NativeIModule(Fragment context, ModuleData moduleData, IModuleNavigationCallback callback) {
        super(context, moduleData, callback);
    }

    @Override
    protected void init() {
        // With no data both names stay null, so start goes to normalStart, which reports onLost.
        if (mData == null) {
            return;
        }
        if (mData.getModule() != null) {
            // The subName, when present, is used in place of the module name for the class lookup.
            if (!TextUtils.isEmpty(mData.getModule().subName)) {
                mTargetClassName = ModuleUtil.getActivityClass(mData.getModule().subName);
            } else {
                mTargetClassName = ModuleUtil.getActivityClass(mData.getModuleName());
            }
            // The target class must be resolved first, because loadDispatchMethod chooses between
            // a lookup by class and a lookup by name from it.
            loadAuth();
            loadDispatchMethod();
        }
    }

    private void loadAuth() {
        if (TextUtils.isEmpty(mTargetClassName)) {
        }
    }

    /**
     * 加载 Dispatcher class name
     * 如果 mData 不需要调用 Dispatcher ，直接返回，不需要查询
     */
    private void loadDispatchMethod() {
        // First ， Judge if need dispatch . 首先判断本次是否需要做 Dispatch 的开放动作
        if (!mData.needDispatcherStart()) {
            return;
        }
        // 没有目标类名
        if (TextUtils.isEmpty(mTargetClassName)) {
            // As for the class lookup, the subName is preferred over the module name.
            if (!TextUtils.isEmpty(mData.getModule().subName)) {
                mDispatchClassName = DispatcherManager.getDispatcherByModuleName(mData.getModule().subName);
            } else {
                mDispatchClassName = DispatcherManager.getDispatcherByModuleName(mData.getModuleName());
            }
        } else {
            // With a known class, the dispatcher is looked up by context and class name.
            mDispatchClassName = DispatcherManager.getDispatcherByActivityClass(mContext, mTargetClassName);
        }
    }

    @Override
    public void start(int requestCode, int flags) {
        // The dispatcher path wins whenever a name was found, and flags are not passed to it.
        boolean needDispatch = !TextUtils.isEmpty(mDispatchClassName);

        if (needDispatch) {
            dispatchStart(requestCode);
        } else {
            normalStart(requestCode, flags);

        }
    }

    /**
     * 普通启动流程
     */
    private void normalStart(int requestCode, int flags) {
        // This reaches the inner branch when mData is null or an activity class was found.
        // Otherwise it routes by path through EvriRexRouter.
        if (mData == null || !TextUtils.isEmpty(mTargetClassName)) {
            // With null data only onLost is reported; with a class name the explicit intent is
            // built.
            if (mData == null || TextUtils.isEmpty(mTargetClassName)) {
                if (mCallback != null) {
                    mCallback.onLost(mData);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(ModuleUtil.getAction(mData.getModuleName()));
                // The explicit class name picks the target; the action from ModuleUtil only goes
                // along with it.
                intent.setClassName(mSrcActivity, mTargetClassName);
                this.initStartType(intent, flags);
                if (mData.getParameter() != null) {
                    intent.putExtras(mData.getParameter());
                }
                // Negative codes become -1, so the launch behaves like startActivity and no result
                // is delivered.
                if (requestCode < 0) {
                    requestCode = -1;
                }
                // The Activity is used when both sources are set; if neither is set nothing starts
                // and the callback is not told.
                if (this.mSrcActivity != null) {
                    try {
                        // onArrival fires as soon as startActivityForResult returns without
                        // throwing; an exception such as ActivityNotFoundException goes to the
                        // catch, which reports onLost, shows a toast and logs a debug event tagged
                        // "01".
                        this.mSrcActivity.startActivityForResult(intent, requestCode);
                        if (this.mCallback != null) {
                            this.mCallback.onArrival(mData);
                        }
                    } catch (Exception e) {
                        if (this.mCallback != null) {
                            this.mCallback.onLost(mData);
                        }
                        Toast.makeText(this.mSrcActivity, "启动失败，请重试", Toast.LENGTH_SHORT).show();
                        UmsAgentManager.umsAgentDebug(RunningEnvironment.sAppContext, "Module", "01Exception: " + e.toString());
                    }
                } else if (this.mSrcFragment != null) {
                    try {
                        this.mSrcFragment.startActivityForResult(intent, requestCode);
                        if (this.mCallback != null) {
                            this.mCallback.onArrival(mData);
                        }
                    } catch (Exception e) {
                        if (this.mCallback != null) {
                            this.mCallback.onLost(mData);
                        }
                        // The toast uses the Fragment's host activity, and the debug event is
                        // tagged "02".
                        Toast.makeText(this.mSrcFragment.getActivity(), "启动失败，请重试", Toast.LENGTH_SHORT).show();
                        UmsAgentManager.umsAgentDebug(RunningEnvironment.sAppContext, "Module", "02Exception: " + e.toString());
                    }
                }
            }
        } else {
            String moduleName = null;
            String path;
            // Path examples: module "abc" with no subName gives "/abc" if listed, else
            // "/abc/xrsmodule"; subName "contentcenter" with module "creatorDetail" gives
            // "/contentcenter/creatorDetail", which is listed, so no suffix is added. When both
            // names are empty the path stays null.
            if (!TextUtils.isEmpty(mData.getModuleName()) && TextUtils.isEmpty(mData.getModule().subName)) {
                if (NoXrsModule.isNewModule((path = ("/" + mData.getModuleName())))) {
                    moduleName = path;
                } else {
                    moduleName = "/" + mData.getModuleName() + "/xrsmodule";
                }
                sendRouteUmsLog(mData.getModuleName());
            } else if (!TextUtils.isEmpty(mData.getModule().subName)) {
                moduleName = "/" + mData.getModule().subName + "/" + mData.getModuleName();
                // This branch logs the full path before any suffix is added, while the first
                // branch logs only the module name.
                sendRouteUmsLog(moduleName);
                if (!NoXrsModule.isNewModule(moduleName)) {
                    moduleName += "/xrsmodule";
                }
            }
            // The flags go through initStartType with no intent, and the flags of the result are
            // passed to the router; router events are forwarded to mCallback with the same
            // ModuleData.
            EvriRexRouter.startModuleForResult(mSrcActivity,
                    moduleName, null, requestCode, initStartType(null, flags).getFlags(),
                    mData.getParameter(), new InterruptCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            super.onArrival(postcard);
                            if (mCallback != null) {
                                mCallback.onArrival(mData);
                            }
                        }

                        @Override
                        public void onFound(Postcard postcard) {
                            super.onFound(postcard);
                            if (mCallback != null) {
                                mCallback.onFound(mData);
                            }
                        }

                        // Unlike the other overrides, this one does not call super before
                        // reporting onLost.
                        @Override
                        public void onLost(Postcard postcard) {
                            if (mCallback != null) {
                                mCallback.onLost(mData);
                            }
                        }

                        // An interrupt is not forwarded, so the callback gets no notice in that
                        // case.
                        @Override
                        public void onInterrupt(Postcard postcard) {

                        }
                    });
        }
    }

    /**
     * dispatcher启动流程
     */
    private void dispatchStart(int requestCode) {
        // When the network check fails it returns without notifying the callback.
        if (mNeedNetwork && !mValidator.checkNetwork()) {
            return;
        }

        try {
            // The flag is cleared on the shared ModuleData, so a later start with the same data
            // skips dispatcher lookup and takes the normal path.
            mData.setNeedDispatcherStart(false);
            // The dispatcher receives the module name inside the parameter bundle under
            // "EXTRAKEYMODULENAME".
            mData.getParameter().putString("EXTRAKEYMODULENAME", mData.getModuleName());
            if (requestCode == -1) {
                requestCode = -1;
            }
            // Negative request codes reach the dispatcher as -1.
            DispatcherActivityParam dispatcherActivityParam = generateStartParam(requestCode >= 0 ? requestCode : -1);
            ModulePropertyReflector.runDispatcher(
                    dispatcherActivityParam.dispatcherClassName,
                    mSrcActivity,
                    mData.getParameter(),
                    dispatcherActivityParam.requestCode
            );
        } catch (Exception e) {
            // Any failure while preparing or running the dispatcher is reported as onLost; a
            // successful run reports nothing.
            if (mCallback != null) {
                mCallback.onLost(mData);
            }

        }
    }

    /**
     * 原生跳転
     *
     * @param requestCode 回调Code
     * @param flags       Flag
     * @return 始终为 false
     */
    private boolean arouter(int requestCode, int flags) {
        // Unlike normalStart, this always appends "/xrsmodule" without checking NoXrsModule,
        // passes flags to the router unchanged and forwards no event to mCallback.
        if (mData != null && TextUtils.isEmpty(mTargetClassName)) {
            String moduleName = null;
            if (!TextUtils.isEmpty(mData.getModuleName()) && TextUtils.isEmpty(mData.getModule().subName)) {
                moduleName = "/" + mData.getModuleName() + "/xrsmodule";
            } else if (!TextUtils.isEmpty(mData.getModule().subName)) {
                moduleName = "/" + mData.getModule().subName + "/" + mData.getModuleName() + "/xrsmodule";
            }
            EvriRexRouter.startModuleForResult(mSrcActivity,
                    moduleName, null, requestCode, flags,
                    mData.getParameter(), new InterruptCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            super.onArrival(postcard);
                        }

                        @Override
                        public void onFound(Postcard postcard) {
                            super.onFound(postcard);
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {

                        }
                    });
        }
        return false;
    }

    /**
     * Packs the request code and dispatcher class name that dispatchStart hands to runDispatcher.
     */
    private DispatcherActivityParam generateStartParam(int requestCode) {
        DispatcherActivityParam param = new DispatcherActivityParam();
        param.requestCode = requestCode;
        param.dispatcherClassName = mDispatchClassName;
        return param;
    }

    /**
     * Sends the route value as a warning log under a fixed key.
     */
    private void sendRouteUmsLog(String value) {
        UmsAgentManager.warningLog("xes_log_route_name_0914", value);
    }

}
