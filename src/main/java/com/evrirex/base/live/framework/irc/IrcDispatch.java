/*
 * Filters incoming IRC messages and hands them to plugin drivers on the main handler.
 * dispatchIrcMessage decides whether to dispatch using three checks: a per-type sendTime check, a
 * recorded-live mode case and a whitelist. It then collects the plugin class infos for the type
 * plus the "all" entries, and posts a runnable that applies pending priority changes, loads
 * inactive plugins where allowed and calls onMessage on each. mLastMessageTimeMap is shared state
 * holding the newest accepted sendTime per type; dispatchIrcMessageMap clears it and replays a
 * batch in the entities' sort order. After destroy nulls the provider, dispatch returns early.
 */
package com.evrirex.base.live.framework.irc;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.irc.entity.ShortIrcMessageEntity;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.monitor.xcrash.XCrashModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IrcDispatch {

    private final static String TAG = "IrcDispatch";

    /**
     * 主要处理 drain排序问题
     */
    protected Map<String, Long> mLastMessageTimeMap = new ConcurrentHashMap<>();
    /**
     * Nulled by destroy; dispatchIrcMessage, the posted runnable and updateLogToDebug check it and
     * return.
     */
    private ILiveControllerProvider mLiveControllerProvider;
    private static final String ircAll = "all";
    /**
     * Reported as "1" or "0" in both log payloads; set only through setIrcConnected.
     */
    boolean ircConnected;
    /**
     * Newest mode sendTime seen so far; a later, larger one triggers a full room data request.
     */
    private long lastModeTime;
    private boolean isFirstJoinRoom = false;
    /**
     * One-shot boost requests per type, applied and removed at the next dispatch of that type.
     */
    private final Map<String, BaseLivePluginDriver> increaseDispatchMap = new ConcurrentHashMap<>();
    /**
     * Only key presence matters; the stored value is never read.
     */
    private final Map<String, Boolean> resortLockMap = new ConcurrentHashMap<>();
    private DLLoggerToDebug dlLoggerToDebug;
    private boolean isPlayback;

    public IrcDispatch(boolean isPlayback,ILiveControllerProvider liveControllerProvider) {
        this.isPlayback = isPlayback;
        mLiveControllerProvider = liveControllerProvider;
        dlLoggerToDebug = new DLLoggerToDebug(liveControllerProvider.getDLLogger(),TAG);
    }

    private void dispatchIrcMessage(String ircType, String message, boolean drainIrcMessage, String from) {
        if (mLiveControllerProvider == null) {
            XesLog.dt(TAG, "destroy: irckey:" + ircType + " : " + message);
            return;
        }
        XesLog.dt(TAG, "进入消息分发: irckey:" + ircType + " : " + message);
        XCrashModule.lastIrc = ircType;
        // For mode, a positive stored time refreshes lastModeTime and is written back, so a first
        // mode message finds 0 stored and passes the drain check.
        if ("mode".equals(ircType)) {
            if (mLastMessageTimeMap.containsKey(ircType) && mLastMessageTimeMap.get(ircType) > 0) {
                lastModeTime = mLastMessageTimeMap.get(ircType);
            }
            // mode 模式需要不管什么顺序都分发 否则容易造成两边没有状态
            mLastMessageTimeMap.put(ircType, lastModeTime);
        }
        // processLastMessageTime runs first, so its map update happens even when the other two
        // checks would let the message through.
        if (processLastMessageTime(ircType, message, drainIrcMessage, from) || isRecordedLiveMode(ircType) || isWhiteList(ircType)) {
            XesLog.dt(TAG, "这条消息需要进行分发: irckey:" + ircType + " from : " + from);
            List<PluginClassInfo> classNameList = findIrcTypeClassNameList(ircType);
            findPluginObjectAndDispatch(ircType, message, classNameList);
        } else {
            XesLog.dt(TAG, "当前这条消息不需要进行分发:" + ircType + " : " + message + " from : " + from);
            dlLoggerToDebug.d("ircType="+ircType);
        }
        // Runs after dispatch with lastModeTime still holding the old value, e.g. old 1000, new
        // sendTime 1200 with a non-empty mode: lastModeTime becomes 1200 and all room data is
        // requested. The lastModeTime > 0 test means the first mode seen never triggers it.
        if ("mode".equals(ircType) && message != null) {
            try {
                JSONObject modeJson = new JSONObject(message);
                String mode = modeJson.optString("mode");
                long nowLastModeTime = modeJson.optLong("sendTime");
                if (!TextUtils.isEmpty(mode) && nowLastModeTime > lastModeTime && lastModeTime > 0) {
                    lastModeTime = nowLastModeTime;
                    XesLog.dt(TAG, "过虑到主辅切流的消息 请求全部房间历史数据");
                    mLiveControllerProvider.requestAllRoomData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isWhiteList(String ircType) {
        switch (ircType) {
            case "10127":
                return true;
            default:
                return false;
        }
    }

    protected boolean isRecordedLiveMode(String ircType) {
        if ("mode".equals(ircType) && mLiveControllerProvider.getDataStorage().isOldRecordMainTeacherLive()) {
            dlLoggerToDebug.d("isRecordedLiveMode:ircType=mode");
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要去进行分发
     * 拿到上次发送的消息，进行对比
     */
    private boolean processLastMessageTime(String ircType, String message, boolean drainIrcMessage, String from) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String sendTime = jsonObject.optString("sendTime");
            // No sendTime or -1 means dispatch without recording a time, so such messages never
            // block later ones.
            if (TextUtils.isEmpty(sendTime)) {
                XesLog.dt(TAG, "当前消息没有sendTime 为了兼容辅导端没有sendTime 暂时进行分发 irckey:" + ircType);
                return true;
            }
            long currentSendTime = Long.parseLong(sendTime);
            //sendTime==-1是本地消息，直接分发
            if (currentSendTime == -1) {
                XesLog.dt(TAG, "当前这条消息是本地消息，直接分发 irckey:" + ircType);
                return true;
            }
            if (null != mLastMessageTimeMap) {
                Long lastSendTime = mLastMessageTimeMap.get(ircType);
                // Drain mode accepts only strictly newer messages: stored 100, incoming 100
                // returns false; incoming 101 stores 101 and returns true.
                if (drainIrcMessage) {
                    if (null == lastSendTime || lastSendTime < currentSendTime) {
                        mLastMessageTimeMap.put(ircType, currentSendTime);
                        updateLog(ircType, currentSendTime, message, from);
                        return true;
                    } else if (lastSendTime >= currentSendTime) {
                        return false;
                    }
                } else {
                    //无序分发
                    if (null == lastSendTime || lastSendTime < currentSendTime) {
                        mLastMessageTimeMap.put(ircType, currentSendTime);
                    }
                    updateLog(ircType, currentSendTime, message, from);
                    return true;
                }
            }
        } catch (JSONException e) {
            XesLog.et(TAG, "irc消息分发消息转json对象失败 ：" + e.getMessage());
        }
        // Reached on unparsable JSON or after destroy has nulled the map, so such messages are not
        // dispatched by this check.
        return false;
    }

    /**
     * Public path always uses drain mode, and the debug log is sent whether or not the message was
     * dispatched.
     */
    public void dispatchIrcMessage(String ircType, String message, String from) {
        dispatchIrcMessage(ircType, message, true, from);
        updateLogToDebug(from, ircType, message);
    }

    public void dispatchIrcMessageMap(Map<String, String> msgMap) {
        if (null != msgMap && !msgMap.isEmpty()) {
            // Clearing first stops times from before the batch rejecting it. Map keys are unique,
            // so each type appears once; apart from mode, which gets lastModeTime written back, no
            // stored time remains to compare against.
            resetLastSendTime();
            List<ShortIrcMessageEntity> ircMessageEntities = shortMessageBySendTime(msgMap);
            StringBuilder keysBuilder = new StringBuilder();
            if (null != ircMessageEntities) {
                for (ShortIrcMessageEntity entity : ircMessageEntities) {
                    dispatchIrcMessage(entity.getIrcKey(), entity.getMessage(), true, "irc");
                    keysBuilder.append(entity.getIrcKey()).append(",");
                }
                // Keys are logged in dispatch order, each followed by a comma, e.g. "mode,10127,".
                updateLogToDebug("irc",keysBuilder.toString(),msgMap.toString());
            }
        }
    }

    private List<ShortIrcMessageEntity> shortMessageBySendTime(Map<String, String> msgMap) {
        if (null != msgMap && msgMap.size() > 0) {
            List<ShortIrcMessageEntity> ircMessageEntities = new ArrayList<>();
            for (String key : msgMap.keySet()) {
                String messageStr = msgMap.get(key);
                try {
                    JSONObject json = new JSONObject(messageStr);
                    // A missing sendTime sorts as -1; entries whose JSON fails to parse are left
                    // out of the batch and never dispatched.
                    String sendTime = json.optString("sendTime", "-1");
                    ShortIrcMessageEntity messageEntity = new ShortIrcMessageEntity(key, Long.parseLong(sendTime), messageStr);
                    ircMessageEntities.add(messageEntity);
                } catch (JSONException e) {
                    XesLog.e(e.getMessage());
                }
            }
            Collections.sort(ircMessageEntities);
            return ircMessageEntities;
        }
        // Null for an empty map; the caller checks for it.
        return null;
    }

    /**
     * 主要是为了保证 reicv和mode 的顺序分发
     */
    private void resetLastSendTime() {
        mLastMessageTimeMap.clear();
    }

    /**
     * 这里异步化
     */
    private void findPluginObjectAndDispatch(final String irctype, final String message, List<PluginClassInfo> ircTypeClassNameList) {
        if (null != ircTypeClassNameList) {
            // Both maps are read now but used later inside the posted runnable.
            final Map<String, BaseLivePluginDriver> pluginMap = mLiveControllerProvider.getActivePluginMap();
            final Map<String, PluginConfData> pluginConfDataMap = mLiveControllerProvider.getPluginConfDataMap();
            if (null == pluginMap) {
                return;
            }
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == mLiveControllerProvider) {
                        return;
                    }
                    // Pending boosts and re-sorts are applied before the list is read, so this
                    // very dispatch already uses the new order.
                    onInterruptSort(irctype);
                    // Taken again after the re-sort, as findIrcTypeClassNameList returns a copy.
                    List<PluginClassInfo> classInfos = findIrcTypeClassNameList(irctype);
                    for (int i = 0; classInfos != null && i < classInfos.size(); i++) {
                        String className = classInfos.get(i).getClassName();
                        BaseLivePluginDriver basePlugin = pluginMap.get(className);
                        //这里判断了 如果当前插件信息不存在 在看看当前是否注册了 ircType
                        if (null == basePlugin) {
                            PluginConfData pluginConfData = pluginConfDataMap.get(className);
                            if (null != pluginConfData) {
                                List<String> noActiveKeyList = pluginConfData.getNoActiveKey();
                                if (null != noActiveKeyList && noActiveKeyList.contains(irctype)) {
                                    continue;
                                }
                                basePlugin = mLiveControllerProvider.loadPlugin(className);
                            }
                        }
                        if (null != basePlugin) {
                            realDispatchIrcMessage(irctype, message, basePlugin);
                        }
                    }
                }
            });
        }
    }

    private void onInterruptSort(String ircType) {
        if (null == mLiveControllerProvider) {
            return;
        }
        List<PluginClassInfo> temp = mLiveControllerProvider.getIrcTypeMap().get(ircType);
        if (null == temp) {
            return;
        }
        //如果当前消息在优先级字段中
        if (increaseDispatchMap.containsKey(ircType)) {
            // Locks the same list object that findIrcTypeClassNameList locks while copying, so a
            // copy never sees the list half moved.
            synchronized (mLiveControllerProvider.getIrcTypeMap().get(ircType)) {
                BaseLivePluginDriver pluginDriver = increaseDispatchMap.get(ircType);
                PluginClassInfo classInfo = null;
                for (int i = 0; i < temp.size(); i++) {
                    PluginClassInfo traversal = temp.get(i);
                    if (TextUtils.equals(traversal.getClassName(), pluginDriver.getPluginConfData().getClassName())) {
                        classInfo = traversal;
                    }
                }
                if (classInfo != null) {
                    temp.add(0, new PluginClassInfo(pluginDriver.getPluginConfData().getClassName(), 99));
                    temp.remove(classInfo);
                }
                increaseDispatchMap.remove(ircType);
            }
        }
        if (resortLockMap.containsKey(ircType)) {
            synchronized (mLiveControllerProvider.getIrcTypeMap().get(ircType)) {
                // Sorts by descending dispatch priority, e.g. 10, 99, 50 becomes 99, 50, 10.
                Collections.sort(temp, (o1, o2) -> o2.getDispatchPriority() - o1.getDispatchPriority());
                resortLockMap.remove(ircType);
            }
        }
    }

    /**
     * 中断分发优先级
     */
    public void increasePriority(BaseLivePluginDriver pluginDriver, String ircType) {
        // Takes effect at the next dispatch of this type on the main handler; a later call for the
        // same type replaces an earlier one.
        increaseDispatchMap.put(ircType, pluginDriver);
    }

    /**
     * 解放优先级
     */
    public void resortDispatch(String ircType) {
        // Recorded only; the sort happens at the next dispatch of this type.
        resortLockMap.put(ircType, false);
    }

    private void realDispatchIrcMessage(String irctype, String message, BaseLivePluginDriver basePlugin) {
        basePlugin.onMessage(irctype, message);
    }

    /**
     * When both lists exist, returns a new list with the type's entries first and then the "all"
     * entries. Otherwise it returns the provider's own list for the type or for "all", or null if
     * neither exists or the type is empty.
     */
    private List<PluginClassInfo> findIrcTypeClassNameList(String ircType) {
        if (!TextUtils.isEmpty(ircType)) {
            if (null != mLiveControllerProvider) {
                Map<String, List<PluginClassInfo>> ircTypeMap = mLiveControllerProvider.getIrcTypeMap();
                if (null != ircTypeMap) {
                    List<PluginClassInfo> ircKeyInfos = ircTypeMap.get(ircType);
                    List<PluginClassInfo> allPlugins = ircTypeMap.get(ircAll);
                    if (allPlugins != null && ircKeyInfos != null) {
                        List<PluginClassInfo> merged;
                        synchronized (ircKeyInfos) {
                            merged = new ArrayList<>(ircKeyInfos);
                        }
                        merged.addAll(allPlugins);
                        return merged;
                    } else if (ircKeyInfos != null) {
                        return ircKeyInfos;
                    }
                    return allPlugins;
                }
            }
        }
        return null;
    }

    /**
     * Base fields shared by every irc_backup event.
     */
    private Map<String, String> defaultlog() {
        Map<String, String> params = new HashMap<>();
        params.put("eventid", "irc_backup");
        params.put("userId", mLiveControllerProvider.getDataStorage().getUserInfo().getId());
        params.put("liveId", mLiveControllerProvider.getDataStorage().getPlanInfo().getId());
        params.put("devicename", DeviceInfo.getDeviceName());
        params.put("platform", "android");
        params.put("clientIp", IpAddressUtil.USER_IP);
        params.put("ircConnected", ircConnected ? "1" : "0");
        return params;
    }

    private void updateLog(String ircType, long sendTime, String message, String from) {
        Map<String, String> params = defaultlog();
        // Message id joins type and sendTime, e.g. "mode_1200"; roomId is the first IRC room of
        // the enter config.
        params.put("msgId", ircType + "_" + sendTime);
        params.put("roomId", mLiveControllerProvider.getDataStorage().getEnterConfig().getIrcRooms().get(0));
        params.put("from", from);
        params.put("msg", message);
        mLiveControllerProvider.getDLLogger().log2SnoSys("irc_backup", params);
    }

    private void updateLogToDebug(String from, String keys, String message){
        // An empty source means no debug log at all.
        if(XesStringUtils.isEmpty(from)){
            return;
        }
        if (mLiveControllerProvider == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("roomId", mLiveControllerProvider.getDataStorage().getEnterConfig().getIrcRooms().get(0));
        params.put("from", from);
        params.put("msg", message);
        params.put("keys", keys);
        params.put("liveId", mLiveControllerProvider.getDataStorage().getPlanInfo().getId());
        params.put("ircConnected", ircConnected ? "1" : "0");

        Map<String,String> debugParams = new HashMap<>();
        // All fields travel as one JSON string under "attachment".
        debugParams.put("attachment",new JSONObject(params).toString());
        mLiveControllerProvider.getDLLogger().log2Huatuo("IRCMessage",debugParams);
    }

    public void setIrcConnected(boolean ircConnected){
        this.ircConnected = ircConnected;
    }

    /**
     * Once the provider is null, later dispatches and runnables already posted return without
     * delivering.
     */
    public void destroy() {
        if (mLastMessageTimeMap != null) {
            mLastMessageTimeMap.clear();
            mLastMessageTimeMap = null;
        }
        if (mLiveControllerProvider != null) {
            mLiveControllerProvider = null;
        }
    }

}
