/*
 * Builds the two POST requests for the resident notification and passes each to the inherited
 * sendPost with the caller's HttpCallBack, so results arrive only through that callback. The
 * message request carries the device id, a fixed device value, the selected grade id, and the
 * brand, model and OS release taken from Build. The jump request carries only the jump key.
 */
package com.evrirex.common.resident.http;

import android.content.Context;
import android.os.Build;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.push.config.PushConfig;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.log.Loger;

public class ResidentNotificationHttpManager extends BaseHttpBusiness {

    public ResidentNotificationHttpManager(Context context) {
        super(context);
    }

    /**
     * 获取中小学永久通知消息接口
     * */
    public void obtainPermanentNotificationMsg(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The device id is sent under the name bcc_stoken.
        String bcc_stoken = DeviceInfo.getDeviceId();
        params.addBodyParam("bcc_stoken", bcc_stoken);
        params.addBodyParam("device", "7");
        // The grade is read at each call, so a grade change applies to the next request.
        String gradeId = XesGradeUtils.getSelectGradeId();
        params.addBodyParam("gradeId", gradeId);
        Loger.i("ResidentNotify", "gradeId==>" + gradeId);
        params.addBodyParam("manufacturer", getDeviceBrand());
        params.addBodyParam("phoneModel", getSystemModel());
        params.addBodyParam("system", getSystemVersion());
        sendPost(PushConfig.URL_PERMANENT_NOTIFICATION_MSG, params, httpCallBack);
    }

    /**
     * 手机系统版本号
     *
     * @return 手机系统版本号
     */
    public static String getSystemVersion() {
        // These static helpers only read Build fields and need no instance; RELEASE is the
        // user-visible version string, such as "10".
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     *
     * @return 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /***
     * 设备厂商
     *
     * @return 设备厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 常驻通知抽屉跳转通用接口
     * @param jumpKey
     * */
    public void getResidentNotificationJump(String jumpKey,HttpCallBack httpCallBack){
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("jumpKey", jumpKey);
        sendPost(PushConfig.URL_PERMANENT_NOTIFICATION_JUMP, params, httpCallBack);
    }
}
