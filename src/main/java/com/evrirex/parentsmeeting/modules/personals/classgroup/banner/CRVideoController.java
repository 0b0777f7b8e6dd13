/*
 * Drives a small blackboard video window on a class room screen. It sizes the window for the
 * current skin, decides whether a newly set video should pop open and play on its own, and moves
 * one inflated player view between the small frame and a full-screen container. init must run
 * before setBlackVideoData, and the open, scroll and play paths do nothing useful until a video is
 * set. The player view is inflated lazily on the first open. The flags autoPlay, isPause and
 * openFailed, together with mOpenedVideoUrl, are shared by the click handlers, lifecycle hooks and
 * player callbacks to choose between resuming, reopening, showing the cover or collapsing the
 * window.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.banner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.SimplePlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.StartPauseListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.widget.video.CRVideoPlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 点播视频控制帮助类
 */
public class CRVideoController {

    /**
     * Cast from the constructor's Context, so the controller must be built with an Activity; any
     * other Context fails with ClassCastException.
     */
    private Activity mActivity;

    private View mVideoSmallParentView;
    /**
     * Full-screen container that hosts the player view while mIsLandscape is true; its height is
     * reset to the screen height on each switch to landscape.
     */
    private FrameLayout mLanContentView;
    /**
     * Outer window of the small video; its visibility is the "window is open" test used by resume,
     * pause, the scroll handlers and data updates.
     */
    private RelativeLayout mRlBlackBoardParent;
    private FrameLayout mVideoSmallFrameLayout;
    private ImageView mIvCoverBg;
    private View mIvPlay;
    private ImageView mIvOpen;

    private CRVideoPlayerView mCRPlayVideoView;
    /**
     * Root of the inflated player layout; it is null until the first openVideoView, and once it is
     * non-null later opens skip inflating again.
     */
    private View mInflaterVideoView;
    /**
     * Back control, shown only in landscape.
     */
    private View mMobilePlayBackView;
    /**
     * Mobile-data tip with a continue button, and the replay cover shown when playback ends in
     * landscape; both live inside mInflaterVideoView.
     */
    private View llMobileNetView, rlReplayView;

    private ClassGroupRoomEntity.BlackboardVideoEntity mVideoEntity;

    /**
     * Set only by setIsLandscape; on phones changeOrientation requests an orientation but leaves
     * this flag unchanged.
     */
    private boolean mIsLandscape = false;

    /**
     * Shared-data key for a JSON map from class id to the last video URL that was auto-opened for
     * that class.
     */
    private static final String SP_VIDEO_IS_UPDATE = "sp_class_room_video_update_905";
    private static final String TAG = "CRVideoController";
    /**
     * 是否自动播放（在自动播放时，视频播放结束需要自动收起）
     */
    private boolean autoPlay = false;
    /**
     * 是否暂停
     */
    private boolean isPause = false;
    /**
     * 视频是否打开失败
     */
    private boolean openFailed = false;
    /**
     * 当前播放器已打开的视频地址
     */
    private String mOpenedVideoUrl;
    private String classId;
    /**
     * Pixel sizes cached at construction: xesdp251 with xesdp157 (default skin) or xesdp251
     * squared sizes the small player, and xesdp243 sizes the square window for activity type 1.
     */
    private int xesdp251;
    private int xesdp243;
    private int xesdp157;

    public CRVideoController(@NonNull Context context) {
        mActivity = (Activity) context;
        xesdp251 = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_250);
        xesdp243 = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_240);
        xesdp157 = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_157);
    }

    /**
     * Binds the small-window views and wires the play and open buttons. The window and the open
     * button start hidden, so nothing shows until setBlackVideoData supplies a video. Must be
     * called before any other method that touches these views.
     */
    public void init(View videoSmallParentView, FrameLayout lanContentView) {
        this.mVideoSmallParentView = videoSmallParentView;
        this.mLanContentView = lanContentView;

        mRlBlackBoardParent = videoSmallParentView.findViewById(R.id.rl_black_board_parent);
        mVideoSmallFrameLayout = videoSmallParentView.findViewById(R.id.fl_blackboard_video);
        mRlBlackBoardParent.setVisibility(View.GONE);

        mIvCoverBg = videoSmallParentView.findViewById(R.id.iv_black_board_cover);
        mIvPlay = videoSmallParentView.findViewById(R.id.iv_black_board_video_play);
        mIvOpen = videoSmallParentView.findViewById(R.id.iv_black_board_video_open);
        mIvOpen.setVisibility(View.GONE);

        // Resumes or reopens the current video through play, which returns early while the player
        // view has not been created.
        mIvPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                play();
            }
        });

        // 开启视频播放
        mIvOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Without a video there is nothing to open.
                if (mVideoEntity == null) {
                    return;
                }
                autoPlay = false; //此时为手动开启播放
                openVideoView();
            }
        });
    }

    /**
     * Stores the video, sizes the window for the current skin, then decides whether to pop it
     * open. A null video is ignored and leaves any earlier video in place.
     */
    public void setBlackVideoData(ClassGroupRoomEntity.BlackboardVideoEntity video, String classId, ClassGroupRoomEntity.AfterCourseLiveInfoEntity liveInfoEntity) {
        if (video == null) {
            return;
        }
        this.classId = classId;
        mVideoEntity = video;
        ImageLoader.with(mActivity).load(mVideoEntity.getCoverUrl()).into(mIvCoverBg);
        // Only the open button shows at this point; the cover and play button reappear only
        // through the branch below or later playback events.
        mIvPlay.setVisibility(View.GONE);
        mIvCoverBg.setVisibility(View.GONE);
        mIvOpen.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams openLP = (RelativeLayout.LayoutParams) mIvOpen.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoSmallParentView.getLayoutParams();
        // Three layouts: the default skin gets a 258 by 146 dimension rectangle; activity type 1
        // gets a square of xesdp243 with its own open icon; any other skin gets a 258 by 144
        // rectangle. The open button's right margin follows the same choice.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            lp.width = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
            lp.height = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_146);
            lp.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_95);
            openLP.rightMargin = 0;
            mIvOpen.setImageResource(R.drawable.personals_ic_black_board_video_open);
        } else if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
            lp.width = lp.height = xesdp243;
            lp.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_85);
            openLP.rightMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_1);
            mIvOpen.setImageResource(R.drawable.personals_ic_black_board_video_open_space);
        } else {
            lp.width = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
            lp.height = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_144);
            lp.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_104);
            openLP.rightMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_1);
            mIvOpen.setImageResource(R.drawable.personals_ic_black_board_video_open);
        }
        mVideoSmallParentView.setLayoutParams(lp);

        //更新时自动弹出视频窗口
        String sp = ShareDataManager.getInstance().getString(SP_VIDEO_IS_UPDATE, "", 1);
        // An empty stored value means nothing was recorded yet. No map is parsed, spVideoUrl stays
        // null, and the code falls to the auto-open branch unless f is set.
        boolean isBack = TextUtils.isEmpty(sp);
        String spVideoUrl = null;
        Map<String, String> videoSpMap = null;
        if (!isBack) {
            videoSpMap = JsonUtil.jsonToMap(sp);
            if (videoSpMap != null) {
                spVideoUrl = videoSpMap.get(classId);
            }
        }
        // 判断是否为推流接口返回
        boolean f = false;
        // Live info that reports pull stream 1 or from 1 suppresses the auto-open, whatever was
        // stored.
        if (liveInfoEntity != null && (liveInfoEntity.getPullStream() == 1 || liveInfoEntity.getFrom() == 1)) {
            f = true;
        }
        // Parsed as (stored URL matches) || f. Example: the stored map is {c1: u1} and the call
        // has class c1 and URL u2. There is no match and f is false, so the window opens with
        // autoPlay true and the map becomes {c1: u2}. A second call with u2 then takes this branch
        // and does not pop up again.
        if (!TextUtils.isEmpty(spVideoUrl) && spVideoUrl.equals(video.getVideoUrl()) || f) {
            autoPlay = false;
            // If the window is already open with a finished or non-playing player, the cover and
            // play button come back so the user can start the video again.
            if (mRlBlackBoardParent.getVisibility() == View.VISIBLE &&
                    (mCRPlayVideoView != null && (mCRPlayVideoView.ismIsEnd() || !mCRPlayVideoView.isPlaying()))) { // 显示封面和播放按钮
                mIvPlay.setVisibility(View.VISIBLE);
                mIvCoverBg.setVisibility(View.VISIBLE);
            }
        } else {
            // autoPlay true makes onPlaybackComplete collapse the window instead of showing the
            // cover.
            autoPlay = true;
            openVideoView();
            if (videoSpMap == null) {
                videoSpMap = new HashMap<>();
            }
            // Entries for other classes are kept because the parsed map is reused; the whole map
            // is written back as JSON.
            videoSpMap.put(classId, video.getVideoUrl());
            ShareDataManager.getInstance().put(SP_VIDEO_IS_UPDATE, JsonUtil.toJson(videoSpMap), 1);
        }
    }

    /**
     * Shows the window and either starts playback or shows the mobile-data tip instead. The player
     * view is inflated and attached only on the first call; later calls reuse it.
     */
    private void openVideoView() {
        mIvPlay.setVisibility(View.GONE);
        mIvCoverBg.setVisibility(View.GONE);
        mRlBlackBoardParent.setVisibility(View.VISIBLE);
        if (mInflaterVideoView == null) {
            createVideoView();
            // Clears the frame before attaching, so the player view is its only child.
            mVideoSmallFrameLayout.removeAllViews();
            mVideoSmallFrameLayout.addView(mInflaterVideoView);
            // The default skin gets a xesdp251 by xesdp157 player. Other skins get a square, and
            // for activity type 1 both the video frame and the cover are clipped to a circle.
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
                mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp157);
            } else {
                mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp251);
                if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
                    videoClipViewCircle(mVideoSmallFrameLayout);
                    videoClipViewCircle(mIvCoverBg);
                }
            }
            // Tapping the video toggles orientation and records click status 1.
            mInflaterVideoView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    changeOrientation();
                    clickVideoBury("1");
                }
            });
        }
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
            // Slides the window in from one own-width to the right back to its place; gone is
            // false, so it stays visible afterwards.
            TranslateAnimation animation = getVideoAnim(1, 0, false);
            mRlBlackBoardParent.startAnimation(animation);
        }
        HashMap<String, String> netBuryMap = new HashMap<>();
        netBuryMap.put("video_url", mVideoEntity != null ? mVideoEntity.getVideoUrl() : "");

        // On mobile data, playback waits for the continue button unless that was already accepted
        // through CRVideoMobileUtils. The event records status 2 for waiting and 1 for started.
        boolean showMobileNet = CRVideoMobileUtils.getInstance().isShowMobileNet();
        if (NetWorkHelper.isMobileDataEnable(mActivity) && !showMobileNet) {
            llMobileNetView.setVisibility(View.VISIBLE);
            netBuryMap.put("videoplay_status", "2");
        } else {
            play();
            netBuryMap.put("videoplay_status", "1");
        }
        netBuryMap.put("class_id", classId);
        XrsBury.showBury4id("show_05_125_026", netBuryMap);
    }

    /**
     * 视频是否是横屏
     *
     * @return true: 横屏，false: 竖屏
     */
    public boolean getIsLandscape() {
        return mIsLandscape;
    }

    /**
     * 设置视频横竖屏
     */
    public void setIsLandscape(final boolean isLandscape) {
        if (mCRPlayVideoView == null) {
            return;
        }
        mIsLandscape = isLandscape;
        mLanContentView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        // The replay cover and the mobile tip are hidden on each switch; the tip may be shown
        // again below.
        if (rlReplayView != null) {
            rlReplayView.setVisibility(View.GONE);
        }
        if (llMobileNetView != null) {
            llMobileNetView.setVisibility(View.GONE);
        }
        // A View can have only one parent, so it is detached from whichever container holds it
        // before addView; adding it while still attached throws IllegalStateException.
        ViewGroup parent = ((ViewGroup) mInflaterVideoView.getParent());
        if (parent != null) {
            parent.removeView(mInflaterVideoView);
        }

        if (mIsLandscape) {
            mCRPlayVideoView.setVerticalVideo(false);
            mVideoSmallFrameLayout.removeAllViews();
            mMobilePlayBackView.setVisibility(View.VISIBLE);
            mLanContentView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lanParams = mLanContentView.getLayoutParams();
            // Landscape sizes both the container and the player to the full screen reported by
            // XesScreenUtils.
            lanParams.height = XesScreenUtils.getScreenHeight();
            mLanContentView.setLayoutParams(lanParams);
            mCRPlayVideoView.setVideoViewWH(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight());
            mLanContentView.addView(mInflaterVideoView);
        } else {
            mLanContentView.setVisibility(View.GONE);
            mLanContentView.removeView(mInflaterVideoView);
            mMobilePlayBackView.setVisibility(View.GONE);
            mVideoSmallFrameLayout.addView(mInflaterVideoView);
            // Back in portrait the sizes match openVideoView. The circle clip was set on the frame
            // itself, so it carries across switches.
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
                mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp157);
            } else {
                mCRPlayVideoView.setVideoViewWH(xesdp251, xesdp251);
            }
        }


        if (mCRPlayVideoView != null) {
            // The player is told its new mode and lays itself out again before the playback state
            // is restored.
            mCRPlayVideoView.setIsLand(mIsLandscape);
            mCRPlayVideoView.setVideoLayout();
            mCRPlayVideoView.attachMediaController();
            boolean isMobileDataEnable = NetWorkHelper.isMobileDataEnable(mActivity);
            if (!CRVideoMobileUtils.getInstance().isShowMobileNet() && isMobileDataEnable) {
                llMobileNetView.setVisibility(View.VISIBLE);
            } else {
                // A finished or user-paused video only gets the play button back; otherwise
                // playback continues in the new container.
                if (mCRPlayVideoView.ismIsEnd() || isPause) {
                    mIvPlay.setVisibility(View.VISIBLE);
                } else {
                    mCRPlayVideoView.startPlayer();
                    mIvCoverBg.setVisibility(View.GONE);
                    mIvPlay.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Restarts playback on return when the window is open, the player is initialized, and the
     * video is neither playing, finished nor paused by the user. Afterwards, a finished video in
     * an open window, or any user pause, brings back the cover and play button.
     */
    public void onResume() {
        if (mCRPlayVideoView != null && mCRPlayVideoView.isInitialized()) {
            if (!mCRPlayVideoView.isPlaying() && !mCRPlayVideoView.ismIsEnd() &&
                    mRlBlackBoardParent.getVisibility() == View.VISIBLE && !isPause) { //视频不在播放，且没有播放结束，弹出框也存在的情况下才开启视频播放
                XesLog.dt(TAG, "onResume Video");
                mCRPlayVideoView.startPlayer();
                mIvPlay.setVisibility(View.GONE);
            }
        }
        if ((mRlBlackBoardParent.getVisibility() == View.VISIBLE && mCRPlayVideoView != null && mCRPlayVideoView.ismIsEnd()) ||
                (mCRPlayVideoView != null && isPause)) { //视频播放结束或已暂停时显示封面和播放按钮
            mIvPlay.setVisibility(View.VISIBLE);
            mIvCoverBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses only a video that is playing in an open window. isPause is not set here, so unless
     * the player reports the pause through StartPauseListener, onResume starts it again.
     */
    public void onPause() {
        if (mCRPlayVideoView != null && mCRPlayVideoView.isInitialized()) {
            if (mCRPlayVideoView.isPlaying() && !mCRPlayVideoView.ismIsEnd() &&
                    mRlBlackBoardParent.getVisibility() == View.VISIBLE) {
                XesLog.dt(TAG, "onPause Video");
                mCRPlayVideoView.pausePlayer();
                mIvPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops, releases and destroys the player and drops the reference, so the null checks in play,
     * resume, pause and setIsLandscape skip it afterwards. Any exception from the teardown is
     * swallowed.
     */
    public void onDestroy() {
        try {
            if (mCRPlayVideoView != null) {
                mCRPlayVideoView.stopPlayer();
                mCRPlayVideoView.release();
                mCRPlayVideoView.onDestroy();
                mCRPlayVideoView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * A swipe left opens a closed window as a manual open, so completion shows the cover instead
     * of collapsing the window.
     */
    public void onScrollLeft() {
        if (mVideoEntity != null) {
            if (mRlBlackBoardParent.getVisibility() != View.VISIBLE) {
                autoPlay = false; //此时为手动开启播放
                openVideoView();
            }
        }
    }

    /**
     * A swipe right pauses an open window and hides it: activity type 1 slides it out, and other
     * skins hide it at once.
     */
    public void onScrollRight() {
        if (mVideoEntity != null) {
            if (mRlBlackBoardParent.getVisibility() != View.GONE) {
                onPause();
                if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
                    TranslateAnimation animation = getVideoAnim(0, 1, true);
                    mRlBlackBoardParent.startAnimation(animation);
                } else {
                    mRlBlackBoardParent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds a horizontal slide whose start and end are fractions of the view's own width: (1, 0)
     * slides in from the right and (0, 1) slides out to the right. It runs for 600 ms. When gone
     * is true the window is set GONE at the end, because a view animation moves only the drawing
     * and the view would otherwise show again in place.
     */
    private TranslateAnimation getVideoAnim(float start, float end, final boolean gone) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                start, Animation.RELATIVE_TO_SELF, end,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setDuration(600);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                if (mRlBlackBoardParent != null) {
                    if (gone) {
                        mRlBlackBoardParent.setVisibility(View.GONE);
                    }
                }
            }
        });
        return animation;
    }

    //切换横竖屏
    private void changeOrientation() {
        if (mActivity == null) {
            return;
        }
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity)) {
            WindowAdaptionUtil.setFullScreen(mActivity, !mIsLandscape);
            setIsLandscape(!mIsLandscape);
        } else {
            if (mIsLandscape) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Starts the current video after hiding the tip, cover and play button. Returns with no effect
     * when no video is set, the player view is not created yet, or the URL is empty.
     */
    private void play() {
        if (mVideoEntity == null || mCRPlayVideoView == null) {
            return;
        }
        String videUrl = mVideoEntity.getVideoUrl();
        if (TextUtils.isEmpty(videUrl)) {
            return;
        }
        isPause = false;
        // llMobileNetView is assigned together with mCRPlayVideoView in createVideoView, so the
        // guard above also covers it.
        llMobileNetView.setVisibility(View.GONE);
        mIvCoverBg.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        mCRPlayVideoView.setContentMode();
        // Resume the existing session only when the player is initialized, no open failure was
        // reported, playback has not ended and the opened URL is the current one. Otherwise reopen
        // from the URL, which covers first play, replay after the end, a new URL, and retry after
        // a failure. openFailed is cleared on each reopen.
        if (mCRPlayVideoView.isInitialized() && !openFailed && !mCRPlayVideoView.ismIsEnd()
                && videUrl.equals(mOpenedVideoUrl)) {
            mCRPlayVideoView.startPlayer();
        } else {
            openFailed = false;
            mOpenedVideoUrl = videUrl;
            // Example: after onPlaybackComplete, ismIsEnd is true, so a replay takes this branch
            // and opens the URL again. A failure callback sets openFailed, which also forces this
            // branch on the next play.
            mCRPlayVideoView.playNewVideo(Uri.parse(videUrl), " ", new HashMap<String, String>());
        }

        // The toast shows on every play over mobile data, even after the user accepted the tip.
        if (NetWorkHelper.isMobileDataEnable(mActivity)) {
            XesToastUtils.showToast("当前使用移动网络,播放消耗流量");
        }
    }

    /**
     * Clips the view to an oval of height by height from its left edge, which is a full circle for
     * the square window. Below Lollipop nothing is clipped.
     */
    private void videoClipViewCircle(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getHeight(), view.getHeight());
                }
            });
        }
    }

    /**
     * Inflates the player layout without a parent, binds its controls and registers the three
     * player listeners. mCRPlayVideoView and llMobileNetView are both assigned here, which play
     * relies on.
     */
    private void createVideoView() {
        mInflaterVideoView = LayoutInflater.from(mActivity).inflate(R.layout.layout_cr_play_video_view, null);
        mCRPlayVideoView = mInflaterVideoView.findViewById(R.id.pvv_cr_video_view);
        llMobileNetView = mInflaterVideoView.findViewById(R.id.ll_cr_video_tips);
        View tv = mInflaterVideoView.findViewById(R.id.tv_video_continue);
        // Continue on mobile data stores the acceptance in CRVideoMobileUtils so the tip is
        // skipped on later opens, then plays and records click status 3.
        tv.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                llMobileNetView.setVisibility(View.GONE);
                CRVideoMobileUtils.getInstance().setShowMobileNet(true);
                play();
                clickVideoBury("3");
            }
        });
        mMobilePlayBackView = mInflaterVideoView.findViewById(R.id.iv_cr_video_back);
        mMobilePlayBackView.setVisibility(View.GONE);
        // Both back controls only toggle orientation; from landscape that returns to portrait.
        mMobilePlayBackView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                changeOrientation();
            }
        });
        rlReplayView = mInflaterVideoView.findViewById(R.id.rl_video_cover_view);
        View tvCoverBack = mInflaterVideoView.findViewById(R.id.iv_cr_cover_video_back);
        tvCoverBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                changeOrientation();
            }
        });
        View tvReplay = mInflaterVideoView.findViewById(R.id.tv_video_cover_center_replay);
        // Replay hides the end cover and calls play. Because the player has ended, play reopens
        // the URL. Records click status 4.
        tvReplay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                rlReplayView.setVisibility(View.GONE);
                play();
                clickVideoBury("4");
            }
        });

        // Automatic rotation is turned off so orientation changes only through changeOrientation.
        mCRPlayVideoView.onCreate();
        mCRPlayVideoView.setAutoOrientation(false);
        setCRPlayerListener();
        setCRVPlayerListener();
        setStartPauseListener();
    }

    /**
     * Sends a click record with the video URL, the class id and a status code: 1 video tap, 2
     * pause, 3 continue on mobile data, 4 replay.
     */
    private void clickVideoBury(String s) {
        HashMap<String, String> netBuryMap = new HashMap<>();
        netBuryMap.put("video_url", mVideoEntity != null ? mVideoEntity.getVideoUrl() : "");
        netBuryMap.put("videock_status", s);
        netBuryMap.put("class_id", classId);
        XrsBury.clickBury4id("click_05_125_026", netBuryMap);
    }

    /**
     * Tracks user pauses in isPause, which onResume and setIsLandscape use to keep a paused video
     * paused; a pause also records click status 2.
     */
    private void setStartPauseListener() {
        mCRPlayVideoView.setStartPauseListener(new StartPauseListener() {
            @Override
            public void pause() {
                clickVideoBury("2");
                isPause = true;
                XesLog.d(TAG, "StartPauseListener pause");
            }

            @Override
            public void start() {
                isPause = false;
                XesLog.d(TAG, "StartPauseListener start");
            }
        });
    }

    /**
     * Routes the player's rotate and back requests to changeOrientation and marks open failures;
     * the other callbacks only log.
     */
    private void setCRPlayerListener() {
        mCRPlayVideoView.setPlayerListener(new SimplePlayerListener() {
            @Override
            public void onPlayOpenSuccess() {
                XesLog.d(TAG, "PlayerListener onPlayOpenSuccess");
            }

            @Override
            public void onPlayOpenStart() {
                XesLog.d(TAG, "PlayerListener onPlayOpenStart");
            }

            @Override
            public void onSeekTo(long l) {
                XesLog.d(TAG, "PlayerListener onSeekTo");
            }

            @Override
            public void changeLOrP() {
                XesLog.d(TAG, "PlayerListener changeLOrP");
                changeOrientation();
            }

            @Override
            public void onBufferProgress() {
                XesLog.d(TAG, "PlayerListener onBufferProgress");
            }

            @Override
            public void onCloseStart() {
                XesLog.d(TAG, "PlayerListener onCloseStart");
            }

            @Override
            public void removeLoadingView() {
                XesLog.d(TAG, "PlayerListener removeLoadingView");
            }

            @Override
            public void resultFailed(int what, int extra) {
                XesLog.d(TAG, "PlayerListener resultFailed");
                // Forces the next play to reopen the URL instead of resuming a failed session.
                openFailed = true;
            }

            @Override
            public void onUserBackPressed() {
                XesLog.d(TAG, "PlayerListener onUserBackPressed");
                changeOrientation();
            }

            @Override
            public void onShare() {

            }
        });
    }

    private void setCRVPlayerListener() {
        // Only open failure and playback completion change state here; the other callbacks just
        // log.
        mCRPlayVideoView.setVPlayerListener(new VPlayerCallBack.SimpleVPlayerListener() {
            @Override
            public void onHWRenderFailed() {
                XesLog.d(TAG, "VPlayerListener onHWRenderFailed");
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                XesLog.d(TAG, "VPlayerListener onVideoSizeChanged");
            }

            @Override
            public void onOpenStart() {
                XesLog.d(TAG, "VPlayerListener onOpenStart");
            }

            @Override
            public void onOpenSuccess() {
                XesLog.d(TAG, "VPlayerListener onOpenSuccess");
            }

            @Override
            public void onOpenFailed(int what, int extra) {
                XesLog.d(TAG, "VPlayerListener onOpenFailed");
                openFailed = true;
            }

            @Override
            public void onBufferStart() {
                XesLog.d(TAG, "VPlayerListener onBufferStart");
            }

            @Override
            public void onBufferComplete() {
                XesLog.d(TAG, "VPlayerListener onBufferComplete");
            }

            @Override
            public void onSeekComplete() {
                XesLog.d(TAG, "VPlayerListener onSeekComplete");
            }

            @Override
            public void onDownloadRateChanged(int i) {
                XesLog.d(TAG, "VPlayerListener onDownloadRateChanged");
            }

            @Override
            public void onPlaying(long currentPosition, long duration) {

            }

            // Pauses the player at the end. An auto-opened window then collapses; a manual one
            // shows the cover and play button. In landscape the replay cover is also shown, so the
            // user stays on the full-screen video.
            @Override
            public void onPlaybackComplete() {
                if (mCRPlayVideoView != null) {
                    mCRPlayVideoView.pause();
                }
                XesLog.d(TAG, "VPlayerListener onPlaybackComplete");
                if (autoPlay) {//自动开启的情况，需要自动收起
                    if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
                        TranslateAnimation animation = getVideoAnim(0, 1, true);
                        mRlBlackBoardParent.startAnimation(animation);
                    } else {
                        mRlBlackBoardParent.setVisibility(View.GONE);
                    }
                } else {
                    mIvCoverBg.setVisibility(View.VISIBLE);
                    mIvPlay.setVisibility(View.VISIBLE);
                }
                if (mIsLandscape) {
                    //全屏幕的情况下停留在视频页面
                    rlReplayView.setVisibility(View.VISIBLE);
                }
                // Records a show event for the completed video with its URL and class id.
                HashMap<String, String> netBuryMap = new HashMap<>();
                netBuryMap.put("video_url", mVideoEntity != null ? mVideoEntity.getVideoUrl() : "");
                netBuryMap.put("class_id", classId);
                XrsBury.showBury4id("show_05_125_034", netBuryMap);
            }

            @Override
            public void onCloseStart() {
                XesLog.d(TAG, "VPlayerListener onCloseStart");
            }

            @Override
            public void onCloseComplete() {
                XesLog.d(TAG, "VPlayerListener onCloseComplete");
            }

            @Override
            public void onPlayError() {
                XesLog.d(TAG, "VPlayerListener onPlayError");
            }

            @Override
            public void getPSServerList(int cur, int total, boolean isCache) {
                XesLog.d(TAG, "VPlayerListener getPSServerList");
            }

        });
    }

}
