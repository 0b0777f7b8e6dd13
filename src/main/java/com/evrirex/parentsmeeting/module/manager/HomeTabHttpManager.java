/*
 * Requests the home screen's bottom-tab configuration from the home BFF host, sending the selected
 * grade id. The response goes to the caller's HttpCallBack.
 */
package com.evrirex.parentsmeeting.module.manager;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 首页底部Tab配置接口
 */
public class HomeTabHttpManager extends BaseHttpBusiness {

    public HomeTabHttpManager(Context context) {
        super(context);
    }

    public void getTabsInfo(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The grade is read when the request is built, so after a grade change the tabs must be
        // requested again.
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/app/home/tabs", params, callBack);
    }
}
