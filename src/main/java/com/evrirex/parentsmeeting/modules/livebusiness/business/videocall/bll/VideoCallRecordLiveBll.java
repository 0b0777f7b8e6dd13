/*
 * Plays recorded video calls. When a call opens it builds a pager and a video surface. When a
 * selection arrives it plays the first chosen student's mp4 from the offset that matches the
 * current server time. When the call closes, the mode changes or the teacher quits, it tears
 * playback down. `isVideoCallOn` gates every entry point, so `videoCallOn` must run before
 * `videoCallChoose` has any effect. The speaking and raise-hand states are pushed to the pager
 * through `updateUI`. Each playback gets a new `PlayerService`: `startPlayer` releases the old
 * one, creates, plays and then adds the render view, while `stopPlayer` releases it and removes
 * the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.BaseVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.Collections;
import java.util.List;

/**
 * Takes call events through IVideoCallAction and registers itself as the pager's pop click
 * listener, whose callback does nothing here.
 */
public class VideoCallRecordLiveBll extends BusinessBaseBll implements IVideoCallAction, VideoSwitchPopupWindow.PopClickListener {

    private Logger logger = LoggerFactory.getLogger("VideoCall");
    private VideoCallDriver videoCallDriver;
    private PlayerService playerService;
    /**
     * Speaker name and class shown over the video, taken from the first chosen student and reset
     * to empty strings when the call closes or the selection is empty.
     */
    private String mOnMicName, mOnMicClassName;
    private BaseVideoCallPager mPager;
    private LogToFile mLogtf;
    private final LiveViewAction mViewManager;
    private VideoCallHelper mVideoCallHelper;
    private VideoView videoView;
    /**
     * Makes videoCallOn and videoCallOff idempotent: a repeated on or off returns before touching
     * the pager or player.
     */
    private boolean isVideoCallOn;
    private String mInteractId;

    /**
     * Only 0 (nobody playing) and 2 (a chosen student's video) are assigned here; the value is
     * handed to the pager as is.
     */
    private int mSpeakingState;
    /**
     * Toggled between 0 and 1 by the raise-hand button, and reset to 0 when a call opens or the
     * teacher quits.
     */
    private int mRaiseHandState;
    /**
     * Margin in seconds: playback is skipped when fewer than 2 seconds of the clip remain, and
     * offsets under 2 seconds start from the beginning.
     */
    private final int delayTime = 2;

    public VideoCallRecordLiveBll(Context context, LiveViewAction viewManager, LiveGetInfo getInfo,
                                  VideoCallHelper helper, VideoCallDriver driver) {
        super(context, viewManager, getInfo);
        mLogtf = new LogToFile(context, "VideoCall");
        mViewManager = viewManager;
        videoCallDriver = driver;
        mVideoCallHelper = helper;
    }

    @Override
    public void onVisitorLogin() {

    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        // oldMode must not be null. Closing is posted to the handler rather than run inside this
        // callback.
        if (!oldMode.equals(mode)) {
            logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoCallOff("modeChange");
                }
            });
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void videoCallOn(String interactId, String nonce, int videoSwitch, String from) {
        logger.d("videoCallOn");
        mInteractId = interactId;

        VideoCallLog.simpleLog(mContext, "videoCallOn will execute, source=" + from + ", isVideoCallOn=" + isVideoCallOn);

        if (isVideoCallOn) {
            return;
        }
        videoCallDriver.log("开启视频连麦");
        // The pager and its listeners are set up only on the first open and reused on later opens.
        if (mPager == null) {
            mPager = new VideoCallPager(mContext, videoCallDriver, mViewManager, false, mGetInfo);
            ((VideoCallPager)mPager).setPopClickListener(this);
            mPager.setRaiseHandClickListener(raiseHandClickListener);
            mPager.setInteractionId(mInteractId);
        }
        // Half-body state is read again on every open, because it may differ between calls.
        mPager.setHalfBodyState(mVideoCallHelper.isHalfBodyState());
        mPager.on();

        // Each new call starts with nobody speaking and no hand raised.
        mSpeakingState = 0;
        mRaiseHandState = 0;
        isVideoCallOn = true;
        updateUI();

        VideoCallLog.simpleLog(mContext, "videoCallOn, source=" + from);
        VideoCallLog.snoShow(videoCallDriver.getLiveAndBackDebug(), mInteractId);
        // Creates the surface here, but it is attached to the pager only once a chosen student's
        // video starts.
        initVideoView();
    }

    @Override
    public void videoCallOff(String from) {
        logger.d("videoCallOff");

        VideoCallLog.simpleLog(mContext, "videoCallOff will execute, source=" + from + ", isVideoCallOn=" + isVideoCallOn);

        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("关闭视频连麦");
        isVideoCallOn = false;
        mOnMicName = "";
        mOnMicClassName = "";
        if (mPager != null) {
            mPager.off();
        }
        // Releases the player and clears the render view and speaker, and shows the mask.
        stopPlayer();

        VideoCallLog.simpleLog(mContext, "videoCallOff, source=" + from);
        VideoCallLog.snoOver(videoCallDriver.getLiveAndBackDebug(), mInteractId);
    }

    @Override
    public void videoCallHandNum(int num) {
        logger.d("videoCallHandNum handNum:" + num);
        if (mPager != null) {
            mPager.updateHandNum(num);
        }
    }

    @Override
    public void videoCallChoose(int typeNum, List<StudentEntity> nameList, boolean gift) {
        // Selections that arrive before the pager exists or while the call is closed are dropped.
        if (mPager == null) {
            return;
        }
        if (!isVideoCallOn) {
            return;
        }
        // An empty list means nobody is on the mic, so any playing video is stopped.
        if (nameList.size() == 0) {
            mSpeakingState = 0;
            mOnMicName = "";
            mOnMicClassName = "";
            stopPlayer();
        } else {

            // Only the first student in the list is used.
            mSpeakingState = 2;
            mOnMicName = nameList.get(0).getName();
            mOnMicClassName = nameList.get(0).getClassName();
            String mp4url = nameList.get(0).getMp4url();
            int beginTime = nameList.get(0).getBeginTime();
            int endTime = beginTime + nameList.get(0).getDuration();

            // Server time in seconds, shifted by the server offset. Example: beginTime 1000,
            // duration 60 gives endTime 1060, so playback runs for 1000 <= now < 1058; now 1001
            // gives position 1, which is under 2, so it starts at 0; now 1030 seeks to 30; now
            // 1058 stops.
            long currentTime = System.currentTimeMillis() / 1000 + mGetInfo.getSysTimeOffset();
            // An empty url or a time outside the window stops playback instead of starting it.
            if (!XesStringUtils.isEmpty(mp4url) && currentTime >= beginTime && currentTime < endTime - delayTime) {
                int position = (int) (currentTime - beginTime);
                if (position >= delayTime) {
                    startPlayer(mp4url, position);
                } else {
                    startPlayer(mp4url, 0);
                }
            } else {
                stopPlayer();
            }
        }
        videoCallDriver.log("选中上麦notice：orderType=" + typeNum + ", " + nameList);
        updateUI();
    }

    @Override
    public void teacherQuit() {
        logger.d("teacherQuit");
        mRaiseHandState = 0;

        // Reuses the selection path with an empty list. The pager is refreshed only if that path
        // proceeds; otherwise only the hand state changes.
        List<StudentEntity> entities = Collections.emptyList();
        videoCallChoose(0, entities, false);
    }

    @Override
    public void destroy() {
        logger.d("destroy");
        // Closes the pager and releases the player; the call flag and the video view are left as
        // they are.
        if (mPager != null) {
            mPager.off();
        }
        destroyPlayer();
    }

    //---------------------------
    // control layer
    //---------------------------
    private View.OnClickListener raiseHandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips the local state, refreshes the pager and logs either a raise-hand or
            // a give-up event.
            if (mRaiseHandState == 0) {
                mRaiseHandState = 1;
                updateUI();
                VideoCallLog.snoRaiseHand(videoCallDriver.getLiveAndBackDebug(), mInteractId, true);
            } else {
                mRaiseHandState = 0;
                updateUI();
                VideoCallLog.snoGiveup(videoCallDriver.getLiveAndBackDebug(), mInteractId);
            }
        }
    };

    @Override
    public void onPopClick(int viewId) {

    }

    //---------------------------
    // UI layer
    //---------------------------
    private void updateUI() {
        if (mPager != null) {
            // The fields are read when the runnable runs, not when it is posted, so the pager gets
            // the latest values.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPager.updateUI(mSpeakingState, mRaiseHandState, true);
                }
            });
        }
    }

    private void initVideoView() {
        videoView = new VideoView(mContext);
        // Places the surface above the window and makes its pixel format translucent so it can
        // layer over the pager's content.
        videoView.setZOrderOnTop(true);
        videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // The surface callbacks only log; the holder is attached to the player later, in
        // onOpenSuccess.
        videoView.initialize(mContext, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                logger.d("onSurfaceCreated");
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format,
                                         int width, int height) {
                logger.d("onSurfaceChanged: format=" + format + ", width=" + width + ", height=" + height);
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                logger.d("onSurfaceDestroyed");
            }
        }, true);
    }

    private void addVideoView() {
        if (mPager != null) {
            // Clears any previous render view first, so the pager holds a single one.
            mPager.removeRenderView();
            mPager.addRenderView(videoView);
            mPager.setSpeaker(mOnMicName, mOnMicClassName);
            // Hides the mask so the video is visible.
            mPager.showVideoMask(false, 1);
        }
    }

    private void removeVideoView() {
        if (mPager != null) {
            mPager.removeRenderView();
            mPager.setSpeaker("", "");
            // The mask covers the area while no video is attached.
            mPager.showVideoMask(true, 1);
        }
    }

    //---------------------------
    // play layer
    //---------------------------
    private void startPlayer(String url, int ss) {
        try {
            // The old player is stopped first if it is still playing, and is always released.
            if (playerService != null && playerService.isPlaying()) {
                playerService.stop();
            }
            // This also removes the render view, which addVideoView puts back at the end.
            stopPlayer();

            createPlayer();
            // The second argument is the start offset in seconds worked out in videoCallChoose.
            playerService.playFile(url, ss);
            playerService.start();
        } catch (Exception e) {
            e.printStackTrace();
            logger.d("startPlayer Exception：" + e.getMessage());
        }
        addVideoView();
    }

    private void stopPlayer() {
        destroyPlayer();
        removeVideoView();
    }

    private void createPlayer() {
        // A fresh service is built for every playback, because stopPlayer discards the previous
        // one.
        playerService = new PlayerService(mContext, true);
        playerService.onCreate();
        playerService.psInit("ps", 0L,
                new VPlayerCallBack.SimpleVPlayerListener() {
                    @Override
                    public void onOpenSuccess() {
                        super.onOpenSuccess();
                        logger.d("createPlayer:onOpenSuccess");
                        // The display is bound only when open succeeds and the surface holder
                        // already exists.
                        if (videoView != null && videoView.getSurfaceHolder() != null) {
                            playerService.setDisplay(videoView.getSurfaceHolder());
                        }
                        if (mPager != null) {
                            mPager.showVideoMask(false, 1);
                        }
                    }

                    @Override
                    public void onPlaying(long currentPosition, long duration) {
                        super.onPlaying(currentPosition, duration);
                        logger.d("createPlayer:onPlaying: currentPosition=" + currentPosition);
                    }

                    @Override
                    public void onVideoSizeChanged(int width, int height) {
                        super.onVideoSizeChanged(width, height);
                        logger.d("createPlayer:onVideoSizeChanged: width=" + width + ", height=" + height);
                        // Fits the video inside the pager's area while keeping its ratio. Example:
                        // a 640x480 area and a 1280x720 video give a ratio of 1.78, so the width
                        // stays 640 and the height becomes 360. A 720x1280 video gives 0.5625, so
                        // the height stays 480 and the width becomes 270.
                        float vidth = width * 1.0f;
                        float vidtho = height * 1.0f;
                        float aspectRatio = vidth / vidtho;
                        if (mPager != null) {
                            int screenWidth = mPager.getVideoViewWidth();
                            int screenHeight = mPager.getVideoViewHeight();
                            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                            int newWidth = screenWidth;
                            int newHeight = screenHeight;
                            if (aspectRatio > 1) {//长宽比大于1以宽为基准
                                newHeight = (int) (newWidth / aspectRatio);
                            } else {//长宽比小于等于1以高为基准
                                newWidth = (int) (newHeight * aspectRatio);
                            }
                            // Layout params are set only when the size actually changes, which
                            // avoids needless relayouts.
                            if (lp.width != newWidth || lp.height != newHeight) {
                                lp.width = newWidth;
                                lp.height = newHeight;
                                logger.d("videoVidew lp width=" + lp.width + ", height=" + lp.height);
                                videoView.setLayoutParams(lp);
                            }
                        }
                    }

                    @Override
                    public void onOpenFailed(int what, int extra) {
                        logger.d("createPlayer:onOpenFailed: " + what + ", " + extra);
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
                        // When the clip ends, speaking is reset and the player and render view are
                        // torn down.
                        mSpeakingState = 0;
                        updateUI();
                        stopPlayer();
                    }
                }, false
        );
    }

    private void destroyPlayer() {
        // Nulling the field lets later checks treat the player as gone and makes repeated calls
        // harmless.
        if (playerService != null) {
            playerService.onDestroy();
            playerService = null;
        }
    }
}
