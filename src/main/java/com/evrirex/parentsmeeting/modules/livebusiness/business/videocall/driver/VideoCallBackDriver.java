/*
 * Plays recorded student video-call clips in sync with lecture playback while a video-call
 * interaction is active. When a question arrives, showQuestion parses the interaction JSON into
 * StudentVideo entries with absolute time windows, sorts them by start time and opens the call
 * pager. onPositionChanged then matches each playback position against those windows, starting,
 * switching, resyncing or stopping a separate PlayerService that renders into a VideoView hosted
 * by the pager. Teacher-mode events, question end, result completion and destroy all close the
 * call and stop the clip player. Pause, resume and speed changes from the main player are
 * forwarded to the clip player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.BaseVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VerticalVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放视频连麦
 */
public class VideoCallBackDriver extends LiveBackBaseBll implements IVideoCallLog {


    private Logger logger = LoggerFactory.getLogger("VideoCall");

    /**
     * Created lazily by initPager on the first openVideoCall and kept for the driver's lifetime;
     * every later call reuses it.
     */
    private BaseVideoCallPager videoCallPager;
    /**
     * Surface the clip player draws into; it is created together with the pager and added to or
     * removed from it as clips start and end.
     */
    private VideoView videoView;
    /**
     * Replaced by createPlayer each time a new clip starts; most methods null-check it because no
     * clip may have played yet.
     */
    private PlayerService playerService;
    /**
     * Main lecture player, fetched in showQuestion; its position supplies the offset used to seek
     * inside a clip.
     */
    private BasePlayerFragment playerFragment;
    /**
     * Set by onPausePlayer, so that a clip which begins playing while the lecture is paused is
     * paused again in onPlaying.
     */
    private boolean isPausePlayer;
    /**
     * Kept sorted by beginTime after every showQuestion, so the match loop in onPositionChanged
     * visits clips in start order.
     */
    private List<StudentVideo> studentVideoList = new ArrayList<>();
    /**
     * URLs already added to studentVideoList; repeated showQuestion calls for the same interaction
     * therefore add no duplicate clips.
     */
    private Set<String> videoUrlSet = new HashSet<>();
    private Set<String> interactionSet = new HashSet<>();
    private List<VideoCallInteraction> interactionList = new ArrayList<>();
    /**
     * Clip now rendered, or null when none is; onPositionChanged compares it with the clip
     * matching the position to choose between resync, switch and stop.
     */
    private StudentVideo currentVideo;
    /**
     * Time of the last drift correction, used to allow at most one resync seek every 5 seconds.
     */
    private long syncTime;
    /**
     * Defaults to 1, the only mode in which clips are shown; any other mode closes the call and
     * makes showQuestion ignore questions.
     */
    private int currentTeacherMode = 1;

    public VideoCallBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        logger.d("VideoCallBackDriver init : 2020-04-02 16:17");
    }

    /**
     * Delivered on the main thread through LiveEventBus once onCreate has registered this driver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeacherModeEvent(LiveBusinessBackFragment.TeacherModeEvent event) {
        logger.d("onTeacherModeEvent: " + event.mode);
        currentTeacherMode = event.mode;
        if (event.mode != 1) {
            closeVideoCall();
        }
    }

    /**
     * Registration here is paired with unregister in onDestroy; without it teacher-mode events
     * would not arrive.
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity info, LiveGetInfo liveGetInfo, HashMap<String, Object> data) {
        super.onCreate(info, liveGetInfo, data);
        LiveEventBus.getDefault(mContext).register(this);
        logger.d("onCreate");
    }

    /**
     * Builds the clip list from the interaction's raw JSON and opens the call. The main player
     * fragment is fetched before the teacher-mode check, so it is available even for questions
     * that are ignored.
     */
    @Override
    public void showQuestion(VideoQuestionEntity questionEntity, VideoQuestionEntity detailInfo, LiveBackBll.ShowQuestion from) {
        super.showQuestion(questionEntity, detailInfo, from);
        if (playerFragment == null) {
            playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (currentTeacherMode != 1) {
            return;
        }
        String orgDataStr = detailInfo.getOrgDataStr();
        logger.d("showQuestion: " + orgDataStr);
        try {
            /**父互动*/
            JSONObject jsonObject = new JSONObject(orgDataStr);
            /**互动开始时间*/
            int partBeginTime = jsonObject.optInt("beginTime", 0);
            /**互动结束时间*/
            int partEndTime = jsonObject.optInt("endTime", 0);
            // A negative begin time or an end time of 0 marks the interaction as unusable, and
            // nothing is opened.
            if (partBeginTime < 0 || partEndTime == 0) {
                return;
            }
            /**详细信息*/
            JSONObject properties = jsonObject.optJSONObject("properties");
            if (properties != null) {
                /**子互动Id*/
                String interactionId = properties.optString("interactionId", null);
                if (TextUtils.isEmpty(interactionId)) {
                    return;
                }
                JSONArray options = properties.optJSONArray("options");
                if (options != null) {
                    //视频列表
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject option = options.optJSONObject(i);
                        int beginTime = option.optInt("beginTime");
                        int endTime = option.optInt("endTime");
                        String stuName = option.optString("stuName");
                        String className = option.optString("className");
                        String mp4url = option.optString("mp4url");
                        String hlsurl = option.optString("hlsurl");
                        // The mp4 URL is preferred and the HLS URL is used only when the mp4 one
                        // is empty; options with neither are skipped.
                        String videoUrl = mp4url;
                        if (TextUtils.isEmpty(videoUrl)) {
                            videoUrl = hlsurl;
                        }
                        if (!TextUtils.isEmpty(videoUrl) && !videoUrlSet.contains(videoUrl)) {
                            StudentVideo studentVideo = new StudentVideo();
                            // Option times are offsets inside the interaction; for example
                            // partBeginTime 300 with an option from 10 to 40 gives an absolute
                            // window of 310 to 340.
                            studentVideo.beginTime = partBeginTime + beginTime;
                            studentVideo.endTime = partBeginTime + endTime;
                            studentVideo.interactionId = interactionId;
                            studentVideo.className = className;
                            studentVideo.stuName = stuName;
                            studentVideo.videoUrl = videoUrl;
                            studentVideoList.add(studentVideo);
                            videoUrlSet.add(videoUrl);
                        }
                    }
                    //排序
                    Collections.sort(studentVideoList, new Comparator<StudentVideo>() {
                        @Override
                        public int compare(StudentVideo o1, StudentVideo o2) {
                            return Integer.valueOf(o1.beginTime).compareTo(Integer.valueOf(o2.beginTime));
                        }
                    });
                }
                // Reached whenever properties and interactionId are present, even if there is no
                // options array, so the pager can open with no clips.
                openVideoCall();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionLiveEntity) {
        super.onQuestionEnd(videoQuestionLiveEntity);
        logger.d("onQuestionEnd " + videoQuestionLiveEntity);
        closeVideoCall();
    }

    /**
     * Called with the lecture position, compared directly with the clips' second-based windows.
     * Only acts while the call is showing.
     */
    @Override
    public void onPositionChanged(long position) {
        logger.d("onPositionChanged: " + position);
        if (isShowing) {
            boolean find = false;
            //需要seekto的位置
            long seekTo = 0;
            //当前应该播放的视频
            StudentVideo newVideo = null;
            // No break: when windows overlap, the last match wins, which with the sorted list is
            // the clip that starts latest.
            for (StudentVideo studentVideo : studentVideoList) {
                if (position >= studentVideo.beginTime && position < studentVideo.endTime) {
                    find = true;
                    newVideo = studentVideo;
                    if (playerFragment != null) {
                        // Fragment position minus the clip start scaled by 1000; for example
                        // beginTime 120 and fragment position 125000 give seekTo 5000.
                        seekTo = playerFragment.getCurrentPosition() - studentVideo.beginTime * 1000;
                    }
                }
            }
            // Nothing matches and nothing is playing: clear the render view and stop any leftover
            // player.
            if (!find && currentVideo == null) {
                logger.d("没有连麦视频");
                videoCallPager.removeRenderView();
                //停止播放
                if (playerService != null) {
                    playerService.stop();
                }
                return;
            }
            // The position has left the current clip's window: hide and detach the view, clear the
            // speaker and show the mask before forgetting the clip.
            if (!find && currentVideo != null) {
                logger.d("当前连麦视频结束: " + currentVideo);
                videoView.setVisibility(View.INVISIBLE);
                videoCallPager.removeRenderView();
                videoCallPager.setSpeaker("", "");
                videoCallPager.showVideoMask(true, 1);
                //停止播放
                if (playerService != null) {
                    playerService.stop();
                }
                currentVideo = null;
                return;
            }
            // Moving straight from one clip into another: the old player is stopped here, and the
            // else branch below then starts the new one.
            if (currentVideo != null && newVideo != null && currentVideo != newVideo) {
                //两个视频交界期间，停止播放
                if (playerService != null) {
                    playerService.stop();
                }
            }
            // Same clip as before, so only playback drift is checked; the earlier returns
            // guarantee that newVideo is non-null at this point.
            if (isShowing && currentVideo == newVideo) {
                //同步播放，拖动视频播放
                //播放位置=fragment当前位置-视频开始位置
                if (playerService != null) {
                    long currentPosition = playerService.getCurrentPosition();
                    logger.d("seekTo=" + seekTo + ", stu video current position=" + currentPosition);
                    // After a resync seek, further corrections are held off for 5 seconds so the
                    // seek has time to settle.
                    if (System.currentTimeMillis() - syncTime < 5000) {
                        return;
                    }
                    // Drift over 3000 triggers a seek 2000 ahead of the target; for example seekTo
                    // 10000 with clip position 6000 differs by 4000, so the clip seeks to 12000.
                    if (Math.abs(seekTo - currentPosition) > 3000) {
                        logger.d("同步播放进度：seekTo=" + seekTo + ", stu video current position=" + currentPosition);
                        syncTime = System.currentTimeMillis();
                        playerService.seekTo(seekTo + 2000);
                    }
                }
            } else {
                //播放新的视频
                currentVideo = newVideo;
                createPlayer(seekTo);
                videoCallPager.addRenderView(videoView);
                //显示学生信息
                videoCallPager.setSpeaker(currentVideo.stuName, currentVideo.className);
                logger.d("触发了学生连麦视频：position=" + position + ", seekTo=" + seekTo + currentVideo);
            }
        }
    }

    @Override
    public int[] getCategorys() {
        int[] res = new int[1];
        res[0] = 125;
        return res;
    }

    /**
     * 暂停播放器
     */
    @Override
    public void onPausePlayer() {
        logger.d("onPausePlayer");
        isPausePlayer = true;
        if (playerService != null) {
            playerService.pause();
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void onStartPlayer() {
        logger.d("onStartPlayer");
        isPausePlayer = false;
        if (playerService != null) {
            playerService.start();
        }
    }

    /**
     * Forwards the lecture speed to the clip player if one exists; a player created later does not
     * receive it here.
     */
    @Override
    public void setSpeed(float speed) {
        logger.d("setSpeed: " + speed);
        if (playerService != null) {
            playerService.setSpeed(speed);
        }
    }

    /**
     * A finished result ends the call just like onQuestionEnd.
     */
    @Override
    public void resultComplete() {
        super.resultComplete();
        closeVideoCall();
    }

    /**
     * Unregistering first stops further teacher-mode events from reaching a driver that is being
     * torn down.
     */
    @Override
    public void onDestroy() {
        LiveEventBus.getDefault(mContext).unregister(this);
        if (playerService != null) {
            playerService.stop();
        }
        super.onDestroy();
    }

    /**
     * True between openVideoCall and closeVideoCall; onPositionChanged does nothing while it is
     * false.
     */
    boolean isShowing = false;

    /**
     * The mask stays visible until the first clip reports onOpenSuccess.
     */
    private void openVideoCall() {
        initPager();
        videoCallPager.on();
        videoCallPager.showVideoMask(true, 1);
        isShowing = true;
        logger.d("触发了视频连麦");
    }

    /**
     * The guard makes repeated closes from mode events, question end and result completion
     * harmless after the first one.
     */
    private void closeVideoCall() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        if (videoCallPager != null) {
            videoCallPager.off();
            videoCallPager.removeRenderView();
            videoCallPager.setSpeaker("", "");
            videoCallPager.showVideoMask(true, 1);
        }
        if (playerService != null) {
            playerService.stop();
        }
        currentVideo = null;
        logger.d("关闭视频连麦");
    }

    @Override
    public void log(String msg) {
    }

    @Override
    public void loge(String msg, Throwable tr) {
    }

    /**
     * One clip per distinct video URL, with its play window on the lecture timeline.
     */
    private static class StudentVideo {
        public String stuName;
        public String className;
        public String interactionId;
        public String videoUrl;
        /**绝对位置/秒*/
        public int beginTime;
        /**绝对位置/秒*/
        public int endTime;

        @Override
        public String toString() {
            return "StudentVideo{" +
                    "stuName='" + stuName + '\'' +
                    ", className='" + className + '\'' +
                    ", interactionId='" + interactionId + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    private static class VideoCallInteraction {
        public String interactionId;
        public int beginTime;
        public int endTime;

        @Override
        public String toString() {
            return "VideoCallInteraction{" +
                    "interactionId='" + interactionId + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    /**
     * Picks the vertical or horizontal pager layout from the live info; the video view is created
     * only alongside the first pager.
     */
    private void initPager() {
        if (videoCallPager == null) {
            if (liveGetInfo.isVerticalLive()) {
                videoCallPager = new VerticalVideoCallPager(mContext, this, getLiveViewAction(), true, liveGetInfo);
            } else {
                videoCallPager = new VideoCallPager(mContext, this, getLiveViewAction(), true, liveGetInfo);
            }
            videoCallPager.setHandNumVisible(false);
            videoCallPager.setHalfBodyState(isHalfBodyState());
            initVideoView();
        }
    }

    private boolean isHalfBodyState() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    /**
     * A translucent surface that is not placed on top, so pager views can draw over the clip.
     */
    private void initVideoView() {
        videoView = new VideoView(mContext);
        videoView.setZOrderOnTop(false);
        videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // When the surface is recreated, the player is reattached and currentVideo's URL is
        // replayed from position 0; when it is destroyed, the player lets go of the surface.
        videoView.initialize(mContext, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                logger.d("onSurfaceCreated");
                if (playerService != null) {
                    playerService.setDisplay(holder);
                    try {
                        playerService.playFile(currentVideo.videoUrl, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                logger.d("onSurfaceChanged: format=" + format + ", width=" + width + ", height=" + height);
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                logger.d("onSurfaceDestroyed");
                if (playerService != null) {
                    playerService.releaseSurface();
                }
            }
        }, true);
    }

    /**
     * startPos is captured by the listener and applied only once the stream has opened
     * successfully.
     */
    private void createPlayer(long startPos) {
        playerService = new PlayerService(mContext, true);
        playerService.onCreate();
        // On open success the player attaches to the view's surface, seeks, starts and hides the
        // mask.
        playerService.psInit("ps", 0, new VPlayerCallBack.SimpleVPlayerListener() {
            @Override
            public void onOpenSuccess() {
                super.onOpenSuccess();
                logger.d("createPlayer:onOpenSuccess");
                playerService.setDisplay(videoView.getSurfaceHolder());
                playerService.seekTo(startPos);
                playerService.start();
                if (videoCallPager != null) {
                    videoCallPager.showVideoMask(false, 1);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                super.onVideoSizeChanged(width, height);
                logger.d("createPlayer:onVideoSizeChanged: width=" + width + ", height=" + height);
                float ratio = width * 1.0f / height;
                if (videoCallPager != null) {
                    int viewWidth = videoCallPager.getVideoViewWidth();
                    int viewHeight = videoCallPager.getVideoViewHeight();
                    ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                    if (ratio > 1) {
                        //宽度优先
                        width = viewWidth;
                        height = (int) (width / ratio);
                    } else {
                        height = viewHeight;
                        width = (int) (height * ratio);
                    }
                    // Layout params are reapplied only when the size actually changes, which
                    // avoids needless relayouts on repeated size callbacks.
                    if (lp.width != width || lp.height != height) {
                        lp.width = width;
                        lp.height = height;
                        logger.d("videoVidew lp width=" + lp.width + ", height=" + lp.height);
                        videoView.setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onPlaying(long currentPosition, long duration) {
                super.onPlaying(currentPosition, duration);
                if (isPausePlayer) {
                    playerService.pause();
                }
            }

            @Override
            public void onOpenFailed(int model, int why) {
                logger.d("createPlayer:onOpenFailed: " + model + ", " + why);
            }

            @Override
            public void onPlayError() {
                logger.d("createPlayer:onPlayError");
            }

            @Override
            public void onCloseStart() {
                logger.d("onCloseStart");
            }

            @Override
            public void onCloseComplete() {
                logger.d("onCloseComplete");
            }

            @Override
            public void onPlaybackComplete() {
                logger.d("createPlayer:onPlaybackComplete");
            }
        }, false);
    }

    /**
     * Does nothing for a null view or one that is not attached to a parent; otherwise it sets both
     * dimensions and requests a layout pass.
     */
    private void setViewWH(View view, int width, int height) {
        if (view == null || view.getParent() == null) {
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        lp.width = width;
        lp.height = height;

        view.requestLayout();
    }

}
