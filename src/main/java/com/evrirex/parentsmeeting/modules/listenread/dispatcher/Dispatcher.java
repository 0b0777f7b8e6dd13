/*
 * Router entry that opens LisReadMainActivity for a result and passes it the logged-in student's
 * id and the caller's simple class name as referPage. Input arrives either as a JSON string under
 * the extrakey_jsonparam bundle key or as plain bundle entries. On the JSON path the text is only
 * checked to parse. On the bundle path every incoming entry is copied into the Intent. A null
 * bundle opens nothing, and an empty or unparsable JSON string shows a data-error toast instead.
 */
package com.evrirex.parentsmeeting.modules.listenread.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.listenread.config.LisReadConstant;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisReadMainActivity;

import org.json.JSONObject;

/**
 * 听读主页面路由,该分发器提供进入听读主页面的方法
 */

public class Dispatcher extends AbsDispatcher {
    /**
     * 主页面路由
     *
     * @param context
     * @param extras
     * @param requestCode
     */
    @Override
    public void dispatch(Activity context, Bundle extras, int requestCode) {
        if (extras == null) {
            return;
        }
        if (extras.containsKey("extrakey_jsonparam")) {
            //参数全放到json中
            String jsonstr = extras.getString("extrakey_jsonparam");
            if (TextUtils.isEmpty(jsonstr)) {
                XesToastUtils.showToast(context, "数据异常");
                return;
            }
            try {
                // Parsing is the only check here: a malformed string throws JSONException, which
                // lands in the catch below, shows the toast and opens nothing.
                JSONObject jsonObject = new JSONObject(jsonstr);
                jsonObject.optString("stuCouId");
                jsonObject.optString("courseId");
                jsonObject.optString("planId");
                jsonObject.optString("planName");
                jsonObject.optString("originPlanId");
                jsonObject.optString("classId");
                jsonObject.optString("outline");
                jsonObject.optInt("status");
                Intent intent = new Intent(context, LisReadMainActivity.class);
                // On this path the main page receives only the student id from the user singleton
                // and referPage, not the JSON fields.
                intent.putExtra(LisReadConstant.STUID, UserBll.getInstance().getMyUserInfoEntity().getStuId());
                intent.putExtra("referPage", context.getClass().getSimpleName());
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                XesToastUtils.showToast(context, "数据异常");
                return;
            }
        } else {
            //参数全放到Bundle中
            Intent intent = new Intent(context, LisReadMainActivity.class);
            intent.putExtra(LisReadConstant.STUID, UserBll.getInstance().getMyUserInfoEntity().getStuId());
            // putExtras runs after the stuId put, so a stuId entry in the incoming bundle replaces
            // the id taken from the user singleton.
            intent.putExtras(extras);
            // referPage is put last, so it overrides any referPage entry copied in from the
            // bundle.
            intent.putExtra("referPage", context.getClass().getSimpleName());
            context.startActivityForResult(intent, requestCode);
        }
    }
}
