/*
 * Static entry points that start a module from an Activity or a Fragment. Overloads wrap a Module
 * in a ModuleData, may set its dispatcher flag, and pass everything to startModuleForResult, where
 * -1 means no request code and no flags. That method switches on getModuleType: 0 starts a
 * NativeIModule, 1 starts a BrowserModule, 2 does nothing, 4 parses JSON from the parameters and
 * hands it to QualityJumpHelper, and any other type shows a toast and reports the module as lost.
 * Fragment sources support only type 0.
 */
package com.evrirex.lib.xesrouter.route.module;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrirex.common.business.studycenter.QualityJumpHelper;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleNavigationCallback;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleStarter;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleHandler {
    public static final String TAG = "Module";
    public ModuleHandler() {
    }

    /**
     * A requestCode of -1 means an ordinary start with no result, and flags of -1 means no extra
     * flags.
     */
    public static void start(Activity srcActivity, Module moduleName) {
        start(srcActivity, new ModuleData(moduleName));
    }

    public static void start(Activity srcActivity, ModuleData moduleData) {
        startModule(srcActivity, moduleData, -1, -1);
    }

    public static void start(Activity srcActivity, Module moduleName, boolean needDispatcherStart) {
        start(srcActivity, new ModuleData(moduleName), needDispatcherStart);
    }

    public static void start(Activity srcActivity, ModuleData moduleData, boolean needDispatcherStart) {
        // setNeedDispatcherStart changes the caller's ModuleData, so a reused instance keeps this
        // setting for later starts.
        moduleData.setNeedDispatcherStart(needDispatcherStart);
        startModule(srcActivity, moduleData, -1, -1);
    }

    public static void start(Activity srcActivity, Module moduleName, int flags) {
        start(srcActivity, new ModuleData(moduleName), flags);
    }

    /**
     * The flags reach the module starter unchanged and are not checked here.
     */
    public static void start(Activity srcActivity, ModuleData moduleData, int flags) {
        startModule(srcActivity, moduleData, -1, flags);
    }

    public static void start(Activity srcActivity, Module moduleName, boolean needDispatcherStart, int flags) {
        start(srcActivity, new ModuleData(moduleName), needDispatcherStart, flags);
    }

    public static void start(Activity srcActivity, ModuleData moduleData, boolean needDispatcherStart, int flags) {
        moduleData.setNeedDispatcherStart(needDispatcherStart);
        startModule(srcActivity, moduleData, -1, flags);
    }

    public static void startForResult(Activity srcActivity, Module moduleName, int requestCode) {
        startForResult(srcActivity, new ModuleData(moduleName), requestCode);
    }

    /**
     * Type 1 and type 4 modules are started through this overload too; a type 4 jump ignores the
     * request code.
     */
    public static void startForResult(Activity srcActivity, ModuleData moduleData, int requestCode) {
        startModule(srcActivity, moduleData, requestCode, -1);
    }

    public static void startForResult(Activity srcActivity, Module moduleName, int requestCode, boolean needDispatcherStart) {
        startForResult(srcActivity, new ModuleData(moduleName), requestCode, needDispatcherStart);
    }

    public static void startForResult(Activity srcActivity, ModuleData moduleData, int requestCode, boolean needDispatcherStart) {
        moduleData.setNeedDispatcherStart(needDispatcherStart);
        startModule(srcActivity, moduleData, requestCode, -1);
    }

    /**
     * Goes straight to startModule with a fresh ModuleData, which has the same effect as the
     * ModuleData overload.
     */
    public static void startForResult(Activity srcActivity, Module moduleName, int requestCode, int flags) {
        startModule(srcActivity, new ModuleData(moduleName), requestCode, flags);
    }

    public static void startForResult(Activity srcActivity, ModuleData moduleData, int requestCode, int flags) {
        startModule(srcActivity, moduleData, requestCode, flags);
    }

    /**
     * Fragment overloads never take flags; -1 is always passed as flags.
     */
    public static void startForResult(Fragment srcFragment, Module moduleName, int requestCode) {
        startModule(srcFragment, new ModuleData(moduleName), requestCode);
    }

    public static void startForResult(Fragment srcFragment, ModuleData moduleData, int requestCode) {
        startModule(srcFragment, moduleData, requestCode);
    }

    public static void startForResult(Fragment srcFragment, Module moduleName, int requestCode, boolean needDispatcherStart) {
        startForResult(srcFragment, new ModuleData(moduleName), requestCode, needDispatcherStart);
    }

    public static void startForResult(Fragment srcFragment, ModuleData moduleData, int requestCode, boolean needDispatcherStart) {
        moduleData.setNeedDispatcherStart(needDispatcherStart);
        startModule(srcFragment, moduleData, requestCode);
    }

    /**
     * Only type 0 is accepted; any other type throws IllegalAccessError, which is an Error, so
     * catch (Exception) blocks in callers do not stop it.
     */
    private static void startModule(Fragment srcFragment, ModuleData moduleData, int requestCode) {
        switch (moduleData.getModuleType()) {
            case 0:
                IModuleStarter iModuleStarter = new NativeIModule(srcFragment, moduleData, null);
                iModuleStarter.start(requestCode, -1);
                break;
            default:
                throw new IllegalAccessError("used the wrong start method , this method can only start native module.");
        }
    }

    private static void startModule(Activity srcActivity, ModuleData moduleData, int requestCode, int flags) {
        // No callback is given, so callers of these overloads get no arrival or lost notice.
        startModuleForResult(srcActivity, moduleData, requestCode, flags, null);
    }

    private static void startModuleForResult(Activity srcActivity, ModuleData moduleData, int requestCode, int flags, IModuleNavigationCallback callback) {
        // Any negative code becomes -1; for example -5 is treated as a plain start with no result
        // expected.
        if (requestCode < 0) {
            requestCode = -1;
        }
        IModuleStarter iModuleStarter;
        int moduleType = moduleData.getModuleType();

        switch (moduleType) {
            case 0:
                iModuleStarter = new NativeIModule(srcActivity, moduleData, callback);
                iModuleStarter.start(requestCode, flags);
                break;
            case 1:
                iModuleStarter = new BrowserModule(srcActivity, moduleData, callback);
                iModuleStarter.start(requestCode, flags);
                break;
            // Type 2 returns without notifying the callback.
            case 2:
                // 该类型不做处理
                break;
            case 4:
                // The JSON sits in the parameter bundle under "extrakey_jsonparam"; each field
                // missing from it stays null.
                String qualitycourse = moduleData.getParameter().getString("extrakey_jsonparam");
                String msg = null;
                String store = null;
                String schema = null;
                try {
                    JSONObject jsonObject = new JSONObject(qualitycourse);
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }
                    if (jsonObject.has("store")) {
                        store = jsonObject.getString("store");
                    }
                    if (jsonObject.has("schema")) {
                        schema = jsonObject.getString("schema");
                        // The schema is percent-decoded before use, so "a%2Fb" becomes "a/b".
                        schema = Uri.decode(schema);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a JSONException, with whatever fields were read before the
                // failure and null for the rest.
                QualityJumpHelper.jump(srcActivity, msg, schema, store);
                break;
            default:
                // Any type not handled above shows a toast, then reports onLost if a callback was
                // given.
                Toast.makeText(srcActivity, " 启动失败,请检查！", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onLost(moduleData);
                }
                break;
        }
    }

}
