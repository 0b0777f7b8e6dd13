/*
 * Base class for an RTC feature in a live class: it gets an RTC token over HTTP with polled
 * retries, opens an RTC room with that token, and forwards room and engine events to hooks that
 * subclasses override. joinChannel runs initRtc, which builds the room from the cached COMMON
 * token, attaches one shared listener adapter and joins. A token error from the room or the engine
 * clears the cached tokens and calls getRtcTokenLazy again. A successful fetch stores the tokens,
 * persists them per plan and broadcasts EVENT_TOKEN_CHANGE, which a one-shot TokenEvent observer
 * turns into onGetRtcTokenSuccess. onDestroy unregisters that observer and the room listener.
 */
package com.evrirex.base.live.rtc.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * T is the user-status type handed to the RTC bridge when the room is built; getInstanceOfT reads
 * it from the subclass's declaration at runtime.
 */
public abstract class BaseRtcBusinessBll<T extends UserRTCStatus> {

    protected static final String EVENT_DATA_KEY = "EVENT_DATA_KEY";
    protected static final String EVENT_TOKEN_CHANGE = "event_token_change";
    protected Context mContext;

    private BaseLivePluginDriver driver;

    protected ILiveRoomProvider mLiveRoomProvider;
    protected LiveHttpAction mLiveHttpManager;
    protected String rtcBusinessTag;
    protected String mInitModuleJsonStr;
    protected IRtcRoom<T> mRtcRoom;

    protected ILiveLogger mDLLogger;
    protected DLLoggerToDebug loggerToDebug;
    protected DataStorage mDataStorage;
    protected GroupClassShareData mGroupClassShareData;
    protected ShareDataManager mShareDataManager;

    private String mPsimId;

    private RtcEventListenerAdapter rtcEventListenerAdapter;

    /**
     * Static, so one flag is shared by every instance of every subclass in the process. It is set
     * just before a request and cleared in each callback. While it is true, getRtcTokenLazy
     * returns without sending a second request.
     */
    static boolean getRtcToken;

    /**
     * Non-null only while an observer is registered on the plugin bus for EVENT_DATA_KEY.
     */
    private TokenEvent tokenEvent;

    /**
     * The observer is registered before the early returns, so a caller that skips the request
     * still hears the broadcast from a request another instance already sent. Example: pkId -1 and
     * no cached token means the observer is registered, no request is sent and no hook runs. A
     * cached COMMON token means onGetRtcTokenSuccess runs at once, whatever the pkId.
     */
    protected synchronized void getRtcTokenLazy(int pkId){
        // Registers only when no observer is registered. TokenEvent resets the field when it
        // unregisters itself, so a later call registers a new one.
        if(tokenEvent == null){
            tokenEvent = new TokenEvent();
            PluginEventBus.register(driver,EVENT_DATA_KEY,tokenEvent,false);
        }

        String token = mGroupClassShareData.getToken(TokenEnum.COMMON);
        if(!TextUtils.isEmpty(token)){
            onGetRtcTokenSuccess();
            return;
        }

        if (pkId < 0) {
            return;
        }

        if(getRtcToken){
            return;
        }

        getRtcToken = true;
        RtcTokenParams params = new RtcTokenParams();
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        params.setPkId(pkId);
        params.setBizId(planInfo.getBizId());
        params.setPlanId(XesConvertUtils.tryParseInt(planInfo.getId(), 0));
        params.setAppVersionNumber(String.valueOf(AppUtils.getAppVersionCode(mContext)));
        params.setSystemName("android");
        params.setPsId(getPsimId());
        params.setClassId(mDataStorage.getCourseInfo().getClassId());

        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(JsonUtil.toJson(params));


        // Both values come from the init-module JSON, and a missing or non-numeric value parses to
        // 0. Example: "maxPollTimes":"3" and "pullPeriod":"500" give at most 3 attempts, 500 ms
        // apart.
        int maxPollTimes = XesConvertUtils.tryParseInt(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "maxPollTimes"), 0);
        int pullPeriod = XesConvertUtils.tryParseInt(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pullPeriod"), 0);
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(getTokenUrl(), requestParams, createRetryParams(maxPollTimes, pullPeriod), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The body is mapped onto RtcToken, and its three tokens fill the COMMON, TEACHER
                // and COUNSELOR slots.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                String data = jsonObject.toString();
                RtcToken rtcToken = JsonUtil.jsonToObject(data, RtcToken.class);

                mGroupClassShareData.putToken(TokenEnum.COMMON, rtcToken.getToken());
                mGroupClassShareData.putToken(TokenEnum.TEACHER, rtcToken.getTokenInPlan());
                mGroupClassShareData.putToken(TokenEnum.COUNSELOR, rtcToken.getTokenInCounselor());

                // The whole share-data object is persisted under a key suffixed with the plan id,
                // so each plan keeps its own cached tokens.
                mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + planInfo.getId(),
                        JsonUtil.toJson(mGroupClassShareData), 1);
                // The broadcast comes after the tokens are stored, so observers that react to it
                // read the new token.
                PluginEventBus.onEvent(EVENT_DATA_KEY, PluginEventData.obtainData(getClass(), EVENT_TOKEN_CHANGE));
                getRtcToken = false;
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // The flag is cleared before the error hook runs, so the hook can call
                // getRtcTokenLazy again and actually start a new request.
                getRtcToken = false;
                BaseRtcBusinessBll.this.getRtcTokenOnError();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                getRtcToken = false;
                BaseRtcBusinessBll.this.getRtcTokenOnError();
            }
        });
    }

    /**
     * 请求token错误
     */
    protected abstract void getRtcTokenOnError();

    /**
     * rtc房间创建成功
     */
    protected abstract void onRtcRoomCreate();

    /**
     * 获取到token
     */
    protected void onGetRtcTokenSuccess(){}

    /**
     * This works only when the runtime class directly extends this class with a concrete class
     * argument, e.g. extends BaseRtcBusinessBll<SomeStatus>. A raw or intermediate superclass, or
     * a parameterized type argument, makes a cast throw ClassCastException.
     */
    protected Class<T> getInstanceOfT() {
        Type superClass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        return (Class<T>) type;
    }

    /**
     * Only caches collaborators taken from the room provider; no network or RTC work starts here.
     * The context is read once from the weak reference and then held directly.
     */
    public BaseRtcBusinessBll(BaseLivePluginDriver driver, String rtcBusinessTag, String initModuleJsonStr, ILiveRoomProvider liveRoomProvider) {
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.driver = driver;
        mLiveRoomProvider = liveRoomProvider;
        mLiveHttpManager = mLiveRoomProvider.getHttpManager();
        this.rtcBusinessTag = rtcBusinessTag;
        this.mInitModuleJsonStr = initModuleJsonStr;
        mDLLogger = liveRoomProvider.getDLLogger();
        loggerToDebug = new DLLoggerToDebug(mDLLogger, getClass().getSimpleName());
        mDataStorage = liveRoomProvider.getDataStorage();
        mGroupClassShareData = mDataStorage.getGroupClassShareData();
        mShareDataManager = ShareDataManager.getInstance();
    }

    /**
     * The room is built with whatever COMMON token is cached at this moment, even an empty one.
     * Errors the room reports trigger a clear and a refetch.
     */
    private void initRtc() {
        String token = mGroupClassShareData.getToken(TokenEnum.COMMON);
        mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom(rtcBusinessTag, token, getInstanceOfT(), new RoomListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onError(int errCode, String errDesc) {
                // The error toast is shown only in debug builds.
                if (AppConfig.DEBUG) {
                    String message = String.format(Locale.getDefault(), "RtcRoom error [%d]: %s", errCode, errDesc);
                    XesToast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                // Clearing comes first because getRtcTokenLazy would otherwise find the old token,
                // call onGetRtcTokenSuccess and send no request.
                clearToken();
                getRtcTokenLazy(mGroupClassShareData.getPkId());
            }

            @Override
            public void onJoinRoom(int joinChannelSuccess) {
                onJoinRtcRoom(joinChannelSuccess);
            }

            @Override
            public void onRoomCreate() {
                onRtcRoomCreate();
            }
        });

        // The bridge may return no room, and then no listener is attached and joinChannel skips
        // joinRoom.
        if (mRtcRoom != null) {
            mRtcRoom.setEventListener(getRtcEventListenerAdapter());
        }
    }

    protected abstract void onJoinRtcRoom(int joinChannelSuccess);

    /**
     * Each call rebuilds the room through initRtc before joining, so the token current at that
     * moment is used.
     */
    public void joinChannel() {
        initRtc();
        if (mRtcRoom != null) {
            mRtcRoom.joinRoom();
        }
    }


    /**
     * One adapter is created lazily and reused, so onDestroy removes the same instance that
     * initRtc attached.
     */
    private RtcEventListenerAdapter getRtcEventListenerAdapter() {
        if (rtcEventListenerAdapter == null) {
            rtcEventListenerAdapter = new RtcEventListenerAdapter() {
                @Override
                public void localUserJoindWithUid(long uid) {
                    super.localUserJoindWithUid(uid);
                    BaseRtcBusinessBll.this.localUserJoindWithUidRtc(uid);
                }

                @Override
                public void remoteUserJoinWitnUid(long uid) {
                    super.remoteUserJoinWitnUid(uid);
                    BaseRtcBusinessBll.this.remoteUserJoinWitnUidRtc(uid);
                }

                @Override
                public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
                    super.didOccurError(errorCode);
                    // Only an invalid or expired token leads to a clear and refetch; other engine
                    // errors get just the adapter's own handling.
                    if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorCode || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {
                        clearToken();
                        getRtcTokenLazy(mGroupClassShareData.getPkId());

                    }
                }

                @Override
                public void remotefirstAudioRecvWithUid(long uid) {
                    super.remotefirstAudioRecvWithUid(uid);
                    BaseRtcBusinessBll.this.remotefirstAudioRecvWithUidRtc(uid);
                }

                @Override
                public void remotefirstVideoRecvWithUid(long uid) {
                    super.remotefirstVideoRecvWithUid(uid);
                    BaseRtcBusinessBll.this.remotefirstVideoRecvWithUidRtc(uid);
                }

                @Override
                public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                    super.reportAudioVolumeOfSpeaker(uid, volume);
                    BaseRtcBusinessBll.this.reportAudioVolumeOfSpeakerRtc(uid, volume);
                }

                @Override
                public void didOfflineOfUid(long uid) {
                    super.didOfflineOfUid(uid);
                    BaseRtcBusinessBll.this.didOfflineOfUidRtc(uid);
                }

                @Override
                public void onEngineChangeNotify() {
                    super.onEngineChangeNotify();
                    // An engine change is not recovered here; the user is told to leave and
                    // re-enter.
                    showChangeDialog();
                }

                @Override
                public void onRemoteVideoStateChanged(long uid, int state) {
                    super.onRemoteVideoStateChanged(uid, state);
                    BaseRtcBusinessBll.this.onRemoteVideoStateChanged(uid, state);
                }
            };
        }
        return rtcEventListenerAdapter;
    }

    /**
     * Each of these empty hooks is called by the adapter after its own super handling. Subclasses
     * override only the ones they need.
     */
    protected void remotefirstVideoRecvWithUidRtc(long uid) {

    }

    protected void remotefirstAudioRecvWithUidRtc(long uid) {

    }

    protected void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {

    }

    protected void didOfflineOfUidRtc(long uid) {
    }

    protected void remoteUserJoinWitnUidRtc(long uid) {

    }

    protected void localUserJoindWithUidRtc(long uid) {

    }

    /**
     * This hook shares the adapter method's name, so the adapter reaches it through
     * BaseRtcBusinessBll.this.
     */
    protected void onRemoteVideoStateChanged(long uid, int state) {

    }

    /**
     * Tokens are cleared when the dialog opens and again on confirm, so re-entering always fetches
     * a new token. Confirm casts mContext to Activity and finishes it, so the context must be an
     * Activity.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog change = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 7);
        change.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        change.setVerifyShowText("好的");
        // Dark style applies unless data storage exists and the skin type is exactly 1.
        if (mDataStorage == null || mDataStorage.getEnterConfig().getSkinType() != 1) {
            change.setDarkStyle();
        }
        clearToken();
        change.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearToken();
                ((Activity) mContext).finish();
            }
        });
        change.showDialog();
    }

    /**
     * A non-empty mPsimId takes priority; otherwise the id comes from the current user's info held
     * by UserBll.
     */
    public String getPsimId() {
        String s;
        if (!XesStringUtils.isEmpty(mPsimId)) {
            s = mPsimId;
        } else {
            s = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        }
        return s;
    }

    /**
     * The token endpoint is read from the init-module JSON under the key exactly as spelled here.
     */
    public String getTokenUrl() {
        return LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "gropuingGetRtcToken");
    }

    /**
     * The retry strategy decides which responses are retried. Attempts are spaced pullPeriod
     * milliseconds apart and stop after maxPollTimes attempts.
     */
    private RetryerParams createRetryParams(int maxPollTimes, int pullPeriod) {
        return RetryerParamsBuilder
                .newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(pullPeriod, TimeUnit.MILLISECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(maxPollTimes))
                .build();
    }

    /**
     * All three tokens are emptied and persisted under the same per-plan key, so the cached copy
     * cannot bring back an old token.
     */
    protected void clearToken() {
        mGroupClassShareData.putToken(TokenEnum.COMMON, "");
        mGroupClassShareData.putToken(TokenEnum.TEACHER, "");
        mGroupClassShareData.putToken(TokenEnum.COUNSELOR, "");
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + planInfo.getId(),
                JsonUtil.toJson(mGroupClassShareData), 1);
    }

    /**
     * One-shot observer: it handles the first EVENT_TOKEN_CHANGE and then removes itself.
     */
    private class TokenEvent implements Observer<PluginEventData>{

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case EVENT_TOKEN_CHANGE:
                    onGetRtcTokenSuccess();
                    // Nulling the field after unregistering lets the next getRtcTokenLazy call
                    // register a fresh observer.
                    PluginEventBus.unregister(EVENT_DATA_KEY,tokenEvent);
                    tokenEvent = null;
                    break;
            }
        }
    }

    public void onDestroy() {
        PluginEventBus.unregister(EVENT_DATA_KEY,tokenEvent);
        // The listener is removed only when both the room and the adapter were created; otherwise
        // nothing was attached.
        if (mRtcRoom != null && rtcEventListenerAdapter != null) {
            mRtcRoom.removeEventListener(rtcEventListenerAdapter);
        }
    }

    /**
     * Empty lifecycle hooks that the owning plugin can call; subclasses override them as needed.
     */
    public void onPermissionCheckOver() {


    }

    public void onResume() {

    }

    public void onPause() {

    }
}
