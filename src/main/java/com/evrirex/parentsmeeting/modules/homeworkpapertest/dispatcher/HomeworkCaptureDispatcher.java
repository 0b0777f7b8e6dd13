/*
 * Routes a request to HomeWorkCaptureActivity and starts it for a result. When the bundle carries
 * "extrakey_jsonparam", the JSON is parsed into CaptureParams to get an integer businessType, both
 * values are forwarded, and the launch happens only if the permission check passes. Without that
 * key, the bundle is forwarded unchanged with no permission check. A null bundle does nothing.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkCaptureActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CaptureParams;

public class HomeworkCaptureDispatcher extends AbsDispatcher {

    @Override
    public void dispatch(Activity activity, Bundle bundle, int requestCode) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("extrakey_jsonparam")) {
            String jsonParam = bundle.getString("extrakey_jsonparam");
            // A present but empty value shows the error toast and launches nothing.
            if (TextUtils.isEmpty(jsonParam)) {
                XesToastUtils.showToast("数据异常");
                return;
            }
            try {
                CaptureParams captureParams = JsonUtil.jsonToObject(jsonParam, CaptureParams.class);

                Bundle param = new Bundle();
                param.putString("extrakey_jsonparam", jsonParam);
                // Falls back to "2" when parsing yields no object. A null or non-numeric
                // businessType makes parseInt throw, and the catch below handles it.
                param.putInt("businessType", Integer.parseInt(captureParams == null ? "2" : captureParams.getBusinessType()));
                // If the check fails, nothing is launched from here.
                if (XesPermission.checkPermission(activity, new int[]{201, 205})) {
                    Intent it = new Intent(activity, HomeWorkCaptureActivity.class);
                    it.putExtras(param);
                    activity.startActivityForResult(it, requestCode);
                }
            } catch (Exception e) {
                // Any failure while parsing or launching ends in the same toast, with no launch.
                XesToastUtils.showToast("数据异常");
            }
        } else {
            Intent it = new Intent(activity, HomeWorkCaptureActivity.class);
            it.putExtras(bundle);
            activity.startActivityForResult(it, requestCode);
        }
    }

}
