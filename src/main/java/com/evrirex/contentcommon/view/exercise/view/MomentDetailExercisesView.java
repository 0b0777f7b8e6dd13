/*
 * Shows an exercise web page as an animated overlay and keeps a video player in step with it. Data
 * enters through setPlayerControlHelper and initDate: the first call inflates the layout and wires
 * the "xesApp" JavaScript bridge, later calls reload the URL, and each call rereads today's close
 * count. autoShow picks the URL, adding "&hasClose=1" for automatic pop-ups. The page calls back
 * through the bridge and TestXesProviderListener. closeWeb hides the overlay, notifies the
 * OnWebListener and, when playerControlHelper is set, restarts and re-enables the player. A close
 * requested by the page adds to a per-day counter; once that counter reaches maxtimes, isUserClick
 * returns true.
 */
package com.evrirex.contentcommon.view.exercise.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.view.exercise.bean.ExercisesEntity;
import com.evrirex.contentcommon.view.exercise.listener.OnVideoPlayerListener;
import com.evrirex.contentcommon.view.exercise.listener.OnWebListener;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.Utils.ShowWebImage;
import com.evrirex.parentsmeeting.module.browser.Utils.XesProviderListener;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.widget.XesGrowthToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentDetailExercisesView extends RelativeLayout {
    private String TAG = "CtVideoExercisesView";
    /**
     * Key of the shared-data entry: a JSON object whose "time" field holds a yyyyMMdd day and
     * whose "times" field holds the number of closes on that day.
     */
    private final String SP_CT_EXPERCISE_CLOSE = "SP_CT_EXPERCISE_CLOSE";
    private final String SP_TIME_KEY = "time";
    private final String SP_TIMES_KEY = "times";
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * 默认开关不开启
     */
    private boolean playerControlHelper;
    private ExerciseWebViewLayout webViewLayout;
    private FrameLayout creativeRlVideoExerAnim;
    private TextView creativeTvVideoExerTitle;
    private View creativeVVideoExerBlack;
    private Animation fromBotAnimator;
    private Animation fromTopAnimator;
    /**
     * Last visibility requested through the overridden setVisibility. During the hide animation it
     * can already say GONE while the view is still drawn.
     */
    private int visibility;
    //最新的一题改变
    private boolean changeExercises = false;
    //设置一个新的url
    private ExercisesEntity exercisesEntity;
    // 默认不是自动弹出
    private boolean autoShow = false;
    // 用户一天内关闭弹题多次，将不再自动弹出
    private boolean userClose = false;
    /**
     * Page-requested closes counted for the current day; initTimes loads it and saveTimes
     * increments it.
     */
    private int times = 0;
    // 用户一天内关闭弹题多次，将不再自动弹出
    private int maxtimes = 3;
    private String title = "挑战一题";
    /**
     * Player state supplied by the caller; closeWeb reads these three flags to decide whether to
     * restart and re-enable the player.
     */
    private boolean isPlaying = true;
    private boolean isEnd = false;
    private boolean disable = false;
    // 是否全屏
    private boolean mIsFullScreen;

    private OnWebListener onWebListenering;
    private OnVideoPlayerListener onVideoPlayerListener;
    /**
     * elapsedRealtime at the last show, or 0 once the overlay has been closed.
     */
    private long showTime = 0;
    private Context mContext;

    public MomentDetailExercisesView(Context context) {
        super(context);
        mContext = context;
    }

    public MomentDetailExercisesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setMaxtimes(int maxtimes) {
        this.maxtimes = maxtimes;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * On the first call exercisesEntity must be non-null, because init reads its title. The flag
     * is stored before initDate so it already applies to this load.
     */
    public void setPlayerControlHelper(boolean playerControlHelper, ExercisesEntity exercisesEntity) {
        this.playerControlHelper = playerControlHelper;
        initDate(exercisesEntity);
    }

    /**
     * Leaves playerControlHelper at its current value.
     */
    public void setPlayerControlHelper(ExercisesEntity exercisesEntity) {
        initDate(exercisesEntity);
    }

    /**
     * Becomes true only after the first setPlayerControlHelper call has run init.
     */
    public boolean isInit() {
        return webViewLayout != null;
    }

    public ExerciseWebViewLayout getWebView() {
        return webViewLayout;
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflates with this view as parent, so the layout's children are attached directly to
        // this RelativeLayout.
        inflate(getContext(), R.layout.dialog_moment_detail_h5_exer, this);
        // A clickable view consumes touches, so taps on the overlay do not reach views beneath it.
        setClickable(true);
        webViewLayout = findViewById(R.id.wvl_detail_webview);
        creativeVVideoExerBlack = findViewById(R.id.creative_v_video_exer_black);
        creativeRlVideoExerAnim = findViewById(R.id.browser_fl_video_exer_anim);
        creativeTvVideoExerTitle = findViewById(R.id.creative_tv_video_exer_title);
        // initDate assigns exercisesEntity before calling init. The title is set only here, so
        // later entities do not update the title text.
        creativeTvVideoExerTitle.setText(exercisesEntity.getTitle());
        WebFunctionProvider xesApp = new WebFunctionProvider(webViewLayout.getWebView()) {
            @Override
            @JavascriptInterface
            public String deviceInfo() {
                // Parses the parent's JSON and drops "stuId" when no user is logged in. If parsing
                // fails, the unmodified string is returned.
                String device = super.deviceInfo();
                try {
                    JSONObject deviceObj = new JSONObject(device);
                    if (!AppBll.getInstance().isAlreadyLogin()) {
                        deviceObj.remove("stuId");
                    }
                    return deviceObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return device;
            }

            /**
             * 一题多练奖励弹窗
             */
            @JavascriptInterface
            public void exercisesRewardAlert() {
                // JavascriptInterface methods run on the WebView bridge thread, so the toast is
                // posted to the main thread. The listener call below runs on the bridge thread.
                XesMainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // 增加成长提示
                        XesGrowthToast.showGrowthToast("");
                    }
                });
                if (onWebListenering != null) {
                    onWebListenering.exercisesRewardAlert();
                }
            }

            @JavascriptInterface
            public void answerResult(String type) {
                logger.d("answerResult " + type);
                if (onWebListenering != null) {
                    // Passes the page's type string on unchanged.
                    onWebListenering.answer(type);
                }
            }

            @JavascriptInterface
            public void showBubbles(final String json) {
                logger.d("showBubbles " + json);
                // Parsing and delivery both happen on the main thread. A malformed JSON string or
                // a listener exception is caught and printed.
                XesMainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BubbleInfoBean bubbleInfoBean = JsonUtil.jsonToObject(json, BubbleInfoBean.class);
                            if (onWebListenering != null) {
                                onWebListenering.showBubble(bubbleInfoBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // Handles page callbacks such as close, audio state, login and image display.
        xesApp.setXesProviderListener(new TestXesProviderListener());
        // Exposed under the name "xesApp", which page scripts use to reach these methods.
        webViewLayout.addJavascriptInterface(xesApp, "xesApp");
        webViewLayout.setLoadFull();
        // Tapping the dimmed strip, whose height setHide sets, closes the overlay just like the
        // close button.
        creativeVVideoExerBlack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWeb();
                try {
                    // Clearing showTime means the next show starts a fresh timing interval.
                    if (showTime > 0) {
                        long duration = SystemClock.elapsedRealtime() - showTime;
                        showTime = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.browser_iv_video_exer_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewLayout.reload();
            }
        });
        findViewById(R.id.browser_iv_video_exer_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWeb();
                try {
                    if (showTime > 0) {
                        long duration = SystemClock.elapsedRealtime() - showTime;
                        showTime = 0;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setBackgroundColor(getResources().getColor(R.color.transparent_80));
        // fromBotAnimator plays when the overlay is shown; fromTopAnimator (the to_bottom
        // resource) plays when it is hidden.
        fromBotAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.creative_anim_exer_from_bottom);
        fromTopAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.creative_anim_exer_to_bottom);
        // Seeds the cached value so the first setVisibility call compares against the real state.
        visibility = getVisibility();
    }

    /**
     * 关闭弹题
     */
    public void closeWeb() {
        // Goes through the overridden setVisibility, which sends nativeAudioStatus(1) to the page
        // and plays the exit animation.
        setVisibility(View.GONE);
        if (onWebListenering != null) {
            onWebListenering.close();
        }
        logger.d("closeWeb:isEnd=" + isEnd + ",isPlaying=" + isPlaying + ",disable=" + disable);
        // The player restarts only if the video has not ended, the caller marked it playing and
        // the helper is on. For example, isEnd=false, isPlaying=true and playerControlHelper=true
        // gives startVideoPlayer, while isEnd=true skips it.
        if (!isEnd) {
            if (isPlaying && playerControlHelper && onVideoPlayerListener != null) {
                onVideoPlayerListener.startVideoPlayer();
            }
        }
        if (!disable && playerControlHelper && onVideoPlayerListener != null) {
            onVideoPlayerListener.disable(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so login events arrive only while the view is in a
        // window.
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginActionEvent event) {
        boolean isAlreadyLogin = event.isAlreadyLogin();
        logger.d("onEventMainThread:isAlreadyLogin=" + isAlreadyLogin);
        // The isInit guard is needed because webViewLayout stays null until the first entity is
        // supplied.
        if (isAlreadyLogin && isInit()) {
            webViewLayout.login();
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * 设置隐藏的区域
     *
     * @param height
     */
    public void setHide(int height) {
        logger.d("setHide:height=" + height);
        // Requires init to have run, since creativeVVideoExerBlack is assigned there.
        ViewGroup.LayoutParams layoutParams = creativeVVideoExerBlack.getLayoutParams();
        layoutParams.height = height;
        creativeVVideoExerBlack.setLayoutParams(layoutParams);
    }

    /**
     * The flags are recorded even before init, but no URL is loaded until the web layout exists.
     */
    public void autoShow(boolean isShow, boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        autoShow = isShow;
        if (webViewLayout != null) {
            // For a manual show (isShow false), the entity is marked clicked and the page reloads
            // only when needed. For example, an automatic pop-up loaded "U&hasClose=1"; opening it
            // manually then finds "hasClose" and loads "U" without the parameter.
            if (!isShow) {
                exercisesEntity.setClick(true);
                String url = webViewLayout.getHttpurl();
                if (url != null && url.contains("hasClose")) {
                    webViewLayout.loadUrl(exercisesEntity.getUrl());
                } else if (changeExercises || !TextUtils.equals(exercisesEntity.getUrl(), url)) {
                    //一题多练更换了url
                    webViewLayout.loadUrl(exercisesEntity.getUrl());
                    // Cleared only in this branch. After a hasClose reload, changeExercises keeps
                    // its value.
                    changeExercises = false;
                }

            } else {
                // An automatic show always reloads, even when the same URL is already open.
                webViewLayout.loadUrl(exercisesEntity.getUrl() + "&hasClose=1");
            }
        }
    }

    /**
     * 是否点击了弹题内容
     *
     * @return
     */
    public boolean isUserClick() {
        //userClose == true：代表次数用完了
        if (userClose) {
            return true;
        }
        // Otherwise the result follows the click flag set by autoShow(false); with no entity it is
        // false.
        if (exercisesEntity != null) {
            return exercisesEntity.isClick();
        }
        return false;
    }

    public void autoHide(boolean outAnim) {
    }

    /**
     * Returns the cached request, which can differ from getVisibility while the exit animation
     * runs.
     */
    public int getVisibilityTemp() {
        return visibility;
    }

    @Override
    public void setVisibility(int visibility) {
        logger.d("setVisibility:visibility=" + visibility + "," + this.visibility);
        // Repeated values are ignored so the animation is not replayed.
        if (this.visibility == visibility) {
            return;
        }
        this.visibility = visibility;
        if (visibility != View.VISIBLE) {
            if (webViewLayout != null) {
                videoStatus(true);
            }
            // Before init the animated container does not exist, so the change is applied at once
            // without animation.
            if (creativeRlVideoExerAnim == null) {
                super.setVisibility(visibility);
                return;
            }
            creativeRlVideoExerAnim.startAnimation(fromTopAnimator);
            // The hide is applied only if the overlay is still not requested VISIBLE when the
            // animation ends. A GONE followed by VISIBLE before the end therefore leaves the view
            // shown.
            fromTopAnimator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (MomentDetailExercisesView.this.visibility != View.VISIBLE) {
                        MomentDetailExercisesView.super.setVisibility(MomentDetailExercisesView.this.visibility);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            // The view is made visible before the enter animation starts so the animation can be
            // seen.
            showTime = SystemClock.elapsedRealtime();
            super.setVisibility(visibility);
            creativeRlVideoExerAnim.startAnimation(fromBotAnimator);
        }
    }

    /**
     * 关闭弹题初始化
     */
    private void initTimes() {
        // Missing data defaults to "{}", and the mode argument matches saveTimes. The stored count
        // is used only when its day equals today's yyyyMMdd in the default locale.
        String timesjson = ShareDataManager.getInstance().getString(SP_CT_EXPERCISE_CLOSE, "{}", 2);
        try {
            JSONObject timesObj = new JSONObject(timesjson);
            if (timesObj.has(SP_TIME_KEY)) {
                String time = timesObj.getString(SP_TIME_KEY);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String day = simpleDateFormat.format(new Date());
                if (TextUtils.equals(day, time)) {
                    times = timesObj.getInt(SP_TIMES_KEY);
                    logger.d("initTimes:day=" + day + ",times=" + times);
                    // Runs on every initDate, so setMaxtimes must come before
                    // setPlayerControlHelper for its threshold to apply here. For example, stored
                    // times 3 with maxtimes 3 sets userClose.
                    if (times >= maxtimes) {
                        userClose = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("initTimes", e);
            // Unparseable data is reset to an empty object so later reads succeed.
            ShareDataManager.getInstance().put(SP_CT_EXPERCISE_CLOSE, "{}", 2);
        }
    }

    /**
     * 关闭弹题保存
     */
    private void saveTimes() {
        // Overwrites the entry with today's day and the incremented count. For example, times 2
        // becomes 3 and is saved.
        try {
            JSONObject jsonObject = new JSONObject();
            times++;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String day = simpleDateFormat.format(new Date());
            jsonObject.put(SP_TIME_KEY, day);
            jsonObject.put(SP_TIMES_KEY, times);
            ShareDataManager.getInstance().put(SP_CT_EXPERCISE_CLOSE, jsonObject.toString(), 2);
            logger.d("saveTimes:day=" + day + ",times=" + times);
        } catch (JSONException e) {
            logger.d("saveTimes", e);
        }
        // Checked outside the try, so the in-memory limit applies even if building the JSON fails.
        // For example, 3 against maxtimes 3 sets userClose.
        if (times >= maxtimes) {
            userClose = true;
        }
    }

    public void videoStatus(boolean visible) {
        logger.d("videoStatus:start=" + visible);
        // Only true sends anything: the page function nativeAudioStatus is called with 1 through a
        // javascript: URL. false does nothing.
        if (visible) {
            webViewLayout.loadUrl("javascript:nativeAudioStatus(" + 1 + ")");
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity. It returns null for a
     * null context or a chain with no Activity.
     */
    private static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Must be called by the owner. EventBus unregistration happens separately in
     * onDetachedFromWindow.
     */
    public void onDestroy() {
        logger.d("onDestroy");
        if (webViewLayout != null) {
            webViewLayout.destroy();
        }
        if (creativeRlVideoExerAnim != null) {
            creativeRlVideoExerAnim.clearAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The order matters: the change flag is set before the old entity is replaced, the entity is
     * assigned before init reads it, and the close count is reloaded last.
     */
    private void initDate(ExercisesEntity exercisesEntity) {
        if (this.exercisesEntity != null) {
            changeExercises = true;
        }
        this.exercisesEntity = exercisesEntity;
        logger.setLogMethod(false);
        if (webViewLayout == null) {
            init();
        } else {
            // A hidden overlay is not reloaded here. Its next manual autoShow reloads instead,
            // because changeExercises is now true.
            if (getVisibility() == VISIBLE) {
                webViewLayout.loadUrl(exercisesEntity.getUrl());
            }
        }
        initTimes();
    }

    public void setOnWebListenering(OnWebListener onWebListenering) {
        this.onWebListenering = onWebListenering;
    }

    public void setOnOnVideoPlayerListener(OnVideoPlayerListener onVideoPlayerListener) {
        this.onVideoPlayerListener = onVideoPlayerListener;
    }

    public void onAudioPause() {
        if (webViewLayout != null) {
            webViewLayout.onAudioPause();
        }
    }

    /**
     * Receives native requests from the page. The title-bar, scroll-bar and screenshot callbacks
     * do nothing.
     */
    class TestXesProviderListener implements XesProviderListener {
        /**
         * Remembers whether this listener paused the video, so that a later status resumes only a
         * video that had been playing.
         */
        private boolean saveVideoStatus = false;

        @Override
        public void setTitleVisible(int visible) {
        }

        @Override
        public void setTitleBar(String back, String title, String titleColor, String menu) {

        }

        @Override
        public void setTitleName(String title) {

        }

        @Override
        public void setTitleMenu(int pos) {

        }

        @Override
        public void getTitleBarInfo(String js) {

        }

        @Override
        public void setTitleColor(String color) {

        }

        @Override
        public void webSize(String jsonStr) {
            logger.d("webSize:jsonStr=" + jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                final int height = jsonObject.getInt("height");
                logger.d("webSize:height=" + height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showImages(final String imgPaths) {
            logger.d("showImages:imgPaths=" + imgPaths);
            XesMainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    ShowWebImage.showImages(scanForActivity(getContext()), imgPaths);
                }
            });
        }

        @Override
        public void onScreenShot(String imagePath) {

        }

        @Override
        public void webAudioStatus(int status) {
            logger.d("webAudioStatus:status=" + status);
            // For example, status 1 while the video plays saves true and pauses it; a later status
            // 0 starts it again. Because the flag is not reset, each further status other than 1
            // calls start again.
            if (playerControlHelper && onVideoPlayerListener != null) {
                if (status == 1) {
                    saveVideoStatus = onVideoPlayerListener.isVideoPlaying();
                    if (saveVideoStatus) {
                        onVideoPlayerListener.pauseVideoPlayer();
                    }
                } else if (saveVideoStatus) {
                    onVideoPlayerListener.startVideoPlayer();
                }
            }
        }

        @Override
        public void hideScrollBar(boolean hide) {

        }

        @Override
        public void xesLoginReload(String reload) {
            XesMainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context context = getContext();
                        // The concatenation turns a null URL into the text "null". After login,
                        // onEventMainThread calls webViewLayout.login() on this view.
                        String url = "" + webViewLayout.getHttpurl();
                        Bundle bundle = new Bundle();
                        bundle.putString("source_url", url);
                        LoginEnter.openLogin(context, false, bundle);
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            // Inside an embedded activity the transition is applied to the parent,
                            // which owns the window animation.
                            if (activity.getParent() != null) {
                                activity.getParent().overridePendingTransition(com.evrirex.parentsmeeting.base.R.anim.anim_slide_from_bottom_login, 0);
                            } else {
                                activity.overridePendingTransition(com.evrirex.parentsmeeting.base.R.anim.anim_slide_from_bottom_login, 0);
                            }
                        }
                    } catch (Exception e) {
                        XrsCrashReport.postCatchedException(e);
                    }
                }
            });
        }

        @Override
        public boolean startModule(String modulename, String appModuleName, String id, int video,
                                   int part) {
            // Only this module name is handled, and it closes the overlay without adding to the
            // daily count. Returning false leaves other names to the caller.
            if ("videoDetail_exercises_resumePlaying".equals(modulename)) {
                XesMainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        closeWeb();
                        try {
                            if (showTime > 0) {
                                long duration = SystemClock.elapsedRealtime() - showTime;
                                showTime = 0;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            }
            return false;
        }

        @Override
        public boolean close() {
            logger.d("close");
            // Only this close path adds to the daily limit. The count is saved on the calling
            // thread before closeWeb is posted to the main thread.
            saveTimes();
            XesMainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    closeWeb();
                    try {
                        if (showTime > 0) {
                            long duration = SystemClock.elapsedRealtime() - showTime;
                            showTime = 0;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;
        }

    }
}
