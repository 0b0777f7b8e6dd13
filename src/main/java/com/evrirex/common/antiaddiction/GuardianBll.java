/*
 * Business layer for the guardian anti-addiction feature. Each public method sends one request
 * through GuardianHttpManager and reports the outcome asynchronously on an
 * AbstractBusinessDataCallBack, never as a return value. On success it either signals with no data
 * or parses the JSON body into a GuardianConfigBean or a list of LockTimeBean. An error response
 * passes the server status and message to the callback. A failure with a Throwable is handled
 * differently per method, and some methods only show a toast.
 */
package com.evrirex.common.antiaddiction;

import android.content.Context;

import com.evrirex.common.antiaddiction.entity.GuardianConfigBean;
import com.evrirex.common.antiaddiction.entity.LockTimeBean;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuardianBll extends BaseBll {
    private static final String TAG = "GuardianBll";

    /**
     * Values for the type field of apiGuardianReportSetPassword: first set, change, and reset
     * after a forgotten password.
     */
    public final static String SET_PASSWORD_TYPE_SET = "1";
    public final static String SET_PASSWORD_TYPE_CHANGE = "2";
    public final static String SET_PASSWORD_TYPE_RESET = "3";

    /**
     * Values for the type field of apiGuardianReportCheckPassword: change settings, or toggle the
     * anti-addiction switch.
     */
    public final static String CHECK_PASSWORD_TYPE_CHANGE = "1";
    public final static String CHECK_PASSWORD_TYPE_SWITCH = "2";


    /**
     * Built in the constructor from the same context and used for every request in this class.
     */
    GuardianHttpManager guardianHttpManager;


    public GuardianBll(Context context) {
        super(context);
        guardianHttpManager = new GuardianHttpManager(mContext);

    }

    /**
     * 设置密码
     *
     * @param password
     * @param type     1:初次设置 2:修改密码 3:忘记密码重置
     */
    public void apiGuardianReportSetPassword(String password, String type, final AbstractBusinessDataCallBack callBack, final int style) {
        guardianHttpManager.apiGuardianReportSetPassword(password, type, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess();

            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // The callback receives the server status, the message and the caller's style
                // unchanged, and the same message is also shown as a toast.
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), style);
                XesToastUtils.showToast(responseEntity.getErrorMsg());

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // The Throwable's hashCode is passed as the code, so this number identifies the
                // error object rather than a server status.
                callBack.onDataFail(error.hashCode(), msg, style);

            }
        });
    }

    /**
     * apiGuardianReportCheckPassword
     *
     * @param password 密码
     * @param type     1:修改设置 2:防沉迷开关
     */
    public void apiGuardianReportCheckPassword(String password, String type, final AbstractBusinessDataCallBack callBack, final int style) {
        guardianHttpManager.apiGuardianReportCheckPassword(password, type, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess();
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), style);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // On failure only a toast is shown; callBack is not called on this path.
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
            }
        });
    }

    /**
     * apiGuardianReportGetContent 获取锁定状态和防沉迷文案
     */
    public void getGuardianConfig(final AbstractBusinessDataCallBack callBack) {
        guardianHttpManager.apiGuardianReportGetContent(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Requires the body to be a JSON object with a "config" object inside.
                // getJSONObject throws if "config" is absent, which leaves this method through its
                // throws clause before onDataSucess runs.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                JSONObject config = jsonObject.getJSONObject("config");
                GuardianConfigBean configBean = new GuardianConfigBean();
                // Fields are read with opt getters, so a missing one becomes "", 0 or false rather
                // than throwing.
                configBean.setContent(config.optString("content"));
                configBean.setRemindMins(config.optInt("remindMins"));
                configBean.setRemindTitle(config.optString("remindTitle"));
                configBean.setForbidMins(config.optInt("forbidMins"));
                configBean.setForbinTitle(config.optString("forbinTitle"));
                configBean.setIsOpen(jsonObject.optBoolean("isOpen"));
                configBean.setIsSetPassword(jsonObject.optBoolean("isSetPassword"));
                configBean.setLock(jsonObject.optBoolean("isLock"));
                configBean.setLockTime(jsonObject.optInt("lockTime"));

                callBack.onDataSucess(configBean);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // This callback uses the two-argument onDataFail, with no style.
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                Loger.d(mContext, TAG, responseEntity.getErrorMsg(), false);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(error.hashCode(), msg);

                Loger.d(mContext, TAG, msg, false);
            }
        });
    }

    /**
     * apiGuardianReportSendAutoCode 发送验证码
     */
    public void apiGuardianReportSendAutoCode(final AbstractBusinessDataCallBack callBack) {
        guardianHttpManager.apiGuardianReportSendAutoCode(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess();

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
                // Unlike the password check, this failure both shows a toast and notifies the
                // callback.
                callBack.onDataFail(error.hashCode(), msg);
            }
        });
    }

    /**
     * 校验验证码
     */

    public void apiGuardianReportVerifyAutoCode(String code, final AbstractBusinessDataCallBack callBack) {
        guardianHttpManager.apiGuardianReportVerifyAutoCode(code, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess();
                XesLog.d("apiGuardianReportSendAutoCode -------->");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // On failure only a toast is shown; callBack is not notified.
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
                XesLog.d("apiGuardianReportSendAutoCode -------->" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });

    }

    /**
     * 设置锁定状态和防沉迷时长 time
     */
    public void apiGuardianReportSettingTime(String lockStatus, int time, final AbstractBusinessDataCallBack callBack) {
        guardianHttpManager.apiGuardianReportSettingTime(lockStatus, time, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only lockTime is read back, so the bean's other fields keep their defaults in
                // this result.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                GuardianConfigBean configBean = new GuardianConfigBean();
                configBean.setLockTime(jsonObject.optInt("lockTime"));
                callBack.onDataSucess(configBean);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());

            }
        });
    }

    /**
     * 只设置锁定状态
     */
    public void apiGuardianReportSettingTime(String lockStatus, final AbstractBusinessDataCallBack callBack) {
        guardianHttpManager.apiGuardianReportSettingTime(lockStatus, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Parses the response the same way as the overload that also sends a time.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                GuardianConfigBean configBean = new GuardianConfigBean();
                configBean.setLockTime(jsonObject.optInt("lockTime"));
                callBack.onDataSucess(configBean);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());

            }
        });
    }

    public void apiGuardianGetSettingTime(final AbstractBusinessDataCallBack callBack) {
        guardianHttpManager.apiGuardianGetSettingTime(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Expects the body to be a JSON array of objects with name and value. getString
                // and getInt throw if either field is missing, so no list is delivered. The list
                // keeps the array's order.
                JSONArray jsonObject = (JSONArray) responseEntity.getJsonObject();

                List<LockTimeBean> timeList = new ArrayList<>();
                for (int i = 0; i < jsonObject.length(); i++) {
                    LockTimeBean timeBean = new LockTimeBean();
                    JSONObject object = jsonObject.getJSONObject(i);
                    timeBean.setName(object.getString("name"));
                    timeBean.setValue(object.getInt("value"));
                    timeList.add(timeBean);
                }

                callBack.onDataSucess(timeList);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());

            }
        });
    }
}
