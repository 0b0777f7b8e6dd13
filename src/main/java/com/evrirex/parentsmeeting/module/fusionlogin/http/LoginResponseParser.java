/*
 * Turns login and display-rule responses into entities. userInfoParser copies fields one by one
 * from the response's JSON object into a MyUserInfoEntity. It logs with UmsAgentManager whether
 * the psim credentials were present. displayerRuleParser hands the whole object to fastjson to
 * bind a ProcessEntity.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginResponseParser extends HttpResponseParser {

    /**
     * 登录解析用户信息
     */
    public static MyUserInfoEntity userInfoParser(ResponseEntity responseEntity) {
        // Assumes getJsonObject returns an org.json JSONObject. Any other type throws
        // ClassCastException here. Missing string keys become "" and missing int keys become 0
        // through the opt methods, unless a default is given.
        JSONObject dataJson = (JSONObject) responseEntity.getJsonObject();
        MyUserInfoEntity myUserInfoEntity = new MyUserInfoEntity();
        myUserInfoEntity.setNickName(dataJson.optString("nickname"));
        myUserInfoEntity.setGradeCode(dataJson.optString("grade_id"));
        myUserInfoEntity.setGradeName(dataJson.optString("grade_name"));
        myUserInfoEntity.setHeadImg(dataJson.optString("avatar_path"));
        myUserInfoEntity.setUserType(dataJson.optInt("type"));
        // sex falls back to 1 when the key is absent or not a number.
        myUserInfoEntity.setSex(dataJson.optInt("sex", 1));
        myUserInfoEntity.setRealName(dataJson.optString("realname"));
        myUserInfoEntity.setAreaCode(dataJson.optString("province_id"));
        myUserInfoEntity.setAreaName(dataJson.optString("province_name"));
        myUserInfoEntity.setCityCode(dataJson.optString("city_id"));
        myUserInfoEntity.setCityName(dataJson.optString("city_name"));
        myUserInfoEntity.setLimitChat(dataJson.optInt("multi_terminal"));
        myUserInfoEntity.setStuId(dataJson.optString("user_id"));
        myUserInfoEntity.setUserName(dataJson.optString("name"));
        myUserInfoEntity.setMobile(dataJson.optString("defend_phone"));
        myUserInfoEntity.setIsReading(dataJson.optInt("is_reading"));
        myUserInfoEntity.setIsAnsweringQuestion(dataJson.optString("is_answering_question"));
        myUserInfoEntity.setChildAccountType(dataJson.optInt("is_child_account"));
        myUserInfoEntity.setEnstuId(dataJson.optString("enstuId"));
        myUserInfoEntity.setTalToken(dataJson.optString("tal_token"));
        myUserInfoEntity.setVersionNumber(dataJson.optLong("modify_timestamp"));
        myUserInfoEntity.setPushClientId(dataJson.optString("push_client_id"));
        myUserInfoEntity.setCode_type(dataJson.optInt("code_type"));
        myUserInfoEntity.setTalName(dataJson.optString("tal_name"));
        myUserInfoEntity.setTalStuNo(dataJson.optString("tal_stuno"));
        // Absent or non-numeric tal_name_ismod becomes -1, so it reads as not editable. Only an
        // explicit 0 makes it editable.
        myUserInfoEntity.setTalNameEditAble(dataJson.optInt("tal_name_ismod", -1) == 0);
        // tal_id and en_name are set only when non-empty, so an absent value leaves the entity's
        // own default in place.
        if (!TextUtils.isEmpty(dataJson.optString("tal_id"))) {
            myUserInfoEntity.setTal_id(dataJson.optString("tal_id"));
        }
        if (!TextUtils.isEmpty(dataJson.optString("en_name"))) {
            myUserInfoEntity.setEnglishName(dataJson.optString("en_name"));
        }
        // When psim is present, its id and password are stored and a psidok event carrying the id
        // is logged. When it is absent, a crash-report note and a psidempty event are recorded,
        // and the psim fields stay unset.
        JSONObject psimObj = dataJson.optJSONObject("psim");
        if (psimObj != null) {
            myUserInfoEntity.setPsimId(psimObj.optString("ps_id"));
            myUserInfoEntity.setPsimPwd(psimObj.optString("ps_pwd"));
            HashMap<String, String> psMap = new HashMap<>();
            psMap.put("logtype", "psidok");
            // Adding "" turns a null id into the text "null", so the map never holds a null value.
            psMap.put("psimId", myUserInfoEntity.getPsimId() + "");
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "log_ps_id_pwd", psMap);
        } else {
            XrsCrashReport.d(TAG, "userInfoParser");
            HashMap<String, String> psMap = new HashMap<>();
            psMap.put("logtype", "psidempty");
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "log_ps_id_pwd", psMap);
        }
        // imkey is optional. Without it, the three app fields keep their defaults.
        JSONObject psAppObj = dataJson.optJSONObject("imkey");
        if (psAppObj != null) {
            myUserInfoEntity.setPsAppId(psAppObj.optString("appId"));
            myUserInfoEntity.setPsAppClientKey(psAppObj.optString("clientKey"));
            myUserInfoEntity.setPsAppTime(psAppObj.optString("time"));
        }
        return myUserInfoEntity;
    }

    public static ProcessEntity displayerRuleParser(ResponseEntity responseEntity) {
        // Turns whatever getJsonObject returns into text with toString, then lets fastjson bind
        // that text to ProcessEntity. Keys without a matching field are left out.
        ProcessEntity entity = JSON.parseObject(responseEntity.getJsonObject().toString(), ProcessEntity.class);
        return entity;
    }
}
