/*
 * Plays a live class whose main teacher comes over an RTC player, and falls back to the base
 * class's rtmp path for other modes and patterns. createLiveVideoAction builds the play controller
 * and the RtcPlayer and registers them, onLiveInit records the teacher mode and RTC config and
 * hands the player to the RtcPlayerFragment, and psRePlay then uses isUseRtcPlayer and
 * curIsMainTeacher to choose RTC or the base replay. RTC callbacks update the controller's
 * teacher-absent views and report start, success, failure and teacher-quit through
 * mLiveEnterAction. In audit mode the guide view starts at 16:9, user-online setup is skipped and
 * plugins are filtered against the audit configs, while the RTC config and mode survive recreation
 * through the saved-instance Bundle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayPrePlayEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener;

import java.util.ArrayList;

/**
 * Also acts as the RtcPlayer's audit-status listener, registered in createLiveVideoAction, so the
 * player can ask for the audit state through getAuditStatus.
 */
public class LiveBusinessSimpleFragment extends LiveBusinessFragment implements RtcAuditStatusListener {

    /**
     * Created in createLiveVideoAction and set to null in onDestroy, which is why the callbacks
     * check it for null before use.
     */
    private RtcPlayer mRtcPlay;
    /**
     * Last known RTC config, filled from onLiveInit, the restored Bundle or getRtcConfig, and read
     * for the join token in startRtcPlay.
     */
    private RtcConfigEngity mRtcConfig;

    private LiveBusinessSimplePlayController mSimpleyPlayController;
    /**
     * Teacher mode string: "in-class" or empty means the main teacher is shown over RTC, and any
     * other value means the rtmp path.
     */
    private String mCurrentTreacherModule;
    /**
     * Looked up lazily by addRtcPlayView; it stays null until the first RTC surface is added.
     */
    private FrameLayout mRtcPlayContent;

    /**
     * The layout id must be set here, before the base class loads the view from mLayoutVideo.
     */
    public LiveBusinessSimpleFragment() {
        SimpleBusinessPlayLog.log("进入三分屏 "+"支持ipad 教师端直播间");
        mLayoutVideo = R.layout.live_simple_business_root_layout;
    }

    @Override
    protected void loadView(int layoutId) {
        super.loadView(layoutId);
        // Keeps the guide view's ConstraintLayout ratio equal to the playing video's size, e.g.
        // 1280 by 720 gives "1280:720".
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(getContext(), new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint videoPoint) {
               //可以监听到播放的宽高
                View tean_guide = getContentView().findViewById(R.id.live_business_simple_guide);
                if (tean_guide != null) {
                    int width = videoPoint.videoWidth;
                    int height = videoPoint.videoHeight;
                    // A zero or negative size is ignored, so the ratio is never set to something
                    // like "0:0".
                    if(height > 0 && width > 0){
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)tean_guide.getLayoutParams();
                        String oldRatio = width + ":" + height;
                        // The ratio is compared first, so repeated callbacks with the same size
                        // don't force a new layout pass.
                        if(!oldRatio.equals(layoutParams.dimensionRatio )){
                            layoutParams.dimensionRatio = oldRatio;
                            tean_guide.setLayoutParams(layoutParams);
                            tean_guide.requestLayout();
                        }
                     }
                }
            }
        });
    }

    @Override
    public void createLiveVideoAction() {
        //创建视频播放控制器
        mSimpleyPlayController = new LiveBusinessSimplePlayController(activity, mLiveBll, mContentView,
                mGetInfo != null ? mGetInfo.getSkinType() : 2);
        // The same controller also serves as the base class's liveVideoAction, so calls such as
        // onPlaySuccess in the RTC callbacks reach it.
        liveVideoAction = mSimpleyPlayController;

        //rtc播放器
        mRtcPlay = new RtcPlayer(activity, isAuditMode());
        mRtcPlay.setRtcAuditStatusListener(this);
        //类似于注入
        ProxUtil.getProxUtil().put(activity, RtcPlayer.class, mRtcPlay);
        ProxUtil.getProxUtil().put(activity,RtcScreenshot.class,mRtcPlay);

        //addBusinessShareParam 增加业务分享参数，就是一个存储的操作
        mLiveBll.addBusinessShareParam("mSimpleyPlayController", mSimpleyPlayController);

    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        mCurrentTreacherModule = getInfo.getMode();
        SimpleBusinessPlayLog.log("onLiveInit mCurrentTreacherModule :" + mCurrentTreacherModule);
        mRtcConfig = getInfo.getRtcConfig();//rtc配置信息
        // videoFragment is expected to come from getFragment or restoreFragment, which create or
        // hold a RtcPlayerFragment, so the cast holds.
        RtcPlayerFragment rtcPlayerFragment = (RtcPlayerFragment) videoFragment;
        if (rtcPlayerFragment != null) {
            //将RtcPlayer 设置到RtcPlayerFragment
            rtcPlayerFragment.setRtcPlayer(mRtcPlay);
        }
        // In audit mode the guide starts at 16:9, but a later video size change from the listener
        // in loadView may still replace the ratio.
        if (isAuditMode()) {
            View tean_guide = getContentView().findViewById(R.id.live_business_simple_guide);
            if (tean_guide != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tean_guide.getLayoutParams();
                if (!"16:9".equals(layoutParams.dimensionRatio)) {
                    layoutParams.dimensionRatio = "16:9";
                    tean_guide.setLayoutParams(layoutParams);
                    tean_guide.requestLayout();
                }
            }
        }
    }

    // 主助切换
    @Override
    public void onModeChange(String mode, boolean istech) {

        SimpleBusinessPlayLog.log("主辅切流：mode:" + mode + " isPresent:" + istech);

        // The new mode is stored after super runs; curIsMainTeacher and the saved Bundle both read
        // it.
        super.onModeChange(mode, istech);

        mCurrentTreacherModule = mode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode is saved only with a config, so without an RTC config the mode is not kept
        // across recreation.
        if (mRtcConfig != null) {
            outState.putParcelable("rtc_config", mRtcConfig);
            outState.putString("teacher_module", mCurrentTreacherModule);
        }
    }

    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        // Restoring must happen before super.onVideoCreate so that the base setup already sees the
        // config and mode.
        if (savedInstanceState != null) {
            mRtcConfig = savedInstanceState.getParcelable("rtc_config");
            // The live info's own config wins, and the restored one only fills it when it is
            // missing.
            if (mRtcConfig != null && mGetInfo != null && mGetInfo.getRtcConfig() == null) {
                mGetInfo.setRtcConfig(mRtcConfig);
            }
            // A mode set earlier in this instance is not replaced by the saved one.
            if (TextUtils.isEmpty(mCurrentTreacherModule)) {
                mCurrentTreacherModule = savedInstanceState.getString("teacher_module");
            }
        }
        return super.onVideoCreate(savedInstanceState);
    }

    //获取rtc信息
    private RtcConfigEngity getRtcConfig() {
        if (mGetInfo != null && mGetInfo.getRtcConfig() != null) {
            mRtcConfig = mGetInfo.getRtcConfig();
        }
        return mRtcConfig;
    }

    // 获取当前的模式
    private boolean curIsMainTeacher() {
        // 当前没有模式，就默认为主讲
        if (TextUtils.isEmpty(mCurrentTreacherModule)) {
            return true;
        } else

        // 当mCurrentTreacherModule为in-class时，为主讲视频
        return TextUtils.equals(mCurrentTreacherModule, "in-class");
    }

    private boolean isAuditMode() {
        return mGetInfo != null && mGetInfo.isAudit();
    }

    @Override
    protected boolean isUseRtcPlayer() {
        SimpleBusinessPlayLog.log("切换到主讲 rtc");
        return mGetInfo != null && (mGetInfo.getPattern() == 13
                || mGetInfo.getPattern() == 25) && getRtcConfig() != null;
    }

    @Override
    public void psRePlay(final boolean isEntry) {

        if (isUseRtcPlayer()) {
            if (curIsMainTeacher()) {
                //rtc
                SimpleBusinessPlayLog.log("切换到主讲 rtc");
                if (vPlayer != null) {
                    SimpleBusinessPlayLog.log("停止rtmp播放");
                    mLiveVideoBll.stopPlayDuration();
                    vPlayer.releaseSurface();
                    vPlayer.stop();
                }
                // Marks rtmp as not playing, because the picture now comes from RTC.
                isPlay = false;
                // View changes are posted to the main thread, as this may be called from
                // elsewhere.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            //隐藏rtmp
                            videoView.setVisibility(View.GONE);
                        }
                    }
                });

                if (mRtcPlay != null) {
                    mRtcPlay.destroyTutorRtcEngine(false);
                }

                // A paused player is resumed with reStart instead of joining again, which keeps
                // its existing channel.
                if (mRtcPlay != null && mRtcPlay.isPause()) {
                    mRtcPlay.reStart();
                } else {
                    RtcConfigEngity rtcConfig = getRtcConfig();
                    if (rtcConfig != null) {
                        startRtcPlay(rtcConfig.getTeacherVideoUid(), rtcConfig.getTeacherAudioUid());
                    } else {
                        SimpleBusinessPlayLog.log("getRtcConfig为空，数据异常111");
                    }
                }
            } else {
                //rtmp
                SimpleBusinessPlayLog.log("切换到辅导 rtmp");
                // The RTC surface is removed and the player paused rather than destroyed, so a
                // later switch back can take the reStart branch.
                if (mRtcPlay != null) {
                    //rtc移除布局
                    removeRtcPlayView();
                    mRtcPlay.pauseRtcPlayer();
                }
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                super.psRePlay(isEntry);
            }

        } else {
            SimpleBusinessPlayLog.log("非ipad 直播" + (mGetInfo != null ? mGetInfo.getPattern() : ""));

            if (mGetInfo != null && getRtcConfig() == null) {
                SimpleBusinessPlayLog.log("getRtcConfig为空，异常");
            }
            super.psRePlay(isEntry);
        }

    }

    //隐藏切流
    private void hildSwflow() {
        if (isUseRtcPlayer()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ivSwflow != null) {
                        ivSwflow.setVisibility(View.GONE);
                    }
                    if (tvSwflow != null) {
                        tvSwflow.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Joins only when neither teacher is in the room; uid is the video teacher and uid1 the audio
     * teacher, and both are parsed with Long.parseLong, so a non-numeric uid throws
     * NumberFormatException. When the player is already running, it only refreshes the
     * teacher-absent views. In both cases the event listener is assigned again at the end.
     */
    protected void startRtcPlay(String uid, String uid1) {
        addRtcPlayStart();//rtc开始播放
        SimpleBusinessPlayLog.log("rtc startRtcPlay");

        if (mRtcPlay != null && !mRtcPlay.videoTeacherIsJoined() && !mRtcPlay.audioTeacherIsJoined()) {
            // initPlay runs once per player and uses mRtcConfig's token, so mRtcConfig must
            // already be set through getRtcConfig or onLiveInit.
            if (!mRtcPlay.inited()) {
                SimpleBusinessPlayLog.log("rtc mRtcPlay.inited()");
                mRtcPlay.initPlay(mRtcConfig.getToken());
            }
            SimpleBusinessPlayLog.log("rtc  mRtcPlay.prePlay()");
            mRtcPlay.prePlay(Long.parseLong(uid), Long.parseLong(uid1), new RtcPlayPrePlayEventListener() {
                @Override
                public void onRenderViewCreated(SurfaceView rendView) {

                    // The surface is attached before startPlay, so the first frames have a view to
                    // render into.
                    addRtcPlayView(rendView);  // 增加RTC 视频布局
                    SimpleBusinessPlayLog.log("rtc onRenderViewCreated");
                    mRtcPlay.startPlay();
                }

                @Override
                public void onInitChannelError() {
                    SimpleBusinessPlayLog.log("rtc onInitChannelError");
                    // On a channel error the loading state is ended with onPlaySuccess and the
                    // teacher-absent header is shown instead of an error.
                    liveVideoAction.onPlaySuccess();
                    mSimpleyPlayController.showTeacherHeaderFound(true);
                }
            }
            );

        } else if (mRtcPlay != null && mRtcPlay.inited() && !mRtcPlay.isPause()) {
            if (liveVideoAction != null) {
                liveVideoAction.onPlaySuccess();
            }
            if (!mRtcPlay.audioTeacherIsJoined()) {
                mSimpleyPlayController.showNoTeacherWitchPad();
                mSimpleyPlayController.showTeacherHeaderFound(true);
            } else if (!mRtcPlay.videoTeacherIsJoined()) {
                mSimpleyPlayController.showTeacherHeaderFound(true);
            }
        }
        if (mRtcPlay != null) {
            mRtcPlay.setPlayEventListener(new RtcPlayEventListener() {
                @Override
                public void onPlayFaild() {
                    SimpleBusinessPlayLog.log("rtc onPlayFaild");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    if (mRtcPlay != null) {
                        mRtcPlay.pauseRtcPlayer();
                    }
                    mSimpleyPlayController.showTeacherHeaderFound(true);
                    //rtc播放失败
                    addRtcPlayFail(0, "onPlayFaild");
                }

                @Override
                public void onVideoPlaySuceess() {

                }

                @Override
                public void onRemotefirstVideoRecvWithUid() {
                    SimpleBusinessPlayLog.log("rtc onRemotefirstVideoRecvWithUid");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    if (mRtcPlay != null && !mRtcPlay.audioTeacherIsJoined()) {
                        SimpleBusinessPlayLog.log("拉到了视频流，但是pad音频不在直播间 ");
                        if (mSimpleyPlayController != null) {
                            mSimpleyPlayController.showNoTeacherWitchPad();
                            mSimpleyPlayController.showTeacherHeaderFound(true);
                        }
                    }

                    //rtc播放成功
                    addRtcPlaySuccess();
                }


                @Override
                public void onRemoteVideoStateChanged(long uid, int state) {
                }

                // Pad教师端离开直播间
                @Override
                public void onPadTeacherleaveRoom() {
                    SimpleBusinessPlayLog.log("onPadTeacherleaveRoom");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }

                    if (mSimpleyPlayController != null) {
                        mSimpleyPlayController.showNoTeacherWitchPad();

                        mSimpleyPlayController.showTeacherHeaderFound(true);
                    }
                }

                @Override
                public void onVideoTeacherLeveRoom() {
                    SimpleBusinessPlayLog.log("onVideoTeacherLeveRoom");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    if (mRtcPlay == null) {
                        return;
                    }
                    if (!mRtcPlay.audioTeacherIsJoined()) {
                        mSimpleyPlayController.showNoTeacherWitchPad();
                    }
                    mSimpleyPlayController.showTeacherHeaderFound(true);
                }

                @Override
                public void reportAudioVolumeOfSpeaker(long uid, int totalVolume) {
                }

                @Override
                public void onConnectionFaild() {

                }

                @Override
                public void onRtcConnected() {
                    SimpleBusinessPlayLog.log("onRtcConnected");
                    if (mRtcPlay != null && curIsMainTeacher()) {
                        if (liveVideoAction != null) {
                            liveVideoAction.onPlaySuccess();
                        }
                        if (!mRtcPlay.audioTeacherIsJoined()) {
                            mSimpleyPlayController.showNoTeacherWitchPad();
                            mSimpleyPlayController.showTeacherHeaderFound(true);
                            //上报老师不在
                            addRtcPlayTeacherQuit();
                        } else if (!mRtcPlay.videoTeacherIsJoined()) {
                            mSimpleyPlayController.showTeacherHeaderFound(true);
                            //上报老师不在
                            addRtcPlayTeacherQuit();
                        }
                    }
                }

                @Override
                public void onNeterror() {

                }

                // 音频老师加入rtc房间
                @Override
                public void onAudioTeacherJointRoom() {

                    SimpleBusinessPlayLog.log("onAudioTeacherJointRoom");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    if (mRtcPlay != null) {
                        mSimpleyPlayController.showTeacherHeaderFound(!mRtcPlay.videoTeacherIsJoined());
                    }

                    //rtc播放成功
                    addRtcPlaySuccess();
                }

            });
        }
    }

    /**
     * Posted to the main thread; before the first addRtcPlayView the container is still null and
     * nothing is removed.
     */
    private void removeRtcPlayView() {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRtcPlayContent != null) {
                    mRtcPlayContent.removeAllViews();
                }
            }
        });
    }

    /**
     * The container is cleared before adding, so it holds one RTC surface at most even after
     * several joins.
     */
    private void addRtcPlayView(final View playView) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRtcPlayContent == null) {
                    mRtcPlayContent = (FrameLayout) liveViewAction.findViewById(R.id.rl_livebusiness_simple_rtc_video_container);
                }
                mRtcPlayContent.removeAllViews();
                mRtcPlayContent.addView(playView);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SimpleBusinessPlayLog.log("onDestroy");
        if (mRtcPlay != null) {
            mRtcPlay.destoryRtcPlayer(true);
            mRtcPlay = null;
        }
    }

    @Override
    public void updateLiveInfo(LiveGetInfo liveInfo, String exitmode) {

    }

    @Override
    protected void initUserOnline(LiveModuleConfigInfo liveModuleConfigInfo) {
        // Audit sessions skip the online-user setup.
        if (!isAuditMode()) {
            super.initUserOnline(liveModuleConfigInfo);
        }
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo liveModuleConfigInfo) {
        super.grayControl(liveModuleConfigInfo);
        // In audit mode each audit base plugin is loaded through super.loadPulgin, which bypasses
        // this class's audit filter below.
        if (isAuditMode()) {
            ArrayList<BllConfigEntity> arrayListPlusin = BusinessConfig.getAuditBaseBusinessCfg();
            for (int idx = 0; idx < arrayListPlusin.size(); idx++) {
                BllConfigEntity configEntity = arrayListPlusin.get(idx);
                super.loadPulgin(arrayListPlusin, idx, configEntity);
            }
        }
    }

    @Override
    protected void loadPulgin(ArrayList<BllConfigEntity> arrayListPlusin, int idx, BllConfigEntity configEntity) {
        // In audit mode a plugin loads only when its pluginId matches an entry in the audit
        // config, and it loads once at the first match; other plugins are skipped.
        if (isAuditMode()) {
            ArrayList<BllConfigEntity> auditArrayListPlusin = BusinessConfig.getAuditBusinessCfg();
            for (int idx2 = 0; idx2 < auditArrayListPlusin.size(); idx2++) {
                if (configEntity.pluginId == auditArrayListPlusin.get(idx2).pluginId) {
                    super.loadPulgin(arrayListPlusin, idx, configEntity);
                    return;
                }
            }
        } else {
            super.loadPulgin(arrayListPlusin, idx, configEntity);
        }
    }

    @Override
    protected LivePlayerFragment getFragment() {
        RtcPlayerFragment rtcPlayerFragment = new RtcPlayerFragment();
        rtcPlayerFragment.liveFragmentBase = this;
        rtcPlayerFragment.setRtcPlayer(mRtcPlay);
        return rtcPlayerFragment;
    }

    @Override
    protected void restoreFragment(LivePlayerFragment fragment) {
        RtcPlayerFragment rtcPlayerFragment = (RtcPlayerFragment) fragment;
        rtcPlayerFragment.setRtcPlayer(mRtcPlay);
        rtcPlayerFragment.liveFragmentBase = this;
    }

    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(activity);
    }

    /**
     * RTC播放：开始拉流
     */
    public void addRtcPlayStart() {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayStart("rtc");
        }
    }

    /**
     * RTC播放：拉流成功
     */
    public void addRtcPlaySuccess() {
        if (mLiveEnterAction != null) {
            // The success report carries the current wall-clock time in milliseconds.
            long cts = System.currentTimeMillis();
            mLiveEnterAction.onPlaySuccess("rtc", cts);
        }
    }

    /**
     * RTC播放：播放失败
     */
    public void addRtcPlayFail(int errNo, String msg) {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayFail("rtc", errNo, msg);
        }
    }

    /**
     * RTC播放：老师不在
     */
    public void addRtcPlayTeacherQuit() {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayTeacherQuit("rtc");
        }
    }

    /**
     * Player fragment that forwards volume changes to the RTC player as well as to the base
     * player.
     */
    public static class RtcPlayerFragment extends LiveFragmentBase.LiveLivePlayerPlayFragment {

        private RtcPlayer rtcPlayer;

        public void setRtcPlayer(RtcPlayer rtcPlayer) {
            this.rtcPlayer = rtcPlayer;
        }

        @Override
        public void setVolume(float volume, float v1) {
            if (rtcPlayer != null) {
                // The RTC player gets the volume times 100 as an int, e.g. 1.0 gives 100. The base
                // player then receives the original floats.
                rtcPlayer.setVolume((int) (volume * 100));
            }
            super.setVolume(volume, v1);
        }

        @Override
        public boolean setVolume(float volume, float v1, SetVolumeListener volumeListener) {
            // Same scaling as the other overload; the cast truncates, e.g. 0.5 gives 50 and 0.999
            // gives 99.
            if (rtcPlayer != null) {
                rtcPlayer.setVolume((int) (volume * 100));
            }
            return super.setVolume(volume, v1, volumeListener);
        }
    }
}
