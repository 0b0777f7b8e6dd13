/*
 * Activity for the literacy course home screen. It reads channel, grade, province and subject ids
 * from a JSON intent extra and passes them to a LiteracyHomePresenter, which loads a list of
 * templates and reports back through the SubjectHomeView callbacks (showLoading,
 * onLoadDataSucceed, onDataIsEmpty, onLoadDataFailure). A scroll listener adds up the list's
 * scroll distance to move the background gradient and, when the first template is a banner, to
 * switch the status bar between light and dark styles. Once a video card controller is bound
 * through onBindVideoCard, onSwitchScreen and videoComplete move one CardPlayVideoView between its
 * card and a floating container, and videoStyle records where it currently is.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.Literacy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.ContextInstance;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.EditionBean;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.SubjectHomeView;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter.SubjectHomeAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.MultiTemplateAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.videocard.LiteracyVideoCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.CardPlayVideoView;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.FreeLayout;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ARouter registers this activity under this path, so callers open it by route rather than by
 * class.
 */
@Route(path = "/contentcenter/literacyCourseHome/xrsmodule")
public class LiteracyHomeActivity extends XrsBaseFragmentActivity
        implements SubjectHomeView, OnRefreshListener, LiteracyVideoCardController.OnVideoCardControlListener {
    private RecyclerView rvContent;
    private View bgGradient;
    private DataLoadView dataLoadView;
    private SmartRefreshLayout srlRefreshLayout;
    private MultiTemplateAdapter adapter;
    private LiteracyHomePresenter mPresenter;
    /**
     * These four ids are filled only by parseH5Param; they stay null when the extra is missing or
     * empty, and are handed to the presenter in onCreate.
     */
    private String channelId;
    private String gradeId;
    private String provinceId;
    private String legaoSubjectId;
    private LiteracyVideoCardController mVideoCardController;
    /**
     * Set from the current orientation in initData and updated in onConfigurationChanged only
     * while a video controller is bound; onBackPressed reads it.
     */
    private boolean mIsLand;
    private View statusBarPlaceholder;
    /**
     * Running total of every dy the list reports; only onScrollToTop resets it to 0.
     */
    private int scrollY;
    //视频相关
    private FreeLayout rlFloatVideo;
    private ImageButton videoClose;
    private SeekBar videoProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literacy_home);
        // Must run before the presenter is built, because the ids are passed to its constructor a
        // few lines later.
        parseH5Param();
        // Views are looked up first because initData, initListener and initStatusBar all use them.
        initView2();
        initData();
        initListener();
        // Needs mTitleBar and statusBarPlaceholder, which initView2 creates.
        initStatusBar();
        mPresenter = new LiteracyHomePresenter(mContext, gradeId, provinceId, channelId, legaoSubjectId);
        mPresenter.attachView(this);
        // The retry button also passes true, while pull-to-refresh passes false.
        mPresenter.refreshData(true);
    }

    /**
     * Set to true in onLoadDataSucceed when the first template is a banner; nothing here sets it
     * back to false, so it stays true through later refreshes.
     */
    boolean hasBanner = false;

    /** 设置状态栏样式
     * @param black 是否是黑色的状态栏样式
     * */
    private void setStatusBarStyle(boolean black) {
        // Dark style uses dark icons on a light title bar; the other style uses white icons on a
        // transparent bar so a banner shows through behind it.
        if (black) {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_000000));
            mTitleBar.setTitleBackGround(getResources().getColor(R.color.COLOR_FDFDFF));
            statusBarPlaceholder.setBackgroundColor(getResources().getColor(R.color.COLOR_FDFDFF));
            // android 6.0 以前只有一种状态栏 “黑色” android 6.0 以后可以更改状态栏的字体颜色(深色/浅色),深色字体是黑色的，浅色字体是白色的
            XesBarUtils.setLightStatusBar(LiteracyHomeActivity.this, true);
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);
            mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_FFFFFF));
            mTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent));
            statusBarPlaceholder.setBackgroundColor(getResources().getColor(R.color.transparent));
            XesBarUtils.setLightStatusBar(LiteracyHomeActivity.this, false);
        }
    }

    /** 获取H5传递的参数 */
    private void parseH5Param() {
        Intent intent = getIntent();
        String jsonparam = intent.getStringExtra("extrakey_jsonparam");
        // On a parse error the activity is asked to finish, but onCreate still runs to the end
        // with whatever ids were read.
        if (!TextUtils.isEmpty(jsonparam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonparam);
                channelId = jsonObject.optString("channelId");
                gradeId = jsonObject.optString("gradeId");
                provinceId = jsonObject.optString("provinceId");
                legaoSubjectId = jsonObject.optString("legaoSubjectId");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    public void initView2() {
        // The fixed title is shown until onLoadTitleSucceed replaces it. The placeholder is
        // created detached here and inserted into the title bar in initStatusBar.
        mTitleBar = new AppTitleBar(this, "素养课");
        statusBarPlaceholder = new View(mContext);
        dataLoadView = findViewById(R.id.dlv_subject_home);
        srlRefreshLayout = findViewById(R.id.srl_refresh_layout);
        rvContent = findViewById(R.id.rv_content);
        videoProcess = (SeekBar) findViewById(R.id.sbar_detail_video_mediacontroller_controls_seekbar);
        // The seek bar only displays progress, so touch, click and focus are all turned off;
        // onProcess in onBindVideoCard sets its value.
        videoProcess.setClickable(false);
        videoProcess.setEnabled(false);
        videoProcess.setFocusable(false);
        rlFloatVideo = (FreeLayout) findViewById(R.id.rl_course_detailfloat_video_close_icon);
        videoClose = (ImageButton) findViewById(R.id.imgbtn_course_detailfloat_video_close_icon);
        bgGradient = findViewById(R.id.bg_gradient);
        dataLoadView.setShowLoadingBackground(false);
    }

    private void initStatusBar() {
        // On KitKat and later the status bar becomes transparent, and a placeholder as tall as the
        // status bar goes in at index 0 of the title bar root, so the title content sits below the
        // bar. The cast expects that root to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 初始设置为透明 方便滑动时使用
            XesBarUtils.setTransparentForImageView(this, null);
            XesBarUtils.setLightStatusBar(LiteracyHomeActivity.this, false);
            ((LinearLayout) mTitleBar.getRootView()).addView(statusBarPlaceholder, 0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesBarUtils.getStatusBarHeight(mContext)));
            setStatusBarStyle(true);
        }
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView v, int dx, int dy) {
                // The gradient follows every scroll event, even when there is no banner.
                scrollY += dy;
                setBgGradient(scrollY);
                // Without a banner the style stays as onLoadDataSucceed set it.
                if (!hasBanner) {
                    // 如果没有 banner 那么不用监听 滚动事件
                    return;
                }
                super.onScrolled(v, dx, dy);
                // Example: with a title bar root 150 px tall, scrollY 200 selects the dark style
                // and scrolling back to 100 returns to the light style over the banner; the style
                // is reapplied on every scroll event.
                if (scrollY > mTitleBar.getRootView().getHeight()) {
                    setStatusBarStyle(true);
                } else {
                    setStatusBarStyle(false);
                }
            }
        });
    }

    private void initData() {
        initRecycleView();
        mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void initListener() {
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Reloads with the same flag as the first load in onCreate.
                mPresenter.refreshData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        srlRefreshLayout.setOnRefreshListener(this);
        // The listener ignores taps that come within the app's click delay of the previous one;
        // closing puts the floating video back into its card.
        videoClose.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                videoComplete();
            }
        });
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(layoutManager);
        // A SubjectHomeAdapter is used through the MultiTemplateAdapter field type.
        adapter = new SubjectHomeAdapter();
        rvContent.setAdapter(adapter);
    }

    /**
     * videoStyle is PAGE while the player sits in its card and FLOAT while it sits in
     * rlFloatVideo; it starts as PAGE.
     */
    private int VIDEO_STYLE_FLOAT = 1;
    private int VIDEO_STYLE_PAGE = 2;
    private int videoStyle = VIDEO_STYLE_PAGE;

    /** 视频播放完成 */
    private void videoComplete() {
        // The style goes back to PAGE before the null check, so the flag is reset even when no
        // controller is bound.
        videoStyle = VIDEO_STYLE_PAGE;
        if (mVideoCardController == null) {
            return;
        }
        // The pause runs 800 ms later and checks the controller again, because onDestroy may have
        // cleared it in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideoCardController != null) {
                    mVideoCardController.onPageVideoPause();
                }
            }
        }, 800);
        rlFloatVideo.setVisibility(View.GONE);
        // Expects the player at child 0 of the float container, where onSwitchScreen puts it; it
        // is detached first because a view can have only one parent.
        CardPlayVideoView floatVideoView = (CardPlayVideoView) rlFloatVideo.getChildAt(0);
        ((ViewGroup) floatVideoView.getParent()).removeView(floatVideoView);
        mVideoCardController.addVideoView(floatVideoView);
    }

    @Override
    public void showLoading(boolean shallow) {
        if (null != dataLoadView) {
            dataLoadView.showLoadingView();
        }
        if (null != srlRefreshLayout) {
            // INVISIBLE keeps the list's layout space while the loading view is shown.
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (null != dataLoadView) {
            dataLoadView.hideLoadingView();
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadEditionSucceed(EditionBean editionBean) {
        // 该页面无需实现改方法
    }

    @Override
    public void onLoadDataSucceed(List<TemplateEntity> templateEntityList) {
        if (null != dataLoadView) {
            dataLoadView.hideLoadingView();
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.VISIBLE);
        }
        // 首个模板为 102 或 212 时页面顶部有 banner
        if (templateEntityList != null
                && templateEntityList.get(0) != null
                && templateEntityList.get(0).getTemplateId() == 102
                || templateEntityList != null && templateEntityList.get(0) != null && templateEntityList.get(0).getTemplateId() == 212) {
            // With a banner, content stays under the transparent bar and the light style is used.
            hasBanner = true;
            setStatusBarStyle(false);
        } else {
            if (srlRefreshLayout != null) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) srlRefreshLayout.getLayoutParams());
                // Without a banner the list is pushed below the bar. Example: a 72 px status bar
                // at density 3 gives 72 + 150 = 222 px of top margin.
                params.topMargin = XesBarUtils.getStatusBarHeight(mContext) + XesDensityUtils.dp2px(50);
                srlRefreshLayout.setLayoutParams(params);
            }
            setStatusBarStyle(true);
        }
        if (null != adapter) {
            adapter.setNewData(templateEntityList);
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.finishRefresh();
        }
        // After 150 ms, so the new items have been laid out, one TemplateEntity with id 1 is
        // appended, but only if the list can scroll down or is already scrolled. Because
        // setNewData replaces the list first, each load ends with at most one such item.
        rvContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvContent.canScrollVertically(1) || rvContent.computeVerticalScrollOffset() > 0) {
                    TemplateEntity templateEntity = new TemplateEntity();
                    templateEntity.setTemplateId(1);
                    adapter.addData(templateEntity);
                }
            }
        }, 150);
    }

    @Override
    public void onLoadTitleSucceed(String title) {
        mTitleBar.setTitle(title);
    }

    @Override
    public void onDataUpdate(int position) {

    }

    @Override
    public void onDataIsEmpty() {
        // Clears the list, shows the empty tip in the error view and returns to the dark style,
        // since there is no banner.
        if (null != adapter) {
            adapter.setNewData(null);
        }
        if (null != dataLoadView) {
            dataLoadView.setDataIsEmptyTipResource(getResources().getString(R.string.data_is_empty_tip_default));
            dataLoadView.showErrorView(1, 2);
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
        setStatusBarStyle(true);
    }

    @Override
    public void onLoadDataFailure(String errorMsg) {
        if (null != srlRefreshLayout) {
            // The pull indicator is stopped first on either path.
            srlRefreshLayout.finishRefresh();
        }
        // If content is already shown it is kept and only a toast appears; the full error view
        // with the message is used only when the list is empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            XesToastUtils.showToast(getString(com.evrirex.parentsmeeting.base.R.string.error_net_exception));
        } else {
            if (null != dataLoadView) {
                dataLoadView.setWebErrorTipResource(errorMsg);
                dataLoadView.showErrorView(1, 1);
            }
            if (null != srlRefreshLayout) {
                srlRefreshLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.refreshData(false);
    }

    @Override
    public void onBindVideoCard(LiteracyVideoCardController controller) {
        // The stored controller is what videoComplete, the lifecycle callbacks and configuration
        // changes act on.
        this.mVideoCardController = controller;
        this.mVideoCardController.setVideoProcessInterface(new LiteracyVideoCardController.VideoProcessInterface() {
            @Override
            public void onProcess(long currentPosition, long totalDuration) {
                if (currentPosition > 0L) {
                    // The ratio is computed as a double before scaling to the bar's max. Example:
                    // 30000 of 120000 ms with max 100 gives 25. A position of 0 leaves the bar
                    // unchanged.
                    int i = (int) (currentPosition * 1.0 / totalDuration * videoProcess.getMax());
                    videoProcess.setProgress(i);
                }
            }

            @Override
            public void onScrollToTop() {
                // scrollToPosition does not report the skipped distance through onScrolled, so
                // scrollY is reset here to match the new top position.
                rvContent.scrollToPosition(0);
                scrollY = 0;
            }

            @Override
            public void onPlayError(int error) {

            }

            @Override
            public void onPlayComplete() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only while a controller is bound: the change is forwarded to it, mIsLand is refreshed
        // and fullscreen is set in landscape; setFlags(0, FULLSCREEN) clears that flag in
        // portrait.
        if (mVideoCardController != null) {
            mVideoCardController.onConfigurationChanged(newConfig);
            mIsLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (mIsLand) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On devices without pad support, back in landscape turns the screen to portrait instead
        // of leaving the page.
        if (mIsLand && !WindowAdaptionUtil.getPadAdapterRules().isSupportPad(LiteracyHomeActivity.this)) {
            //转竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSwitchScreen(boolean isFloat, LiteracyVideoCardController controller, CardPlayVideoView playVideoView) {
        // The player floats only when asked to, when it is still in its card and while it is
        // playing; it leaves its card parent, is marked with setFlow(true) and goes in at index 0
        // of the float container.
        if (isFloat && videoStyle == VIDEO_STYLE_PAGE && playVideoView != null && playVideoView.isPlaying()) {
            //打开
            videoStyle = VIDEO_STYLE_FLOAT;
            rlFloatVideo.setVisibility(View.VISIBLE);
            ((ViewGroup) playVideoView.getParent()).removeView(playVideoView);
            playVideoView.setFlow(true);
            rlFloatVideo.addView(playVideoView, 0);
        } else if (!isFloat && videoStyle == VIDEO_STYLE_FLOAT && playVideoView != null) {
            //关闭
            videoStyle = VIDEO_STYLE_PAGE;
            rlFloatVideo.setVisibility(View.GONE);
            CardPlayVideoView floatVideoView = (CardPlayVideoView) rlFloatVideo.getChildAt(0);
            ((ViewGroup) floatVideoView.getParent()).removeView(floatVideoView);
            controller.addVideoView(floatVideoView);
        }
    }

    @Override
    public void onPlayComplete() {
        // A finished video needs handling only while it is floating, where it goes back to its
        // card.
        if (videoStyle == VIDEO_STYLE_FLOAT && mVideoCardController != null) {
            videoComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller and the adapter both receive resume and pause, so players inside the
        // templates follow the activity's lifecycle.
        if (mVideoCardController != null) {
            mVideoCardController.resume();
        }
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoCardController != null) {
            mVideoCardController.pause();
        }
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoCardController != null) {
            // The controller is destroyed and nulled before super.onDestroy, so a pending pause
            // from videoComplete finds null and does nothing.
            mVideoCardController.destroy();
            mVideoCardController = null;
        }
        super.onDestroy();
        // The context cleanup is posted to the main handler, so it runs after the current
        // destruction finishes.
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                ContextInstance.getInstance().clear(LiteracyHomeActivity.this);
            }
        });
    }

    @Override
    public void endTimeBury() {

    }

    /**
     * The base-class setup hooks are left empty or return null; this activity sets up its views
     * and data in onCreate.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    protected Object getPvBuryParams() {
        // The presenter's public params are copied into a new map and its PV params are laid over
        // them. Example: public {a:1} plus PV {a:2,b:3} gives {a:2,b:3}. The result is returned as
        // a JSON string.
        Map<String, String> csMap;
        if (mPresenter.getPublicParam() != null) {
            csMap = new HashMap<>(mPresenter.getPublicParam());
        } else {
            csMap = new HashMap<>();
        }
        if (mPresenter.getPvParam() != null) {
            csMap.putAll(mPresenter.getPvParam());
        }
        return GSONUtil.GsonString(csMap);
    }

    // 设置 背景渐变
    private void setBgGradient(int scrollY) {
        if (bgGradient == null) {
            return;
        }
        // Example: with a 300 px gradient, scrollY 120 moves it up 120 px, and scrollY 500 holds
        // it at -300, so it stops once it has moved by its own height.
        int height = bgGradient.getHeight();
        // 当 滑动距离小于 当前背景高度时，随着滚动变化而变化背景位置
        // 当 滑动距离 大于 背景高度时，固定背景位置
        if (scrollY <= height) {
            bgGradient.setTranslationY(-scrollY);
        } else {
            bgGradient.setTranslationY(-height);
        }
    }
}
