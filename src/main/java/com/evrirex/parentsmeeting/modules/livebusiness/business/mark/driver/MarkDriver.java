/*
 * Drives the live-class mark feature. It takes the player and controller views passed in at
 * creation and shows the mark button once live info arrives. It builds the mark logic object only
 * on the first successful stream open. The player callbacks registered in onLiveInited clear the
 * video-ready flag on start, timeout, failure and completion, and send success to onOpenSuccess.
 * Class-started state is kept in isClassReady until the mark object exists; it is fed by live
 * status, topic messages and, for recorded lives, playback progress. onLiveInited must run before
 * any open success can build the mark object, since it registers the player listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VideoChatStartChange;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTextureView;

import java.util.HashMap;

import org.json.JSONObject;

public class MarkDriver extends LiveBaseBll implements TopicAction, ProgressAction {
    /**
     * 控制视图，控制面板
     */
    private BaseLiveMediaControllerBottom controllerBottom;
    /**
     * mediaController, vPlayer and videoView come from the map passed to onCreate. liveMarkBll
     * stays null until the first open success that has a player, a live bll and a bottom
     * controller.
     */
    private LiveMediaController mediaController;
    private LiveMarkBll liveMarkBll;
    private PlayerService vPlayer;
    VideoView videoView;
    LiveTextureView liveTextureView;
    /**
     * Holds the class-started state before liveMarkBll exists and is copied into it when the
     * object is built.
     */
    private boolean isClassReady;
    /**
     * Ensures the video chat listener is added only once, even when a later open success retries
     * building liveMarkBll.
     */
    private boolean isChatListenerAdded;

    public MarkDriver(Activity context, LiveBll2 liveBll2) {
        super(context, liveBll2);
    }

    public MarkDriver(Activity context, String liveId, int testId) {
        super(context, liveId, testId);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Each value is cast from the shared map by key; an absent key leaves the field null.
        mediaController = (LiveMediaController) data.get("mMediaController");
        controllerBottom = (BaseLiveMediaControllerBottom) data.get("liveMediaControllerBottom");
        vPlayer = (PlayerService) data.get("vPlayer");
        videoView = (VideoView) data.get("videoView");
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        super.onModeChange(oldMode, mode, isPlayBack);
        // Only an existing mark object hears the change, and the posted task reads isInTraningMode
        // when it runs, not when it is posted.
        if (liveMarkBll != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    liveMarkBll.onTeacherModeChange(isInTraningMode());
                }
            });
        }
    }

    /**
     * 显示和隐藏mark按钮
     *
     * @param visibility
     */
    private void setMarkBtnVisbility(int visibility) {
        if (controllerBottom == null) {
            return;
        }
        View markContainer = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        // The mark container is optional in the layout; when it is present, its button is dimmed
        // to 60% opacity whatever visibility is set.
        if (markContainer != null) {
            markContainer.setVisibility(visibility);
            ImageView markBtn = (ImageView) markContainer.findViewById(R.id.live_business_media_bottom_mark_iv);
            markBtn.setAlpha(0.6f);
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Recorded lives start as not ready and become ready later from topic or progress.
        // Otherwise the live status decides, and a null status keeps the prior value.
        if (getInfo.isRecordedLive()) {
            isClassReady = false;
        } else {
            LiveGetInfo.LiveStatus liveStatus = getInfo.getLiveStatus();
            if (liveStatus != null) {
                isClassReady = liveStatus.isStartClass();
            }
        }
        // For 1v6 and recorded-danmu patterns the mark button is left as it is.
        if (!LiveVideoConfig.is1v6(mGetInfo.getPattern()) && !LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())) {
            setMarkBtnVisbility(View.VISIBLE);
        }
        // Each stream interruption tells the mark object the video is not ready, which lasts until
        // the next successful open.
        ProxUtil.getProxUtil().get(activity, VPlayerListenerReg.class).addVPlayerListener(new SampleLiveVPlayerListener() {
            /*开始连接*/
            @Override
            public void onOpenStart() {
                super.onOpenStart();
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }

            /*连接超时*/
            @Override
            public void onBufferTimeOutRun() {
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }

            /*连接失败/不支持*/
            @Override
            public void onOpenFailed(int what, int extra) {
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }

            @Override
            public void onPlaybackComplete() {
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }

            /*连接成功*/
            @Override
            public void onOpenSuccess() {
                MarkDriver.this.onOpenSuccess();
            }
        });
    }

    private void onOpenSuccess() {
        // Without a player nothing is built; the next open success tries again.
        if (vPlayer == null) {
            return;
        }
        // The first successful open builds the mark object; later ones only reload its data
        // through initData.
        if (liveMarkBll == null) {
            VideoChatStartChange videoChatStartChange = getInstance(VideoChatStartChange.class);
            // The listener checks liveMarkBll each time chat state changes, so it can be
            // registered before the mark object is built.
            if (videoChatStartChange != null && !isChatListenerAdded) {
                isChatListenerAdded = true;
                videoChatStartChange.addVideoChatStatrtChange(new VideoChatStartChange.ChatStartChange() {
                    @Override
                    public void onVideoChatStartChange(boolean isOnChat) {
                        if (liveMarkBll != null) {
                            liveMarkBll.setOnChat(isOnChat);
                        }
                    }
                });
            }
            if (mLiveBll != null && controllerBottom != null) {
                //  伴随视频流初始化
                if (liveTextureView == null) {
                    // The companion texture view is set up once. The stub is looked up in the
                    // activity, then through findViewById; if no stub is found it was already
                    // inflated, so the view is looked up by its own id.
                    ViewStub vs_course_video_video_texture = (ViewStub) activity.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vs_course_video_video_texture);
                    if (vs_course_video_video_texture == null) {
                        vs_course_video_video_texture = (ViewStub) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vs_course_video_video_texture);
                    }
                    if (vs_course_video_video_texture == null) {
                        liveTextureView = (LiveTextureView) activity.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.ltv_course_video_video_texture);

                    } else {
                        liveTextureView = (LiveTextureView) vs_course_video_video_texture.inflate();
                    }

                    if (liveTextureView != null) {
                        // The texture view shares the main player and takes the video view's
                        // layout params, so it is sized the same.
                        liveTextureView.vPlayer = vPlayer;
                        liveTextureView.setLayoutParams(videoView.getLayoutParams());
                    }
                }
                // All setters run before initView, initData and onOpenScuccess; the time offset
                // and class state are copied at this moment only.
                liveMarkBll = new LiveMarkBll(mContext, vPlayer);
                liveMarkBll.setLiveId(mLiveId);
                liveMarkBll.setLiveMediaControllerBottom(controllerBottom);
                liveMarkBll.setHttpAction(getLiveHttpAction());
                liveMarkBll.setSysTimeOffset(mLiveBll.getSysTimeOffset());
                liveMarkBll.setMediaController(mediaController);
                liveMarkBll.setGetInfo(mGetInfo);
                liveMarkBll.setClassReady(isClassReady);
                liveMarkBll.initView();
                liveMarkBll.initData();
                liveMarkBll.onOpenScuccess(isInTraningMode());
            }
        } else {
            // Later opens keep the existing mark object and only call initData on it again.
            liveMarkBll.initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveMarkBll != null) {
            liveMarkBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveMarkBll != null) {
            liveMarkBll.onDestroy();
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isPlayBack) {
        if (data != null) {
            // A classmode of "onclass" means the class has started; any other value, or a missing
            // key, means not started.
            String classmode = data.optString("classmode");
            boolean isClassReady = "onclass".equals(classmode);
            // For recorded lives the field always follows the topic, but only a start is pushed to
            // the mark object, so a later non-class topic does not reset it.
            if (mGetInfo != null && mGetInfo.isRecordedLive()) {
                this.isClassReady = isClassReady;
                //  录播业务中，topic收到上课状态即认为已上课
                if (this.isClassReady) {
                    if (liveMarkBll != null) {
                        liveMarkBll.setClassReady(true);
                    }
                }
            } else {
                // For other lives the value goes straight to an existing mark object; otherwise it
                // is kept in the field until the object is built.
                if (liveMarkBll != null) {
                    liveMarkBll.setClassReady(isClassReady);
                } else {
                    this.isClassReady = isClassReady;
                }
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        resetRecordedClassReady(progress);
    }

    private void resetRecordedClassReady(int progress) {
        //  多点触发progress，isClassReady=false时，驱动一次
        if (progress > 0 && !isClassReady) {
            // With isClassReady false, a progress of 15 on a recorded live sets it true once, and
            // every later call stops at the check above.
            if (mGetInfo != null && mGetInfo.isRecordedLive()) {
                isClassReady = true;
                if (liveMarkBll != null) {
                    liveMarkBll.setClassReady(true);
                }
            }
        }
    }

    @Override
    public void onProgressBegin(int beginTime) {
        // The starting time is handled like progress, so a playback that begins past zero also
        // counts as class started.
        resetRecordedClassReady(beginTime);
    }
}
