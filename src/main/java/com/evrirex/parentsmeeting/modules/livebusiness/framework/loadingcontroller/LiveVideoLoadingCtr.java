/*
 * Drives the live video area's loading, failure and "teacher absent" displays in response to
 * player and live-session callbacks. Each LiveVideoStateListener callback maps to a call on the
 * shared LiveVideoStateLayout (show loading, hide loading, failure message, no teacher). Several
 * callbacks also show or hide an ImageView cover over the teacher head area, which is positioned
 * from LiveVideoPoint. The skin type picks the cover image, its background colour and whether
 * loading text is shown; it is applied in the constructor and again when onLiveInit brings a
 * different skin type. Delayed and posted work goes through one WeakHandler, whose pending
 * callbacks onDestroy clears, and mGetInfo stays null until onLiveInit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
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
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 控制视频统一管理类
 */
public class LiveVideoLoadingCtr implements LiveVideoStateListener {
    private final String TAG = this.getClass().getSimpleName();
    Logger logger = LoggerFactory.getLogger(TAG);
    Activity activity;
    protected RelativeLayout mContentView;
    /**
     * Carries the delayed exit from onLiveDontAllow and the posted cover updates; onDestroy
     * removes everything still queued on it.
     */
    protected WeakHandler mHandler = new WeakHandler(null);
    protected LiveBll2 mLiveBll;
    protected LiveAndBackDebug liveAndBackDebug;
    protected int liveType;
    /**
     * Overwritten by the constructor, by onLiveInit and by onModeChange, so this default only
     * lasts until the constructor runs.
     */
    protected String mode = "in-training";
    protected LiveGetInfo mGetInfo;

    protected ImageView ivTeacherheadArea;
    /**
     * Always true in this class; it gates every positioning and visibility change of the teacher
     * head cover.
     */
    private boolean showHeadAreaCover = true;
    /**
     * Holds the last error recorded by playComplete, either onFail or onPlayError(int,
     * PlayErrorCode); rePlay logs it and onModeChange clears it.
     */
    protected PlayErrorCode lastPlayErrorCode;
    protected LiveVideoStateLayout stateLayout;
    protected LogToFile mLogtf;
    private int mSkinType;
    /**
     * Passed to every showVideoLoading call; it is set to false only in the primary-school branch
     * of initSkin.
     */
    private boolean showLoadingText = true;

    /**
     * contentView must contain both the state layout and the head area image, because initSkin
     * runs last and dereferences both.
     */
    public LiveVideoLoadingCtr(Activity activity, LiveBll2 bll2, RelativeLayout contentView, int skinType, String livemode) {
        this.activity = activity;
        mLiveBll = bll2;
        mSkinType = skinType;
        mode = livemode;

        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = mLiveBll.getLiveType();
        mContentView = contentView;

        stateLayout = mContentView.findViewById(R.id.lsl_livebusiness_video_state);

        mLogtf = new LogToFile(activity, TAG);

        ivTeacherheadArea = contentView.findViewById(R.id.live_business_iv_teacherhead_area);
        initSkin();
    }

    /**
     * Called from the constructor and from onLiveInit when the skin type changes; it picks the
     * cover image and colour, then forwards the skin to the state layout.
     */
    protected void initSkin() {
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
        // Skin type 1 selects the primary-school look, with no loading text.
        return 1 == mSkinType;
    }

    @Override
    public void setFirstBackgroundVisible(int visible) {
        // VISIBLE shows loading; any other value hides loading and also hides the head cover.
        if (visible == View.VISIBLE) {
            stateLayout.showVideoLoading(showLoadingText);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

    /**
     * Lets setFirstParam show loading only on its first call.
     */
    private boolean mInited = false;

    @Override
    public void setFirstParam(final LiveVideoPoint videoPoint) {
        // The cast assumes the state layout's parent gives it MarginLayoutParams; any other type
        // throws ClassCastException here.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) stateLayout.getLayoutParams();
        int rightMargin = videoPoint.getRightMargin();
        int leftMargin = videoPoint.x2;
        int topMargin = videoPoint.y2;
        // Both top and bottom margins are set to y2, so bottomMargin stands in for the top in this
        // check; a change in x2 alone does not trigger an update.
        if (marginLayoutParams.rightMargin != rightMargin
                || marginLayoutParams.bottomMargin != topMargin) {
            marginLayoutParams.rightMargin = rightMargin;
            marginLayoutParams.leftMargin = leftMargin;
            marginLayoutParams.topMargin = topMargin;
            marginLayoutParams.bottomMargin = topMargin;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, marginLayoutParams);
        }
        setHeadCoverLayoutParams(videoPoint);
        /**
         * 初次进入页面，播放server列表获取完成前，要展示loading
         */
        if (!mInited) {
            stateLayout.showVideoLoading(showLoadingText);
        }
        // Set after every call, so later layout changes only reposition the views and never show
        // loading again.
        mInited = true;
    }

    /**
     * 头像区域位置
     */
    protected void setHeadCoverLayoutParams(LiveVideoPoint videoPoint) {
        // The cover is right-aligned with width x4 - x3, height y3, top margin y2 and right margin
        // screenWidth - x4. Example: screenWidth 1920, x3 1500, x4 1800, y2 100, y3 300 gives
        // width 300, right margin 120, top 100 and height 300. Height is not part of the change
        // check, so a change in y3 alone is not applied.
        if (showHeadAreaCover && null != videoPoint) {
            int topMargin = videoPoint.y2;
            int rightMargin = videoPoint.screenWidth - videoPoint.x4;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            if (layoutParams.topMargin != topMargin
                    || layoutParams.width != videoPoint.x4 - videoPoint.x3
                    || layoutParams.rightMargin != rightMargin) {
                int width = videoPoint.x4 - videoPoint.x3;
                int height = videoPoint.y3;
                layoutParams.rightMargin = rightMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.height = height;
                layoutParams.width = width;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
            }
        }
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        // Concatenating with an empty string turns a null error message into the text "null"
        // instead of throwing.
        String failmsg = "" + responseEntity.getErrorMsg();
        stateLayout.showVideoFialMsg(failmsg, false);
    }

    @Override
    public void onLiveDontAllow(final String msg) {
        stateLayout.showVideoFialMsg(msg, false);
        XesToastUtils.showToast("将在3秒内退出");
        // Skipped if the activity is already finishing, and cancelled by onDestroy; otherwise the
        // activity exits after 3000 ms with result code 102 and the message under "msg".
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                final Intent data = new Intent();
                data.putExtra("msg", msg);
                activity.setResult(102, data);
                activity.finish();
            }
        }, 3000);
    }

    /**
     * Counts calls to onPlayError() and is never reset. Calls one to four (times 0 to 3) replay;
     * from the fifth call (times 4) the unsupported message is shown instead.
     */
    private int times = 0;

    @Override
    public void onPlayError() {
        // 多次失败后提示暂不支持播放直播
        if (times > 3) {
            stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
        } else {
            rePlay(false);
        }
        times++;
    }

    @Override
    public void rePlay(boolean playError) {
        // Only logs and shows loading. getLiveTopic() is assumed non-null once mGetInfo is set.
        if (mGetInfo != null) {
            mLogtf.d("rePlay:liveType=" + liveType + ",mode=" + mGetInfo.getLiveTopic().getMode()
                    + ",lastPlayErrorCode=" + lastPlayErrorCode);
        }
        stateLayout.showVideoLoading(showLoadingText);
    }

    @Override
    public void playComplete() {
        // For a new record live, completion is shown as the teacher being absent rather than as an
        // error.
        if (mGetInfo != null && mGetInfo.isNewRecordLive()) {
            showNoTeacherPresent();
            return;
        }
        PlayErrorCode playErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
        lastPlayErrorCode = playErrorCode;
        NetWorkHelper.getNetWorkState(activity);
        String msg;
        // Network state 0 selects the PLAY_NO_WIFI tip; otherwise the message carries the
        // TEACHER_LEAVE_200 code.
        if (NetWorkHelper.getNetWorkState(activity) == 0) {
            msg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            msg = "视频播放失败[" + playErrorCode.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(msg, false);

        LiveTopic liveTopic = mGetInfo != null ? mGetInfo.getLiveTopic() : null;
        LiveTopic.RoomStatusEntity liveStateEntity = liveTopic != null ? liveTopic.getMainRoomstatus() : null;
        if (liveStateEntity != null) {
            mLogtf.d("playComplete:classbegin=" + liveStateEntity.isClassbegin());
        }
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
    }

    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        // The analytics event is sent on every call, before the error info is inspected or even
        // checked for null.
        UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
        if (mediaErrorInfo != null) {
            // Codes 7 and -18003 both show the teacher-absent state, and -100 maps the player's
            // own error code. -102 and -103 show retry messages with true as the second argument;
            // other codes and null info show a generic failure with false.
            switch (mediaErrorInfo.mErrorCode) {
                case 7:
                    /**
                     * 老师不在
                     */
                    showNoTeacherPresent();
                    break;
                case -100:
                    PlayErrorCode playErrorCode = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                    // lastPlayErrorCode keeps the mapped player error even when the logged code
                    // below is replaced by PLAY_NO_WIFI.
                    lastPlayErrorCode = playErrorCode;
                    if (NetWorkHelper.getNetWorkState(activity) == 0) {
                        playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                        stateLayout.showVideoFialMsg(PlayErrorCode.PLAY_NO_WIFI.getTip(), true);
                    } else {
                        stateLayout.showVideoFialMsg("视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]", true);
                    }
                    if (mGetInfo != null) {
                        LiveTopic liveTopic = mGetInfo.getLiveTopic();
                        // Unlike playComplete, this path assumes getLiveTopic() is non-null
                        // whenever mGetInfo is set.
                        LiveTopic.RoomStatusEntity liveStateEntity = liveTopic.getMainRoomstatus();
                        if (liveStateEntity != null) {
                            mLogtf.d("onFail:classbegin=" + liveStateEntity.isClassbegin());
                        }
                    }
                    PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
                    break;
                case -102:
                    // 调度失败
                    logger.i("调度失败");
                    stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                    break;
                case -103:
                    stateLayout.showVideoFialMsg("鉴权失败" + mediaErrorInfo.mErrorCode + "，正在重试...", true);
                    break;
                case -18003:
                    /**
                     * 老师不在
                     */
                    showNoTeacherPresent();
                    break;
                default:
                    stateLayout.showVideoFialMsg("视频播放失败", false);
                    break;
            }
        } else {
            stateLayout.showVideoFialMsg("视频播放失败", false);
        }
    }

    @Override
    @Deprecated
    public void onFail(int what, int extra) {
        UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
        // The mapped error is recorded and logged before the message is chosen, so it is logged
        // whatever the network state.
        int netWorkState = NetWorkHelper.getNetWorkState(activity);
        PlayErrorCode error = PlayErrorCode.getError(extra);
        lastPlayErrorCode = error;
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, error);
        String msg;
        if (netWorkState == 0) {
            msg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            msg = "视频播放失败[" + error.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(msg, true);


        LiveTopic liveTopic = mGetInfo != null ? mGetInfo.getLiveTopic() : null;
        LiveTopic.RoomStatusEntity liveStateEntity = liveTopic != null ? liveTopic.getMainRoomstatus() : null;
        if (liveStateEntity != null) {
            mLogtf.d("onFail:classbegin=" + liveStateEntity.isClassbegin());
        }
    }

    /**
     * 老师不在
     */
    private void showNoTeacherPresent() {
        // The state layout switches at once, while showing the cover is posted through mHandler
        // instead of being done inline.
        SimpleBusinessPlayLog.log("android 显示老师不在直播间");
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the no-teacher state without touching the head cover.
     */
    public void showNoTeacherWitchPad() {
        SimpleBusinessPlayLog.log("pad 显示老师不在直播间");
        stateLayout.showNoteacher();
    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onClassTimoOut() {
        stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
    }

    /**
     * 老师离开教室了
     */
    @Override
    public void onTeacherQuit(boolean isPresent) {
        // Only hides loading when the teacher is not present; the cover is left as it is.
        if (!isPresent) {
            stateLayout.hideLoading();
        }
    }

    @Override
    public void onTeacherNotPresent(boolean isPresent) {
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        // getInfo must be non-null. From here on, the null checks on mGetInfo elsewhere pass.
        mGetInfo = getInfo;
        mode = getInfo.getMode();
        // Skin is reapplied only when the server value differs, which avoids reloading the same
        // images.
        if (mSkinType != mGetInfo.getSkinType()) {
            mSkinType = mGetInfo.getSkinType();
            initSkin();
        }
        // Each init shows the cover until play succeeds or a mode change reports the teacher
        // present.
        setHeadCoverVisiblity(View.VISIBLE);
    }

    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, boolean isArts) {
        /**
         * 等待着获取拉流地址和开始播放，连接时显示loading
         */
        stateLayout.showVideoLoading(showLoadingText);
    }

    @Override
    public void getPSServerList(int type, int result, boolean triggered) {
        stateLayout.showVideoLoading(showLoadingText);
    }

    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        this.mode = mode;
        // Loading is shown on the calling thread; only the error reset and cover hiding below are
        // forced onto the main thread.
        stateLayout.showVideoLoading(showLoadingText);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                lastPlayErrorCode = null;
                // The cover is hidden only when the new mode reports the teacher present.
                if (isPresent) {
                    setHeadCoverVisiblity(View.GONE);
                }
            }
        };
        // 主线程直接执行，否则投递到主线程
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onPlaySuccess() {
        // Hides both the cover and loading, because real video is now visible.
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
    }

    @Override
    public void updateLoadingImage() {

    }

    @Override
    public void setVideoSwitchFlowStatus(int status, int reason) {
    }

    @Override
    public void onPlayError(int result, final PlayErrorCode errorCode) {
        // Recorded even when errorCode is null, which clears the last error; the result argument
        // plays no part.
        lastPlayErrorCode = errorCode;

        if (errorCode != null) {
            stateLayout.showVideoFialMsg(errorCode.getTip(), true);
        }
        if (errorCode != null) {
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, errorCode);
        }
    }

    public void postDelayedIfNotFinish(Runnable r, long delayMillis) {
        // Avoids queuing work for an activity that is already closing.
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(r, delayMillis);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes all callbacks and messages, including the pending delayed exit.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    //根据状态显示隐藏  头像网络等掩盖视频问题
    protected void setHeadCoverVisiblity(int visibility) {
        // Each call repositions the cover from the shared LiveVideoPoint instance before changing
        // visibility, so the cover follows the latest layout. Visibility is only set when it
        // differs from the current value; both branches apply the requested value.
        setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
        if (showHeadAreaCover && null != ivTeacherheadArea && visibility != ivTeacherheadArea.getVisibility()) {
            if (visibility == View.VISIBLE) {
                ivTeacherheadArea.setVisibility(View.VISIBLE);
            } else {

                ivTeacherheadArea.setVisibility(visibility);
            }
        }
    }
}
