/*
 * Builds the playback toolbar overlay from the hosting Activity's "skinType" and "pattern" intent
 * extras. Those extras choose the layout, the kind of bottom controller and whether a right
 * controller is added. Most interface calls are forwarded to the bottom or right sub-controller
 * and are skipped when that controller was not created. onShow and onHide slide the top bar up and
 * the bottom bar down by their own heights, and pass the event on to the sub-controllers. The
 * player service is not available at construction, so it arrives later through setmVPlayer and is
 * then pushed to each sub-controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.TooBarLayoutState;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.CtrBottomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.List;

/**
 * Description :回放工具栏
 */

public class PlayBackTooBarLayout extends FrameLayout implements IPlayBackTooBarManager {

    private final IPlayBackMediaCtr mMediaCtr;
    private final BackMediaPlayerControl mPlayer;
    private Context mCtx;
    private LiveGetInfo mGetInfo;

    public PlayBackTooBarLayout(@NonNull Context ctx,
                                LiveGetInfo getInfo,
                                IPlayBackMediaCtr iPlayBackMediaCtr,
                                BackMediaPlayerControl playBackMediaPlayerControl) {
        super(ctx);
        mMediaCtr = iPlayBackMediaCtr;
        mPlayer = playBackMediaPlayerControl;
        this.mCtx = ctx;
        this.mGetInfo = getInfo;
        initView();
    }

    /**
     * isShowNormalBottomCtr is assigned before initView because addBottomToolBar reads it there.
     * The other constructor keeps the field's default of true.
     */
    public PlayBackTooBarLayout(@NonNull Context ctx, LiveGetInfo getInfo, IPlayBackMediaCtr iPlayBackMediaCtr, BackMediaPlayerControl backMediaPlayerControl, boolean isShowNormalBottomCtr) {
        super(ctx);
        this.mMediaCtr = iPlayBackMediaCtr;
        this.mPlayer = backMediaPlayerControl;
        this.mCtx = ctx;
        this.mGetInfo = getInfo;
        this.isShowNormalBottomCtr = isShowNormalBottomCtr;
        initView();
    }

    private View topBarContainer;
    private RelativeLayout bottomBarContainer;
    private RelativeLayout mRightBarContainer;
    private TextView tvVideoName;
    private ImageView ivBack;
    private ImageView ivShare;
    private int mSkinType;

    private ShareClickListener mShareClickListener;
    private int pattern;
    private TooBarLayoutState tooBarLayoutState;

    private void initView() {
        // mCtx is cast to Activity, so constructing this view with a non-Activity context throws
        // ClassCastException. Missing extras fall back to skin 0 and pattern 1.
        mSkinType = ((Activity) mCtx).getIntent().getIntExtra("skinType", 0);
        pattern = ((Activity) mCtx).getIntent().getIntExtra("pattern", 1);
        // Half-body is checked first, then vertical (pattern 50), and only then the skin. For
        // example, pattern 50 with skinType 1 still gets the vertical layout.
        if (isHalfBody()) {
            LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_halfbody_toobar_layout, this);
        } else if (isVerticalLive()) {
            LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_vertical_live_toobar_layout, this);
        } else {
            if (1 == mSkinType) {
                LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_ps_toobar_layout, this);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_toobar_layout, this);
            }
        }
        // Every inflated layout must provide these ids, or the listener setup below fails on a
        // null view.
        topBarContainer = findViewById(R.id.live_business_rl_playback_top_toolbar_container);
        tvVideoName = topBarContainer.findViewById(R.id.tv_video_mediacontroller_filename);
        ivBack = topBarContainer.findViewById(R.id.iv_video_mediacontroller_back);
        ivShare = topBarContainer.findViewById(R.id.live_business_iv_share);
        ivBack.setOnClickListener(mBackClickListener);
        ivShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareClickListener != null) {
                    //点击分享
                    mShareClickListener.onShareClick(v);
                }
            }
        });
        bottomBarContainer = (RelativeLayout) findViewById(R.id.live_business_rl_playback_bottom_toolbar_container);
        // The bottom bar is built before the right bar because addRightToolBar hides the
        // screenshot button on mediaCtrBottom, which must already exist.
        addBottomToolBar();
        addRightToolBar();
    }

    /**
     * During initView, mVPlayer is still null, so the right controller was given null at that
     * point. This setter hands the real service to every sub-controller that exists.
     */
    public void setmVPlayer(PlayerService mVPlayer) {
        this.mVPlayer = mVPlayer;
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setmVPlayer(mVPlayer);
        }
        if (mediaCtrRight != null) {
            mediaCtrRight.setPlayService(mVPlayer);
        }
        if(recordMediaCtrBottom!=null){
            recordMediaCtrBottom.setPlayService(mVPlayer);
        }
    }

    public View getShareBtn() {
        return ivShare;
    }

    LiveBackNewRecordNoFinishMediaCtrBottom recordMediaCtrBottom;

    /**
     * Only used for the new-record pattern when the normal bottom controller is turned off.
     * mediaCtrBottom stays null in that case, so all forwarding methods become no-ops. The
     * instance is registered in ProxUtil under its class, keyed by mCtx.
     */
    private void addNewRecordNoFinishBottomToolBar() {
        recordMediaCtrBottom = new LiveBackNewRecordNoFinishMediaCtrBottom(getContext(),
                mGetInfo, mMediaCtr, mPlayer, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bottomBarContainer.addView(recordMediaCtrBottom, params);
        ProxUtil.getProxUtil().put(mCtx, LiveBackNewRecordNoFinishMediaCtrBottom.class,
                recordMediaCtrBottom);

    }

    private LiveBackMediaCtrBottom mediaCtrBottom;


    private boolean isShowNormalBottomCtr = true;

    private void addBottomToolBar() {
        if (!isShowNormalBottomCtr && LiveGetInfo.isNewRecordBack(pattern)) {
            addNewRecordNoFinishBottomToolBar();
            return;
        }
        // The left time must be stored before the controller is built, because the seek lock read
        // a few lines down depends on FinishCourseMgr state.
        FinishCourseMgr.setLeft(mGetInfo.getLeftTime());
        mediaCtrBottom = new LiveBackMediaCtrBottom(getContext(), mGetInfo, mMediaCtr, mPlayer,
                this, isShowNormalBottomCtr);
        mediaCtrBottom.setClickDelegateClickable(true);
        // Registering in ProxUtil and posting CtrBottomEvent let other components reach this
        // controller without holding a reference to this layout.
        ProxUtil.getProxUtil().put(getContext(), LiveBackMediaCtrBottom.class,
                mediaCtrBottom);
        LiveEventBus.getDefault(getContext()).post(new CtrBottomEvent(mediaCtrBottom));
        // In half-body mode the controller fills the container. Otherwise it only takes its own
        // height.
        FrameLayout.LayoutParams params = isHalfBody() ? new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) :
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mediaCtrBottom.setCanSeek(!FinishCourseMgr.isLockSeekBar());
        bottomBarContainer.addView(mediaCtrBottom, params);
    }

    private BaseLiveMediaControllerRight mediaCtrRight;

    private void addRightToolBar() {
        // A right toolbar exists only in 1v6 mode. The inflated layout may lack a right container,
        // in which case the controller is created but never attached.
        if (is1v6()) {
            mediaCtrRight = new LiveBackMediaControllerRight(getContext());
            mediaCtrRight.setGetInfo(mGetInfo);
            mediaCtrRight.setPlayService(this.mVPlayer);
            ((LiveBackMediaControllerRight) mediaCtrRight).setPlayBackTooBarManager(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mRightBarContainer = (RelativeLayout) findViewById(R.id.live_business_rl_playback_right_toolbar_container);
            if (mRightBarContainer != null) {
                mRightBarContainer.addView(mediaCtrRight, params);
            }
            if (mediaCtrBottom != null) {
                mediaCtrBottom.setScreenShotVisible(GONE);
            }
        }
    }

    public void setBottomBarVideoModelList(VideoLivePlayBackEntity videoModelList) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setVideoModelList(videoModelList);
        }

    }

    public void setBottomBarVideoMark(Boolean isSupport) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setBottomBarVideoMark(isSupport);
        }

    }

    public void setBottomMarkUnknowVisible(Boolean is) {
        if (mediaCtrRight != null && mGetInfo != null) {
            // The mark-unknown button is shown only when the mode is "in-class" and the flag is
            // true. Every other combination hides it.
            if ("in-class".equals(mGetInfo.getMode()) && is) {
                mediaCtrRight.setMarkUnknowVisible(View.VISIBLE);
            } else {
                mediaCtrRight.setMarkUnknowVisible(View.GONE);
            }
        }

    }

    @Override
    public void setVideoQuestions(String liveId, List<VideoQuestionEntity> questionEntities, long duration) {
    }


    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    private boolean is1v6() {
        return LiveVideoConfig.is1v6(pattern);
    }

    private boolean isVerticalLive() {
        return 50 == pattern;
    }

    @Override
    public void setOnPointClick(OnPointClick onPointClick) {
    }

    @Override
    public void updatePausePlay(boolean isPlay) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.updatePausePlay(isPlay);
        }
    }

    @Override
    public void setAutoOrientation(boolean auto) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setAutoOrientation(auto);
        }
    }

    @Override
    public void setPlayNextVisable(boolean visable) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setPlayNextVisable(visable);
        }
    }

    @Override
    public void setVideoStatus(int status, int is4G, String netWorkSpeed) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setVideoStatus(status, is4G, netWorkSpeed);
        }
    }

    @Override
    public void setSetSpeedVisable(boolean visable) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setSetSpeedVisable(visable);
        }
    }

    /**
     * Duration in milliseconds, shared by all four slide animations.
     */
    private long animDuration = 300;

    private PlayerService mVPlayer;

    /**
     * There is no guard here, unlike onHide, so repeated calls replay the slide-in each time.
     */
    @Override
    public void onShow() {
        isShowToolbar = true;
        topIn();
        bottomIn();
        if (mediaCtrBottom != null) {
            mediaCtrBottom.onShow();
        }
        if (mediaCtrRight != null) {
            mediaCtrRight.onShow();
        }
    }

    public void setTooBarLayoutState(TooBarLayoutState tooBarLayoutState) {
        this.tooBarLayoutState = tooBarLayoutState;
    }

    @Override
    public void onHide() {
        // Hiding twice in a row would restart the slide-out from the visible position, so the flag
        // stops the second call.
        if (!isShowToolbar) {
            return;
        }
        isShowToolbar = false;
        topOut();
        bottomOut();
        if (mediaCtrBottom != null) {
            mediaCtrBottom.onHide();
        }
        if (mediaCtrRight != null) {
            mediaCtrRight.onHide();
        }
        if (tooBarLayoutState != null) {
            tooBarLayoutState.onHide();
        }
    }

    /**
     * The heights are read when the animation starts. A container that has not been laid out yet
     * has height 0 and therefore does not visibly move.
     */
    private void bottomOut() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomBarContainer, "translationY",
                0.0f, bottomBarContainer.getHeight());
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    private void bottomIn() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomBarContainer, "translationY",
                bottomBarContainer.getHeight(), 0.0f);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void topIn() {
        // A negative offset moves the top bar above its own top edge. For example, with a 120 px
        // bar it animates from -120 to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topBarContainer, "translationY",
                -topBarContainer.getHeight(), 0.0f);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void topOut() {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topBarContainer, "translationY",
                0.0f, -topBarContainer.getHeight());
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private boolean isShowToolbar;

    @Override
    public void setVideoName(String videoName) {
        tvVideoName.setText(videoName);
    }

    @Override
    public void setProgress(long progress, long duration) {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.setProgress(progress, duration);
        }
    }

    @Override
    public void setSwitchMarks(final boolean show) {
        if (mediaCtrBottom != null) {
            // Posting queues the update on the bottom view's message queue. It therefore runs on
            // the UI thread after work that is already pending.
            mediaCtrBottom.post(new Runnable() {
                @Override
                public void run() {
                    mediaCtrBottom.setBottomSwitchMarks(show);
                }
            });
        }
    }

    public void setShareClickListener(ShareClickListener shareClickListener) {
        mShareClickListener = shareClickListener;
    }

    public interface ShareClickListener {
        void onShareClick(View v);
    }

    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Changes only the flag, with no animation. Setting it to false makes the next onHide return
     * early.
     */
    public void setShowToolbar(boolean showToolbar) {
        isShowToolbar = showToolbar;
    }

    /**
     * The debug logger is looked up lazily and retried on each click until ProxUtil has one. The
     * player is stopped whether or not logging happened.
     */
    private OnClickListener mBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contextLiveAndBackDebug == null) {
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
            }
            if (contextLiveAndBackDebug != null) {
                LiveRoomLog.back(contextLiveAndBackDebug);
            }
            mPlayer.stop();
        }
    };

    /**
     * Only the bottom controller receives onDestroy. The right controller and the record variant
     * get no teardown call here.
     */
    public void onDestroy() {
        if (mediaCtrBottom != null) {
            mediaCtrBottom.onDestroy();
        }
    }
}
