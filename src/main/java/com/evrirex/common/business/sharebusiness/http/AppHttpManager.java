/*
 * Builds and sends the app-wide requests: startup parameters, full and partial update checks,
 * patch info, OCPD activation reports, IM status, child count, remote config, and the message
 * switch. Each method makes a fresh HttpRequestParams and fills its body from the arguments, the
 * current user from UserBll, and device utilities. It then hands the request to the inherited
 * sendPost, sendGet or sendJsonPost, so any result reaches the caller only through the
 * HttpCallBack it passed. The class holds no state of its own beyond the base-class mContext. The
 * two update methods also read the remote "updateConfig" setting, which can override the app id
 * and, for partial updates, the URL.
 */
package com.evrirex.common.business.sharebusiness.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.CheckUpdateRequestEntity;
import com.evrirex.common.entity.UpdateConfigEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.DeviceUtils;

/**
 * 公共app接口
 */

public class AppHttpManager extends BaseHttpBusiness {

    /**
     * The context goes to BaseHttpBusiness and comes back as mContext, which requestAppInitParams
     * uses to read total RAM.
     */
    public AppHttpManager(Context context) {
        super(context);
    }

    /**
     * Sends a form POST with the caller's enStuId and the logged-in user's stuId under
     * userABTestStuId. It reads the user through UserBll, so user info must already be loaded.
     */
    public void requestAppInitParams(String enStuId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enStuId);
        params.addBodyParam("userABTestStuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // Total RAM and API level are sent as decimal strings; for example, SDK_INT 30 becomes
        // "30".
        params.addBodyParam("deviceMemory", Long.toString(DeviceUtils.getTotalRam(mContext)));
        params.addBodyParam("apiLevel", "" + Build.VERSION.SDK_INT);

        sendPost(ShareBusinessConfig.URL_APP_REQUEST_INIT_PARAMS, params, callBack);
    }

    /**
     * 检查更新
     */
    public void checkUpdates(CheckUpdateRequestEntity updateRequestEntity, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The app id defaults to AppSDkInfo.getOldShenDunId() and is replaced only by a non-empty
        // shendunId from the remote setting.
        String appId = AppSDkInfo.getOldShenDunId();
        String updateUrl = ShareBusinessConfig.URL_CHECK_UPDATE;
        // A null result means there is no "updateConfig" setting, so the default app id and
        // URL_CHECK_UPDATE are kept.
        UpdateConfigEntity updateConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("updateConfig", UpdateConfigEntity.class);
        if (updateConfig != null) {
            String shendunId = updateConfig.getShendunId();
            if (!TextUtils.isEmpty(shendunId)) {
                appId = shendunId;
            }
            String checkUpdateUrl = updateConfig.getCheckUpdateUrl();
            if (!TextUtils.isEmpty(checkUpdateUrl)) {
            }
        }
        requestParams.addBodyParam("shendunAppId", appId);
        // These fields are copied from the request entity as they are, with no empty check.
        requestParams.addBodyParam("shendunClientVersion", updateRequestEntity.getShendunClientVersion());
        requestParams.addBodyParam("shendunModel", updateRequestEntity.getShendunModel());
        requestParams.addBodyParam("shendunCity", updateRequestEntity.getShendunCity());
        requestParams.addBodyParam("shendunSystemVersion", updateRequestEntity.getShendunSystemVersion());
        requestParams.addBodyParam("shendunOperator", updateRequestEntity.getShendunOperator());
        requestParams.addBodyParam("shendunGrade", updateRequestEntity.getShendunGrade());
        requestParams.addBodyParam("shendunSubject", updateRequestEntity.getShendunSubject());
        requestParams.addBodyParam("shendunChannelName", updateRequestEntity.getShendunChannelName());
        requestParams.addBodyParam("shendunDeviceId", updateRequestEntity.getShendunDeviceId());
        // shendunExtend is the only optional field: it is left out entirely when it is null or
        // empty.
        if (!TextUtils.isEmpty(updateRequestEntity.getShendunExtend())) {
            requestParams.addBodyParam("shendunExtend", updateRequestEntity.getShendunExtend());
        }
        // CPU and so-type are read with the application context from ContextManager, not with
        // mContext.
        requestParams.addBodyParam("shendunxcp", XesDeviceInfoUtils.getCpu(ContextManager.getContext()));
        requestParams.addBodyParam("shendunxso", XesDeviceInfoUtils.getSoType(ContextManager.getContext()));
        sendJsonPost(updateUrl, requestParams, callBack);
    }

    /**
     * Uses the same app-id override as checkUpdates, and also swaps the endpoint. If the setting
     * has a non-empty partialUpgradeUrl, the request goes there; otherwise it goes to
     * URL_CHECK_PART_UPDATE.
     */
    public void getApkURL(String channel, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        String appId = AppSDkInfo.getOldShenDunId();
        String updateUrl = ShareBusinessConfig.URL_CHECK_PART_UPDATE;
        UpdateConfigEntity updateConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("updateConfig", UpdateConfigEntity.class);
        if (updateConfig != null) {
            String shendunId = updateConfig.getShendunId();
            if (!TextUtils.isEmpty(shendunId)) {
                appId = shendunId;
            }
            String partialUpdateUrl = updateConfig.getPartialUpgradeUrl();
            if (!TextUtils.isEmpty(partialUpdateUrl)) {
                updateUrl = partialUpdateUrl;
            }
        }
        // Here the id is sent under the key "appId", while checkUpdates sends it as
        // "shendunAppId".
        requestParams.addBodyParam("appId", appId);
        requestParams.addBodyParam("channel", channel);
        requestParams.addBodyParam("shendunxcp", XesDeviceInfoUtils.getCpu(ContextManager.getContext()));
        requestParams.addBodyParam("shendunxso", XesDeviceInfoUtils.getSoType(ContextManager.getContext()));
        sendJsonPost(updateUrl, requestParams, callBack);
    }

    /**
     * 获取最新热更包信息
     */
    public void getPatchInfo(String appEntryId, String patchVer, String apkVer, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", appEntryId);
        requestParams.addBodyParam("patchId", patchVer);
        requestParams.addBodyParam("versionId", apkVer);
        sendPost(ShareBusinessConfig.APP_GET_PATCH, requestParams, callBack);
    }

    /**
     * 请求oppo激活和注册接口
     */
    public void requestOppoOcpd(String oaid, String imei, String packageName, String verifyTime, int verifyCode, String registerTime, String channel, HttpCallBack callBack) {
        // The request is built and sent only when AppBaseInfo.isWxAPP() is true. Otherwise the
        // method returns at once and the callback is never called.
        if (AppBaseInfo.isWxAPP()) {
            HttpRequestParams requestParams = new HttpRequestParams();
            requestParams.addBodyParam("imei", imei);
            requestParams.addBodyParam("appPackage", packageName);
            requestParams.addBodyParam("cvTimestamp", verifyTime);
            // The int code becomes a string by concatenation; for example, 2 is sent as "2".
            requestParams.addBodyParam("cvType", verifyCode + "");
            requestParams.addBodyParam("channelPackage", registerTime);
            //设备唯一识别码
            requestParams.addBodyParam("oaid", oaid);
            requestParams.addBodyParam("callBack", channel);
            sendPost(ShareBusinessConfig.URL_HUAWEI_CLIENTOCPD, requestParams, callBack);
        }
    }

    /**
     * 请求华为激活和注册接口
     */
    public void requestHuaweiOcpd(String oaid, String imei, String packageName, String verifyTime, int verifyCode, String registerTime, String inviteCode, String channelType, String channel, HttpCallBack callBack) {
        // Uses the same isWxAPP() guard as requestOppoOcpd: when it is false, nothing is sent and
        // the callback never fires.
        if (AppBaseInfo.isWxAPP()) {
            HttpRequestParams requestParams = new HttpRequestParams();
            requestParams.addBodyParam("imei", imei);
            requestParams.addBodyParam("appPackage", packageName);
            requestParams.addBodyParam("cvTimestamp", verifyTime);
            requestParams.addBodyParam("cvType", verifyCode + "");
            requestParams.addBodyParam("channelPackage", registerTime);
            // channelType is always sent as the literal "9", whatever the arguments are.
            requestParams.addBodyParam("channelType", "9");
            requestParams.addBodyParam("channelInfo", inviteCode);
            requestParams.addBodyParam("installTimestam", channelType);
            //设备唯一识别码
            requestParams.addBodyParam("oaid", oaid);
            requestParams.addBodyParam("callBack", channel);
            sendPost(ShareBusinessConfig.URL_HUAWEI_CLIENTOCPD, requestParams, callBack);
        }
    }

    /**
     * 获取im服务状态
     */
    public void getImServerStatus(HttpCallBack callback) {
        // The POST carries an empty parameter set.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(ShareBusinessConfig.URL_IM_GET_SERVER_STATUS, httpRequestParams, callback);
    }

    /**
     * 获取孩子数量
     */
    public void getChildCount(HttpCallBack callback) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The only GET in this class, also sent with no parameters.
        sendGet(ShareBusinessConfig.URL_GET_CHILDCOUNT, httpRequestParams, callback);
    }

    public void getShowLoockAroud(HttpCallBack callback) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(ShareBusinessConfig.URL_GET_SHOW_LOOKAROUND, httpRequestParams, callback);
    }

    /**
     * 获取WebView配置
     */
    public void getBrowserConfig(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Both config methods post to the same /appbaseapi/v1/app/config path on
        // HOST_MAIN_STANDARD and differ only in the appid value. Each sends lastDataVersion "0" on
        // every call.
        httpRequestParams.addBodyParam("appid", "AndroidWebViewConfig");
        httpRequestParams.addBodyParam("lastDataVersion", "0");
        String url = AppConfig.HOST_MAIN_STANDARD + "/appbaseapi/v1/app/config";
        sendPost(url, httpRequestParams, httpCallBack);
    }

    public void getAppConfig(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("appid", "androidappconfig");
        httpRequestParams.addBodyParam("lastDataVersion", "0");
        String url = AppConfig.HOST_MAIN_STANDARD + "/appbaseapi/v1/app/config";
        sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * 更新消息开关
     */
    public void updateMsgTurnSwitch(String turnSwitch, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // userId is the current user's stuId, bcc_stoken is DeviceInfo.getDeviceId(), and device
        // is fixed at "7".
        httpRequestParams.addBodyParam("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        httpRequestParams.addBodyParam("bcc_stoken", DeviceInfo.getDeviceId());
        httpRequestParams.addBodyParam("switch", turnSwitch);
        httpRequestParams.addBodyParam("device", "7");
        sendPost(ShareBusinessConfig.URL_POST_MSG_TURN, httpRequestParams, httpCallBack);
    }

}
