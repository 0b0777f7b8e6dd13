/*
 * Handles the app's login flow and the follow-up user data it needs. A password login goes through
 * the HTTP manager. On success, the returned token is handed to the account session API, and the
 * login only continues if the session accepts it. The user profile is then persisted, analytics
 * are bound, a login broadcast is sent, and registrations get extra attribution and OAID
 * reporting. Other calls fetch display rules and grade lists, refresh the stored profile from the
 * server, and query account-shared info through the account SDK. All results reach callers through
 * callbacks, and state is shared via the inherited share-data manager and the singleton
 * UserBll/AppBll.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fm.openinstall.OpenInstall;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.ITalAccSessionApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.OpenInstallUtils;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.GradeInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.UserContentUserInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginResponseParser;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.BroadcastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccQuickLoginMethods;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Both fields are set once at construction and shared by every instance method; mShareDataManager
 * and mContext come from BaseBll.
 */
public class LoginProcessBll extends BaseBll {
    //修改密码
    public static final String TYPE_CHANGE_PWD = "1";
    //忘记密码
    public static final String TYPE_FORGET_PWD = "2";
    public static final String TYPE_CHANGE_PHONE = "3";

    private LoginHttpManager mHttpManager;
    /**
     * Taken from the factory at construction; realLogin uses it to install the returned token and
     * to read the identity mode.
     */
    private ITalAccSessionApi mAccSessionApi;

    /**
     * Passes the framework's global context to BaseBll, not a caller context, so the instance can
     * outlive any screen.
     */
    public LoginProcessBll(LoginHttpManager httpManager) {
        super(ContextManager.getContext());
        this.mHttpManager = httpManager;
        mAccSessionApi = TalAccApiFactory.getTalAccSession();
    }

    /**
     * Builds a fresh TalAccQuickLoginMethods bound to the given context on each call; no state is
     * kept here.
     */
    public static void openQuickLogin(Context context, String phone) {
        new TalAccQuickLoginMethods(context).openQuickLogin(phone);
    }

    /**
     * Only calls onSuccess after the server returns a parseable user and the session accepts its
     * token; every other path ends in onFailure, with an empty string when the server gave no
     * message.
     */
    public void realLogin(String loginName, String loginPwd, Map<String, String> map, LoginProcessCallback<String, String> loginProcessCallback) {
        // Defaults to an empty channel when no share-data manager exists; after any successful
        // login the stored value becomes "-1", so later logins send "-1".
        String downLoadChannel = "";
        if (mShareDataManager != null) {
            downLoadChannel = mShareDataManager.getString(
                    "xes_common_huawei_split_package_register_channel_key","", 2);

        }
        mHttpManager.requestRealLogin(loginName, loginPwd, getUserAgent(),downLoadChannel, map, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    MyUserInfoEntity userInfoEntity = LoginResponseParser.userInfoParser(responseEntity);
                    if (userInfoEntity != null) {
                        // A rejected token logs the session out and fails before anything is saved
                        // locally, so no half-logged-in user is persisted.
                        if (!mAccSessionApi.setModifiedToken(userInfoEntity.getTalToken())) {
                            mAccSessionApi.logout(0);
                            loginProcessCallback.onFailure("");
                            return;
                        }

                        UnifyLog.getSyslog().user_id = userInfoEntity.getStuId();
                        BackUpTokenUtil.setToken(userInfoEntity.getTalToken());
                        // Failures in persistence or analytics are reported and logged but
                        // swallowed, so the caller still gets onSuccess below.
                        try {
                            mShareDataManager.put("xes_app_privacy_look_up", 2, 2, true);
                            AppBll appBll = AppBll.getInstance();
                            // Per-user storage is initialised for this stuId before the user info
                            // is saved into it.
                            appBll.initUserSp(userInfoEntity.getStuId());
                            // Role comes from the session's identity mode rather than the login
                            // response.
                            userInfoEntity.setRole(mAccSessionApi.getIdentityMode());
                            //保存用户信息到本地
                            UserBll.getInstance().saveMyUserInfo(userInfoEntity);
                            // Reads back the just-saved entity from UserBll instead of using the
                            // local variable.
                            UmsAgent.bindUserid(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                            UmsAgent.bindUserName(AppBll.getInstance().getAppInfoEntity().getLoginUserName());
                            //登录成功并更新本地存储后发一个广播
                            BroadcastUtils.sendLoginBroadcast(BaseApplication.getContext());
                            appBll.initDatabase();
                            getCityData(userInfoEntity.getCityCode());
                            //登录跟注册Moba打点
                            if (LoginEnter.LOGIN_TYPE_LOGIN == userInfoEntity.getCode_type()) {
                                MobAppTrack.loginTrack(BaseApplication.getContext());
                            } else {
                                MobAppTrack.registerTrack(BaseApplication.getContext());
                                OpenInstallUtils.checkInit(mContext);
                                OpenInstall.reportRegister();
                                new OcpcBll(BaseApplication.getContext()).getOpenInstallData("2", 1);
                                appBll.requestRegisterdata(9);
                                // OAID reporting happens only on registration, using the account's
                                // tal_id.
                                setOaidParameterSetting(userInfoEntity.getTal_id());
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(new Exception("LoginExcepiton", e));
                            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "loginProcess",
                                    "realLogin:" + e);
                        }

                        // The caller receives code_type as a string so it can tell a login from a
                        // registration.
                        loginProcessCallback.onSuccess(String.valueOf(userInfoEntity.getCode_type()));
                        // Once a login succeeds, a non-empty channel other than "-1" is
                        // overwritten with "-1"; an empty or already "-1" value is left alone.
                        if (mShareDataManager != null) {
                            String downloadChannel = mShareDataManager.getString(
                                    "xes_common_huawei_split_package_register_channel_key",
                                    "",
                                    2);
                            if (!TextUtils.isEmpty(downloadChannel)) {
                                if (!"-1".equals(downloadChannel)) {
                                    mShareDataManager.put("xes_common_huawei_split_package_register_channel_key",
                                            "-1", 2);
                                }
                            }
                        }
                    } else {
                        loginProcessCallback.onFailure("");
                    }
                } else {
                    loginProcessCallback.onFailure("");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server-side errors pass the server's message through unchanged.
                loginProcessCallback.onFailure(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                loginProcessCallback.onFailure(msg);
            }
        });
    }

    /**
     * Looks up the city list and stores the area code of the city whose id equals cityCode under
     * "user_upgrade_city_code"; no match or a failed load leaves the stored value untouched.
     */
    private void getCityData(final String cityCode) {
        new AreaSelectBll(mContext).getCityList(new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                ArrayList<CityEntity> cityEntities = (ArrayList<CityEntity>) objData[0];
                innerLoop:
                for (CityEntity cityEntity : cityEntities) {
                    if (cityEntity.getCityId().equals(cityCode)) {
                        mShareDataManager.put("user_upgrade_city_code", cityEntity
                                .getCityAreacode(), 1);
                        // Stops at the first match, so a duplicate city id keeps the first entry's
                        // area code.
                        break innerLoop;
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
            }
        });

    }

    /**
     * Sends the tourist-login flag from LoginProcessController as a string alongside the login
     * name and country code.
     */
    public void getDisplayRule(String loginName, String countryCode, LoginProcessCallback<ProcessEntity, String> loginProcessCallback) {
        int touristLogin = LoginProcessController.getInstance().getTouristLogin();
        logger.d("touristLogin = " + touristLogin);
        mHttpManager.requestDisplayRule(loginName, countryCode, String.valueOf(touristLogin), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null) {

                    ProcessEntity processEntity = LoginResponseParser.displayerRuleParser(responseEntity);
                    // The grade list is saved locally before the caller is notified, so callbacks
                    // can read it from UserBll.
                    GradeEntity.GradeList gradeList = processEntity.gradeList;
                    // 保存本地
                    UserBll.getInstance().saveGradeList(gradeList);
                    // 回调业务
                    loginProcessCallback.onSuccess(processEntity);
                } else {
                    loginProcessCallback.onFailure("responseEntity is null");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Both failure paths run the base HttpCallBack handling first, then report the
                // message to the caller.
                super.onPmFailure(error, msg);
                loginProcessCallback.onFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                loginProcessCallback.onFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Only success is handled here; on error or failure callBack is never invoked and the base
     * HttpCallBack behaviour applies.
     */
    public void updateUserInfo(final AbstractBusinessDataCallBack callBack) {
        mHttpManager.updateUserInfo(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null && responseEntity.getJsonObject() != null) {

                    UserContentUserInfo userContentUserInfo = JSON.parseObject(responseEntity.getJsonObject().toString(), UserContentUserInfo.class);
                    // Stored profile fields are merged first, so callBack sees an already updated
                    // UserBll entity.
                    innelUpdateUserInfo(userContentUserInfo);
                    if (callBack != null) {
                        // callBack receives, in order, the real-name-modifiable flag, its tip, and
                        // the cannot-modify tip.
                        callBack.onDataSucess(userContentUserInfo.getIs_realname_mod(), userContentUserInfo.getRealname_mod_tips(), userContentUserInfo.getRealname_cannot_mod_tips());
                    }

                    GradeInfo gradeInfo = userContentUserInfo.getGrade_info();
                    if (gradeInfo != null) {
                        GradeEntity.GradeList gradeList = gradeInfo.gradeList;
                        // 保存本地
                        UserBll.getInstance().saveGradeList(gradeList);

                        // A selected grade overrides the grade code and name just written from
                        // grade_id and also sets the school year.
                        GradeEntity.Grade grade = gradeInfo.selectedGrade;
                        if (grade != null) {
                            UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                                    .setGradeCode(grade.getId())
                                    .setGradeName(grade.getName())
                                    .setSchoolYear(grade.getSchool_year() + "")
                                    .commit();
                        }
                    }
                }
            }
        });
    }

    /**
     * Initialises the account SDK before building the request; phone and phone_code are sent only
     * when non-empty.
     */
    public static void getAccountSharedData(String type, String phone, String countryCode, final LoginProcessCallback<LoginAccountShareEntity, String> callback) {

        LoginTalAccUtils.initTalAccSDK();

        TalAccReq.GetSharedInfoReq req = new TalAccReq.GetSharedInfoReq();
        req.type = type;
        if (!TextUtils.isEmpty(phone)) {
            req.phone = phone;
        }
        if (!TextUtils.isEmpty(countryCode)) {
            req.phone_code = countryCode;
        }
        TalAccApiFactory.getTalAccRequestApi().getAccountSharedInfo(req, new TalAccApiCallBack<TalAccResp.AccountSharedInfoResp>() {
            @Override
            public void onSuccess(TalAccResp.AccountSharedInfoResp response) {
                // A null response is reported as a failure with a fixed message rather than passed
                // on.
                if (response != null) {
                    callback.onSuccess(new LoginAccountShareEntity(response));
                } else {
                    callback.onFailure("数据异常");
                }
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                callback.onFailure(errorMsg.getMsg());
            }
        });
    }

    /**
     * Copies server profile fields onto the locally stored user and commits them; a null input
     * does nothing.
     */
    private void innelUpdateUserInfo(UserContentUserInfo userContentUserInfo) {
        if (userContentUserInfo == null) {
            return;
        }
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        boolean isUserNameUpdated = false;
        try {
            // 接口返回的 name 仅在本地 userName 为空时写入 userName（在副本取出前写入，随本次修改保存）
            if (!TextUtils.isEmpty(userContentUserInfo.getName())
                    && TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getUserName())) {
                userInfoEntity.setUserName(userContentUserInfo.getName());
                isUserNameUpdated = true;
            }
            // Integer.parseInt on sex throws for a null or non-numeric value; the catch then skips
            // the commit, the database re-init and the grade-id save.
            UserInfoEdit edit = UserInfoEdit.edit(userInfoEntity)
                    .setStuId(userContentUserInfo.getUser_id())
                    .setSex(Integer.parseInt(userContentUserInfo.getSex()))
                    .setNickName(userContentUserInfo.getNickname())
                    .setRealName(userContentUserInfo.getRealname())
                    .setEnglishName(userContentUserInfo.getEn_name())
                    .setGradeCode(String.valueOf(userContentUserInfo.getGrade_id()))
                    .setGradeName(userContentUserInfo.getGrade_name())
                    .setAreaCode(userContentUserInfo.getProvince_id())
                    .setAreaName(userContentUserInfo.getProvince_name())
                    .setHeadImg(userContentUserInfo.getAvatar_path())
                    .setCityCode(userContentUserInfo.getCity_id())
                    .setCityName(userContentUserInfo.getCity_name());
            edit.commit();
            // The database is re-initialised only when userName actually changed.
            if (isUserNameUpdated) {
                AppBll.getInstance().initDatabase();
            }
            // The grade id is also saved as the selected grade, after the commit.
            XesGradeUtils.saveXesSelectGradId(String.valueOf(userContentUserInfo.getGrade_id()));
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), "LoginProcessBll", e.toString());
        }
    }

    /**
     * Builds a space-separated agent string, for example "client/android appVersion/1.2
     * deviceName/X sysVersion/10"; empty device name or OS version parts are omitted.
     */
    private String getUserAgent() {
        StringBuffer userAgent = new StringBuffer();
        userAgent.append("client/" + "android");
        // Concatenating with "" turns a null version name into "null", which passes the empty
        // check.
        String appVersion = "" + AppUtils.getAppVersionName(BaseApplication.getContext());
        String deviceName = DeviceInfo.getDeviceName();
        String osVersion = DeviceInfo.getOsVersion();
        if (!TextUtils.isEmpty(appVersion)) {
            userAgent.append(" appVersion/" + appVersion);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            userAgent.append(" deviceName/" + deviceName);
        }
        if (!TextUtils.isEmpty(osVersion)) {
            userAgent.append(" sysVersion/" + osVersion);
        }
        return userAgent.toString();
    }

    /**
     * Replaces any null or empty device, OS, id or OAID value with "" before sending.
     */
    private void setOaidParameterSetting(String talId) {
        String model = DeviceInfo.getDeviceProduct();
        String deviceName = DeviceInfo.getDeviceName();
        String version = DeviceInfo.getOsVersion();
        String oaid = XesDeviceInfoUtils.getOaid(mContext);
        model = TextUtils.isEmpty(model) ? "" : model;
        deviceName = TextUtils.isEmpty(deviceName) ? "" : deviceName;
        version = TextUtils.isEmpty(version) ? "" : version;
        talId = TextUtils.isEmpty(talId) ? "" : talId;
        oaid = TextUtils.isEmpty(oaid) ? "" : oaid;
        setDeviceOaid(talId, oaid, version, model, deviceName);
    }

    /**
     * The response is ignored; the success handler is empty, and errors fall to HttpCallBack's
     * defaults.
     */
    private void setDeviceOaid(String talId, String oaId, String version, String model, String deviceName) {
        mHttpManager.setDeviceOaid(talId, oaId, version, model, deviceName, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }
        });
    }
}
