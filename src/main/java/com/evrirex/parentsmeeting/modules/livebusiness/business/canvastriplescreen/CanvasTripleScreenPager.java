/*
 * Builds a courseware screen beside the live video and manages it for the life of a lesson: a
 * native courseware view inside a scroll view, the video's placement and visible frame ratio for
 * two display modes, and loading, start-prompt and load-failure overlays. initView reads mGetInfo,
 * so setGetInfo must be called first. initData then connects courseware switch events to the
 * overlays and to the CallBack, and registers on the event bus; onDestroy removes those
 * registrations. Loading overlays are driven by one shared Runnable on LiveMainHandler, so a newer
 * request replaces a pending one. Whiteboard actions the client cannot render are scanned for the
 * latest scroll action, which moves the courseware, and trigger an upgrade toast no more often
 * than remindDuration seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.CourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.common.VideoViewLayoutLocation;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTextureView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class CanvasTripleScreenPager {

    /**
     * Default for remindDuration, in seconds. It is read only by the field initializer, so
     * setRemindDuration changes a single instance without touching this value.
     */
    private static int UN_SUPPORT_TOAST_LIMIT = 30;
    /**
     * Set by initView. When true, initView and changeMode move the video with
     * videoViewLayoutLocation; when false, initView places it at Normal_Full once and changeMode
     * never moves it.
     */
    private boolean needReLayoutVideo;
    /**
     * 容器
     */
    private View mRootView;
    /**
     * 视频区域容器
     */
    private ViewGroup videoArea;
    /**
     * 视频播放
     */
    private LiveVideoView mVideoView;
    /**
     * 视频显示
     */
    private LiveTextureView mLiveTextureView;
    /**
     * 课件区域容器
     */
    private ViewGroup courseWareArea;
    ScrollView scrollView;

    /**
     * Size of courseWareArea. Together with the scroll view size below it gives the scrollable
     * range used by scollTo. All four values stay 0 until the first global layout.
     */
    int width;
    int height;

    int scrolllview_width;
    int scrolllview_height;

    /**
     * 课件真实显示
     */
    private CourseWareView courseWareView;
    /**
     * 课件占位的容器
     */
    private View courseWareFixedView;
    private CallBack callBack;
    /**
     * 加载区域容器
     */
    private View loadingViewGroup;
    /**
     * 加载条
     */
    private View loadingView;
    /**
     * 加载文本
     */
    private TextView loadingTView;
    /**
     * 加载警告
     */
    private View stateLayout;
    private TextView stateTv;
    private TextView retryTv;
    private String loadingText;
    /**
     * 布局位置信息
     */
    private VideoViewLayoutLocation videoViewLayoutLocation;
    private LiveGetInfo mGetInfo;
    private boolean isOnlineLive;
    /**
     * Kept so onDestroy can unregister the same listener instance that initView added.
     */
    private LiveVideoPoint.VideoSizeChange videoSizeChange;

    /**
     * Only stores its arguments; no view exists until initView runs.
     */
    public CanvasTripleScreenPager(Context context, Logger logger, boolean isOnlineLive) {
        this.mContext = context;
        this.logger = logger;
        this.isOnlineLive = isOnlineLive;
    }

    /**
     * 初始化视图
     *
     * @param rootView 传入的根View
     */
    public void initView(@NonNull ViewGroup rootView, @NonNull LiveVideoView videoView, boolean needReLayoutVideo) {
        this.needReLayoutVideo = needReLayoutVideo;
        View view;
        // Inflated with attachToRoot false and then added explicitly, so the root gets
        // MATCH_PARENT params in both directions.
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_canvas_triple_screen_layout, rootView, false);
        mRootView = view;
        mVideoView = videoView;
        rootView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        courseWareArea = view.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_graffiti);
        final View guideView = view.findViewById(R.id.live_business_canvas_triple_screen_guide);
        scrollView = view.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        // Stops the window from treating the scroll view as a scroll container, so it is not
        // resized when a soft input area opens.
        scrollView.setScrollContainer(false);
        if (courseWareArea != null) {
            courseWareView = new CourseWareView(mContext);
            courseWareArea.addView(courseWareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mGetInfo != null){
                // Assumes mContext is an Activity whenever mGetInfo is set.
                boolean islocal = ((Activity)mContext).getIntent().getBooleanExtra("islocal", false);
                courseWareView.setIsLocal(islocal, mGetInfo.getId());
            }
        }

        // Keeps the guide view's constraint ratio equal to the stream's width:height; for example,
        // a 1280x720 stream gives "1280:720". Sizes of zero or below are ignored, and the layout
        // is requested only when the ratio string actually changes.
        videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                int width = liveVideoPoint.videoWidth;
                int height = liveVideoPoint.videoHeight;
                if (height > 0 && width > 0) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
                    final String streamSize = width + ":" + height;
                    if (!streamSize.equals(layoutParams.dimensionRatio)) {
                        layoutParams.dimensionRatio =  streamSize;
						guideView.setLayoutParams(layoutParams);
						guideView.requestLayout();
                    }
                }
            }
        };
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);

        // "in-class" mode uses the mode-1 frame ratio; any other mode, or a missing mGetInfo, uses
        // mode 2.
        if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())){
            setVideoVisibleRatio(1);
        }else{
            setVideoVisibleRatio(2);
        }

        videoViewLayoutLocation = VideoViewLayoutLocation.getInstanceByView(videoView);
        if (videoViewLayoutLocation != null) {
            if (needReLayoutVideo) {
                // Matches the placement that changeMode applies for mode 1, so the first layout
                // and a later switch agree.
                if (mGetInfo.getPattern() == 53&&!isOnlineLive) {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full, 320, 720);
                } else {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header, 320, 240);
                }
            } else {
                videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full, 1280, 720);
            }
        }
        loadingViewGroup = view.findViewById(R.id.live_business_canvas_triple_screen_loading_layout);
        loadingView = view.findViewById(R.id.live_business_canvas_triple_screen_loading_iv);
        loadingTView = view.findViewById(R.id.live_business_canvas_triple_screen_loading_text);
        stateLayout = view.findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        stateTv = view.findViewById(R.id.live_business_canvas_triple_screen_state_tv);
        retryTv = view.findViewById(R.id.live_business_canvas_triple_screen_retry_tv);
        // The start prompt stays up until the first switch result hides stateLayout.
        showStartStudy();
        // Never removed, so it runs on every layout pass and the size fields always hold the
        // latest measured values.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = courseWareArea.getHeight();
                width = courseWareArea.getWidth();
                scrolllview_height = scrollView.getHeight();
                scrolllview_width = scrollView.getWidth();
            }
        });
    }

    /**
     * Must run after initView, because courseWareView is created there; lto is passed to
     * enableAlignTimeStamp.
     */
    public void initData(boolean lto) {
        if (courseWareView != null) {
            courseWareView.enableAlignTimeStamp(lto);
            //不成功的时候显示一个界面，成功隐藏
            courseWareView.setOnSwitchStatusListener(new ICourseWareView.OnSwitchStatusListener() {
                @Override
                public void onBegin(CourseWareBean courseWareBean) {
                    // The 100 ms delay lets a fast switch cancel the spinner through hideLoading
                    // before it ever appears.
                    showLoadingDelay("课件切换中...");
                    if (callBack != null) {
                        callBack.onCourseWareSwitchResult(CallBack.SWITCH_STATE_BEGIN, courseWareBean);
                    }
                }

                @Override
                public void onResult(boolean isSucceed, CourseWareBean courseWareBean) {
                    // Order matters: resize first, clear any start or fail state, cancel loading,
                    // notify, and only then post the fail overlay. On failure, the posted overlay
                    // lands after stateLayout has been hidden here.
                    resetCourseWareSize(courseWareBean);
                    stateLayout.setVisibility(View.GONE);
                    hideLoading();
                    if (callBack != null) {
                        callBack.onCourseWareSwitchResult(isSucceed ? CallBack.SWITCH_STATE_FINISH_SUCCEED : CallBack.SWITCH_STATE_FINISH_FAIL, courseWareBean);
                    }
                    if (!isSucceed) {
                        showLoadFail();
                    }
                }
            });
        }
        // Guards against registering twice if initData is called again.
        if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).register(this);
        }
    }

    /**
     * Scales the placeholder to the area's width while keeping the courseware's aspect ratio. For
     * example, an area width of 1000 and a real size of 2000x3000 give scale 0.5 and a height of
     * 1500. With no usable size, the placeholder collapses to 0x0, and a layout is requested only
     * if it is not already 0x0. An unmeasured area (width 0) leaves the placeholder unchanged.
     */
    private void resetCourseWareSize(CourseWareBean courseWareBean) {
        if (courseWareBean == null || courseWareFixedView == null || courseWareArea == null) {
            return;
        }
        Size realSize = courseWareBean.getExactlySize();
        ViewGroup.LayoutParams layoutParams = courseWareFixedView.getLayoutParams();
        if (realSize != null && realSize.getWidth() > 0 && realSize.getHeight() > 0) {
            int areaLayoutWidth = courseWareArea.getMeasuredWidth();
            if (areaLayoutWidth > 0) {
                float scale = areaLayoutWidth * 1.0f / realSize.getWidth();
                int fixedHeight = (int) (scale * realSize.getHeight());
                layoutParams.width = areaLayoutWidth;
                layoutParams.height = fixedHeight;
                courseWareFixedView.requestLayout();
            }
        } else if (layoutParams.width != 0 || layoutParams.height != 0) {
            layoutParams.width = 0;
            layoutParams.height = 0;
            courseWareFixedView.requestLayout();
        }
    }

    /**
     * The audit check takes priority over every mode. Mode 1 picks a ratio by online status and
     * pattern; every other mode uses the same ratio as audit. Expects mGetInfo to be non-null.
     */
    private void setVideoVisibleRatio(int mode){
        if(mGetInfo.isAudit()) {
            LiveVideoPointHelper.setViewFrameRatio(1.7777778f);
            return;
        }
        if (mode == 1){
            if (isOnlineLive){
                LiveVideoPointHelper.setViewFrameRatio(1.936f);
            }else{
                if (mGetInfo.getPattern() == 53){
                    LiveVideoPointHelper.setViewFrameRatio(1.7777778f);
                }else{
                    LiveVideoPointHelper.setViewFrameRatio(1.936f);
                }
            }
        }else{
            LiveVideoPointHelper.setViewFrameRatio(1.7777778f);
        }
    }

    /**
     * The video is made invisible at once, its ratio, location and the root's visibility are set,
     * and 200 ms later the video is shown again. The exception is online live in mode 1, where it
     * ends GONE.
     */
    public void changeMode(final int mode) {
        if (1 == mode) {
            mVideoView.setVisibility(View.INVISIBLE);
            setVideoVisibleRatio(mode);
            if (needReLayoutVideo && videoViewLayoutLocation != null) {
                if (mGetInfo.getPattern() == 53&&!isOnlineLive) {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full, 320, 720);
                } else {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header, 320, 240);
                }
            }
            mRootView.setVisibility(View.VISIBLE);
        } else {
            mVideoView.setVisibility(View.INVISIBLE);

            setVideoVisibleRatio(mode);
            if (needReLayoutVideo && videoViewLayoutLocation != null) {
                videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full, 1280, 720);
            }
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (null != mVideoView) {
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isOnlineLive&&(1 == mode)){
                        mVideoView.setVisibility(View.GONE);
                    }else {
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }
    }

    /**
     * Added after courseWareView, and bringToFront keeps it drawn above the courseware.
     */
    public void setCanvasView(@NonNull View view) {
        courseWareArea.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.bringToFront();
    }

    /**
     * Size 0x0 with all four edges constrained to the scroll view makes the web view fill the same
     * bounds. Index 0 puts it beneath the root's other children. The native courseware is hidden
     * while the web view is attached. Requires mRootView to be a ConstraintLayout.
     */
    public void attachWebView(View webView) {
        ConstraintLayout.LayoutParams wvLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        wvLayoutParams.leftToLeft = scrollView.getId();
        wvLayoutParams.rightToRight = scrollView.getId();
        wvLayoutParams.topToTop = scrollView.getId();
        wvLayoutParams.bottomToBottom = scrollView.getId();
        ((ConstraintLayout) mRootView).addView(webView, 0, wvLayoutParams);
        courseWareView.setVisibility(View.INVISIBLE);
    }

    public void detachWebView(View webView) {
        ((ConstraintLayout) mRootView).removeView(webView);
    }

    public CourseWareView getCourseWareView() {
        return courseWareView;
    }

    /**
     * Returns null before initView, or if the layout has no such id.
     */
    public ViewGroup getQuestionContainer() {
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_question);
    }

    /**
     * Reads loadingText when it runs, so the text from the latest show call wins. It does nothing
     * if the group is already visible, and in that case the shown text is not updated.
     */
    private final Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            if (loadingViewGroup.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingViewGroup.setVisibility(View.VISIBLE);
            loadingTView.setText(loadingText);
        }
    };

    /**
     * Same as showLoadingDelay but with no delay; it still goes through the handler, replacing any
     * pending show.
     */
    public void showLoading(String text) {
        this.loadingText = text;
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.postDelayed(loadingTask, 0);
    }

    public void showLoadingDelay(String text) {
        this.loadingText = text;
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.postDelayed(loadingTask, 100);
    }

    /**
     * Cancels a pending show, then posts the hide so it runs after work already queued on the
     * handler.
     */
    void hideLoading() {
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                loadingViewGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the failure overlay with a retry button. When a CallBack is set, the button's window
     * rectangle is reported once after layout; for example, a button at (100,200) measuring 80x40
     * gives RectF(100,200,180,240). Clicking retries the courseware and clears the touch area with
     * null.
     */
    void showLoadFail() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                HelpCenterUtils.addHelpCenter("课件加载失败，请刷新重试", stateTv, mContext);
                retryTv.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    retryTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so each fail overlay reports its rectangle only once.
                            retryTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (retryTv.getVisibility() == View.VISIBLE) {
                                int[] location = new int[2];
                                retryTv.getLocationInWindow(location);
                                if (callBack != null) {
                                    callBack.onTouchAreaUpdate(new RectF(location[0] * 1.0f, location[1] * 1.0f
                                            , location[0] * 1.0f + retryTv.getMeasuredWidth(), location[1] * 1.0f + retryTv.getMeasuredHeight()));
                                }
                            }
                        }
                    });
                }
                retryTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (courseWareView != null) {
                            courseWareView.failRetry();
                        }
                        if (callBack != null) {
                            callBack.onTouchAreaUpdate(null);
                        }
                        // Reports the click to the SensorsData analytics SDK.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    /**
     * Reuses stateLayout with a fixed prompt and hides retry, so the failure overlay and this
     * prompt never show together.
     */
    void showStartStudy() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                stateTv.setText("马上开始上课了，打起精神来");
                retryTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on LiveMainHandler; nothing happens if courseWareView was not created.
     */
    void alignTimeStamp(final long timeStamp) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (courseWareView != null) {
                    courseWareView.alignTimeStamp(timeStamp);
                }
            }
        });
    }

    /**
     * Success or failure arrives through the listener set in initData, not through a return value.
     */
    void switchCourseWare(CourseWareBean courseWareBean, boolean recoverPen) {
        if (courseWareView != null) {
            courseWareView.switchCourseWare(courseWareBean, recoverPen);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void removeCallBack() {
        this.callBack = null;
    }

    /**
     * Undoes initData and initView registrations and clears the callback's touch area before
     * dropping it. Safe to call more than once, since each step is guarded.
     */
    public void onDestroy() {
        if (LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        if (null != videoSizeChange) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
        if (null != videoViewLayoutLocation) {
            videoViewLayoutLocation.clear(mContext);
            videoViewLayoutLocation = null;
        }
        if (callBack != null) {
            callBack.onTouchAreaUpdate(null);
            callBack = null;
        }
    }

    /**
     * Event type 1 retries the courseware like the retry button, but does not clear the touch
     * area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrClickEvent event) {
        if (null != event) {
            if (event.getType() == 1) {
                if (courseWareView != null) {
                    courseWareView.failRetry();
                }
            }
        }
    }

    /**
     * onCourseWareSwitchResult receives one of the three state constants; onTouchAreaUpdate
     * receives a window rectangle, or null to clear it.
     */
    public interface CallBack {
        int SWITCH_STATE_BEGIN = 1;
        int SWITCH_STATE_FINISH_SUCCEED = 2;
        int SWITCH_STATE_FINISH_FAIL = 3;

        void onCourseWareSwitchResult(int state, CourseWareBean courseWareBean);

        void onTouchAreaUpdate(RectF rect);
    }

    public View getRootView() {
        return mRootView;
    }


    /**
     * Seconds between upgrade toasts; lastShowUnSupportToastTime is uptime in ms, and 0 lets the
     * first toast show unless the device booted less than remindDuration seconds ago.
     */
    private int remindDuration = UN_SUPPORT_TOAST_LIMIT;
    private long lastShowUnSupportToastTime = 0;
    private Logger logger;
    private Context mContext;

    /**
     * One pass over the list. Message type 6 keeps the action with the strictly largest timestamp,
     * so ties keep the earlier one and timestamps of zero or below are skipped. Among other types,
     * the last one BusinessSupportActions rejects is kept. The list must not be null; an empty
     * list does nothing.
     */
    public void onUnSupportActionList(List<WXWBAction> unSupportList) {
        WXWBAction maxScrollAction = null;
        long maxTime = 0;
        WXWBAction unSupportAction = null;
        for (WXWBAction action : unSupportList) {
            if (action.getMessageType() == 6) {
                long time = action.getTimestamp();
                if (time > maxTime) {
                    maxTime = time;
                    maxScrollAction = action;
                }
            } else {
                if (!BusinessSupportActions.support(action.getMessageType())) {
                    unSupportAction = action;
                }
            }
        }
        if (null != maxScrollAction) {
            List<WXWBAction.PointData> pointList = maxScrollAction.getPointList();
            if (pointList != null && pointList.size() > 0) {
                WXWBAction.PointData pointData = pointList.get(0);
                // Only the first point of the latest scroll action is used, as fractions of the
                // scrollable range.
                scollTo(pointData.getX(), pointData.getY());
            }

        }
        if (null != unSupportAction) {
            // With remindDuration 30 and the last toast at 100000 ms, a call at 125000 is skipped
            // and one at 130000 shows. The log is written only when a toast is shown.
            if (SystemClock.uptimeMillis() - lastShowUnSupportToastTime >= remindDuration * 1000) {
                lastShowUnSupportToastTime = SystemClock.uptimeMillis();
                XesToastUtils.showToast("检测到有最新版本，请及时更新，以免影响体验");
                if (null != logger) {
                    logger.d("不支持的信令:" + unSupportAction.toString());
                }
            }
        }

    }

    /**
     * Value is in seconds; 0 shows the toast on every call that contains an unsupported action.
     */
    public void setRemindDuration(int remindDuration) {
        this.remindDuration = remindDuration;
    }


    /**
     * x and y are fractions of the scrollable distance, content size minus viewport. For example,
     * a content height of 3000, a viewport of 1000 and y of 0.5 give a top of 1000. Before the
     * first layout all sizes are 0, so it scrolls to (0, 0).
     */
    public void scollTo(float x, float y) {
        int top = (int) ((height - scrolllview_height) * y);
        int left = (int) ((width - scrolllview_width) * x);
        scrollView.scrollTo(left, top);
    }


    /**
     * Posted so it runs after any layout pass that is already pending.
     */
    public void scrollToTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }
}
