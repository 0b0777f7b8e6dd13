/*
 * Controller for live and playback rooms, built on BaseLiveController, that assembles the plugin
 * configuration, creates the IRC dispatcher and routes text, map and binary messages to it or to
 * registered callbacks. Player progress enters through doPlaying and doSeek: playing time goes to
 * the metadata dispatcher and the player-time callbacks, while a seek goes to the active plugins
 * and then the metadata dispatcher. The metadata dispatcher is built in onMetaDataSuccess, and it
 * turns timed events into IRC messages of type "meta" that travel the same dispatch path as live
 * messages. The RTC bridge is created on first request and follows resume and pause. Lifecycle
 * destroy tears down the IRC pieces, the type map and the bridge before the base class.
 */
package com.evrirex.base.live.framework.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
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
import com.evrirex.base.live.framework.playback.metadata.MetaToIrc;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.live.framework.utils.PluginConfFactory;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class LiveController extends BaseLiveController implements ILiveControllerProvider, MetaProvider, IplaybackVideoProvider {
    /**
     * playback播放时长改变的回调通知
     */
    protected final List<PlayerTimeCallBack> mPlayerTimeCallBack = Collections.synchronizedList(new ArrayList<PlayerTimeCallBack>());

    /**
     * A zero-length array whose only job is to be the monitor guarding the lazy creation of
     * mRtcBridge.
     */
    private final byte[] rtcLock = new byte[0];
    /**
     * rtc桥接
     */
    protected RtcBridge mRtcBridge;
    /**
     * metadata的id和event对应关系的集合
     */
    protected List<MetaDataEvent> mMetaDataEventList;
    /**
     * Stays null until onMetaDataSuccess receives a non-null entity, so doPlaying and doSeek check
     * it before use.
     */
    protected MetaDataDispatch mMetaDataDispatch;
    private final static String TAG = "LiveController";
    /**
     * The last position and total length reported by doPlaying or doSeek.
     */
    private long mCurrentPlaytime = 0;
    private long mPlayDuration = 0;

    public LiveController(boolean isLive, ILiveActivityProvider activityProvider) {
        super(isLive,activityProvider);
    }

    /**
     * Copy-on-write, so dispatchBinaryMessage can iterate without a lock while callers add or
     * remove callbacks through getBinaryCallbackList; each loop sees a snapshot.
     */
    protected List<BinaryMessageCallback> mBinaryMessageCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void onEnterReqSuccess(EnterEntity enterEntity, boolean isSwitch) {
        super.onEnterReqSuccess(enterEntity, isSwitch);
    }

    /**
     * 初始化插件配置数据
     * @param context
     * @param subpattern 用于判断使用当前的插件
     * @return
     */
    @Override
    protected List<PluginConfData> initPluginConfig(Context context, int subpattern){
        //首先获取插件的配置文件中的数据
        List<PluginConfData> pluginConfData = PluginConfHelp.parsePluginConf(context,  "live/公共插件配置.json");
        // The subpattern-specific list from the live/ directory is the base, and the entries
        // returned by comparing it with the shared config are appended after it.
        List<PluginConfData> data = PluginConfFactory.createPluginConfData(context,subpattern, "live/");
        List<PluginConfData> repeat = PluginConfHelp.removeRepeatModuleById(pluginConfData,data);
        data.addAll(repeat);
        // The IRC type map is built from the merged list, so this call has to come after addAll.
        buildIrcDataMap(data);
        return data;
    }
    @Override
    public void onMetaDataSuccess(MetaDataEntity metaDataEntity) {
        // A null entity is ignored completely: no dispatcher is built and the base class is not
        // told.
        if (metaDataEntity != null) {
            initDispatch();
            mMetaDataEventList = metaDataEntity.getEvent();
            super.onMetaDataSuccess(metaDataEntity);
        }
    }

    @Override
    public List<MetaDataEvent> getMetaDataList() {
        return mMetaDataEventList;
    }

    @Override
    public Map<String, List<PluginClassInfo>> getMetaDataMap() {
        return mIrcTypeMap;
    }

    /**
     * 初始化metaData的分发控制器
     */
    private void initDispatch() {
        // Each call replaces any earlier dispatcher, and this controller is passed as both
        // constructor arguments.
        mMetaDataDispatch = new MetaDataDispatch(this, this);
        mMetaDataDispatch.setMetaToIrc(new MetaToIrc() {
            @Override
            public void onNotice(String dataId,JSONObject jsonObject) {
                // Metadata notices are sent as a JSON string with type "meta", so they reach
                // plugins through the same IRC dispatch as live messages.
                dispatchIrcMessage(dataId, jsonObject.toString(),"meta");
            }
        });
    }

    @Override
    public void increasePriority(BaseLivePluginDriver pluginDriver,String url) {
        // Does nothing until initIrcDispatchAndManager has created the dispatcher.
        if(mIrcDispatch!=null){
            mIrcDispatch.increasePriority(pluginDriver,url);
        }
    }
    @Override
    public void restorePriority(String url) {
        if(mIrcDispatch!=null){
            mIrcDispatch.resortDispatch(url);
        }
    }

    /**
     * 初始化模块成功之后来初始化数据
     *
     * @param initModuleEntity
     */

    @Override
    public void onInitModuleReqSuccess(InitModuleEntity initModuleEntity) {
        super.onInitModuleReqSuccess(initModuleEntity);
    }


    @Override
    protected void initIrcDispatchAndManager(IrcInitEntity ircInitEntity) {
        // Every call creates a new dispatcher with false as its first argument, and then
        // initialises the IRC manager with the current context.
        mIrcDispatch = new IrcDispatch(false, this);
        mIRCManager.init(getWeakRefContext().get(), this, ircInitEntity);
    }

    @Override
    public void requestRecodeEventsData(String url) {
        mLiveActivityProvider.requestRecodeEventsData(url);
    }

    /**
     * 获取需要消息需要处理的消息类型列表
     *
     * @return mIrcTypeMap
     */
    @Override
    public Map<String, List<PluginClassInfo>> getIrcTypeMap() {
        return mIrcTypeMap;
    }

    /**
     * IRC消息分发
     *
     * @param originType 原始类型
     * @param result
     * @param ircType    irc消息类型
     */
    @Override
    public void dispatchIrcMessage(String originType, String result,String ircType) {
        // Messages that arrive before the dispatcher exists are dropped without notice.
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessage(originType, result,ircType);
        }
    }

    /**
     * IRC消息分发
     *
     * @param originEntity
     */
    @Override
    public void dispatchIrcMessage(Map<String, String> originEntity) {
        if (mIrcDispatch != null) {
            mIrcDispatch.dispatchIrcMessageMap(originEntity);
        }
    }

    @Override
    public void dispatchBinaryMessage(BinaryMessage message){
        if(mBinaryMessageCallbacks!=null){
            // Callbacks run on the caller's thread in registration order, and an exception thrown
            // by one stops the remaining ones.
            for (BinaryMessageCallback mBinaryMessageCallback : mBinaryMessageCallbacks) {
                mBinaryMessageCallback.onBinaryMessage(message);
            }
        }
    }

    @Override
    public List<BinaryMessageCallback> getBinaryCallbackList() {
        return mBinaryMessageCallbacks;
    }

    /**
     * 请求所有房间的数据
     */
    @Override
    public void requestAllRoomData() {
        // Nothing is requested if the enter config, its room list or the IRC controller is
        // missing; otherwise each room is requested separately.
        EnterConfigProxy enterConfigProxy = mDataStorage.getEnterConfig();
        if (enterConfigProxy != null) {
            List<String> ircRoomsList = enterConfigProxy.getIrcRooms();
            if (ircRoomsList != null) {
                for (String room : ircRoomsList) {
                    if(mIrcController != null){
                        mIrcController.requestAllRoomData(room);
                    }
                }
            }
        }

    }

    @Override
    public void setIrcConnectedStatus(boolean isIrcConnected) {
        if(mIrcDispatch != null){
            mIrcDispatch.setIrcConnected(isIrcConnected);
        }
    }

    @Override
    public IircControllerProvider getIrcControllerProvider() {
        return mIrcController;
    }

    @Override
    public synchronized RtcBridge getRtcBridge() {
        // The first call builds the bridge and later calls return the same instance.
        synchronized (rtcLock) {
            if (mRtcBridge == null) {
                mRtcBridge = new RtcBridge(getWeakRefContext().get(), this);
            }
        }
        return mRtcBridge;
    }

    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        XesLog.dt(TAG, "onLifecycleDestroy");
        onDestroy();
    }

    /**
     * 回看时长控制
     *
     * @param currentPlaytime 当前播放时间
     * @param duration        总时长
     */
    @Override
    public void doPlaying(long currentPlaytime, long duration) {
        // The position is stored first, then the metadata dispatcher gets it with false for
        // forward playback, and then the callbacks are told.
        mCurrentPlaytime = currentPlaytime;
        mPlayDuration = duration;
        if (mMetaDataDispatch != null) {
            mMetaDataDispatch.dispatchMetaDataIrc(false, currentPlaytime);//正向播放
        }
        // The list lock is held for the whole loop, so registering or removing a callback from
        // another thread waits until every callback has run.
        synchronized (mPlayerTimeCallBack) {
            for (PlayerTimeCallBack playerTimeCallBack : mPlayerTimeCallBack) {
                if (playerTimeCallBack != null) {
                    playerTimeCallBack.onPlaying(currentPlaytime, duration);
                }
            }
        }
    }

    @Override
    public void doSeek(long position, long duration) {
        // The player-time callbacks are not notified on a seek; only the plugins and the metadata
        // dispatcher are.
        mCurrentPlaytime = position;
        mPlayDuration = duration;
        mLivePluginManager.dispatchSeek2ActivePlugin(position);//seek插件接口分发
        if (mMetaDataDispatch != null) {
            // Unlike doPlaying, a seek passes true and the duration, so the dispatcher can
            // re-evaluate events around the new position.
            mMetaDataDispatch.dispatchMetaData(true, position, duration);
        }
    }

    private void onDestroy() {
        if (null != mIRCManager) {
            mIRCManager.destroy(getWeakRefContext().get());
        }
        if(mIrcDispatch!=null){
            mIrcDispatch.destroy();
        }
        // After teardown the map is null, so getIrcTypeMap and getMetaDataMap return null.
        if(mIrcTypeMap!=null){
            mIrcTypeMap.clear();
            mIrcTypeMap = null;
        }
        // The bridge is destroyed on a separate thread, and super.destroy runs without waiting for
        // it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mRtcBridge != null) {
                    mRtcBridge.destroy();
                }
            }
        }).start();
        super.destroy();
    }


    /**
     * 插件之间回调，主要是播放器的进度回调
     *
     * @param playerTimeCallBack
     */
    @Override
    public void registerPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack) {
        // Duplicates and nulls are accepted; doPlaying skips nulls and calls a duplicate once per
        // entry.
        this.mPlayerTimeCallBack.add(playerTimeCallBack);
    }

    @Override
    public void unRegisterPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack) {
        if (mPlayerTimeCallBack.size() > 0) {
            // Removes one occurrence, so a callback registered twice still receives calls once
            // more.
            this.mPlayerTimeCallBack.remove(playerTimeCallBack);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Resume and pause reach the bridge only after getRtcBridge has created it.
        if (mRtcBridge != null) {
            mRtcBridge.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mRtcBridge != null) {
            mRtcBridge.onPause();
        }
    }

    @Override
    public long getCurrentPlaytime() {
        return 0;
    }

    @Override
    public long getPlayDuration() {
        return 0;
    }

    @Override
    public IplaybackVideoProvider getPlaybackProvider() {
        // The controller is itself the playback provider.
        return this;
    }
}
