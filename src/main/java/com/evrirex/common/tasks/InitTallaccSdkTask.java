/*
 * Launch task that initialises the account SDK on the main thread after the debug-tools and
 * running-state tasks. It only proceeds when forced by the constructor flag, when privacy consent
 * is complete, or when running outside the main process. It then configures the SDK, registers
 * logout and login receivers, records whether the user is new, starts OAID retrieval and sets the
 * identity icons. The OAID callback reports device details for a new user with no stored
 * activation time. The time is written only on success, so the report repeats on later callbacks
 * until one succeeds.
 */
package com.evrirex.common.tasks;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garrora.user.device.helper.DeviceInfoHelper;
import com.garrora.user.device.utils.TalDeviceStoreUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalIdentityChangeConfig;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.OaidHttpManager;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LogInBroadcast;
import com.evrirex.common.login.LogOutBroadcast;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;
import com.evrirex.parentsmeeting.base.R;

import java.util.ArrayList;
import java.util.List;

public class InitTallaccSdkTask extends Task {
    /**
     * With this constructor immediately stays false, so in the main process init waits for privacy
     * consent.
     */
    public InitTallaccSdkTask() {

    }

    boolean immediately;

    public InitTallaccSdkTask(boolean immediately) {
        this.immediately = immediately;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(InitDebugToolsTask.class);
        list.add(InitEvriRexRunningTask.class);

        return list;
    }

    @Override
    public void run() {
        initTallaccSdk();
    }

    @Override
    public boolean needRunAsSoon() {
        return true;
    }

    private void initTallaccSdk() {
        boolean agreePrivacy = true;
        // agreePrivacy stays true only when both the OK click and the confirmation are recorded;
        // either one missing makes it false.
        if (!XesPrivacyUtils.hasClickedPrivacyBtnOk() || !XesPrivacyUtils.hasConfirmedPrivacy()) {
            agreePrivacy = false;
        }
        Loger.d("InitTallaccSdkTask", "InitTallaccSdkTask--> 立即初始化【" + immediately + "】, 隐私协议【" + agreePrivacy + "】, Process【" + mIsMainProcess + "】");
        // Example: main process, immediately false and consent incomplete gives
        // false||false||false, so nothing is set up. The same state in another process runs
        // everything.
        if (immediately || agreePrivacy || !mIsMainProcess) {
            boolean isSubject = AppBaseInfo.isSubjectApp();
            TalAccSdk manager= TalAccSdk.getInstance();
            // Subject apps use business type 1 and all others use 0.
            int businessType = 0;
            if(isSubject){
               businessType = 1;
            }
            // Debug and logging are on only for a non-published build with debug login enabled;
            // every other case turns both off.
            if(!AppConfig.isPulish&&AsProfilerManager.getInstance().isDebugLogin()){
                manager.init(AppSDkInfo.getLoginClientId(), (Application) mContext, new TalAccSdkConfig().setDebug(true).setLog(true)
                        .setBusinessType(businessType));
            }else{
                manager.init(AppSDkInfo.getLoginClientId(), (Application) mContext, new TalAccSdkConfig().setDebug(false).setLog(false)
                        .setBusinessType(businessType));
            }
            manager.registLogoutBroadcast(new LogOutBroadcast());
            //登录
            IntentFilter logInintentFilter = new IntentFilter(LogInBroadcast.LOGIN_ACTION);
            // A new login receiver is registered on mContext each time init proceeds.
            mContext.registerReceiver(new LogInBroadcast(), logInintentFilter);

            if (mIsMainProcess) {
                UmsAgentManager.systemLog(mContext, "tacaccinit", "init_sdk");
            }

            //是否新用户
            isNewUser();
            //初始化oaid
            XesDeviceInfoUtils.initOaid(ContextManager.getApplication(), appIdsUpdater);

            int icon = R.drawable.icon_role_parent;
            int icon_stu = R.drawable.icon_role_stu;

            manager.setIdentityChangeConfig(new TalIdentityChangeConfig.Builder().parentIdentityIconId(icon).studentIdentityIconId(icon_stu).build());
        }
    }

    //是否新用户
    private void isNewUser() {
        ShareDataManager mShareDataManager = BaseApplication.getInstance().getShareDataManager();
        String processName = BaseApplication.getCurProcessName(mContext);
        String spIsNewUser = mShareDataManager.getString(
                "sp_is_new_user", "", 2);
        String packageName = mContext.getPackageName();
        if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && packageName.equals(processName)) {
            XesLog.i("InitTallaccSdkTask", "isNewUser()-进程名:" + processName + "--packageName:" + packageName + "--spIsNewUser:" + spIsNewUser);
            if (TextUtils.isEmpty(spIsNewUser)) {
                int is_click_privacy = mShareDataManager.getInt(
                        "sp_has_privacy_show_click_2", 0, 2);
                if (is_click_privacy == 0) {
                    mShareDataManager.put("sp_is_new_user", "1", 2);
                } else {
                    mShareDataManager.put("sp_is_new_user", "2", 2);
                }
            }
        }

    }

    /**
     * Created with the task and passed to initOaid, which calls it back with the id and whether it
     * is a real OAID.
     */
    DeviceInfoHelper.AppIdsUpdater appIdsUpdater = new DeviceInfoHelper.AppIdsUpdater() {

        @Override
        public void onIdsAvalid(String s, boolean isoaid) {
            UmsAgentManager.umsAgentDebug(mContext, "获取oaid-initOaid()", "s:" + s + "--isOaid:" + isoaid);
            XesLog.i("获取oaid-initOaid()" + "s:" + s + "--isOaid:" + isoaid);
            String talOaid = TalDeviceStoreUtil.getSharedPrefUtil(ContextManager.getApplication())
                    .getValue("tal_device_oaid_id_key", "");
            // A stored device OAID starting with "TAL" is reset to empty before the new value is
            // handled.
            if (!TextUtils.isEmpty(talOaid) && talOaid.startsWith("TAL")) {
                TalDeviceStoreUtil.getSharedPrefUtil(ContextManager.getApplication()).
                        setValue("tal_device_oaid_id_key", "");
            }

            // Only a non-empty value flagged as a real OAID is saved; otherwise the stored OAID is
            // left as it was.
            if (isoaid) {
                if (!TextUtils.isEmpty(s)) {
                    XesDeviceInfoUtils.setOaid(ContextManager.getContext(), s);
                    Loger.d("app_oaid:" + "##：" + s);
                }
            }
            ShareDataManager mShareDataManager = BaseApplication.getInstance().getShareDataManager();
            String processName = BaseApplication.getCurProcessName(mContext);
            String spIsNewUser = mShareDataManager.getString(
                    "sp_is_new_user", "", 2);
            String sp_user_activation_time = mShareDataManager.getString(
                    "sp_user_activation_time", "", 2);
            String packageName = mContext.getPackageName();
            if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && packageName.equals(processName)) {
                XesLog.i("InitTallaccSdkTask", "激活时间:" + sp_user_activation_time + "--进程名:" + processName + "--packageName:" + packageName + "--spIsNewUser:" + spIsNewUser);
                // Example: on the first launch of a new user ("1") with no activation time, the
                // report is sent. After a success the time is stored and later launches skip it. A
                // failure leaves the time empty, so the next callback tries again.
                if (spIsNewUser.equals("1")) {
                    if (TextUtils.isEmpty(sp_user_activation_time)) {
                        setOaidParameterSetting(mShareDataManager);
                    }
                }
            }
        }
    };

    private void setOaidParameterSetting(ShareDataManager mShareDataManager) {
        // Missing or empty device fields are all turned into empty strings before sending.
        String productModel = DeviceInfo.getDeviceProduct();
        String deviceModel = DeviceInfo.getDeviceName();
        String osVersion = DeviceInfo.getOsVersion();
        // The OAID is read back from storage, so it includes a value saved by the callback just
        // before.
        String oaid = XesDeviceInfoUtils.getOaid(mContext);
        String curProcessName = "";
        productModel = TextUtils.isEmpty(productModel) ? "" : productModel;
        deviceModel = TextUtils.isEmpty(deviceModel) ? "" : deviceModel;
        osVersion = TextUtils.isEmpty(osVersion) ? "" : osVersion;
        curProcessName = TextUtils.isEmpty(curProcessName) ? "" : curProcessName;
        oaid = TextUtils.isEmpty(oaid) ? "" : oaid;
        setDeviceOaid("", oaid, osVersion, productModel, deviceModel, mShareDataManager);
    }

    private void setDeviceOaid(String androidId, String oaid, String osVersion, String productModel, String deviceModel, final ShareDataManager mShareDataManager) {
        OaidHttpManager oaidHttpManager = new OaidHttpManager(mContext);
        oaidHttpManager.setDeviceOaid(androidId, oaid, osVersion, productModel, deviceModel, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                XesLog.i("setDeviceOaid", "onPmSuccess");
                // The activation time is stored as epoch milliseconds only on success; the error
                // and failure paths just log.
                long curTime = System.currentTimeMillis();
                mShareDataManager.put("sp_user_activation_time", String.valueOf(curTime), 2);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base class handling is kept before the extra log line.
                super.onPmError(responseEntity);
                XesLog.i("setDeviceOaid", "onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.i("setDeviceOaid", "onPmFailure");
            }
        });
    }

    @Override
    public boolean runOnMainThread() {
        // Returning true runs the task on the main thread, where the SDK init and the receiver
        // registration happen.
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        // Returning false also runs this in other processes, where init goes ahead whatever the
        // privacy state.
        return false;
    }
}
