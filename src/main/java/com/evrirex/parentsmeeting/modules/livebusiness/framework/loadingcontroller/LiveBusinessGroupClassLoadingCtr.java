/*
 * Drives the loading, error and no-teacher overlays of a live video view in response to
 * LiveVideoStateListener player and session callbacks. setFirstParam sizes the overlay, filling
 * the visible window at 16:9 in "in-class" mode and placing it from a LiveVideoPoint otherwise,
 * and shows loading only on its first call. Play-success and background-visibility callbacks hide
 * loading; the first time, they wait one second and skip the hide if the no-teacher state has been
 * shown. The first, isShowTeacherPresent and currvisible fields tie these paths together. Failure
 * callbacks pick a message, record lastPlayErrorCode and log the error, and onDestroy cancels the
 * tasks posted through mHandler.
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
import com.evrirex.lib.framework.utils.AppMainHandler;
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

public class LiveBusinessGroupClassLoadingCtr implements LiveVideoStateListener {
    /**
     * Layout mode; it defaults here, is replaced by the constructor argument and is overwritten in
     * onLiveInit only when the live info reports "in-training".
     */
    protected String mode = "in-training";
    /**
     * Built from the runtime class, so subclasses log under their own simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private LiveVideoStateLayout stateLayout;
    /**
     * Cover image over the teacher head area; the constructor hides it, and
     * setHeadCoverLayoutParams positions it while showHeadAreaCover is true.
     */
    private ImageView ivTeacherheadArea;
    /**
     * 是否展示遮蔽封面，默认是展示
     */
    private boolean showHeadAreaCover = true;
    protected RelativeLayout mContentView;
    protected LiveAndBackDebug liveAndBackDebug;
    protected int liveType;
    protected PlayErrorCode lastPlayErrorCode;
    /**
     * Carries only the tasks posted by postDelayedIfNotFinish, which onDestroy removes.
     */
    protected WeakHandler mHandler = new WeakHandler(null);
    protected LogToFile mLogtf;
    protected LiveBll2 mLiveBll;
    protected LiveGetInfo mGetInfo;
    /**
     * Skin selector; the value 1 takes the isPrimarySchool branch in initSkin.
     */
    private final int mSkinType;
    /** 播放失败的次数 */
    private int times = 0;
    /**
     * Assignment order matters: activity must be set before ContextLiveAndBackDebug and LogToFile
     * use it, liveBll must be non-null for getLiveType, and stateLayout must be found before
     * initSkin calls into it.
     */
    public LiveBusinessGroupClassLoadingCtr(Activity activity, LiveBll2 liveBll, RelativeLayout contentView, int
            skinType, String mode) {
        this.activity = activity;
        this.mLiveBll = liveBll;
        mSkinType = skinType;
        this.mode = mode;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = mLiveBll.getLiveType();
        mContentView = contentView;
        stateLayout = mContentView.findViewById(R.id.lsl_livebusiness_video_state);
        mLogtf = new LogToFile(activity, TAG);
        ivTeacherheadArea = contentView.findViewById(R.id.live_business_iv_teacherhead_area);
        ivTeacherheadArea.setVisibility(View.GONE);
        initSkin();

    }

    /**
     * True until loading has been hidden through a first-time path. It is shared by
     * showBufferingUl, onPlaySuccess and setFirstBackgroundVisible, so whichever of them clears it
     * first makes the others hide loading directly.
     */
    boolean first = true;

    /**
     * Hides loading at most once, and only when extra is non-zero and what equals 13. Because it
     * consumes first, a later onPlaySuccess hides loading immediately instead of waiting.
     */
    public void showBufferingUl(int extra, int what) {
        if (extra != 0 && what == 13) {
            if (first) {
                first = false;
                stateLayout.hideLoading();
            }
        }
    }

    /**
     * Skin 1 gets its own no-stream image and background on the head cover; every skin type is
     * forwarded to stateLayout.
     */
    private void initSkin() {
        if (isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color
                    .COLOR_313131));
        }
        stateLayout.initSkin(mSkinType);
    }

    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }

    /**
     * Reference size used by showMainTeacherUI only for its 1280:720 (16:9) ratio.
     */
    private final int SIZEHEIGHT = 720;
    private final int SIZEWIDTH = 1280;
    Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * On the first success, the hide is delayed by delay milliseconds through AppMainHandler;
     * onDestroy does not cancel that task. Later successes hide loading at once.
     */
    @Override
    public void onPlaySuccess() {
        mLogtf.d("onPlaySuccess:" + Thread.currentThread().getName() + ",first=" + first);
        if (first) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // first is checked again because another path may have hidden loading during
                    // the wait. The hide is skipped while the no-teacher view is showing, and
                    // first stays true in that case, so the next success delays again.
                    if (first) {
                        if (!isShowTeacherPresent) {
                            first = false;
                            stateLayout.hideLoading();
                        }
                    }
                }
            }, delay);
        } else {
            stateLayout.hideLoading();
        }
        addSnoLog();
    }

    /**
     * Milliseconds to wait before the first-time hide in onPlaySuccess and
     * setFirstBackgroundVisible.
     */
    long delay = 1000;
    /**
     * Cleared only once the success record is actually attempted, so a success that arrives before
     * onLiveInit leaves it set and a later success retries.
     */
    boolean isFirstSuccess = true;

    /**
     * Records the first successful play once per instance, tagged with the live info's pattern,
     * through the LiveAndBackDebug found by ProxUtil for this activity; if no instance is found,
     * nothing is recorded.
     */
    private void addSnoLog() {
        if (isFirstSuccess && activity != null && mGetInfo != null) {
            isFirstSuccess = false;
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (null != liveAndBackDebug) {
                RecordLiveLog.snoRecordLivePlaySuccess(liveAndBackDebug, mGetInfo.getPattern());
            }
        }
    }

    /**
     * Hides loading only when isQuit is false; a quit leaves the overlay as it is.
     */
    @Override
    public void onTeacherQuit(boolean isQuit) {
        mLogtf.d("onTeacherQuit isQuit=" + isQuit);
        if (!isQuit) {
            stateLayout.hideLoading();
        }
    }

    @Override
    public void updateLoadingImage() {
    }

    /**
     * mInited is set after switchUI, so both layout paths see it false on the first call and show
     * the loading view exactly then; later calls only re-lay out.
     */
    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        mLogtf.d("setFirstParam:" + Thread.currentThread().getName());
        switchUI(liveVideoPoint);
        mInited = true;
    }

    /**
     * Only the exact string "in-class" selects the full-window layout; "in-training" and any other
     * value use the video-point layout.
     */
    private void switchUI(LiveVideoPoint liveVideoPoint) {
        mLogtf.d("switchUI:mode=" + mode);
        if ("in-class".equals(mode)) {
            showMainTeacherUI();
        } else {
            showSupportTeacherUI(liveVideoPoint);
        }
    }

    Activity activity;

    /**
     * Aligns the state overlay with the video point: its right margin comes from the point, and
     * both top and bottom margins are set to y2.
     */
    private void showSupportTeacherUI(LiveVideoPoint liveVideoPoint) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int rightMargin = liveVideoPoint.getRightMargin();
        int y2 = liveVideoPoint.y2;
        // Layout params are applied only when a value changed, which avoids a relayout on repeated
        // calls with the same point. The check compares bottomMargin, which is always written
        // together with topMargin.
        if (marginLayoutParams.rightMargin != rightMargin || marginLayoutParams.bottomMargin != y2) {
            marginLayoutParams.rightMargin = rightMargin;
            marginLayoutParams.topMargin = y2;
            marginLayoutParams.bottomMargin = y2;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, marginLayoutParams);
        }
        setHeadCoverLayoutParams(liveVideoPoint);
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
    }

    /**
     * Sizes the overlay to a 16:9 box that covers the visible window, so one dimension may extend
     * past the screen. Width comes from the window's visible frame, and height from
     * XesScreenUtils.getScreenHeight().
     */
    private void showMainTeacherUI() {
        View contentView = activity.findViewById(android.R.id.content);
        View rootView = (View) contentView.getParent();
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int width = frame.right - frame.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int screenHeight = XesScreenUtils.getScreenHeight();
        float screenDensity = XesScreenUtils.getScreenDensity();
        int mVideoHeight = (int) (screenDensity * SIZEHEIGHT);
        int mVideoWidth = (int) (screenDensity * SIZEWIDTH);
        int modelWidth = width;
        int modelHeight = screenHeight;
        float modelScale = modelWidth / (float) modelHeight;
        float mVideoScale = SIZEWIDTH / (float) SIZEHEIGHT;
        // 按16:9铺满可见区域
        if (modelScale > mVideoScale) {
            // Example: window 2400x1080 gives modelScale 2.22, which is above 1.78, so the height
            // becomes 2400*720/1280 = 1350 and the width stays 2400. A taller window instead
            // widens modelWidth.
            modelHeight = (int) ((float) modelWidth * mVideoHeight / mVideoWidth);
        } else if (modelScale < mVideoScale) {
            modelWidth = (int) ((float) modelHeight * mVideoWidth / mVideoHeight);
        }
        // Reapplies only on a change; the right margin is reset to 0 because the video-point
        // layout may have set it.
        if (marginLayoutParams.width != modelWidth
                || marginLayoutParams.height != modelHeight
                || marginLayoutParams.rightMargin != 0) {
            marginLayoutParams.width = modelWidth;
            marginLayoutParams.height = modelHeight;
            marginLayoutParams.rightMargin = 0;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, marginLayoutParams);
        }
    }

    /**
     * Places the cover over the head region between x3 and x4. Example: screenWidth 2000, x3 1500,
     * x4 1900 and y3 300 give width 400, rightMargin 100 and height 300, with topMargin y2 and the
     * view aligned to the parent's right. The method does nothing for a null point or when the
     * cover is turned off.
     */
    private void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {
        if (showHeadAreaCover && liveVideoPoint != null) {
            int topMargin = liveVideoPoint.y2;
            int rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea
                    .getLayoutParams();
            if (layoutParams.topMargin != topMargin
                    || layoutParams.width != liveVideoPoint.x4 - liveVideoPoint.x3
                    || layoutParams.rightMargin != rightMargin) {
                int headWidth = liveVideoPoint.x4 - liveVideoPoint.x3;
                int headHeight = liveVideoPoint.y3;
                layoutParams.rightMargin = rightMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.height = headHeight;
                layoutParams.width = headWidth;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
            }
        }
    }

    /**
     * Set when the no-teacher view is shown. Nothing in this class clears it, so from then on it
     * blocks the delayed first-time hides and the playComplete message.
     */
    private boolean isShowTeacherPresent;

    /**
     * False until setFirstParam has run once; while false, both layout paths show the loading
     * view.
     */
    private boolean mInited;

    /**
     * times counts every call. With times at 0 to 3 it replays, so the first four errors replay
     * and the fifth and later show the unsupported-device message.
     */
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

    /**
     * A null info or an unlisted code shows the generic failure text. Code 7 switches to the
     * no-teacher view.
     */
    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        if (mediaErrorInfo != null) {
            mLogtf.d("onFail errocode=" + mediaErrorInfo.mErrorCode + ",erromsg=" + mediaErrorInfo.mErrorMsg);
            switch (mediaErrorInfo.mErrorCode) {
                case 7:
                    showNoTeacherPresent();
                    break;
                case -100:
                    // lastPlayErrorCode keeps the code mapped from the player, while a network
                    // state of 0 replaces only the displayed tip and the logged code with
                    // PLAY_NO_WIFI.
                    PlayErrorCode playErrorCode = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                    lastPlayErrorCode = playErrorCode;
                    String showMsg;
                    if (NetWorkHelper.getNetWorkState(activity) == 0) {
                        playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                        showMsg = playErrorCode.getTip();
                    } else {
                        showMsg = "视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]";
                    }
                    stateLayout.showVideoFialMsg(showMsg, true);
                    LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                    if (mainRoomstatus != null) {
                        mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
                    }
                    PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
                    break;
                case -102:
                    stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                    break;
                case -103:
                    stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
                    break;
                default:
                    stateLayout.showVideoFialMsg("视频播放失败", true);
                    break;
            }
        } else {
            stateLayout.showVideoFialMsg("视频播放失败", true);
        }
    }

    /**
     * Unlike the MediaErrorInfo variant, this one logs the mapped code before the network check,
     * so the log never shows PLAY_NO_WIFI. It also tolerates a null mGetInfo.
     */
    @Deprecated
    @Override
    public void onFail(int errorType, int errorCode) {
        mLogtf.d("onFail arg1=" + errorType + ",arg2=" + errorCode);
        int netWorkState = NetWorkHelper.getNetWorkState(activity);
        String showMsg;
        PlayErrorCode playErrorCode = PlayErrorCode.getError(errorCode);
        lastPlayErrorCode = playErrorCode;
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        if (netWorkState == 0) {
            showMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            showMsg = "视频播放失败[" + playErrorCode.getCode() + "]";
        }

        stateLayout.showVideoFialMsg(showMsg, true);
        if (mGetInfo != null) {
            LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
            if (mainRoomstatus != null) {
                mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
            }
        }
    }

    /**
     * Stores the live info for later logging. The mode is replaced only when it is "in-training",
     * so any other reported mode keeps the value passed to the constructor.
     */
    @Override
    public void onLiveInit(LiveGetInfo liveGetInfo) {
        mLogtf.d("onLiveInit:" + Thread.currentThread().getName());
        mGetInfo = liveGetInfo;
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            mode = mGetInfo.getMode();
        }
    }

    /**
     * Starting a live session only puts the overlay back into loading; the stream details are not
     * used here.
     */
    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic mLiveTopic, boolean isPlayback) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        stateLayout.showVideoLoading(false);
    }

    /**
     * The logged label reuses the onLiveStart text; the server-list arguments are not used, and
     * only loading is shown.
     */
    @Override
    public void getPSServerList(int cur, int total, boolean modechange) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        stateLayout.showVideoLoading(false);
    }

    /**
     * Only a teacher absence after class has begun shows the no-teacher view.
     */
    @Override
    public void onTeacherNotPresent(boolean isBeforeClassBegin) {
        mLogtf.d("onTeacherNotPresent isBefore=" + isBeforeClassBegin);
        if (!isBeforeClassBegin) {
            showNoTeacherPresent();
        }
    }

    /**
     * Setting the flag before showing the view makes pending delayed hides see it and keep the
     * view on screen.
     */
    private void showNoTeacherPresent() {
        isShowTeacherPresent = true;
        stateLayout.showNoteacher();
    }

    /**
     * A completed stream is treated as the teacher leaving, with TEACHER_LEAVE_200, unless the
     * no-teacher view is already shown. As in onFail, no network swaps in the PLAY_NO_WIFI tip
     * while lastPlayErrorCode keeps the original.
     */
    @Override
    public void playComplete() {
        mLogtf.d("playComplete:" + Thread.currentThread().getName());
        if (!isShowTeacherPresent) {
            PlayErrorCode playErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
            lastPlayErrorCode = playErrorCode;
            String showMsg;
            if (NetWorkHelper.getNetWorkState(activity) == 0) {
                playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                showMsg = playErrorCode.getTip();
            } else {
                showMsg = "视频播放失败[" + playErrorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(showMsg, false);
            if (mGetInfo != null) {
                LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (mainRoomstatus != null) {
                    mLogtf.d("playComplete:classbegin=" + mainRoomstatus.isClassbegin());
                }
            }
        }
    }

    /**
     * The concatenation with "" turns the message into a String; a null message shows as the text
     * "null".
     */
    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        mLogtf.d("onLiveError" + Thread.currentThread().getName());
        String showMsg = "" + responseEntity.getErrorMsg();
        stateLayout.showVideoFialMsg(showMsg, false);
    }

    /**
     * Shows the message and a toast right away, then after 3000 ms closes the activity with result
     * code 102 and the message in the "msg" extra.
     */
    @Override
    public void onLiveDontAllow(final String msg) {
        mLogtf.d("onLiveDontAllow:" + Thread.currentThread().getName());
        stateLayout.showVideoFialMsg(msg, false);
        XesToastUtils.showToast("将在3秒内退出");
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                // This runs only if the task survives until then: onDestroy removes it, and
                // postDelayedIfNotFinish skips posting if the activity is already finishing.
                activity.setResult(102, intent);
                activity.finish();
            }
        }, 3000);
    }

    @Override
    public void onClassTimoOut() {
        stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
    }

    @Override
    public void onLiveTimeOut() {
    }

    @Override
    public void onModeChange(String mode, boolean isTeacher) {
    }


    /**
     * lastPlayErrorCode is updated even when mError is null; the tip and the log are produced only
     * for a non-null code.
     */
    @Override
    public void onPlayError(int errorCode, PlayErrorCode mError) {
        mLogtf.d("onPlayError errorCode=" + errorCode);
        lastPlayErrorCode = mError;
        if (mError != null) {
            stateLayout.showVideoFialMsg(mError.getTip(), true);
        }
        if (mError != null) {
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, mError);
        }
    }

    /**
     * Logs the state and puts the overlay back into loading; it does not start playback itself.
     * onPlayError calls it for its first four errors.
     */
    @Override
    public void rePlay(boolean serverId) {

        if (null != mLogtf) {
            if (null != mGetInfo && null != mGetInfo.getLiveTopic()) {
                mLogtf.d("rePlay:mode=" + mGetInfo.getLiveTopic().getMode());
            }
            mLogtf.d("rePlay:liveType=" + liveType + ",lastPlayErrorCode=" + lastPlayErrorCode);
        }
        stateLayout.showVideoLoading(false);

    }

    /**
     * Latest visibility value, kept so that the delayed task acts on the value current when it
     * runs rather than the one it was posted with.
     */
    int currvisible;

    /**
     * A value of 0 (View.VISIBLE) shows loading. Any other value hides it, after delay the first
     * time and at once afterwards.
     */
    @Override
    public void setFirstBackgroundVisible(int visible) {
        this.currvisible = visible;
        mLogtf.d("setFirstBackgroundVisible:" + visible + "," + Thread.currentThread().getName());
        if (visible == 0) {
            stateLayout.showVideoLoading(false);
        } else {
            if (first) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLogtf.d("setFirstBackgroundVisible:cv=" + currvisible + ",first=" + first + ",teacherPresent=" + isShowTeacherPresent);
                        // If the background became visible again during the wait, the hide is
                        // skipped and first stays true for the next call.
                        if (currvisible != 0) {
                            if (first && !isShowTeacherPresent) {
                                first = false;
                                stateLayout.hideLoading();
                            }
                        }
                    }
                }, delay);
            } else {
                stateLayout.hideLoading();
            }
        }
    }

    /**
     * The finishing check applies only at posting time; the task itself does not check again when
     * it runs.
     */
    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes every pending task and message on mHandler; tasks posted through AppMainHandler are
     * not affected.
     */
    @Override
    public void onDestroy() {
        mLogtf.d("onDestroy:" + Thread.currentThread().getName());
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setVideoSwitchFlowStatus(int playType, int isStart) {

    }
}
