/*
 * Opens the live stream for the lesson on a shared PlayerService and reports results to the live
 * room. play takes the channel name, protocol and live type from the newest live info and calls
 * playPSVideo. notifyOpenSuccess and notifyOpenFail relay results to the listener given at
 * construction and also bracket play time: success starts a timed segment, while failure or
 * stopPlayDuration adds the elapsed segment to playDuration. liveGetPlayServer stores the mode
 * before opening, and psRePlay opens again without changing it. Video size changes go to listeners
 * registered separately.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播的视频：按直播信息的频道拉流（协议只用 1 或 2），换线、重播，记播放时长；
 * 别的播放方式（如 RTC）打开成功或失败时也由这里通知直播间
 */
public class LiveVideoBll {
    private final Logger logger = LiveLoggerFactory.getLogger("LiveVideoBll");
    private final LiveBll2 mLiveBll;
    /** 更新过的直播信息，没有时用 LiveBll2 的 */
    private LiveGetInfo mGetInfo;
    private final PlayerService vPlayer;
    /** 直播间听打开成功、失败 */
    private final VPlayerCallBack.VPlayerListener playListener;
    private String mode;
    /**
     * Starts at -1 and is set to 1 on the first play.
     */
    private int lastProtocol = -1;
    /** 本段播放开始的时间，0 为没在播 */
    private long playStartTime;
    /** 累计播放时长 */
    private long playDuration;
    /** 直播间页面另外登记的播放器监听（如画面尺寸变化） */
    private final List<VPlayerCallBack.VPlayerListener> vPlayerListeners = new ArrayList<>();

    public LiveVideoBll(LiveBll2 liveBll, PlayerService vPlayer, VPlayerCallBack.VPlayerListener playListener) {
        this.mLiveBll = liveBll;
        this.vPlayer = vPlayer;
        this.playListener = playListener;
    }

    public void updateLiveInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    /**
     * 按模式拉流
     *
     * @param modeChange 主讲和辅导切换了
     */
    public void liveGetPlayServer(String mode, boolean modeChange) {
        logger.d("liveGetPlayServer:mode=" + mode + ",modeChange=" + modeChange);
        this.mode = mode;
        play();
    }

    public void psRePlay(boolean modeChange) {
        logger.d("psRePlay:mode=" + mode + ",modeChange=" + modeChange);
        play();
    }

    private void play() {
        // Info passed to updateLiveInfo wins over the info held by LiveBll2.
        LiveGetInfo getInfo = mGetInfo != null ? mGetInfo : mLiveBll.getGetInfo();
        if (getInfo == null || vPlayer == null) {
            // With no live info or no player nothing is opened and no failure is reported.
            return;
        }
        // 只使用协议1或2，其他情况默认为1
        if (lastProtocol != 1 && lastProtocol != 2) {
            lastProtocol = 1;
        }
        ArrayList<PlayOption> options = new ArrayList<>();
        options.add(new PlayOption(4, "yuv-callback", 1L));
        options.add(new PlayOption(4, "mediacodec", 0L));
        int liveTechType = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so such
            // ids fall back to 0 and are only logged. Example: "3" becomes 3.
            liveTechType = Integer.parseInt(getInfo.getLiveTypeId());
        } catch (NumberFormatException e) {
            logger.d("play:liveTypeId=" + getInfo.getLiveTypeId());
        }
        try {
            vPlayer.playPSVideo(getInfo.getChannelname(), lastProtocol, liveTechType, options);
        } catch (Exception e) {
            // Any exception from playPSVideo is logged and turned into notifyOpenFail(0, 0), which
            // also stops the duration timer.
            logger.e("play", e);
            notifyOpenFail(0, 0);
        }
    }

    /**
     * 换线路
     */
    public void changeLine(int index) {
        if (vPlayer != null && vPlayer.getPlayer() != null) {
            // Without a player, or before it has an underlying player, the call does nothing.
            try {
                vPlayer.getPlayer().changePlayLine(index);
            } catch (IllegalStateException | IllegalArgumentException e) {
                // An invalid index or a wrong player state is logged and swallowed, so the caller
                // never sees it.
                logger.e("changeLine:index=" + index, e);
            }
        }
    }

    /**
     * 停止计时，把这段播放时长记下
     */
    public void stopPlayDuration() {
        if (playStartTime > 0) {
            // Example: a segment started at 10,000 ms and stopped at 70,000 ms adds 60,000 ms.
            // Resetting the start to 0 makes further calls add nothing.
            playDuration += System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
        }
    }

    /**
     * @param type 播放方式，如 rtc
     */
    public void notifyOpenSuccess(String type) {
        logger.d("notifyOpenSuccess:type=" + type);
        // Closes any running segment first, so a second success does not lose or double-count
        // time.
        stopPlayDuration();
        playStartTime = System.currentTimeMillis();
        if (playListener != null) {
            playListener.onOpenSuccess();
        }
    }

    public void addVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        vPlayerListeners.add(listener);
    }

    public void removeVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        vPlayerListeners.remove(listener);
    }

    /**
     * 播放器的画面尺寸变了，告诉登记的监听
     */
    public void onVideoSizeChanged(int width, int height) {
        // Iterates a copy, so a listener may unregister during the callback.
        for (VPlayerCallBack.VPlayerListener listener : new ArrayList<>(vPlayerListeners)) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    public void notifyOpenFail(int errorType, int errorCode) {
        // A failure ends the current segment; the next success starts a new one.
        stopPlayDuration();
        if (playListener != null) {
            playListener.onOpenFailed(errorType, errorCode);
        }
    }
}
