/*
 * Runs a playback (recorded class) session on top of the shared live controller. It merges plugin
 * configs from a common playback file with per-room ones and indexes the plugins by the metadata
 * keys and IRC types they declare. The player drives it: doPlaying on each progress tick and
 * doSeek on jumps both store position and duration, then hand them to the metadata dispatcher.
 * doPlaying also notifies registered time listeners. Metadata events from onMetaDataSuccess are
 * held for the dispatcher, which is built with this controller for both arguments, and destroy
 * clears that state before the base teardown.
 */
package com.evrirex.base.live.framework.playback;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.interfaces.ILiveBackControllerProvider;
import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.interfaces.IplaybackVideoProvider;
import com.evrirex.base.live.framework.irc.IrcDispatch;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.metadata.MetaDataDispatch;
import com.evrirex.base.live.framework.playback.metadata.MetaProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.live.framework.utils.PluginConfFactory;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.lib.frameutils.string.XesStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :回放控制器
 */
public class LivePlayBackController extends BaseLiveController implements ILiveBackControllerProvider, IplaybackVideoProvider, MetaProvider, ILiveControllerProvider {
    private static final String TAG = "LivePlayBackController";

    /***播放时间监听*/
    protected final List<PlayerTimeCallBack> mPlayerTimeCallBack = Collections.synchronizedList(new ArrayList<>());

    /**当前的播放时间点*/
    private long mCurrentPlaytime = 0;

    /***视频的总时长*/
    private long mPlayDuration = 0;

    /**分发器*/
    protected MetaDataDispatch mMetaDataDispatch ;

    /**
     * Metadata key to the plugins that declared it, each entry built from the plugin class name
     * and 0. It stays null until initPluginConfig gets a non-empty config list.
     */
    protected Map<String, List<PluginClassInfo>> mMetaDataMap;

    /**metaData 事件数据*/
    protected List<MetaDataEvent> mMetaDataEventList;

    public LivePlayBackController(boolean isPlayBack, ILiveActivityProvider liveActivityProvider) {
        super(isPlayBack, liveActivityProvider);
        // Created here so it exists before any player callback arrives; destroy sets it back to
        // null.
        mMetaDataDispatch =   new MetaDataDispatch(this,this);
    }

    @Override
    public void onEnterReqSuccess(EnterEntity entity, boolean isReconnect) {
        super.onEnterReqSuccess(entity, isReconnect);
    }

    @Override
    protected void initIrcDispatchAndManager(IrcInitEntity addIrcMessageCallbackList) {
        // Replaces the base IRC setup with an IrcDispatch built with true and this controller,
        // then initialises the IRC manager with this controller as its callback.
        mIrcDispatch = new IrcDispatch(true, this);
        mIRCManager.init(getWeakRefContext().get(), this, addIrcMessageCallbackList);
    }

    @Override
    protected List<PluginConfData> initPluginConfig(Context context, int pluginRid) {
        //读取插件配置文件-回放公共
        List<PluginConfData> pluginPreConfigs = PluginConfHelp.parsePluginConf(context,
                   "playback/回放公共插件配置.json");
        //内部配置文件
        List<PluginConfData> pluginConfigs = PluginConfFactory.createPluginConfData(context,
                                                  pluginRid, "playback/");
        //先处理重复import
        List<PluginConfData> confInnerData = PluginConfHelp.removeRepeatModuleById(pluginPreConfigs, pluginConfigs);
        // The per-room configs stay first and the common entries returned by
        // removeRepeatModuleById are appended after them. Both indexes below are built from this
        // merged list, so they must run after addAll.
        pluginConfigs.addAll(confInnerData);
        buildMetaDataMap(pluginConfigs);
        buildIrcDataMap(pluginConfigs);
        return pluginConfigs;
    }

    @Override
    public void onMetaDataSuccess(MetaDataEntity metadataentity) {
        // A null entity is ignored, so the previous event list is kept and the base handler is not
        // called.
        if(metadataentity != null){
            mMetaDataEventList = metadataentity.getEvent();
            super.onMetaDataSuccess(metadataentity);
        }
    }

    @Override
    protected void loadPluginWitchEnterReqSuccess() {
        // The video mode is stored before changeMode because changeMode reads it back through
        // getPlaybackVideoMode. Only "1" selects "in-class"; any other value, null included,
        // selects "in-training". Base plugin loading runs after the mode is set.
        mDataStorage.getRoomData().setPlaybackVideoMode(mLiveActivityProvider.getLiveRoomData().getVideomode());
        if ("1".equals(mLiveActivityProvider.getLiveRoomData().getVideomode())) {
            changeMode("in-class");
        } else {
            changeMode("in-training");
        }
        super.loadPluginWitchEnterReqSuccess();
    }

    /**
     * Inverts plugin to keys into key to plugins. For example, A with keys [k1, k2] and B with
     * [k1] give k1 → [A, B] and k2 → [A]. A key listed twice by one plugin adds that plugin twice.
     * A null or empty list leaves the current map untouched.
     */
    private void buildMetaDataMap(List<PluginConfData> pluginConfigs) {
        if (pluginConfigs != null && pluginConfigs.size() > 0) {
            Map<String, List<PluginClassInfo>> metaDataMap = new HashMap<>();
            for (PluginConfData pluginConfData : pluginConfigs) {
                List<String> metaKeys = pluginConfData.getMetaDataKey();
                if (metaKeys != null) {
                    for (String metaKey : metaKeys) {
                        List<PluginClassInfo> dataList = metaDataMap.get(metaKey);
                        // The first plugin for a key creates the list; later plugins append to it
                        // in config order.
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                            dataList.add(new PluginClassInfo(pluginConfData.getClassName(), 0));
                            metaDataMap.put(metaKey, dataList);
                        } else {
                            dataList.add(new PluginClassInfo(pluginConfData.getClassName(), 0));
                        }
                    }
                }
            }
            mMetaDataMap = metaDataMap;
        }
    }

    @Override
    public Map<String, List<PluginClassInfo>> getMetaDataMap(){
        return mMetaDataMap ;
    }

    @Override
    public List<MetaDataEvent> getMetaDataList(){
        return mMetaDataEventList ;
    }

    /**
     * 获取IRC 控制器
     */
    @Override
    public IircControllerProvider getIrcControllerProvider() {
        return mIrcController;
    }

    @Override
    public RtcBridge getRtcBridge() {
        // Playback has no RTC, so every call throws and callers in playback must not ask for the
        // bridge.
        throw new IllegalArgumentException("回放暂时不支持rtc，不允许调用rtc的能力");
    }

    @Override
    public IplaybackVideoProvider getPlaybackProvider() {
        return this;
    }

    @Override
    public void requestAllRoomData() {

    }

    @Override
    public void requestRecodeEventsData(String content) {

    }

    @Override
    public void doPlaying(long currentPosition, long duration) {
        // Position and duration are stored before dispatching, so code reading getCurrentPlaytime
        // during a callback sees the new values.
        this.mCurrentPlaytime = currentPosition;
        this.mPlayDuration = duration;
        if (mMetaDataDispatch != null) {
            // false marks ordinary progress; doSeek passes true.
            mMetaDataDispatch.dispatchMetaData(false, currentPosition, duration);
        }

        if (mPlayerTimeCallBack != null) {
            synchronized (mPlayerTimeCallBack) {
                for (PlayerTimeCallBack onPlayTime : mPlayerTimeCallBack) {
                    if (onPlayTime != null) {
                        onPlayTime.onPlaying(currentPosition,duration);
                    }
                }
            }
        }
    }

    @Override
    public void doSeek(long currentPosition , long duration){
        this.mCurrentPlaytime = currentPosition;
        this.mPlayDuration = duration;
        //调用当前插件
        mLivePluginManager.dispatchSeek2ActivePlugin(currentPosition);
        mMetaDataDispatch.dispatchMetaData(true,currentPosition,duration);
    }

    @Override
    public void doSeiCurrent(long seiTimeStamp) {
        // The SEI timestamp only reaches the time listeners; it does not update mCurrentPlaytime.
        if (mPlayerTimeCallBack != null) {
            synchronized (mPlayerTimeCallBack) {
                for (PlayerTimeCallBack onPlayTime : mPlayerTimeCallBack) {
                    if (onPlayTime != null) {
                        onPlayTime.onSeiCurrent(seiTimeStamp);
                    }
                }
            }
        }
    }

    @Override
    public void increasePriority(BaseLivePluginDriver baseLivePluginDriver, String module) {

    }

    @Override
    public void restorePriority(String module) {

    }

    @Override
    public void dispatchBinaryMessage(BinaryMessage listContent) {

    }

    @Override
    public List<BinaryMessageCallback> getBinaryCallbackList() {
        return null;
    }

    @Override
    public void changeMode(String newMode) {
        // A null or empty mode returns before any state changes.
        if(XesStringUtils.isEmpty(newMode)){
            return;
        }
        // Once metadata is loaded, the stored playback video mode is copied back to the activity's
        // room data and the activity requests events again. Before the first metadata, this step
        // is skipped. The cast expects the provider's context to be a LivePlaybackActivity.
        if (mDataStorage.getMetadataEntity() != null) {
            LivePlaybackActivity liveActivity = (LivePlaybackActivity) mLiveActivityProvider.getContext();
            String playVideoMode = mDataStorage.getRoomData().getPlaybackVideoMode();
            if (!TextUtils.isEmpty(playVideoMode)) {
                liveActivity.getLiveRoomData().setVideomode(playVideoMode);
            }
            liveActivity.requestEventsData();
        }

        if (mDataStorage != null && mDataStorage.getRoomData() != null) {
            // The mode is stored first and then dispatched, so the metadata dispatcher handles the
            // change with the room data already updated.
            mDataStorage.getRoomData().setMode(newMode);
        }
        if (mMetaDataDispatch != null) {
            mMetaDataDispatch.dispatchChangeMode(newMode);
        }

    }

    @Override
    public Map<String, List<PluginClassInfo>> getIrcTypeMap() {
        return mIrcTypeMap;
    }

    @Override
    public void dispatchIrcMessage(String type, String subtype, String events) {
        // If mIrcDispatch is still null, the message is dropped silently; the same holds for the
        // map overload and the connection status below.
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessage(type,subtype,events);
        }
    }

    @Override
    public void dispatchIrcMessage(Map<String, String> events) {
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessageMap(events);
        }
    }

    @Override
    public void setIrcConnectedStatus(boolean connected) {
        if (mIrcDispatch != null) {
            mIrcDispatch.setIrcConnected(connected);
        }
    }


    @Override
    protected void onLifecycleDestroy(LifecycleOwner source) {
        super.onLifecycleDestroy(source);
        // Local cleanup runs after the base lifecycle handling.
        destroy();
    }

    @Override
    protected void destroy() {
        // The collections are cleared before being nulled. The listener list is final, so it is
        // only emptied, and the base teardown runs last.
        if (mMetaDataMap != null) {
            mMetaDataMap.clear();
            mMetaDataMap = null;
        }

        if (mIrcTypeMap != null) {
            mIrcTypeMap.clear();
            mIrcTypeMap = null;
        }

        if (mMetaDataEventList != null) {
            mMetaDataEventList.clear();
            mMetaDataEventList = null;
        }

        if (mPlayerTimeCallBack != null) {
            mPlayerTimeCallBack.clear();
        }
        mMetaDataDispatch  = null ;

        super.destroy();
    }

    @Override
    public void registerPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack) {
        if (mPlayerTimeCallBack != null) {
            // Duplicates are not checked: a listener registered twice is called twice per tick,
            // and one unregister removes only one of the entries.
            mPlayerTimeCallBack.add(playerTimeCallBack);
        }
    }

    @Override
    public void unRegisterPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack) {
        if (mPlayerTimeCallBack != null && mPlayerTimeCallBack.size() > 0) {
            mPlayerTimeCallBack.remove(playerTimeCallBack);
        }
    }

    @Override
    public long getCurrentPlaytime() {
        // Both getters return 0 until the first doPlaying or doSeek, in whatever units the player
        // passes.
        return mCurrentPlaytime;
    }

    @Override
    public long getPlayDuration() {
        return mPlayDuration;
    }
}
