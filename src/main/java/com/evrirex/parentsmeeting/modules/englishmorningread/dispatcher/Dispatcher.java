/*
 * Routes an incoming navigation to the English morning-read screens. When the bundle carries a
 * JSON string under "extrakey_jsonparam", dispatch parses it into a fresh bundle with renamed keys
 * and the current student id. It then picks the result activity or the reading activity from the
 * "to" field. Without that key, it forwards the original bundle to the reading activity. Both
 * paths go through enter, which starts the activity for a result only when the permission check
 * passes.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadResultActivity;

import org.json.JSONObject;

public class Dispatcher extends AbsDispatcher {
    @Override
    public void dispatch(Activity from, Bundle bundle, int requestCode) {
        // A null bundle returns silently, with no toast.
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("extrakey_jsonparam")) {
            String jsonParam = bundle.getString("extrakey_jsonparam");
            if (TextUtils.isEmpty(jsonParam)) {
                XesToastUtils.showToast("数据异常");
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(jsonParam);
                // optString yields an empty string for a missing key, so absent fields become
                // empty extras instead of failing.
                String stuCouId = json.optString("stuCouId");
                String courseId = json.optString("courseId");
                String originPlanId = json.optString("originPlanId");
                String name = json.optString("name");
                String teacherId = json.optString("teacherId");
                String skip = json.optString("to");
                String taskId = json.optString("taskId");
                String classId = json.optString("classId");
                String subjectId = json.optString("subjectId");
                Bundle bundle1 = new Bundle();
                bundle1.putString("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                bundle1.putString("courseId", courseId);
                // originPlanId is stored as planId, and stuCouId as stuCourseId, for the target
                // activities.
                bundle1.putString("planId", originPlanId);
                bundle1.putString("stuCourseId", stuCouId);
                bundle1.putString("name", name);
                bundle1.putString("teacherId", teacherId);
                bundle1.putString("taskId", taskId);
                bundle1.putString("classId", classId);
                bundle1.putString("subjectId", subjectId);
                // Only a "to" value equal to "1" opens the result screen; any other value,
                // including a missing one, opens the reading screen.
                if ("1".equals(skip)) {
                    enter(from, bundle1, requestCode, EnMorReadResultActivity.class);
                } else {
                    enter(from, bundle1, requestCode, EnMorReadActivity.class);
                }
            } catch (Exception e) {
                XesToastUtils.showToast("数据异常");
            }
        } else {
            enter(from, bundle, requestCode, EnMorReadActivity.class);
        }
    }

    public void enter(Activity from, Bundle bundle, int requestCode, Class activityCalss) {
        // If the check for permission code 202 is not granted, no activity is started.
        boolean isGranted = XesPermission.checkPermission(from, new int[]{202});
        if (isGranted == false) {
            return;
        }
        Intent intent = new Intent(from, activityCalss);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
    }
}
