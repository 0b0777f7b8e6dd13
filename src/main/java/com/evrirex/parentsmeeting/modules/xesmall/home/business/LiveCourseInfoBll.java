package com.evrirex.parentsmeeting.modules.xesmall.home.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evrirex.common.base.BaseBll;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠课直播
 */
public class LiveCourseInfoBll extends BaseBll {

    public LiveCourseInfoBll(Context context) {
        super(context);
    }

    /**
     * 进入赠课的直播：直播的名称、id 和期次交给 livevideo 模块（直播中）
     */
    public void deductStuGolds(String liveName, String liveId, String termId) {
        JSONObject param = new JSONObject();
        try {
            param.put("termId", termId);
            param.put("planId", liveId);
            param.put("planName", liveName);
            // LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING
            param.put("status", 2);
            param.put("rstatus", 2);
        } catch (JSONException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", param.toString());
        ModuleHandler.start((Activity) mContext, new ModuleData("livevideo", bundle));
    }
}
