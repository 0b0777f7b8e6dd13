/*
 * Turns a path string into a module start through ModuleHandler. Every public start overload, and
 * PathOption, funnels into the six-argument startIn. That method picks a parser by path type: the
 * app scheme goes to xrsAppParser, http URLs go to the "browser" module, and anything else is
 * treated as a module name. Each parser fills a Module and a Bundle. A request code above zero
 * starts for a result; otherwise a plain start uses the intent flag. Any exception, such as
 * malformed JSON in an app-scheme link, is caught and printed, so a failed navigation ends
 * silently.
 */
package com.evrirex.lib.xesrouter.route;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 跳转处理
 * <p>
 */
public class StartPath {
    /**
     * 跳转协议
     */
    private static final String PATH_XRS_APP_START = "xeswangxiao://xrsApp";
    /**
     * These are the query names in the app-scheme link: m is the module name, en is a flag, d is
     * JSON data, and p is the key inside d holding the parameters.
     */
    private static final String PATH_XRS_APP_PARAM_M = "m";
    private static final String PATH_XRS_APP_PARAM_EN = "en";
    private static final String PATH_XRS_APP_PARAM_D = "d";
    private static final String PATH_XRS_APP_PARAM_P = "p";

    /**
     * -1 is the shared "not set" value. Any request code of 0 or below means a plain start.
     */
    private static final int PATH_DEFAULT_REQ_CODE_OR_START_INTENT_FLAG = -1;


    /**
     * A builder whose fields are read directly by start(Activity, PathOption). post() returns the
     * same object and starts nothing.
     */
    public static final class PathOption {
        /**
         * 跳转路径
         */
        private String path;
        /**
         * 本次跳转的参数
         */
        private Bundle outBundle;
        /**
         * 通用跳转参数
         */
        private String jsonParam;
        /**
         * 预留回调参数，跳转
         */
        private int reqCode = PATH_DEFAULT_REQ_CODE_OR_START_INTENT_FLAG;
        /**
         * 预留 启动参数
         */
        private int startIntentFlag = PATH_DEFAULT_REQ_CODE_OR_START_INTENT_FLAG;


        /**
         * Each call returns a new option with both codes at -1 and every other field null.
         */
        public static PathOption get() {
            return new PathOption();
        }

        public PathOption withPath(@NonNull String path) {
            this.path = path;
            return this;
        }

        /**
         * 模块跳转传参
         *
         * @param outBundle 传递参数
         */
        public PathOption withOutBundle(@Nullable Bundle outBundle) {
            this.outBundle = outBundle;
            return this;
        }

        /**
         * 模块跳转 字符串传参
         *
         * @param jsonParam 传递参数
         */
        public PathOption withJsonParam(@Nullable String jsonParam) {
            this.jsonParam = jsonParam;
            return this;
        }

        /**
         * @param reqCode 启动Activity有返回值
         */
        public PathOption withReqCode(int reqCode) {
            this.reqCode = reqCode;
            return this;
        }

        /**
         * 启动标识
         *
         * @param startIntentFlag Intent.FLAG_*
         */
        public PathOption withStartIntentFlag(int startIntentFlag) {
            this.startIntentFlag = startIntentFlag;
            return this;
        }

        public PathOption post() {
            return this;
        }

    }


    private static void startIn(Activity page, String path, Bundle outBundle, String jsonParam, int reqCode, int startIntentFlag) {
        try {
            //模块信息
            Module module = new Module();
            Bundle param;
            // The scheme check runs before the URL check. outBundle and jsonParam are used only on
            // the route branch and are ignored for scheme and URL paths.
            if (AppSchemeInfo.isAppScheme(path)) {
                param = xrsAppParser(path, module);
            } else if (XesCheckUtils.isURL(path)) {
                param = httpParser(path, module);
            } else {
                param = routerParser(path, outBundle, jsonParam, module);
            }

            // When reqCode is above zero, startIntentFlag is not passed, so flags cannot be
            // combined with a result start.
            if (reqCode > 0) {
                ModuleHandler.startForResult(page, new ModuleData(module, param), reqCode);
            } else {
                ModuleHandler.start(page, new ModuleData(module, param), startIntentFlag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startIn(Activity page, String path, Bundle outBundle, String jsonParam) {
        startIn(page, path, outBundle, jsonParam, PATH_DEFAULT_REQ_CODE_OR_START_INTENT_FLAG, PATH_DEFAULT_REQ_CODE_OR_START_INTENT_FLAG);
    }

    private static void startInResult(Activity page, String path, Bundle outBundle, String jsonParam, int reqCode) {
        startIn(page, path, outBundle, jsonParam, reqCode, PATH_DEFAULT_REQ_CODE_OR_START_INTENT_FLAG);
    }


    private static void startIn(Activity page, String path, Bundle outBundle, String jsonParam, int startIntentFlag) {
        startIn(page, path, outBundle, jsonParam, PATH_DEFAULT_REQ_CODE_OR_START_INTENT_FLAG, startIntentFlag);
    }

    public static void start(Activity page, String path, Bundle outBundle) {
        // jsonParam is "", so only the bundle is delivered.
        startIn(page, path, outBundle, "");
    }

    public static void start(Activity page, String path, String jsonParam) {
        startIn(page, path, null, jsonParam);
    }

    public static void start(Activity page, String path, String jsonParam, int reqCode) {
        startInResult(page, path, null, jsonParam, reqCode);
    }

    /**
     * 跳转页面路径 URL，APP_SCHEME格式路径
     *
     * @param page 跳转页面
     * @param path URL，APP_SCHEME格式路径
     */
    public static void start(Activity page, String path) {
        // With an empty jsonParam and no bundle, a plain route path starts with a null param.
        start(page, path, "");
    }

    public static void startResult(Activity page, String path, int reqCode) {
        startInResult(page, path, null, null, reqCode);
    }

    /**
     * 完整传参，
     *
     * @param page            跳转页面
     * @param path            URL，APP_SCHEME格式路径
     * @param outBundle       路由activity跳转
     * @param jsonParam       模块跳转一般
     * @param reqCode         跳转结果
     * @param startIntentFlag 打开Activity
     */
    public static void start(Activity page, String path, Bundle outBundle, String jsonParam, int reqCode, int startIntentFlag) {
        startIn(page, path, outBundle, jsonParam, reqCode, startIntentFlag);
    }

    public static void start(Activity page, PathOption option) {
        // A null option is a no-op.
        if (option == null) return;
        startIn(page, option.path, option.outBundle, option.jsonParam, option.reqCode, option.startIntentFlag);
    }

    /**
     * 路由级别参数处理
     */

    private static Bundle routerParser(String path, Bundle outBundle, String jsonParam, Module module) {
        Bundle param = null;
        module.moduleName = path;
        // A supplied bundle is used as is, and jsonParam is then discarded. For example, a null
        // bundle with jsonParam "{\"a\":1}" gives a new Bundle holding it under
        // extrakey_jsonparam. If both are empty, param is null.
        if (outBundle == null) {
            if (!TextUtils.isEmpty(jsonParam)) {
                outBundle = new Bundle();
                outBundle.putString("extrakey_jsonparam", jsonParam);
            }
        }
        param = outBundle;
        return param;
    }

    /***
     * url路径内部自动调用 browser
     * */
    private static Bundle httpParser(String path, Module module) throws JSONException {
        Bundle param = null;
        module.moduleName = "browser";
        // The URL is wrapped as {"url": path} under the same extrakey_jsonparam key that route
        // paths use.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", path);

        param = new Bundle();
        param.putString("extrakey_jsonparam", jsonObject.toString());
        return param;
    }

    /***
     *
     *xeswangxiao://xrsApp?m=xxx_module&en=1&d={"navigate":0,"p":{参数}}
     * @param path URL，APP_SCHEME格式路径
     * @param module 传递数据
     */
    private static Bundle xrsAppParser(String path, Module module) throws JSONException {
        Bundle param = null;
        // The scheme is normalised by changeScheme before parsing. moduleName is null if m is
        // absent.
        Uri uri = Uri.parse(AppSchemeInfo.changeScheme(path));
        String moduleName = uri.getQueryParameter(PATH_XRS_APP_PARAM_M);
        String en = uri.getQueryParameter(PATH_XRS_APP_PARAM_EN);
        //特殊值：需要解析内部 p
        String d = uri.getQueryParameter(PATH_XRS_APP_PARAM_D);

        //配置信息
        module.moduleName = moduleName;
        param = new Bundle();

        // A missing or "0" en reads p from d; any other en value gives an empty Bundle. For
        // example, d={"navigate":0,"p":{"id":5}} stores {"id":5}. Invalid JSON in d throws to
        // startIn's catch, and a p that is not an object adds nothing.
        if (TextUtils.isEmpty(en) || "0".equals(en)) {
            if (!TextUtils.isEmpty(d)) {
                final JSONObject jsonObject = new JSONObject(d);
                JSONObject pJSONObject = jsonObject.optJSONObject(PATH_XRS_APP_PARAM_P);

                if (pJSONObject != null) {
                    //html 模块跳转统一方式
                    param.putString("extrakey_jsonparam", pJSONObject.toString());
                }
            }

        }

        return param;
    }
}
