/*
 * Picks the home page grade id: the login grade when logged in, otherwise the tourist grade. When
 * that id is empty or "0", it falls back to 11 for the high-school app and to 8 otherwise.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;

/**
 * 首页按哪个年级展示：当前登录状态下用户选的年级，没选过时用默认年级（高中 app 为高一，否则初一）
 */
public class TouristUserBll {

    public static String getHomePageInitGradleId() {
        String gradeId = AppBll.getInstance().isAlreadyLogin()
                ? XesGradeUtils.getLoginGradeId() : XesGradeUtils.getTouristGradeId();
        if (TextUtils.isEmpty(gradeId) || TextUtils.equals("0", gradeId)) {
            gradeId = AppBaseInfo.isHighSchoolApp() ? "11" : "8";
        }
        return gradeId;
    }
}
