/*
 * Turns playback position into metadata event delivery by two routes that share one time and
 * selection state. dispatchMetaData picks the events at the current time and hands each to the
 * plugins mapped to its category, loading plugins as needed. dispatchMetaDataIrc picks events the
 * same way but sends start and end notices through a MetaToIrc callback, and tracks which ranged
 * events must still be ended. Both go through findMetaDataEventsWitchCurrentTime, which compares
 * the current time with that of the previous call, and both deliver on the main handler; destroy
 * only logs events in the played span that never started or never ended.
 */
package com.evrirex.base.live.framework.playback.metadata;

import android.os.SystemClock;

import com.evrirex.base.live.framework.interfaces.IBaseLiveControllerProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.bean.MetaDataIrcEntity;
import com.evrirex.base.live.framework.playback.constant.CompatNoticeCode;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.utils.LiveConvertUtils;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将metaData相关的消息分发到插件
 */
public class MetaDataDispatch {

    private static final String TAG = "MetaDataDispatch";

    /**
     * Events the previous IRC pass found in range, kept so a later pass can end those that have
     * since left their range; it is only read and replaced inside posted runnables.
     */
    private List<MetaDataEvent> lastCurrentMetaDataList = new ArrayList<>();
    /**
     * Filled by findMetaDataEventsWitchCurrentTime with events spanning the current time or
     * crossed during a jump; dispatchMetaDataIrc copies and clears it before each search.
     */
    private List<MetaDataEvent> allCurrentMetaDataList = new ArrayList<>();
    private MetaProvider metaProvider;
    private IBaseLiveControllerProvider mLivePlaybackControllerProvider;
    /**
     * 上一次metaData分发时间
     */
    private long mLastDispatchTime = -1;
    /**
     * Time of the previous search; 0 or less means there is no reference time, so the next search
     * uses the current time and runs in point mode.
     */
    private long lastTime = 0;
    private MetaToIrc metaToIrc;
    private MetaDataBll metaDataBll;
    private DLLoggerToDebug dlLoggerToDebug;
    /**
     * First nonzero converted time seen by dispatchMetaDataIrc; with endTime it bounds the span
     * that destroy checks.
     */
    private long startTime = 0;
    /**
     * Latest converted time seen by dispatchMetaDataIrc.
     */
    private long endTime;

    public MetaDataDispatch(IBaseLiveControllerProvider livePlaybackControllerProvider,
                            MetaProvider metaProvider) {
        this.mLivePlaybackControllerProvider = livePlaybackControllerProvider;
        this.metaProvider = metaProvider;
        this.metaDataBll = new MetaDataBll(livePlaybackControllerProvider);
        // Debug logger used only by destroy to record events left unstarted or unended.
        dlLoggerToDebug = new DLLoggerToDebug(mLivePlaybackControllerProvider.getDLLogger(), TAG);
    }

    /**
     * 按当前播放进度将metaData事件分发到对应插件
     *
     * @param currentTime 当前播放进度
     */
    public void dispatchMetaData(boolean inited, long currentTime, long duration) {
        // Converted with LiveConvertUtils.millis2TimeSpan at a factor of 1000, so every comparison
        // below uses that unit rather than the raw value.
        currentTime = LiveConvertUtils.millis2TimeSpan(currentTime, 1000);
        //与上次分发时间一致，不处理
        if (mLastDispatchTime == currentTime) {
            return;
        }
        // This field is shared with dispatchMetaDataIrc, so after either method runs at a given
        // time, the other returns early at that same time.
        mLastDispatchTime = currentTime;
        List<MetaDataEvent> metaDataList = metaProvider.getMetaDataList();
        //插件类的映射表
        final Map<String, List<PluginClassInfo>> metaDataMap = metaProvider.getMetaDataMap();
        // Besides returning the events to send, the search updates lastTime and refills
        // allCurrentMetaDataList.
        List<MetaDataEvent> currentMetaDataList = findMetaDataEventsWitchCurrentTime(currentTime, metaDataList, inited);
        if (currentMetaDataList == null || metaDataMap == null) {
            return;
        }
        // Plugin lookup, loading and messaging run on the main thread; the event list was built on
        // the calling thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MetaDataEvent metaDataEvent : currentMetaDataList) {
                    // Map keys are category numbers as strings, for example "110" for category
                    // 110; events whose category has no entry are skipped.
                    List<PluginClassInfo> pluginClassInfos = metaDataMap.get(String.valueOf(metaDataEvent.getIrcType()));
                    if (pluginClassInfos == null) {
                        continue;
                    }
                    for (PluginClassInfo pluginClassInfo : pluginClassInfos) {
                        String pluginClassName = pluginClassInfo.getClassName();
                        // Loads the plugin when it is not active yet, unlike dispatchChangeMode,
                        // which reaches only active plugins.
                        BaseLivePluginDriver pluginDriver = activationPluginDriver(pluginClassName);
                        dispatchMessage(metaDataEvent, pluginDriver);
                    }
                }
            }
        });
    }

    /**
     * 按当前播放进度将metaData事件转换为IRC消息发出
     */
    public void dispatchMetaDataIrc(boolean inited, long currentTime) {
        // Uses the same unit conversion and the same shared last-dispatch check as
        // dispatchMetaData.
        final long finalCurrentTime = LiveConvertUtils.millis2TimeSpan(currentTime, 1000);
        //与上次分发时间一致，不处理
        if (mLastDispatchTime == finalCurrentTime) {
            return;
        }
        // Set whenever it is still 0, so it ends up as the first nonzero time seen.
        if (startTime == 0) {
            startTime = finalCurrentTime;
        }
        endTime = finalCurrentTime;
        mLastDispatchTime = finalCurrentTime;
        List<MetaDataEvent> metaDataList = metaProvider.getMetaDataList();
        //插件类的映射表
        final Map<String, List<PluginClassInfo>> metaDataMap = metaProvider.getMetaDataMap();
        // Copy of the events in range as of the previous call, taken before the search clears and
        // refills the shared list.
        final List<MetaDataEvent> oldcurrentMetaDataList = new ArrayList<>(allCurrentMetaDataList);
        allCurrentMetaDataList.clear();
        final List<MetaDataEvent> currentMetaDataList = findMetaDataEventsWitchCurrentTime(finalCurrentTime, metaDataList, inited);

        // With no metadata list, the shared list stays empty and no notices are sent for this
        // call.
        if (currentMetaDataList == null || metaDataMap == null) {
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // lastCurrentMetaDataList holds the copy from two calls back; removing the
                // previous copy from it leaves events that were in range then but not at the
                // previous call, which have left their range without an end notice.
                if (lastCurrentMetaDataList.size() > 0) {//去掉仍在区间内的，剩下上次未结束的事件
                    for (MetaDataEvent metaData : oldcurrentMetaDataList) {
                        lastCurrentMetaDataList.remove(metaData);
                    }
                    if (lastCurrentMetaDataList.size() > 0) {
                        XesLog.dt(TAG, "dispatchMetaDataIrc:last=" + lastCurrentMetaDataList.size());
                        for (MetaDataEvent metaDataEvent : lastCurrentMetaDataList) {
                            long startTime = metaDataEvent.getBeginTime();
                            long endTime = metaDataEvent.getEndTime();
                            // Skips an event whose half-open range [begin, end) again holds the
                            // current time, as after seeking back into it; begin 100 and end 160
                            // at time 120 is skipped.
                            if (startTime <= finalCurrentTime && endTime > finalCurrentTime) {
                                continue;
                            }
                            XesLog.dt(TAG, "dispatchMetaDataIrc:current1=" + finalCurrentTime + ",b=" + startTime +
                                    ",e=" + endTime);
                            // A null result from endQuestion means no end notice is sent for this
                            // event.
                            MetaDataIrcEntity metaDataIrcEntity = metaDataBll.endQuestion(metaDataEvent);
                            if (metaDataIrcEntity != null) {
                                if (metaDataEvent.isHasEnd()) {
                                    XesLog.dt(TAG, "dispatchMetaDataIrc:current1=" + finalCurrentTime + "," +
                                            "isHasEnd");
                                }
                                // Recorded so destroy can tell which started events were ended.
                                metaDataEvent.setHasEnd(true);
                                JSONObject object = metaDataIrcEntity.getJsonObject();
                                try {
                                    // Stamps the moment of sending under TEST_NOTICE_SENDTIME; if
                                    // this fails, the error is only printed and the notice still
                                    // goes out.
                                    object.put(CompatNoticeCode.TEST_NOTICE_SENDTIME, SystemClock.elapsedRealtime());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // setMetaToIrc must have been called before any notice is
                                // produced, since metaToIrc is used here without a null check.
                                metaToIrc.onNotice(metaDataIrcEntity.getIrcType(), object);
                            }
                        }
                    }
                }
                for (MetaDataEvent metaDataEvent : currentMetaDataList) {
                    long startTime = metaDataEvent.getBeginTime();
                    long endTime = metaDataEvent.getEndTime();
                    // A category 2 event with no end time gets a range of three units: begin 100
                    // is treated as ending at 103, so times 100 to 102 start it.
                    if (endTime == 0 && metaDataEvent.getIrcType() == 2) {
                        endTime = startTime + 3;
                    }
                    XesLog.dt(TAG, "dispatchMetaDataIrc:current2=" + finalCurrentTime + ",b=" + startTime +
                            ",e=" + endTime);
                    // The range is half-open: with begin 100 and end 160, times 100 through 159
                    // send a start notice, and at 160 the event, picked up as an end point, gets
                    // an end notice instead.
                    if (finalCurrentTime >= startTime && finalCurrentTime < endTime) {
                        MetaDataIrcEntity metaDataIrcEntity = metaDataBll.startQuestion(metaDataEvent);
                        if (metaDataIrcEntity != null) {
                            // destroy reads this count to find events that were never started.
                            metaDataEvent.setTimes(metaDataEvent.getTimes() + 1);
                            JSONObject object = metaDataIrcEntity.getJsonObject();
                            try {
                                object.put(CompatNoticeCode.TEST_NOTICE_SENDTIME, SystemClock.elapsedRealtime());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            metaToIrc.onNotice(metaDataIrcEntity.getIrcType(), object);
                        }
                    } else {
                        MetaDataIrcEntity metaDataIrcEntity = metaDataBll.endQuestion(metaDataEvent);
                        if (metaDataIrcEntity != null) {
                            // Dropping the event from the copy stops the next call from sending it
                            // a second end notice through the leftover pass.
                            boolean remove = oldcurrentMetaDataList.remove(metaDataEvent);
                            XesLog.dt(TAG, "dispatchMetaDataIrc:current2=" + finalCurrentTime + ",remove=" + remove);
                            metaDataEvent.setHasEnd(true);
                            JSONObject object = metaDataIrcEntity.getJsonObject();
                            try {
                                object.put(CompatNoticeCode.TEST_NOTICE_SENDTIME, SystemClock.elapsedRealtime());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            metaToIrc.onNotice(metaDataIrcEntity.getIrcType(), object);
                        }
                    }
                }

                // The list is replaced, not merged, so only the previous call's copy is carried to
                // the next leftover pass.
                lastCurrentMetaDataList = oldcurrentMetaDataList;
            }
        });

    }

    /**
     * 讲课模式变化通知分发
     *
     * @param mode
     */
    public void dispatchChangeMode(String mode) {
        // Clears the reference time so the first search after a mode change runs as a point check,
        // not as a jump from the old time.
        lastTime = 0;
        Map<String, List<PluginClassInfo>> metaDataMap = metaProvider.getMetaDataMap();
        if (metaDataMap == null) {
            return;
        }
        // Plugins listed under the "mode" key receive {"mode": mode} as text.
        List<PluginClassInfo> pluginClassInfoList = metaDataMap.get("mode");
        if (pluginClassInfoList == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (PluginClassInfo pluginClassInfo : pluginClassInfoList) {
            String pluginClassName = pluginClassInfo.getClassName();
            // Plugins that are not active yet are skipped here, not loaded.
            BaseLivePluginDriver pluginDriver = findActivationPluginDriver(pluginClassName);
            if (pluginDriver != null) {
                pluginDriver.onMessage("mode", object.toString());
            }
        }
    }

    /**
     * 查找已激活的插件驱动
     *
     * @param className 插件类名
     * @return 插件驱动，未激活时为null
     */
    private BaseLivePluginDriver findActivationPluginDriver(String className) {
        // The same map lookup as activationPluginDriver, without the fallback that loads the
        // plugin.
        BaseLivePluginDriver pluginDriver = mLivePlaybackControllerProvider.getActivePluginMap().get(className);
        if (pluginDriver != null) {
            return pluginDriver;
        }
        return null;
    }

    /**
     * 根据当前时间查找时间点上的事件以及区间内的事件
     *
     * @param currentTime 当前播放时间
     * @return 当前需要分发的事件
     */
    private List<MetaDataEvent> findMetaDataEventsWitchCurrentTime(long currentTime, List<MetaDataEvent> metaDataList
            , boolean inited) {
        // Returns before lastTime is read or set, so a missing list leaves the reference time
        // unchanged.
        if (metaDataList == null) {
            return null;
        }

        // With no reference time, the difference checked below is 0, which forces point mode.
        if (lastTime <= 0) {
            lastTime = currentTime;
        }
        List<MetaDataEvent> currentMetaDataList = new ArrayList<>();
        XesLog.dt(TAG, "findMetaData:currentTime=" + currentTime + ",lastTime=" + lastTime);
        for (MetaDataEvent metaDataEvent : metaDataList) {
            long startTime = metaDataEvent.getBeginTime();
            long endTime = metaDataEvent.getEndTime();

            // Sets the end-point flag only on events with begin before end whose end equals the
            // current time; events with equal or reversed times never get it.
            if (startTime < endTime) {
                metaDataEvent.setEndPoint(endTime == currentTime ? true : false);
            } else {
                metaDataEvent.setEndPoint(false);
            }

            // Jump mode: when time moved forward by 2 or more since the last call and this is not
            // the initial call, events that began or ended in (lastTime, currentTime] are taken.
            // With lastTime 10 and current 15, begin 12 is taken and begin 5 with end 14 is taken,
            // but begin 5 with end 30 is not. Backward moves and steps under 2 fall to point mode.
            if ((currentTime - lastTime) >= 2 && !inited) {
                //进度跳跃2秒以上，查找上次时间到当前时间区间内开始或结束的事件
                if ((startTime > lastTime && startTime <= currentTime)
                        || endTime > lastTime && endTime <= currentTime && currentTime != 0) {
                    XesLog.dt(TAG, "currentTime 区间:" + currentTime + " lastTime: " + lastTime);
                    XesLog.dt(TAG, "metaDataEvent 区间 " + metaDataEvent.getIrcType() + "  beginTime:"
                            + metaDataEvent.getBeginTime() + " endTime" + metaDataEvent.getEndTime());
                    currentMetaDataList.add(metaDataEvent);
                    // Also added to the shared list, so the IRC route can end these events on a
                    // later call once they are out of range.
                    allCurrentMetaDataList.add(metaDataEvent);
                }
            } else {
                // Point mode: an event is taken when its begin or end equals the current time; an
                // end at time 0 does not count.
                if (startTime == currentTime || (endTime == currentTime && currentTime != 0)) {
                    XesLog.dt(TAG, "currentTime 点 :" + currentTime + " lastTime: " + lastTime);
                    XesLog.dt(TAG, "metaDataEvent点  " + metaDataEvent.getIrcType() + "  beginTime:" +
                            metaDataEvent.getBeginTime() + " endTime" + metaDataEvent.getEndTime());
                    currentMetaDataList.add(metaDataEvent);
                } else if (startTime < currentTime && endTime > currentTime) {
                    // An event already underway, such as begin 10 and end 20 at time 15, is sent
                    // only on the initial call.
                    if (inited) {
                        currentMetaDataList.add(metaDataEvent);
                    }
                    // Recorded as in range whether or not it is sent, which feeds the IRC route's
                    // leftover pass.
                    allCurrentMetaDataList.add(metaDataEvent);
                }
            }
        }
        // Saved for the jump check of the next call.
        lastTime = currentTime;
        return currentMetaDataList;
    }


    /**
     * 获取已激活的插件驱动，未激活时加载该插件
     *
     * @param className 插件类名
     */
    private BaseLivePluginDriver activationPluginDriver(String className) {
        BaseLivePluginDriver pluginDriver = mLivePlaybackControllerProvider.getActivePluginMap().get(className);
        if (pluginDriver != null) {
            return pluginDriver;
        }
        // Leaves loading to the controller provider; a null result makes dispatchMessage skip the
        // event.
        return mLivePlaybackControllerProvider.loadPlugin(className);
    }

    /**
     * 分发消息
     *
     * @param metaDataEvent 具体执行的业务消息
     * @param pluginDriver  对应的插件
     */
    private void dispatchMessage(MetaDataEvent metaDataEvent, BaseLivePluginDriver pluginDriver) {
        if (pluginDriver != null && metaDataEvent != null) {
            // The message type is the category number as text, and the body is the whole event
            // serialized by Gson.
            pluginDriver.onMessage(String.valueOf(metaDataEvent.getIrcType()), GsonUtils.toJson(metaDataEvent));
            pluginDriver.setStartTimeAndEndTime(metaDataEvent.getBeginTime(), metaDataEvent.getEndTime());
        }
    }

    /**
     * Must be called before dispatchMetaDataIrc produces any notice.
     */
    public void setMetaToIrc(MetaToIrc metaToIrc) {
        this.metaToIrc = metaToIrc;
    }

    /**
     * 销毁，记录播放区间内未触发或未结束的事件
     */
    public void destroy() {
        XesLog.dt(TAG, "destroy:start=" + startTime + ",end=" + endTime);
        if (metaProvider == null) {
            return;
        }
        // Only logs; no event or list is changed.
        List<MetaDataEvent> metaDataList = metaProvider.getMetaDataList();
        if (metaDataList != null) {
            for (int i = 0; i < metaDataList.size(); i++) {
                MetaDataEvent metaDataEvent = metaDataList.get(i);
                // Events that began within the played span [startTime, endTime) with a start count
                // of zero never got a start notice through the IRC route.
                if (metaDataEvent.getBeginTime() >= startTime &&
                        metaDataEvent.getBeginTime() < endTime) {
                    if (AppConfig.DEBUG) {
                        XesLog.dt(TAG, "destroy:irc=" + metaDataEvent.getIrcType() +
                                ",times=" + metaDataEvent.getTimes());
                    }
                    if (metaDataEvent.getTimes() == 0) {
                        dlLoggerToDebug.d("destroy:irc=" + metaDataEvent.getIrcType() +
                                ",end=" + metaDataEvent.getBeginTime() + "," + startTime + ",end=" + metaDataEvent
                                .getEndTime() + "," + endTime);
                    }
                }
                // Events started at least once that end before the last seen time are checked for
                // the has-end flag; those without it are logged.
                if (metaDataEvent.getTimes() > 0 && metaDataEvent.getEndTime() < endTime) {
                    if (AppConfig.DEBUG) {
                        XesLog.dt(TAG, "destroy:irc=" + metaDataEvent.getIrcType() +
                                ",times=" + metaDataEvent.getTimes() + ",hasEnd=" + metaDataEvent.isHasEnd());
                    }
                    if (!metaDataEvent.isHasEnd()) {
                        dlLoggerToDebug.d("destroy:irc=" + metaDataEvent.getIrcType() +
                                ",times=" + metaDataEvent.getTimes() + ",end=" + metaDataEvent.getEndTime() + "," +
                                endTime);
                    }
                }
            }
        }
    }
}
