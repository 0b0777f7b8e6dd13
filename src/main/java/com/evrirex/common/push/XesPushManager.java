/*
 * Receives push messages from the MixPush SDK and turns them into in-app popups, system
 * notifications, listener callbacks and statistics, all through one process-wide singleton.
 * registerPush reads the logged-in user's push credentials, starts the SDK with this object as its
 * callback and binds the user. The SDK then reports back through onBind, onUnbind and
 * onCustomMessage. Custom messages are parsed as JSON, routed by their integer type to the
 * red-point and resident-notification managers, then passed to the listeners registered for that
 * type. Entities given to dataManager pass a login check, PushBll preprocessing and the business
 * filter, are shown after a one-second main-thread delay, and are posted on EventBus.
 */
package com.evrirex.common.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixlatra.pushsdk.MixPush;
import com.ixlatra.pushsdk.PushDefs;
import com.ixlatra.pushsdk.method.IPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.ResultCode;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.push.business.PushBll;
import com.evrirex.common.push.config.PushConfig;
import com.evrirex.common.push.entity.PushEntity;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.common.push.view.XesNotificationView;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.base.MPushConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XesPushManager implements XesNotificationView.ViewHandler, IPushCallback {
    /**
     * Single shared instance, created lazily by getInstance; registerPush also passes it to the
     * SDK as the callback.
     */
    private static XesPushManager mInstance;
    protected Context mContext;
    private XesNotificationView mXesNotificationView;
    /**
     * Listener lists keyed by custom message type. They are created on first registration and
     * guarded by this object's lock, and each list holds a given listener at most once.
     */
    private Map<Integer, List<OnCustomMessageListener>> mCustomMessageListeners;
    private PushBll mPushBll;
    /**
     * Id for the next system notification; it is incremented after each one so successive
     * notifications are passed distinct ids.
     */
    private int notificationId = 0;
    private static final String TAG = "XesPushManager";
    private static Logger logger = LoggerFactory.getLogger(TAG);
    NotificationHelper mNotificationHelper;
    /**
     * Non-null after a successful onBind until the next onUnbind.
     */
    private String clientId;


    /**
     * Synchronized so that concurrent first calls build only one instance; the instance is built
     * from ContextManager's context rather than from the argument.
     */
    public static synchronized XesPushManager getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new XesPushManager(ContextManager.getContext());
        }
        return mInstance;
    }


    private XesPushManager(Context context) {
        this.mContext = context;
        mPushBll = new PushBll(mContext);
        mNotificationHelper = new NotificationHelper(context, null);

    }

    /**
     * Adds the listener under its type, creating the map and the per-type list on demand. Null
     * listeners and duplicates are ignored, so registering twice still gives one callback per
     * message.
     */
    public synchronized void registerCustomMessageListener(int type, OnCustomMessageListener messageListener) {
        if (messageListener == null) {
            return;
        }
        try {
            if (mCustomMessageListeners == null) {
                mCustomMessageListeners = new HashMap<>();
            }
            if (mCustomMessageListeners.get(type) == null) {
                List<OnCustomMessageListener> onCustomMessageListeners = new ArrayList<>();
                mCustomMessageListeners.put(type, onCustomMessageListeners);
            }
            List<OnCustomMessageListener> onCustomMessageListeners = mCustomMessageListeners.get(type);
            if (onCustomMessageListeners != null && !onCustomMessageListeners.contains(messageListener)) {
                onCustomMessageListeners.add(messageListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes one listener from its type's list and returns quietly if nothing is registered for
     * the type. An emptied list stays in the map, and processCustomMessageListener treats it the
     * same as having no listeners.
     */
    public synchronized void unRegisterCustomMessageListener(int type, OnCustomMessageListener messageListener) {
        try {
            if (mCustomMessageListeners == null) {
                return;
            }
            List<OnCustomMessageListener> onCustomMessageListeners = mCustomMessageListeners.get(type);
            if (onCustomMessageListeners == null) {
                return;
            }
            if (messageListener == null) {
                return;
            }
            if (onCustomMessageListeners != null) {
                onCustomMessageListeners.remove(messageListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Entry point for an incoming push entity; when the user is not logged in, the entity is
     * dropped with no display and no EventBus event.
     */
    public void dataManager(PushEntity pushEntity) {
        if (AppBll.getInstance().isAlreadyLogin()) {
            pushManagerInit(pushEntity);
        }
    }

    private void pushManagerInit(PushEntity pushEntity) {
        // PushBll may replace the entity or return null to discard it; only a non-null result
        // continues.
        pushEntity = mPushBll.getPushData(pushEntity);
        if (pushEntity == null) {
            return;
        }
        // Display needs both the entity's show flag and pushFilterCheck, but the EventBus event
        // below is posted either way, so subscribers also see filtered messages.
        if (pushEntity.isShow() && pushFilterCheck(String.valueOf(pushEntity.getBusinessType()))) {
            showPushMessage(pushEntity);
        }

        EventBus.getDefault().post(new PushEvent.OnPushReceivedEvent(pushEntity));
    }

    private void showPushMessage(PushEntity pushEntity) {
        // Action ids 10001 and 10003 set the global AppConfig.IsLive flag to true, and any other
        // id sets it to false.
        if (pushEntity.getActionId().equals("10001") ||
                pushEntity.getActionId().equals("10003")) {
            AppConfig.IsLive = true;
        } else {
            AppConfig.IsLive = false;
        }
        // Only the latest entity is shown: any pending message with what 0 is cancelled before
        // queueing, so pushes less than one second apart collapse into the last one. Example:
        // pushes at 0 ms and 400 ms show only the second, at 1400 ms.
        mHandler.removeMessages(0);
        Message obtain = Message.obtain();
        obtain.obj = pushEntity;
        mHandler.sendMessageDelayed(obtain, 1000);
    }


    /**
     * Bound to the main looper so the popup and the notification are built on the UI thread,
     * whatever thread queued the entity.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PushEntity pushEntity = (PushEntity) msg.obj;

            showTextNotification(pushEntity);
        }
    };

    public void showTextNotification(PushEntity pushEntity) {
        if (notificationCheck(pushEntity)) {
            // The in-app popup is used only while the app is resumed and the device runs API 24 or
            // lower. Otherwise a system notification is posted, including in the foreground on
            // newer versions.
            if (BaseCacheData.isAppResume && Build.VERSION.SDK_INT <= 24) {
                showXesNotification(pushEntity);
                XesMobAgent.xesPushShowInApp();
            } else {
                systemNotification(pushEntity);
            }
        }
        logger.d("MotionEvent1111isAppResume=" + BaseCacheData.isAppResume);
    }

    private boolean notificationCheck(PushEntity pushEntity) {
        // Business type 5 is never shown by showTextNotification; it becomes a notification keyed
        // by action id, and only when the app is in the background. Type 1 is suppressed in the
        // foreground, and every other type goes on.
        if (pushEntity.getBusinessType() == 5) {
            if (!BaseCacheData.isAppResume) {
                singleNotification(pushEntity);
            }
            return false;
        } else if (1 == pushEntity.getBusinessType() && BaseCacheData.isAppResume) {
            return false;
        }
        return true;
    }


    private void systemNotification(PushEntity pushEntity) {
        if (pushEntity == null) {
            return;
        }

        mNotificationHelper.pushTextNotificationDisplay(mContext, pushEntity, pushEntity.getTitle(), pushEntity
                .getContent(), notificationId);
        // Incremented after posting so the next call uses a new id.
        notificationId++;
        logger.d("MotionEvent1111notificationId=" + notificationId);
    }

    private void singleNotification(PushEntity pushEntity) {
        if (pushEntity == null) {
            return;
        }
        // The numeric action id is used as the notification id, so a later entity with the same
        // action id is posted under the same id.
        mNotificationHelper.pushTextNotificationDisplay(mContext, pushEntity, pushEntity.getTitle(), pushEntity
                .getContent(), Integer.valueOf(
                pushEntity.getActionId()));
        logger.d("MotionEvent1111 notificationId=" + notificationId);
    }

    private void showXesNotification(PushEntity pushEntity) {
        // At most one popup exists: the previous one is removed before a new view is shown, and
        // the handler is attached so clicks reach onViewClick.
        if (mXesNotificationView != null) {
            mXesNotificationView.removePoppedViewAndClear();
        }
        mXesNotificationView = new XesNotificationView(mContext);
        mXesNotificationView.show(pushEntity);
        mXesNotificationView.setViewHandler(this);
    }


    @Override
    public void onViewDismiss() {

    }

    @Override
    public void onViewClick(PushEntity pushEntity) {
        // PushBll maps the entity to the Intent to open; the popup starts it and then removes
        // itself.
        Intent intent = mPushBll.actionManage(pushEntity, mContext);
        XesMobAgent.xesPushAppClick();
        if (mXesNotificationView != null) {
            mXesNotificationView.startIntent(intent);
            mXesNotificationView.removePoppedViewAndClear();
        }
    }

    /**
     * Set once startPushSdk returns Result_OK; lets unregisterPush skip unBindUser when no SDK
     * start has succeeded.
     */
    boolean hasRegistered = false;

    public void unregisterPush() {
        if (hasRegistered) {
            MixPush.getInstance().unBindUser();
            hasRegistered = false;
        }
    }

    /**
     * 注册推送
     */
    public void registerPush() {
        // All four credentials start empty and stay empty without user info, which makes the check
        // below return before the SDK is touched.
        String ps_appid = "";
        String ps_appclientkey = "";
        String ps_psid = "";
        String ps_password = "";

        // 获取新设备号
        UserBll userBll = UserBll.getInstance();
        MyUserInfoEntity userInfoEntity = userBll.getMyUserInfoEntity();
        // The app UUID is sent to bindUser as the device id.
        String newDeviceId = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        if (userInfoEntity != null) {
            ps_psid = userInfoEntity.getPsimId();
            ps_password = userInfoEntity.getPsimPwd();
            ps_appid = !TextUtils.isEmpty(userInfoEntity.getPsAppId()) ? userInfoEntity.getPsAppId() :
                    "";
            ps_appclientkey = !TextUtils.isEmpty(userInfoEntity.getPsAppClientKey()) ? userInfoEntity
                    .getPsAppClientKey() : "";
        }
        // Any missing credential ends registration; hasRegistered keeps its previous value.
        if (TextUtils.isEmpty(ps_appid) || TextUtils.isEmpty(ps_appclientkey)
                || TextUtils.isEmpty(ps_psid) || TextUtils.isEmpty(ps_password)) {
            return;
        }
        // 日志目录，仅在非正式包且有存储权限时使用
        File logDir = null;
        // An SDK log directory is prepared only in non-release builds with read or write storage
        // permission; otherwise null is passed and the SDK gets no log path.
        if (!AppConfig.isPulish
                && (XesPermission.hasSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                || XesPermission.hasSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            try {
                logDir = new File(Environment.getExternalStorageDirectory(), mContext.getPackageName());
                boolean created = XesFileUtils.createOrExistsDir(logDir);
                logger.d("mkdir: " + logDir.getAbsolutePath() + " , result: " + created);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Two endpoint descriptions with the same shape, one for the push connection and one for
        // SDK log upload, each filled from MPushConfig.
        PushDefs.PushSdkPropertyEntity pushConfigEntity = new PushDefs.PushSdkPropertyEntity();
        PushDefs.PushSdkPropertyEntity logConfigEntity = new PushDefs.PushSdkPropertyEntity();
        pushConfigEntity.protocol = MPushConfig.getPushProtocol();
        pushConfigEntity.hostname = MPushConfig.getPushHostname();
        pushConfigEntity.backupIp = MPushConfig.getPushBackupIp();
        pushConfigEntity.url = MPushConfig.getPushUrl();
        pushConfigEntity.port = MPushConfig.getPushPort();

        logConfigEntity.protocol = MPushConfig.getLogProtocol();
        logConfigEntity.hostname = MPushConfig.getLogHostname();
        logConfigEntity.backupIp = MPushConfig.getLogBackupIp();
        logConfigEntity.url = MPushConfig.getLogUrl();
        logConfigEntity.port = MPushConfig.getLogPort();
        if (!AppConfig.isPulish) {
            XesLog.d(TAG, "pushConfigEntity: " + GSONUtil.toJson(pushConfigEntity));
            XesLog.d(TAG, "logConfigEntity: " + GSONUtil.toJson(logConfigEntity));
        }
        // The singleton is passed as the callback; it is the same object as this, because the
        // private constructor is reached only through getInstance.
        ResultCode resultCode = MixPush.getInstance().startPushSdk(ContextManager.getApplication(),
                XesPushManager.getInstance(mContext),
                logDir != null ? logDir.getAbsolutePath() : null, pushConfigEntity, logConfigEntity);
        // A null result ends registration silently; a non-OK code is only logged below, and no
        // bind is attempted.
        if (resultCode == null) {
            return;
        }
        if (resultCode == ResultCode.Result_OK) {
            try {
                // Marked before bindUser so that unregisterPush still unbinds if bindUser fails or
                // throws after the SDK has started.
                hasRegistered = true;
                ResultCode bindUserCode = MixPush.getInstance().bindUser(ps_appid,
                        ps_appclientkey, ps_psid, newDeviceId, AppUtils.getAppVersionName
                                (mContext));
                // The bind result goes to debug analytics and to the log; a null code is written
                // as an empty string.
                UmsAgentManager.umsAgentDebug(mContext, "PsSdk", String.format("bindUser:appname_%s psId:%s  result_%s", ps_appid, ps_psid, bindUserCode != null ?
                        bindUserCode.getStringValue() : ""));
                logger.d(String.format("pushClientInfo :psAppId: %s,  psimId:" +
                                " %s,  deviceId: %s, resultCode: %s ", ps_appid,
                        ps_psid, newDeviceId, bindUserCode != null ?
                                bindUserCode.getStringValue() : ""));
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_05_138_001));
            } catch (Exception e) {
                // Exceptions from binding or reporting go to the crash reporter and do not
                // propagate.
                XrsCrashReport.postCatchedException(e);
            }
        } else {
            logger.d("PsSdk registerPush:" + JSON.toJSONString(resultCode));
        }
    }

    /**
     * 上传
     */
    public void pushClientStatistics(String taskid) {
        mPushBll.pushClientStatistics(taskid);
    }

    /**
     * 过滤条件注册
     */
    public void registerPushFilter(String filterBusiness, String filterName) {
        // Only business type "4" has a filter list; filters for other types are ignored.
        if (filterBusiness.equals("4")) {
            PushConfig.homeWorkFilterList.add(filterName);
        }
    }

    public void unRegisterPushFilter(String filterBusiness, String filterName) {
        if (filterBusiness.equals("4")) {
            PushConfig.homeWorkFilterList.remove(filterName);
        }
    }

    /**
     * Empties the shared type "4" filter list.
     */
    public void clearPushFilter() {
        PushConfig.homeWorkFilterList.clear();
    }

    public boolean pushFilterCheck(String businessType) {
        // The rules apply in order. If push notices are disabled in app info, everything is
        // hidden. In the background, everything passes. In the foreground, type "4" is hidden when
        // PushBll reports any filtered activity as running. Example: foreground, type "4", and a
        // filter list holding a running activity name returns false.
        if (!AppBll.getInstance().getAppInfoEntity().isOpenPushNotice()) {
            return false;
        }
        if (!BaseCacheData.isAppResume) {
            return true;
        }
        if (businessType.equals("4")) {
            //订制过滤
            int index = 0;
            while (index < PushConfig.homeWorkFilterList.size()) {
                if (mPushBll.isActivityRun(mContext, PushConfig.homeWorkFilterList.get(index))) {
                    return false;
                }
                index++;
            }
        }
        return true;
    }

    /**
     * 统计消息
     */
    public void pushStatistics(String taskid, String businessType, String action_id) {
        mPushBll.pushStatistics(taskid, businessType, action_id);
    }

    public void clickStatistics(String action_id, String pageId, String ext) {
        // Reports a click as a custom business event named by a string resource, passing the
        // action id, page id and extra through unchanged.
        String event = ContextManager.getContext().getResources().getString(R.string.app_09906001);
        UmsAgentManager.umsAgentCustomerBusiness(ContextManager.getApplication(), event, action_id, pageId, ext);
    }

    /**
     * 获取Pushid
     */
    public String getClientId() {
        // Returns the marker set by onBind, or null; the value given to onReceiveClientId is only
        // logged, never stored here.
        logger.d("cid getClientId:" + clientId);
        return clientId;
    }


    /**
     * Receives the raw payload string of a custom message whose JSON type matches the registered
     * type.
     */
    public interface OnCustomMessageListener {
        void onReceiveCustomMessage(String palyload);

    }


    @Override
    public void onBind(Context context, boolean isBind, ResultCode resultCode) {
        // On success this marks the client as bound, records a bury event and asks the red-point
        // manager to sync; a failure is only logged.
        if (resultCode.getIntValue() == ResultCode.Result_OK.getIntValue()) {
            clientId = "onbind";
            XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_05_138_002));
            DigitRedPointMsgManager.getInstance().syncClient();
        }
        logger.i("PsSdk onBind:" + JSON.toJSONString(resultCode));
    }

    @Override
    public void onUnbind(Context context, boolean isUnBind, ResultCode resultCode) {
        // Any unbind clears the bound marker and registers again at once, which rechecks
        // credentials and may start and bind the SDK anew.
        clientId = null;
        logger.i("PsSdk onUnbind:" + JSON.toJSONString(resultCode));
        registerPush();
    }

    @Override
    public void onMessage(Context context, PushMsgEntity pushMsgEntity) {
        // Plain SDK messages are only logged here.
        logger.i("PsSdk onMessage:" + JSON.toJSONString(pushMsgEntity));
    }

    @Override
    public void onCustomMessage(Context context, PushMsgEntity pushMsgEntity) {
        if (pushMsgEntity == null) {
            return;
        }
        try {
            String msg = JSON.toJSONString(pushMsgEntity);
            logger.i("PsSdk onCustomMessage:" + msg);
            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "PushMessage", msg);
            String payload = pushMsgEntity.getPayload();
            // The payload must be a JSON object; otherwise JSONObject throws, the catch logs it,
            // and no manager, listener or statistic is reached. A missing type reads as 0.
            JSONObject jsonObject = new JSONObject(payload);
            int type = jsonObject.optInt("type");
            String data = jsonObject.optString("data");
            // Type 1 passes only the data field to the red-point manager, and type 101 passes the
            // whole payload to the resident notification manager; listeners for the type run after
            // either.
            if (type == 1) {
                DigitRedPointMsgManager.getInstance().update(data);
            } else if (type == 101) {
                ResidentNotificationManager.getInstance().update(payload);
            }
            processCustomMessageListener(type, payload);
            // Client statistics are uploaded only for messages carrying a task id, and only after
            // the listeners have returned without throwing.
            if (!TextUtils.isEmpty(pushMsgEntity.getTaskId())) {
                pushClientStatistics(pushMsgEntity.getTaskId());
            }
        } catch (Exception e) {
            logger.i("PsSdk onCustomMessage:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Listeners registered for the type are called in registration order on the caller's thread.
     * This method holds the lock that register and unregister use only while copying the list.
     */
    private void processCustomMessageListener(int type, String payload) {
        // Quick exit before locking; the lookup is repeated under the lock for the copy.
        if (mCustomMessageListeners == null || mCustomMessageListeners.get(type) == null) {
            return;
        }
        List<OnCustomMessageListener> customMessageListeners;
        synchronized (this) {
            List<OnCustomMessageListener> registered = mCustomMessageListeners.get(type);
            // Iterating a copy lets a listener register or unregister during its callback without
            // disturbing this loop; such changes apply from the next message.
            customMessageListeners = registered != null ? new ArrayList<>(registered) : null;
        }
        if (customMessageListeners != null) {
            for (OnCustomMessageListener customMessageListener :
                    customMessageListeners) {
                if (customMessageListener != null) {
                    customMessageListener.onReceiveCustomMessage(payload);
                }
            }
        }

    }

    @Override
    public void onMessageClicked(Context context, PushMsgEntity pushMsgEntity) {
        logger.i("PsSdk  onMessageClicked:" + JSON.toJSONString(pushMsgEntity));
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        // The client id reported by the SDK is only logged; getClientId does not return it.
        logger.i("PsSdk  onReceiveClientId:" +   s);
    }
}
