/*
 * Hosts playback of a recorded live lesson in a vertical layout, switching between portrait and
 * landscape from the "isLand" argument and later configuration changes. onCreateView inflates the
 * superclass layout, and initView then binds the close, retry and loading views and starts the
 * PageManager for the live view actions. When the video is created, close-button margins are set
 * for the orientation, a fixed layout is applied to the LiveVideoView, and callbacks are
 * registered that place and size the video. Loading, error and network-error states share one
 * overlay that showLoad updates on the UI thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessBackConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.ArrayList;

public abstract class VerticalLiveBackBaseFragment extends LiveBusinessBackFragment {
    public RelativeLayout rlCourseVideoFirstBackground;
    public RelativeLayout loadingViewContainer;
    public ImageView ivCloseLive;
    private ImageView ivCloselive2;
    private ImageView ivCourseVideoDefaultBg;
    private TextView loadingTV;
    private Button retryBtn;
    public LiveViewAction liveViewAction;

    /**
     * Sets the layouts the superclass reads when it inflates the video root and the refresh view.
     */
    public VerticalLiveBackBaseFragment() {
        this.mLayoutVideo = R.layout.live_business_vertical_live_back_root_layout;
        mLayoutBackgroundRefresh = R.layout.live_business_vertical_live_refresh_view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the content view first; initView needs mContentView to be set
        // before it can find any child views.
        mContentView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mContentView;
    }

    @Override
    protected void loadLandOrPortView() {
        // Portrait video height is the full screen height; the current orientation flag is then
        // passed to the playback fragment.
        mPortVideoHeight = XesScreenUtils.getScreenHeight();
        liveBackPlayVideoFragment.loadLandOrPortView(mIsLand.get());
    }


    protected void initView() {
        // The views are looked up before hideOldView and setOnClickListener, which use them.
        rlCourseVideoFirstBackground = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_first_backgroud);
        loadingViewContainer = (RelativeLayout) mContentView.findViewById(R.id.live_business_rl_video_loading_container);
        ivCloseLive = (ImageView) mContentView.findViewById(R.id.iv_vertical_live_close);
        retryBtn = (Button) mContentView.findViewById(R.id.bt_live_business_retry);
        ivCourseVideoDefaultBg = (ImageView) mContentView.findViewById(R.id.iv_course_video_default_bg);
        loadingTV = (TextView) mContentView.findViewById(R.id.tv_course_video_loading_content);
        ivCloselive2 = (ImageView) mContentView.findViewById(R.id.iv_vertical_live_loading_close);
        hideOldView();
        setOnClickListener();
        // PageManager must be initialised before PageManager.get() is called, and it receives the
        // action object built on this content view.
        liveViewAction = new LiveViewActionIml(activity, mContentView, null);
        PageManager.intialize(activity, liveViewAction);
        PageManager.get().dispatchCreate();
    }

    public void setOnClickListener() {
        ivCloseLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both close buttons finish the hosting activity; each click is also reported to
                // the Sensors Data tracker.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        ivCloselive2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only switches the overlay back to the loading state.
                showLoad(VerticalLiveLoadType.LOADING);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void loadView(int layout) {
        super.loadView(layout);
        mLayoutBackgroundRefresh = R.layout.live_business_vertical_live_refresh_view;
        // Inflated against rlContent without attaching, so it gets layout params of that parent's
        // type, then it is placed in the load-result container instead.
        videoBackgroundRefresh = LayoutInflater.from(activity).inflate(mLayoutBackgroundRefresh, rlContent, false);
        loadFailResultRootLayout = (RelativeLayout) mContentView.findViewById(R.id.live_business_playback_loadresult_container);
        // Removing before adding leaves the refresh view in the container once.
        loadFailResultRootLayout.removeView(videoBackgroundRefresh);
        loadFailResultRootLayout.addView(videoBackgroundRefresh);
        btnVideoRefresh = (Button) videoBackgroundRefresh.findViewById(R.id.btn_layout_video_resfresh);
        btnVideoRefresh.setOnClickListener(btnRefreshListener);
        videoBackgroundRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏旧的view
     */
    private void hideOldView() {
        // Views from the shared layout that this vertical screen does not use are hidden; missing
        // views are skipped.
        ImageView ivCourseVideoBack = (ImageView) mContentView.findViewById(R.id.iv_course_video_back);
        if (null != ivCourseVideoBack) {
            ivCourseVideoBack.setVisibility(View.GONE);
        }

        ImageView ivCourseVideoLoadingBg = (ImageView) mContentView.findViewById(R.id.iv_course_video_loading_bg);
        if (null != ivCourseVideoLoadingBg) {
            ivCourseVideoLoadingBg.setVisibility(View.GONE);
        }
        if (null != videoBackgroundRefresh) {
            videoBackgroundRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // A missing bundle or a false "isLand" both choose portrait; the close buttons are
        // positioned before the flag is stored.
        if (arguments != null && arguments.getBoolean("isLand")) {
            onChangeToLandscape();
            mIsLand.set(true);
        } else {
            onChangeToPortrait();
            mIsLand.set(false);
        }
        super.onVideoCreate(savedInstanceState);
        // The fixed layout and the size callbacks are set after super.onVideoCreate, which runs
        // first.
        setVideoLayoutFParams((LiveVideoView) videoView);
        setVideoSizeLayout();
        if (liveBackVideoBll != null) {
            // Each time the player reports a new video size, the video view's layout params are
            // recalculated.
            liveBackVideoBll.addVPlayerListener(new VPlayerCallBack.SimpleVPlayerListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    super.onVideoSizeChanged(width, height);
                    updateVideoViewSize(width, height);
                }
            });
        } else {
            // With no video business object, no size listener is added and the case is only
            // reported as a caught exception.
            LiveException liveException = new LiveException("onVideoCreate");
            XrsCrashReport.postCatchedException(liveException);
        }
    }

    @Override
    protected void addOnGlobalLayoutListener() {
        // The global layout listener is registered only in portrait.
        if (!mIsLand.get()) {
            super.addOnGlobalLayoutListener();
        }
    }

    public void setVideoSizeLayout() {
        // The video height is set to the screen height before the top components and the video
        // view size are laid out.
        videoView.mVideoHeight = XesScreenUtils.getScreenHeight();

        setTopComponentLocation();
        setLiveVideoViewSize();
    }

    public void setLiveVideoViewSize() {
        // In landscape, or when the video area is absent, no layout callback is installed.
        final ViewGroup videoArea = (ViewGroup) rlContent.findViewById(R.id.cl_course_video_root);
        if (videoArea != null && !mIsLand.get()) {
            final LiveVideoView liveVideoView = (LiveVideoView) videoView;
            liveVideoView.setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {
                @Override
                public boolean setVideoLayout(int screenWidth, float screen_ibh,
                                              int videoWidth, int videoHeight, float video_ibh) {
                    // The callback ignores its size arguments: it sets content mode 2 and, if the
                    // view is held by any other parent, moves it into the video area with
                    // MATCH_PARENT on both sides.
                    vPlayer.setContentMode(2);
                    ViewParent parent = liveVideoView.getParent();
                    if (parent != null && parent != videoArea) {
                        // 将videoView移到视频区域中，铺满显示
                        setVideoLayoutFParams(liveVideoView);
                        ((ViewGroup) parent).removeView(liveVideoView);
                        ViewGroup.LayoutParams CenterParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        liveVideoView.setLayoutParams(new CenterLayout.LayoutParams(CenterParams));
                        videoArea.addView(liveVideoView);
                    }
                    return true;
                }
            });
        }
    }

    private void setVideoLayoutFParams(final LiveVideoView liveVideoView) {
        // The layout box is the full screen width by the real screen height minus the status bar.
        // For example, a 1080×2340 display with an 80 px status bar gives 2260 px height and a
        // screen_ibh near 0.478, passed with a fixed 9/16 video ratio.
        int screen_w = XesScreenUtils.getScreenWidth();
        int screen_h = VerticalLiveBackBaseFragment.getScreenHeight() - XesBarUtils.getStatusBarHeight(ContextManager.getContext());
        int videoWidth = screen_w;
        int videoHeight = screen_h;

        float screen_ibh = screen_w / (videoHeight * 1f);
        float video_ibh = 9f / 16;
        liveVideoView.mVideoHeight = screen_h;
        // 按屏幕宽高比设置VideoView布局
        liveVideoView.setVideoLayoutF(4, screen_ibh,
                videoWidth, videoHeight, video_ibh);
    }

    public static int getScreenHeight() {
        // Returns -1 if there is no WindowManager. On API 17 and later the real display height is
        // used, including system decoration; earlier versions use getSize.
        WindowManager wm = ((WindowManager) ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE));
        if (wm == null)
            return -1;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    public static int getAppScreenHeight() {
        // getSize gives the height of the display area available to the app, which can be less
        // than the real height from getScreenHeight.
        WindowManager wm = ((WindowManager) ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE));
        if (wm == null)
            return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public void setTopComponentLocation() {
        // The callback is registered on the shared LiveVideoPoint instance, so it applies to every
        // later call of initLiveVideoPoint.
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams topBarLp) {
                // Only in portrait with the first background present are the top bar params
                // replaced; otherwise the given topBarLp goes through unchanged.
                if (rlCourseVideoFirstBackground != null && !mIsLand.get()) {
                    final View view = (View) activity.findViewById(android.R.id.content).getParent();
                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);
                    int screen_w = XesScreenUtils.getScreenWidth();
                    int screen_h = XesScreenUtils.getScreenHeight();
                    ViewGroup.LayoutParams laticeParams = rlCourseVideoFirstBackground.getLayoutParams();
                    float screen_ibh = 1f * screen_w / screen_h;
                    float video_ibh = 16f / 9;
                    if (video_ibh > screen_ibh) {
                        //以宽为基准
                        laticeParams.width = screen_w;
                        laticeParams.height = (int) (screen_w / video_ibh);
                    } else {
                        //以高为基准
                        laticeParams.height = screen_h;
                        laticeParams.width = (int) (screen_h * video_ibh);
                    }
                    // The background's params end up at the full screen width and height, and
                    // those same params are used as the top bar layout.
                    laticeParams.width = screen_w;
                    laticeParams.height = screen_h;
                    topBarLp = laticeParams;
                }
                return LiveVideoPoint.initLiveVideoPointF(activity, liveVideoPoint, topBarLp);
            }
        });


    }

    public void showLoad(VerticalLiveLoadType loadType) {
        // Shows the given state with error code 0.
        showLoad(loadType, 0);
    }

    /**
     * Does nothing when called before initView. The update is posted so it runs on the UI thread
     * in order with other posted view changes. errorCode is shown only for NETWORK_ERROR. With the
     * first background, only its default loading layer is shown.
     */
    public void showLoad(final VerticalLiveLoadType loadType, final int errorCode) {
        if (loadingViewContainer != null) {
            loadingViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    // With the first background present, the text overlay is hidden and only the
                    // default loading layer and the background are shown, whatever the loadType.
                    if (rlCourseVideoFirstBackground != null) {
                        View ll_vertical_live_default_loading_back_container = findViewById(R.id.ll_vertical_live_default_loading_back_container);
                        if (ll_vertical_live_default_loading_back_container != null) {
                            ll_vertical_live_default_loading_back_container.setVisibility(View.VISIBLE);
                        }
                        loadingViewContainer.setVisibility(View.GONE);
                        rlCourseVideoFirstBackground.setVisibility(View.VISIBLE);
                        return;
                    }
                    ivCourseVideoDefaultBg.setVisibility(View.VISIBLE);
                    loadingViewContainer.setVisibility(View.VISIBLE);
                    loadingTV.setVisibility(View.VISIBLE);
                    // A loadType that matches no case leaves the text empty and the retry button
                    // unchanged.
                    String tvContent = "";
                    switch (loadType) {
                        case LOADING:
                            tvContent = "加载中...";
                            retryBtn.setVisibility(View.GONE);
                            break;
                        case ERROR:
                            tvContent = "出了点错误，请重试";
                            retryBtn.setVisibility(View.VISIBLE);
                            break;
                        case NETWORK_ERROR:
                            // For example, errorCode 404 is shown inside the parentheses at the
                            // end of the network message.
                            tvContent = "网络异常，请重试(" + errorCode + ")";
                            retryBtn.setVisibility(View.VISIBLE);
                            break;
                    }
                    loadingTV.setText(tvContent);
                }
            });
        }
    }

    public void hideLoadView() {
        // Has no null check, so it may be called only after initView has bound
        // loadingViewContainer.
        loadingViewContainer.setVisibility(View.GONE);
    }


    public void changeViewState(@IdRes int viewId, boolean isShow) {
        // Hiding uses GONE, so the view gives up its space; an id that is not found does nothing.
        View view = mContentView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void changeViewState(View view, boolean isShow) {
        // A null view is ignored.
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void loadPulgin(BllConfigEntity bllConfigEntity) {
        // A plugin is loaded only if its pluginId matches an entry in the vertical business list;
        // the loop stops at the first match so it loads at most once.
        ArrayList<BllConfigEntity> verticalBusiness = BusinessBackConfig.getVerticalBusiness();
        // 只加载竖版回放支持的插件
        for (int i = 0; i < verticalBusiness.size(); i++) {
            if (bllConfigEntity.pluginId == verticalBusiness.get(i).pluginId) {
                super.loadPulgin(bllConfigEntity);
                break;
            }
        }
    }

    /**
     * 查看题目
     *
     * @param questionId
     */
    @Override
    public void scanQuestion(long questionId) {
        // The question is opened only while the player exists and is playing.
        if (vPlayer != null && vPlayer.isPlaying()) {
            liveBackBll.scanQuestion(questionId);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are handled; any other orientation value leaves the layout
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onChangeToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onChangeToPortrait();
        }
    }

    protected void onChangeToPortrait() {
        // In portrait both close buttons sit 26 dp from the top and 12 dp from the right.
        ViewGroup.MarginLayoutParams closeLayoutParams = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        closeLayoutParams.topMargin = XesDensityUtils.dp2px(26);
        closeLayoutParams.rightMargin = XesDensityUtils.dp2px(12);

        ViewGroup.MarginLayoutParams close2LayoutParams = (ViewGroup.MarginLayoutParams) ivCloselive2.getLayoutParams();
        close2LayoutParams.topMargin = XesDensityUtils.dp2px(26);
        close2LayoutParams.rightMargin = XesDensityUtils.dp2px(12);

        // The -1 sizes make updateVideoViewSize use its default ratio in landscape; in portrait it
        // sets both sides to -1.
        updateVideoViewSize(-1, -1);
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, closeLayoutParams);
        LayoutParamsUtil.setViewLayoutParams(ivCloselive2, close2LayoutParams);
    }

    private void onChangeToLandscape() {
        ViewGroup.MarginLayoutParams closeLayoutParams = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        // In landscape the top margin drops to 12 dp; the video is resized from the player's
        // current size when a player exists.
        closeLayoutParams.topMargin = XesDensityUtils.dp2px(12);
        closeLayoutParams.rightMargin = XesDensityUtils.dp2px(12);

        ViewGroup.MarginLayoutParams close2LayoutParams = (ViewGroup.MarginLayoutParams) ivCloselive2.getLayoutParams();
        close2LayoutParams.topMargin = XesDensityUtils.dp2px(12);
        close2LayoutParams.rightMargin = XesDensityUtils.dp2px(12);
        if (vPlayer != null) {
            updateVideoViewSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
        }
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, closeLayoutParams);
        LayoutParamsUtil.setViewLayoutParams(ivCloselive2, close2LayoutParams);
    }

    private void updateVideoViewSize(int videoWidth, int videoHeight) {
        if (videoView == null)
            return;
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // In portrait, width and height stay -1, which is MATCH_PARENT.
        int width = -1;
        int height = -1;
        // In landscape the height is the screen height and the width follows the video ratio; zero
        // sizes fall back to 9/16. For example, a 1280×720 video gives a ratio of 0.5625, so a
        // 1080 px height becomes 1920 px width.
        if (mIsLand.get()) {
            float ibh = 9f / 16;
            if (videoHeight != 0 && videoWidth != 0) {
                ibh = (videoHeight * 1f) / videoWidth;
            }
            height = XesScreenUtils.getScreenHeight();
            width = (int) (height * 1f / ibh);
        }
        // Layout params are set only when a value changed, which avoids an extra layout pass.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            videoView.setLayoutParams(params);
        }
    }
}
