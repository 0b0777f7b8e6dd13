/*
 * Opens ImProveMoreActivity with the student's score and the paper type, both taken from the JSON
 * string under extrakey_jsonparam. A null bundle, or one without that key, opens nothing. An empty
 * string, or any failure while parsing, shows a data-error toast instead.
 */
package com.evrirex.parentsmeeting.modules.listenread.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.listenread.config.LisReadConstant;
import com.evrirex.parentsmeeting.modules.listenread.ui.ImProveMoreActivity;

import org.json.JSONObject;

/**
 * 进入提升更多页面的路由
 */

public class ProveMoreDispatcher extends AbsDispatcher {
    /**
     * 提升更多页面路由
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
                JSONObject jsonObject = new JSONObject(jsonstr);
                String paperType = jsonObject.optString(LisReadConstant.PAPERTYPE);
                // optString gives an empty string when stuScore is missing, and the score is
                // passed on as text, while PAPERTYPE is passed as an int.
                String stuScore = jsonObject.optString(LisReadConstant.STUSCORE);

                Intent intent = new Intent();
                intent.putExtra(LisReadConstant.STUSCORE, stuScore);
                // paperType must be integer text. If it is missing, optString gives an empty
                // string, parseInt throws NumberFormatException, and the outer catch shows the
                // toast without opening the page.
                intent.putExtra(LisReadConstant.PAPERTYPE, Integer.parseInt(paperType));
                intent.setClass(context, ImProveMoreActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                XesToastUtils.showToast(context, "数据异常");
            }
        }
    }
}
