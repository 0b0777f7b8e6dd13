/*
 * Drives the loading, error and no-teacher overlay (stateLayout) and the teacher-head placeholder
 * image (ivTeacherheadArea) shown over the 3v3 three-split live video. Player, RTC and live-info
 * callbacks from BigLiveVideoStateListener are turned into stateLayout calls. setFirstParam and
 * onModeChange size both views from a LiveVideoPoint, choosing main or support teacher geometry by
 * the current mode. The proxyRtmpState flag makes most ordinary player callbacks do nothing, while
 * the rtc* callbacks always act. Delayed work goes through mHandler, which onDestroy clears, and
 * the video-scale callbacks scale stateLayout and slide the head image in step with one animator.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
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
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

import java.util.HashMap;
import java.util.Map;

/**
 * 3v3 三分屏loading页控制类
 */
public class LiveVideo3v3ThreeLoadingCtr implements BigLiveVideoStateListener, LiveVideoScale.LiveVideoScaleCall {
    
    /**
     * Used for resources, network checks, the window's visible frame, provider lookup and
     * finishing the screen in onLiveDontAllow.
     */
    protected Activity activity;
    private final String TAG = getClass().getSimpleName();
    /**
     * Every posted runnable goes through this handler: head-cover reveals, the mode-change
     * relayout and the delayed exit. onDestroy removes them all at once.
     */
    protected WeakHandler mHandler = new WeakHandler(null);
    /** 从服务端获取的直播信息 */
    protected LiveGetInfo mGetInfo;
    /** 直播模式 */
    protected String mode;
    /**
     * Looked up in the constructor; its starting layout params give the support-teacher size.
     */
    private LiveVideoState3V3ThreeLayout stateLayout;
    // 副教师界面下状态布局的原始宽高
    private int supportStateWidth;
    /**
     * Both sizes are read once in the constructor, before any layout change. showSupportTeacherUI
     * can then restore them after the main-teacher layout has replaced width and height.
     */
    private int supportStateHeight;
    protected LiveAndBackDebug liveAndBackDebug;
    /**
     * Stays false until the first setFirstParam. While false, every layout method also shows the
     * loading state, so the first sizing shows loading and later relayouts do not.
     */
    private boolean mInited;
    protected LiveBll2 mLiveBll;
    protected int liveType;
    /**
     * Counts onPlayError calls made outside proxy state. Calls one to four see values 0 to 3 and
     * replay. The fifth sees 4, which is greater than 3, and shows the unsupported-phone message
     * instead.
     */
    private int times = 0;
    
    /** 最近一次播放错误码 */
    protected PlayErrorCode lastPlayErrorCode;
    
    /** 是否处于代理rtmp播放状态 */
    private boolean proxyRtmpState;
    
    protected RelativeLayout mContentView;
    /**
     * Starts as the value passed to the constructor and is replaced in onLiveInit when the live
     * info reports a different skin.
     */
    private int mSkinType;
    /**
     * Placeholder image over the teacher head region, shown when no teacher stream is available.
     */
    private ImageView ivTeacherheadArea;
    
    protected LogToFile mLogtf;
    
    /**
     * Order matters here: stateLayout must be found before its layout params are read, and both
     * views must be found before initSkin uses them. liveBll2 is dereferenced here, so it must not
     * be null.
     */
    public LiveVideo3v3ThreeLoadingCtr(Activity activity, LiveBll2 liveBll2, RelativeLayout contentView, int skinType, String mode) {
        this.activity = activity;
        this.mLiveBll = liveBll2;
        this.mSkinType = skinType;
        this.mode = mode;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = liveBll2.getLiveType();
        this.mContentView = contentView;
        this.stateLayout = contentView.findViewById(R.id.lsl_livebusiness_3v3_video_state);
        supportStateWidth = stateLayout.getLayoutParams().width;
        supportStateHeight = stateLayout.getLayoutParams().height;
        mLogtf = new LogToFile(activity, TAG);
        ivTeacherheadArea = contentView.findViewById(R.id.live_business_iv_teacherhead_area);
        initSkin(mSkinType);
    }
    
    /**
     * 界面初始化
     */
    private void initSkin(int skinType) {
        // Skin type 1 gets the ps no-stream image on color 313131. Any other value gets the other
        // image on color 272733.
        if (isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_313131));
        } else {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_272733));
        }
        // The overlay gets the same skin value, so the head image and stateLayout always change
        // skin together.
        stateLayout.initSkin(skinType);
    }
    
    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }
    
    /**
     * 播放成功的时候回调
     */
    @Override
    public void onPlaySuccess() {
        // While proxy RTMP playback is active, ordinary player success leaves the overlay alone.
        if (!proxyRtmpState) {
            setHeadCoverVisiblity(View.GONE);
            stateLayout.hideLoading();
        }
        
        //3v3 rtc状态下停止播放器
        if (is3v3RtcState()) {
            // In the 3v3 in-class proxy state, the regular player is stopped through the
            // LivePlayAction provider found from the activity.
            ProxUtil.getProvide(activity, LivePlayAction.class).stopPlayer();
        }
        
        //新直播课件，上课中
        if (mGetInfo != null) {
            // This branch runs even in proxy state. For new record live in class it sets the media
            // controller to status 1 and hides both overlays.
            if (mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode())) {
                setPlayerStatusForMedieControl(1);
                setHeadCoverVisiblity(View.GONE);
                stateLayout.hideLoading();
            }
        }
    }
    
    /**
     * 3v3 上课中的代理rtmp播放状态
     */
    private boolean is3v3RtcState() {
        // Returns true only when the proxy flag is set, the info is loaded, the pattern is 3v3 and
        // the mode is in-class.
        boolean isSanfen = false;
        if (proxyRtmpState) {
            if (mGetInfo != null && (LiveVideoConfig.is3v3(mGetInfo.getPattern())
                    || LiveVideoConfig.is3v3(mGetInfo.getPattern()))) {
                if (mGetInfo.getMode().equals("in-class")) {
                    isSanfen = true;
                }
            }
        }
        return isSanfen;
    }
    
    /**
     * 设置窗口大小
     */
    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        // switchUI runs before mInited is set, so the first call shows loading and later calls,
        // such as the one from onModeChange, only resize.
        switchUI(liveVideoPoint);
        mInited = true;
    }
    
    /**
     * 根据模式切换主教师或副教师界面
     */
    private void switchUI(LiveVideoPoint mLiveVideoPoint) {
        // Only mode in-class uses the main-teacher layout. Any other value, including null and
        // in-training, uses the support-teacher layout.
        if ("in-class".equals(mode)) {
            showMainTeacherUI(mLiveVideoPoint);
        } else {
            showSupportTeacherUI(mLiveVideoPoint);
        }
    }
    
    /**
     * 副教师视频宽高计算
     */
    private void showSupportTeacherUI(LiveVideoPoint mLiveVideoPoint) {
        // The cast requires stateLayout's parent to give it margin-capable layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int rightMargin = mLiveVideoPoint.getRightMargin();
        // y2 serves as both the top and the bottom margin below. The right margin comes from the
        // LiveVideoPoint.
        int bottomMargin = mLiveVideoPoint.y2;
        // Layout params are reapplied only when a margin or the size changed, which skips a
        // redundant layout pass on repeated calls.
        if ((layoutParams.rightMargin != rightMargin) || (layoutParams.bottomMargin != bottomMargin)
                || layoutParams.width != supportStateWidth || layoutParams.height != supportStateHeight) {
            layoutParams.width = supportStateWidth;
            layoutParams.height = supportStateHeight;
            layoutParams.rightMargin = rightMargin;
            layoutParams.topMargin = bottomMargin;
            layoutParams.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
        
        // The head image is resized in the same pass, so it stays aligned with the overlay for the
        // current mode.
        setHeadCoverLayoutParams(mLiveVideoPoint);
        
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
    }
    
    /**
     * 主教师视频宽高计算
     */
    private void showMainTeacherUI(LiveVideoPoint mLiveVideoPoint) {
        // The pad and phone variants size the overlay the same way and differ only in the bottom
        // margin and in how the head image is placed.
        if (mLiveVideoPoint.isPad()) {
            showMainTeacherUIPad(mLiveVideoPoint);
        } else {
            showMainTeacherUIPhoto(mLiveVideoPoint);
        }
    }
    
    /**
     * 主教师视频宽高计算 pad
     */
    private void showMainTeacherUIPad(LiveVideoPoint mLiveVideoPoint) {
        // The parent of android.R.id.content is the decor view. Its visible display frame gives
        // the window width actually on screen.
        View decorView = (View) activity.findViewById(android.R.id.content).getParent();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int decorWidth = rect.right - rect.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        
        int screenHeight = XesScreenUtils.getScreenHeight();
        float density = XesScreenUtils.getScreenDensity();
        
        // 1280 by 720 scaled by density gives the 16:9 reference ratio. Density cancels out of the
        // ratio, so only its rounding affects the result.
        int defaultWidth = (int) (1280.0F * density);
        int defaultHeight = (int) (density * 720.0F);
        
        //要求高度不被拉伸，超出屏幕范围自己处理,按照比例伸缩
        if (decorWidth / (float) screenHeight > 16 / 9f) {//宽比较大
            // The window is wider than 16:9, so the height is stretched to width times 9/16. For
            // example, 2400 by 1080 at density 3 gives 2400*2160/3840 = 1350, taller than the
            // screen. The overflow is accepted, as the comment above says.
            screenHeight = (int) ((float) decorWidth * defaultHeight / defaultWidth);
        } else if (decorWidth / (float) screenHeight < 16 / 9f) {//高比较大
            // The window is taller than 16:9, so the width grows to height times 16/9. For
            // example, 2048 by 1536 at density 2 gives 1536*2560/1440, about 2730. An exact 16:9
            // window leaves both values unchanged.
            decorWidth = (int) ((float) screenHeight * defaultWidth / defaultHeight);
        }
        // On pad the bottom margin is the distance from the point's y4 to the bottom of the
        // LiveVideoPoint's screen height.
        int bottomMargin = mLiveVideoPoint.screenHeight - mLiveVideoPoint.y4;
        int rightMargin = mLiveVideoPoint.getRightMargin();
        // Params are reapplied only when the size or a margin differs, which avoids a layout pass
        // on repeated calls with the same point.
        if (layoutParams.width != decorWidth || layoutParams.height != screenHeight
                || layoutParams.rightMargin != rightMargin || layoutParams.bottomMargin != bottomMargin) {
            layoutParams.width = decorWidth;
            layoutParams.height = screenHeight;
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.rightMargin = rightMargin;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
        setHeadCoverLayoutParams(mLiveVideoPoint);
    }
    
    
    /**
     * 主教师视频宽高计算 手机
     */
    private void showMainTeacherUIPhoto(LiveVideoPoint mLiveVideoPoint) {
        View decorView = (View) activity.findViewById(android.R.id.content).getParent();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // This repeats the pad calculation; the phone layout differs only in the bottom margin
        // computed below.
        int decorWidth = rect.right - rect.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int screenHeight = XesScreenUtils.getScreenHeight();
        float density = XesScreenUtils.getScreenDensity();
        
        int defaultWidth = (int) (1280.0F * density);
        int defaultHeight = (int) (density * 720.0F);
        
        //要求高度不被拉伸，超出屏幕范围自己处理,按照比例伸缩
        if (decorWidth / (float) screenHeight > 16 / 9f) {//宽比较大
            screenHeight = (int) ((float) decorWidth * defaultHeight / defaultWidth);
        } else if (decorWidth / (float) screenHeight < 16 / 9f) {//高比较大
            decorWidth = (int) ((float) screenHeight * defaultWidth / defaultHeight);
        }
        
        // On phone the overlay's bottom margin is the student area height plus y2.
        int bottomMargin = mLiveVideoPoint.studentHeight + mLiveVideoPoint.y2;
        int rightMargin = mLiveVideoPoint.getRightMargin();
        if (layoutParams.width != decorWidth || layoutParams.height != screenHeight
                || layoutParams.rightMargin != rightMargin || layoutParams.bottomMargin != bottomMargin) {
            layoutParams.width = decorWidth;
            layoutParams.height = screenHeight;
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.rightMargin = rightMargin;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
        setHeadCoverLayoutParams(mLiveVideoPoint);
    }
    
    /**
     * 设置头像区域宽高
     */
    private void setHeadCoverLayoutParams(LiveVideoPoint mLiveVideoPoint) {
        // The pad head layout is used only for in-class mode on a pad. Every other case uses the
        // phone head layout.
        if ("in-class".equals(mode)) {
            if (mLiveVideoPoint.isPad()) {
                setHeadCoverLayoutParamsPad(mLiveVideoPoint);
            } else {
                setHeadCoverLayoutParamsPhoto(mLiveVideoPoint);
            }
        } else {
            setHeadCoverLayoutParamsPhoto(mLiveVideoPoint);
        }
    }
    
    /**
     * 设置头像区域宽高 pad
     */
    private void setHeadCoverLayoutParamsPad(LiveVideoPoint mLiveVideoPoint) {
        // A null point leaves the head image untouched, in both this variant and the phone
        // variant.
        if (mLiveVideoPoint != null) {
            int topMargin = mLiveVideoPoint.screenHeight - mLiveVideoPoint.y4;
            int rightMargin = mLiveVideoPoint.getRightMargin();
            
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            if (layoutParams.topMargin != topMargin || layoutParams.width != mLiveVideoPoint.headWidth
                    || layoutParams.height != mLiveVideoPoint.headHeight || layoutParams.leftMargin != rightMargin) {
                int headWidth = mLiveVideoPoint.headWidth;
                int headHeight = mLiveVideoPoint.headHeight;
                // On pad the head image is placed from the left, using the point's right margin as
                // its left margin.
                layoutParams.leftMargin = rightMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.height = headHeight;
                layoutParams.width = headWidth;
                // The rule is removed so the left margin takes effect. Otherwise a rule left by
                // the phone layout would pin the image to the right edge.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
            }
        }
    }
    
    /**
     * 设置头像区域宽高 手机
     */
    private void setHeadCoverLayoutParamsPhoto(LiveVideoPoint mLiveVideoPoint) {
        if (mLiveVideoPoint != null) {
            int topMargin = mLiveVideoPoint.y2;
            
            // For example, a screenWidth of 2400 and an x4 of 2200 give a right margin of 200.
            int rightMargin = mLiveVideoPoint.screenWidth - mLiveVideoPoint.x4;
            
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            // Params are rewritten when the top margin, the right margin or the x3 to x4 span
            // differs from the current params.
            if (layoutParams.topMargin != topMargin
                    || layoutParams.width != mLiveVideoPoint.x4 - mLiveVideoPoint.x3
                    || layoutParams.rightMargin != rightMargin) {
                int headWidth = mLiveVideoPoint.headWidth;
                int headHeight = mLiveVideoPoint.headHeight;
                layoutParams.rightMargin = rightMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.height = headHeight;
                layoutParams.width = headWidth;
                // Aligning to the parent's right edge makes the right margin count from that edge.
                // This undoes the pad variant's removeRule.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
            }
        }
    }
    
    @Override
    public void onPlayError() {
        if (!proxyRtmpState) {
            // Each call increments times after its check, so replays continue until the count
            // passes 3.
            if (times > 3) {
                stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
            } else {
                rePlay(false);
            }
            times++;
        }
    }
    
    @Override
    public void rePlay(boolean isInIJK) {
        // rePlay itself only logs and returns the overlay to loading, and both steps are skipped
        // in proxy state.
        if (!proxyRtmpState) {
            if (mGetInfo != null) {
                mLogtf.d("rePlay:liveType=" + liveType + ",mode=" + mGetInfo.getLiveTopic().getMode() + "," +
                        "lastPlayErrorCode=" + lastPlayErrorCode);
            }
            stateLayout.showVideoLoading(false);
        }
    }
    
    @Override
    public void playComplete() {
        //播放结束后的口播显示
        if (!proxyRtmpState) {
            // For new record live, the end of playback is treated as the teacher leaving: the
            // no-teacher view is shown and TEACHER_LEAVE_200 is logged.
            if (mGetInfo != null && mGetInfo.isNewRecordLive()) {   //新课件加载的，直接显示老师离开口播的信息
                showNoTeacherPresent();
                PlayErrorCodeLog.livePlayError(liveAndBackDebug, PlayErrorCode.TEACHER_LEAVE_200);
            } else {
                // Otherwise TEACHER_LEAVE_200 is recorded as the last error. A network state of 0
                // shows the no-wifi tip; any other state shows a failure message containing the
                // code.
                PlayErrorCode errorCode = PlayErrorCode.TEACHER_LEAVE_200;
                lastPlayErrorCode = errorCode;
                NetWorkHelper.getNetWorkState(activity);
                int netWorkState = NetWorkHelper.getNetWorkState(activity);
                String msg = netWorkState == 0 ?
                        PlayErrorCode.PLAY_NO_WIFI.getTip() :
                        "视频播放失败[" + errorCode.getCode() + "]";
                stateLayout.showVideoFialMsg(msg, false);
                if (mGetInfo != null) {
                    LiveTopic.RoomStatusEntity roomStatusEntity = mGetInfo.getLiveTopic().getMainRoomstatus();
                    if (roomStatusEntity != null) {
                        mLogtf.d("playComplete:classbegin=" + roomStatusEntity.isClassbegin());
                    }
                }
                PlayErrorCodeLog.livePlayError(liveAndBackDebug, errorCode);
            }
        }
    }
    
    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        // The debug event is sent on every call, proxy state or not, and records a null error info
        // as the text null.
        Map<String, String> map = new HashMap<>();
        map.put("proxyRtmpState", proxyRtmpState + "");
        if (mediaErrorInfo == null) {
            map.put("mediaErrorInfo", "null");
        } else {
            map.put("mediaErrorInfo", mediaErrorInfo.mErrorCode + "  " + mediaErrorInfo.mErrorMsg);
        }
        UmsAgentManager.umsAgentDebug(activity, getClass().getSimpleName(), map);
        if (!proxyRtmpState) {
            UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
            PlayErrorCode playErrorCode;
            if (mediaErrorInfo != null) {
                switch (mediaErrorInfo.mErrorCode) {
                    case -100: {
                        // For -100 the player's own error code is mapped and stored as
                        // lastPlayErrorCode. When the network state is 0, only the logged code is
                        // replaced by PLAY_NO_WIFI; lastPlayErrorCode keeps the mapped code.
                        playErrorCode = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                        lastPlayErrorCode = playErrorCode;
                        int netWorkState = NetWorkHelper.getNetWorkState(activity);
                        if (netWorkState == 0) {
                            playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                            stateLayout.showVideoFialMsg(PlayErrorCode.PLAY_NO_WIFI.getTip(), true);
                        } else {
                            stateLayout.showVideoFialMsg("视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]", true);
                        }
                        if (mGetInfo != null) {
                            LiveTopic.RoomStatusEntity roomStatusEntity = mGetInfo.getLiveTopic()
                                    .getMainRoomstatus();
                            if (roomStatusEntity != null) {
                                mLogtf.d("onFail:classbegin=" + roomStatusEntity.isClassbegin());
                            }
                        }
                        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
                        break;
                    }
                    // Error codes -18003 and 7 both take the no-teacher path instead of showing a
                    // failure message.
                    case -18003:
                    case 7: {
                        showNoTeacherPresent();
                        break;
                    }
                    // The -103 and -102 texts announce a retry; this class itself only shows the
                    // message.
                    case -103:
                        stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
                        break;
                    case -102:
                        stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                        break;
                    // Any other code shows the generic failure text. The default case needs no
                    // break because it is the last case.
                    default:
                        stateLayout.showVideoFialMsg("视频播放失败", true);
                        
                }
            } else {
                // A missing error info also gets the generic failure text.
                stateLayout.showVideoFialMsg("视频播放失败", true);
            }
        }
    }
    
    @Override
    @Deprecated
    public void onFail(int reConnectTimes, int playerErrorCode) {
        // Works like the -100 branch above, except that the mapped code is always logged, even
        // when the network state is 0.
        if (!proxyRtmpState) {
            UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
            int netWorkState = NetWorkHelper.getNetWorkState(activity);
            PlayErrorCode errorCode = PlayErrorCode.getError(playerErrorCode);
            lastPlayErrorCode = errorCode;
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, errorCode);
            String msg = netWorkState == 0 ?
                    PlayErrorCode.PLAY_NO_WIFI.getTip() :
                    "视频播放失败[" + errorCode.getCode() + "]";
            stateLayout.showVideoFialMsg(msg, true);
            if (mGetInfo != null) {
                LiveTopic.RoomStatusEntity roomStatusEntity = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (roomStatusEntity != null) {
                    mLogtf.d("onFail:classbegin=" + roomStatusEntity.isClassbegin());
                }
            }
        }
    }
    
    /**
     * The no-teacher state is shown at once. Revealing the head image is posted through mHandler,
     * so it runs after the current message and is dropped if onDestroy clears the handler first.
     */
    private void showNoTeacherPresent() {
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }
    
    @Override
    public void onTeacherQuit(boolean stopRefresh) {
        if (!proxyRtmpState) {
            UmsAgentManager.umsAgentDebug(activity, "HalfBodyLoadingCtr", "onTeacherQuit:" + Thread.currentThread()
                    .getName());
            // When stopRefresh is true, a teacher quit leaves the loading state as it is.
            if (!stopRefresh) {
                stateLayout.hideLoading();
            }
        }
    }
    
    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        // The info is stored even when it is null. When present, its mode replaces the
        // constructor's mode, so the next switchUI uses the server's value.
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mode = mGetInfo.getMode();
            
            //直播后台配的默认皮肤，如果直播返回的皮肤和上层界面传入的皮肤不统一，则以返回为准
            if (mSkinType != getInfo.getSkinType()) {
                mSkinType = getInfo.getSkinType();
                initSkin(mSkinType);
            }

            // In-training mode shows the head placeholder at once.
            if ("in-training".equals(mode)) {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, boolean
            onInitHead) {
        // Loading is shown even in proxy state, unlike most callbacks here.
        stateLayout.showVideoLoading(false);
    }
    
    @Override
    public void getPSServerList(int test, int step, boolean isAll) {
        if (!proxyRtmpState) {
            stateLayout.showVideoLoading(false);
        }
    }
    
    @Override
    public void onClassTimoOut() {
        // Unlike the other player callbacks, this message appears only while in proxy state.
        if (proxyRtmpState) {
            stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
        }
    }
    
    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        // The field is updated first so the delayed setFirstParam lays out for the new mode.
        // Loading is shown right away.
        this.mode = mode;
        stateLayout.showVideoLoading(false);
        // After 1500 ms the last error is cleared, the head image is hidden if the teacher is
        // present, and both views are re-sized from the shared LiveVideoPoint. If mInited is
        // already true, the layout methods do not show loading again.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                lastPlayErrorCode = null;
                if (isPresent) {
                    setHeadCoverVisiblity(View.GONE);
                }
                setFirstParam(LiveVideoPoint.getInstance());
            }
        };
        mHandler.postDelayed(runnable, 1500);
        
    }
    
    @Override
    public void onLiveError(ResponseEntity error) {
        if (!proxyRtmpState) {
            // Appending an empty string turns a null message into the text null. The error itself
            // must not be null.
            String s = error.getErrorMsg() + "";
            stateLayout.showVideoFialMsg(s, false);
        }
    }
    
    @Override
    public void onLiveDontAllow(final String msg) {
        // Not gated on proxy state. After the message and toast, result code 102 with the msg
        // extra is set and the activity finishes 3000 ms later, unless it was already finishing
        // when the exit was posted.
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
    public void onPlayError(int type, PlayErrorCode errorCode) {
        if (!proxyRtmpState) {
            // The last error is overwritten even with null, which clears it. The tip and the log
            // happen only for a non-null code.
            lastPlayErrorCode = errorCode;
            if (errorCode != null) {
                stateLayout.showVideoFialMsg(errorCode.getTip(), true);
            }
            if (errorCode != null) {
                PlayErrorCodeLog.livePlayError(liveAndBackDebug, errorCode);
            }
        }
    }
    
    @Override
    public void setFirstBackgroundVisible(int visibility) {
        if (!proxyRtmpState) {
            // VISIBLE shows loading. Any other value hides both the loading state and the head
            // image.
            if (visibility == View.VISIBLE) {
                stateLayout.showVideoLoading(false);
            } else {
                stateLayout.hideLoading();
                setHeadCoverVisiblity(View.GONE);
            }
        }
    }
    
    @Override
    public void setVideoSwitchFlowStatus(int type, int status) {
    }
    
    
    /**
     * The finishing check runs only at post time. Once queued, the runnable is stopped only by
     * onDestroy.
     */
    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }
    
    @Override
    public void onDestroy() {
        // Clearing every callback stops the delayed mode relayout, the exit and the pending
        // head-cover reveals from running after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * 设置教师头像区域遮罩的显隐
     */
    private void setHeadCoverVisiblity(int visibility) {
        // Before it is shown, the head image is re-laid out from the current LiveVideoPoint.
        // Visibility is set only when it differs.
        if (visibility == View.VISIBLE) {
            setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
            if (ivTeacherheadArea != null) {
                if (visibility != ivTeacherheadArea.getVisibility()) {
                    ivTeacherheadArea.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // GONE and INVISIBLE are applied directly, with no relayout.
            if (ivTeacherheadArea != null) {
                ivTeacherheadArea.setVisibility(visibility);
            }
        }
    }
    
    @Override
    public void rtcPlayerOnFail(String message) {
        // RTC callbacks ignore the proxy flag. A failure sets the media controller status to 0 and
        // shows the given message.
        setPlayerStatusForMedieControl(0);
        stateLayout.showVideoFialMsg(message, false);
    }
    
    @Override
    public void rtcPlayerOpenSuccess() {
        // Open success sets status 1 and hides both the head image and the loading state.
        setPlayerStatusForMedieControl(1);
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
    }
    
    @Override
    public void rtcPlayerTeacherQuit() {
        // Mirrors showNoTeacherPresent and also sets the media controller status to 0.
        setPlayerStatusForMedieControl(0);
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }
    
    @Override
    public void updateLoadingImage() {
    
    }
    
    @Override
    public void proxyRtmpPlayerState(boolean isProxyRtmpPlayerState) {
        // While true, most ordinary player callbacks return without touching the overlay.
        // onClassTimoOut acts only while it is true.
        proxyRtmpState = isProxyRtmpPlayerState;
    }
    
    @Override
    public void setRtcFirstBackgroundVisible(int visibility) {
        // Same split as setFirstBackgroundVisible, but applied whatever the proxy state.
        if (visibility == View.VISIBLE) {
            stateLayout.showVideoLoading(false);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }
    
    @Override
    public void onLiveTimeOut() {
    
    }
    
    @Override
    public void onTeacherNotPresent(boolean notPresent) {
    
    }
    
    /**
     * Set in onVideoScaleStart and read on every update, so start must run before the updates.
     */
    float startScale, endScale;
    int startTranslate, endTranslate;
    
    @Override
    public void onVideoScaleStart(boolean enlarge, Animator animation) {
        // Enlarging scales from 1 to 4/3 and slides the head image from 0 to its width. Shrinking
        // reverses both. The width is read once, when the animation starts.
        if (enlarge) {
            startScale = 1;
            endScale = 4 / 3f;
            startTranslate = 0;
            endTranslate = ivTeacherheadArea.getWidth();
        } else {
            startScale = 4 / 3f;
            endScale = 1;
            startTranslate = ivTeacherheadArea.getWidth();
            endTranslate = 0;
        }
        // A top-left pivot makes the overlay grow to the right and downward, keeping its top-left
        // corner fixed.
        stateLayout.setPivotX(0);
        stateLayout.setPivotY(0);
    }
    
    @Override
    public void onVideoScaleUpdate(boolean enlarge, ValueAnimator animation) {
        float animatedValue1 = animation.getAnimatedFraction();
        // Interpolates linearly with the animated fraction. For example, enlarging at fraction 0.5
        // gives scale 1 + (1/3)*0.5, about 1.167, and a 300 px head gives a translation of 150.
        float scale = startScale + (endScale - startScale) * animatedValue1;
        // When enlarging, only a visible overlay is scaled. When shrinking, the scale is applied
        // whatever the visibility.
        if (!enlarge || stateLayout.getVisibility() == View.VISIBLE) {
            stateLayout.setScaleX(scale);
            stateLayout.setScaleY(scale);
        }
        
        // The temp scale is recorded on every update, even when the view scale was not applied.
        stateLayout.setScaleTempX(scale);
        stateLayout.setScaleTempY(scale);
        if (!enlarge || ivTeacherheadArea.getVisibility() == View.VISIBLE) {
            float translate = startTranslate + animatedValue1 * (endTranslate - startTranslate);
            ivTeacherheadArea.setTranslationX(translate);
        }
    }
    
    @Override
    public void onVideoScaleEnd(boolean enlarge, Animator animation) {
    
    }
    
    /**
     * The media controller is fetched from LiveBll2's shared params under
     * liveMediaControllerRight. Status 1 is sent on success, 0 on failure or teacher quit, and
     * nothing happens if either lookup is null.
     */
    private void setPlayerStatusForMedieControl(int status) {
        if (mLiveBll != null) {
            BaseLiveMediaControllerRight baseLiveMediaControllerRight =
                    (BaseLiveMediaControllerRight) mLiveBll.getBusinessShareParam("liveMediaControllerRight");
            if (baseLiveMediaControllerRight != null) {
                baseLiveMediaControllerRight.setPlayerStatus(status);
            }
        }
    }
}
