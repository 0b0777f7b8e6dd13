/*
 * Plays recorded student video-call clips in step with the main replay of a live class. Each
 * message with mode "125" adds the clip windows it lists to a time-sorted list and opens the call
 * pager. The main playback's time callback checks each tick which window holds the current second,
 * then starts, switches, resyncs or stops a separate IJKPlayer to match. That player begins
 * decoding only once the render view's surface exists, and seeks and starts when it opens. Speed,
 * pause and play events from the plugin bus go straight to the same player, and closing the call
 * tears down the pager and the driver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallBackDriver extends BaseLivePluginDriver {

    /**
     * Clip URLs already added, kept across messages so that a repeated "125" message does not add
     * the same clip twice.
     */
    private final Set<String> videoUrlSet = new HashSet<>();
    /**
     * Clip windows in absolute replay seconds, sorted by begin time; the tick loop and the re-sort
     * both lock on this list so the loop never sees it half rebuilt.
     */
    private final List<StudentBackEntity> studentVideoList = new CopyOnWriteArrayList<>();
    /**
     * Set by openVideoCall and cleared by closeVideoCall; while false the time callback does
     * nothing.
     */
    boolean isShowing = false;
    private BaseVideoCallView videoCallPager;
    /**
     * Clip the student player is playing now, compared by identity against the tick's match; null
     * when no clip is active.
     */
    private StudentBackEntity currentVideo;

    private LiveVideoView mVideoView;

    private DLLoggerToDebug mDebugLog;
    private IJKPlayer mPlayer;
    /**
     * Records that the replay is paused, so a student player that starts later is paused again on
     * its first playing tick.
     */
    private boolean isPausePlayer;

    private final VideoCallLog mBusinessLog;

    /**
     * Runs on every replay progress tick and decides which student clip, if any, should be on
     * screen.
     */
    private final PlayerTimeCallBack playerTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long l, long totalLength) {
            // Milliseconds cut to whole seconds to match the clip windows, e.g. l = 105999 gives
            // 105.
            int currentSecond = (int) (l / 1000);

            if (isShowing) {

                long seekTo = 0;
                StudentBackEntity currentStuEntity = null;
                boolean isResetUi = false;
                // Has no break, so the last match wins; since the list is sorted by begin time,
                // overlapping windows resolve to the later-starting clip.
                synchronized (studentVideoList) {
                    for (StudentBackEntity backEntity : studentVideoList) {
                        int beginTime = backEntity.getBeginTime();
                        int endTime = backEntity.getEndTime();
                        if (currentSecond >= beginTime && currentSecond < endTime) {
                            // 同步seek time 减去开始时间
                            seekTo = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() - beginTime * 1000;
                            currentStuEntity = backEntity;
                            isResetUi = true;
                        }
                    }
                }
                // No window matches and nothing is playing, so only the render view is cleared and
                // any player stopped; state stays as it is.
                if (!isResetUi && currentVideo == null){
                    XesLog.d("VideoCallBackLog","没有连麦视频");
                    AndroidSchedulers.mainThread().scheduleDirect(()->{
                        videoCallPager.removeRenderView();
                    });
                    if (mPlayer != null){
                        mPlayer.stopPlay();
                    }
                    return;
                }
                // A clip was playing but the current second is outside every window, so it has
                // ended: the view is hidden, the speaker cleared and the mask shown.
                if (!isResetUi) {
                    mDebugLog.d("当前连麦视频结束: " + currentVideo);
                    AndroidSchedulers.mainThread().scheduleDirect(()->{
                        mVideoView.setVisibility(View.INVISIBLE);
                        videoCallPager.removeRenderView();

                        videoCallPager.setSpeaker("", "");
                        videoCallPager.showVideoMask(true,1);
                    });

                    if (mPlayer != null) {
                        mPlayer.stopPlay();
                    }
                    // Cleared so the next match is treated as a new clip rather than resynced.
                    currentVideo = null;
                } else {

                    // Moving straight into a different window stops the old player before a new
                    // one is built below.
                    if (currentVideo != null && currentStuEntity != null) {
                        if (currentVideo != currentStuEntity) {
                            if (mPlayer != null)
                                mPlayer.stopPlay();
                        }
                    }

                    // Same clip as last tick, so only drift is corrected and no new player is
                    // built.
                    if (isShowing && currentVideo == currentStuEntity) {
                        if (mPlayer != null) {
                            long currentPosition = mPlayer.getCurrentPosition();
                            mDebugLog.d("seekTo=" + seekTo + ", stu video current position=" + currentPosition);
                            long current = System.currentTimeMillis();
                            // Allows at most one corrective seek per 5 seconds; syncTime starts at
                            // 0, so the first check always passes.
                            if (current - syncTime < 5000) {
                                // 防止频繁seek
                                return;
                            }
                            // Resyncs only past 3 s of drift, landing 2 s ahead: seekTo 15000
                            // against position 11000 differs by 4000, so it seeks to 17000.
                            if (Math.abs(seekTo - currentPosition) > 3000) {
                                mDebugLog.d("同步播放进度：seekTo=" + seekTo + ", stu video current position=" + currentPosition);
                                syncTime = System.currentTimeMillis();
                                mPlayer.seekTo(seekTo + 2000);
                            }
                        }
                        return;
                    }

                    // Set before the UI post so the next tick sees this clip as current and does
                    // not build a second player.
                    currentVideo = currentStuEntity;
                    long startPos = seekTo;
                    // createPlayer runs before addRenderView so mPlayer is set when the surface
                    // callback, which needs it, calls playFile.
                    AndroidSchedulers.mainThread().scheduleDirect(()->{
                        createPlayer(startPos);
                        videoCallPager.addRenderView(mVideoView);

                        if (currentVideo != null) {
                            videoCallPager.setSpeaker(currentVideo.getName(), currentVideo.getClassName());
                        }
                    });

                    mDebugLog.d("触发了学生连麦视频：" +
                            "position=" + l +
                            ", seekTo=" + seekTo +currentVideo);
                }
            }
        }

        @Override
        public void onSeiCurrent(long l) {

        }
    };

    /**
     * Wall-clock time of the last corrective seek, used for the 5-second throttle.
     */
    private long syncTime;

    public VideoCallBackDriver(ILiveRoomProvider provider, Bundle data) {
        super(provider, data);
        // Registered at construction, but the callback stays idle until a "125" message opens the
        // call.
        provider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack);
        mDebugLog = new DLLoggerToDebug(provider.getDLLogger(), "VideoCallbackLog");
        mBusinessLog = new VideoCallLog(provider.getDLLogger());

        // Receives the replay's speed, pause and play operations so the student player follows
        // them.
        PluginEventBus.register(this, "player_notice", observer);
        mDebugLog.d("VideoCallBackDriver create");
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // Leaving the seekable range ends the call, and closeVideoCall also destroys the driver.
        closeVideoCall();
    }

    @Override
    public void onDestroy() {
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
        // The bus observer is removed on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(()->{
            PluginEventBus.unregister("player_notice", observer);
        });
    }

    @Override
    public void onMessage(String mode, String mMessage) {
        long currentPlayTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
        mDebugLog.d("onMessage ircKey = " + mode + "currentPlayTime = " + currentPlayTime + " , message = " + mMessage);
        // Only mode "125" carries clip data; every other mode is just logged.
        if (TextUtils.equals(mode, "125")) {
            try {
                JSONObject jsonObject = new JSONObject(mMessage);
                int beginTime = jsonObject.optInt("beginTime", 0);
                int endTime = jsonObject.optInt("endTime", 0);
                // A negative begin or zero end means the message has no usable window.
                if (beginTime < 0 || endTime == 0) {
                    return;
                }

                // Reaching the end second of the interaction closes the call instead of adding
                // clips; the comparison is exact on whole seconds.
                if ((int) (currentPlayTime / 1000) == endTime) {
                    // 结束
                    closeVideoCall();
                    return;
                }
                JSONObject propertiesObj = jsonObject.optJSONObject("properties");
                if (null == propertiesObj) return;
                String interactionId = propertiesObj.optString("interactionId", null);
                if (TextUtils.isEmpty(interactionId)) return;
                JSONArray optionsArr = propertiesObj.optJSONArray("options");
                if (optionsArr != null) {
                    for (int i = 0; i < optionsArr.length(); i++) {
                        JSONObject optionsObj = optionsArr.optJSONObject(i);
                        int oBeginTime = optionsObj.optInt("beginTime");
                        int oEndTime = optionsObj.optInt("endTime");
                        String stuName = optionsObj.optString("stuName");
                        String className = optionsObj.optString("className");

                        String mp4Url = optionsObj.optString("mp4url");
                        String hlsUrl = optionsObj.optString("hlsurl");
                        // The mp4 address is preferred, hls is used only when mp4 is empty, and
                        // options with neither are skipped.
                        String videoUrl = TextUtils.isEmpty(mp4Url) ? hlsUrl : mp4Url;
                        if(TextUtils.isEmpty(videoUrl)){
                            continue;
                        }
                        if (!videoUrlSet.contains(videoUrl)) {

                            // 没有headimg
                            StudentBackEntity studentBackEntity = new StudentBackEntity("", stuName);
                            // Option times are offsets from the interaction's beginTime: beginTime
                            // 100 with option 5..65 gives the window 105..165.
                            studentBackEntity.setBeginTime(oBeginTime + beginTime);
                            studentBackEntity.setEndTime(oEndTime + beginTime);
                            studentBackEntity.setInteractId(interactionId);
                            studentBackEntity.setClassName(className);
                            studentBackEntity.setVideoUrl(videoUrl);
                            studentVideoList.add(studentBackEntity);
                            videoUrlSet.add(videoUrl);
                        }
                    }

                    if (studentVideoList != null && studentVideoList.size() > 0) {
                        try {
                            // Sorted on an array-backed copy, then swapped in under the same lock
                            // the tick loop holds, so the loop never iterates a cleared list.
                            List<StudentBackEntity> tempList = Arrays.asList(studentVideoList.toArray(new StudentBackEntity[0]));
                            Collections.sort(tempList, new Comparator<StudentBackEntity>() {
                                @Override
                                public int compare(StudentBackEntity studentBackEntity1, StudentBackEntity studentBackEntity2) {
                                    return Integer.compare(studentBackEntity1.getBeginTime(), studentBackEntity2.getBeginTime());
                                }
                            });
                            synchronized (studentVideoList) {
                                studentVideoList.clear();
                                studentVideoList.addAll(tempList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mDebugLog.d("StudentVideoList Sort Exception:" + e.getMessage());
                        }
                    }
                }
                // The call opens even when the message has no options, leaving the pager showing
                // its mask.
                openVideoCall();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initPager only posts the pager creation, so isShowing becomes true before the pager exists;
     * later UI posts queue behind it on the main thread.
     */
    private void openVideoCall() {
        mDebugLog.d("openVideoCall");
        initPager();
        isShowing = true;
    }

    private void closeVideoCall() {
        // Returns early when already closed, so repeated range-outs or end messages tear down
        // once.
        if (!isShowing) return;
        mDebugLog.d("closeVideoCall");
        isShowing = false;
        AndroidSchedulers.mainThread().scheduleDirect(()->{
            if (videoCallPager != null){
                videoCallPager.off();
                videoCallPager.removeRenderView();
                videoCallPager.setSpeaker("", "");
                videoCallPager.showVideoMask(true,1);
                mLiveRoomProvider.removeView(videoCallPager);
            }
        });

        if (mPlayer != null)
            mPlayer.stopPlay();

        currentVideo = null;
        // The driver destroys itself after scheduling teardown, so a later interaction needs a new
        // driver.
        destroySelf();
    }

    /**
     * Reads the context and role on the calling thread, then builds the pager and video view on
     * the main thread.
     */
    private void initPager() {
        mDebugLog.d("initPlayer start");
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        boolean isTech = LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        if (context == null){
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(()->{
            // The pager is built once; later "125" messages reuse it.
            if (videoCallPager == null){
                videoCallPager = createVideoCallView(context, isTech, mBusinessLog);
                videoCallPager.setHandNumVisible(false);
                videoCallPager.on();
                videoCallPager.showVideoMask(true,1);
                // The pager is placed in the "live_video" region and tied to this driver.
                mLiveRoomProvider.addView(VideoCallBackDriver.this,videoCallPager,"video_call",new LiveViewRegion("live_video"));
                initVideoView();
            }
        });
    }


    //不同模式create不同的videoCallView
    protected BaseVideoCallView createVideoCallView(Context context, boolean isTech, VideoCallLog businessLog) {
        return new VideoCallView(context,isTech,true,mBusinessLog);
    }

    /**
     * Replaces mPlayer with a newly set-up player but does not open a file; playFile runs from the
     * surface callback, and the seek to startPlayTime waits for onOpenSuccess.
     */
    private void createPlayer(long startPlayTime) {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        EnterConfigProxy enterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        // Without context, entry config or user info no player is built, and the surface callback
        // then finds no player to start.
        if (context == null || enterConfig == null || userInfo == null) return;
        String ijkAppId = enterConfig.getAppId();
        String ijkAppSecret = enterConfig.getAppKey();
        String psid = userInfo.getPsim().getPsId();
        String psPwd = userInfo.getPsim().getPsPwd();
        mDebugLog.d("createPlayer appId = " + ijkAppId + ", psid = " + psid);
        mPlayer = new IJKPlayer(ijkAppId, ijkAppSecret, psid, psPwd);
        mPlayer.initPlayer(new IJKPlayListener() {
            @Override
            public void serverList(int code, int freezeSecond, List<String> ipList) {

            }

            @Override
            public void onOpenStart() {

            }

            @Override
            public void onOpenSuccess() {
                mDebugLog.d("createPlayer onOpenSuccess");
                mPlayer.setSurfaceHolder(mVideoView.getSurfaceHolder());
                // The seek happens after open because the file was opened from position 0.
                mPlayer.seekTo(startPlayTime);
                mPlayer.startPlay();

                if (videoCallPager != null){
                    // The mask comes off only once the clip has opened, so a failed open leaves it
                    // covering the view.
                    videoCallPager.showVideoMask(false, 1);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                mDebugLog.d("createPlayer:onVideoSizeChanged: width=" + width
                        + ", height=" + height);

                // Width over height, used to fit the clip inside the pager's video box.
                float videoRatio = (float) width / (float) height;

                if (videoCallPager != null) {
                    int maxWidth = videoCallPager.getVideoViewWidth();
                    int maxHeight = videoCallPager.getVideoViewHeight();

                    ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                    int resultW;
                    int resultH;
                    // Landscape fills the width: 640x360 in a 400-wide box gives 400x225; portrait
                    // fills the height: 360x640 in a 300-high box gives 168x300.
                    if (videoRatio > 1) {
                        // 宽大于高
                        resultW = maxWidth;
                        resultH = (int) (resultW / videoRatio);
                    } else {
                        // 高大于宽
                        resultH = maxHeight;
                        resultW = (int) (resultH * videoRatio);
                    }
                    // Layout params are set only when the size really changes, which avoids a
                    // needless relayout.
                    if (lp.width == resultW && lp.height == resultH) {
                        // 无需更新
                        return;
                    }
                    lp.width = resultW;
                    lp.height = resultH;
                    mDebugLog.d("videoView lp width=" + lp.width
                            + ", height=" + lp.height);

                    mVideoView.setLayoutParams(lp);
                }
            }

            @Override
            public void onOpenFailed(MediaErrorInfo errorInfo) {
                mDebugLog.d("createPlayer onOpenFailed " + errorInfo.mErrorCode
                        + " , " + errorInfo.mPlayerErrorCode + ", " + errorInfo.mErrorMsg);
            }

            @Override
            public void onPlaying(long l, long total) {
                // Re-applies a pause that arrived before or during opening, since startPlay in
                // onOpenSuccess ignores isPausePlayer.
                if (isPausePlayer) {
                    mPlayer.pausePlay();
                }
            }

            @Override
            public void onPlayError() {
                mDebugLog.d("createPlayer onPlayError");
            }

            @Override
            public void onPlaybackComplete() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onBufferStart() {

            }

            @Override
            public void onBufferComplete() {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onCloseComplete() {

            }
        });

    }

    /**
     * Built once with the pager; its surface lifecycle drives when the student player gets a
     * render target.
     */
    private void initVideoView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if(context == null) return;

        mVideoView = new LiveVideoView(context);
        // Keeps the surface under the window so the pager's own views, such as the mask, can draw
        // over the video.
        mVideoView.setZOrderOnTop(false);
        mVideoView.initialize(context, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                mDebugLog.d("initVideoView onSurfaceCreated " + holder);
                holder.setFormat(PixelFormat.OPAQUE);

                // Read once into a local so the check and the URL use the same clip even if the
                // tick thread changes currentVideo.
                StudentBackEntity video = currentVideo;
                if (mPlayer != null && video != null) {
                    mPlayer.setSurfaceHolder(holder);
                    // Opens from 0; the real position is applied by the seek in onOpenSuccess.
                    mPlayer.playFile(video.getVideoUrl(),0,
                            mLiveRoomProvider.getDataStorage().getEnterConfig().getStrategyType());
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                mDebugLog.d("initVideoView onSurfaceDestroyed " + holder);

                if (mPlayer != null) {
                    // Only the surface is released when the view leaves the screen; the player
                    // itself stays for closeVideoCall or the next switch to stop.
                    mPlayer.releaseSurface();
                }
            }
        }, true);
    }

    /**
     * Handles the replay's speed, pause and play operations; operations with other names are only
     * logged.
     */
    private final Observer<PluginEventData> observer = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String processKey = pluginEventData.getOperation();
            if(mDebugLog != null){
                mDebugLog.d("PluginEventBus message " + processKey);
            }
            if (TextUtils.equals(processKey, "player_notice_speed")) {
                //回放变速
                float speed = pluginEventData.getfloat("player_notice_speed");
                if (mPlayer != null) {
                    mPlayer.setSpeed(speed);
                }
            } else if (TextUtils.equals(processKey, "player_notice_pause")) {
                // The flag is set even with no player yet, so a player built later still pauses on
                // its first playing tick.
                isPausePlayer = true;
                if (mPlayer != null)
                    mPlayer.pausePlay();
            } else if (TextUtils.equals(processKey, "player_notice_play")) {
                isPausePlayer = false;
                if (mPlayer != null)
                    mPlayer.startPlay();
            }
        }
    };
}
