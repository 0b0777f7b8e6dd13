/*
 * Turns player and classroom callbacks into what the video state layout shows: loading, failure
 * messages and the no-teacher state, plus a cover image over the teacher's head area. The skin
 * comes from the skin type at construction and again from onLiveInit, and it chooses both the
 * cover image and whether loading text appears. Layout positions come from LiveVideoPoint. The
 * small-video layout restores the layout's original size and takes its margins from the point. The
 * half-body in-class layout scales to the visible window at a 1280:720 design ratio. onLiveInit
 * must run before onTeacherNotPresent and onModeChange, because both read mGetInfo without a null
 * check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.RecordLiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.PlayErrorCodeLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 视频状态显示
 */
public class LiveBusinessRecordedLiveLoadingCtr implements LiveVideoStateListener {

    protected LiveGetInfo mGetInfo;
    protected LiveBll2 mLiveBll;
    private int mSkinType;

    /** 直播类型 */
    protected int liveType;
    protected RelativeLayout mContentView;
    private LiveVideoStateLayout stateLayout;

    protected PlayErrorCode lastPlayErrorCode;
    protected LiveAndBackDebug liveAndBackDebug;
    /**
     * Carries the delayed work of onModeChange, showNoTeacherPresent and postDelayedIfNotFinish,
     * and onDestroy clears it.
     */
    protected WeakHandler mHandler = new WeakHandler(null);
    protected LogToFile mLogtf;
    private final String TAG = getClass().getSimpleName();
    Logger logger = LoggerFactory.getLogger(TAG);
    protected String mode = "in-training";

    /**
     * True while the no-teacher state is shown, so playComplete does not replace it with a failure
     * message; rePlay, onLiveStart and getPSServerList reset it.
     */
    private boolean isShowTeacherPresent;

    // 是不是半身直播
    private boolean isHalfbody;

    /**
     * Stays false until the first setFirstParam; until then both switchUI branches also show the
     * loading state.
     */
    private boolean mInited;
    private ImageView ivTeacherheadArea;
    // 头像区遮挡
    private boolean showHeadAreaCover = true;
    Activity activity;
    private boolean showLoadingText = true;
    // 小视频模式下状态布局的原始宽高
    private int supportStateWidth;
    private int supportStateHeight;

    public LiveBusinessRecordedLiveLoadingCtr(Activity activity, LiveBll2 liveBll, RelativeLayout contentView, int skinType, String mode, boolean isHalfbody) {
        this.activity = activity;
        this.mLiveBll = liveBll;
        this.mSkinType = skinType;
        this.mode = mode;
        this.isHalfbody = isHalfbody;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = liveBll.getLiveType();
        mContentView = contentView;
        stateLayout = contentView.findViewById(R.id.lsl_livebusiness_video_state);
        // Read from the inflated layout before any switchUI call changes it, so the small-video
        // layout can restore this size after the main layout has enlarged it.
        supportStateWidth = stateLayout.getLayoutParams().width;
        supportStateHeight = stateLayout.getLayoutParams().height;
        mLogtf = new LogToFile(activity, TAG);
        ivTeacherheadArea = contentView.findViewById(R.id.live_business_iv_teacherhead_area);

        // initSkin uses ivTeacherheadArea and stateLayout, so both must be looked up before this
        // call.
        initSkin();
    }

    @Override
    public void updateLoadingImage() {
    }

    @Override
    public void onPlaySuccess() {
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
        addSnoLog();
    }

    /**
     * Cleared only when mGetInfo is present, so successes before onLiveInit do not use up the
     * single play-success log.
     */
    boolean isFirstSuccess = true;

    private void addSnoLog() {
        // 首次播放成功时记录一次日志
        if (isFirstSuccess && activity != null && mGetInfo != null) {
            isFirstSuccess = false;
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                RecordLiveLog.snoRecordLivePlaySuccess(liveAndBackDebug, mGetInfo.getPattern());
            }
        }
    }

    @Override
    public void onLiveTimeOut() {
    }

    @Override
    public void rePlay(boolean isReset) {
        isShowTeacherPresent = false;
        // Loading text appears only for non-half-body lives whose skin leaves showLoadingText on.
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
    }

    @Override
    public void playComplete() {
        mLogtf.d("playComplete:" + Thread.currentThread().getName());
        // Once the no-teacher state is shown, playback ending adds no failure message. Otherwise a
        // network state of 0 shows the PLAY_NO_WIFI tip, and any other state shows the
        // TEACHER_LEAVE_200 code.
        if (!isShowTeacherPresent) {
            lastPlayErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
            String errMsg;
            if (NetWorkHelper.getNetWorkState(activity) == 0) {
                errMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                errMsg = "视频播放失败[" + lastPlayErrorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(errMsg, false);
            if (mGetInfo != null) {
                LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (mainRoomstatus != null) {
                    mLogtf.d("playComplete:classbegin=" + mainRoomstatus.isClassbegin());
                }
            }
        }
    }

    @Override
    public void onTeacherNotPresent(boolean beforeClass) {
        mLogtf.d("onTeacherNotPresent isBefore=" + beforeClass);
        // Only a recorded live whose class has already begun shows the no-teacher state.
        if (!beforeClass && mGetInfo.isRecordedLive()) {
            showNoTeacherPresent();
        }
    }

    private void showNoTeacherPresent() {
        isShowTeacherPresent = true;
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mode = mGetInfo.getMode();
            // The skin is applied again only when the server's skin type differs from the one
            // passed to the constructor.
            if (mSkinType != mGetInfo.getSkinType()) {
                mSkinType = mGetInfo.getSkinType();
                initSkin();
            }
            if ("in-training".equals(mode) || !isHalfbody) {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLiveStart(PlayServerEntity playServer, LiveTopic liveTopic, boolean isLive) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        isShowTeacherPresent = false;
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
    }

    @Override
    public void getPSServerList(int count, int error, boolean isStart) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        isShowTeacherPresent = false;
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
    }

    @Override
    public void onModeChange(final String mode, boolean changed) {
        this.mode = mode;
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
        // Pattern 10 delays the cover and layout update by 1500 ms and then runs setFirstParam;
        // other patterns run it on the next handler turn. Example: pattern 10 in "in-class" mode
        // hides the cover, while "in-training" shows it.
        final boolean isTrans = 10 == mGetInfo.getPattern();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                lastPlayErrorCode = null;
                setHeadCoverVisiblity((isTrans && !"in-training".equals(mode)) ? View.GONE : View.VISIBLE);
                if (isTrans) {
                    setFirstParam(LiveVideoPoint.getInstance());
                }
            }
        };
        mHandler.postDelayed(runnable, isTrans ? 1500 : 0);
    }

    @Override
    public void setFirstBackgroundVisible(int visibility) {
        // VISIBLE shows loading with text for any non-half-body live, ignoring showLoadingText.
        // Any other value hides both the loading state and the cover.
        if (visibility == View.VISIBLE) {
            stateLayout.showVideoLoading(!isHalfbody);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

    @Override
    public void setVideoSwitchFlowStatus(int code, final int flow) {
    }

    private void setHeadCoverVisiblity(int num) {
        // VISIBLE takes effect only in "in-training" mode or for non-half-body lives, after the
        // cover has been repositioned; other values are applied directly.
        if (num == View.VISIBLE) {
            // 辅导模式或非半身直播时展示头像遮挡
            if ("in-training".equals(mode) || !isHalfbody) {
                setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
                if (showHeadAreaCover && ivTeacherheadArea != null) {
                    // num is VISIBLE here, so this check skips redundant setVisibility calls.
                    if (num != ivTeacherheadArea.getVisibility()) {
                        ivTeacherheadArea.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (ivTeacherheadArea != null) {
            ivTeacherheadArea.setVisibility(num);
        }
    }

    boolean first = true;

    public boolean isFirst() {
        return first;
    }

    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        mLogtf.d("setFirstParam:" + Thread.currentThread().getName());
        // mInited is set after switchUI, so the first call still shows loading inside switchUI.
        switchUI(liveVideoPoint);
        mInited = true;
    }

    /**
     * 根据模式切换不同ui
     */
    private void switchUI(LiveVideoPoint liveVideoPoint) {
        mLogtf.d("switchUI:mode=" + mode);
        // Only a half-body live in "in-class" mode gets the large layout; every other combination
        // gets the small-video layout.
        boolean isMainTeacher = "in-class".equals(mode);
        if (isMainTeacher && isHalfbody) {
            showMainTeacherUI(liveVideoPoint);
        } else {
            showSupportTeacherUI(liveVideoPoint);
        }
    }

    /**
     * 切换到小视频UI
     */
    private void showSupportTeacherUI(LiveVideoPoint liveVideoPoint) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        // getRightMargin gives the right margin, and y2 gives both the top and bottom margins. A
        // negative y2 leaves the state layout unchanged, but the cover is still repositioned.
        int supportLeftMargin = liveVideoPoint.getRightMargin();
        int supportTopMargin = liveVideoPoint.y2;
        if (supportTopMargin >= 0) {
            if (layoutParams.rightMargin != supportLeftMargin || layoutParams.bottomMargin != supportTopMargin
                    || layoutParams.width != supportStateWidth || layoutParams.height != supportStateHeight) {
                layoutParams.width = supportStateWidth;
                layoutParams.height = supportStateHeight;
                layoutParams.rightMargin = supportLeftMargin;
                layoutParams.topMargin = supportTopMargin;
                layoutParams.bottomMargin = supportTopMargin;
                LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
            }
        }
        setHeadCoverLayoutParams(liveVideoPoint);
        if (!mInited) {
            stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
        }
    }

    /**
     * 切换到大视频UI
     */
    private void showMainTeacherUI(LiveVideoPoint liveVideoPoint) {
        // The parent of the content view is the window root, and its visible display frame gives
        // the width not covered by system decorations.
        View rootView = (View) activity.findViewById(android.R.id.content).getParent();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // 可见区域的宽度
        int realWidth = r.right - r.left;
        // In the large layout, loading shows without text until the first setFirstParam.
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int realHeight = XesScreenUtils.getScreenHeight();
        float density = XesScreenUtils.getScreenDensity();
        //设计稿的信息
        int designHeight = (int) (1280 * density);
        int designWidth = (int) (720 * density);
        // 按设计稿比例适配实际屏幕尺寸
        float realRatio = (float) realWidth / realHeight;
        float designRatio = (float) 1280 / 720;
        // The short side is enlarged to reach the 1280:720 ratio, and density cancels out.
        // Example: width 2400 and height 1080 give a ratio of 2.22, so height becomes
        // 2400*720/1280 = 1350. Width 1600 and height 1080 give 1.48, so width becomes
        // 1080*1280/720 = 1920.
        if (realRatio > designRatio) {
            // 屏幕宽占比过多 高不足
            realHeight = (int) ((float) realWidth * designWidth / designHeight);
        } else if (realRatio < designRatio) {
            //变形为宽
            realWidth = (int) ((float) realHeight * designHeight / designWidth);
        }
        int topMargin = liveVideoPoint.y2;
        // Layout params are rewritten only when a value differs, which avoids a relayout on repeat
        // calls.
        if (layoutParams.width != realWidth || layoutParams.height != realHeight || layoutParams.rightMargin != 0
                || layoutParams.bottomMargin != 0 || layoutParams.topMargin != topMargin) {
            layoutParams.width = realWidth;
            layoutParams.height = realHeight;
            layoutParams.topMargin = topMargin;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
    }

    /**
     * 根据学段不同展示ui
     */
    private void initSkin() {
        // Skin type 1 selects the primary-school image and background and turns off loading text;
        // showLoadingText is only ever cleared, here.
        if (isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_313131));
            showLoadingText = false;
        } else {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_272733));
        }
        stateLayout.initSkin(mSkinType);
    }

    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }

    /**
     * 设置老师头像遮挡区域位置
     */
    private void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {
        if (!showHeadAreaCover || liveVideoPoint == null) {
            return;
        }
        // The cover spans x3 to x4, ends screenWidth-x4 from the right edge, and sits at top y2
        // with height y3. Example: screenWidth 1920, x3 1500 and x4 1800 give width 300 and right
        // margin 120.
        int supportTopMargin = liveVideoPoint.y2;
        int supportRightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
        if (layoutParams.topMargin != supportTopMargin || layoutParams.width != (liveVideoPoint.x4 - liveVideoPoint.x3)
                || layoutParams.rightMargin != supportRightMargin) {
            int width = liveVideoPoint.x4 - liveVideoPoint.x3;
            int height = liveVideoPoint.y3;
            layoutParams.rightMargin = supportRightMargin;
            layoutParams.topMargin = supportTopMargin;
            layoutParams.height = height;
            layoutParams.width = width;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // 设置头像区域
            LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
        }
    }

    /**
     * Counts calls to onPlayError(); it is checked before it is incremented, so the first four
     * calls replay and the fifth and later show the unsupported-device message.
     */
    private int times = 0;

    @Override
    public void onPlayError() {
        mLogtf.d("onPlayError:" + Thread.currentThread().getName());
        if (times > 3) {
            stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
        } else {
            rePlay(false);
        }
        times++;
    }

    @Override
    public void onFail(MediaErrorInfo errorInfo) {
        if (errorInfo == null) {
            stateLayout.showVideoFialMsg("视频播放失败", isHalfbody);
        } else {
            mLogtf.d("onFail errocode=" + errorInfo.mErrorCode + ",erromsg=" + errorInfo.mErrorMsg);
            // Code 7 shows the no-teacher state, and -103 and -102 show retry messages. -100 maps
            // mPlayerErrorCode through PlayErrorCode.getError; any other code shows a generic
            // failure.
            switch (errorInfo.mErrorCode) {
                case 7:
                    // 老师不在直播
                    showNoTeacherPresent();
                    break;
                case -103:
                    stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
                    break;
                case -102:
                    stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                    break;
                case -100:
                    PlayErrorCode playErrorCode = PlayErrorCode.getError(errorInfo.mPlayerErrorCode);
                    lastPlayErrorCode = playErrorCode;
                    String errMsg;
                    if (NetWorkHelper.getNetWorkState(activity) == 0) {
                        // With no network, the logged code becomes PLAY_NO_WIFI, but
                        // lastPlayErrorCode keeps the mapped player code.
                        playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                        errMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
                    } else {
                        errMsg = "视频播放失败[" + errorInfo.mPlayerErrorCode + " ]";
                    }
                    stateLayout.showVideoFialMsg(errMsg, true);
                    if (mGetInfo != null) {
                        LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                        if (mainRoomstatus != null) {
                            mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
                        }
                    }
                    PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
                    break;
                default:
                    stateLayout.showVideoFialMsg("视频播放失败", isHalfbody);
                    break;
            }
        }
    }

    @Override
    @Deprecated
    public void onFail(int errorType, int errorCode) {
        mLogtf.d("onFail arg1=" + errorType + ",arg2=" + errorCode);
        // Maps errorCode and logs it before choosing the message, so the logged code is the mapped
        // one whatever the network state.
        int netWorkState = NetWorkHelper.getNetWorkState(activity);
        PlayErrorCode playErrorCode = PlayErrorCode.getError(errorCode);
        lastPlayErrorCode = playErrorCode;
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        String errMsg;
        if (netWorkState == 0) {
            errMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            errMsg = "视频播放失败[" + playErrorCode.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(errMsg, true);
        if (mGetInfo != null) {
            LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
            if (mainRoomstatus != null) {
                mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
            }
        }
    }

    @Override
    public void onTeacherQuit(boolean isTeacherQuit) {
        mLogtf.d("onTeacherQuit isQuit=" + isTeacherQuit);
        // A returning teacher hides the loading state, and a teacher quitting changes nothing
        // here.
        if (!isTeacherQuit) {
            stateLayout.hideLoading();
        }
    }

    @Override
    public void onClassTimoOut() {
        stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        mLogtf.d("onLiveError" + Thread.currentThread().getName());

        // String concatenation turns a null error message into the text "null" rather than
        // failing.
        String msg = responseEntity.getErrorMsg() + "";
        stateLayout.showVideoFialMsg(msg, false);
    }

    @Override
    public void onLiveDontAllow(final String msg) {
        mLogtf.d("onLiveDontAllow:" + Thread.currentThread().getName());

        stateLayout.showVideoFialMsg(msg, false);
        XesToastUtils.showToast("将在3秒内退出");
        // After three seconds the activity finishes with result 102 and the message as the "msg"
        // extra. Nothing is scheduled if the activity is already finishing.
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("msg", msg);
                activity.setResult(102, data);
                activity.finish();
            }
        }, 3 * 1000);
    }

    @Override
    public void onPlayError(int errorCode, PlayErrorCode errCode) {
        mLogtf.d("onPlayError errorCode=" + errorCode);
        lastPlayErrorCode = errCode;
        // A null errCode still clears lastPlayErrorCode but shows and logs nothing.
        if (errCode != null) {
            stateLayout.showVideoFialMsg(errCode.getTip(), true);
        }
        if (errCode != null) {
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, errCode);
        }
    }

    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onDestroy() {
        mLogtf.d("onDestroy:" + Thread.currentThread().getName());
        if (mHandler != null) {
            // This is the same handler used by the delayed mode-change update, the no-teacher
            // cover and the exit in onLiveDontAllow.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
