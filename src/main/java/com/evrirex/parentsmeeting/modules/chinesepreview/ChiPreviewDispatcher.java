/*
 * The router calls this to open the Chinese preview module. It first checks that the record-audio
 * and storage permissions are held, then reads the JSON parameters from the bundle and picks an
 * activity. Templates 2 and 3 open the junior screens, with status "3" choosing the report screen.
 * Any other template, or a null ModuleParams, opens ChiPreviewMainActivity. If the permissions are
 * not held, a toast names the first missing one.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ModuleParams;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.ChiPreviewMainActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorMainActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorReportActivity;

public class ChiPreviewDispatcher extends AbsDispatcher {
    @Override
    public void dispatch(final Activity srcActivity, final Bundle bundle, final int requestCode) {
        // 202: record audio, 205: storage
        final int[] requestCodes = {202, 205};
        // Receives the permission callback, whose only action is in onFinish, and returns whether
        // the permissions are held now.
        boolean hasPermission = XesPermission.checkPermissionNoAlert(srcActivity, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
            }

            @Override
            public void onFinish() {
                // The re-check before recursing means dispatch runs again with the same arguments
                // only when both permissions are held by then; otherwise the flow stops here.
                if (XesPermission.checkPermissionHave(srcActivity, 202, 205)) {
                    ChiPreviewDispatcher.this.dispatch(srcActivity, bundle, requestCode);
                }
            }
        }, requestCodes);
        if (hasPermission) {
            // The raw JSON string is passed on to whichever activity starts, even when parsing
            // gave null.
            String jsonParam = bundle.getString("extrakey_jsonparam");
            ModuleParams moduleParams = JsonUtil.jsonToObject(jsonParam, ModuleParams.class);
            if (moduleParams != null) {
                // Only the exact strings "template=2" and "template=3" match. TextUtils.equals
                // treats a null URL as no match.
                if (TextUtils.equals("template=2", moduleParams.getUrl()) || TextUtils.equals("template=3", moduleParams.getUrl())) {
                    if (TextUtils.equals(moduleParams.getStatus(), "3")) {
                        JuniorReportActivity.start(srcActivity, "", jsonParam);
                    } else {
                        JuniorMainActivity.start(srcActivity, jsonParam);
                    }
                } else {
                    ChiPreviewMainActivity.start(srcActivity, jsonParam);
                }
            } else {
                ChiPreviewMainActivity.start(srcActivity, jsonParam);
            }
        } else {
            // Audio is checked first, so when both permissions are missing only the recording
            // toast appears.
            if (!XesPermission.checkPermissionHave(srcActivity, 202)) {
                XesToastUtils.showToast("请检查录音权限");
            } else if (!XesPermission.checkPermissionHave(srcActivity, 205)) {
                XesToastUtils.showToast("请检查存储权限");
            }
        }
    }
}
