/*
 * Runs a push-notification SDK as one process-wide object that starts the SDK, binds the app's
 * user to a push server, registers device-vendor push channels and passes their messages on to the
 * app's callback. startPushSdk must run first, and bindUser then settles a client id and calls
 * getAccessIpAddress twice, once for notification-channel configuration and once for the vendor
 * list. getAccessIpAddress either reuses an access point cached in PushConfig or asks the GSLB
 * server for one, then dispatches on the callback type. Each vendor id the server returns starts a
 * vendor SDK, and that SDK's onRegister stores its register id and sends a bind request carrying
 * every stored id. Every REST call stores its start time in requestInfoMap under its own Callback,
 * so the response handlers can report request latency.
 */
package com.ixlatra.pushsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.ixlatra.pushsdk.api.ApiClient;
import com.ixlatra.pushsdk.api.BindUserInfoReq;
import com.ixlatra.pushsdk.api.GslbServerApi;
import com.ixlatra.pushsdk.api.IRestApiCallbackType;
import com.ixlatra.pushsdk.api.PushInfo;
import com.ixlatra.pushsdk.api.PushServerApi;
import com.ixlatra.pushsdk.api.RestApiCallbackBindUser;
import com.ixlatra.pushsdk.api.RestApiCallbackChannelConf;
import com.ixlatra.pushsdk.api.RestApiCallbackReportRecvStatus;
import com.ixlatra.pushsdk.api.RestApiCallbackUnbindUser;
import com.ixlatra.pushsdk.api.RestApiCallbackVender;
import com.ixlatra.pushsdk.api.RestGetChannelsConfResp;
import com.ixlatra.pushsdk.api.RestGetVendorResp;
import com.ixlatra.pushsdk.api.RestPushAccessPointResp;
import com.ixlatra.pushsdk.api.RestResult;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.method.IPushCallback;
import com.ixlatra.pushsdk.method.IPushSdkAPI;
import com.ixlatra.pushsdk.model.LogCommonPriData;
import com.ixlatra.pushsdk.model.LogRecvMsgBody;
import com.ixlatra.pushsdk.model.LogVenderActionBody;
import com.ixlatra.pushsdk.model.PushMessgaReportBody;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.model.ResultCode;
import com.ixlatra.pushsdk.utils.ChannelUtils;
import com.ixlatra.pushsdk.utils.ConfigureLog4J;
import com.ixlatra.pushsdk.utils.DeviceInfo;
import com.ixlatra.pushsdk.utils.GsonUtils;
import com.ixlatra.pushsdk.utils.LogReportUtils;
import com.ixlatra.pushsdk.utils.MD5Util;
import com.ixlatra.pushsdk.utils.NetworkUtils;
import com.ixlatra.pushsdk.utils.PushLogUtils;
import com.ixlatra.pushsdk.utils.RomUtil;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;
import com.ixlatra.pushsdk.vender.emui.HuaweiPush;
import com.ixlatra.pushsdk.vender.miui.MiPush;
import com.ixlatra.pushsdk.vender.oppo.OPush;
import com.ixlatra.pushsdk.vender.talpush.TalPush;
import com.ixlatra.pushsdk.vender.vivo.VivoPush;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements IPushSdkAPI as a lazily created singleton. Its fields hold the state shared between
 * the public calls and the asynchronous Retrofit callbacks, so most of them only hold useful
 * values after startPushSdk and bindUser have run.
 */
public class MixPush implements IPushSdkAPI {

    private static final String TAG = MixPush.class.getSimpleName();
    //push sdk当前版本号
    private static final String SDK_VERSION = "v4.1.3";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed object.
     */
    private static volatile MixPush instance;
    //标识push sdk是否启动,如果startPushSdk方法被调用则认为push sdk已经启动
    private volatile boolean mIsSdkStarted = false;
    //标识clientId是否已经上报到SDK使用者服务器,如果已经上报设定该变量为true,避免在获取厂商渠道发送过程中多次上报
    private volatile boolean mIsAlreadyReportCid = false;
    /**
     * Set by startPushSdk and cleared by stopPushSdk. The network checks, preference reads and
     * writes, and vendor registration all read it, so they need a started SDK.
     */
    private Context mContext; //push sdk 上下文
    private IPushCallback pushCallback; //sdk使用者注册的回调接口
    private int mSmallIconResId; //通知栏消息中需要显示的图标资源ID
    /**
     * Passed to every ApiClient factory call. Nothing in this class changes it from true.
     */
    private boolean mIsNetworkRequestRetry = true;
    //支持的厂商推送列表
    private Set<IPushBase> mInternalPushList = new HashSet<>();
    //注册的厂商推送渠道id
    private ConcurrentHashMap<PushVendor, String> mRegisterIdMap = new ConcurrentHashMap<>();

    private String mAppId;     //push sdk申请的唯一标识
    private String mAppKey;     //push sdk申请的密钥
    //app版本号
    private String mAppVersion;
    //用户信息,第三方开发者提供的数据,一般为用户ID
    private String mUserId;
    //从gslb接入点接口获取的token,用于请求鉴权
    private String mToken;
    private String mClientId; //clientid,未登录或未传入userid时使用
    /**
     * Access-point list from the last successful GSLB reply. Only the first entry is read, plus a
     * second entry when the list holds exactly two.
     */
    private List<RestPushAccessPointResp.RestProxyEntity> mProxyList;

    private String mGslbSrvIpAddr;          //gslb服务器地址
    private String mGslbSrvPort;            //gslb服务器端口
    /**
     * Copied from PushConfig in startPushSdk together with the address and port. Used only when
     * PushConfig holds no cached primary access point.
     */
    private boolean mIsGslbHttps;    //gslbHttps地址切换开关

    //匹配restapi请求与返回结果的map集合
    private ConcurrentHashMap<Callback, HashMap<String, Object>> requestInfoMap = new ConcurrentHashMap<>();
    /**
     * A fresh UUID for each bindUser call. It is also written to LogReportUtils, so every report
     * from one bind cycle carries the same trace id.
     */
    private String mTraceId;
    //用户IP地址(公网)
    private String mCip;

    /**
     * Private so that all access goes through getInstance.
     */
    private MixPush() {
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * object.
     */
    public static MixPush getInstance() {
        if (instance == null) {
            synchronized (MixPush.class) {
                if (instance == null) {
                    instance = new MixPush();
                }
            }
        }
        return instance;
    }

    /**
     * A second call while started returns Result_OK and ignores its new context, listener and
     * properties. The property entities go to PushConfig before anything else, so the GSLB domain,
     * port and https flag read at the end reflect them. Log4j is set up at most once per process:
     * a non-empty path is checked only when no configurator exists yet, and a missing file returns
     * Result_LogPathNotExist without marking the SDK started.
     */
    @Override
    public ResultCode startPushSdk(Context context,
                                   IPushCallback pushListener,
                                   String configFilePath,
                                   PushDefs.PushSdkPropertyEntity entity0,
                                   PushDefs.PushSdkPropertyEntity entity1) {
        Log.i(TAG, "startPushSdk invoked!");

        if (mIsSdkStarted) {
            Log.e(TAG, "push sdk already started!");
            return ResultCode.Result_OK;
        }

        PushConfig.SetPushSdkPropertyEntity(entity0, entity1);
        if (!TextUtils.isEmpty(configFilePath)) {

            if (ConfigureLog4J.getLogConfigurator() == null) {
                if (TextUtils.isEmpty(configFilePath)) {
                    return ResultCode.Result_LogPathNotExist;
                }

                File file = new File(configFilePath);
                if (!file.exists()) {
                    return ResultCode.Result_LogPathNotExist;
                }

                // The configurator must be installed before configure reads the file at the given
                // path.
                ConfigureLog4J.setLogConfigurator(new LogConfigurator());
                ConfigureLog4J.configure(configFilePath);
            }
            // File logging is switched on only when a path was given. With an empty path,
            // turnOnLog is not called here at all.
            PushLogUtils.turnOnLog(true);
        }
        PushLogUtils.i(TAG, "startPushSdk invoked!");


        // This check runs after PushConfig and logging have been set up, so a null context still
        // leaves those changes in place while returning Result_ParamErr with the SDK unstarted.
        if (context == null) {
            PushLogUtils.e(TAG, "startPushSdk -> Context is null, push sdk not start!");
            return ResultCode.Result_ParamErr;
        }

        this.pushCallback = pushListener;
        this.mContext = context;
        // bindUser and unBindUser refuse to run until this flag is true.
        this.mIsSdkStarted = true;
        //设定日志上下文
        LogReportUtils.sContext = context;
        mGslbSrvIpAddr = PushConfig.getGslbServerDomain();
        mGslbSrvPort = PushConfig.getGslbServerPort();
        mIsGslbHttps = PushConfig.isGslbServerHttps();
        return ResultCode.Result_OK;
    }

    /**
     * Stores the notification icon before delegating, so the id is kept even when the delegate
     * returns early, for example because the SDK is already started. Each vendor register call
     * later receives this id.
     */
    @Override
    public ResultCode startPushSdk(Context context,
                                   IPushCallback pushListener,
                                   String configFilePath,
                                   int resourceId,
                                   PushDefs.PushSdkPropertyEntity entity0,
                                   PushDefs.PushSdkPropertyEntity entity1) {
        this.mSmallIconResId = resourceId;
        return startPushSdk(context, pushListener, configFilePath, entity0, entity1);
    }

    /**
     * Unregisters every vendor in mInternalPushList while the context is still set, then clears
     * the context, the callback, the vendor set and the started flag. mRegisterIdMap, the client
     * id, the app credentials and the access point cached in PushConfig are not reset here.
     */
    @Override
    public ResultCode stopPushSdk() {
        PushLogUtils.i(TAG, "stopPushSdk invoked!");
        if (!mIsSdkStarted) {
            PushLogUtils.e(TAG, "push sdk already stopped!");
            return ResultCode.Result_OK;
        }
        //注销所有已注册的厂商推送
        if (mContext != null) {
            for (IPushBase iPush : mInternalPushList) {
                if (null != iPush) {
                    iPush.unregister(mContext);
                }
            }
            // Cleared only after the loop, because each unregister call needs the context.
            mContext = null;
        }
        if (pushCallback != null) {
            pushCallback = null;
        }
        // Cleared even when mContext was already null. In that case the vendors are dropped from
        // the set without being unregistered.
        mInternalPushList.clear();
        mIsSdkStarted = false;
        return ResultCode.Result_OK;
    }

    /**
     * Sends a vendor-action log (action 1, null token, log type 522) before choosing a vendor, so
     * the log goes out even for a vendor type with no mapping. It then picks the vendor singleton
     * for the type, adds it to mInternalPushList and registers it. The set is a HashSet of
     * singletons, so fetching the vendor list again keeps one entry per vendor. The only caller
     * passes notifyEnable as true.
     */
    private void startPushVendorSdk(PushVendor vendorType, boolean notifyEnable) {
        PushLogUtils.i(TAG, "startPushVendorSdk-> start to register third part push: " + vendorType.getStringValue());

        LogVenderActionBody venderLog = new LogVenderActionBody();
        venderLog.setVenderToken(null);
        venderLog.setSdkVersion(SDK_VERSION);
        venderLog.setVenderId(vendorType.getIntValue());
        venderLog.setUserId(mUserId);
        venderLog.setClientId(mClientId);
        venderLog.setActionCode(1);
        reportPushVenderActionLog(venderLog, "startPushVenderSdk", 522);

        // Copies the field into a local. The field is set where it is declared, so it is already
        // in place when this method runs.
        IInternalPushCallback internalCallback = this.internalCallback;
        IPushBase iPush = null;
        if (PushVendor.EMUI == vendorType) {
            iPush = HuaweiPush.getInstance();
            PushLogUtils.i(TAG, "startPushVendorSdk-> init huawei push vender");
        } else if (PushVendor.MIUI == vendorType) {
            iPush = MiPush.getInstance();
            PushLogUtils.i(TAG, "startPushVendorSdk-> init xiaomi push vender");
        } else if (PushVendor.OPPO == vendorType) {
            iPush = OPush.getInstance();
            PushLogUtils.i(TAG, "startPushVendorSdk-> init oppo push vender");
        } else if (PushVendor.VIVO == vendorType) {
            iPush = VivoPush.getInstance();
            PushLogUtils.i(TAG, "startPushVendorSdk-> init vivo push vender");
        } else if (PushVendor.TAL == vendorType) {
            iPush = TalPush.getInstance();
            PushLogUtils.i(TAG, "startPushVendorSdk-> init tal push vender");
        }
        // Any PushVendor value outside these five branches ends here without registering anything.
        if (iPush == null) {
            PushLogUtils.i(TAG, "startPushVendorSdk-> not init any thirdpart push vender, just return");
            return;
        } else {
            synchronized (mInternalPushList) {
                mInternalPushList.add(iPush);
            }
            PushLogUtils.i(TAG, "startPushVendorSdk-> start thirdpart push vender");
            // The client id is read from preferences rather than from mClientId. bindUser writes
            // that key before it requests the vendor list, which is the only path into this
            // method, so an empty value is only logged and registration still goes ahead.
            String clientId = (String) SharedPreferencesUtils.getParam(mContext, "key_pspush_cid", "");
            if (TextUtils.isEmpty(clientId)) {
                PushLogUtils.e(TAG, "clientId is null or empty!");
            }
            //注册厂商推送
            iPush.register(mContext, notifyEnable, internalCallback, clientId, mSmallIconResId);
        }
    }

    /**
     * Must follow startPushSdk. The client id comes from the argument, else from preferences, else
     * from a new dash-free UUID, and it is saved back every time. Resetting mIsAlreadyReportCid
     * lets the next vendor registration report the client id to the app again. The method returns
     * Result_OK before any network work finishes, and results arrive through onBind. The bind
     * request itself is sent only from onRegister, after a vendor returns a register id.
     */
    @Override
    public ResultCode bindUser(String appId, String appKey, String userId, String clientId, String appVersion) {
        PushLogUtils.i(TAG, "bindUser invoked!");
        if (!mIsSdkStarted) {
            PushLogUtils.e(TAG, "bindUser-> push sdk not started, call startPushSdk first!");
            return ResultCode.Result_PushSdkNotStarted;
        }

        // The trace id is replaced before the parameters are checked, so even a rejected call
        // changes the id used in later logs.
        mTraceId = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLogUtils.e(TAG, "bindUser-> invalid parameter!");
            return ResultCode.Result_ParamErr;
        }
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mUserId = userId;
        this.mAppVersion = appVersion;
        this.mIsAlreadyReportCid = false;
        // An empty userId is not saved, so whatever the preference key held before stays there.
        if (!TextUtils.isEmpty(this.mUserId)) {
            SharedPreferencesUtils.setParam(mContext, "key_pspush_id", this.mUserId);
        }

        LogReportUtils.sAppId = appId;
        LogReportUtils.sUserId = userId;
        LogReportUtils.sTraceId = mTraceId;
        if (!TextUtils.isEmpty(clientId)) {
            this.mClientId = clientId;
        } else {
            this.mClientId = (String) SharedPreferencesUtils.getParam(mContext, "key_pspush_cid", "");
            if (TextUtils.isEmpty(this.mClientId)) {
                // A 36-character UUID string loses its four dashes here, leaving 32 hex
                // characters.
                this.mClientId = UUID.randomUUID().toString().replaceAll("-", "");
            }
        }

        SharedPreferencesUtils.setParam(mContext, "key_pspush_cid", this.mClientId);
        PushLogUtils.i(TAG, "clientID: " + this.mClientId);

        //获取接入点后拉取通知渠道配置及厂商推送列表
        getAccessIpAddress(new RestApiCallbackChannelConf());
        // The two requests are independent. With no cached access point, each one starts its own
        // GSLB request, because the cache is written only when a GSLB reply arrives.
        getAccessIpAddress(new RestApiCallbackVender());

        return ResultCode.Result_OK;
    }

    /**
     * Needs an app id and at least one of user id or client id, all set by an earlier bindUser.
     * The server call is asynchronous and its result arrives through onUnbind. Bind state such as
     * mAppId, mUserId and mClientId is left unchanged.
     */
    @Override
    public ResultCode unBindUser() {
        PushLogUtils.i(TAG, "unBindUser invoked");
        if (!mIsSdkStarted) {
            PushLogUtils.e(TAG, "unBindUser-> push sdk not started, call startPushSdk first!");
            return ResultCode.Result_PushSdkNotStarted;
        }

        if (TextUtils.isEmpty(mAppId) ||
                (TextUtils.isEmpty(mUserId) && TextUtils.isEmpty(mClientId))) {
            PushLogUtils.e(TAG, "invalid parameter!");
            return ResultCode.Result_UserNotBind;
        }

        // Only this one vendor singleton is unregistered here. Other entries in mInternalPushList
        // and mRegisterIdMap are left untouched.
        TalPush.getInstance().unregister(mContext);

        getAccessIpAddress(new RestApiCallbackUnbindUser());
        return ResultCode.Result_OK;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    //向push服务器上报用户绑定资料
    private void bindUserInfo2Server(String pushServerId, String pushServerPort, boolean httpsEnable, BindUserInfoReq bindInfo) {
        // Posts the body built by getBindPushInfoBody to the access point. State 0 reports onBind
        // success. Any other state reports Result_ServerErr with the server message as its detail,
        // a missing body reports Result_ServerErr, and a transport failure reports Result_NetErr.
        PushLogUtils.i(TAG, "bindUserInfo2Server-> pushServerIp: " + pushServerId + ", pushServerPort: " + pushServerPort + ", BindUserInfoReq:" + bindInfo.toString());
        // A network state of 0 is treated as offline: the app is told through onBind and no
        // request is made.
        if (NetworkUtils.getNetworkState(mContext) == 0) {
            PushLogUtils.e(TAG, "network is unavailable!");
            pushCallback.onBind(mContext, false, ResultCode.Result_Network_Unavailable);
            return;
        }
        PushServerApi pushServerApi = ApiClient.getPushApi(pushServerId, pushServerPort, httpsEnable, mIsNetworkRequestRetry);
        // Inside the anonymous class, this is the Callback instance itself, which is the key
        // stored in requestInfoMap below. That is why remove(this) drops exactly this request's
        // entry.
        Callback<RestResult> callBack = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                PushLogUtils.i(TAG, "bindUser restapi successful");
                RestResult result = response.body();
                if (result == null) {
                    PushLogUtils.e(TAG, "bindUser restapi success but return body is null!");
                    requestInfoMap.remove(this);
                    pushCallback.onBind(mContext, false, ResultCode.Result_ServerErr);
                    return;
                }
                PushLogUtils.i(TAG, "bindUser restapi return body: " + result.toString());
                int resultCode = result.getState();
                if (resultCode == 0) {
                    pushCallback.onBind(mContext, true, ResultCode.Result_OK);
                } else {
                    PushLogUtils.e(TAG, "bindUserInfo2Server -> error from push server:" + result.getMessage());
                    // The detail is set on the shared Result_ServerErr value itself, so it stays
                    // attached to that value when it is reported later.
                    ResultCode.Result_ServerErr.setDetailReason(result.getMessage());
                    pushCallback.onBind(mContext, false, ResultCode.Result_ServerErr);
                }
                // The latency log must run before the remove below, because it reads the start
                // time from this callback's map entry.
                reportApiRequestSuccessLog(call, this, "bindUser");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                PushLogUtils.i(TAG, "bindUser restapi failed!");
                pushCallback.onBind(mContext, false, ResultCode.Result_NetErr);
                reportApiRequestFailureLog(call, this, "bindUser");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }
        };

        // The start time is stored before enqueue, so the entry exists before any response or
        // failure handler can look it up.
        HashMap<String, Object> temMap = new HashMap<>();
        temMap.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callBack, temMap);

        // token is the key taken from the most recent GSLB reply. appkey comes from bindUser.
        Map<String, String> headParams = new HashMap<>();
        headParams.put("token", mToken);
        headParams.put("password", "");
        headParams.put("appkey", mAppKey);
        Call<RestResult> call = pushServerApi.bindUser(headParams, bindInfo);
        call.enqueue(callBack);
    }

    /**
     * Builds the bind request from the state bindUser set: app, user and client ids, OS code 1,
     * app and SDK versions, and a notification flag. Device details are serialised to JSON,
     * Base64-encoded and wrapped in fixed marker strings. Finally every vendor register id stored
     * so far is attached.
     */
    private BindUserInfoReq getBindPushInfoBody() {

        DeviceInfo.init(mContext);
        BindUserInfoReq bindInfo = new BindUserInfoReq();
        bindInfo.setAppId(mAppId);
        bindInfo.setUserId(mUserId);
        bindInfo.setClientId(mClientId);
        bindInfo.setOs(1);
        bindInfo.setAppVersion(mAppVersion);
        bindInfo.setSdkVersion(SDK_VERSION);
        // The flag is inverted: notifications enabled gives 0 and disabled gives 1. With no
        // context, isNotifyEnabled returns true, so the flag is 0.
        int notifyState = isNotifyEnabled() ? 0 : 1;
        bindInfo.setNotifyDisabled(notifyState);

        String deviceBrand = DeviceInfo.getBrand();
        String deviceMainRomBrand = RomUtil.deviceRom().getStringValue();  // miui(手机厂商的固件版本) //
        String deviceSysVersion = DeviceInfo.getOSver();  // miui_v8.0v(手机固件版本)

        String deviceSn = DeviceInfo.getSn();
        String deviceModel = DeviceInfo.getDeviceModel();

        BindUserInfoReq.PushSdkProperty sdkInfo = new BindUserInfoReq.PushSdkProperty();
        sdkInfo.setDeviceBrand(deviceBrand);
        sdkInfo.setDeviceMainBrand(deviceMainRomBrand);
        sdkInfo.setSn(deviceSn);
        sdkInfo.setSystemVersion(deviceSysVersion);
        sdkInfo.setDev(deviceModel);
        String sdkString = GsonUtils.GsonString(sdkInfo);
        // NO_WRAP drops line breaks and NO_PADDING drops trailing '=' characters. A 4-byte JSON
        // string, normally encoded as 8 characters ending in "==", becomes 6 characters here.
        String sdkBase64String = new String(Base64.encode(sdkString.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING)); //注意不含换行符及填充
        String finalSdkString = "ZL" + sdkBase64String + "ZJG";
        bindInfo.setSdkInfo(finalSdkString);
        List<PushInfo> pushInfos = new ArrayList<>();

        //使用锁避免绑定厂商设备过程中map数值被修改
        synchronized (mRegisterIdMap) {
            // One PushInfo per stored vendor id. An empty map sends an empty list.
            // ConcurrentHashMap iterators stay valid even if onRegister adds an entry during the
            // loop.
            for (Map.Entry<PushVendor, String> entry : mRegisterIdMap.entrySet()) {
                PushInfo info = new PushInfo();
                info.setVenderId(entry.getKey().getIntValue());
                info.setPushId(entry.getValue());
                pushInfos.add(info);
            }
        }
        bindInfo.setPushInfos(pushInfos);
        return bindInfo;
    }

    //从push服务器解绑用户
    private void unBindUserFromServer(String host, String port, boolean httpsEnable) {
        // Requests an unbind with appId, userId, clientId and the device serial as arguments.
        // State 0 reports onUnbind success, any other state or a missing body reports
        // Result_ServerErr, and a transport failure reports Result_NetErr.
        PushLogUtils.i(TAG, "unBindUserFromServer -> pushServerId: " + host + ", pushServerPort:" + port);
        if (NetworkUtils.getNetworkState(mContext) == 0) {
            PushLogUtils.e(TAG, "network is unavailable!");
            pushCallback.onUnbind(mContext, false, ResultCode.Result_Network_Unavailable);
            return;
        }
        PushServerApi pushServerApi = ApiClient.getPushApi(host, port, httpsEnable, mIsNetworkRequestRetry);
        Callback<RestResult> callBack = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                PushLogUtils.i(TAG, "unbindUser restapi successful!");
                RestResult result = response.body();
                if (result == null) {
                    PushLogUtils.e(TAG, "unbindUser restapi success but return body is null");
                    requestInfoMap.remove(this);
                    pushCallback.onUnbind(mContext, false, ResultCode.Result_ServerErr);
                    return;
                }
                PushLogUtils.i(TAG, "unbindUser restapi return body: " + result.toString());
                int resultCode = result.getState();
                if (resultCode == 0) {
                    pushCallback.onUnbind(mContext, true, ResultCode.Result_OK);
                } else {
                    pushCallback.onUnbind(mContext, false, ResultCode.Result_ServerErr);
                }
                reportApiRequestSuccessLog(call, this, "unbindUser");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                PushLogUtils.i(TAG, "unbindUser restapi failed!");
                pushCallback.onUnbind(mContext, false, ResultCode.Result_NetErr);
                reportApiRequestFailureLog(call, this, "unbindUser");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }
        };

        HashMap<String, Object> temMap = new HashMap<>();
        temMap.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callBack, temMap);

        Map<String, String> headParams = new HashMap<>();
        headParams.put("token", mToken);
        headParams.put("password", "");
        headParams.put("appkey", mAppKey);
        // DeviceInfo is initialised here, as in the other request builders, before getSn is read.
        DeviceInfo.init(mContext);
        String sn = DeviceInfo.getSn();
        Call<RestResult> call = pushServerApi.unbindUser(headParams, mAppId, mUserId, mClientId, sn);
        call.enqueue(callBack);
    }

    //先获取接入点地址(已缓存则直接使用),再发起对应的restapi请求
    private void getAccessIpAddress(final IRestApiCallbackType restCallbackType) {
        // Central dispatcher for every server call. When PushConfig already holds both a primary
        // host and port, the request goes straight there, reusing the mToken from the GSLB reply
        // that filled the cache. Otherwise a signed GSLB request fetches the access-point list,
        // caches the first proxy in PushConfig and dispatches on the callback's runtime type. Any
        // GSLB-stage failure is reported through onBind, whatever the request type.
        PushLogUtils.i(TAG, "getAccessIpAddress invoke");
        if (NetworkUtils.getNetworkState(mContext) == 0) {
            PushLogUtils.e(TAG, "network is unavailable!");
            // An unbind request reports onUnbind; every other request type reports onBind.
            if (restCallbackType instanceof RestApiCallbackUnbindUser) {
                pushCallback.onUnbind(mContext, false, ResultCode.Result_Network_Unavailable);
            } else {
                pushCallback.onBind(mContext, false, ResultCode.Result_Network_Unavailable);
            }
            return;
        }

        String host = PushConfig.getPrimaryAccessPointAddr();
        String port = PushConfig.getPrimaryAccessPointPort();
        boolean httpsEnable = PushConfig.isAccessPointHttpsEnable();
        // Both host and port must be non-empty for the cached access point to be used.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            if (restCallbackType instanceof RestApiCallbackBindUser) {
                BindUserInfoReq body = getBindPushInfoBody();
                bindUserInfo2Server(host, port, httpsEnable, body);
            } else if (restCallbackType instanceof RestApiCallbackUnbindUser) {
                unBindUserFromServer(host, port, httpsEnable);
            } else if (restCallbackType instanceof RestApiCallbackVender) {
                getPushVender(host, port, httpsEnable);
            } else if (restCallbackType instanceof RestApiCallbackReportRecvStatus) {
                RestApiCallbackReportRecvStatus autoReportRecvStatus = (RestApiCallbackReportRecvStatus) restCallbackType;
                reportRecvStatus2Server(host, port, httpsEnable, autoReportRecvStatus.getUserId(), autoReportRecvStatus.getTaskId(), autoReportRecvStatus.getVenderId());
            } else if (restCallbackType instanceof RestApiCallbackChannelConf) {
                getChannelsConfig(host, port, httpsEnable);
            }
        } else {
            // Uses the GSLB address, port and https flag copied in startPushSdk.
            GslbServerApi gslbServerApi = ApiClient.getGslbRestApi(mGslbSrvIpAddr, mGslbSrvPort, mIsGslbHttps, mIsNetworkRequestRetry);
            Callback<RestPushAccessPointResp> callBack = new Callback<RestPushAccessPointResp>() {
                @Override
                public void onResponse(Call<RestPushAccessPointResp> call, Response<RestPushAccessPointResp> response) {
                    PushLogUtils.i(TAG, "getAccessIpAddress restapi successful!");
                    RestPushAccessPointResp result = response.body();
                    if (result == null) {
                        PushLogUtils.e(TAG, "getAccessIpAddress restapi success but return body is null!");
                        pushCallback.onBind(mContext, false, ResultCode.Result_GetAccessPointErr);
                        requestInfoMap.remove(this);
                        return;
                    }
                    RestPushAccessPointResp.RestAccessPointResp addrListResp = result.getContent();
                    int resultCode = result.getState();
                    // State 0 means success. The proxy list, the auth token and the public client
                    // IP are kept, and the IP is also shared with LogReportUtils.
                    if (resultCode == 0) {
                        mProxyList = addrListResp.getAddrs();
                        mToken = addrListResp.getKey();
                        mCip = addrListResp.getCip();
                        LogReportUtils.sCip = mCip;
                        // An empty or missing address list fails the bind through onBind and
                        // nothing is dispatched.
                        if (mProxyList == null || mProxyList.size() == 0) {
                            PushLogUtils.e(TAG, "getAccessIpAddress restapi return accesspoint ip list is null or empty!");
                            pushCallback.onBind(mContext, false, ResultCode.Result_GetAccessPointErr);
                            return;
                        }
                        PushLogUtils.i(TAG, "getAccessIpAddress restapi success and body is: " + result.toString());
                        String host = null, port = null;
                        boolean httpsEnable = false;
                        String primaryProxy = mProxyList.get(0).getProxy();
                        if (!TextUtils.isEmpty(primaryProxy)) {
                            Uri uri = Uri.parse(primaryProxy);
                            host = uri.getHost();
                            port = "" + uri.getPort();
                            String scheme = uri.getScheme();
                            httpsEnable = "https".equalsIgnoreCase(scheme);
                            PushConfig.setPrimaryAccessPointAddr(host);
                            PushConfig.setPrimaryAccessPointPort(port);
                            PushConfig.setAccessPointHttpsEnable(httpsEnable);
                        }

                        // A secondary access point is stored only when the list holds exactly two
                        // entries. Its scheme is only logged, not stored.
                        if (mProxyList.size() == 2 && mProxyList.get(1) != null) {
                            String secondaryProxy = mProxyList.get(1).getProxy();
                            if (!TextUtils.isEmpty(secondaryProxy)) {
                                Uri uri = Uri.parse(secondaryProxy);
                                PushConfig.setSecondaryAccessPointAddr(uri.getHost());
                                PushConfig.setSecondaryAccessPointPort("" + uri.getPort());
                                if ("https".equalsIgnoreCase(uri.getScheme())) {
                                    PushLogUtils.i(TAG, "getAccessIpAddress-> secondary access point uses https");
                                }
                            }
                        }

                        // Same dispatch as the cached path, but it uses the freshly parsed primary
                        // access point.
                        if (restCallbackType instanceof RestApiCallbackBindUser) {
                            BindUserInfoReq body = getBindPushInfoBody();
                            bindUserInfo2Server(host, port, httpsEnable, body);
                        } else if (restCallbackType instanceof RestApiCallbackUnbindUser) {
                            unBindUserFromServer(host, port, httpsEnable);
                        } else if (restCallbackType instanceof RestApiCallbackVender) {
                            getPushVender(host, port, httpsEnable);
                        } else if (restCallbackType instanceof RestApiCallbackReportRecvStatus) {
                            RestApiCallbackReportRecvStatus autoReportRecvStatus = (RestApiCallbackReportRecvStatus) restCallbackType;
                            reportRecvStatus2Server(host, port, httpsEnable, autoReportRecvStatus.getUserId(), autoReportRecvStatus.getTaskId(), autoReportRecvStatus.getVenderId());
                        } else if (restCallbackType instanceof RestApiCallbackChannelConf) {
                            getChannelsConfig(host, port, httpsEnable);
                        }
                    } else {
                        PushLogUtils.e(TAG, "getAccessIpAddress-> get access push server error!");
                        ResultCode resultState = ResultCode.Result_GetAccessPointErr;
                        // Server state 6 maps to Result_AppIdNotExist and 7 to
                        // Result_AppTokenInvalid. Any other non-zero state, for example 3, keeps
                        // Result_GetAccessPointErr.
                        switch (resultCode) {
                            case 6: {
                                resultState = ResultCode.Result_AppIdNotExist;
                                break;
                            }
                            case 7: {
                                resultState = ResultCode.Result_AppTokenInvalid;
                                break;
                            }
                        }
                        pushCallback.onBind(mContext, false, resultState);
                    }
                    reportApiRequestSuccessLog(call, this, "getAccessPoint");
                    //移除匹配的调用信息
                    requestInfoMap.remove(this);
                }

                @Override
                public void onFailure(Call<RestPushAccessPointResp> call, Throwable t) {
                    PushLogUtils.i(TAG, "getAccessIpAddress restapi failed!");
                    pushCallback.onBind(mContext, false, ResultCode.Result_GetAccessPointNetworkErr);
                    reportApiRequestFailureLog(call, this, "getAccessPoint");
                    //移除匹配的调用信息
                    requestInfoMap.remove(this);
                }
            };

            // Checked after the callback is built but before anything is stored or sent, so with
            // no app id the method returns without telling the app.
            if (TextUtils.isEmpty(mAppId)) {
                PushLogUtils.e(TAG, "getAccessIpAddress --> mAppId");
                return;
            }

            String url = PushConfig.GetGslbServerUrl();
            // The timestamp is an expiry ten minutes ahead, in seconds. For example, a current
            // time of 1,000,000 s gives 1,000,600, and that value, not the current time, goes into
            // the signature and the X-PS-Timestamp header.
            long expire = System.currentTimeMillis() / 1000 + 10 * 60;
            // The signed text is app id, app key and expiry, each followed by a newline, and
            // MD5Util.encrypt turns it into the signature header.
            String signStr = mAppId + "\n" + mAppKey + "\n" + expire + "\n";
            String signature = MD5Util.encrypt(signStr);
            Map<String, String> headers = new HashMap<>();

            headers.put("X-PS-AppID", mAppId);
            headers.put("X-PS-Timestamp", expire + "");
            headers.put("X-PS-Signature", signature);
            headers.put("X-PS-Version", "1");
            // The Host header always carries the GSLB domain from PushConfig, whatever address the
            // request is actually sent to.
            headers.put("Host", PushConfig.getGslbServerDomain());
            headers.put("User-Agent", "android-pspush-v4.1.3");

            // The GSLB lookup is keyed by user id, or by client id when no user id is set.
            String accountId = mUserId;
            if (TextUtils.isEmpty(mUserId)) {
                accountId = mClientId;
            }
            //添加调用信息
            HashMap<String, Object> temMap = new HashMap<>();
            temMap.put("startTime", System.currentTimeMillis());
            requestInfoMap.put(callBack, temMap);
            //调用restapi
            Call<RestPushAccessPointResp> call = gslbServerApi.getPushAccessPoint(url, headers, mAppId, accountId);
            call.enqueue(callBack);
        }
    }

    //从push服务器获取可用的厂商推送列表
    private void getPushVender(String host, String port, boolean httpsEnable) {
        // Fetches the vendor ids enabled for this app and device. State 0 with a non-empty list
        // starts each known vendor. Otherwise an error mapped from states 6 and 7 is reported
        // through onBind. A transport failure is only logged, with no callback to the app.
        PushLogUtils.i(TAG, "getPushVendor invoke");
        if (NetworkUtils.getNetworkState(mContext) == 0) {
            PushLogUtils.e(TAG, "network is unavailable!");
            pushCallback.onBind(mContext, false, ResultCode.Result_Network_Unavailable);
            return;
        }

        PushServerApi pushServerLocal = ApiClient.getPushApi(host, port, httpsEnable, mIsNetworkRequestRetry);
        Callback<RestGetVendorResp> getVendorCallBack = new Callback<RestGetVendorResp>() {
            @Override
            public void onResponse(Call<RestGetVendorResp> call, Response<RestGetVendorResp> response) {
                PushLogUtils.i(TAG, "getPushVendor restapi invoked successful!");
                RestGetVendorResp getPushVendor = response.body();
                if (getPushVendor == null) {
                    PushLogUtils.e(TAG, "getPushVendor restapi success but return body is null!");
                    requestInfoMap.remove(this);
                    return;
                }
                PushLogUtils.i(TAG, "getPushVendor restapi success and return body is: " + getPushVendor.toString());
                List<Integer> vendorIds = getPushVendor.getContent();
                int resultCode = getPushVendor.getState();
                if (resultCode == 0 && vendorIds != null && vendorIds.size() > 0) {
                    //清空已注册的厂商推送id
                    mRegisterIdMap.clear();
                    for (Integer venderId : vendorIds) {
                        PushVendor vendorType = PushVendor.fromVendorId(venderId);
                        // fromVendorId returns NOPUSH for ids it cannot map, and those ids are
                        // skipped rather than failing the whole list.
                        if (vendorType == PushVendor.NOPUSH) {
                            //未找到与返回的厂商id匹配的推送渠道
                            PushLogUtils.e(TAG, "getPushVendor-> get vender id failed for venderId: " + venderId);
                            continue;
                        }
                        startPushVendorSdk(vendorType, true);
                    }
                } else {
                    PushLogUtils.e(TAG, "getPushVender -> result code: " + resultCode + ", get vendor failed!");
                    ResultCode resultState = ResultCode.Result_GetPushVendorErr;
                    switch (resultCode) {
                        case 6: {
                            resultState = ResultCode.Result_AppIdNotExist;
                            break;
                        }
                        case 7: {
                            resultState = ResultCode.Result_AppTokenInvalid;
                            break;
                        }
                    }
                    pushCallback.onBind(mContext, false, resultState);
                }
                reportApiRequestSuccessLog(call, this, "getVender");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestGetVendorResp> call, Throwable t) {
                PushLogUtils.i(TAG, "getVendor restapi failed");
                reportApiRequestFailureLog(call, this, "getVender");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }
        };
        // Checked after the callback is built, so with no app id nothing is recorded or sent and
        // the app gets no callback.
        if (TextUtils.isEmpty(mAppId)) {
            PushLogUtils.e(TAG, "getVendor --> mAppId/mUserId is null or empty");
            return;
        }

        HashMap<String, Object> temMap = new HashMap<>();
        temMap.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(getVendorCallBack, temMap);

        DeviceInfo.init(mContext);
        // Sends the ROM type as an integer string and the OS version URL-encoded. UTF-8 is always
        // available, but if encoding ever failed the version would be sent as null.
        int romVersion = RomUtil.deviceRom().getIntValue();
        String sysVersion = null;
        try {
            sysVersion = URLEncoder.encode(DeviceInfo.getOSver(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PushLogUtils.e(TAG, e.toString());
        }
        String smallSdkVersion = getSdkVersion();
        Map<String, String> headParams = new HashMap<>();
        headParams.put("token", mToken);
        headParams.put("password", "");
        headParams.put("appkey", mAppKey);
        Call<RestGetVendorResp> call = pushServerLocal.getPushVender(headParams, mAppId, mUserId, mClientId, smallSdkVersion, "" + romVersion, sysVersion);
        call.enqueue(getVendorCallBack);
    }

    private void reportRecvStatus2Server(String pushServerId, String pushServerPort, boolean httpsEnable, String userId, String taskId, int venderId) {
        // Reports a received message's task, user and vendor ids to the push server. Unlike the
        // other calls it has no network check and no app callback: the outcome only reaches the
        // logs and the latency report.
        PushLogUtils.i(TAG, "reportRecvStatus2Server -> pushServerId: " + pushServerId + ", pushServerPort:" + pushServerPort);
        PushServerApi pushServerApi = ApiClient.getPushApi(pushServerId, pushServerPort, httpsEnable, mIsNetworkRequestRetry);
        Callback<RestResult> callBack = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                PushLogUtils.i(TAG, "reportRecvStatus2Server restapi successful!");
                RestResult result = response.body();
                if (result == null) {
                    PushLogUtils.e(TAG, "reportRecvStatus2Server restapi success but return body is null");
                    requestInfoMap.remove(this);
                    return;
                }
                PushLogUtils.i(TAG, "reportRecvStatus2Server restapi return body: " + result.toString());
                int resultCode = result.getState();
                reportApiRequestSuccessLog(call, this, "reportMessage");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                PushLogUtils.i(TAG, "reportRecvStatus2Server restapi failed!");
                reportApiRequestFailureLog(call, this, "reportMessage");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }
        };

        HashMap<String, Object> temMap = new HashMap<>();
        temMap.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callBack, temMap);

        Map<String, String> headParams = new HashMap<>();
        headParams.put("token", mToken);
        headParams.put("password", "");
        headParams.put("appkey", mAppKey);
        PushMessgaReportBody reportBody = new PushMessgaReportBody();
        reportBody.setTaskId(taskId);
        reportBody.setUserId(userId);
        reportBody.setVenderId(venderId);
        Call<RestResult> call = pushServerApi.reportMsgStatus(headParams, reportBody);
        call.enqueue(callBack);
    }

    /**
     * Works out the request delay from the start time stored for this callback, so it must run
     * before that callback's entry is removed. For example, a start of 1,000 ms and an end of
     * 2,250 ms gives a delay of 1,250. Failures are logged with code 1 and a DNS time of 0.
     */
    private void reportApiRequestFailureLog(Call call, Callback callback, String msg) {
        HashMap<String, Object> temMap = requestInfoMap.get(callback);
        long endTime = System.currentTimeMillis();
        long startTime = (Long) temMap.get("startTime");
        int time = (int) (endTime - startTime);
        URI uri = call.request().url().uri();
        LogCommonPriData logCommonData = new LogCommonPriData();
        logCommonData.setUrl(uri.toString());
        logCommonData.setCode(1);
        logCommonData.setDelay(time);
        logCommonData.setDns(0L);
        logCommonData.setMsg(msg);
        String host = uri.getHost();
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, 0, mCip, host, mTraceId, logCommonData, mContext));
    }

    private void reportApiRequestSuccessLog(Call call, Callback callback, String msg) {
        HashMap<String, Object> temMap = requestInfoMap.get(callback);
        long endTime = System.currentTimeMillis();
        long startTime = (Long) temMap.get("startTime");
        int time = (int) (endTime - startTime);
        // OkHttp's request URL gives a java.net.URI, whose host fills the log's host field.
        URI uri = call.request().url().uri();
        LogCommonPriData logCommonData = new LogCommonPriData();
        logCommonData.setUrl(uri.toString());
        logCommonData.setCode(0);
        logCommonData.setDelay(time);
        logCommonData.setDns(0L);
        logCommonData.setMsg(msg);
        String host = uri.getHost();

        // Successful calls to the GSLB domain are logged under the backup IP from PushConfig
        // instead of the domain name. The comparison ignores case.
        if (host.equalsIgnoreCase(PushConfig.getGslbServerDomain())) {
            host = PushConfig.getGslbServerBackupIp();
        }
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, 0, mCip, host, mTraceId, logCommonData, mContext));
    }

    /**
     * Message-receipt logs always use log type 521 and an empty host.
     */
    private void reportRecMessageLog(Object logInstance, String message) {
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, 521, mCip, "", mTraceId, logInstance, mContext));
    }

    /**
     * Callers pass 522 when a vendor SDK starts and 520 when a vendor token arrives.
     */
    private void reportPushVenderActionLog(Object logInstance, String message, int logType) {
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, logType, mCip, "", mTraceId, logInstance, mContext));
    }

    /**
     * Returns null before startPushSdk and after stopPushSdk.
     */
    public Context getmContext() {
        return mContext;
    }

    //从push服务器获取通知渠道配置,并据此创建/删除通知渠道
    private void getChannelsConfig(String host, String port, boolean httpsEnable) {
        // Fetches the notification-channel list. State 0 with a non-empty list is converted to
        // ChannelInfo objects and handed to ChannelUtils to create and delete channels. An empty
        // list or a non-zero state changes nothing, and no outcome is reported to the app.
        PushLogUtils.i(TAG, "getChannelConfig invoke");
        if (NetworkUtils.getNetworkState(mContext) == 0) {
            PushLogUtils.e(TAG, "network is unavailable!");
            return;
        }

        PushServerApi pushServerLocal = ApiClient.getPushApi(host, port, httpsEnable, mIsNetworkRequestRetry);
        Callback<RestGetChannelsConfResp> callback = new Callback<RestGetChannelsConfResp>() {
            @Override
            public void onResponse(Call<RestGetChannelsConfResp> call, Response<RestGetChannelsConfResp> response) {
                PushLogUtils.i(TAG, "getChannelsConfig restapi invoked successful!");
                RestGetChannelsConfResp restGetChannelsConfResp = response.body();
                if (restGetChannelsConfResp == null) {
                    PushLogUtils.e(TAG, "getChannelsConfig restapi success but return body is null!");
                    requestInfoMap.remove(this);
                    return;
                }
                PushLogUtils.i(TAG, "getChannelsConfig restapi success and return body is: " + restGetChannelsConfResp.toString());
                int resultCode = restGetChannelsConfResp.getState();
                List<RestGetChannelsConfResp.PushChannel> list = restGetChannelsConfResp.getContent();
                if (resultCode == 0 && list != null && list.size() > 0) {
                    List<ChannelUtils.ChannelInfo> channelInfoList = new ArrayList<>();
                    for (RestGetChannelsConfResp.PushChannel pushChannel : list) {
                        ChannelUtils.ChannelInfo channelInfo = new ChannelUtils.ChannelInfo();
                        channelInfo.channelId = pushChannel.getChannelId();
                        channelInfo.channelDes = pushChannel.getChannelDesc();
                        channelInfo.channleName = pushChannel.getChannelName();
                        channelInfo.importance = pushChannel.getImportance();
                        channelInfoList.add(channelInfo);
                    }
                    // ChannelUtils receives the context before createAndDeleteChannels runs, and
                    // any exception from channel changes is only logged.
                    ChannelUtils.setContext(mContext);
                    try {
                        ChannelUtils.createAndDeleteChannels(channelInfoList);
                    } catch (Exception e) {
                        PushLogUtils.e(TAG, "exception occurs when delete or create channel: " + e);
                    }
                } else {
                    PushLogUtils.e(TAG, "getChannelsConfig -> result code: " + resultCode + ", get channels config failed!");
                }
                reportApiRequestSuccessLog(call, this, "channelConf");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestGetChannelsConfResp> call, Throwable t) {
                PushLogUtils.i(TAG, "getChannelsConfig restapi failed");
                reportApiRequestFailureLog(call, this, "channelConf");
                //移除匹配的调用信息
                requestInfoMap.remove(this);
            }
        };
        if (TextUtils.isEmpty(mAppId)) {
            PushLogUtils.e(TAG, "getChannelsConfig --> mAppId is null or empty");
            return;
        }

        HashMap<String, Object> temMap = new HashMap<>();
        temMap.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callback, temMap);

        DeviceInfo.init(mContext);
        int romVersion = RomUtil.deviceRom().getIntValue();
        String sysVersion = null;
        try {
            sysVersion = URLEncoder.encode(DeviceInfo.getOSver(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PushLogUtils.e(TAG, e.toString());
        }
        String smallSdkVersion = getSdkVersion();
        Map<String, String> headParams = new HashMap<>();
        headParams.put("token", mToken);
        headParams.put("password", "");
        headParams.put("appkey", mAppKey);
        Call<RestGetChannelsConfResp> call = pushServerLocal.getChannelsConfig(headParams, mAppId, mClientId, mAppVersion, smallSdkVersion, sysVersion, "" + romVersion);
        call.enqueue(callback);
    }

    /**
     * With no context this returns true. Otherwise it is the app-wide result of
     * NotificationManagerCompat.areNotificationsEnabled.
     */
    private boolean isNotifyEnabled() {
        Context context = mContext;
        if (context == null) return true;
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
        return isEnabled;
    }

    /**
     * The same version string is sent as a query parameter in the vendor and channel requests.
     */
    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    //厂商推送渠道的内部回调
    private IInternalPushCallback internalCallback = new IInternalPushCallback() {
        // Ignores a null vendor or an empty id. Otherwise it stores the id, replacing any earlier
        // id from the same vendor, and sends a fresh bind. For example, with two vendors
        // registering in turn, the first bind carries one id and the second carries both.
        @Override
        public void onRegister(Context context, String registerId, PushVendor pushType) {

            if (null == pushType || TextUtils.isEmpty(registerId)) {
                PushLogUtils.e(TAG, "onRegister->vendor: report invalid push id!");
                return;
            }

            PushLogUtils.i(TAG, "onRegister->vendor:" + pushType.getStringValue() + ", id:" + registerId);
            mRegisterIdMap.put(pushType, registerId);

            // The client id goes to the app only on the first registration after each bindUser,
            // because bindUser resets this flag.
            if (!mIsAlreadyReportCid) {
                pushCallback.onReceiveClientId(context, mClientId);
                mIsAlreadyReportCid = true;
            }

            //拿到厂商推送id之后,更新信息到push server
            RestApiCallbackBindUser callBack = new RestApiCallbackBindUser();
            getAccessIpAddress(callBack);

            LogVenderActionBody venderLog = new LogVenderActionBody();
            venderLog.setVenderToken(registerId);
            venderLog.setSdkVersion(SDK_VERSION);
            venderLog.setVenderId(pushType.getIntValue());
            venderLog.setUserId(mUserId);
            venderLog.setClientId(mClientId);
            venderLog.setActionCode(2);
            reportPushVenderActionLog(venderLog, "recvVenderDeviceToken", 520);
        }

        // Only removes the stored id. No new bind is sent, so the server keeps the old id until
        // the next registration triggers one.
        @Override
        public void onUnRegister(Context context, PushVendor pushType) {
            if (mRegisterIdMap.containsKey(pushType)) {
                PushLogUtils.i(TAG, "onUnRegister->vendor" + pushType.getStringValue());
                mRegisterIdMap.remove(pushType);
            }
        }

        // Forwards the message when a callback is set, then logs its message id and vendor id
        // whether or not one is set.
        @Override
        public void onMessage(Context context, PushMsgEntity msg) {
            PushLogUtils.i(TAG, "onMessage-> received notification message: " + msg.toString());
            if (null != pushCallback) {
                pushCallback.onMessage(context, msg);
            }
            LogRecvMsgBody logRecvMsgBody = new LogRecvMsgBody();
            logRecvMsgBody.setMsgId(msg.getMsgId());
            logRecvMsgBody.setVenderId(msg.getPushVendor().getIntValue());
            reportRecMessageLog(logRecvMsgBody, "recvMessage");
        }

        // Passes a vendor-reported client id straight through. Unlike onRegister, it leaves
        // mIsAlreadyReportCid unchanged.
        @Override
        public void onReceiveClientId(Context context, String clientID) {
            pushCallback.onReceiveClientId(context, clientID);
        }

        // Same forwarding and receipt logging as onMessage, but it goes to the app's
        // custom-message handler.
        @Override
        public void onCustomMessage(Context context, PushMsgEntity msg) {
            PushLogUtils.i(TAG, "onCustomMessage-> received custom message: " + msg.toString());
            if (null != pushCallback) {
                pushCallback.onCustomMessage(context, msg);
            }
            LogRecvMsgBody logRecvMsgBody = new LogRecvMsgBody();
            logRecvMsgBody.setMsgId(msg.getMsgId());
            logRecvMsgBody.setVenderId(msg.getPushVendor().getIntValue());
            reportRecMessageLog(logRecvMsgBody, "recvMessage");
        }

        // Clicks are only forwarded to the app. No receipt log is sent for them.
        @Override
        public void onMessageClicked(Context context, PushMsgEntity msg) {
            PushLogUtils.i(TAG, "onMessageClicked-> notification message clicked: " + msg.toString());
            if (null != pushCallback) {
                pushCallback.onMessageClicked(context, msg);
            }
        }
    };
}
