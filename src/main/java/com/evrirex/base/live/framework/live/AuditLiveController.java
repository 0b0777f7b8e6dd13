/*
 * Controls an audit live room. It builds the plugin list from a public JSON config and
 * pattern-specific configs, inflates the audit layout, and after module init builds an
 * IrcInitEntity from the stored enter, plan, course and user data to start the shared IRC manager.
 * Text IRC messages go through IrcDispatch, and binary messages fan out to the registered
 * callbacks. Destroy tears down the IRC manager, the dispatcher and the IRC type map before the
 * base cleanup; asking for the playback provider always throws.
 */
package com.evrirex.base.live.framework.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewStub;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.interfaces.IplaybackVideoProvider;
import com.evrirex.base.live.framework.irc.IRCControllerManager;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.irc.IrcDispatch;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.controller.AuditLiveUIManager;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.framework.utils.PluginConfFactory;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.liveframework.R;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuditLiveController extends BaseLiveController implements ILiveControllerProvider {

    private static final String TAG = "LiveController";

    protected RtcBridge mRtcBridge;
    /**
     * Lock object guarding lazy creation of mRtcBridge in getRtcBridge.
     */
    private final byte[] rtcLock = new byte[0];

    protected IRCControllerManager mIRCManager;
    protected IrcController mIrcController;
    protected IrcDispatch mIrcDispatch;
    /**
     * Callbacks run by dispatchBinaryMessage; getBinaryCallbackList hands out this same list, so
     * callers register by mutating it.
     */
    protected List<BinaryMessageCallback> mBinaryMessageCallbacks = new ArrayList<>();

    public AuditLiveController(ILiveActivityProvider provider) {
        super(false, provider);
        mUIManager = new AuditLiveUIManager(provider);
    }

    @Override
    public void onEnterReqSuccess(EnterEntity enterEntity, boolean isRefresh) {
        super.onEnterReqSuccess(enterEntity, isRefresh);
    }

    @Override
    protected List<PluginConfData> initPluginConfig(Context context, int pattern) {
        // Pattern-specific configs come first; the public entries left after
        // removeRepeatModuleById filters them against the pattern list are appended after them.
        List<PluginConfData> pluginPublicConfigs = PluginConfHelp.parsePluginConf(context, "audit_live/公共插件配置.json");
        List<PluginConfData> pluginConfigs = PluginConfFactory.createPluginConfData(context, pattern, "audit_live/");
        //根据moduleID去重
        pluginConfigs.addAll(PluginConfHelp.removeRepeatModuleById(pluginPublicConfigs, pluginConfigs));
        // Runs on the merged list so the IRC mapping covers both public and pattern plugins.
        buildIrcDataMap(pluginConfigs);

        return pluginConfigs;
    }

    @Override
    protected void loadSubView(int pattern) {
        // ViewStub.inflate replaces the stub in the layout, so this can only succeed once per
        // activity view.
        ViewStub viewStub = (ViewStub) mLiveActivityProvider.findViewById4Activity(R.id.live_root_viewstub);
        viewStub.setLayoutResource(R.layout.layout_liveroom_audit);
        viewStub.inflate();
    }

    @Override
    public void onInitModuleReqSuccess(InitModuleEntity initModuleEntity) {
        super.onInitModuleReqSuccess(initModuleEntity);
        // IRC starts only after the base has processed module init, since initIrc reads module
        // config through getModule.
        initIrc();
    }


    @Override
    protected void initIrcDispatchAndManager(IrcInitEntity ircInitEntity) {

    }

    @Override
    public void initIrc() {

        // Any of the three may be null; the matching IRC fields then stay empty strings.
        PlanInfoProxy planInfoProxy = mDataStorage.getPlanInfo();
        EnterConfigProxy enterConfigProxy = mDataStorage.getEnterConfig();
        CourseInfoProxy courseInfoProxy = mDataStorage.getCourseInfo();

        String nickName = "";
        String liveId = "";
        String businessId = "";
        String appid = "";
        String appKey = "";

        List<String> ircRooms = null;

        if (enterConfigProxy != null) {
            // Every "pt_" in the IRC ID becomes "p_", e.g. "pt_1001" → "p_1001".
            nickName = enterConfigProxy.getStuIrcId().replace("pt_", "p_");
            appid = enterConfigProxy.getAppId();
            appKey = enterConfigProxy.getAppKey();
            businessId = planInfoProxy != null ? planInfoProxy.getLiveTypeId() : "";
            // Copied so adding the public room below leaves the stored enter config's room list
            // unchanged.
            ircRooms = new ArrayList<>(enterConfigProxy.getIrcRooms());

            // AllTalkSwitch打开时加入公共IRC房间
            if (LivePluginConfigUtil.getIntValue(getModule("2049"), "AllTalkSwitch") == 1) {
                String publicIrcRoom = enterConfigProxy.getPublicIrcRoom();
                if (!TextUtils.isEmpty(publicIrcRoom)) {
                    ircRooms.add(publicIrcRoom);
                }
            }
        }

        if (planInfoProxy != null) {
            liveId = planInfoProxy.getId();
        }

        // ircRooms is still null when there is no enter config.
        IrcInitEntity ircEntity = new IrcInitEntity(nickName, liveId, businessId, appid, appKey, ircRooms);
        ircEntity.setClassId(courseInfoProxy != null ? String.valueOf(courseInfoProxy.getClassId()) : "");

        // The psim ID and password override the visitor defaults only when both user info and its
        // psim data exist.
        if (mDataStorage.getUserInfo() != null && mDataStorage.getUserInfo().getPsim() != null) {
            ircEntity.setPsimId(mDataStorage.getUserInfo().getPsim().getPsId());
            ircEntity.setPsimKey(mDataStorage.getUserInfo().getPsim().getPsPwd());
        }

        // alluser is false only when the IRC switch is 1; with any other value or no enter config
        // it is true.
        if (enterConfigProxy != null && enterConfigProxy.getIrcSwitch() == 1) {
            ircEntity.setAlluser(false);
        } else {
            ircEntity.setAlluser(true);
        }
        mIRCManager = IRCControllerManager.getInstance();
        // The manager is a shared singleton; reInitIrc destroys it before this runs again.
        mIRCManager.init(getWeakRefContext().get(), this, ircEntity);
        mIrcController = mIRCManager.getIrcController();

        // A new dispatcher is created on every call, replacing the previous reference.
        mIrcDispatch = new IrcDispatch(false,this);
    }

    @Override
    public void reInitIrc() {
        // Destroying first lets the shared manager start over with the new login data, e.g. after
        // a visitor login.
        if (mIRCManager != null) {
            mIRCManager.destroy(getWeakRefContext().get());
        }
        initIrc();
    }

    @Override
    public void increasePriority(BaseLivePluginDriver baseLivePluginDriver, String pluginName) {

    }

    @Override
    public void restorePriority(String pluginName) {

    }

    @Override
    public Map<String, List<PluginClassInfo>> getIrcTypeMap() {
        return mIrcTypeMap;
    }

    @Override
    public void dispatchIrcMessage(String ircType, String roomID, String data) {
        // Requires initIrc to have run, since mIrcDispatch is null before that.
        mIrcDispatch.dispatchIrcMessage(ircType, roomID, data);
    }

    @Override
    public void dispatchIrcMessage(Map<String, String> data) {
        mIrcDispatch.dispatchIrcMessageMap(data);
    }

    @Override
    public void dispatchBinaryMessage(BinaryMessage message) {
        // Callbacks run in registration order on the calling thread.
        if (mBinaryMessageCallbacks != null) {
            for (BinaryMessageCallback messageCallback : mBinaryMessageCallbacks) {
                messageCallback.onBinaryMessage(message);
            }
        }
    }

    @Override
    public List<BinaryMessageCallback> getBinaryCallbackList() {
        return mBinaryMessageCallbacks;
    }

    @Override
    public void requestAllRoomData() {
        // Uses the stored enter config's room list, so the public room added only to the IRC copy
        // is not requested.
        EnterConfigProxy enterConfigProxy = mDataStorage.getEnterConfig();
        if (enterConfigProxy != null) {
            List<String> ircRooms = enterConfigProxy.getIrcRooms();
            if (ircRooms != null) {
                for (String s : ircRooms) {
                    if (mIrcController != null) {
                        mIrcController.requestAllRoomData(s);
                    }
                }
            }
        }
    }

    @Override
    public void setIrcConnectedStatus(boolean isIrcConnected) {
        // Calls before initIrc are dropped because no dispatcher exists yet.
        if(mIrcDispatch != null){
            mIrcDispatch.setIrcConnected(isIrcConnected);
        }
    }

    @Override
    public IircControllerProvider getIrcControllerProvider() {
        // Null until initIrc has run.
        return mIrcController;
    }

    @Override
    public synchronized RtcBridge getRtcBridge() {
        // The bridge is created once on first request and then reused.
        synchronized (rtcLock) {
            if (mRtcBridge == null) {
                mRtcBridge = new RtcBridge(getWeakRefContext().get(), this);
            }
            return mRtcBridge;
        }
    }

    @Override
    public IplaybackVideoProvider getPlaybackProvider() {
        // Playback is not available from a live controller, so this always throws.
        throw new IllegalArgumentException("回放才能调用");
    }

    /****************************************************
     * 生命周期区 											 *
     ***************************************************/
    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        XesLog.dt(TAG, "onLifecycleDestroy");
        onDestroy();
    }

    /**
     * Releases the IRC manager and dispatcher, clears and drops the IRC type map, and only then
     * runs the base destroy.
     */
    private void onDestroy() {
        if (mIRCManager != null) {
            mIRCManager.destroy(getWeakRefContext().get());
        }
        if (null != mIrcDispatch) {
            mIrcDispatch.destroy();
        }

        if (mIrcTypeMap != null) {
            mIrcTypeMap.clear();
            mIrcTypeMap = null;
        }
        super.destroy();
    }
}
