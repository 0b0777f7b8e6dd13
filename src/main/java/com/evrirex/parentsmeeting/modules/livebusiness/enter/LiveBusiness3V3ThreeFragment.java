/*
 * Runs the 3v3 variant of the live-class screen: it wires one GroupSpeechVideo helper into the
 * loading controller, the player fragment, RTC volume routing and mode changes, and it lays out
 * the teacher video and RTC views for each mode. createLiveVideoAction must run before
 * createMediaControlerTop, because the full-screen handler built there puts ctr1v6 into its
 * scale-listener list as it is at that moment. onLiveInit and the delayed part of onModeChange
 * push the current mode to both media controllers and to the helper. The layout callback installed
 * in onVideoCreateEnd moves the player between containers and resizes it on each layout pass.
 * ThreeOnFullClick keeps a lastScale field, so the full-screen toggle only rescales views when the
 * target scale changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideo3v3ThreeLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.Live3v3ThreeMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.Live1v6PointCalculator;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.Live1v6FrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.OneSixView;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener;

import java.util.ArrayList;

/**
 * Fragment for this class format; the base class drives the lifecycle and calls the create and
 * restore hooks overridden here.
 */
public class LiveBusiness3V3ThreeFragment extends LiveBusinessFragment {
    private static final String TAG = "LiveBusiness3V3ThreeFragment";
    private LiveHalfBodyMediaCtrTop mMediaTopCtr;
    private Live3v3ThreeMediaCtrBottom mHalfBodyMediaControllerBottom;
    /**
     * One object serves as the base liveVideoAction, as GroupSpeechVideo's video action and as a
     * full-screen scale listener, so all three paths change the same loading state.
     */
    private LiveVideo3v3ThreeLoadingCtr ctr1v6;
    private GroupSpeechVideo groupSpeechVideo;
    private ThreeOnFullClick onFullClick;
    /**
     * Placeholder built only in "in-class" mode on a non-pad device; grayControl removes it from
     * the view hierarchy again.
     */
    private View defaultPlaceView;
    /**
     * Overlay created lazily; mode changes and the full-screen toggle show or hide it, and it
     * stays null on pads.
     */
    private View frameView;
    /**
     * Created on the first scene transition and released in onDestroy.
     */
    private LiveBusinessHalfBofyTransAnim mTransAnim;

    public LiveBusiness3V3ThreeFragment() {
        // Selects the root layout the base class inflates for this format.
        mLayoutVideo = R.layout.live_business_3v3_three_root_layout;
    }

    @Override
    public void createLiveVideoAction() {
        // The loading controller is kept in the field ctr1v6 so createMediaControlerTop can add it
        // to the scale listeners later.
        ctr1v6 = new LiveVideo3v3ThreeLoadingCtr(activity, mLiveBll, mContentView, 2, mode);
        liveVideoAction = ctr1v6;
        // The helper is built here, so any fragment built before this point gets a null helper
        // until onLiveInit hands it over again.
        groupSpeechVideo = new GroupSpeechVideo(activity);
        groupSpeechVideo.setLiveVideoAction(ctr1v6);
        groupSpeechVideo.setLiveViewAction(liveViewAction);
        groupSpeechVideo.setLiveVideoBll(mLiveVideoBll);
        groupSpeechVideo.setLiveEnterAction(mLiveEnterAction);
    }

    @Override
    protected void createLivePointCalculator(LiveBll2 mLiveBll2) {
        // The layout interface is set before the calculator is built; onFull repeats the same pair
        // when full screen is left.
        LiveVideoPointHelper.set1V6LayoutInter(mLiveBll2);
        Live1v6PointCalculator pointCalculator = new Live1v6PointCalculator(mLiveBll2);
        LiveVideoPoint.getInstance().setCalculator(pointCalculator);
    }


    @Override
    protected void createMediaControllerBottom() {
        mHalfBodyMediaControllerBottom = new Live3v3ThreeMediaCtrBottom(activity, mMediaController, videoFragment, mode);
        liveMediaControllerBottom = mHalfBodyMediaControllerBottom;
        // The bottom controller starts hidden; the base class decides when to show it.
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void createMediaControlerTop() {
        mMediaTopCtr = new LiveHalfBodyMediaCtrTop(activity, mMediaController, videoFragment);
        baseLiveMediaControllerTop = mMediaTopCtr;
        // The ThreeOnFullClick constructor calls setVisibility, which only acts when mMediaTopCtr
        // is set, so the assignment above must come first.
        onFullClick = new ThreeOnFullClick(mGetInfo);
        onFullClick.liveVideoScaleCalls.add(ctr1v6);
        mMediaTopCtr.setOnFullClick(onFullClick);
        // Registers the handler with ProxUtil under the activity and the LiveVideoScale interface.
        ProxUtil.getProxUtil().put(activity, LiveVideoScale.class, onFullClick);
    }

    @Override
    public void setMediaControllerBottomParam() {
        if (liveMediaControllerBottom instanceof Live3v3ThreeMediaCtrBottom) {
            View bgView = ((Live3v3ThreeMediaCtrBottom) liveMediaControllerBottom).getBgView();
            if (bgView != null) {
                int bottom = liveVideoPoint.y2;
                // Pads the bottom by y2 plus 15 dp: y2 = 100 at density 3 gives 100 + 45 = 145 px,
                // while y2 <= 0 gives no padding at all.
                bottom = bottom > 0 ? (int) (bottom + XesScreenUtils.getScreenDensity() * 15.0F) : 0;
                // The padding is only written when it differs, which avoids needless relayouts.
                if (bgView.getPaddingBottom() != bottom) {
                    bgView.setPadding(bgView.getPaddingLeft(), bgView.getPaddingTop(), bgView.getPaddingRight(), bottom);
                }
            }
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // Each view is built at most once; on a pad both builders return null, so the check runs
        // again on the next init.
        if (getInfo.getMode().equals("in-class") && defaultPlaceView == null) {
            defaultPlaceView = createDefaultView(getContext());
        }
        if (getInfo.getMode().equals("in-class") && frameView == null) {
            frameView = createFrameView(getContext());
        }
        // Gives both controllers the starting mode; later changes arrive through onModeChange.
        mHalfBodyMediaControllerBottom.onModeChange(getInfo.getMode(), getInfo);
        mMediaTopCtr.onModeChange(getInfo.getMode(), getInfo);
        if (mHalfBodyMediaControllerBottom != null) {
            mHalfBodyMediaControllerBottom.setmVPlayer(vPlayer);
        }
        groupSpeechVideo.setLiveGetInfo(getInfo);
        groupSpeechVideo.setLiveHttpAction(mLiveBll.getLiveHttpAction());
        // The cast relies on videoFragment being a HalfPlayerFragment, which getFragment and
        // restoreFragment always supply.
        HalfPlayerFragment fragment = (HalfPlayerFragment) videoFragment;
        // Hands the helper over again in case the fragment was created before
        // createLiveVideoAction built it.
        fragment.setGroupSpeechVideo(groupSpeechVideo);
    }


    @Override
    protected LivePlayerFragment getFragment() {
        HalfPlayerFragment fragment = new HalfPlayerFragment();
        // The back reference and the helper let the player fragment send RTC engine and volume
        // calls to this screen's helper.
        fragment.liveFragmentBase = this;
        fragment.setGroupSpeechVideo(groupSpeechVideo);
        return fragment;
    }

    @Override
    protected void restoreFragment(LivePlayerFragment fragment) {
        // A fragment restored by the system loses both links, so they are set again here.
        HalfPlayerFragment halfPlayerFragment = (HalfPlayerFragment) fragment;
        halfPlayerFragment.setGroupSpeechVideo(groupSpeechVideo);
        halfPlayerFragment.liveFragmentBase = this;
    }

    @Override
    protected void startGetInfo() {
        if (mGetInfo != null) {
            // Lets the helper check RTC playback against the current info before the base class
            // starts fetching; the result is not used here.
            if (groupSpeechVideo != null) {
                groupSpeechVideo.isRtcPlay(mGetInfo);
            }
        }
        super.startGetInfo();
    }

    @Override
    public void updateLiveInfo(LiveGetInfo mLiveInfo, String time) {
        // Checks against the info already held, before the base class applies mLiveInfo.
        if (groupSpeechVideo != null) {
            groupSpeechVideo.isRtcPlay(mGetInfo);
        }
        super.updateLiveInfo(mLiveInfo, time);
    }

    @Override
    public void psRePlay(boolean pull) {
        XesLog.it("VideoTrac", "3v3ThreeFragment_psRePlay");
        if (groupSpeechVideo != null) {
            // With pull set, isRtcPlay runs twice; only the second result decides whether the
            // replay goes on.
            if (pull) {
                groupSpeechVideo.isRtcPlay(mGetInfo);
            }
            boolean rtcPlay = groupSpeechVideo.isRtcPlay(mGetInfo);
            // While RTC is playing, the base replay is skipped completely and the pad-mode task
            // below is never posted.
            if (rtcPlay) {
                mLogtf.d("rePlay:rtcPlay");
                return;
            }
        }
        // Posted to mHandler rather than run inline. Pad mode is true only for a 1v6 pattern, a
        // new-record live, "in-class" mode and a pad device; every other case sets false.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                    if (mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode())) {
                        if (LiveVideoPoint.getInstance().isPad()) {
                            videoFragment.setPadMode(true);
                        } else {
                            videoFragment.setPadMode(false);
                        }
                    } else {
                        videoFragment.setPadMode(false);
                    }
                } else {
                    videoFragment.setPadMode(false);
                }
            }
        });
        XesLog.it("VideoTrac", "3v3ThreeFragment_psRePlay_callSuper");
        super.psRePlay(pull);
    }

    @Override
    public void onModeChange(final String mode, final boolean change) {
        // Leaving for "in-training" hides the full-screen button, drops full screen and enables
        // the button again, all on the main thread.
        if (mode.equals("in-training")) {
            if (onFullClick != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are checked again because the posted task runs later than the
                        // check above.
                        if (onFullClick != null) {
                            onFullClick.setVisibility(View.GONE);
                            onFullClick.callFull(false);
                            onFullClick.setEnable(true);
                        }
                    }
                });
            }
            if (frameView != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (frameView != null) {
                            frameView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            // Any other mode shows the frame after 1000 ms, or tries to create it; creation
            // returns null on a pad or with no context, so later mode changes try again.
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (frameView != null) {
                        frameView.setVisibility(View.VISIBLE);
                    } else {
                        frameView = createFrameView(getContext());
                    }
                }
            }, 1000);
        }

        // The base update runs right away; the controller and helper updates below follow 1000 ms
        // later and read mGetInfo when they run.
        super.onModeChange(mode, change);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (groupSpeechVideo != null) {
                    groupSpeechVideo.onMode(mode, change);
                }
                mHalfBodyMediaControllerBottom.onModeChange(mode, mGetInfo);
                mMediaTopCtr.onModeChange(mode, mGetInfo);
            }
        }, 1000);
        // "in-class" with members displayed skips the scene transition; every other case plays it.
        if (mode.equals("in-class") && BusinessLiveUtil.displayMembers(mGetInfo)) {
            return;
        }
        showSceneTransAnim(mode, change);
    }

    /**
     * The helper is created once and keeps the mGetInfo it saw on its first call.
     */
    private void showSceneTransAnim(String mode, boolean change) {
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBofyTransAnim(activity, mGetInfo);
        }
        mTransAnim.onModeChange(mode, change);
    }


    /**
     * The placeholder's box spans x2 to x3 across and y3_2 to y4 down; with screenHeight 1080 and
     * y4 900 the bottom margin is 180.
     */
    private View createDefaultView(Context context) {
        if (!LiveVideoPoint.getInstance().isPad()) {
            View view = View.inflate(context, R.layout.page_group3v3_three_class_default, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = LiveVideoPoint.getInstance().y3_2;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
            // Added at the LEVEL_1V6_MAIN level; on a pad nothing is added and null is returned.
            liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_MAIN, view, layoutParams);
            return view;
        }
        return null;
    }

    /**
     * Needs a non-pad device and a non-null context, because getContext can be null once the
     * fragment is detached.
     */
    private View createFrameView(Context context) {
        if (!LiveVideoPoint.getInstance().isPad() && context != null) {
            final Live1v6FrameView frameView = new Live1v6FrameView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_FRAME, frameView, layoutParams);
            // On each video size change the frame and the RTC mask view, if one exists, are
            // redrawn so their drawing follows the new point values.
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(context, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint livePoint) {
                    frameView.invalidate();
                    OneSixView maskView = (OneSixView) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_mask);
                    if (maskView != null) {
                        maskView.invalidate();
                    }
                }
            });
            return frameView;
        }
        return null;
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo config) {
        super.grayControl(config);
        // The field is not cleared, so a later call to grayControl removes the same view again.
        if (defaultPlaceView != null) {
            liveViewAction.removeView(defaultPlaceView);
        }
    }

    /**
     * Installs the layout callback once the base has created the video view; it returns true only
     * in "in-class" mode.
     */
    @Override
    protected void onVideoCreateEnd() {
        super.onVideoCreateEnd();
        ((LiveVideoView) videoView).setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {

            @Override
            public boolean setVideoLayout(int layout, float frameAspectRatio,
                                          int width, int height, float aspectRatio) {
                int bottom = 0;
                int top = 0;
                int right = 0;
                int left = 0;
                // Uses the fragment's mode field, not the mode held in mGetInfo.
                boolean isIn = "in-class".equals(mode);
                if (isIn) {
                    if (mGetInfo.isFullScreenMode()) {
                        // Full screen example: videoHeight 800 and y2 50 give bottom 250 and top
                        // 50, and the sides take x2 on both left and right.
                        bottom = LiveVideoPoint.getInstance().videoHeight / 4 + LiveVideoPoint.getInstance().y2;
                        top = LiveVideoPoint.getInstance().y2;
                        left = LiveVideoPoint.getInstance().x2;
                        right = LiveVideoPoint.getInstance().x2;
                    } else {
                        // Without full screen only the vertical margins are set: the student strip
                        // height plus y2 at the bottom and y2 at the top.
                        bottom = LiveVideoPoint.getInstance().studentHeight + LiveVideoPoint.getInstance().y2;
                        top = LiveVideoPoint.getInstance().y2;
                    }
                    //把播放器移入视频容器
                    ViewGroup par = (ViewGroup) videoView.getParent();
                    // The move happens only while the parent is still the CenterLayout, so later
                    // layout passes leave the view in the container.
                    if (par instanceof CenterLayout) {
                        // The container is looked up inside that CenterLayout and the view is
                        // centred across it.
                        RelativeLayout videoContainer = (RelativeLayout) par.findViewById(R.id.rl_course_video_video);
                        par.removeView(videoView);
                        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        videoContainer.addView(videoView, videoParams);
                    }

                } else {
                    //把播放器移到原父布局之后
                    ViewGroup par = (ViewGroup) videoView.getParent();
                    // Puts the player in the grandparent just after its old parent, at index + 1,
                    // so it is drawn above that parent.
                    if (par instanceof RelativeLayout) {
                        ViewGroup rootView = (ViewGroup) par.getParent();
                        int index = rootView.indexOfChild(par);
                        par.removeView(videoView);
                        rootView.addView(videoView, index + 1);
                    }
                }
                if (AppConfig.DEBUG) {
                    logger.d("setVideoLayout:mode=" + mode + ",layout=" + layout
                            + ",videoWidth=" + width
                            + ",videoHeight=" + height
                            + ",nb=" + bottom
                            + ",nt=" + top);
                }
                // The RTC view is the container's first child; when there is no container or it is
                // empty, only the player is adjusted.
                RelativeLayout livebusiness_rtc_video_container = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
                ViewGroup.MarginLayoutParams view_course_video_upParams = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                ViewGroup.MarginLayoutParams rtcParams = null;
                View rtvView = null;
                if (livebusiness_rtc_video_container != null && livebusiness_rtc_video_container.getChildCount() > 0) {
                    rtvView = livebusiness_rtc_video_container.getChildAt(0);
                    rtcParams = (ViewGroup.MarginLayoutParams) rtvView.getLayoutParams();
                }

                // Layout params are rewritten only when a margin differs, which keeps repeated
                // layout passes cheap.
                if (view_course_video_upParams.bottomMargin != bottom
                        || view_course_video_upParams.topMargin != top || view_course_video_upParams.leftMargin != left
                        || view_course_video_upParams.rightMargin != right) {
                    view_course_video_upParams.topMargin = top;
                    view_course_video_upParams.bottomMargin = bottom;
                    view_course_video_upParams.leftMargin = left;
                    view_course_video_upParams.rightMargin = right;
                    LayoutParamsUtil.setViewLayoutParams(videoView, view_course_video_upParams);
                }
                // On a pad the RTC view gets zero margins, while the player keeps the margins
                // computed above.
                if (LiveVideoPoint.getInstance().isPad()) {
                    bottom = 0;
                    top = 0;
                    right = 0;
                    left = 0;
                }
                if (rtcParams != null) {
                    if (rtcParams.bottomMargin != bottom
                            || rtcParams.topMargin != top || rtcParams.leftMargin != left
                            || rtcParams.rightMargin != right) {
                        rtcParams.topMargin = top;
                        rtcParams.bottomMargin = bottom;
                        rtcParams.leftMargin = left;
                        rtcParams.rightMargin = right;
                        logger.i("setVideoLayout():top =" + top + ",bottom=" + bottom);
                        LayoutParamsUtil.setViewLayoutParams(rtvView, rtcParams);
                    }
                }

                if (isIn) {
                    // Phones start from the full screen width; pads use the PPT width plus a
                    // stroke on each side.
                    int pptWidth = LiveVideoPoint.getInstance().screenWidth;
                    if (LiveVideoPoint.getInstance().isPad()) {
                        pptWidth = LiveVideoPoint.getInstance().pptWidth + LiveVideoPoint.getInstance().stokeWidth * 2;
                    }
                    int pptHeight = LiveVideoPoint.getInstance().screenHeight;
                    // Fits a 1.936 ratio box: 1920x1080 gives height (int)(1920/1.936) = 991,
                    // while 2340x1080 gives width (int)(1080*1.936) = 2090.
                    if (pptWidth * 1.0f / pptHeight < 1.936f) {
                        int pptHeight2 = (int) (pptWidth / 1.936f);
                        if (pptHeight2 <= pptHeight) {
                            pptHeight = pptHeight2;
                        }
                    } else {
                        int pptWidth2 = (int) (pptHeight * 1.936f);
                        if (pptWidth2 <= pptWidth) {
                            pptWidth = pptWidth2;
                        }
                    }
                    // On a pad only the width is set and the height comes from the margins; phones
                    // set both.
                    if (LiveVideoPoint.getInstance().isPad()) {
                        if (view_course_video_upParams.width != pptWidth) {
                            view_course_video_upParams.width = pptWidth;
                            LayoutParamsUtil.setViewLayoutParams(videoView, view_course_video_upParams);
                        }
                    } else {
                        if (view_course_video_upParams.width != pptWidth || view_course_video_upParams.height != pptHeight) {
                            view_course_video_upParams.width = pptWidth;
                            view_course_video_upParams.height = pptHeight;
                            LayoutParamsUtil.setViewLayoutParams(videoView, view_course_video_upParams);
                        }
                    }

                    // The RTC view only gets the width; its height is left as it is.
                    if (rtcParams != null) {
                        if (rtcParams.width != pptWidth) {
                            rtcParams.width = pptWidth;
                            LayoutParamsUtil.setViewLayoutParams(rtvView, rtcParams);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and frees the transition helper and the speech helper.
        if (mTransAnim != null) {
            mTransAnim.release();
        }
        if (groupSpeechVideo != null) {
            groupSpeechVideo.destory();
        }
        if (onFullClick != null) {
            // Empties the scale listeners so the handler no longer holds ctr1v6 or the RTC scale
            // callbacks.
            onFullClick.liveVideoScaleCalls.clear();
        }
    }

    /**
     * Player fragment that hands the RTC engine and volume to GroupSpeechVideo and falls back to
     * the base player when no helper is set.
     */
    public static class HalfPlayerFragment extends LiveFragmentBase.LiveLivePlayerPlayFragment implements RtcPlayerLive {
        private GroupSpeechVideo groupSpeechVideo;

        public void setGroupSpeechVideo(GroupSpeechVideo groupSpeechVideo) {
            this.groupSpeechVideo = groupSpeechVideo;
        }

        @Override
        public void setmRtcEngine(RTCEngine mRtcEngine) {
            if (groupSpeechVideo != null) {
                // Without a helper the engine is dropped, since nothing else receives it here.
                groupSpeechVideo.setRtcEngine1V6(mRtcEngine);
            }
        }

        @Override
        public void setVolume(float left, float right) {
            if (groupSpeechVideo != null) {
                boolean vol = groupSpeechVideo.setVolume(left, right);
                // The helper returns false when it does not handle the volume, and then the base
                // player applies it.
                if (!vol) {
                    super.setVolume(left, right);
                }
            } else {
                super.setVolume(left, right);
            }
        }

        @Override
        public boolean setVolume(float left, float right, SetVolumeListener setVolumeListener) {
            if (groupSpeechVideo != null) {
                boolean vol = groupSpeechVideo.setVolume(left, right);
                if (!vol) {
                    return super.setVolume(left, right, setVolumeListener);
                }
                // Reaching this point means the helper handled the volume, so this returns true
                // and the listener is not passed on.
                return vol;
            } else {
                return super.setVolume(left, right, setVolumeListener);
            }
        }
    }

    /**
     * Full-button handler that also acts as the LiveVideoScale registry; its listener list holds
     * ctr1v6 plus the two RTC scale callbacks made in addRtcScale.
     */
    private class ThreeOnFullClick implements LiveHalfBodyMediaCtrTop.OnFullClick, LiveVideoScale {
        /**
         * The scale last applied, either 1 or 4/3; onFull compares against it and skips repeat
         * work.
         */
        private float lastScale = 1.0f;
        private LiveGetInfo mGetInfo;
        /**
         * Walked by index in every animator callback; regLiveVideoScaleCall and
         * unregLiveVideoScaleCall change it from outside.
         */
        private ArrayList<LiveVideoScaleCall> liveVideoScaleCalls = new ArrayList<>();

        ThreeOnFullClick(LiveGetInfo mGetInfo) {
            this.mGetInfo = mGetInfo;
            // Reads the outer fragment's mode: the button shows only in "in-class", and never on a
            // pad because of setVisibility.
            if (!"in-class".equals(mode)) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            addRtcScale();
        }

        /**
         * Adds two callbacks that scale the first child of the RTC container and of
         * rl_live_video_frag between 1 and 4/3.
         */
        private void addRtcScale() {
            LiveVideoScaleCall liveVideoScaleCall = new LiveVideoScaleCall() {
                float startscale;
                float endscale;
                View rtvView = null;

                @Override
                public void onVideoScaleStart(boolean fullscreen, Animator animation) {
                    RelativeLayout livebusiness_rtc_video_container = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
                    // When the container is empty now, rtvView keeps the view found on an earlier
                    // start.
                    if (livebusiness_rtc_video_container != null && livebusiness_rtc_video_container.getChildCount() > 0) {
                        rtvView = livebusiness_rtc_video_container.getChildAt(0);
                    }
                    if (rtvView != null) {
                        rtvView.clearAnimation();
                        // A top-left pivot makes the view grow to the right and downward while its
                        // corner stays in place.
                        rtvView.setPivotX(0f);
                        rtvView.setPivotY(0f);
                        if (fullscreen) {
                            startscale = 1f;
                            endscale = 1.3333334f;
                        } else {
                            startscale = 1.3333334f;
                            endscale = 1f;
                        }
                    }
                }

                @Override
                public void onVideoScaleUpdate(boolean fullscreen, ValueAnimator animation) {
                    if (rtvView != null) {
                        // Linear step between the two scales: going full screen at fraction 0.5
                        // gives 1 + 0.3333 * 0.5, about 1.1667.
                        float scale = startscale + (endscale - startscale) * animation
                                .getAnimatedFraction();
                        rtvView.setScaleX(scale);
                        rtvView.setScaleY(scale);
                    }
                }

                @Override
                public void onVideoScaleEnd(boolean fullscreen, Animator animation) {

                }
            };
            LiveVideoScaleCall liveVideoScaleCallEnd = new LiveVideoScaleCall() {
                float startscale;
                float endscale;
                View rtvView = null;

                @Override
                public void onVideoScaleStart(boolean fullscreen, Animator animation) {
                    // Same as the callback above, but aimed at the first child of
                    // rl_live_video_frag.
                    RelativeLayout rl_live_video_frag = (RelativeLayout) liveViewAction.findViewById(R.id.rl_live_video_frag);
                    if (rl_live_video_frag != null && rl_live_video_frag.getChildCount() > 0) {
                        rtvView = rl_live_video_frag.getChildAt(0);
                    }
                    if (rtvView != null) {
                        rtvView.clearAnimation();
                        rtvView.setPivotX(0f);
                        rtvView.setPivotY(0f);
                        if (fullscreen) {
                            startscale = 1f;
                            endscale = 1.3333334f;
                        } else {
                            startscale = 1.3333334f;
                            endscale = 1f;
                        }

                    }
                }

                @Override
                public void onVideoScaleUpdate(boolean fullscreen, ValueAnimator animation) {
                    if (rtvView != null) {
                        float scale = startscale + (endscale - startscale) * animation
                                .getAnimatedFraction();
                        rtvView.setScaleX(scale);
                        rtvView.setScaleY(scale);
                    }
                }

                @Override
                public void onVideoScaleEnd(boolean fullscreen, Animator animation) {

                }
            };
            liveVideoScaleCalls.add(liveVideoScaleCall);
            liveVideoScaleCalls.add(liveVideoScaleCallEnd);
        }

        @Override
        public void onFull(final boolean fullscreen) {
            if (fullscreen) {
                // Full screen fixes the 1v6 layout at a 16:9 ratio and removes the calculator;
                // leaving it restores them as createLivePointCalculator does.
                LiveVideoPointHelper.set1V6LayoutRadio(1.7777778f);
                LiveVideoPoint.getInstance().setCalculator(null);
            } else {
                LiveVideoPointHelper.set1V6LayoutInter(mLiveBll);
                Live1v6PointCalculator pointCalculator = new Live1v6PointCalculator(mLiveBll);
                LiveVideoPoint.getInstance().setCalculator(pointCalculator);
            }
            // The frame is hidden in full screen only while mGetInfo reports "in-class".
            if (frameView != null && mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                frameView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            }
            boolean isOpen = "in-class".equals(mode);
            if (mGetInfo != null) {
                // Saved in mGetInfo so the layout callback picks full-screen margins on the next
                // pass.
                mGetInfo.setFullScreenMode(fullscreen);
            }
            // 4/3 only for full screen in "in-class"; full screen in any other mode gives 1, which
            // equals the default lastScale, so nothing is animated.
            float endscale = isOpen && fullscreen ? 4 / 3f : 1;
            if (lastScale != endscale) {
                if (groupSpeechVideo != null) {
                    // The helper is told about the new scale only when it really changes.
                    groupSpeechVideo.onFull(endscale);
                }
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Start callbacks capture the target views and set the start and end
                        // scales before any update arrives.
                        for (int i = 0; i < liveVideoScaleCalls.size(); i++) {
                            liveVideoScaleCalls.get(i).onVideoScaleStart(fullscreen, animator);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        for (int i = 0; i < liveVideoScaleCalls.size(); i++) {
                            liveVideoScaleCalls.get(i).onVideoScaleEnd(fullscreen, animator);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        for (int i = 0; i < liveVideoScaleCalls.size(); i++) {
                            liveVideoScaleCalls.get(i).onVideoScaleUpdate(fullscreen, valueAnimator);
                        }
                    }
                });
                // A zero duration makes the animator finish at once, so the scale jumps while the
                // listeners still get their start and end calls.
                valueAnimator.setDuration(0);
                valueAnimator.start();
                // Recorded right after start, so a second call with the same target does nothing.
                lastScale = endscale;
            }
        }

        @Override
        public void regLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall) {
            // Adds the listener to the same list that onFull walks.
            if (liveVideoScaleCalls != null) {
                liveVideoScaleCalls.add(liveVideoScaleCall);
            }
        }

        @Override
        public void unregLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall) {
            if (liveVideoScaleCalls != null) {
                liveVideoScaleCalls.remove(liveVideoScaleCall);
            }
        }

        @Override
        public void callFull(boolean showFull) {
            // Passed to the top controller; without one the call has no effect.
            if (mMediaTopCtr != null) {
                mMediaTopCtr.callFull(showFull);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            if (mMediaTopCtr != null) {
                int v = visibility;
                // Pads always hide the full-screen button, whatever was asked.
                if (LiveVideoPoint.getInstance().isPad()) {
                    v = View.GONE;
                }
                mMediaTopCtr.setFullBtVisibility(v);
            }
        }

        @Override
        public void setEnable(boolean enable) {
            if (mMediaTopCtr != null) {
                mMediaTopCtr.setFullEnable(enable);
            }
        }

        @Override
        public boolean isFull() {
            if (mMediaTopCtr != null) {
                // Reports false when there is no top controller.
                return mMediaTopCtr.isFull();
            }
            return false;
        }

    }

}
