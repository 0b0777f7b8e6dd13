/*
 * Runs a portrait-first live-room screen on top of LiveBusinessFragment, filling the overridden
 * lifecycle hooks with vertical-specific layout. initData loads the room info and builds the
 * LiveBll2, addBaseBusiness then creates and attaches each business module, and onVideoCreate
 * reads the "isLand" argument into the shared mIsLand flag before sizing the video. Sizing goes
 * through setVideoLayoutFParams, reached from onVideoCreate, orientation changes and player size
 * callbacks, while setLiveVideoViewSize and setTopComponentLocation install layout callbacks that
 * act only while mIsLand is false. The media-controller hooks at the end are left empty, so no top
 * or bottom controller is built here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VerticalGuideUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 竖屏直播
 */
public abstract class VerticalLiveBaseFragment extends LiveBusinessFragment {
    /**
     * Background container found in initView; the video-point callback hands its layout params on
     * in portrait.
     */
    public RelativeLayout rlCourseVideoFirstBackground;
    /**
     * Close button; its margins differ between portrait and landscape.
     */
    public ImageView ivCloseLive;

    {
        // Set in the instance initializer so the vertical root layout is chosen before the base
        // class inflates the view.
        mLayoutVideo = R.layout.live_business_vertical_live_root_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base class builds rlContent; its height is forced to match the parent so the
        // vertical layout spans the whole screen.
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlContent.setLayoutParams(layoutParams);
        VerticalGuideUtils.addGuide(mContentView);
        return mContentView;
    }

    @Override
    protected void initView() {
        rlCourseVideoFirstBackground = mContentView.findViewById(R.id.rl_course_video_first_backgroud);
        ivCloseLive = mContentView.findViewById(R.id.iv_vertical_live_close);
        // liveViewAction must already be set (VerticalLiveFragment assigns it before calling
        // this), since both the debug view and PageManager receive it.
        QuestionCacheConfig.debugView(activity, liveViewAction);
        PageManager.intialize(activity, liveViewAction);
        // dispatchCreate runs on the manager set up by the line above, so these two calls must
        // stay in this order.
        PageManager.get().dispatchCreate();
        setOnClickListener();
    }

    public void setOnClickListener() {
        ivCloseLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        // The base result is returned unless the video business object is missing, which returns
        // false regardless.
        boolean ok = super.onVideoCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle or an absent "isLand" flag both fall into the portrait branch.
        if (bundle != null && bundle.getBoolean("isLand")) {
            mIsLand.set(true);
            onChangeToLandscape();
        } else {
            onChangeToPortrait();
            mIsLand.set(false);
        }
        // Sized after mIsLand is set, since the height subtracts the status bar only in portrait.
        setVideoLayoutFParams((LiveVideoView) videoView);
        setVideoSizeLayout();
        mMediaController.setCanSeekTo(true);
        mMediaController.setContentView(bottomContent);
        if (mLiveVideoBll != null) {
            // Every player size change recomputes the video layout from the player's current
            // dimensions.
            mLiveVideoBll.addVPlayerListener(new VPlayerCallBack.SimpleVPlayerListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    super.onVideoSizeChanged(width, height);
                    updateVideoViewSize(width, height);
                }
            });
        } else {
            return false;
        }
        return ok;
    }

    /**
     * 设置直播视频窗口
     */
    public void setVideoSizeLayout() {
        if (videoView != null) {
            // The view gets the full screen height here; the next setVideoLayoutFParams call
            // replaces it with the height computed there.
            videoView.mVideoHeight = XesScreenUtils.getScreenHeight();
        } else {
            // A missing video view is reported as a caught exception rather than thrown, and the
            // callbacks below are still installed.
            XrsCrashReport.postCatchedException(new LiveException("setVideoSizeLayout"));
        }
        setTopComponentLocation();
        setLiveVideoViewSize();
    }

    @Override
    protected void addOnGlobalLayoutListener() {
        // In landscape the base class's global layout listener is not registered.
        if (!mIsLand.get()) {
            super.addOnGlobalLayoutListener();
        }
    }

    public void setLiveVideoViewSize() {
        final ViewGroup videoArea = rlContent.findViewById(R.id.cl_course_video_root);
        // The callback is installed only in portrait and only when the layout holds
        // cl_course_video_root; otherwise the video view keeps its current layout handling.
        if (videoArea != null && !mIsLand.get()) {
            final LiveVideoView liveVideoView = (LiveVideoView) videoView;
            if (liveVideoView != null) {
                liveVideoView.setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {
                    @Override
                    public boolean setVideoLayout(int leftMargin, float videoRatio, int videoWidth, int videoHeight, float sarDen) {
                        // Content mode 1 is used only when the room info asks for it; a null
                        // mGetInfo or any other value selects mode 2.
                        if (mGetInfo != null && mGetInfo.getVideoContentMode() == 1) {
                            vPlayer.setContentMode(1);
                        } else {
                            vPlayer.setContentMode(2);
                        }
                        ViewParent parent = liveVideoView.getParent();
                        // The view is moved only when it sits under some other parent; if it is
                        // already inside videoArea or detached, nothing moves, and true is
                        // returned either way.
                        if (parent != null && parent != videoArea) {
                            setVideoLayoutFParams(liveVideoView);
                            ((ViewGroup) parent).removeView(liveVideoView);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // CenterLayout.LayoutParams wraps a match-parent size so the re-added
                            // view fills the video area.
                            liveVideoView.setLayoutParams(new CenterLayout.LayoutParams(layoutParams));
                            videoArea.addView(liveVideoView);
                        }
                        return true;
                    }
                });
            } else {
                XrsCrashReport.postCatchedException(new LiveException("setLiveVideoViewSize"));
            }
        }
    }

    private void setVideoLayoutFParams(LiveVideoView liveVideoViewIml) {
        if (liveVideoViewIml == null) {
            return;
        }
        // Width is always the screen width; height starts as the real display height, which
        // includes system bars.
        int layoutWidth = XesScreenUtils.getScreenWidth();
        int layoutHeight = getScreenHeight();
        if (!mIsLand.get()) {
            //竖屏计算出来的高度需要减去状态栏(statusbar指的就是状态栏)的高度
            layoutHeight = getScreenHeight() - XesBarUtils.getStatusBarHeight(getContext());
        }
        int p2Width = layoutWidth;
        int p2Height = layoutHeight;
        float videoRatio = 9f / 16f;
        if (vPlayer != null) {
            p2Height = vPlayer.getVideoHeight();
            p2Width = vPlayer.getVideoWidth();
            // Example: on a 1080 x 2340 portrait screen with an 80-pixel status bar, layoutHeight
            // is 2260; if the player reports no size yet, width is 1080 and height 1080 / (9/16) =
            // 1920, keeping ratio 9/16.
            if (p2Width == 0 || p2Height == 0) {
                if (mIsLand.get()) {
                    // Landscape fallback: a 1080-pixel layout height gives width 1080 * 16/9 =
                    // 1920 and ratio 16/9.
                    p2Width = (int) (layoutHeight * (16f / 9f));
                    p2Height = layoutHeight;
                    videoRatio = 16f / 9f;
                } else {
                    p2Width = layoutWidth;
                    p2Height = (int) (layoutWidth / (9f / 16f));
                }
            } else {
                // With real dimensions the ratio follows the stream in either orientation, e.g.
                // 1280 x 720 gives about 1.78.
                videoRatio = p2Width * 1f / p2Height;
            }
        } else {
            // Without a player the same 16:9 or 9:16 fallbacks apply, starting from the
            // screen-based width and height.
            if (mIsLand.get()) {
                p2Width = (int) (p2Height * (16f / 9f));
                videoRatio = 16f / 9f;
            } else {
                p2Height = (int) (p2Width / (9f / 16f));
            }
        }
        liveVideoViewIml.mVideoHeight = layoutHeight;
        // The computed ratio is passed both as the video ratio and as the sarDen argument.
        liveVideoViewIml.setVideoLayoutF(4, videoRatio, p2Width, p2Height, videoRatio);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        // Static, so it reads the display through the application context rather than the
        // fragment; returns -1 when no window manager is available.
        WindowManager wm = (WindowManager) ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        // From API 17 the real size includes system bars such as the status and navigation bars;
        // older versions fall back to the size without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * Unlike getScreenHeight, getSize reports the app-usable height without system decorations on
     * every API level; -1 when no window manager.
     */
    public static int getAppScreenHeight() {
        WindowManager wm = (WindowManager) ContextManager.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public void setTopComponentLocation() {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(final Activity activity, LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams layoutParams) {
                // In landscape, or while the background view is null, the incoming layout params
                // are passed on unchanged.
                if (rlCourseVideoFirstBackground != null && !mIsLand.get()) {
                    //指的是看到的view的frame，包含statusbar的高度
                    Rect frame = new Rect();
                    View findViewById = activity.findViewById(Window.ID_ANDROID_CONTENT);
                    View viewParent = (View) findViewById.getParent();
                    viewParent.getWindowVisibleDisplayFrame(frame);
                    int screenWidth = XesScreenUtils.getScreenWidth();
                    int screenHeight = XesScreenUtils.getScreenHeight();
                    layoutParams = rlCourseVideoFirstBackground.getLayoutParams();
                    if ((screenWidth * 1f) / screenHeight < 16f / 9f) {
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) (screenWidth / (16f / 9f));
                    } else {
                        layoutParams.height = screenHeight;
                        layoutParams.width = (int) (screenHeight * (16f / 9f));
                    }
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;
                }
                // Whichever params were chosen go to the shared initLiveVideoPointF.
                return LiveVideoPoint.initLiveVideoPointF(activity, liveVideoPoint, layoutParams);
            }
        });
    }

    @Override
    public boolean initData() {
        // Room identifiers come from the host activity's intent, not fragment arguments; "from"
        // defaults to 0 when absent.
        Intent intent = activity.getIntent();
        mVideoType = "video_live";
        mVSectionID = intent.getStringExtra("vSectionID");
        String courseId = intent.getStringExtra("courseId");
        String vStuCourseID = intent.getStringExtra("vStuCourseID");
        from = intent.getIntExtra("from", 0);
        XesMobAgent.enterLiveRoomFrom(from);
        LiveAppUserInfo liveAppUserInfo = LiveAppUserInfo.getInstance();
        String stuID = liveAppUserInfo.getStuId();
        // Room info is looked up by live type, student id and section id; a null result shows a
        // short toast, logs a note and makes initData return false.
        mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuID, mVSectionID);
        if (mGetInfo == null) {
            XesToast.makeText(activity, " 逻辑异常", Toast.LENGTH_SHORT).show();
            XrsCrashReport.d("VerticalLiveBaseFragment", "mGetInfo=null");
            return false;
        }
        LivePublicBuryLog.getDefault(activity).setLiveroomType("3");
        LivePublicBuryLog.getDefault(activity).setVideoType("4", "3");
        // LiveBll2 is created only after room info exists; addBaseBusiness later registers each
        // module on it.
        mLiveBll = new LiveBll2(activity, mVSectionID, liveType, from, mGetInfo);
        mLiveBll.setGrayCtrolListener(grayControl);
        return true;
    }

    @Override
    public void onLiveInit(LiveGetInfo data) {
        // Fresh info replaces the one from initData before mode is read, and the loading action,
        // when present, receives it first.
        this.mGetInfo = data;
        if (liveVideoAction != null) {
            liveVideoAction.onLiveInit(data);
        }
        mode = mGetInfo.getMode();
    }

    @Override
    protected void addBaseBusiness(Activity activity) {
        // Registers this fragment as the LivePlayAction for the activity so other modules can look
        // it up.
        ProxUtil.getProxUtil().put(activity, LivePlayAction.class, this);
        // Base modules come first, then the vertical-only ones; null or empty lists are skipped.
        ArrayList<BllConfigEntity> temp = new ArrayList<BllConfigEntity>();
        ArrayList<BllConfigEntity> baseBusinessCfg = BusinessConfig.getBaseBusinessCfg();
        ArrayList<BllConfigEntity> vertical = BusinessConfig.getBaseBusinessCfgForVerticalLive();
        if (baseBusinessCfg != null && baseBusinessCfg.size() > 0) {
            temp.addAll(baseBusinessCfg);
        }
        if (vertical != null && vertical.size() > 0) {
            temp.addAll(vertical);
        }
        long beginTime = System.currentTimeMillis();
        long lastTime = beginTime;
        ArrayList<LiveBllLog.BusinessTime> businessTimes = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            // Each module is created inside its own try, so one failing module prints its stack
            // trace and the loop continues.
            try {
                BllConfigEntity bllConfigEntity = temp.get(i);
                LiveBaseBll bll = creatBll(bllConfigEntity);
                if (bll != null) {
                    bll.setSourceId(xesSourceId);
                    mLiveBll.addBusinessBllCreate(bll);
                    Log.e("VerticaliveTrace", "====>LiveBusinessFragment addBaseBusiness:initViewF");
                    bll.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
                    // Time is measured from the previous successful creation; only modules taking
                    // over 10 ms are recorded, and a null module leaves beginTime unchanged so its
                    // time counts toward the next one.
                    lastTime = System.currentTimeMillis() - beginTime;
                    if (lastTime > 10) {
                        businessTimes.add(new LiveBllLog.BusinessTime(bll.getClass().getSimpleName(), lastTime));
                    }
                    beginTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Timings are reported once, after all modules, together with the room info.
        LiveBllLog.onGetInfoEnd(mGetInfo, businessTimes);
    }

    public void changeViewState(@IdRes int id, boolean show) {
        // An unknown id gives null, which the overload below ignores.
        View view = mContentView.findViewById(id);
        changeViewState(view, show);
    }

    public void changeViewState(View getView, boolean show) {
        if (getView != null) {
            // Hidden views use GONE, so they also give up their layout space.
            getView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void loadPulgin(ArrayList<BllConfigEntity> temp, int enstermode, BllConfigEntity config) {
        ArrayList<BllConfigEntity> verticalBusinessCfg = BusinessConfig.getVerticalBusinessCfg();
        // Only plugins whose pluginId appears in the vertical config reach the base loader; any
        // other plugin is skipped without notice.
        for (int i = 0; i < verticalBusinessCfg.size(); i++) {
            if (config.pluginId == verticalBusinessCfg.get(i).pluginId) {
                super.loadPulgin(temp, enstermode, config);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public void onEvent(AppEvent appEvent) {
        // The exact-class check ignores subclasses of AppEvent; only a plain AppEvent with
        // netWorkType 0 reports a play error to the loading action.
        if (appEvent.getClass() == AppEvent.class) {
            if (appEvent.netWorkType == 0) {
                liveVideoAction.onPlayError();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation value leaves the layout untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onChangeToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onChangeToPortrait();
        }
    }

    /**
     * 竖屏需要的调整
     */
    protected void onChangeToPortrait() {
        // Requires margin layout params on the close button; portrait places it 26 dp from the top
        // and 12 dp from the right.
        ViewGroup.MarginLayoutParams paramsClose = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        paramsClose.topMargin = XesDensityUtils.dp2px(26);
        paramsClose.rightMargin = XesDensityUtils.dp2px(12);
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, paramsClose);
        updateVideoViewSize(-1, -1);
    }

    /**
     * 横屏需要的调整
     */
    private void onChangeToLandscape() {
        ViewGroup.MarginLayoutParams paramsClose = (ViewGroup.MarginLayoutParams) ivCloseLive.getLayoutParams();
        // Landscape moves the button up to 12 dp; the video is resized only when a player exists.
        paramsClose.topMargin = XesDensityUtils.dp2px(12);
        paramsClose.rightMargin = XesDensityUtils.dp2px(12);
        LayoutParamsUtil.setViewLayoutParams(ivCloseLive, paramsClose);
        if (vPlayer != null) {
            updateVideoViewSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
        }
    }

    private void updateVideoViewSize(int videoWidth, int videoHeight) {
        // With no video view, nothing is resized.
        if (videoView != null) {
            setVideoLayoutFParams((LiveVideoView) videoView);
        }
    }

    /**
     * These overrides are empty and call no super, so the base versions of these media-controller
     * steps do not run.
     */
    @Override
    protected void initMediaCtr() {

    }

    @Override
    protected void createMediaControlerTop() {

    }

    @Override
    protected void createMediaControllerBottom() {

    }

    @Override
    public void setMediaControllerBottomParam() {

    }
}
