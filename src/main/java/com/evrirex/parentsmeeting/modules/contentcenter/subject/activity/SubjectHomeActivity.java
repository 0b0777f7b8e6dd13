/*
 * Shows a subject home page built from a list of templates. The ids read from the intent's JSON
 * extra are given to SubjectHomePresenter, which loads the page and calls back through the
 * SubjectHomeView methods for loading, data, empty, failure, edition list and title. The activity
 * shows those templates in a pull-to-refresh RecyclerView and restyles the title bar as light or
 * transparent. The style depends on whether the first template is a banner and how far the list
 * has scrolled. An edition picker in the title bar saves the chosen edition through the presenter
 * and reloads the page. A video card handed in through onBindVideoCard can move into a floating
 * layout in landscape and back again; SyncClassEvent messages go to the presenter, which reports
 * changed rows through onDataUpdate.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.common.base.ContextInstance;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.EditionBean;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.EditionSelectDialog;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.SubjectHomePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.SubjectHomeView;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter.SubjectHomeAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.MultiTemplateAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2.SyncClassEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 专题-首页
 */
@Route(path = "/contentcenter/subjectHome/xrsmodule")
public class SubjectHomeActivity extends XrsBaseFragmentActivity implements SubjectHomeView,
        OnRefreshListener, LiteracyVideoCardController.OnVideoCardControlListener {

    /**
     * Mirrors the bound video's playback position. initView2 disables it, so the user can only
     * watch it and cannot drag it.
     */
    private SeekBar videoProcess;
    private SmartRefreshLayout srlRefreshLayout;
    private RecyclerView rvContent;
    /**
     * Video card controller handed in by onBindVideoCard. It stays null until then and is cleared
     * in onDestroy, so every use checks for null first.
     */
    private LiteracyVideoCardController mVideoCardController;
    /**
     * Set from the starting orientation in initData. onConfigurationChanged updates it only while
     * a video controller is bound, and onBackPressed reads it.
     */
    private boolean mIsLand;
    private RelativeLayout rlAppTitleRightContent;
    /**
     * A spacer that initStatusBar inserts at the top of the title bar, sized to the status bar
     * height. Its background follows setStatusBarStyle, so the bar area matches the title bar.
     */
    private View statusBarPlaceholder;
    //视频浮窗控件
    private FreeLayout rlFloatVideo;
    private ImageButton videoClose;
    private MultiTemplateAdapter adapter;
    private SubjectHomePresenter mPresenter;
    private DataLoadView dataLoadView;
    /**
     * The edition id shown in the title bar. It starts at 0 until initEditionView picks one, and
     * the dialog listener compares against it to choose between reloading and scrolling to the
     * top.
     */
    private int mSelectedEditionId;
    /**
     * Created on the first showEditionDialog call and reused afterwards. It keeps the EditionBean
     * it was built with on that first call.
     */
    private EditionSelectDialog editionSelectDialog;
    private TextView tvEdition;
    private ImageView ivEditionArrow;

    /**
     * 参数
     */
    private String channelId;
    private String gradeId;
    private String legaoSubjectId;
    private String provinceId;
    private String divisionId;
    /**
     * Besides holding the picker view, its non-null value makes initEditionView return early, so a
     * second edition result never adds a second picker.
     */
    private LinearLayout llEdition;

    /**
     * Set by onLoadDataSucceed. While it is false, the scroll listener does not change the title
     * bar style.
     */
    boolean hasBanner = false;

    @Override
    protected void onCreate(Bundle paramBundle) {
        // The order is required here. parseH5Param must fill the ids before the presenter is built
        // from them, and initView2 must look up the views before initData, initListener and
        // initStatusBar use them.
        TimeMonitorHelper.start("SubjectHomeActivity", "open_to_request");
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_subject_home);
        parseH5Param();
        mPresenter = new SubjectHomePresenter(mContext, channelId, gradeId, provinceId, legaoSubjectId, divisionId);
        mPresenter.attachView(this);
        initView2();
        initData();
        initListener();

        initStatusBar();

        // Closes the open_to_request timing and opens request_to_rendered. endTimeBury closes the
        // second one once the presenter reports rendering.
        TimeMonitorHelper.end("SubjectHomeActivity", "open_to_request");
        //监听start
        TimeMonitorHelper.start("SubjectHomeActivity", "request_to_rendered");
        //刷新数据
        mPresenter.refreshData(true);

        // Registered after the first request is sent. onDestroy unregisters it before calling
        // super.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the "extrakey_jsonparam" extra as a JSON object, and optString turns missing keys into
     * empty strings. If the extra is absent or empty, all five ids stay null and the presenter is
     * built with nulls; a parse error calls finish().
     */
    private void parseH5Param() {
        String jsonStr = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                channelId = jsonObject.optString("channelId");
                gradeId = jsonObject.optString("gradeId");
                provinceId = jsonObject.optString("provinceId");
                legaoSubjectId = jsonObject.optString("legaoSubjectId");
                divisionId = jsonObject.optString("divisionId");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * These base-class hooks are left empty or return null. The real view setup runs in initView2,
     * which onCreate calls directly.
     */
    @Override
    protected void initData(Bundle bundle) {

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

    /**
     * Creates the title bar with an empty title, which onLoadTitleSucceed fills in later, and
     * creates the status bar spacer. initStatusBar and setStatusBarStyle both depend on these
     * objects.
     */
    public void initView2() {
        mTitleBar = new AppTitleBar(this, "");

        statusBarPlaceholder = new View(mContext);

        dataLoadView = findViewById(R.id.dlv_subject_home);
        srlRefreshLayout = findViewById(R.id.srl_refresh_layout);
        rvContent = findViewById(R.id.rv_content);

        rlAppTitleRightContent = findViewById(R.id.rl_right_content);

        videoProcess = findViewById(R.id.sbar_detail_video_mediacontroller_controls_seekbar);
        videoProcess.setClickable(false);
        videoProcess.setEnabled(false);
        videoProcess.setFocusable(false);
        rlFloatVideo = findViewById(R.id.rl_course_detailfloat_video_close_icon);
        videoClose = findViewById(R.id.imgbtn_course_detailfloat_video_close_icon);
        // Loading starts without its own background. showLoading enables one only for loads whose
        // flag is false, and hideLoading turns it off again.
        dataLoadView.setShowLoadingBackground(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the stored subject source id each time the activity comes back from the stopped
        // state.
        XesBusinessUtils.clearSubjectSourceId();
    }

    /**
     * Adds the edition picker to the title bar's right area once, then chooses which edition to
     * show. The default is the first checked item, or the first item if none is checked, so the
     * list must not be empty. If editions were shown before, the saved id is used when it is
     * valid. On a first visit the default is shown, the dialog opens on its own, and the presenter
     * records that it was shown.
     */
    private void initEditionView(EditionBean editionBean) {
        if (llEdition != null) return;
        llEdition = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_subject_home_edition_right, null);
        // The picker is 28dp tall with an 8dp right margin and is centred vertically in the right
        // content area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.height = XesDensityUtils.dp2px(28);
        layoutParams.rightMargin = XesDensityUtils.dp2px(8);

        rlAppTitleRightContent.addView(llEdition, layoutParams);
        tvEdition = llEdition.findViewById(R.id.tv_edition);
        ivEditionArrow = llEdition.findViewById(R.id.iv_edition_arrow);

        // A click opens the dialog and logs a click event. The event copies the presenter's public
        // params into a new map and adds version_id, so the presenter's own map is not changed.
        llEdition.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                showEditionDialog(editionBean);

                Map<String, Object> param;
                if (mPresenter.getPublicParam() != null) {
                    param = new HashMap<>(mPresenter.getPublicParam());
                } else {
                    param = new HashMap<>();
                }
                param.put("version_id", mPresenter.getVersion_id());
                XrsBury.clickBury4id(SubjectHomeActivity.this.getResources().getString(R.string.click_08_07_016),
                        GSONUtil.GsonString(param));

            }
        });

        // For example, with items A (id 5) and B (id 7, checked), B becomes the default. If
        // neither item were checked, A would be the default.
        EditionBean.ItemListBean defaultEditionItem = null;
        for (EditionBean.ItemListBean itemListBean : editionBean.getList()) {
            if (itemListBean.isChecked()) {
                defaultEditionItem = itemListBean;
                break;
            }
        }
        if (defaultEditionItem == null) defaultEditionItem = editionBean.getList().get(0);

        // A saved id of 0 means nothing was saved, so the default is used. A saved id of 7 found
        // in the list shows item 7 and returns. A saved id of 9 that is not in the list falls back
        // to the default.
        if (mPresenter.isShowedEditions()) {
            mSelectedEditionId = mPresenter.getEditionId();
            if (mSelectedEditionId == 0) {
                mSelectedEditionId = defaultEditionItem.getEditionId();
                tvEdition.setText(defaultEditionItem.getText());
            } else {
                //数据容错判断：保存的版本不在列表中时使用默认版本
                for (EditionBean.ItemListBean edition : editionBean.getList()) {
                    if (edition.getEditionId() == mSelectedEditionId) {
                        tvEdition.setText(edition.getText());
                        return;
                    }
                }
                mSelectedEditionId = defaultEditionItem.getEditionId();
                tvEdition.setText(defaultEditionItem.getText());
            }

        } else {
            mSelectedEditionId = defaultEditionItem.getEditionId();
            tvEdition.setText(defaultEditionItem.getText());

            showEditionDialog(editionBean);

            mPresenter.saveShowedEditions();
        }

    }

    /**
     * When light is true, the title bar gets a dark back icon, black text, a near-white background
     * and dark status bar icons. When false, it gets white text and icons on a transparent bar, so
     * a banner can show behind it. The edition views are styled only after they have been
     * inflated.
     */
    private void setStatusBarStyle(boolean light) {
        if (light) {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_000000, getTheme()));
            mTitleBar.setTitleBackGround(getResources().getColor(R.color.COLOR_FDFDFF, getTheme()));
            statusBarPlaceholder.setBackgroundColor(getResources().getColor(R.color.COLOR_FDFDFF, getTheme()));
            XesBarUtils.setLightStatusBar(SubjectHomeActivity.this, true);
            if (tvEdition != null) {
                tvEdition.setTextColor(getResources().getColor(R.color.COLOR_000000, getTheme()));
                ivEditionArrow.setImageResource(R.drawable.icon_centercontent_home_grade_switch_arrow_black);
                llEdition.setBackgroundResource(R.drawable.shape_corners_14dp_66878e9a);
            }
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);
            mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_FFFFFF, getTheme()));
            mTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent, getTheme()));
            statusBarPlaceholder.setBackgroundColor(getResources().getColor(R.color.transparent, getTheme()));
            XesBarUtils.setLightStatusBar(SubjectHomeActivity.this, false);
            if (tvEdition != null) {
                tvEdition.setTextColor(getResources().getColor(R.color.COLOR_FFFFFF, getTheme()));
                ivEditionArrow.setImageResource(R.drawable.icon_centercontent_home_grade_switch_arrow);
                llEdition.setBackgroundResource(R.drawable.shape_corners_14dp_white);
            }
        }
    }

    /**
     * On API 19 and higher, makes the status bar transparent, puts the spacer at index 0 of the
     * title bar root (which must be a LinearLayout) and starts in light style. The scroll listener
     * adds up dy in scrollY and switches to light once the sum is larger than the title bar
     * height.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            XesBarUtils.setTransparentForImageView(SubjectHomeActivity.this, null);
            XesBarUtils.setLightStatusBar(SubjectHomeActivity.this, false);
            LinearLayout statusBarLayout = (LinearLayout) mTitleBar.getRootView();
            statusBarLayout.addView(statusBarPlaceholder, 0,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            XesBarUtils.getStatusBarHeight(mContext)));
            setStatusBarStyle(true);
        }
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!hasBanner) return;
                super.onScrolled(recyclerView, dx, dy);
                // For example, with a title bar 200px tall, scrolling down 120px and then 100px
                // gives scrollY = 220. That is more than 200, so the bar turns light; scrolling
                // back up 30px gives 190 and the bar turns transparent again.
                scrollY += dy;
                if (scrollY > mTitleBar.getRootView().getHeight()) {
                    setStatusBarStyle(true);
                } else {
                    setStatusBarStyle(false);
                }
            }
        });

    }

    /**
     * The sum of vertical scroll deltas since the last reset. Every scroll to the top in this code
     * also sets it to 0, which keeps the title bar style in step with the list.
     */
    private int scrollY;

    /**
     * Sets up the list first, then records whether the page opened in landscape.
     */
    private void initData() {
        initRecycleView();
        mIsLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Tapping the load view, as shown on error or empty, retries with refreshData(true). A
     * pull-down calls onRefresh, and the float's close button puts the video back into its card.
     */
    private void initListener() {
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mPresenter.refreshData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        srlRefreshLayout.setOnRefreshListener(this);
        videoClose.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                videoComplete();
            }
        });
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvContent.setLayoutManager(layoutManager);

        // The adapter is stored as MultiTemplateAdapter. The load callbacks replace or append its
        // data.
        adapter = new SubjectHomeAdapter();
        rvContent.setAdapter(adapter);
    }

    /**
     * Checked by the delayed runnables so that they do nothing once the activity is destroyed.
     */
    private boolean isAlive() {
        if (isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Tracks where the playing video is shown: VIDEO_STYLE_PAGE (2), inside its card, which is the
     * start value, or VIDEO_STYLE_FLOAT (1), inside rlFloatVideo.
     */
    private int videoStyle = 2;
    private int VIDEO_STYLE_FLOAT = 1;
    private int VIDEO_STYLE_PAGE = 2;
    /**
     * Created while the activity is being built, so its delayed runnables run on the main thread.
     * onDestroy removes all of its pending callbacks.
     */
    private Handler uiHandler = new Handler();

    /**
     * Sets the page style even when no controller is bound. Otherwise it hides the float, removes
     * the CardPlayVideoView expected at child index 0 and gives it back to the bound controller.
     * The pause runs 800 ms later and is skipped if the activity is destroyed by then.
     */
    private void videoComplete() {
        videoStyle = VIDEO_STYLE_PAGE;
        if (mVideoCardController == null) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                //暂停视频播放
                mVideoCardController.onPageVideoPause();
            }
        }, 800);
        rlFloatVideo.setVisibility(View.GONE);
        CardPlayVideoView cardPlayVideoView = (CardPlayVideoView) rlFloatVideo.getChildAt(0);
        ((ViewGroup) cardPlayVideoView.getParent()).removeView(cardPlayVideoView);
        mVideoCardController.addVideoView(cardPlayVideoView);

    }

    /**
     * Shows the dialog with the current selection marked and logs a show event with version_id and
     * the presenter's saved edition id. The listener is attached only when the dialog is first
     * created.
     */
    private void showEditionDialog(EditionBean editionBean) {
        if (editionSelectDialog == null) {
            editionSelectDialog = new EditionSelectDialog(SubjectHomeActivity.this, editionBean);
            editionSelectDialog.setOnSelectEditionListener(new EditionSelectDialog.OnSelectEditionListener() {
                @Override
                public void onSelected(EditionBean.ItemListBean selectedItem) {
                    // Picking a different edition saves it, updates the label, reloads with
                    // refreshData(true) and logs the new id as version_id. Picking the same
                    // edition only scrolls to the top when the list has real items, and resets
                    // scrollY to match.
                    if (mSelectedEditionId != selectedItem.getEditionId()) {
                        mSelectedEditionId = selectedItem.getEditionId();
                        mPresenter.saveEditionId(selectedItem.getEditionId());

                        tvEdition.setText(selectedItem.getText());
                        mPresenter.refreshData(true);

                        Map<String, Object> param;
                        if (mPresenter.getPublicParam() != null) {
                            param = new HashMap<>(mPresenter.getPublicParam());
                        } else {
                            param = new HashMap<>();
                        }
                        param.put("version_id", String.valueOf(mSelectedEditionId));
                        XrsBury.clickBury4id(SubjectHomeActivity.this.getResources().getString(R.string.click_08_07_017),
                                GSONUtil.GsonString(param));

                    } else {
                        if (adapter != null && adapter.getRealCount() > 0) {
                            rvContent.smoothScrollToPosition(0);
                            scrollY = 0;
                        }
                    }
                }
            });
        }

        editionSelectDialog.setSelectedId(mSelectedEditionId);
        editionSelectDialog.show();

        Map<String, Object> param;
        if (mPresenter.getPublicParam() != null) {
            param = new HashMap<>(mPresenter.getPublicParam());
        } else {
            param = new HashMap<>();
        }
        param.put("version_id", mPresenter.getVersion_id());
        param.put("selectversion_id", String.valueOf(mPresenter.getEditionId()));
        XrsBury.showBury4id(SubjectHomeActivity.this.getResources().getString(R.string.show_08_07_016),
                GSONUtil.GsonString(param));
    }

    /**
     * Both cases bring the load view to the front and show its spinner. When isPullDownRefresh is
     * false, the load view gets an opaque white background; when it is true, the list is hidden
     * instead.
     */
    @Override
    public void showLoading(boolean isPullDownRefresh) {
        if (dataLoadView != null) {
            if (!isPullDownRefresh) {
                dataLoadView.setBackGroundColor(Color.WHITE);
                dataLoadView.setShowLoadingBackground(true);
            }
            dataLoadView.bringToFront();
            dataLoadView.showLoadingView();
        }
        if (srlRefreshLayout != null && isPullDownRefresh) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Undoes both variants of showLoading: it hides the spinner, drops the background and shows
     * the list again.
     */
    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
            dataLoadView.setShowLoadingBackground(false);
        }
        if (srlRefreshLayout != null)
            srlRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posts through rvContent, so the request_to_rendered timing ends on a later main-thread turn
     * instead of inside the presenter callback.
     */
    @Override
    public void endTimeBury() {
        rvContent.post(new Runnable() {
            @Override
            public void run() {
                TimeMonitorHelper.end("SubjectHomeActivity", "request_to_rendered");
            }
        });
    }

    /**
     * Expects a non-empty list because it reads item 0. A first template id of 102 or 212 sets
     * hasBanner and a transparent bar; any other id adds a top margin for the solid bar. For
     * example, at density 3 with a 72px status bar, the margin is 150 + 72 = 222px.
     */
    @Override
    public void onLoadDataSucceed(List<TemplateEntity> mList) {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        if (srlRefreshLayout != null)
            srlRefreshLayout.setVisibility(View.VISIBLE);

        //判断有没有banner
        if (mList.get(0).getTemplateId() == 102 || mList.get(0).getTemplateId() == 212) {
            hasBanner = true;
            setStatusBarStyle(false);
        } else {
            hasBanner = false;
            if (srlRefreshLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) srlRefreshLayout.getLayoutParams();
                layoutParams.topMargin = XesDensityUtils.dp2px(50) + XesBarUtils.getStatusBarHeight(mContext);
                srlRefreshLayout.setLayoutParams(layoutParams);
            }
            setStatusBarStyle(true);
        }

        if (adapter != null) {
            adapter.setNewData(mList);
        }
        // Ends any pull-down animation and jumps to the top. scrollY is reset along with it so the
        // scroll listener's sum starts from zero again.
        if (srlRefreshLayout != null) srlRefreshLayout.finishRefresh();
        if (rvContent != null) {
            //下拉刷新需要重置位置
            rvContent.scrollToPosition(0);
            scrollY = 0;
        }

        //添加尾段间隔
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                //列表可以上拉或已有滚动偏移时才添加尾部
                if (rvContent.canScrollVertically(1) || rvContent.computeVerticalScrollOffset() > 0) {
                    TemplateEntity end = new TemplateEntity();
                    end.setTemplateId(1);
                    adapter.addData(end);
                }
            }
        }, 150);
    }

    /**
     * Passed straight to initEditionView, which builds the picker only on the first result.
     */
    @Override
    public void onLoadEditionSucceed(EditionBean editionBean) {
        initEditionView(editionBean);
    }

    @Override
    public void onLoadTitleSucceed(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * Clears the list and shows the empty tip through the error view. The bar is set to light
     * because no banner sits behind it.
     */
    @Override
    public void onDataIsEmpty() {
        if (adapter != null)
            adapter.setNewData(null);

        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource(getResources().getString(R.string.data_is_empty_tip_default));
            dataLoadView.showErrorView(1, 2);
        }

        if (srlRefreshLayout != null) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }

        setStatusBarStyle(true);

    }

    /**
     * If items are already on screen, they are kept and only a network-error toast is shown.
     * Otherwise the error view shows msg, the list is hidden and the page's time monitor is
     * detached.
     */
    @Override
    public void onLoadDataFailure(String msg) {
        if (srlRefreshLayout != null) srlRefreshLayout.finishRefresh();
        //刷新失败
        if (adapter != null && adapter.getItemCount() > 0) {
            XesToastUtils.showToast(getString(com.evrirex.parentsmeeting.base.R.string.error_net_exception));
            return;
        }
        if (dataLoadView != null) {
            dataLoadView.setWebErrorTipResource(msg);
            dataLoadView.showErrorView(1, 1);
        }

        if (srlRefreshLayout != null) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }

        TimeMonitorHelper.detachTimeMonitor("SubjectHomeActivity");
    }


    /**
     * A pull-down passes false. The first load, the retry and edition changes pass true.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.refreshData(false);
    }


    /**
     * Stores the controller and listens for progress and scroll-to-top requests. Progress maps
     * position/duration onto the seek bar's max. For example, 30000 of 120000 ms with a max of 100
     * gives 25; a position of 0 is ignored.
     */
    @Override
    public void onBindVideoCard(LiteracyVideoCardController mVideoCardController) {
        this.mVideoCardController = mVideoCardController;
        this.mVideoCardController.setVideoProcessInterface(new LiteracyVideoCardController.VideoProcessInterface() {
            @Override
            public void onProcess(long position, long duration) {
                if (position > 0) {
                    //进度条进度
                    int progress = (int) ((1.0 * position / duration) * videoProcess.getMax());
                    videoProcess.setProgress(progress);
                }
            }

            @Override
            public void onScrollToTop() {
                // The card asked to scroll to the top, so scrollY is reset to keep the title bar
                // style consistent.
                rvContent.scrollToPosition(0);
                scrollY = 0;
            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onPlayError(int errorCode) {

            }
        });
    }


    /**
     * Acts only while a video controller is bound. It forwards the new configuration, refreshes
     * mIsLand and sets fullscreen in landscape; setFlags(0, FLAG_FULLSCREEN) clears that flag for
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVideoCardController != null) {
            mVideoCardController.onConfigurationChanged(newConfig);
            mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (mIsLand) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(0,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }


    }

    /**
     * In landscape on devices that are not pads, back rotates to portrait instead of leaving.
     * Pads, and any device in portrait, handle back normally.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        if (mIsLand && !(WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为竖屏
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Turning to landscape while a video plays in its card moves the player into rlFloatVideo at
     * index 0 and marks it floating. Turning back to portrait while floating returns it to
     * currentController. Other cases change nothing, for example turning to landscape with a
     * paused video.
     */
    @Override
    public void onSwitchScreen(boolean mIsLand, LiteracyVideoCardController currentController, CardPlayVideoView detailPlayerView) {
        if (mIsLand && videoStyle == VIDEO_STYLE_PAGE && detailPlayerView != null && detailPlayerView.isPlaying()) {
            videoStyle = VIDEO_STYLE_FLOAT;
            rlFloatVideo.setVisibility(View.VISIBLE);
            ViewGroup detailPlayerViewParent = (ViewGroup) detailPlayerView.getParent();
            detailPlayerViewParent.removeView(detailPlayerView);
            detailPlayerView.setFlow(true);
            rlFloatVideo.addView(detailPlayerView, 0);
        } else if (!mIsLand && videoStyle == VIDEO_STYLE_FLOAT && detailPlayerView != null) {
            videoStyle = VIDEO_STYLE_PAGE;
            rlFloatVideo.setVisibility(View.GONE);
            CardPlayVideoView cardPlayVideoView = (CardPlayVideoView) rlFloatVideo.getChildAt(0);
            ViewGroup cardPlayVideoViewParent = (ViewGroup) cardPlayVideoView.getParent();
            cardPlayVideoViewParent.removeView(cardPlayVideoView);
            currentController.addVideoView(cardPlayVideoView);
        }
    }

    /**
     * Only a video finishing in the float is put back into its card. A video finishing inside its
     * card needs no move.
     */
    @Override
    public void onPlayComplete() {
        if (videoStyle == VIDEO_STYLE_FLOAT && mVideoCardController != null) {
            videoComplete();
        }
    }

    /**
     * Resumes the video and the adapter, then starts the FPS monitor under "subjectChannelPage".
     * onPause ends it with the same key, so the two calls must stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoCardController != null) {
            mVideoCardController.resume();
        }
        if (adapter != null)
            adapter.onResume();

        XesMonitor.startMonitor("subjectChannelPage", new XesMonitorConfig().addFps(this));

    }

    /**
     * Pauses the video and the adapter, detaches any timing still running and ends the FPS monitor
     * that onResume started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoCardController != null) {
            mVideoCardController.pause();
        }

        if (adapter != null) adapter.onPause();

        TimeMonitorHelper.detachTimeMonitor("SubjectHomeActivity");

        XesMonitor.endMonitor("subjectChannelPage", new XesMonitorConfig().addFps(this));
    }

    /**
     * Destroys the controller, then removes the handler's pending runnables, such as the 800 ms
     * pause and the 150 ms tail spacer, then unregisters from EventBus, all before super. The
     * ContextInstance clear is posted so that it runs after onDestroy returns.
     */
    @Override
    protected void onDestroy() {
        if (mVideoCardController != null) {
            mVideoCardController.destroy();
            mVideoCardController = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                ContextInstance.getInstance().clear(SubjectHomeActivity.this);
            }
        });
    }

    /**
     * Builds a new map from the public params, adds the PV params on top (PV values win on
     * duplicate keys) and returns the map as a JSON string.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> param;
        if (mPresenter.getPublicParam() != null) {
            param = new HashMap<>(mPresenter.getPublicParam());
        } else {
            param = new HashMap<>();
        }
        if (mPresenter.getPvParam() != null) {
            param.putAll(mPresenter.getPvParam());
        }
        return GSONUtil.GsonString(param);
    }

    /**
     * Delivered on the main thread. Type 1 calls siftDifficultyList and every other type calls
     * refreshDifficultyList, with the event's id and position; the presenter later reports the row
     * through onDataUpdate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterSyncClass(SyncClassEvent event) {
        String id = event.getId();
        int position = event.getPosition();

        if (event.type == 1) {
            mPresenter.siftDifficultyList(id, position);
        } else {
            mPresenter.refreshDifficultyList(id, position);
        }
    }

    /**
     * Rebinds only the row at position rather than the whole list.
     */
    @Override
    public void onDataUpdate(int position) {
        if (adapter != null) adapter.notifyItemChanged(position);
    }
}
