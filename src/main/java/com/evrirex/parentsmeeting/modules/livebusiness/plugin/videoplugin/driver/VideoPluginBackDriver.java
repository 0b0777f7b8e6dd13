/*
 * Plays timed video clips in sync with a replayed lesson. Messages of category "142" from the
 * replay stream are collected into a map of millisecond intervals to video URLs. Each player
 * progress tick in onPlaying then runs on the main handler. There it finds the interval that holds
 * the position, starts or switches the clip, corrects drift, or tears everything down. Play,
 * pause, speed and mode events arrive through the "player_notice" channel of PluginEventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPluginBll;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放的回放插件，监听云播放器进度回调，处理播放逻辑，音视频回放同步播放视频
 */
public class VideoPluginBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, IVideoPluginProvider, Observer<PluginEventData> {

    private Logger logger = LoggerFactory.getLogger("VideoPluginBackDriver");
    private VideoPluginBll videoPluginBll;
    /**
     * Message category that carries video plugin data; onMessage ignores messages of any other
     * type.
     */
    private final String CATEGORY_VIDEO_PLUGIN = "142";
    private boolean isVideoPlaying;
    private String mCurUrl;
    /**
     * Maps {beginMs, endMs} arrays to video URLs; arrays hash by identity, so the same message
     * received twice adds a second entry instead of replacing the first.
     */
    private Map<int[], String> mDataMap;
    /**
     * Start of the interval whose clip is playing; together with mCurUrl it identifies the current
     * clip, so two intervals sharing a URL still count as different clips.
     */
    private int mStartPos;
    /**
     * Kept even while nothing plays, so it is reapplied after start, seek and open success, and it
     * scales the drift tolerance in onPlaying.
     */
    private float mCurSpeed = 1.f;
    /**
     * 是否界面暂停（home键切换到后台或者切换到其他界面等）
     */
    private boolean isOnPause;


    /**
     * Registers for player time callbacks and "player_notice" bus events; onDestroy undoes both
     * registrations.
     */
    public VideoPluginBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        provider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "player_notice", this);
        mDataMap = new HashMap<>();
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        isOnPause = true;
        if (null != videoPluginBll) {
            videoPluginBll.onPause();
        }
    }

    /**
     * Clearing and nulling mDataMap doubles as a done flag, so a repeated call does not unregister
     * again, and later onPlaying ticks return at once.
     */
    @Override
    public void onDestroy() {
        if (null != videoPluginBll) {
            videoPluginBll.onDestroy();
        }
        if (null != mDataMap) {
            mDataMap.clear();
            mDataMap = null;
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
            PluginEventBus.unregister("player_notice", this);
        }
    }

    /**
     * Leaving for "in-training" stops the clip and resets the tracking state, but only when a
     * player has already been created.
     */
    public void onModeChange(String mode) {
        if ("in-training".equals(mode)) {
            if (videoPluginBll != null) {
                videoPluginBll.dismissAndStop();
                mCurUrl = null;
                mStartPos = 0;
                isVideoPlaying = false;
                destroySelf();
            }
        }
    }

    /**
     * Pauses only while a clip is marked playing, so a pause before any clip starts is a no-op.
     */
    public void onPausePlayer() {
        if (videoPluginBll != null&&isVideoPlaying) {
            videoPluginBll.pausePlayer();
        }
    }

    public void onStartPlayer() {
        isOnPause = false;
        if (videoPluginBll != null&&isVideoPlaying) {
            videoPluginBll.startPlayer();
            // Speed is set again after starting so the resumed clip keeps the replay speed.
            videoPluginBll.setSpeed(mCurSpeed);
        }
    }

    public void setSpeed(float speed) {
        mCurSpeed = speed;
        if (videoPluginBll != null&&isVideoPlaying) {
            videoPluginBll.setSpeed(speed);
        }
    }

    /**
     * 将云播放器发的回放数据添加到集合
     *
     * @param type
     * @param message
     */
    @Override
    public void onMessage(String type, String message) {
        logger.d("irc type : " + type + "  message : " + message);
        mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
        // Only messages accepted by isPlayBackMessageStart are stored; any other message stops
        // playback and destroys the plugin.
        if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, message)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
                if (CATEGORY_VIDEO_PLUGIN.equals(type)) {
                    int beginTime = jsonObject.optInt("beginTime");
                    int rightNow = jsonObject.optInt("endTime");
                    JSONObject properties = jsonObject.optJSONObject("properties");
                    String videoUrl = "";
                    if (properties != null) {
                        videoUrl = properties.optString("videoUrl");
                    }

                    // Times arrive in seconds and are stored in milliseconds to match the position
                    // passed to onPlaying: beginTime 12 and endTime 30 give {12000, 30000}.
                    int[] arrTime = new int[2];
                    arrTime[0] = beginTime * 1000;
                    arrTime[1] = rightNow * 1000;
                    mDataMap.put(arrTime, videoUrl);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (videoPluginBll != null) {
                videoPluginBll.dismissAndStop();
                mCurUrl = null;
                mStartPos = 0;
                isVideoPlaying = false;
            }
            destroySelf();
        }
    }

    /**
     * 处理集合中的播放数据，包括视频播放与更新
     *
     * @param position 当前音视频进度
     * @param time
     */
    @Override
    public void onPlaying(final long position, long time) {
        // Skips ticks before any clip data has arrived and after onDestroy has nulled the map.
        if (null == mDataMap || mDataMap.isEmpty()) {
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The player is created lazily on the first tick that has data, with true as the
                // fourth argument, where the live driver passes false.
                if (videoPluginBll == null) {
                    Context context = mLiveRoomProvider.getWeakRefContext().get();
                    boolean useVideoPrecacheFlag = VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
                    videoPluginBll = new VideoPluginBll(context, useVideoPrecacheFlag, VideoPluginBackDriver.this, true, mLiveRoomProvider.getDataStorage());
                    videoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
                }
                boolean isInSet = false;
                if (mDataMap != null) {
                    Iterator<int[]> iterator = mDataMap.keySet().iterator();
                    int[] timeInterval;
                    while (iterator.hasNext()) {
                        timeInterval = iterator.next();
                        int startTime = timeInterval[0];
                        int endTime = timeInterval[1];
                        String url = mDataMap.get(timeInterval);
                        //在播该视频
                        if (position >= startTime && position < endTime) {
                            isInSet = true;
                            // Same clip already playing: only compare the expected offset with the
                            // player position.
                            if (url.equals(mCurUrl) && startTime == mStartPos) {
                                long curPos = videoPluginBll.getPos();
                                long tmpStartTime = position - startTime;
                                long delt = tmpStartTime - curPos;
                                //误差3s校正
                                if (Math.abs(delt) > mCurSpeed * 3000 && videoPluginBll.isPlaySuccess()) {
                                    // curPos + delt equals position - startTime, the offset the
                                    // clip should be at (10000 in the example); a seek past the
                                    // clip duration is skipped.
                                    long realStartTime = curPos + delt;
                                    long duration = videoPluginBll.getDuration();
                                    if (realStartTime < duration) {
                                        videoPluginBll.seekTo(realStartTime);
                                        videoPluginBll.startPlayer();
                                        videoPluginBll.setSpeed(mCurSpeed);
                                    }
                                }
                                break;
                            }
                            // A different clip matched, so the old one is stopped before the new
                            // one is shown.
                            if (isVideoPlaying && videoPluginBll != null) {
                                videoPluginBll.dismissAndStop();
                                mCurUrl = null;
                                mStartPos = 0;
                                isVideoPlaying = false;
                            }
                            if (videoPluginBll != null) {
                                mCurUrl = url;
                                videoPluginBll.setVideoPlayListener(new PlayListener());
                                // Playback begins at the offset into the clip, so joining
                                // mid-interval starts partway through.
                                videoPluginBll.showAndPlay(url, (position - startTime));
                                mStartPos = startTime;
                                isVideoPlaying = true;
                            }
                            break;
                        }
                    }
                }
                // No interval contains the position, for example after a seek or once the last
                // clip ends, so playback stops and the plugin destroys itself.
                if (!isInSet && videoPluginBll != null) {
                    videoPluginBll.dismissAndStop();
                    mCurUrl = null;
                    mStartPos = 0;
                    isVideoPlaying = false;
                    destroySelf();
                }

            }
        });

    }

    @Override
    public void onSeiCurrent(long time) {

    }

    /**
     * 视频播放监听
     */
    class PlayListener implements VideoPlayListener {
        @Override
        public void onOpenSuccess() {
            // Applies the stored speed once the clip opens, because the player may open at its
            // default speed.
            if (null != videoPluginBll) {
                videoPluginBll.setSpeed(mCurSpeed);
            }
        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPlaybackComplete() {

        }

        @Override
        public void onPlayFailed() {

        }
    }

    @Override
    public void addView(BaseLivePluginView pluginView) {
        mLiveRoomProvider.addView(this, pluginView, mPluginConfData.getViewLevel("videoPlugin"), new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView pluginView) {
        mLiveRoomProvider.removeView(pluginView);
    }

    /**
     * Maps the "player_notice" operations to the playback controls; the speed event defaults to
     * 1.0 when it has no value.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "player_notice_play":
                onStartPlayer();
                break;
            case "player_notice_pause":
                onPausePlayer();
                break;
            case "player_notice_speed":
                setSpeed(pluginEventData.optFloat("player_notice_speed", 1.0f));
                break;
            case "player_change_mode":
                onModeChange(pluginEventData.getString("player_mode"));
                break;

        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // Destruction is posted to the main handler, like the work in onPlaying.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                destroySelf();
            }
        });
    }
}
