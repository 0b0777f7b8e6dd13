/*
 * Drives the loading, failure and no-teacher overlays of a live video area, and the teacher-head
 * cover image in front of it, by reacting to player, RTC and room callbacks from
 * BigLiveVideoStateListener. The constructor finds the state layout and the cover inside the given
 * content view and applies a skin; onLiveInit later supplies room info, the mode and possibly a
 * new skin. setFirstParam and onModeChange size the state layout either to a 16:9 screen box in
 * "in-class" mode or, in any other mode, to a small box placed from LiveVideoPoint margins. While
 * proxyRtmpState is true, most player callbacks change nothing. Delayed work runs on mHandler, and
 * onDestroy clears it.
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
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.PlayErrorCodeLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 直播视频区的几个状态随着半身直播区域移动，老的
 */
public class LiveVideoHalfbodyLoadingCtr implements BigLiveVideoStateListener {
    /**
     * 日志
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 主handler
     */
    protected WeakHandler mHandler = new WeakHandler(
            null);
    /**
     * 视频状态布局
     */
    private LiveVideoStateLayout stateLayout;
    // 副讲布局下状态布局的原始宽高
    private int supportStateWidth;
    /**
     * Both sizes are captured once from the inflated layout before anything resizes it, so
     * showSupportTeacherUI can restore the small size after showMainTeacherUI has changed it.
     */
    private int supportStateHeight;
    /**
     * 跟布局
     */
    protected RelativeLayout mContentView;
    /**
     * 皮的类型，1 小学
     */
    private int mSkinType;
    /**
     * Becomes true after the first setFirstParam; until then each layout switch also shows the
     * loading state.
     */
    private boolean mInited;
    protected LogToFile mLogtf;

    protected LiveGetInfo mGetInfo;
    protected LiveBll2 mLiveBll;
    Activity activity;
    protected int liveType;
    /**
     * Replaced by the constructor argument, then by onLiveInit and onModeChange; "in-class" picks
     * the main-teacher layout, and only "in-training" lets the head cover become visible.
     */
    protected String mode = "in-training";
    /** 上一次播放失败的原因 */
    protected PlayErrorCode lastPlayErrorCode;
    /**
     * Cover over the teacher head area; its picture and background color follow the skin, and it
     * is shown on no-teacher and in-training events and hidden on play success.
     */
    private ImageView ivTeacherheadArea;
    /**
     * Read before the cover is laid out or shown; false suppresses both.
     */
    private boolean showHeadAreaCover = true;
    protected LiveAndBackDebug liveAndBackDebug;
    /**
     * Set through proxyRtmpPlayerState; while true, most callbacks here return without touching
     * the views, and onClassTimoOut and the 3v3 check act only then.
     */
    private boolean proxyRtmpState;
    /**
     * Counts onPlayError calls made while proxyRtmpState is false; no method here resets it.
     */
    private int times = 0;

    /**
     * The state layout's size is read before anything resizes it, and both views are looked up
     * before initSkin, which needs them; liveType is copied from LiveBll2 once.
     */
    public LiveVideoHalfbodyLoadingCtr(Activity activity, LiveBll2 liveBll,
                                       RelativeLayout contentView, int skinType,String mode) {
        this.activity = activity;
        this.mLiveBll = liveBll;
        this.mSkinType = skinType;
        this.mode = mode;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = mLiveBll.getLiveType();
        mContentView = contentView;
        stateLayout = mContentView.findViewById(R.id.lsl_livebusiness_video_state);
        supportStateWidth = stateLayout.getLayoutParams().width;
        supportStateHeight = stateLayout.getLayoutParams().height;
        mLogtf = new LogToFile(activity, TAG);
        ivTeacherheadArea = contentView
                .findViewById(R.id.live_business_iv_teacherhead_area);
        initSkin(mSkinType);
    }

    /**
     * 加载当前的皮的类型皮肤
     *
     * @param skinType
     */
    private void initSkin(int skinType) {
        // Skin type 1 gets the primary-school image and darker color; every other value gets the
        // other pair.
        if (isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_313131));
        } else {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_272733));
        }
        // The state layout receives the raw skin type, not just the primary/other choice made
        // above.
        stateLayout.initSkin(skinType);
    }


    /**
     * 是否是小学皮
     *
     * @return
     */
    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }

    @Override
    public void onPlaySuccess() {
        // With the proxy active, loading and cover are left as they are; otherwise the cover is
        // hidden and loading cleared.
        if (proxyRtmpState) {

        } else {
            setHeadCoverVisiblity(View.GONE);
            stateLayout.hideLoading();
        }
        // When a 3v3 room in class plays through the proxy, the player obtained from the activity
        // is stopped after success.
        if (is3v3RtcState()) {
            LivePlayAction livePlayAction = ProxUtil.getProvide(activity, LivePlayAction.class);
            livePlayAction.stopPlayer();
        }
    }

    /**
     * 3v3的RTC的状态
     *
     * @return
     */
    private boolean is3v3RtcState() {
        // True only when the proxy is active, room info is present, the pattern is 3v3 and the
        // room mode equals "in-class"; getMode() must not return null here, since equals is called
        // on it.
        if (proxyRtmpState) {
            if (mGetInfo != null) {
                if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) && mGetInfo.getMode().equals("in-class")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setFirstParam(LiveVideoPoint videoPoint) {
        switchUI(videoPoint);
        // Set after switchUI, so the first call shows the loading state and later calls do not.
        mInited = true;
    }

    /**
     * 根据不同的mode进入不同的UI
     *
     * @param videoPoint
     */
    private void switchUI(LiveVideoPoint videoPoint) {
        // Any mode other than "in-class", including null, takes the support-teacher layout.
        if ("in-class".equals(mode)) {
            showMainTeacherUI();
        } else {
            showSupportTeacherUI(videoPoint);
        }
    }

    /**
     * 副讲show
     *
     * @param videoPoint
     */
    private void showSupportTeacherUI(LiveVideoPoint videoPoint) {
        //半身直播 区域小布局
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        // Margins come from the video point; top and bottom margins both take y2.
        int rightMargin = videoPoint.getRightMargin();
        int y2 = videoPoint.y2;
        int leftMargin = videoPoint.getLeftMargin();
        // Only the right and bottom margins and the size are compared. Left and top are written
        // along with them when any of those differs, which avoids redundant layout passes.
        if (layoutParams.rightMargin != rightMargin ||
                layoutParams.bottomMargin != y2 ||
                layoutParams.width != supportStateWidth || layoutParams.height != supportStateHeight) {
            layoutParams.width = supportStateWidth;
            layoutParams.height = supportStateHeight;
            layoutParams.rightMargin = rightMargin;
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = y2;
            layoutParams.bottomMargin = y2;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
        // The head cover is repositioned on every call, whether or not the state layout changed.
        setHeadCoverLayoutParams(videoPoint);
        //移动时候 效果显示优化
        if (!mInited) {
            // Only before the first setFirstParam, so moving the view later does not flash the
            // loading state again.
            stateLayout.showVideoLoading(false);
        }
    }

    /**
     * 主讲show
     */
    private void showMainTeacherUI() {
        //主讲模式宽度取activity宽度
        final View screenView = (View) activity.findViewById(android.R.id.content).getParent();
        // Width comes from the window's visible display frame and height from the screen utility,
        // so the two are measured by different sources.
        Rect outRect1 = new Rect();
        screenView.getWindowVisibleDisplayFrame(outRect1);
        int widthPixels = outRect1.right - outRect1.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        //全屏模式播放器位置
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int screenHeight = XesScreenUtils.getScreenHeight();
        float density = XesScreenUtils.getScreenDensity();
        // The density factor cancels out in the ratio below, leaving 16:9 apart from integer
        // truncation.
        int videowidth = (int) (1280 * density);
        int videoHeight = (int) (720 * density);
        int playerheight = screenHeight;
        int playerwidth = widthPixels;
        float dr = 16f / 9;
        float cur = (widthPixels * 1.0f) / (screenHeight * 1.0f);
        // 按16:9调整宽或高
        if (cur > dr) {
            // Wider than 16:9 keeps the full width and derives the height: at 2400x1080 with
            // density 3, cur is about 2.22 and playerheight = 2400*2160/3840 = 1350, taller than
            // the screen.
            playerheight = (int) (widthPixels * 1.0f * videoHeight / videowidth);
        } else if (cur < dr) {
            // Narrower than 16:9 keeps the height: at 1600x1080, playerwidth = 1080*3840/2160 =
            // 1920; an exact 16:9 screen keeps both sizes.
            playerwidth = (int) (screenHeight * 1.0f * videowidth / videoHeight);
        }
        // Only width, height and right margin are compared and written here; the other margins
        // keep their current values.
        if (layoutParams1.width != playerwidth ||
                layoutParams1.height != playerheight ||
                layoutParams1.rightMargin != 0) {
            layoutParams1.width = playerwidth;
            layoutParams1.height = playerheight;
            layoutParams1.rightMargin = 0;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams1);
        }

    }

    /**
     * 设置封面布局
     *
     * @param videoPoint
     */
    private void setHeadCoverLayoutParams(LiveVideoPoint videoPoint) {
        if (!showHeadAreaCover) {
            return;
        }
        if (videoPoint == null) {
            return;
        }
        // The cover spans x3 to x4 and is pinned to the right edge: with screenWidth 2400, x3 1500
        // and x4 2400, width is 900 and rightMargin is 0.
        int y2 = videoPoint.y2;
        int x3 = videoPoint.x3;
        int x4 = videoPoint.x4;
        int screenWidth = videoPoint.screenWidth;
        int rightMargin = screenWidth - x4;
        RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
        if (relativeLp.topMargin != y2 ||
                relativeLp.width != x4 - x3 ||
                relativeLp.rightMargin != rightMargin) {
            int width = x4 - x3;
            // Height is taken from y3 while the top margin is y2; height is not compared above, so
            // a change in y3 alone does not relayout.
            int height = videoPoint.y3;
            relativeLp.rightMargin = rightMargin;
            relativeLp.topMargin = y2;
            relativeLp.height = height;
            relativeLp.width = width;
            // ALIGN_PARENT_RIGHT makes rightMargin the offset that anchors the cover.
            relativeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, relativeLp);
        }
    }

    @Override
    public void onPlayError() {
        if (proxyRtmpState) {

        } else {
            // Calls with times 0 to 3 replay, giving four retries; the fifth and every later call
            // shows the unsupported-device message.
            if (times > 3) {
                stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
            } else {
                rePlay(false);
            }
            times++;
        }
    }

    @Override
    public void rePlay(boolean showStuCamera) {
        // Only logs the last error code and shows the loading state; no player method is called
        // here, and getLiveTopic() must be non-null when room info is set.
        if (proxyRtmpState) {

        } else {
            if (mGetInfo != null) {
                mLogtf.d("rePlay:liveType=" + liveType + ",mode=" + mGetInfo.getLiveTopic().getMode() + ",lastPlayErrorCode=" + lastPlayErrorCode);
            }
            stateLayout.showVideoLoading(false);
        }
    }

    @Override
    public void playComplete() {
        if (proxyRtmpState) {

        } else {
            // New record lives show the no-teacher state instead of an error.
            if (mGetInfo != null && mGetInfo.isNewRecordLive()) {
                showNoTeacherPresent();
            } else {
                // Any other completion is stored as TEACHER_LEAVE_200, which rePlay later logs,
                // and shown with the no-network tip when the network state is 0 or with that code
                // otherwise.
                PlayErrorCode playErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
                lastPlayErrorCode = playErrorCode;
                int netWorkState = NetWorkHelper.getNetWorkState(activity);
                String tip = null;
                if (netWorkState == 0) {
                    tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
                } else {
                    tip = "视频播放失败[" + playErrorCode.getCode() + "]";
                }
                stateLayout.showVideoFialMsg(tip, false);
                if (mGetInfo != null) {
                    LiveTopic.RoomStatusEntity roomstatusEntity = mGetInfo.getLiveTopic().getMainRoomstatus();
                    if (roomstatusEntity != null) {
                        mLogtf.d("playComplete:classbegin=" + roomstatusEntity.isClassbegin());
                    }
                }
                PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
            }
        }
    }

    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        if (proxyRtmpState) {

        } else {
            // Each non-proxy failure is reported to analytics first, whatever the error.
            UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string
                    .livevideo_switch_flow_170710));
            if (mediaErrorInfo != null) {
                // Only -100 maps the player error code into lastPlayErrorCode and logs it; the
                // other codes only set a message, and -18003 and 7 switch to the no-teacher state.
                switch (mediaErrorInfo.mErrorCode) {
                    case -100:
                        lastPlayErrorCode = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                        String tip;
                        int netWorkState = NetWorkHelper.getNetWorkState(activity);
                        PlayErrorCode playErrorCode;
                        if (netWorkState == 0) {
                            playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                            tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
                            stateLayout.showVideoFialMsg(tip, true);
                        } else {
                            // With a network the mapped code is logged; without one PLAY_NO_WIFI
                            // is logged, while lastPlayErrorCode keeps the mapped code.
                            playErrorCode = lastPlayErrorCode;
                            // The tip shows the raw player code rather than the mapped one.
                            tip = "视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]";
                            stateLayout.showVideoFialMsg(tip, true);
                        }
                        if (mGetInfo != null) {
                            LiveTopic.RoomStatusEntity roomstatusEntity = mGetInfo.getLiveTopic().getMainRoomstatus();
                            if (roomstatusEntity != null) {
                                mLogtf.d("onFail:classbegin=" + roomstatusEntity.isClassbegin());
                            }
                        }
                        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
                        break;
                    case -103:
                        stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
                        break;
                    case -102:
                        stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                        break;
                    case -18003:
                    case 7:
                        showNoTeacherPresent();
                        break;
                    default:
                        stateLayout.showVideoFialMsg("视频播放失败", true);
                        break;
                }
            } else {
                // A null error info gets the generic failure message.
                stateLayout.showVideoFialMsg("视频播放失败", true);
            }
        }
    }

    @Override
    @Deprecated
    public void onFail(int errorCode, int playerErrorCode) {
        if (proxyRtmpState) {

        } else {
            UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string
                    .livevideo_switch_flow_170710));
            String tip = null;
            int netWorkState = NetWorkHelper.getNetWorkState(activity);
            // Here the mapped code is stored and logged before the message is shown, whatever the
            // network state.
            PlayErrorCode playErrorCode = PlayErrorCode.getError(playerErrorCode);
            lastPlayErrorCode = playErrorCode;
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
            if (netWorkState == 0) {
                //网络错误
                tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                tip = "视频播放失败[" + playErrorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(tip, true);
            if (mGetInfo != null) {
                LiveTopic.RoomStatusEntity roomstatusEntity = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (roomstatusEntity != null) {
                    mLogtf.d("onFail:classbegin=" + roomstatusEntity.isClassbegin());
                }
            }
        }
    }

    /**
     * 教师不在场
     */
    private void showNoTeacherPresent() {
        // The cover change is posted to the handler, so it runs after the current call returns
        // rather than inline.
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    @Override
    public void onTeacherQuit(boolean quit) {
        if (proxyRtmpState) {

        } else {
            // Records the calling thread name; quit true changes no view.
            UmsAgentManager.umsAgentDebug(activity, "HalfBodyLoadingCtr", "onTeacherQuit:" + Thread.currentThread().getName());
            if (!quit) {
                stateLayout.hideLoading();
            }
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        if (mGetInfo != null) {
            // Room info overrides the constructor mode; the skin is reapplied only when it differs
            // from the current one.
            mode = mGetInfo.getMode();
            if (mSkinType != mGetInfo.getSkinType()) {
                mSkinType = mGetInfo.getSkinType();
                initSkin(mGetInfo.getSkinType());
            }
            // Entering in-training shows the cover straight away.
            if ("in-training".equals(mode)) {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, boolean isPlayBack) {
        // Shows loading regardless of proxyRtmpState.
        stateLayout.showVideoLoading(false);
    }

    @Override
    public void updateLoadingImage() {

    }

    @Override
    public void getPSServerList(int from, int durFrom, boolean show) {
        // The arguments are not read; non-proxy calls only show loading.
        if (proxyRtmpState) {

        } else {
            stateLayout.showVideoLoading(false);
        }
    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onClassTimoOut() {
        // Unlike most callbacks, this one acts only while the proxy is active.
        if (proxyRtmpState) {
            stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
        } else {

        }
    }

    @Override
    public void onTeacherNotPresent(boolean present) {

    }

    @Override
    public void onModeChange(String mode, final boolean isPresent) {
        // The mode is stored and loading shown at once; the relayout waits 1500 ms on the handler,
        // and onDestroy drops it if it is still pending.
        this.mode = mode;
        stateLayout.showVideoLoading(false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the last error keeps rePlay from logging a code from before the switch.
                lastPlayErrorCode = null;
                if (isPresent) {
                    setHeadCoverVisiblity(View.GONE);
                }
                // Reuses the shared LiveVideoPoint instance; once setFirstParam has run, mInited
                // is already true, so switchUI shows no extra loading.
                setFirstParam(LiveVideoPoint.getInstance());
            }
        };
        mHandler.postDelayed(runnable, 1500);
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        if (proxyRtmpState) {

        } else {
            // String concatenation turns a null error message into the text "null" instead of
            // throwing.
            String tip = "" + responseEntity.getErrorMsg();
            stateLayout.showVideoFialMsg(tip, false);
        }
    }

    @Override
    public void onLiveDontAllow(final String msg) {
        // Acts even with the proxy active: shows the message, toasts, and after 3000 ms returns
        // result 102 with the message in the "msg" extra and finishes the activity.
        stateLayout.showVideoFialMsg(msg, false);
        XesToastUtils.showToast("将在3秒内退出");
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                activity.setResult(102, intent);
                activity.finish();
            }
        }, 3000);
    }

    @Override
    public void onPlayError(int errorType, PlayErrorCode lastPlayErrorCode1) {
        if (proxyRtmpState) {

        } else {
            // The passed code replaces lastPlayErrorCode even when null, while the message and the
            // log happen only for a non-null code.
            this.lastPlayErrorCode = lastPlayErrorCode1;
            if (lastPlayErrorCode1 != null) {
                stateLayout.showVideoFialMsg(lastPlayErrorCode1.getTip(), true);
            }
            if (lastPlayErrorCode1 != null) {
                PlayErrorCodeLog.livePlayError(liveAndBackDebug, lastPlayErrorCode1);
            }
        }
    }

    @Override
    public void setFirstBackgroundVisible(int visible) {
        if (proxyRtmpState) {

        } else {
            // VISIBLE shows loading; any other value hides loading and the cover.
            if (visible == View.VISIBLE) {
                stateLayout.showVideoLoading(false);
            } else {
                stateLayout.hideLoading();
                setHeadCoverVisiblity(View.GONE);
            }
        }
    }

    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        // Skips posting when the activity is already finishing; the check is made only at post
        // time.
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }


    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removes every pending runnable, including the delayed mode relayout and the delayed
            // activity finish.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setHeadCoverVisiblity(int visibility) {
        // VISIBLE is applied only in in-training mode, after repositioning the cover from the
        // shared LiveVideoPoint; any other value is applied in every mode.
        if (visibility == View.VISIBLE) {
            if ("in-training".equals(mode)) {
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                setHeadCoverLayoutParams(liveVideoPoint);
                if (showHeadAreaCover) {
                    // Skips setVisibility when the cover is already visible.
                    if (ivTeacherheadArea != null && visibility != ivTeacherheadArea.getVisibility()) {
                        ivTeacherheadArea.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (ivTeacherheadArea != null) {
                ivTeacherheadArea.setVisibility(visibility);
            }
        }
    }

    @Override
    public void rtcPlayerOnFail(String title) {
        // The RTC callbacks below act whatever proxyRtmpState holds.
        stateLayout.showVideoFialMsg(title, false);
    }

    @Override
    public void rtcPlayerOpenSuccess() {
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
    }

    @Override
    public void rtcPlayerTeacherQuit() {
        // Same steps as showNoTeacherPresent: the no-teacher state now, the cover on a later
        // handler turn.
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    @Override
    public void proxyRtmpPlayerState(boolean state) {
        // Changes only the flag; the views stay as they are until the next callback.
        proxyRtmpState = state;
    }

    @Override
    public void setRtcFirstBackgroundVisible(int visible) {
        // Same branches as setFirstBackgroundVisible, but applied even while the proxy is active.
        if (visible == View.VISIBLE) {
            stateLayout.showVideoLoading(false);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

    @Override
    public void setVideoSwitchFlowStatus(int videoSwitchFlowStatus, int is_modify) {

    }
}
