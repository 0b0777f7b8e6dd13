/*
 * Builds a group-class live screen on LiveBusinessFragment that uses the half-body layout and
 * routes RTC audio through a GroupSpeechVideo helper. createLiveVideoAction creates the loading
 * controller and the helper and wires the shared live actions into it. The media-controller
 * factories create the half-body top and bottom controllers, and onLiveInit then gives the helper
 * the live info and HTTP action and attaches it to the player fragment. The nested
 * HalfPlayerFragment sends the RTC engine and volume changes to that helper and falls back to
 * normal player volume when it has no helper or the helper returns false. Mode changes play a
 * transition animation at once and update the helper and controllers one second later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.BigLiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoHalfbodyLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener;

/**小组课学习模块控制器
 */
public class LiveBusinessGroupClassFragment extends LiveBusinessFragment {
    private static final String TAG = "LiveBusinessGroupClassFragment";
    private GroupSpeechVideo groupSpeechVideo;
    private LiveHalfBodyMediaCtrBottom mHalfBodyMediaControllerBottom;
    private LiveHalfBodyMediaCtrTop mMediaTopCtr;
    private LiveBusinessHalfBofyTransAnim mTransAnim;

    {
        // Set in an instance initializer, so the half-body root layout is already chosen before
        // any inherited lifecycle code reads mLayoutVideo.
        mLayoutVideo = R.layout.live_business_halfbody_root_layout;

    }

    @Override
    public void createLiveVideoAction(){
        // Skin type falls back to 2 while mGetInfo has not been loaded yet.
        LiveVideoHalfbodyLoadingCtr halfbodyLoadingCtr = new LiveVideoHalfbodyLoadingCtr(activity, mLiveBll, mContentView, mGetInfo != null ? mGetInfo.getSkinType() : 2, mode);
        liveVideoAction = halfbodyLoadingCtr;
        // The helper receives the same loading controller object that becomes liveVideoAction, so
        // both work on one shared instance.
        groupSpeechVideo = new GroupSpeechVideo(activity);
        groupSpeechVideo.setLiveVideoAction(halfbodyLoadingCtr);

        groupSpeechVideo.setLiveViewAction(liveViewAction);
        groupSpeechVideo.setLiveVideoBll(mLiveVideoBll);
        groupSpeechVideo.setLiveEnterAction(mLiveEnterAction);
    }
    @Override
    protected void createMediaControllerBottom() {
        mHalfBodyMediaControllerBottom = new LiveHalfBodyMediaCtrBottom(activity, mMediaController, videoFragment, mode);
        liveMediaControllerBottom = mHalfBodyMediaControllerBottom;
        // The bottom controller starts hidden.
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void createMediaControlerTop() {
        mMediaTopCtr = new LiveHalfBodyMediaCtrTop(activity, mMediaController,
                videoFragment);
        baseLiveMediaControllerTop = mMediaTopCtr;
    }


    @Override
    public void setMediaControllerBottomParam() {
        // Only the half-body bottom controller exposes a background view to pad, so other
        // controller types are left alone.
        if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
            LiveHalfBodyMediaCtrBottom newHalfBodyMediaCtrBottom = (LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom;
            View bgView = newHalfBodyMediaCtrBottom.getBgView();
            if (bgView != null) {
                int y2 = liveVideoPoint.y2;


                // 视频底边有效时加 15dp 偏移，否则为 0
                if (y2 > 0) {
                    // Moves the bar 15dp below the video's bottom edge, converted to pixels; e.g.
                    // y2 = 600 at density 3.0 gives 600 + 45 = 645.
                    y2 = (int) (y2 + XesScreenUtils.getScreenDensity() * 15.0F);
                } else {
                    // A non-positive bottom edge means there is no usable video position, so the
                    // padding is cleared to 0.
                    y2 = 0;
                }
                int padding = bgView.getPaddingBottom();
                // setPadding is skipped when the bottom padding already matches, and the other
                // three sides are kept as they are.
                if (padding != y2) {
                    bgView.setPadding(bgView.getPaddingLeft(), bgView.getPaddingTop(), bgView.getPaddingRight(), y2);
                }
            }
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // createMediaControllerBottom and createMediaControlerTop must have run first, because
        // both controllers are used here without a null check.
        mHalfBodyMediaControllerBottom.onModeChange(getInfo.getMode(), getInfo);
        mMediaTopCtr.onModeChange(getInfo.getMode(), getInfo);
        if (mHalfBodyMediaControllerBottom != null) {
            mHalfBodyMediaControllerBottom.setmVPlayer(vPlayer);
        }
        // The helper is attached to the player fragment again here in case getFragment ran while
        // groupSpeechVideo was still null.
        groupSpeechVideo.setLiveGetInfo(getInfo);
        groupSpeechVideo.setLiveHttpAction(mLiveBll.getLiveHttpAction());
        ((HalfPlayerFragment) videoFragment).setGroupSpeechVideo(groupSpeechVideo);

    }

    @Override
    protected LivePlayerFragment getFragment() {
        // The new player gets a back-reference to this screen and the current helper, which may
        // still be null at this point.
        HalfPlayerFragment halfPlayerFragment = new HalfPlayerFragment();
        halfPlayerFragment.liveFragmentBase = this;
        halfPlayerFragment.setGroupSpeechVideo(groupSpeechVideo);
        return halfPlayerFragment;
    }

    /**
     * A restored player must be a HalfPlayerFragment, or the casts throw ClassCastException; it
     * gets back the helper and the back-reference it had lost.
     */
    @Override
    protected void restoreFragment(LivePlayerFragment livePlayerFragment) {
        ((HalfPlayerFragment) livePlayerFragment).setGroupSpeechVideo(groupSpeechVideo);
        ((HalfPlayerFragment) livePlayerFragment).liveFragmentBase = this;
    }

    @Override
    public void psRePlay(boolean isAction) {
        // While the helper reports RTC playback for the current live info, replay does nothing.
        // Otherwise the loading controller gets proxyRtmpPlayerState(false) before the base replay
        // runs.
        if (groupSpeechVideo != null && groupSpeechVideo.isRtcPlay(mGetInfo)) {
            mLogtf.d("rePlay:rtcPlay");
            return;
        } else {
            if (liveVideoAction instanceof BigLiveVideoStateListener) {
                ((BigLiveVideoStateListener) liveVideoAction).proxyRtmpPlayerState(false);
            }
            super.psRePlay(isAction);
        }
    }


    @Override
    public void onModeChange(String mode, boolean isAffterClass) {
        super.onModeChange(mode, isAffterClass);
        // The runnable reads mGetInfo when it runs, one second after the change. The animation
        // below starts right away, so the scene changes before the controllers switch mode.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (groupSpeechVideo != null) {
                    groupSpeechVideo.onMode(mode, isAffterClass);
                }
                mHalfBodyMediaControllerBottom.onModeChange(mode, mGetInfo);
                mMediaTopCtr.onModeChange(mode, mGetInfo);
            }
        }, 1000);
        showSceneTransAnim(mode, isAffterClass);
    }

    private void showSceneTransAnim(String mode, boolean isAffterClass) {
        // The animation is created on the first mode change and reused after that, so mGetInfo is
        // read only once, when it is created.
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBofyTransAnim(activity, mGetInfo);
        }
        mTransAnim.onModeChange(mode, isAffterClass);
    }


    @Override
    protected void onVideoCreateEnd() {
        super.onVideoCreateEnd();
    }

    @Override
    public void onDestroy() {
        // The animation, the helper and the top controller are released after the base teardown,
        // each only if it was created.
        super.onDestroy();
        if (mTransAnim != null) {
            mTransAnim.release();
        }
        if (groupSpeechVideo != null) {
            groupSpeechVideo.destory();
        }
        if (mMediaTopCtr != null) {
            mMediaTopCtr.destory();
        }

    }


    /**
     * Player fragment whose RTC engine and volume calls go to the group-speech helper when it has
     * one.
     */
    public static class HalfPlayerFragment extends LiveFragmentBase.LiveLivePlayerPlayFragment implements RtcPlayerLive {

        private GroupSpeechVideo groupSpeechVideo;

        public GroupSpeechVideo getGroupSpeechVideo() {
            return groupSpeechVideo;
        }

        public void setGroupSpeechVideo(GroupSpeechVideo groupSpeechVideo) {
            this.groupSpeechVideo = groupSpeechVideo;
        }

        @Override
        public void setmRtcEngine(RTCEngine mRtcEngine) {
            // Without a helper, the engine is dropped.
            if (groupSpeechVideo != null){
                groupSpeechVideo.setmRtcEngine(mRtcEngine);
            }
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (groupSpeechVideo != null){
                // If the helper returns false, the normal player sets the volume instead.
                if (!groupSpeechVideo.setVolume(leftVolume,rightVolume)){
                    super.setVolume(leftVolume, rightVolume);
                }
            }else{
                super.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public boolean setVolume(float leftVolume, float rightVolume, SetVolumeListener listener) {
            if (groupSpeechVideo != null){
                boolean setVolume = groupSpeechVideo.setVolume(leftVolume, rightVolume);
                if (!setVolume){
                    return super.setVolume(leftVolume, rightVolume,listener);
                }
                // Always true at this point. The listener goes only to the fallback path and never
                // to the helper.
                return setVolume;
            }
            return super.setVolume(leftVolume, rightVolume,listener);
        }
    }

}
