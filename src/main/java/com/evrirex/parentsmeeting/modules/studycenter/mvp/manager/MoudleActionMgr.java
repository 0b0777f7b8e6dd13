/*
 * Turns an Action into a navigation step. It merges the action's fields into a JSON parameter
 * object, then dispatches on the act code to open a routed module, launch a WeChat mini program,
 * or hand a URI to JumpBll. Both start overloads share this flow, and the overload taking a code
 * differs only in the details noted on it. Neither overload keeps state between calls.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;

public class MoudleActionMgr {

    /**
     * An empty jsonParam starts from a fresh JsonParamAction. Otherwise the caller's fields are
     * kept unless one of the setters below overwrites them with the action's value.
     */
    public static void start(Action action, Activity activity, String jsonParam) {

        JsonParamAction jsonParamAction;
        if (TextUtils.isEmpty(jsonParam)) {
            jsonParamAction = new JsonParamAction();
        } else {
            String json = jsonParam;
            jsonParamAction = GsonUtil.getGson().fromJson(json, JsonParamAction.class);
        }

        if (action == null) {
            return;
        }
        jsonParamAction.setVariety(action.getVariety());
        jsonParamAction.setScreenOrientation(action.getScreenOrientation());
        jsonParamAction.setUrl(action.getUrl());
        // Pattern overrides only when it parses to non-zero. For example, "3" sets 3, while a
        // value that yields 0 keeps whatever pattern jsonParam already carried.
        int pattern = XesConvertUtils.tryParseInt(action.getPattern(), 0);
        if (pattern != 0) {
            jsonParamAction.setPattern(pattern);
        }
        jsonParamAction.setLiveRoomType(action.getLiveRoomType());
        // The merged object is serialized back, so every branch below passes the combined JSON
        // rather than the caller's original string.
        jsonParam = GsonUtil.getGson().toJson(jsonParamAction);
        if (TextUtils.isEmpty(action.getAct())) {
            return;
        }
        Bundle bundle = new Bundle();
        com.evrirex.lib.xesrouter.route.module.entity.Module module = new com.evrirex.lib.xesrouter.route.module.entity.Module();
        // Act "1" and act "2" take the same path: the target names the module to open, and a blank
        // target returns without routing anywhere.
        switch (action.getAct()) {
            case "1":
            case "2":
                if (TextUtils.isEmpty(action.getTarget())) {
                    return;
                }
                bundle.putString("extrakey_jsonparam", jsonParam);
                module.moduleName = action.getTarget();
                ModuleHandler.start(activity, new ModuleData(module, bundle));
                break;
            // Act "3" needs WeChat installed; without it, a toast asks the user to install WeChat
            // and nothing is opened.
            case "3":
                XesShareBll xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                boolean isWXAvailable = xesShareBll.isWXAvailable();
                if (!isWXAvailable) {
                    XesToastUtils.showToast("还没有安装微信，请先安装微信");
                    return;
                }

                ShareEntity entity = new ShareEntity();
                entity.setWxMiniPath(action.getTarget()); //路径为小程序的path

                // The url is read as &-separated key=value pairs, so
                // "wxMiniId=gh1&miniprogramType=2" gives id "gh1" and type 2. Pairs matching
                // neither key are ignored, and a miniprogramType value that is not an integer
                // makes Integer.parseInt throw NumberFormatException.
                String[] params = action.getUrl().split("&");
                for (String p : params) {
                    if (p.contains("wxMiniId")) {
                        entity.setWxMiniId(p.replace("wxMiniId=", ""));

                    } else if (p.contains("miniprogramType")) {
                        entity.setWxMiniProgramType(Integer.parseInt(p.replace("miniprogramType=", "")));
                    }

                }
                xesShareBll.openWXLaunchMiniProgram(entity);
                break;
            // Act "4" parses the target as a URI and forwards the merged JSON with it; any other
            // act does nothing.
            case "4":
                Uri uri = Uri.parse(action.getTarget());
                JumpBll.getInstance(activity).startMoudle(uri, jsonParam);
                break;

            default:
                break;
        }

    }

    /**
     * Works like the three-argument start with three differences. Modules open through
     * startForResult with this request code, the action's pattern is not copied, and act "4"
     * passes only the URI without the merged JSON.
     */
    public static void start(Action action, Activity activity, String jsonParam, int code) {

        JsonParamAction jsonParamAction;
        if (TextUtils.isEmpty(jsonParam)) {
            jsonParamAction = new JsonParamAction();
        } else {
            String json = jsonParam;
            jsonParamAction = GsonUtil.getGson().fromJson(json, JsonParamAction.class);
        }

        if (action == null) {
            return;
        }
        jsonParamAction.setVariety(action.getVariety());
        jsonParamAction.setScreenOrientation(action.getScreenOrientation());
        jsonParamAction.setUrl(action.getUrl());
        jsonParamAction.setLiveRoomType(action.getLiveRoomType());
        jsonParam = GsonUtil.getGson().toJson(jsonParamAction);
        if (TextUtils.isEmpty(action.getAct())) {
            return;
        }
        Bundle bundle = new Bundle();
        com.evrirex.lib.xesrouter.route.module.entity.Module module = new com.evrirex.lib.xesrouter.route.module.entity.Module();
        switch (action.getAct()) {
            case "1":
            case "2":
                if (TextUtils.isEmpty(action.getTarget())) {
                    return;
                }
                bundle.putString("extrakey_jsonparam", jsonParam);
                module.moduleName = action.getTarget();
                ModuleHandler.startForResult(activity, new ModuleData(module, bundle), code);
                break;
            case "3":
                XesShareBll xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                boolean isWXAvailable = xesShareBll.isWXAvailable();
                if (!isWXAvailable) {
                    XesToastUtils.showToast("还没有安装微信，请先安装微信");
                    return;
                }

                ShareEntity entity = new ShareEntity();
                entity.setWxMiniPath(action.getTarget()); //路径为小程序的path

                String[] params = action.getUrl().split("&");
                for (String p : params) {
                    if (p.contains("wxMiniId")) {
                        entity.setWxMiniId(p.replace("wxMiniId=", ""));

                    } else if (p.contains("miniprogramType")) {
                        entity.setWxMiniProgramType(Integer.parseInt(p.replace("miniprogramType=", "")));
                    }

                }
                xesShareBll.openWXLaunchMiniProgram(entity);
                break;
            case "4":
                Uri uri = Uri.parse(action.getTarget());
                JumpBll.getInstance(activity).startMoudle(uri);
                break;

            default:
                break;
        }

    }
}
