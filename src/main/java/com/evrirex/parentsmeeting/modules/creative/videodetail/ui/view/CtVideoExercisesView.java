/*
 * Shows an in-video exercise page in a web view as an overlay on a video player and keeps the
 * player in step with it. Callers set the player helper and exercise with setPlayerControlHelper,
 * which builds the layout on its first call, and then open it through autoShow and setVisibility.
 * A JavaScript bridge named xesApp lets the page show reward toasts, close itself, resume
 * playback, request login, show images and report audio state. Every close path goes through
 * closeWeb, which hides the overlay and restarts the player when allowed, and most of them log how
 * long the overlay was open. Page-initiated closes are counted per day in shared preferences, and
 * reaching maxtimes marks the user as having closed it.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.contentcommon.view.exercise.bean.ExercisesEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.Utils.ShowWebImage;
import com.evrirex.parentsmeeting.module.browser.Utils.XesProviderListener;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.weidget.WebViewLayout;
import com.evrirex.parentsmeeting.widget.XesGrowthToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课中互动训练题
 *
 */

public class CtVideoExercisesView extends RelativeLayout {

    /**
     * Preference key whose value is a JSON object holding the local day under "time" and that
     * day's page-close count under "times".
     */
    private final String SP_CT_EXPERCISE_CLOSE = "SP_CT_EXPERCISE_CLOSE";
    private final String SP_TIME_KEY = "time";
    private final String SP_TIMES_KEY = "times";

    private WebViewLayout webViewLayout;
    private View creativeVVideoExerBlack;
    private RelativeLayout creativeRlVideoExerAnim;
    private TextView creativeTvVideoExerTitle;
    private Animation fromBotAnimator;
    private Animation fromTopAnimator;
    private Context mContext;
    /**
     * Set when a second exercise replaces an earlier one, so that the next user-opened show
     * reloads the page even if the URL matches.
     */
    private boolean changeExercises = false;
    private boolean mIsFullScreen;

    public void setMaxtimes(int maxtimes) {
        this.maxtimes = maxtimes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 是否自动出现的
     */
    private boolean autoShow = false;
    /**
     * 是否用户已经关闭过
     */
    private boolean userClose = false;
    /**
     * Logical target visibility. It can differ from the real View visibility while the hide
     * animation is still running.
     */
    private int visibility;
    /**
     * Number of page-initiated closes counted for the current day, loaded by initTimes and
     * increased by saveTimes.
     */
    private int times = 0;
    /**
     * Once times reaches this value, userClose is set. For example, with 3 and two closes already
     * stored today, the next close makes times 3 and sets userClose.
     */
    private int maxtimes = 3;
    private String title = "挑战一题";
    private boolean isPlaying = true;
    private boolean isEnd = false;
    private boolean disable = false;
    private String TAG = "CtVideoExercisesView";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private PlayerControlHelper playerControlHelper;
    private ExercisesEntity exercisesEntity;
    /**
     * Elapsed-realtime timestamp of the last show. A value of 0 means the open duration has
     * already been logged or was never started.
     */
    private long showTime = 0;

    public CtVideoExercisesView(Context context) {
        super(context);
        mContext = context;
    }

    public CtVideoExercisesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The first call inflates the layout. Later calls reload the new exercise URL only if the
     * overlay is currently visible. Each call then re-reads today's close count.
     */
    public void setPlayerControlHelper(PlayerControlHelper playerControlHelper, ExercisesEntity exercisesEntity) {
        this.playerControlHelper = playerControlHelper;
        if (this.exercisesEntity != null) {
            this.changeExercises = true;
        }
        this.exercisesEntity = exercisesEntity;
        logger.setLogMethod(false);
        // webViewLayout is null only before init, so this branch also tells first use apart from
        // reuse.
        if (webViewLayout == null) {
            init();
        } else {
            //展示时加载H5
            if (getVisibility() == VISIBLE) {
                webViewLayout.loadUrl(exercisesEntity.getUrl());
            }
        }
        initTimes();
    }


    public boolean isInit() {
        return webViewLayout != null;
    }

    public WebViewLayout getWebView() {
        return webViewLayout;
    }

    /**
     * Inflates the overlay, installs the JavaScript bridge and the click handlers, loads the show
     * and hide animations, and syncs the visibility field with the View's real state.
     */
    private void init() {
        inflate(getContext(), R.layout.ct_video_h5_exer, this);
        setClickable(true);
        webViewLayout = findViewById(R.id.wvl_detail_webview);
        creativeVVideoExerBlack = findViewById(R.id.creative_v_video_exer_black);
        creativeRlVideoExerAnim = findViewById(R.id.creative_rl_video_exer_anim);
        creativeTvVideoExerTitle = (TextView) findViewById(R.id.creative_tv_video_exer_title);
        creativeTvVideoExerTitle.setText(title);
        WebFunctionProvider webFunctionProvider = new WebFunctionProvider(webViewLayout.getWebView()) {
            @Override
            @JavascriptInterface
            public String deviceInfo() {
                // Starts from the base device info and removes "stuId" for users who are not
                // logged in. If the JSON cannot be parsed, the base string is returned unchanged.
                String deviceInfo = super.deviceInfo();
                try {
                    JSONObject jsonObject = new JSONObject(deviceInfo);
                    if (!AppBll.getInstance().isAlreadyLogin()) {
                        jsonObject.remove("stuId");
                    }
                    return jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return deviceInfo;
                }
            }

            /**
             * 训练题奖励通用接口
             * @param rewardAlert
             */
            @JavascriptInterface
            public void exercisesRewardAlert(String rewardAlert) {
                // Bridge calls may arrive off the main thread, so the toast is posted to the main
                // handler. The log call right after it runs on the calling thread.
                AppMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        XesGrowthToast.showGrowthStyle2Toast(rewardAlert, mIsFullScreen);
                    }
                });
                CtDetailLog.getInstance((FragmentActivity) CtVideoExercisesView.this.getContext()).show1203027(exercisesEntity.getId(), autoShow ? "1" : "2");
            }
        };
        webFunctionProvider.setXesProviderListener(new TestXesProviderListener());
        webViewLayout.addJavascriptInterface(webFunctionProvider, "xesApp");
        // Tapping the dark area closes the overlay and logs close type "1" with the open duration.
        // The last argument is "2" in full screen and "1" otherwise.
        creativeVVideoExerBlack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                closeWeb();
                try {
                    if (showTime > 0) {
                        // For example, if the overlay was shown at 10000 ms and tapped at 14500
                        // ms, the logged time is 4500. Resetting showTime to 0 stops a second
                        // close from logging again.
                        long time = SystemClock.elapsedRealtime() - showTime;
                        showTime = 0;
                        CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
                        if (mIsFullScreen) {
                            ctDetailLog.click_12_03_023(exercisesEntity.getId(), "1", "" + time, "2");
                        } else {
                            ctDetailLog.click_12_03_023(exercisesEntity.getId(), "1", "" + time, "1");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Reloads the current page and logs the refresh. A logging failure is caught, so it does
        // not stop the reload.
        findViewById(R.id.creative_iv_video_exer_refresh).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                webViewLayout.reload();
                try {
                    CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_024(exercisesEntity.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The close icon behaves like the dark area, except that it logs close type "2".
        findViewById(R.id.creative_iv_video_exer_close).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                closeWeb();
                try {
                    if (showTime > 0) {
                        long time = SystemClock.elapsedRealtime() - showTime;
                        showTime = 0;
                        CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
                        if (mIsFullScreen) {
                            ctDetailLog.click_12_03_023(exercisesEntity.getId(), "2", "" + time, "2");
                        } else {
                            ctDetailLog.click_12_03_023(exercisesEntity.getId(), "2", "" + time, "1");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setBackgroundColor(getResources().getColor(R.color.transparent_80));
        fromBotAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.creative_anim_exer_from_bottom);
        fromTopAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.creative_anim_exer_to_bottom);
        // Seeds the logical visibility from the inflated state so the early return in
        // setVisibility compares against the real starting value.
        visibility = getVisibility();
    }

    /**
     * Hides the overlay, then resumes playback and its play-time recording only if the video has
     * not ended and was playing. Player controls are re-enabled unless disable is set.
     */
    public void closeWeb() {
        setVisibility(GONE);
        logger.d("closeWeb:isEnd=" + isEnd + ",isPlaying=" + isPlaying + ",disable=" + disable);
        if (!isEnd && isPlaying) {
            playerControlHelper.startPlayer();
            playerControlHelper.startRecordPlayVideoTime();
        }
        if (!disable) {
            playerControlHelper.disable(false);
        }

    }

    /**
     * The EventBus subscription lives only while the view is attached, so login events stop
     * arriving after detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    /**
     * When a login event reports the user as logged in and the web view exists, the page is told
     * to pick up the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginActionEvent event) {
        boolean isAlreadyLogin = event.isAlreadyLogin();
        logger.d("onEventMainThread:isAlreadyLogin=" + isAlreadyLogin);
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
     * Sets the height of the dark tap-to-close area above the exercise panel.
     */
    public void setHide(int height) {
        logger.d("setHide:height=" + height);
        ViewGroup.LayoutParams layoutParams = creativeVVideoExerBlack.getLayoutParams();
        layoutParams.height = height;
        creativeVVideoExerBlack.setLayoutParams(layoutParams);
    }

    /**
     * 是否自动出现的
     *
     * @param fullScreen
     */
    public void autoShow(boolean autoShow, boolean fullScreen) {
        // Stores full-screen mode first, because later close and reward logs read mIsFullScreen.
        mIsFullScreen = fullScreen;
        this.autoShow = autoShow;
        try {
            CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
            if (fullScreen) {
                // The first argument is "1" for an automatic show and "2" for a user-opened one.
                // The last argument is "2" in full screen and "1" otherwise.
                ctDetailLog.show_12_03_020(autoShow ? "1" : "2", exercisesEntity.getId(), "2");
            } else {
                ctDetailLog.show_12_03_020(autoShow ? "1" : "2", exercisesEntity.getId(), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Before init there is no web view to load, so only the show event is logged.
        if (webViewLayout == null) {
            return;
        }
        if (!autoShow) {
            // A user-opened show marks the exercise as clicked, which isUserClick later reports.
            exercisesEntity.setClick(true);
            String httpurl = webViewLayout.getHttpurl();
            //不强制重新加载
            if (httpurl != null && httpurl.contains("hasClose")) {
                webViewLayout.loadUrl(exercisesEntity.getUrl());
            } else if (changeExercises || !TextUtils.equals(exercisesEntity.getUrl(), httpurl)) {
                webViewLayout.loadUrl(exercisesEntity.getUrl());
                changeExercises = false;
            }
        } else {
            // Automatic shows always reload with the hasClose parameter appended to the exercise
            // URL.
            webViewLayout.loadUrl(exercisesEntity.getUrl() + "&hasClose=1");
        }
    }

    /**
     * 是否用户点击过关闭
     *
     * @return
     */
    public boolean isUserClick() {
        // True when today's close limit has been reached or when the current exercise was opened
        // by the user. False when neither holds, including when no exercise is set.
        if (userClose) {
            return true;
        } else if (exercisesEntity != null) {
            return exercisesEntity.isClick();
        } else {
            return false;
        }
    }

    /**
     * Returns the logical target visibility rather than the View's current one, which still reads
     * VISIBLE during the hide animation.
     */
    public int getVisibilityTemp() {
        return visibility;
    }

    @Override
    public void setVisibility(final int visibility) {
        logger.d("setVisibility:visibility=" + visibility + "," + this.visibility);
        // Repeated calls with the same value return without logging, animating or publishing
        // anything.
        if (this.visibility == visibility) {
            return;
        }
        this.visibility = visibility;
        {
            try {
                XrsCrashReport.d("H5TestFun", "onLoad:showExercises");
                CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext);
                // Publishes the open state to the shared view model. A context that is not a
                // FragmentActivity fails the cast, which is caught and only printed.
                instance.openExercises.setValue(visibility == VISIBLE);
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (visibility != VISIBLE) {
            if (webViewLayout != null) {
                // Sends the page its audio-status call before hiding, but only once the web view
                // exists.
                videoStatus(true);
            }
            if (creativeRlVideoExerAnim == null) {
                return;
            }
            // The real hide is deferred to the end of the exit animation.
            creativeRlVideoExerAnim.startAnimation(fromTopAnimator);
            fromTopAnimator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If the view was shown again while the exit animation ran, the logical
                    // visibility has changed and the stale hide is skipped.
                    if (CtVideoExercisesView.this.visibility == visibility) {
                        CtVideoExercisesView.super.setVisibility(visibility);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // Starts the open-duration clock used by the close logs, then makes the view visible
            // before running the entry animation.
            showTime = SystemClock.elapsedRealtime();
            super.setVisibility(visibility);
            creativeRlVideoExerAnim.startAnimation(fromBotAnimator);
        }
    }

    /**
     * Loads today's close count from preferences. A count stored for another day is ignored, so
     * times keeps its current value. Malformed stored JSON is replaced with an empty object.
     */
    private void initTimes() {
        String spInfo = ShareDataManager.getInstance().getString(SP_CT_EXPERCISE_CLOSE, "{}", 2);
        try {
            JSONObject jsonObject = new JSONObject(spInfo);
            if (jsonObject.has("time")) {
                String time = jsonObject.getString("time");
                // The day key is the local date in yyyyMMdd form, so the count resets when the
                // device's local day changes.
                String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                if (TextUtils.equals(day, time)) {
                    times = jsonObject.getInt("times");
                    logger.d("initTimes:day=" + day + ",times=" + times);
                    if (times >= maxtimes) {
                        userClose = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("initTimes", e);
            ShareDataManager.getInstance().put(SP_CT_EXPERCISE_CLOSE, "{}", 2);
        }
    }

    /**
     * Increments and stores today's close count. The stored day is checked first: if it is not
     * today, the count restarts, so the first close of a new day stores 1.
     */
    private void saveTimes() {
        try {
            JSONObject jsonObject = new JSONObject();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            JSONObject stored = new JSONObject(ShareDataManager.getInstance().getString(SP_CT_EXPERCISE_CLOSE, "{}", 2));
            if (!TextUtils.equals(day, stored.optString("time"))) {
                times = 0;
            }
            times++;
            jsonObject.put("time", day);
            jsonObject.put("times", times);
            ShareDataManager.getInstance().put(SP_CT_EXPERCISE_CLOSE, jsonObject.toString(), 2);
            logger.d("saveTimes:day=" + day + ",times=" + times);
        } catch (JSONException e) {
            logger.d("saveTimes", e);
        }
        // Runs even when writing failed, using the in-memory count.
        if (times >= maxtimes) {
            userClose = true;
        }
    }

    /**
     * Only true triggers the page call. False only logs.
     */
    public void videoStatus(boolean play) {
        logger.d("videoStatus:start=" + play);
        if (play) {
            webViewLayout.loadUrl("javascript:nativeAudioStatus(1)");
        }
    }

    /**
     * Receives callbacks from the web page through the bridge. Title-bar, scroll, size, screenshot
     * and title callbacks are no-ops here.
     */
    class TestXesProviderListener implements XesProviderListener {
        /**
         * Remembers whether the video was playing when the page started its own audio, so playback
         * resumes only if the page paused it.
         */
        private boolean saveVideoStatus = false;

        @Override
        public void getTitleBarInfo(String rightText) {
        }

        @Override
        public void webSize(String json) {
        }

        @Override
        public boolean startModule(String module, String method, String data, int requestCode, int isSendFunctionBack) {
            // The page asks to resume the video. The overlay is closed on the main thread with
            // close type "4", and true tells the provider the module was handled. Any other module
            // returns false.
            if ("videoDetail_exercises_resumePlaying".equals(module)) {
                AppMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        closeWeb();
                        try {
                            if (showTime > 0) {
                                long time = SystemClock.elapsedRealtime() - showTime;
                                showTime = 0;
                                CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
                                if (mIsFullScreen) {
                                    ctDetailLog.click_12_03_023(exercisesEntity.getId(), "4", "" + time, "2");
                                } else {
                                    ctDetailLog.click_12_03_023(exercisesEntity.getId(), "4", "" + time, "1");
                                }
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
        public void hideScrollBar(boolean hide) {

        }

        @Override
        public void setTitleMenu(int rightStatus) {

        }

        @Override
        public void setTitleBar(String backHome, String backRefresh, String backNum, String exit) {

        }

        @Override
        public void setTitleColor(String color) {

        }

        @Override
        public void setTitleName(String name) {

        }

        @Override
        public void onScreenShot(String json) {

        }

        @Override
        public void xesLoginReload(String json) {
            AppMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = null;
                    try {
                        Context mContext = getContext();
                        // String concatenation turns a null URL into the text "null", so the
                        // bundle always gets a non-null value.
                        String sourceUrl = "" + webViewLayout.getHttpurl();
                        bundle = new Bundle();
                        bundle.putString("source_url", sourceUrl);
                        LoginEnter.openLogin(mContext, false, bundle);
                        // Slides the login screen up from the bottom. The transition is applied to
                        // the parent activity when this activity is nested in one.
                        if (mContext instanceof Activity) {
                            if (((Activity) mContext).getParent() != null) {
                                ((Activity) mContext).getParent().overridePendingTransition(com.evrirex.parentsmeeting.base.R.anim.anim_slide_from_bottom_login, 0);
                            } else {
                                ((Activity) mContext).overridePendingTransition(com.evrirex.parentsmeeting.base.R.anim.anim_slide_from_bottom_login, 0);
                            }
                        }
                    } catch (Exception e) {
                        XrsCrashReport.postCatchedException(e);
                    }
                }
            });
        }

        @Override
        public void showImages(String s) {
            logger.d("showImages:imgPaths=" + s);
            // Opens the page's image list in a viewer. The context must be an Activity for the
            // cast to succeed.
            ShowWebImage.showImages((Activity) getContext(), s);

        }

        @Override
        public void webAudioStatus(int status) {
            logger.d("webAudioStatus:status=" + status);
            // Status 1 means the page started audio, so the video is paused if it was playing. Any
            // other status restarts the video only when it was playing before.
            if (status == 1) {
                saveVideoStatus = playerControlHelper.isPlaying();
                if (saveVideoStatus) {
                    playerControlHelper.pausePlayer();
                }
            } else {
                if (saveVideoStatus) {
                    playerControlHelper.startPlayer();
                }
            }
        }

        @Override
        public boolean close() {
            logger.d("close");
            // The close is counted immediately on the calling thread. Hiding and logging with
            // close type "3" are posted to the main thread.
            saveTimes();
            AppMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    closeWeb();
                    try {
                        if (showTime > 0) {
                            long time = SystemClock.elapsedRealtime() - showTime;
                            showTime = 0;
                            CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
                            if (mIsFullScreen) {
                                ctDetailLog.click_12_03_023(exercisesEntity.getId(), "3", "" + time, "2");
                            } else {
                                ctDetailLog.click_12_03_023(exercisesEntity.getId(), "3", "" + time, "1");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        @Override
        public void setTitleVisible(int code) {
        }
    }

    /**
     * Releases the web view and stops any running panel animation. It must be called by the owner,
     * since detaching from the window alone only unregisters from EventBus.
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

}
