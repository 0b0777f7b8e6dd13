/*
 * Central singleton for app-level state: it holds the app info entity built from ShareDataManager,
 * saves login details (passwords go to the Android AccountManager), and gates video and other
 * actions on the current network type. It also checks for a newer app version, then downloads the
 * APK, checks its MD5 and opens it for install. A static channel string is read from the APK or
 * the manifest and cached. Install, register and first-purchase conversion reports are each sent
 * at most once, guarded by flags in shared data. Download progress and the caller's
 * ProgressCallBack live in static fields of BaseCacheData, so they are shared by every caller.
 */
package com.evrirex.common.business;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meituan.android.walle.WalleChannelReader;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.business.sharebusiness.http.AppHttpManager;
import com.evrirex.common.business.sharebusiness.http.AppHttpResponseParser;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.AppDownLoadFileInfo;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.AppModuleInfo;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.config.RemoteConfigCenter;
import com.evrirex.common.dialog.AppUploadVersionAlertDialog;
import com.evrirex.common.dialog.PartDownloadAlertDialog;
import com.evrirex.common.entity.AppInfoEntity;
import com.evrirex.common.entity.CheckUpdateRequestEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.VersionEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ProgressCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.UpGradeTask;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.common.util.XrsBroswer;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppBll extends BaseBll {
    static Logger logger = LoggerFactory.getLogger(AppBll.class.getSimpleName());

    /**
     * Cache for getAppChannel, shared by all threads through volatile. An empty channel is never
     * kept as a hit, so a failed read is retried on the next call.
     */
    private static volatile String mAppChannel = null;

    //网络请求
    private final AppNetWork appNetWork;
    private VerifyCancelAlertDialog mVerifyDialog;
    /**
     * Built lazily by initAppInfoEntity and set to null by deleteAppInfo. Several save methods
     * dereference it directly, so one of the initialising calls must run before them.
     */
    private AppInfoEntity mAppInfoEntity;
    private final AppHttpResponseParser mAppHttpResponseParser;

    private NotificationHelper mNotificationHelper;
    private boolean touristOverTime;

    public void setTouristOverTime(boolean touristOverTime) {
        this.touristOverTime = touristOverTime;
    }

    /**
     * Rebuilds the entity from shared data on first use or after deleteAppInfo. The rebuild also
     * re-runs the device-id and password steps in initAppInfoEntity.
     */
    public AppInfoEntity getAppInfoEntity() {
        if (mAppInfoEntity == null) {
            initAppInfoEntity(mShareDataManager);
        }
        return mAppInfoEntity;
    }

    /**
     * Picks the UUID reported for this install. The first non-empty value wins, in this order: the
     * stored process UUID, the old UUID, the new UUID, then getUid. Only the process key is
     * written back, so later calls return the same value even if the other keys change.
     */
    private void updateDeviceClientId(AppInfoEntity mAppInfoEntity) {
        String appDeviceUUID = mShareDataManager.getString("app_device_id_uuid", "", 2);
        String appDeviceUUID_new = mShareDataManager.getString("app_device_id_uuid_new", "", 2);
        String appDeviceProcessUUID = mShareDataManager.getString("app_device_id_uuid_process", "", 2);
        //初始化进程UUID
        if (TextUtils.isEmpty(appDeviceProcessUUID)) {
            //判断是否使用旧的UUID
            if (TextUtils.isEmpty(appDeviceUUID)) {
                //判断新的UUID
                if (!TextUtils.isEmpty(appDeviceUUID_new)) {
                    appDeviceProcessUUID = appDeviceUUID_new;
                } else {
                    appDeviceUUID = getUid();
                    appDeviceProcessUUID = appDeviceUUID;
                }
            } else {
                appDeviceProcessUUID = appDeviceUUID;
            }
            // Stored only when the process UUID was empty. The value is then fixed for every later
            // call.
            mShareDataManager.put("app_device_id_uuid_process", appDeviceProcessUUID, 2, true);
        }
        mAppInfoEntity.setAppUUID(appDeviceProcessUUID);
    }

    private ArrayList<String> removeDuplicate(ArrayList<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!result.contains(list.get(i))) {
                result.add(list.get(i));
            }
        }
        return result;
    }


    /**
     * Double-checked locking on the volatile mInstance. The three accessors share one instance,
     * and whichever runs first picks the Context it is built with.
     */
    public static AppBll getInstance() {
        if (mInstance == null) {
            synchronized (AppBll.class) {
                if (mInstance == null) {
                    mInstance = new AppBll(BaseApplication.getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Same singleton as getInstance, but a first call here builds it from
     * EvriRexRunningEnvironment.sAppContext rather than BaseApplication.getContext().
     */
    public static AppBll getAppBillInstance() {
        if (mInstance == null) {
            synchronized (AppBll.class) {
                if (mInstance == null) {
                    mInstance = new AppBll(EvriRexRunningEnvironment.sAppContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * Both initialisers are given the current process name, so each process sets them up for
     * itself.
     */
    public static void initThirdService() {
        String mCurProcessName = BaseApplication.getCurProcessName(BaseApplication.getContext());
        XrsCrashReport.init(mCurProcessName);
        XrsBroswer.initX5Environment(ContextManager.getApplication(), mCurProcessName);
    }

    /**
     * The context argument is not used. The instance is built from BaseApplication.getContext(),
     * as in getInstance().
     */
    @Deprecated
    public static synchronized AppBll getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppBll.class) {
                if (mInstance == null) {
                    mInstance = new AppBll(BaseApplication.getContext());
                }
            }
        }
        return mInstance;
    }

    private static volatile AppBll mInstance;
    private final boolean showLookAroud = true;

    /**
     * AppHttpManager is built from mContext, which is set by the BaseBll constructor, so
     * super(context) has to run first.
     */
    private AppBll(Context context) {
        super(context);
        mAppHttpManager = new AppHttpManager(mContext);
        mAppHttpResponseParser = new AppHttpResponseParser();
        appNetWork = new AppNetWork(context);
    }

    /**
     * Sets the shared-data field only when it is still null. The reads below use the parameter, so
     * the caller must pass a non-null manager. The device UUID step runs before the password step,
     * and the entity object is replaced on every call.
     */
    public void initAppInfoEntity(ShareDataManager mShareDataManager) {
        if (this.mShareDataManager == null) {
            this.mShareDataManager = mShareDataManager;
        }
        mAppInfoEntity = new AppInfoEntity(this.mShareDataManager);
        updateDeviceClientId(mAppInfoEntity);
        // Moves a password saved in plain shared data into the AccountManager under the current
        // login name, then deletes the shared-data copy. The move happens once.
        String oldPassword = mShareDataManager.getString("user_password", "", 2);
        if (!TextUtils.isEmpty(oldPassword)) {
            saveUserPassword(mAppInfoEntity.getLoginUserName(), oldPassword);
            mShareDataManager.remove(2, "user_password");
        }
        // A password written by saveUserLoginInfo reaches the AccountManager only after a 1000 ms
        // delay. If none is found yet, it is read again after the same delay on the main handler.
        String password = getPasswordByUserName(mAppInfoEntity.getLoginUserName());
        if (!TextUtils.isEmpty(password)) {
            mAppInfoEntity.setPassword(password);
        } else {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String password = getPasswordByUserName(mAppInfoEntity.getLoginUserName());
                    mAppInfoEntity.setPassword(password);
                }
            }, 1000);
        }
        // Defaults when a key is missing: mobile alerts on, only-Wi-Fi off, push notices on, 45
        // seconds for the buy-course detail page, and eye protection off. The new-DB-version flag
        // always starts false here, whatever is stored.
        mAppInfoEntity.setNotificationOnlyWIFI(mShareDataManager.getBoolean("notification_wifi", false, 2));
        mAppInfoEntity.setNotificationMobileAlert(mShareDataManager.getBoolean("notification_mobile_alert", true, 2));
        mAppInfoEntity.getAppInitConfigEntity().setBuyCourseDetailPageDurSec(mShareDataManager.getInt("app_config_buy_course_detail_page_dursec", 45, 2));
        mAppInfoEntity.getAppInitConfigEntity().setUserBehaviorTrackEnabled(mShareDataManager.getBoolean("app_user_behavior_track_enable", false, 2));
        mAppInfoEntity.setNewDBVersion(false);
        mAppInfoEntity.setOpenPushNotice(mShareDataManager.getBoolean("push_notice_is_open", true, 2));
        mAppInfoEntity.getAppInitConfigEntity().setInviteFriendsUrl(mShareDataManager.getString("app_config_invite_friends_url", "", 2));
        mAppInfoEntity.getAppInitConfigEntity().setSettingActivityRedPointIsRead(mShareDataManager.getString("app_setting_activity_red_point_flag", "", 2));
        mAppInfoEntity.getAppInitConfigEntity().setExchangeCourseEnabled(mShareDataManager.getInt("sp_app_user_exchange_station_status", 0, 2));
        mAppInfoEntity.setEyeProtectEnable(mShareDataManager.getBoolean("sp_eye_protect", false, 2));
    }

    /**
     * Updates the entity at once. The password is written to the AccountManager 1000 ms later on
     * the main handler, which is why initAppInfoEntity retries its password read after the same
     * delay.
     */
    public void saveUserLoginInfo(String userName, String loginUserName, String password) {
        if (mAppInfoEntity == null) {
            initAppInfoEntity(mShareDataManager);
        }
        mAppInfoEntity.setUserName(userName);
        mAppInfoEntity.setPassword(password);
        mAppInfoEntity.setLoginUserName(loginUserName);
        if (TextUtils.isEmpty(userName)) {
            UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_SHAREDATA_USER_NAME_LOGIN, "saveUserLoginInfo");
        }
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveUserPassword(loginUserName, password);
            }
        }, 1000);

        // Only the login name is stored in shared data here. The display name and password are
        // not.
        mShareDataManager.put("user_new_login_name", loginUserName, 2);
    }

    public void deleteAppInfo() {
        mAppInfoEntity = null;
    }

    /**
     * Both branches store the account type. An empty child name is stored as "" so no stale name
     * from an earlier login stays.
     */
    public void saveUserLoginInfo(String userName, String loginUserName, String password, int childAccountType, String childUserName) {
        saveUserLoginInfo(userName, loginUserName, password);
        if (!TextUtils.isEmpty(childUserName)) {
            mAppInfoEntity.setChildAccountType(childAccountType);
            mAppInfoEntity.setChildUserName(childUserName);
            mShareDataManager.put("user_account_type", childAccountType, 2);
            mShareDataManager.put("user_child_name", childUserName, 2);
        } else {
            mAppInfoEntity.setChildAccountType(childAccountType);
            mAppInfoEntity.setChildUserName("");
            mShareDataManager.put("user_account_type", childAccountType, 2);
            mShareDataManager.put("user_child_name", "", 2);
        }
    }

    /**
     * Sets account type 1 with no null check. mAppInfoEntity must already be built.
     */
    public void saveChildName(String childUserName) {
        mAppInfoEntity.setChildAccountType(1);
        mAppInfoEntity.setChildUserName(childUserName);
        mShareDataManager.put("user_account_type", 1, 2);
        mShareDataManager.put("user_child_name", childUserName, 2);
    }

    /**
     * Initialises the entity if needed, then stores the name under user_login_name.
     */
    public void saveUserLoginInfoByUsername(String userName) {
        if (mAppInfoEntity == null) {
            initAppInfoEntity(mShareDataManager);
        }
        mAppInfoEntity.setUserName(userName);
        mShareDataManager.put("user_login_name", userName, 2);
    }

    public void savePhoneNumber(String phoneNumber) {
        mShareDataManager.put("login_phone_number", phoneNumber, 2);
    }

    public void savePhoneCode(String phoneCode) {
        mShareDataManager.put("login_phone_code", phoneCode, 2);
    }

    public String getPhoneNumber() {
        return mShareDataManager.getString("login_phone_number", "", 2);
    }

    public String getPhoneCode() {
        return mShareDataManager.getString("login_phone_code", "", 2);
    }

    /**
     * getLoginType returns 1 when nothing has been saved.
     */
    public void saveLoginType(int type) {
        mShareDataManager.put("login_type", type, 2);
    }

    public int getLoginType() {
        return mShareDataManager.getInt("login_type", 1, 2);
    }

    /**
     * The stored flag is always written. The in-memory entity is updated only if it exists, and a
     * later rebuild reads the stored value.
     */
    public void updateIsFromOpen(boolean isFromOpen) {
        mShareDataManager.put("isFromOpen", isFromOpen, 2);
        if (mAppInfoEntity != null) {
            mAppInfoEntity.setFromOpen(isFromOpen);
        }
    }

    public boolean getIsFromOpen() {
        return mShareDataManager.getBoolean("isFromOpen", false, 2);
    }


    /**
     * Status 1 counts as logged in. In a process whose name differs from the package name (not the
     * main process), a non-empty backup token from BackUpTokenUtil also counts as logged in.
     */
    public boolean isAlreadyLogin() {
        // 登录状态 1 表示已登录
        boolean loginStatus = TalAccApiFactory.getTalAccSession().getLoginStatus() == 1;
        if (!loginStatus && !ContextManager.getContext().getPackageName().equals(BaseApplication.getCurProcessName(ContextManager.getApplication()))) {
            return !TextUtils.isEmpty(BackUpTokenUtil.getToken());
        }
        return loginStatus;
    }

    /**
     * 退出登录
     */
    public void loginOut(int snsOffline) {
        TalAccApiFactory.getTalAccSession().logout(snsOffline);
    }

    /**
     * 退出登录
     */
    public void loginOut(int snsOffline, String from) {
        TalAccApiFactory.getTalAccSession().logout(snsOffline, from);
    }

    /**
     * The userId is not used. The method only makes sure the entity exists and marks it logged in.
     */
    public void autoLogin(String userId) {
        if (mAppInfoEntity == null) {
            getAppInfoEntity();
        }
        mAppInfoEntity.setAlreadyLogin(true);
    }

    public void asynchronousInitDataBase() {
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                initDatabase();
            }
        });
    }

    /**
     * The user-scoped store is set up for this id before the id is written to shared data.
     */
    public void initUserSp(String userId) {
        mShareDataManager.initUserSP(userId);
        mShareDataManager.put("user_login_id", userId, 2, true);
    }

    /**
     * The user keys, cookies and analytics identifier are cleared only when the entity exists. The
     * tourist grade and province selections below are reset on every call.
     */
    public void logOutUser() {
        if (mAppInfoEntity != null) {
            //清楚共享参数
            mShareDataManager.remove(2, "user_login_id");
            mShareDataManager.remove(1, "user_account_type");
            mShareDataManager.remove(1, "user_child_name");
            mShareDataManager.remove(2, "user_account_type");
            mShareDataManager.remove(2, "user_child_name");
            mShareDataManager.remove(1, "user_ps_id");
            mShareDataManager.remove(1, "user_ps_pwd");
            mShareDataManager.remove(2, "process_finish_tag_key");
            mShareDataManager.remove(1, "user_nick_name");
            mShareDataManager.remove(1, "user_real_name");
            mShareDataManager.remove(1, "user_english_name");
            mShareDataManager.remove(1, "head_img_url");
            mShareDataManager.remove(1, "user_city_name");
            mShareDataManager.remove(1, "user_Grade_name");
            mShareDataManager.remove(1, "user_Grade_code");
            mShareDataManager.remove(1, "user_Grade_shool_year");
            mShareDataManager.remove(1, "user_City_code");
            mShareDataManager.remove(1, "user_Area_code");
            mShareDataManager.remove(1, "user_Area_name");
            mShareDataManager.remove(1, "user_Grade_tips");
            mShareDataManager.remove(1, "user_mobile_phone");
            mShareDataManager.remove(1, "user_sex_new");
            mShareDataManager.remove(1, "user_upgrade_city_code");
            mShareDataManager.remove(1, "sp_grade_list_key");
            mShareDataManager.remove(1, "user_identity_code");
            mShareDataManager.remove(1, "user_identity_name");
            UserBll.getInstance().clearUserInfo();
            WebViewCookieUtils.removeAllCookie();
            mAppInfoEntity.setAlreadyLogin(false);
            /*清除打点identity信息*/
            UmsAgentTrayPreference.getInstance().put("identifier", "");
        }
        mShareDataManager.put("course_select_grade_sift_select_name_new_630", "", 1);
        mShareDataManager.put("course_select_grade_sift_select_name_tourist", "", 3);
        mShareDataManager.put("province_select_key_tourist", "", 3);
        mShareDataManager.put("province_tourist_select_key_id", "", 3);
        XesProvinceUtils.clearLoginProvinceData();
        XesGradeUtils.clearXesSelectGradeId();
    }

    /**
     * Cached device id used by the conversion reports. It is filled on first need by
     * XesDeviceInfoUtils.getOaid.
     */
    private String oaid;
    private String mChannelInfo;
    /**
     * Set by requestOppoUmsdata and requestRegisterdata. requestHuaweiUmsData reuses whatever
     * value an earlier call left here, so it sends an empty hash if neither has run.
     */
    private String mImei;

    public synchronized void initDatabase() {

    }

    public void saveLiveSessionId(String str) {
        if (!TextUtils.isEmpty(str)) {
            mShareDataManager.put("live_business_sessionid", str, 1);
        }
    }

    public String getLiveSessionId() {
        String sessionId = mShareDataManager.getString("live_business_sessionid", "", 1);
        return sessionId;
    }

    /**
     * Treats a stored user_login_id as a saved session and marks the entity logged in. Returns
     * false when there is no shared-data manager or no stored id.
     */
    public boolean initUserLoginInfo() {
        String userID;
        if (mShareDataManager != null) {
            userID = mShareDataManager.getString("user_login_id", "", 2);
            if (!TextUtils.isEmpty(userID)) {
                autoLogin(userID);
                return true;
            }
        }
        return false;
    }

    /**
     * 保存当前版本号
     *
     * @param version
     */
    public void saveCurrentVersion(int version) {
        mShareDataManager.put("version", version, 2);
    }

    /**
     * 获取当前版本号
     */
    public int getCurrentVersion() {
        return mShareDataManager.getInt("version", 0, 2);
    }

    /**
     * This method and the two notification setters below dereference mAppInfoEntity directly, so
     * the entity must already be built.
     */
    public void savePushNotice(boolean isNotice) {
        mAppInfoEntity.setOpenPushNotice(isNotice);
        mShareDataManager.put("push_notice_is_open", isNotice, 2);
    }
    public void saveNotificationOnlyWIFI(boolean notificationOnlyWIFI) {
        mAppInfoEntity.setNotificationOnlyWIFI(notificationOnlyWIFI);
        mShareDataManager.put("notification_wifi", notificationOnlyWIFI, 2);
    }

    public void saveNotificationMobileAlert(boolean notificationMobileAlert) {
        mAppInfoEntity.setNotificationMobileAlert(notificationMobileAlert);
        mShareDataManager.put("notification_mobile_alert", notificationMobileAlert, 2);
    }

    /**
     * Goes through getAppInfoEntity, so it works before init. Note that initAppInfoEntity resets
     * the in-memory flag to false, while isNewDBVersion reads the stored value.
     */
    public void saveIsNewDBVersion(boolean isNewDBVersion) {
        getAppInfoEntity().setNewDBVersion(isNewDBVersion);
        mShareDataManager.put("is_new_db_version", isNewDBVersion, 1);
    }

    public boolean isNewDBVersion() {
        return mShareDataManager.getBoolean("is_new_db_version", false, 1);
    }

    /**
     * The guard makes repeated registration harmless, because EventBus throws if the same
     * subscriber registers twice.
     */
    public void registerAppEvent(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegisterAppEvent(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void unRegisterEventBusAppEvent(Object obj) {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(obj)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(obj);
        }
    }

    /**
     * Calls the overload only for network state 2 with mobile alerts on. That overload checks the
     * same conditions again and may open a dialog.
     */
    public void showNetWorkChange() {
        final int newWorkState = NetWorkHelper.getNetWorkState(mContext);
        if (getAppInfoEntity().isNotificationMobileAlert()) {
            if (newWorkState == 2) {
                showNetWorkChange(newWorkState);
            }
        }
    }

    /**
     * The toast is shown only for state 2 with mobile alerts on. The result always comes from
     * showOnlyWIFIDialog with a cancel button.
     */
    public boolean showNetWorkChange(int newWorkState) {
        if (getAppInfoEntity().isNotificationMobileAlert()) {
            if (newWorkState == 2) {
                XesToastUtils.showToast(mContext, "当前为3G/4G网络环境");
            }
        }
        return showOnlyWIFIDialog(newWorkState, true);
    }

    /**
     * 手机网络提示对话框
     */
    public boolean isNetWorkAlert() {
        // The network-state helper fills the builder with extra text, which is logged with the
        // state number for debugging before the usual check runs.
        final StringBuilder flag = new StringBuilder();
        final int newWorkState = NetWorkHelper.getNetWorkState(mContext, flag);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("networktype", newWorkState + "");
        hashMap.put("stringbuilder", flag + "");
        UmsAgentManager.umsAgentDebug(mContext, "appbll_isnetworkalert", hashMap);
        return showOnlyWIFIDialog(newWorkState, false);
    }

    /**
     * Returns true only when there is a connection and neither preference blocks mobile data. The
     * dialog is built before the branches, even on paths that never show it.
     */
    public boolean showOnlyWIFIDialog(int newWorkState, boolean showCancelButton) {
        VerifyCancelAlertDialog mVerifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext, mBaseApplication.getApplication(), showCancelButton, 3);
        // State 0 shows the no-network dialog and returns false.
        if (newWorkState == 0) {
            mVerifyCancelAlertDialog.initInfo("无网络连接").showDialog();
            return false;
        } else {
            // With only-Wi-Fi on, mobile state 2 posts OnlyWIFIEvent and shows the no-Wi-Fi
            // dialog. This check runs before the mobile-alert check, so it takes priority.
            if (getAppInfoEntity().isNotificationOnlyWIFI()) {//checked
                if (newWorkState == 2) {//2 手机
                    EventBus.getDefault().post(new AppEvent.OnlyWIFIEvent());
                    mVerifyCancelAlertDialog.initInfo("当前没有可用的Wi-Fi,请检查网络").showDialog();
                    return false;
                }
            }
            // With mobile alerts on, state 2 posts NowMobileEvent and returns false without a
            // dialog. Subscribers are expected to ask the user.
            if (getAppInfoEntity().isNotificationMobileAlert()) {
                if (newWorkState == 2) {//2 手机
                    EventBus.getDefault().post(new AppEvent.NowMobileEvent());
                    return false;
                }
            }
            return true;
        }
    }

    private String xesId;

    /**
     * Empty ids are ignored. Shared data is written only when the id differs from the one in
     * memory, so repeated calls with the same id cost one write.
     */
    public void saveXesId(String xesId) {
        if (!TextUtils.isEmpty(xesId)) {
            if (!TextUtils.equals(xesId, this.xesId)) {
                ShareDataManager.getInstance().put(AppConfig.SP_HTTP_LOGIN_USER_TOKEN, xesId, 1);
            }
            this.xesId = xesId;
        }
    }

    /**
     * Falls back to shared data while the in-memory id is empty. An empty stored value leads to a
     * fresh read on every call.
     */
    public String getXesId() {
        if (TextUtils.isEmpty(xesId)) {
            xesId = mShareDataManager.getString(AppConfig.SP_HTTP_XES_ID, "", 1);
        }
        return xesId;
    }

    /**
     * Same network gate as showOnlyWIFIDialog but without the events. In the mobile-alert case it
     * returns false at once and the user's choice arrives later through onSelect: true for
     * continue, false for cancel.
     */
    public boolean canSeeVideo(OnSelectListener onSelect) {
        final int newWorkState = NetWorkHelper.getNetWorkState(mContext);
        VerifyCancelAlertDialog mVerifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext, mBaseApplication.getApplication(), false, 3);
        if (newWorkState == 0) {
            mVerifyCancelAlertDialog.initInfo("无网络连接").showDialog();
            return false;
        } else {
            //有网络
            if (getAppInfoEntity().isNotificationOnlyWIFI()) {//checked
                if (newWorkState == 2) {//2 手机
                    mVerifyCancelAlertDialog.initInfo("当前没有可用的Wi-Fi,请检查网络").showDialog();
                    return false;
                }
            }
            if (getAppInfoEntity().isNotificationMobileAlert()) {
                if (newWorkState == 2) {//2 手机
                    List<Activity> activities = mBaseApplication.getListActivity();
                    // The confirmation dialog needs a window. It uses the top activity, then the
                    // last activity in the application's list, and finally mContext.
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity == null&&XesEmptyUtils.isNotEmpty(activities)) {
                        activity = activities.get(activities.size() - 1);
                    }
                    VerifyCancelAlertDialog mVerifyCancelAlertDialog2 = new VerifyCancelAlertDialog(activity==null?mContext:activity, mBaseApplication.getApplication(), false, 1);
                    mVerifyCancelAlertDialog2.setVerifyShowText("继续");
                    mVerifyCancelAlertDialog2.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSelect.onSelect(true);
                        }
                    });
                    mVerifyCancelAlertDialog2.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSelect.onSelect(false);
                        }
                    });
                    mVerifyCancelAlertDialog2.initInfo("您当前使用的是3G/4G网络，观看会产生流量费用，是否继续？", 200)
                            .showDialog();
                    return false;
                }
            }
            return true;
        }
    }

    public void checkPartUpdate(String url, String msg) {
        dialogAlert(url);
    }


    //更新模块
    private AppHttpManager mAppHttpManager;


    /**
     * 弹框提示
     */
    public void dialogAlert(String url) {
        // After the part-download dialog is dismissed, the last activity in the application's list
        // is finished.
        PartDownloadAlertDialog mPartDownloadAlertDialog = new PartDownloadAlertDialog(ContextManager.getApplication(), mBaseApplication, true, mAppHttpManager);
        mPartDownloadAlertDialog.initData(false, url, false, "");
        mPartDownloadAlertDialog.showDialog();
        mPartDownloadAlertDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = mBaseApplication.getListActivity().get(mBaseApplication.getListActivity().size() - 1);
                activity.finish();
            }
        });
    }


    /**
     * Sends device, city, grade, channel and UUID to the update endpoint. A transport failure or
     * server error reports false to the callback. A parsed response goes to appUpdateCheck.
     */
    public void checkUpdate(final boolean isShowUpdate, final AbstractBusinessDataCallBack callBack) {

        CheckUpdateRequestEntity checkUpdateRequestEntity = new CheckUpdateRequestEntity();
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        checkUpdateRequestEntity.setShendunClientVersion(AppUtils.getAppVersionName(BaseApplication.getContext()));
        checkUpdateRequestEntity.setShendunModel(DeviceInfo.getDeviceName());
        checkUpdateRequestEntity.setShendunCity(mShareDataManager.getString("user_upgrade_city_code", "", 1));
        checkUpdateRequestEntity.setShendunSystemVersion(DeviceInfo.getOsVersion());
        checkUpdateRequestEntity.setShendunOperator(IpAddressUtil.USER_OPERATE);
        checkUpdateRequestEntity.setShendunGrade(userInfoEntity.getGradeName());
        checkUpdateRequestEntity.setShendunChannelName(getAppChannel());
        checkUpdateRequestEntity.setShendunDeviceId(getAppInfoEntity().getAppUUID());
        // The extend field is "1" when isShowUpdate is false and empty otherwise.
        checkUpdateRequestEntity.setShendunExtend(isShowUpdate ? "" : "1");
        mAppHttpManager.checkUpdates(checkUpdateRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                VersionEntity mVersionEntity = mAppHttpResponseParser.checkUpdateParser(responseEntity);
                appUpdateCheck(isShowUpdate, mVersionEntity, callBack);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callBack != null) {
                    callBack.onDataSucess(false);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callBack != null) {
                    callBack.onDataSucess(false);
                }
            }
        });
    }

    /**
     * Compares the installed versionCode with the server's. The callback gets true only when a
     * newer version exists and is being offered. Every other outcome reports false.
     */
    private void appUpdateCheck(final boolean isShowUpdate, VersionEntity mVersionEntity, final AbstractBusinessDataCallBack callBack) {
        //获取pm对象
        PackageManager pm = mContext.getPackageManager();
        //声明包对象
        PackageInfo pkgInfo = null;
        try {
            //获取包对象
            pkgInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Code 0 means a usable response. Anything else, including a null entity or a failed
        // package lookup, goes to the else branch.
        if (pkgInfo != null && mVersionEntity != null && mVersionEntity.getCode() == 0) {
            // For example, installed 120 and server 125 store true. Installed 125 and server 125
            // store false.
            AppBll.getInstance().saveIsNewDBVersion(pkgInfo.versionCode < mVersionEntity.getVersionCode());
            // With isShowUpdate true and tipStatus 0, the update is not offered. The stored flag
            // above has already been written.
            if (isShowUpdate) {
                if (mVersionEntity.getTipStatus() == 0) {
                    if (callBack != null) {
                        callBack.onDataSucess(false);
                    }
                    return;
                }
            }

            if (pkgInfo.versionCode < mVersionEntity.getVersionCode()) {//更新
                if (callBack != null) {
                    callBack.onDataSucess(true);
                }
                // When isShowUpdate is true, the dialog is queued in PopupMgr as a lazy priority
                // task. Otherwise popUpGrade runs at once with no delay.
                if (isShowUpdate) {
                    PopupMgr.getInstance().addLazyPriorityTask(new UpGradeTask(isShowUpdate, mVersionEntity));
                } else {
                    popUpGrade(isShowUpdate, mVersionEntity, null);
                }
            } else {//是最新版提示
                // The already-latest toast appears only when isShowUpdate is false.
                if (!isShowUpdate) {
                    XesToastUtils.showToast(mContext, "当前已是最新版本");
                }
                if (callBack != null) {
                    callBack.onDataSucess(false);
                }
            }
        } else {
            if (callBack != null) {
                callBack.onDataSucess(false);
            }
            // Even on a bad response code, a usable server versionCode above the installed one
            // still marks a newer version.
            boolean mIsNewDBVersion = false;
            if (mVersionEntity != null && mVersionEntity.getVersionCode() != 0) {
                if (pkgInfo != null && pkgInfo.versionCode < mVersionEntity.getVersionCode()) {
                    mIsNewDBVersion = true;
                }
            }
            // Code 9999 with isShowUpdate false also shows the already-latest toast.
            if (mVersionEntity != null && mVersionEntity.getCode() == 9999) {
                if (!isShowUpdate) {
                    XesToastUtils.showToast("当前是最新版本");
                }
            }
            getInstance().saveIsNewDBVersion(mIsNewDBVersion);
        }
    }

    public void popUpGrade(final boolean isUseShowTimer, final VersionEntity mVersionEntity, final AbstractBusinessDataCallBack callBack) {
        // The delay is 0 when isUseShowTimer is false. It is 800 ms when true, or 2000 ms when
        // true and a user is logged in.
        int showTimer = isUseShowTimer ? 800 : 0;
        if (isUseShowTimer) {
            if (isAlreadyLogin()) {
                showTimer = 2000;
            }
        }
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //弹框up
                VersionEntity.isForceUpdate = mVersionEntity.getTipStatus() == 3;//是否强制更新
                // tipStatus 3 sets the static force-update flag before the dialog is built, and
                // the dialog is given that flag.
                AppUploadVersionAlertDialog mAppUploadVersionAlertDialog = new AppUploadVersionAlertDialog(ContextManager.getApplication(), mBaseApplication, true);
                mAppUploadVersionAlertDialog.initData(mVersionEntity.getDownLoadUrl(), false, mVersionEntity.getInstruction(), VersionEntity.isForceUpdate, mVersionEntity.getPackageMd5());
                mAppUploadVersionAlertDialog.showDialog();
                // The callback, if any, gets true once the update dialog is dismissed, whatever
                // the user chose.
                mAppUploadVersionAlertDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callBack != null) {
                            callBack.onDataSucess(true);
                        }
                    }
                });
            }
        }, showTimer);
    }

    //保存文件地址
    private String appFile;

    /**
     * 开始更新App
     */
    public void startUpdateApp(String powerfulUrl, final int uploadType, final String packageMd5,ProgressCallBack downloadCallBack){
        // The caller's progress callback replaces any earlier one in BaseCacheData, even when the
        // method returns early because a download is already running.
        BaseCacheData.downloadCallBack= downloadCallBack;
        // A value above 0 means a download is in progress. It is set to 1 at start, then to the
        // percent, and back to 0 on failure or install.
        if (BaseCacheData.appVersionUpdateProcess > 0) {
            XesToastUtils.showToast(mContext, "正在下载中");
            return;
        }
        // Files go to the appVesion cache directory. A null directory ends the update with a
        // toast.
        File file = LoadFileUtils.geCacheFile(mContext, "appVesion");
        if (file == null) {
            XesToastUtils.showToast(mContext, "存储卡找不到");
            return;
        }
        // The file name is the last path segment of the URL. Type 0 keeps it as is, and type 1
        // adds ".apk", so a URL ending "/files/app" becomes ".../appVesion/app.apk". Any other
        // type leaves appFile as set by the previous call.
        if (uploadType == 0) {
            String[] splitFile = powerfulUrl.split("/");
            appFile = file.getAbsolutePath() + File.separator + splitFile[splitFile.length - 1];
        } else if (uploadType == 1) {
            String[] splitFile = powerfulUrl.split("/");
            appFile = file.getAbsolutePath() + File.separator + splitFile[splitFile.length - 1] + ".apk";
        }
        // Removes a file left from an earlier attempt so the new download starts clean. Errors
        // here are only printed.
        try {
            File file1 = new File(appFile);
            if (file1.exists()) {
                file1.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new notification helper is made for each download, and the listeners below post
        // progress through it.
        mNotificationHelper = new NotificationHelper(mContext, mShareDataManager);
        BaseCacheData.appVersionUpdateProcess = 1;
        // Logs flag "1" (start). "2" is logged on completion and "3" on failure.
        umsUpload(uploadType, "1", "");
        // When remote config apkFlag is "1", the task-based Downloader is used. Otherwise
        // AppHttpManager.download is used. Both paths share the same progress, MD5 and install
        // steps.
        if ("1".equals(PzcenterBll.getInstance().getConfigure("apkFlag"))) {
            Downloader.creator(this).load(powerfulUrl)
                    .setPriority(1)
                    .setTaskType("UpdateApk")
                    .setFilePath(appFile)
                    .isStopRunning(true)
                    .addListener(new SimpleTaskListener() {
                        @Override
                        public void onTaskFail(AbsTask task, final String msg) {
                            super.onTaskFail(task, msg);
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mNotificationHelper.appUpdateDownloadNotificationDisplay(BaseApplication.getContext(), new Intent(), SDKInfo.appName, "下载更新失败", true);
                                    BaseCacheData.appVersionUpdateProcess = 0;
                                    if (BaseCacheData.downloadCallBack != null) {
                                        BaseCacheData.downloadCallBack.onDownloadFailed(0, "下载失败");
                                    }
                                    BaseCacheData.downloadCallBack = null;
                                    if (msg == null) {
                                        umsUpload(uploadType, "3", "");
                                    } else {
                                        umsUpload(uploadType, "3", msg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onTaskComplete(AbsTask task) {
                            super.onTaskComplete(task);
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    umsUpload(uploadType, "2", "");
                                    String fileMD5ToString = XesFileUtils.getFileMD5ToString(appFile);
                                    // The MD5 is checked only for types other than 1 with a
                                    // non-empty expected hash. The expected value is upper-cased
                                    // before an exact match, so the computed string must be upper
                                    // case. A mismatch is reported through onTaskFail and the
                                    // task's temp file is deleted.
                                    if (uploadType != 1 && !TextUtils.isEmpty(packageMd5)) {
                                        if (!TextUtils.isEmpty(fileMD5ToString) && fileMD5ToString.equals(packageMd5.toUpperCase())) {
                                            installApk();
                                        } else {
                                            //校验失败，不允许开启安卓应用
                                            onTaskFail(task,"下载失败MD5校验失败");
                                            if (task != null && task instanceof TalDownloadTask) {
                                                String tempPath = ((TalDownloadTask) task).getTempPath();
                                                if (!TextUtils.isEmpty(tempPath)) {
                                                    File file = new File(tempPath);
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        installApk();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onTaskRunning(AbsTask task, String localPath, final long fileSize) {
                            super.onTaskRunning(task, localPath, fileSize);
                            // Percent of the task's expected size. For example, 5,000,000 of
                            // 20,000,000 bytes gives 25. With an expected size of 0 the float
                            // division gives Infinity or NaN, which cast to Integer.MAX_VALUE or
                            // 0.
                            final int progressFinish = (int) (fileSize * 1.0f / task.getEntity().getFileSize() * 100.0f);
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mNotificationHelper.appUpdateDownloadNotificationDisplay(BaseApplication.getContext(), new Intent(), SDKInfo.appName, "正在下载中，已完成" + progressFinish + "%", false);
                                    if (BaseCacheData.downloadCallBack != null) {
                                        BaseCacheData.downloadCallBack.onProgressing(progressFinish, 100, false);
                                    }
                                    BaseCacheData.appVersionUpdateProcess = progressFinish;
                                }
                            });
                        }

                        // Clears the notification and opens the APK through AndroidFileUtils. It
                        // then resets progress, calls onDownloadSuccess once and drops the static
                        // callback.
                        private void installApk() {
                            mNotificationHelper.appUpdateDownloadNotificationCancel();
                            AndroidFileUtils.openFile(mBaseApplication.getApplication(), appFile);
                            BaseCacheData.appVersionUpdateProcess = 0;
                            if (BaseCacheData.downloadCallBack != null) {
                                BaseCacheData.downloadCallBack.onDownloadSuccess();
                            }
                            BaseCacheData.downloadCallBack = null;
                        }
                    }).start();
        } else {
            mAppHttpManager.download(powerfulUrl, appFile, new DownloadCallBack() {

                @Override
                public void onDownloadSuccess() {
                    umsUpload(uploadType, "2", "");
                    String fileMD5ToString = XesFileUtils.getFileMD5ToString(appFile);
                    // The same rule as the task path: types other than 1 with an expected hash
                    // must match. Here an empty computed hash also counts as a failure and goes to
                    // onDownloadFailed().
                    if (uploadType != 1 && !TextUtils.isEmpty(packageMd5)) {
                        if (!TextUtils.isEmpty(fileMD5ToString)) {
                            if (fileMD5ToString.equals(packageMd5.toUpperCase())) {
                                installApk();
                            } else {
                                //校验失败，不允许开启安卓应用
                                onDownloadFailed();
                            }
                        } else {
                            //校验失败，不允许开启安卓应用
                            onDownloadFailed();
                        }
                    } else {
                        installApk();
                    }
                }

                private void installApk() {
                    mNotificationHelper.appUpdateDownloadNotificationCancel();
                    AndroidFileUtils.openFile(mBaseApplication.getApplication(), appFile);
                    BaseCacheData.appVersionUpdateProcess = 0;
                    if (BaseCacheData.downloadCallBack != null) {
                        BaseCacheData.downloadCallBack.onDownloadSuccess();
                    }
                    BaseCacheData.downloadCallBack = null;
                }

                @Override
                public void onDownloading(int progress) {
                    mNotificationHelper.appUpdateDownloadNotificationDisplay(BaseApplication.getContext(), new Intent(), SDKInfo.appName, "正在下载中，已完成" + progress + "%", false);
                    if (BaseCacheData.downloadCallBack != null) {
                        BaseCacheData.downloadCallBack.onProgressing(progress, 100, false);
                    }
                    BaseCacheData.appVersionUpdateProcess = progress;
                }

                // Ends the download: shows the failure notification, resets progress and calls
                // onDownloadFailed once. Clearing the static callback stops later events from
                // reaching it.
                @Override
                public void onDownloadFailed() {
                    mNotificationHelper.appUpdateDownloadNotificationDisplay(BaseApplication.getContext(), new Intent(), SDKInfo.appName, "下载更新失败", true);
                    BaseCacheData.appVersionUpdateProcess = 0;
                    if (BaseCacheData.downloadCallBack != null) {
                        BaseCacheData.downloadCallBack.onDownloadFailed(0, "下载失败");
                    }
                    BaseCacheData.downloadCallBack = null;
                }

                @Override
                protected void onDownloadFailed(Exception e) {
                    super.onDownloadFailed(e);
                    if (e == null) {
                        umsUpload(uploadType, "3", "");
                    } else {
                        umsUpload(uploadType, "3", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 下载版本打点
     *
     * @param uploadType 下载类型
     * @param loadFlag   1:开始下载，2：下载成功，3：下载失败
     * @param errMsg     错误信息
     */
    private void umsUpload(int uploadType, String loadFlag, String errMsg) {
        /**系统打点下载app*/
        Map<String, Object> map = new HashMap<>();
        // The map is sent as the xes_download_version system log. loadFlag values follow the doc
        // above.
        map.put("uploadType", uploadType);
        map.put("loadFlag", loadFlag);
        map.put("errMsg", errMsg);
        UmsAgentManager.systemLog(ContextManager.getContext(), "xes_download_version", map);
    }

    /**
     * 获取App渠道
     */
    @NonNull
    public static String getAppChannel() {
        // For example, the first call reads "" and caches nothing, the next call reads again, and
        // a later non-empty result is kept for all later calls.
        if (TextUtils.isEmpty(mAppChannel)) {
            mAppChannel = getAppChannelWithoutCache();
        }

        return mAppChannel;
    }

    @WorkerThread
    @NonNull
    public static String getAppChannelWithoutCache() {
        // Walle reads a channel written into the APK's signing block. The manifest meta-data
        // "qudao" is the fallback, and the result is "" rather than null when neither gives a
        // value.
        Context context = ContextManager.getApplication();
        String channel = WalleChannelReader.getChannel(context);
        if (XesStringUtils.isEmpty(channel)) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = BaseApplication.getContext().getPackageManager()
                        .getApplicationInfo(BaseApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                channel = appInfo.metaData.getString("qudao");
            } else {
                channel = "";
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }

    public static String getStaticAppChannel() {
        // Uses ContextManager.getContext() for both the Walle read and the package lookup, and
        // never touches the cache.
        Context context = ContextManager.getContext();
        String channel = WalleChannelReader.getChannel(context);
        if (XesStringUtils.isEmpty(channel)) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                channel = appInfo.metaData.getString("qudao");
            } else {
                channel = "";
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }

    //保存密码
    private void saveUserPassword(String userName, String password) {
        // AccountManager keeps one password per account name of the app's ACCOUNT_TYPE. Any
        // exception, such as a refused account operation, is printed and ignored.
        try {
            String type = mContext.getString(R.string.ACCOUNT_TYPE);
            Account account = new Account(userName, type);
            AccountManager accountManager = AccountManager.get(mContext);
            // addAccountExplicitly returns false when the account already exists. In that case
            // only the password is replaced.
            boolean isSuccess = accountManager.addAccountExplicitly(account, password, null);
            if (isSuccess) {
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, userName);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, password);
            } else {
                accountManager.setPassword(account, password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPasswordByUserName(String username) {
        // Returns "" for an empty name, no matching account or an exception. For a match it
        // returns what AccountManager.getPassword gives.
        if (TextUtils.isEmpty(username)) {
            return "";
        }
        try {
            AccountManager am = AccountManager.get(mContext);
            Account[] accounts = am.getAccountsByType(mContext.getString(R.string.ACCOUNT_TYPE));
            for (Account account : accounts) {
                if (account.name.equals(username)) {
                    return am.getPassword(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void clearLocalPassword(String username) {
        // Clears the password of the first account whose name matches. Unlike the read above,
        // exceptions are not caught here.
        AccountManager am = AccountManager.get(mContext);
        Account[] accounts = am.getAccountsByType(mContext.getString(R.string.ACCOUNT_TYPE));
        for (Account account : accounts) {
            if (account.name.equals(username)) {
                am.clearPassword(account);
                return;
            }
        }
    }

    public void getAppInitConfig() {
        AppConfig.IsInterceptor = false;
        mShareDataManager.put("app_device_notice_flag", false, 1);
    }

    public void appInstallFeedBack() {
        // Sends install conversion type 1, then starts the channel-service path. Each is guarded
        // by its own stored flag.
        requestOppoUmsdata(1);
        huaweiFeedBack();
    }

    private void huaweiFeedBack() {
        // Once requestHuaweiUmsData has succeeded and stored 1, no further binding is attempted.
        boolean isHwBack = mShareDataManager.getInt("app_huawei_install_feedback", 0, 2) == 1;
        if (isHwBack)
            return;
        // When the service connects, work is handed to the light pool and then back to the main
        // thread, where doAfterHuaweiFBConnected gets the current mChannelInfo field.
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppMainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    doAfterHuaweiFBConnected(mChannelInfo);
                                }
                            });
                        } catch (Exception e) {
                            LoggerFactory.getLogger("huaweiservice").i(e.getMessage() + "");
                            mChannelInfo = null;
                        }
                    }
                });
            }


            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // Binds with the action and package in the intent. A bind error is logged, not thrown.
        try {
            Intent intent = new Intent("com.huawei.android.hms.CHANNEL_SERVICE");
            intent.setPackage("com.huawei.hwid");
            mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LoggerFactory.getLogger("huaweiservice").i(e.getMessage());
        }
    }

    private void doAfterHuaweiFBConnected(final String mChannelInfo) {
        try {
            //保存华为渠道信息
            mShareDataManager.put("app_huawei_channel_info", mChannelInfo, 2);
            logger.i("huawei pps get channelinfo:" + mChannelInfo);
            if (!TextUtils.isEmpty(mChannelInfo)) {
                String channelInfo = null;
                String installTimestamp = null;
                try {
                    // A JSON value gives channelInfo and installTimestamp. optString returns ""
                    // for a missing key, and then the raw string is sent as the channel. A parse
                    // error leaves both null.
                    JSONObject jsonObject = new JSONObject(mChannelInfo);
                    channelInfo = jsonObject.optString("channelInfo");
                    installTimestamp = jsonObject.optString("installTimestamp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestHuaweiUmsData(1, !TextUtils.isEmpty(channelInfo) ? channelInfo : mChannelInfo, installTimestamp);
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("huaweiservice").i("" + e.getMessage());
        }
    }

    public void appFirstBuySuccess() {
        try {
            // The flag is set right after the request is sent, not on success, so even a failed
            // first-purchase report is never retried. requestOppoUmsdata(2) also keeps its own
            // success flag.
            int first = mShareDataManager.getInt("app_first_buy_success", 0, 2);
            if (first == 0) {
                requestOppoUmsdata(2);
                mShareDataManager.put("app_first_buy_success", 1, 2);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 请求imserver状态
     */
    public void getImServerStatus() {
        logger.i("Imsdk request im server status");
        // Subscribers get ImServerStatusEvent with the old and new flags, or false and false on
        // failure or error. A success with no JSON body posts nothing.
        mAppHttpManager.getImServerStatus(new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (responseEntity.getJsonObject() != null) {
                    boolean old = ((JSONObject) responseEntity.getJsonObject()).optBoolean("old", false);
                    boolean fresh = ((JSONObject) responseEntity.getJsonObject()).optBoolean("new", false);
                    EventBus.getDefault().post(new AppEvent.ImServerStatusEvent(old, fresh));
                    UmsAgentManager.umsAgentDebug(mContext, "Imsdk", "request im server status old:" + old + "  new:" + fresh);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                EventBus.getDefault().post(new AppEvent.ImServerStatusEvent(false, false));
                logger.i("Imsdk request im server status fail:" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                EventBus.getDefault().post(new AppEvent.ImServerStatusEvent(false, false));
                logger.i("Imsdk request im server status fail:" + responseEntity.getErrorMsg());
            }
        });
    }

    public String getAppVersinFile() {
        return appFile;
    }

    /**
     * 上报华为信息
     */
    private void requestHuaweiUmsData(int cvType, String channelInfo, String installTimestamp) {
        try {
            // mImei is whatever an earlier report left. The MD5 is sent only when that value is
            // non-empty.
            String deviceImeiMD5 = "";
            if (!TextUtils.isEmpty(mImei)) {
                deviceImeiMD5 = MD5Utils.disgest(mImei);
            }
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The oaid is fetched once and cached. Unlike the other reports, an empty oaid does
            // not stop this request.
            if (TextUtils.isEmpty(oaid)) {
                oaid = XesDeviceInfoUtils.getOaid(mContext);
            }
            UmsAgentManager.warningLog("w_a_i_d_o1", oaid);
            if (info != null) {
                final String appPackage = info.packageName;
                final String callbackTimestamp = System.currentTimeMillis() + "";
                final String renewType = AppBll.getAppChannel();
                final String callbackKey = mShareDataManager.getString("xes_common_huawei_split_package_register_callback_key", "", 2);
                // Uses the install time from the service JSON when present. Otherwise it uses the
                // package's firstInstallTime in milliseconds.
                final String installTime = TextUtils.isEmpty(installTimestamp) ? (info.firstInstallTime + "") : installTimestamp;
                UmsAgentManager.warningLog("w_a_i_d_op1", appPackage);
                if (!TextUtils.isEmpty(appPackage)) {
                    mAppHttpManager.requestHuaweiOcpd(
                            oaid,
                            deviceImeiMD5,
                            appPackage,
                            callbackTimestamp,
                            cvType,
                            renewType,
                            channelInfo,
                            installTime,
                            callbackKey, new HttpCallBack(false) {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity)
                                        throws Exception {
                                    logger.i("huawei pps upload success");
                                    // This success flag is what huaweiFeedBack checks, so after
                                    // one success no more binding happens.
                                    mShareDataManager.put("app_huawei_install_feedback", 1, 2);
                                }

                                @Override
                                public void onPmFailure(Throwable error, String msg) {
                                    super.onPmFailure(error, msg);
                                }

                                @Override
                                public void onPmError(ResponseEntity responseEntity) {
                                    super.onPmError(responseEntity);
                                }
                            });
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 上报第三方渠道信息
     */
    public void requestOppoUmsdata(int cvType) {
        try {
            // The flag key includes cvType, so each type is reported once. For example, type 2
            // uses "app_oppo_install_feedback2".
            int cv = mShareDataManager.getInt("app_oppo_install_feedback" + cvType, 0, 2);
            boolean isCv = cv == 1;
            if (isCv) {
                UmsAgentManager.warningLog("w_a_i_d_oh1", isCv + "");
                return;
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = XesDeviceInfoUtils.getOaid(mContext);
            }
            UmsAgentManager.warningLog("w_a_i_d_o3", oaid);
            // With no oaid nothing is sent and no flag is set, so the next call tries again.
            if (!TextUtils.isEmpty(oaid)) {
                mImei = XesDeviceInfoUtils.getDeviceImei(mContext);
                PackageManager manager = mContext.getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(mContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    final String appPackage = info.packageName;
                    final String callbackTimestamp = System.currentTimeMillis() + "";
                    final String renewType = AppBll.getAppChannel();
                    String deviceImeiMD5 = "";
                    if (!TextUtils.isEmpty(mImei)) {
                        deviceImeiMD5 = MD5Utils.disgest(mImei);
                    }

                    UmsAgentManager.warningLog("w_a_i_d_op3", appPackage);
                    final String callbackKey = mShareDataManager.getString("xes_common_huawei_split_package_register_callback_key", "",
                            2);
                    if (!TextUtils.isEmpty(appPackage)) {
                        mAppHttpManager.requestOppoOcpd(
                                oaid,
                                deviceImeiMD5,
                                appPackage,
                                callbackTimestamp,
                                cvType,
                                renewType,
                                callbackKey, new HttpCallBack(false) {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity)
                                            throws Exception {
                                        // The flag is set only on a successful response. Failures
                                        // leave it unset for a retry.
                                        mShareDataManager.put("app_oppo_install_feedback" + cvType, 1, 2);
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public String getHuaweiChannelInfo() {
        return mShareDataManager.getString("app_huawei_channel_info", "", 2);
    }

    /**
     * 上报注册信息
     */
    public void requestRegisterdata(int cvType) {
        try {
            // Uses one flag for every cvType and reads it from scope 1, not 2 as the install flags
            // do, so after one success no register report of any type is sent again.
            boolean isCv = mShareDataManager.getInt("app_register_feedback", 0, 1) == 1;
            if (isCv) {
                UmsAgentManager.warningLog("w_a_i_d_oh2", isCv + "");
                return;
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = XesDeviceInfoUtils.getOaid(mContext);
            }
            UmsAgentManager.warningLog("w_a_i_d_o2", oaid);
            if (!TextUtils.isEmpty(oaid)) {
                mImei = XesDeviceInfoUtils.getDeviceImei(mContext);
                PackageManager manager = mContext.getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(mContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    final String appPackage = info.packageName;
                    final String callbackTimestamp = System.currentTimeMillis() + "";
                    final String renewType = AppBll.getAppChannel();
                    String deviceImeiMD5 = "";
                    if (!TextUtils.isEmpty(mImei)) {
                        deviceImeiMD5 = MD5Utils.disgest(mImei);
                    }

                    UmsAgentManager.warningLog("w_a_i_d_op2", appPackage);
                    final String callbackKey = mShareDataManager.getString("xes_common_huawei_split_package_register_callback_key", "",
                            2);
                    if (!TextUtils.isEmpty(appPackage)) {
                        mAppHttpManager.requestOppoOcpd(
                                oaid,
                                deviceImeiMD5,
                                appPackage,
                                callbackTimestamp,
                                cvType,
                                renewType,
                                callbackKey, new HttpCallBack(false) {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity)
                                            throws Exception {
                                        mShareDataManager.put("app_register_feedback", 1, 1);
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public AppHttpManager getmAppHttpManager() {
        return mAppHttpManager;
    }

    public void setmAppHttpManager(AppHttpManager mAppHttpManager) {
        this.mAppHttpManager = mAppHttpManager;
    }

    private String getUid() {
        // Uses the device id when there is one. Otherwise it uses a random UUID, which is then
        // kept as the process UUID by updateDeviceClientId.
        String uid = "";
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            uid = UUID.randomUUID().toString();
        } else {
            uid = DeviceInfo.getDeviceId();
        }
        return uid;
    }

    public String createSession() {
        // The key is the app UUID followed by the current milliseconds. For example, "abc" at 1234
        // ms gives "abc1234". It is hashed with unsigned MurmurHash and returned in hex, so each
        // call gives a new id.
        long time = System.currentTimeMillis();
        String key = AppBll.getInstance().getAppInfoEntity().getAppUUID() + time;
        return XesMurmurHashUtils.hashUnsigned(key).bigIntegerValue().toString(16);
    }

    private static AppModuleInfo mAppModuleInfo;

    public AppModuleInfo getAppModuleInfo() {
        if (mAppModuleInfo == null) {
            // Parsed from shared data on first use into a static cache shared by all instances. A
            // null parse result is not cached, so the next call parses again.
            mAppModuleInfo = JsonUtil.getEntityFromJson(mShareDataManager.getString("app_module_list", "", 2), AppModuleInfo.class);
        }
        return mAppModuleInfo;
    }

    public synchronized void setAppModuleInfo(AppModuleInfo appModuleInfo) {
        // The static cache is updated before the JSON is written to shared data. Both happen under
        // this instance's lock, as does the read in getModuleByModuleName.
        AppBll.mAppModuleInfo = appModuleInfo;
        if (mAppInfoEntity == null) {
            initAppInfoEntity(mShareDataManager);
        }
        mShareDataManager.put("app_module_list", JsonUtil.objectToJson(appModuleInfo), 2);
    }

    public synchronized com.evrirex.lib.xesrouter.route.module.entity.Module getModuleByModuleName(String moduleName) {
        // A linear search returns the first module whose name matches, or null. moduleName must
        // not be null because equals is called on it.
        com.evrirex.lib.xesrouter.route.module.entity.Module module = null;
        if (getAppModuleInfo() != null) {
            List<com.evrirex.lib.xesrouter.route.module.entity.Module> modules = getAppModuleInfo().modules;
            if (!XesEmptyUtils.isEmpty(modules)) {
                for (int i = 0; i < modules.size(); i++) {
                    if (moduleName.equals(modules.get(i).moduleName)) {
                        return modules.get(i);
                    }
                }
            }
        }
        return module;
    }

    public AppDownLoadFileInfo getAppDownLoadFileInfo() {
        // These file-info methods all delegate to RemoteConfigCenter. No copy is kept here.
        return RemoteConfigCenter.getAppDownLoadFileInfo();
    }

    public synchronized void setAppDownLoadFileInfo(AppDownLoadFileInfo appDownLoadFileInfo) {
        RemoteConfigCenter.setAppDownLoadFileInfo(appDownLoadFileInfo);
    }

    public DownLoadFileInfo getDownLoadFileByFileName(String fileName) {
        return RemoteConfigCenter.getDownLoadFileByFileName(fileName);
    }

    /**
     * 根据fileId去获取本地的DownLoadFileInfo
     *
     * @param fileId
     * @return
     */
    public DownLoadFileInfo getDownLoadFileByFileID(String fileId) {
        return RemoteConfigCenter.getDownLoadFileByFileID(fileId);
    }

    /**
     * The entrance reported when no advertising source id is stored. It defaults to "login" and is
     * replaced by setLoginEntrance.
     */
    private String loginEntrance = "login";

    public String getLoginEntrance() {
        UmsAgentTrayPreference preference = UmsAgentTrayPreference.getInstance();
        // A non-empty advertising source id in the analytics store overrides the stored entrance
        // with "advertise".
        String advertiseId = preference.getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "");
        if (!TextUtils.isEmpty(advertiseId)) {
            return "advertise";
        }
        return loginEntrance;
    }

    public void setLoginEntrance(String type) {
        loginEntrance = type;

    }

    /**
     * 更新消息开关状态
     *
     * @param callBack
     */

    public void updateMsgTurnSwitch(final String appNotificationSwitch, final AbstractBusinessDataCallBack callBack) {
        // callBack must be non-null on every path. On success the switch value and the
        // first-report flag are stored after the callback runs. Failures report code -1.
        mAppHttpManager.updateMsgTurnSwitch(appNotificationSwitch, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject response = (JSONObject) responseEntity.getJsonObject();
                callBack.onDataSucess(responseEntity);
                ShareDataManager.getInstance().put("sp_notification_first_report", true, 2);
                ShareDataManager.getInstance().put("sp_notification_switch", appNotificationSwitch, 2);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(-1, null);
                JSONObject response = (JSONObject) responseEntity.getJsonObject();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(-1, msg);
            }
        });
    }

    public void updateMsgTurnSwitchByStart() {
        // Sends the system notification permission as "1" or "0". It skips the request only when a
        // report has already succeeded and the stored value matches. For example, stored "1" with
        // notifications now off sends "0".
        boolean first = ShareDataManager.getInstance().getBoolean("sp_notification_first_report", false, 2);
        String serverSwitch = ShareDataManager.getInstance().getString("sp_notification_switch", "1", 2);
        boolean isEnableNotification = NotificationHelper.isEnableNotification(mContext);
        String systemSwitch = isEnableNotification ? "1" : "0";
        if (first && TextUtils.equals(serverSwitch, systemSwitch)) {
            return;
        }
        // 当开启关闭通知栏消息权限时通知后台
        updateMsgTurnSwitch(systemSwitch, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
            }
        });
    }

    /**
     * 保存护眼模式开关
     *
     * @param eyeProtect
     */
    public void saveEyeProtectEnable(boolean eyeProtect) {
        // Needs mAppInfoEntity to be built. The extra true argument is passed to the put call, as
        // in updateDeviceClientId.
        mAppInfoEntity.setEyeProtectEnable(eyeProtect);
        mShareDataManager.put("sp_eye_protect", eyeProtect, 2, true);
    }

    public boolean isShowLookAroud() {
        return showLookAroud;
    }

    public void touristAppInfo() {

    }

    public interface OnSelectListener {
        /**
         * Called from canSeeVideo's dialog: true when the user presses continue, false on cancel.
         */
        void onSelect(boolean isContineu);
    }

}
