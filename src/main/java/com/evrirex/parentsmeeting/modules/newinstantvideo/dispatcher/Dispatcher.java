/*
 * Router entry that builds OratorParams from the incoming Bundle and opens either the task page
 * for one plan or the older main page. The student id is taken from the logged-in user. The other
 * fields come from the JSON string or from plain Bundle extras, and whether a plan id is present
 * decides which page opens.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorMainActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorOlderMainActivity;

import org.json.JSONObject;

/**
 * 模块 instantvideo（小小演说家）的分发器：把讲次参数整理成 OratorParams，打开该讲的演讲任务页。
 * 参数有两种来法：学习中心的任务动作把它们作为 JSON 放在 extrakey_jsonparam 下（讲次为 originPlanId，
 * 没有时为 planId，任务为 mid）；OtherModuleEnter 直接放在 Bundle 里（任务为 taskId）。
 * 没有讲次的入口（只带课程）打开课程的演说家主页 OratorOlderMainActivity。
 */
public class Dispatcher extends AbsDispatcher {
    @Override
    public void dispatch(Activity from, Bundle bundle, int requestCode) {
        // A null bundle opens nothing.
        if (bundle == null) {
            return;
        }
        OratorParams params = new OratorParams();
        params.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        if (bundle.containsKey("extrakey_jsonparam")) {
            // Any parse error shows a toast and stops. Keys missing from otherwise valid JSON
            // become empty strings through optString rather than failing.
            try {
                JSONObject json = new JSONObject(bundle.getString("extrakey_jsonparam"));
                String planId = json.optString("originPlanId");
                if (TextUtils.isEmpty(planId)) {
                    // originPlanId takes priority; for example, JSON holding only planId "12" sets
                    // both plan fields to 12.
                    planId = json.optString("planId");
                }
                params.setStuCouId(json.optString("stuCouId"));
                params.setCourseId(json.optString("courseId"));
                params.setClassId(json.optString("classId"));
                params.setSubjectId(json.optString("subjectId"));
                params.setGradeId(json.optString("gradeId"));
                params.setOriginPlanId(planId);
                params.setPlanId(planId);
                params.setMid(json.optString("mid"));
            } catch (Exception e) {
                XesToastUtils.showToast("数据异常");
                return;
            }
        } else {
            params.setStuCouId(bundle.getString("stuCouId"));
            params.setCourseId(bundle.getString("courseId"));
            params.setClassId(bundle.getString("classId"));
            params.setOriginPlanId(bundle.getString("originPlanId"));
            // The Bundle path copies originPlanId into planId as well. Missing keys stay null, and
            // subjectId and gradeId are never set on this path.
            params.setPlanId(bundle.getString("originPlanId"));
            params.setMid(bundle.getString("taskId"));
        }
        // TextUtils.isEmpty treats null and empty alike, so either path without a plan lands on
        // the older page.
        if (TextUtils.isEmpty(params.getOriginPlanId())) {
            OratorOlderMainActivity.startActivity(from, JsonUtil.toJson(params));
            return;
        }
        Intent intent = new Intent(from, OratorMainActivity.class);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", JsonUtil.toJson(params));
        // The params are sent twice, once as JSON and once as the object itself; putExtra needs
        // the object to be Parcelable or Serializable.
        intent.putExtra("ORATOR_COMMON_ARGS_KEY", params);
        // startActivityForResult carries the caller's requestCode, so the result comes back to the
        // opening activity.
        from.startActivityForResult(intent, requestCode);
    }
}
