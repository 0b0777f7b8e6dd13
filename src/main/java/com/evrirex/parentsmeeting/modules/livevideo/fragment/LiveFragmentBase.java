/*
 * Builds the live-room screen on top of LiveVideoFragmentBase. Once initData succeeds, it
 * registers itself with mLiveBll as the video-action listener, inflates the layout and embeds a
 * child player fragment, then builds LiveVideoBll and the media controller around that fragment's
 * player. It asks for live info only after the whole creation step has finished. Room events such
 * as start, errors, teacher state and server lists arrive through the callbacks and are passed on
 * to liveVideoAction when a subclass has set it. Open results come back from the embedded
 * LiveLivePlayerPlayFragment, or from otherPlayListener for other playback paths, and update
 * openSuccess, isPlay and lastPlayTime. An EventBus subscription replays the stream when the
 * network returns after a loss.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.VideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间的外层界面：读场次、放入播放器界面、建媒体控制栏，按直播的开始、模式切换和播放结果通知子类；
 * 直播的状态由 LiveBll2 告诉它（VideoAction），视频区的显示交给 liveVideoAction
 */
public class LiveFragmentBase extends LiveVideoFragmentBase implements VideoAction {
    /**
     * A subclass's initData must assign this before returning true, because onVideoCreate and
     * createPlayer use it without a null check.
     */
    protected LiveBll2 mLiveBll;
    /**
     * Receives the forwarded room callbacks. Nothing here assigns it, so those callbacks are
     * dropped until a subclass sets it.
     */
    protected LiveVideoStateListener liveVideoAction;
    /**
     * Assigned in createPlayer and null before then, which is why setVolume checks it.
     */
    protected LivePlayerFragment videoFragment;
    /** 按模式拉流、换线、重播 */
    protected LiveVideoBll mLiveVideoBll;
    protected RelativeLayout rlContent;
    /**
     * This is the single shared instance from getInstance, not one held per fragment.
     */
    protected LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
    /** 场次 */
    protected String mVSectionID;
    /** 2 直播、3 讲座 */
    protected int liveType;
    protected int from;
    protected String xesSourceId;
    protected boolean isBigLive;
    /** 退到后台停过播放 */
    protected boolean mHaveStop;
    protected boolean isPlay;
    /** 本次打开成功 */
    protected boolean openSuccess;
    protected long lastPlayTime;
    /** 播放器的停止和重开在线程池里排队 */
    protected final Object mIjkLock = new Object();
    /**
     * The shared executor singleton, the same object for every room.
     */
    protected LiveThreadPoolExecutor liveThreadPoolExecutor = LiveThreadPoolExecutor.getInstance();
    /**
     * Set by a lost-network event and cleared by the next connected one. Only that
     * lost-to-connected change triggers a replay.
     */
    private boolean netLost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity is already set here, because onAttach runs before onCreate. A missing "type"
        // extra leaves liveType at 0.
        super.onCreate(savedInstanceState);
        // 直播间的外层页面用同一个参数传直播类型
        liveType = activity.getIntent().getIntExtra("type", 0);
        // 子类可能已在创建时注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 断网后网络恢复时重新拉流
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent appEvent) {
        mLogtf.d("onEvent:netWorkType=" + appEvent.netWorkType);
        // Example: the events 0, 1, 1 give exactly one replay, on the first 1. The second 1 finds
        // netLost already false and does nothing.
        if (appEvent.netWorkType == 0) {
            netLost = true;
        } else if (netLost) {
            netLost = false;
            if (mLiveVideoBll != null) {
                // mLiveVideoBll exists only after createPlayer has run, so an early network event
                // skips the replay.
                mLiveVideoBll.psRePlay(false);
            }
        }
    }

    @Override
    protected void onUserBackPressed() {
        // 直播间里的页面（如小组课的课堂小结）先拦返回键
        if (mLiveBll != null && mLiveBll.getAllLiveBasePagerIml().onUserBackPressed()) {
            // The pager consumed the press, so the player keeps running and the activity stays
            // open.
            return;
        }
        super.onUserBackPressed();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        setFullScreenState();
        // Replaces the base onVideoCreate rather than calling it. On false the activity finishes,
        // and returning false makes onCreateView skip onVideoCreateEnd, so startGetInfo never
        // runs.
        if (!initData()) {
            activity.finish();
            return false;
        }
        // Registered before loadView, so mLiveBll already has this listener when the player and
        // LiveVideoBll are built.
        mLiveBll.setVideoAction(this);
        loadView(mLayoutVideo);
        initView();
        // Business setup runs after initView, so it can use the views; the point calculator runs
        // after the business setup.
        onBusinessCreate();
        createLivePointCalculator(mLiveBll);
        // Added last, so the one-time layout callback sees the full view tree.
        addOnGlobalLayoutListener();
        return true;
    }

    /**
     * 载入直播间布局，再建播放器
     */
    @Override
    protected void loadView(int layoutId) {
        // The super call inflates the layout first, so rl_course_video_content and
        // rl_live_video_frag exist before createPlayer adds the player there.
        super.loadView(layoutId);
        rlContent = mContentView.findViewById(R.id.rl_course_video_content);
        createPlayer();
    }

    /**
     * 把播放器界面放进视频区域（重建时用已有的那个），建媒体控制栏和拉流
     */
    protected void createPlayer() {
        // After recreation the framework has already restored the tagged child, and reusing it
        // avoids stacking a second player fragment.
        LivePlayerFragment fragment = (LivePlayerFragment) getChildFragmentManager().findFragmentByTag("LivePlayerFragment");
        if (fragment == null) {
            fragment = getFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.rl_live_video_frag, fragment, "LivePlayerFragment");
            transaction.commit();
            // Runs the add now instead of later, before the fragment's player and video view are
            // read below.
            getChildFragmentManager().executePendingTransactions();
        } else {
            // A restored instance is new, so its liveFragmentBase field is null until it is linked
            // again.
            restoreFragment(fragment);
        }
        videoFragment = fragment;
        // 直播间的业务（合影、消息区……）按 BasePlayerFragment 取播放器界面
        ProxUtil.getProxUtil().put(activity, BasePlayerFragment.class, fragment);
        vPlayer = fragment.getPlayer();
        videoView = fragment.getVideoView();
        // A new LiveVideoBll is built around this player on each createPlayer call.
        // otherPlayListener is non-null here because field initializers run at construction.
        mLiveVideoBll = new LiveVideoBll(mLiveBll, vPlayer, otherPlayListener);
        // Subclasses can supply a different controller through creatLiveMediaCtr.
        mMediaController = creatLiveMediaCtr(activity, fragment);
    }

    protected LivePlayerFragment getFragment() {
        LiveLivePlayerPlayFragment fragment = new LiveLivePlayerPlayFragment();
        // Without this back-reference, each player callback in LiveLivePlayerPlayFragment hits its
        // null check and is dropped.
        fragment.liveFragmentBase = this;
        return fragment;
    }

    protected void restoreFragment(LivePlayerFragment fragment) {
        // Only this class's own player fragment is linked again; any other LivePlayerFragment is
        // left as it is.
        if (fragment instanceof LiveLivePlayerPlayFragment) {
            ((LiveLivePlayerPlayFragment) fragment).liveFragmentBase = this;
        }
    }

    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment videoFragment) {
        return new LiveMediaController(activity, videoFragment);
    }

    protected void onBusinessCreate() {
    }

    /**
     * 按直播间的布局算视频区域
     */
    protected void createLivePointCalculator(LiveBll2 mLiveBll2) {
    }

    public void createLiveVideoAction() {
    }

    @Override
    protected void onVideoCreateEnd() {
        super.onVideoCreateEnd();
        // Reached only when onVideoCreate returned true; startGetInfo is empty here.
        startGetInfo();
    }

    /**
     * 取直播信息
     */
    protected void startGetInfo() {
    }

    /**
     * 直播信息取到，直播间初始化
     */
    public void onLiveInit(LiveGetInfo getInfo) {
        if (liveVideoAction != null) {
            liveVideoAction.onLiveInit(getInfo);
        }
    }

    /**
     * 拿到播放服务器，开始播放
     */
    public void onLiveStart(PlayServerEntity serverEntity, LiveTopic liveTopic, boolean videoModeEnd) {
        mLogtf.d("onLiveStart:videoModeEnd=" + videoModeEnd);
        if (liveVideoAction != null) {
            liveVideoAction.onLiveStart(serverEntity, liveTopic, videoModeEnd);
        }
        // 只用 RTC 的直播间不建播放器
        if (mLiveVideoBll != null) {
            // liveTopic is dereferenced here, so it must be non-null whenever a player exists.
            mLiveVideoBll.liveGetPlayServer(liveTopic.getMode(), videoModeEnd);
        }
    }

    /**
     * 主讲和辅导切换
     */
    public void onModeChange(String mode, boolean isPresent) {
        // Only logs here; subclasses handle the mode switch.
        mLogtf.d("onModeChange:mode=" + mode + ",isPresent=" + isPresent);
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        // Each overridden callback from here to getPSServerList only forwards to liveVideoAction,
        // and does nothing while that is null.
        if (liveVideoAction != null) {
            liveVideoAction.onLiveError(responseEntity);
        }
    }

    @Override
    public void onLiveDontAllow(String msg) {
        if (liveVideoAction != null) {
            liveVideoAction.onLiveDontAllow(msg);
        }
    }

    @Override
    public void onLiveTimeOut() {
        if (liveVideoAction != null) {
            liveVideoAction.onLiveTimeOut();
        }
    }

    @Override
    public void onClassTimoOut() {
        if (liveVideoAction != null) {
            liveVideoAction.onClassTimoOut();
        }
    }

    @Override
    public void onTeacherNotPresent(boolean isBefore) {
        if (liveVideoAction != null) {
            liveVideoAction.onTeacherNotPresent(isBefore);
        }
    }

    @Override
    public void onTeacherQuit(boolean isQuit) {
        if (liveVideoAction != null) {
            liveVideoAction.onTeacherQuit(isQuit);
        }
    }

    @Override
    public void onPlayError(int errorType, PlayErrorCode playErrorCode) {
        if (liveVideoAction != null) {
            liveVideoAction.onPlayError(errorType, playErrorCode);
        }
    }

    @Override
    public void getPSServerList(int cur, int total, boolean modeChange) {
        if (liveVideoAction != null) {
            liveVideoAction.getPSServerList(cur, total, modeChange);
        }
    }

    /**
     * 视频前的占位图
     */
    protected void setFirstBackgroundVisible(int visible) {
        // Same null-guarded forwarding as the callbacks above.
        if (liveVideoAction != null) {
            liveVideoAction.setFirstBackgroundVisible(visible);
        }
    }

    @Override
    protected void onPlayOpenFile() {
        super.onPlayOpenFile();
        // Cleared at the start of each open, so openSuccess reflects only the current attempt.
        // isPlay is not cleared here, only on failure.
        openSuccess = false;
    }

    @Override
    protected void onPlayOpenSuccess(long costTime) {
        super.onPlayOpenSuccess(costTime);
        openSuccess = true;
        isPlay = true;
        // lastPlayTime is wall-clock milliseconds at the moment of the last successful open.
        lastPlayTime = System.currentTimeMillis();
    }

    @Override
    protected void onFail(int errorType, int errorCode) {
        super.onFail(errorType, errorCode);
        // A failure clears both flags and leaves lastPlayTime at the last success.
        openSuccess = false;
        isPlay = false;
    }

    /**
     * 别的播放方式（如 RTC）的打开结果
     */
    private final VPlayerCallBack.VPlayerListener otherPlayListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenSuccess() {
            // This path has no measured open time, so 0 is passed as costTime.
            onPlayOpenSuccess(0);
        }

        @Override
        public void onOpenFailed(int errorType, int errorCode) {
            onFail(errorType, errorCode);
        }
    };

    /**
     * 音量交给播放器界面（静音时只记下）
     */
    public void setVolume(float left, float right) {
        // Calls made before createPlayer has run are ignored.
        if (videoFragment != null) {
            videoFragment.setVolume(left, right);
        }
    }

    /**
     * 直播间的播放器界面，把播放器的结果交给所在的直播间
     */
    public static class LiveLivePlayerPlayFragment extends LivePlayerFragment {
        public LiveFragmentBase liveFragmentBase;

        @Override
        protected void onPlayOpenStart() {
            // Maps the player's open start onto onPlayOpenFile, and below, its error onto onFail,
            // so both player paths update the same flags.
            if (liveFragmentBase != null) {
                liveFragmentBase.onPlayOpenFile();
            }
        }

        @Override
        protected void onPlayOpenSuccess(long costTime) {
            if (liveFragmentBase != null) {
                liveFragmentBase.onPlayOpenSuccess(costTime);
            }
        }

        @Override
        protected void onPlayError(int errorType, int errorCode) {
            if (liveFragmentBase != null) {
                liveFragmentBase.onFail(errorType, errorCode);
            }
        }

        @Override
        protected void onVideoSizeChanged(int width, int height) {
            // Both checks are needed: the link can be missing, and mLiveVideoBll exists only after
            // createPlayer.
            if (liveFragmentBase != null && liveFragmentBase.mLiveVideoBll != null) {
                liveFragmentBase.mLiveVideoBll.onVideoSizeChanged(width, height);
            }
        }
    }
}
