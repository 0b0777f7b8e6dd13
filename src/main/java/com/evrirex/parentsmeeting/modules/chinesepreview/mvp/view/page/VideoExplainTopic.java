/*
 * Plays the first video in a topic's resource list on a preview page, with a full-screen toggle,
 * loading and error overlays, and playback that resumes where it stopped. initView inflates the
 * layout and wires the buttons. initializePlayer runs from the constructor and from the retry
 * button: it creates or reuses one player and one pair of listeners, derives a key for the saved
 * position, seeks to that position and prepares the source. Player callbacks drive the spinner,
 * the mask and the pause icon; they also finish the topic when playback ends, or show retry and
 * later fallback options when an error occurs. onPause saves the position and onDestroy releases
 * the player, while onShow moves the view between the main and full-screen containers.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ModuleParams;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.ChiPreviewUtil;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.util.HashMap;
import java.util.Map;

public class VideoExplainTopic extends BaseTopicPage {

    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private PlayerView playerView;
    private ImageView ivSwitch;
    private ImageView ivMaskBack;
    private ImageView ivPause;
    private View vBack;
    private View vVideoErrorBack;
    private TextView tvVideoBackScan;
    private TextView tvVideoErrorSkip;
    private String progressKey;
    private View vLoading;
    private View vError;
    private TextView tvErrorTip;
    private View vMask;
    private View vRetry;
    private VideoListener mVideoListener;
    private Player.EventListener mEventListener;
    /**
     * Stays false from each (re)initialisation until the first frame is rendered; the overlay
     * logic in onPlayerStateChanged depends on it.
     */
    private boolean firstFrameReady;
    /**
     * Counts player errors for the life of the page and is never reset, so the fallback options
     * stay available once shown.
     */
    private int errorCount;

    public VideoExplainTopic(Context context, ChiPreviewContainer vContainer, TopicContent dataInfo, UnityControlerPreview unityController, TopicController topicController) {
        super(context, vContainer, dataInfo, unityController, topicController);
        // initializePlayer calls playerView.setPlayer, so playerView must already be assigned by
        // initView when this line runs.
        initializePlayer();
    }

    @Override
    View initView() {
        View view = View.inflate(mContext, R.layout.page_video_explain_topic, null);
        playerView = (PlayerView) view.findViewById(R.id.pv_page_chi_preview_explain);

        // Starting resize mode; adjustVideoSize replaces it once the video's real size is
        // reported.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

        ivSwitch = view.findViewById(R.id.iv_chi_preview_video_switch);
        ivMaskBack = view.findViewById(R.id.iv_chipv_video_mask_back);
        ivMaskBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSwitchScreen(false);
            }
        });
        ivPause = view.findViewById(R.id.iv_chi_preview_video_pause);
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping playWhenReady pauses or resumes; onPlayerStateChanged then swaps the
                // icon, so the icon never needs to be set here.
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleParams moduleParams = mTopicController.getModuleParam();
                // Reports the click with the subject, plan, class and course ids, an empty slot
                // and the user's grade code before the screen mode changes.
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_011, moduleParams.getSubjectId(), moduleParams.getPlanId(), moduleParams.getClassId(), moduleParams.getCourseId(), "", UserBll.getInstance().getMyUserInfoEntity().getGradeCode()));
                videoSwitchScreen(!isFullScreen);
            }
        });

        vBack = view.findViewById(R.id.iv_chipv_video_back);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSwitchScreen(false);
            }
        });

        vLoading = view.findViewById(R.id.iv_video_explain_loading);
        vError = view.findViewById(R.id.v_video_explain_error);
        tvErrorTip = view.findViewById(R.id.tv_video_explain_error);
        vMask = view.findViewById(R.id.fl_video_explain_loading_mask);
        vRetry = view.findViewById(R.id.iv_video_explain_retry);
        vRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializePlayer();
            }
        });

        vVideoErrorBack = view.findViewById(R.id.v_video_error_back_up);
        tvVideoBackScan = view.findViewById(R.id.tv_video_error_back_up_scan);
        tvVideoErrorSkip = view.findViewById(R.id.tv_video_error_back_up_jump);
        tvVideoBackScan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvVideoBackScan.getPaint().setAntiAlias(true);
        tvVideoErrorSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvVideoErrorSkip.getPaint().setAntiAlias(true);
        tvVideoBackScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChiPreviewUtil.uploadLog("video_error,go to videoActivity");
                // Fallback after repeated errors: opens the same first resource URL in the
                // standalone video activity instead of this page's player.
                AppAloneVideoActivity.openAppAloneVideoActivity(mContext, mDataInfo.getTopicResource().get(0).getVideoUrl(),true);
            }
        });
        tvVideoErrorSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChiPreviewUtil.uploadLog("video_error,skip to next");
                // Second fallback: abandons the video and finishes this topic.
                endStudy();
            }
        });

        // Logged once per inflated view, before any playback starts; "video_play" is logged
        // separately when the first frame is rendered.
        Map<String, String> systemLogMaps = new HashMap<>();
        systemLogMaps.put("type", "video_start");
        UmsAgentManager.systemLog(mContext, "preview_exp", systemLogMaps);
        return view;
    }

    private void initializePlayer() {
        // An empty resource list gives -1 < 0, so the topic ends at once and nothing below touches
        // get(0).
        if (mDataInfo.getTopicResource().size() - 1 < 0) {
            endStudy();
            return;
        }

        firstFrameReady = false;
        // The player is built only once, and autoplay is only switched on here; a retry keeps the
        // current player and its current play or pause state.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(mContext), new DefaultTrackSelector(), new DefaultLoadControl());
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }
        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        String videoUrl = mDataInfo.getTopicResource().get(0).getVideoUrl();
        // key for the saved playback position of this video within the plan
        progressKey = MD5Utils.disgest(mTopicController.getModuleParam().getPlanId() + videoUrl);
        // This local shadows the field, but buildMediaSource caches the first source it builds in
        // the field, so every retry prepares that same source again.
        final MediaSource mediaSource = buildMediaSource(Uri.parse(videoUrl));

        // Clears the error overlay from a previous failure before the new attempt starts.
        vError.setVisibility(View.GONE);
        if (mVideoListener == null) {
            mVideoListener = new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    adjustVideoSize(playerView, width, height);
                }

                @Override
                public void onRenderedFirstFrame() {
                    firstFrameReady = true;
                    Map<String, String> systemLogMaps = new HashMap<>();
                    systemLogMaps.put("type", "video_play");
                    UmsAgentManager.systemLog(mContext, "preview_exp", systemLogMaps);
                }
            };
        } else {
            // On a retry the existing listener is detached here and re-added below, so callbacks
            // are never registered twice.
            player.removeVideoListener(mVideoListener);
        }
        if (mEventListener == null) {
            mEventListener = new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackSelections, TrackSelectionArray trackSelections1) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The icon follows playWhenReady rather than the playback state, so it shows
                    // one image while playback is wanted and the other while paused, even during
                    // buffering.
                    ivPause.setImageResource(playWhenReady ? R.drawable.wlyx_icon_zanting_nor : R.drawable.wlyx_icon_bofang_nor);

                    // At the end of the video, full screen is left first, then the saved position
                    // is removed so a later visit starts from zero, and the topic is finished.
                    if (playbackState == Player.STATE_ENDED) {
                        if (isFullScreen) {
                            videoSwitchScreen(false);
                        }
                        playerView.setVisibility(View.GONE);
                        ShareDataManager.getInstance().remove(1, progressKey);
                        endStudy();
                    }

                    // The spinner appears while buffering if the user wants playback or nothing
                    // has been drawn yet; a paused buffer after the first frame shows no spinner.
                    // The mask covering the video appears only before the first frame.
                    if (playbackState == Player.STATE_BUFFERING && (playWhenReady || !firstFrameReady)) {
                        vLoading.setVisibility(View.VISIBLE);
                        AnimationDrawable ad = (AnimationDrawable) vLoading.getBackground();
                        if (ad != null) {
                            ad.start();
                        }
                        if (!firstFrameReady) {
                            vMask.setVisibility(View.VISIBLE);
                        } else {
                            vMask.setVisibility(View.GONE);
                        }
                    } else {
                        // Before the first frame the spinner is left running even in READY,
                        // because the picture may still be blank.
                        if (firstFrameReady) {
                            vLoading.setVisibility(View.GONE);
                            AnimationDrawable ad = (AnimationDrawable) vLoading.getBackground();
                            if (ad != null) {
                                ad.stop();
                            }
                        }

                        // Entering READY with the mask still up (first load or after an error)
                        // uncovers the video and shows the controls. For example, a retry makes
                        // the mask visible through onPlayerError, and the next READY clears it.
                        if (playbackState == Player.STATE_READY && vMask.getVisibility() == View.VISIBLE) {
                            vMask.setVisibility(View.GONE);
                            playerView.showController();
                        }
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    errorCount++;
                    // The first error shows only the retry overlay; from the second error on, the
                    // extra options to open the video elsewhere or to skip are also shown.
                    if (errorCount >= 2) {
                        vVideoErrorBack.setVisibility(View.VISIBLE);
                    }

                    vLoading.setVisibility(View.GONE);
                    vError.setVisibility(View.VISIBLE);
                    vMask.setVisibility(View.VISIBLE);
                    // The logged reason uses the cause if there is one, then the message if it is
                    // non-empty, then a fixed fallback text.
                    ChiPreviewUtil.uploadLog("video_error:" + (error.getCause() != null ? error.getCause().toString() : !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "加载失败，请检查网络"));
                    tvErrorTip.setText("网络异常，请重试");
                    try {
                        // Hides the playback controls 200 ms after the error overlay appears; any
                        // exception from posting is printed and ignored.
                        tvErrorTip.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playerView.hideController();
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {
                    // Reports an event each time a seek finishes, including the resume seek made
                    // during initializePlayer.
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_005));
                }
            };
        } else {
            player.removeListener(mEventListener);
        }
        player.addVideoListener(mVideoListener);
        player.addListener(mEventListener);

        // 0 is both the default and a position at the very start, so either way no seek is made
        // and playback starts at the beginning.
        long pos = ShareDataManager.getInstance().getLong(progressKey, 0, 1);
        if (pos != 0) {
            player.seekTo(pos);
        }
        // resetPosition is false, so the seek made just above survives prepare; resetState true
        // drops the previous attempt's state on a retry.
        player.prepare(mediaSource, false, true);
    }

    @Override
    public boolean interceptBack() {
        // In full screen the back press is consumed to return to normal size; otherwise the caller
        // handles it.
        if (isFullScreen) {
            videoSwitchScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onShow() {
        super.onShow();
        mUnityController.playDefault();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (isFullScreen) {
            // Acts only when the view is not already in the target container. A view that is
            // attached elsewhere is animated across, and a detached view is simply added with
            // match-parent size.
            if (mView.getParent() != mViewContainer.getFlTopFullScreen()) {
                ivSwitch.setImageResource(R.drawable.wlyx_icon_zoomon_nor);
                if (mView.getParent() != null) {
                    enlargeView(mView, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The back controls for full screen appear only after the enlarge
                            // animation finishes.
                            ivMaskBack.setVisibility(View.VISIBLE);
                            vBack.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    mViewContainer.getFlTopFullScreen().addView(mView, params);
                }
            }
        } else {
            if (mView.getParent() != mViewContainer.getFlMainContent()) {
                ivSwitch.setImageResource(R.drawable.wlyx_icon_zonmin_nor);
                if (mView.getParent() != null) {
                    // The full-screen back controls are hidden before shrinking so they never show
                    // in the small layout.
                    vBack.setVisibility(View.GONE);
                    ivMaskBack.setVisibility(View.GONE);
                    shrinkView(mView, null);
                } else {
                    mViewContainer.getFlMainContent().addView(mView, params);
                }
            }
        }
        // On the first show only, the page switches to full screen 100 ms later; later shows keep
        // whatever mode was last chosen.
        if (!hasShow) {
            hasShow = true;
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoSwitchScreen(true);
                }
            }, 100);
        }
    }


    private MediaSource buildMediaSource(Uri uri) {
        UmsAgentUtil.log2Huatuo(mContext, TAG, "uri=" + uri);
        // The first source built is kept and returned on every later call, even if a different uri
        // is passed.
        if (mediaSource == null) {
            String lastPathSegment = null;
            if (uri != null) {
                lastPathSegment = uri.getLastPathSegment();
            }
            UmsAgentUtil.log2Huatuo(mContext, TAG, "uri lastPathSegment=" + lastPathSegment);
            // The choice rests only on the last path segment. For example, ".../index.m3u8"
            // becomes an HLS source, while ".../a.mp4", or a URI with no path, goes to the
            // progressive extractor.
            if (lastPathSegment != null && lastPathSegment.contains("m3u8")) {
                mediaSource = new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer-codelab")).createMediaSource(uri);
            } else {
                mediaSource = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer-codelab")).createMediaSource(uri);
            }
        }
        return mediaSource;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player == null) {
            return;
        }
        // Saves the content position under the same key and the same store argument 1 that
        // initializePlayer reads and the end handler removes, so the next initialisation resumes
        // here.
        ShareDataManager.getInstance().put(progressKey, player.getContentPosition(), 1);
        player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player == null) {
            return;
        }
        // Resumes even if the user had paused before the page was paused.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player == null) {
            return;
        }
        // Stops and then releases the player; the field keeps its reference, so this page should
        // not be used for playback afterwards.
        player.stop();
        player.release();
    }

    private void adjustVideoSize(View view, int videoWidth, int videoHeight) {
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        // Picks whichever side limits the scaling. For a 1080x600 view and a 1920x1080 video,
        // 600/1080 ≈ 0.556 < 1080/1920 = 0.5625, so the height is fixed; for a 1080x1920 view,
        // 1920/1080 ≈ 1.78 > 0.5625, so the width is fixed.
        if (viewHeight / videoHeight < viewWidth / videoWidth) {
            ((PlayerView) view).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        } else {
            ((PlayerView) view).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        }
    }

    private void videoSwitchScreen(boolean isFullScreen) {
        // Single entry point for screen changes from the buttons, the back handling, the end of
        // playback and the first show.
        switchScreen(isFullScreen);
    }
}
