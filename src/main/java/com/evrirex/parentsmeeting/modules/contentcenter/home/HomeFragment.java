/*
 * Runs the home tab: a two-column RecyclerView grid whose pages HomePresenter loads and
 * RecycleViewBottomRefreshManager writes into the list, with MultViewRefreshControl driving
 * pull-to-refresh and the loading view. Grade and province selection flow through
 * HomeGradePresenter and GradeSwitchPager, and they feed every feed request through XesGradeUtils
 * and XesProvinceUtils. When the feed response carries "second floor" data, HomeTopHeaderView
 * shows it, and a main-looper handler times the page preload, the automatic jump and the grade
 * tip. EventBus events for login, grade, province and cut-to messages refresh the page, and a
 * CutMsg is held in mLastCutMsg until the tab is selected and resumed. onCreateView must build the
 * views before onViewCreated creates the presenter, adapter and refresh managers that the later
 * callbacks use.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.UserSettingsManager;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.login.UpdateUserGradeProvinceEvent;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.redpoint.RedPointLinkageManager;
import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.RamInfo;
import com.evrirex.contentcommon.dialog.HighSchoolAppGuideDialog;
import com.evrirex.contentcommon.dialog.task.HighSchoolAppTask;
import com.evrirex.contentcommon.dialog.task.HighSchoolCallBack;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SecondFloorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.ContentFlowFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean.BannerDataResponse;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.rv.HomeGridItemDecoration;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.rv.HomeGridSpanSizeLookup;
import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutToPriorityTask;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.RecycleViewBottomRefreshManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.RecycleViewRefreshManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.GradeCallBack;
import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.GradeSwitchPager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.HomeGradePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.HomeFragmentContact;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchBannerPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordBannerView;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordContract;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.home.twofloor.HomeTopHeaderView;
import com.evrirex.parentsmeeting.modules.contentcenter.task.AddressNoticeTask;
import com.evrirex.parentsmeeting.modules.contentcenter.task.GradePopCallBack;
import com.evrirex.parentsmeeting.modules.contentcenter.task.GradeTask;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.IMultCallBack;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.RefreshManagerHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ContentVoiceSearchView;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.DolineLayout;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;
import com.evrirex.parentsmeeting.share.business.login.LoginProcessFinishEvent;
import com.evrirex.parentsmeeting.share.business.practice.entity.RefreshLiveNoticeEvent;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：首页
 */
@Route(path = "/contentcenter/home_fragment")
public class HomeFragment extends Fragment implements HomeTab, RecycleViewRefreshManager.IRequestListener, RefreshManagerHelper.IDataLoadListener, GradePopCallBack, HighSchoolCallBack,
        HomeFragmentContact.View {

    /**
     * Request code for the province picker started from the grade pager; onActivityResult acts
     * only on a result carrying this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_PROVINCE_LIST = 10001;

    /**
     * Grade hint label: setGradeTips makes it visible and the MSG_GRADE_TIPS_SHOW_TIPS ticker in
     * the handler hides it again.
     */
    TextView tvGradeTips;
    HomeSearchBannerPresenter homeSearchPresenter;
    protected HomeSearchWordBannerView homeSearchWordView;
    protected ShareDataManager mShareDataManager;

    // 年级提示展示的计时次数
    int count = 0;
    // 一级页中年级选择状态标识位
    private boolean mIsGradeChanged = false;

    // 标识页面的显示或隐藏状态
    private boolean onSelect;
    /**
     * Float layout found in onCreateView and given smartRefreshLayout as the view that receives
     * its events.
     */
    private DolineLayout mFloatView = null;
    // 标识当前二楼的状态
    private int mCurrentState = 0;
    // 标识当前二楼是否需要关闭
    private boolean isNeedCloseTwoFloor = false;
    // 标识是否显示学段提示
    private boolean isNeedShowGradeTip = false;

    /**
     * Placeholder view above the search bar; initStatusBar sets its height to the status bar
     * height after the first layout pass.
     */
    private View contentcenterFakeStatus;
    /**
     * Built in onViewCreated from the recycler view, adapter and refresh layout, with this
     * fragment as the listener whose requestData it calls. Load results reach it through
     * backFillSuccessDataToList and backFillFailStatusToList.
     */
    protected RecycleViewBottomRefreshManager recycleViewBottomRefreshManager;
    /**
     * Refresh controller built in onViewCreated. Until then it is null, and onTabSelect uses that
     * null to skip autoplay and page-view tracking before the view exists.
     */
    private RefreshManagerHelper.MultViewRefreshControl multViewRefreshControl;

    /**
     * Grid recycler that hosts every home template item. Its view tree is also used once to log
     * memory after the first layout.
     */
    private RecyclerView recyclerViewParent;
    private HomeListAdapter homeListAdapter;
    private GridLayoutManager layoutManager;
    private DataLoadView dataLoadView;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tvTeacherNewMoments;
    /**
     * Handler message codes: the first two schedule the second-floor page preload and the
     * automatic jump, and the third is the one-second tick that ends the grade tip.
     */
    private static final int MSG_TWO_FLOOR_PRE_LOAD_H5 = 101;
    private static final int MSG_TWO_FLOOR_AUTO_JUMP_H5 = 102;
    private static final int MSG_GRADE_TIPS_SHOW_TIPS = 103;

    private HomeTopHeaderView topHeaderView;
    /**
     * Set from the adapter callback when an item click reports type 101; the click object is cast
     * to String and stored here.
     */
    private String requestRefreshLiveStatusId;
    /**
     * Cached runnable for the voice search panel, reused while the anchor view stays the same and
     * cleared in onDestroyView.
     */
    private VoiceShowRunnable voiceShowRunnable;

    private GradeSwitchPager gradeSwitchPager;
    private HomeGradePresenter homeGradePresenter;
    private HomePresenter homePresenter;

    /**
     * Red-point observer registered in onAttach and removed in onDetach under the
     * "REFRESH_MY_TEACHER" key. Only the bubble-cancel path does any work.
     */
    private DigitRedPointMsgObserver<ObserverData> digitRedPointMsgObserver = new DigitRedPointMsgObserver<ObserverData>() {

        // Asks the presenter to clear red-dot state from the adapter's current templates and gets
        // back the positions it changed. Only those rows are rebound, so the rest of the list is
        // not redrawn.
        @Override
        public void onMsgBubbleCancel(String event) {
            if (homeListAdapter != null && homePresenter != null) {
                Set<Integer> updatePositions = homePresenter.clearRedDotInfo(homeListAdapter.getTemplateEntities());
                // A null set means nothing changed, so no rows are notified.
                if (updatePositions != null) {
                    for (Integer position : updatePositions) {
                        homeListAdapter.notifyItemChanged(position.intValue());
                    }
                }
            }
        }

        // Digit updates are ignored here; this observer only clears dots.
        @Override
        public void onRedPointUpdate(List<ObserverData> obsList) {
        }
    };

    /**
     * Registers for EventBus here as well as in onViewCreated; the isRegistered check there stops
     * a second registration when both run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the fragment is recreated, the child FragmentManager restores any
        // ContentFlowFragment children. They are removed before the new view is built, so stale
        // copies never sit beside the list.
        if (savedInstanceState != null) {
            FragmentManager manager = getChildFragmentManager();
            List<Fragment> fragments = manager.getFragments();
            if (!XesEmptyUtils.isEmpty(fragments)) {
                FragmentTransaction transaction = manager.beginTransaction();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ContentFlowFragment) {
                        transaction.remove(fragment);
                    }
                }
                // commitNowAllowingStateLoss runs the removal at once and does not throw even
                // though the state may already have been saved during recreation.
                transaction.commitNowAllowingStateLoss();
            }
        }
        mShareDataManager = ShareDataManager.getInstance();
        EventBus.getDefault().register(this);
    }

    /**
     * Both parameters are never read; the outcome depends only on isNeedShowGradeTip and two
     * stored flags. The tip is shown once: the first show writes "xes_home_jump_grade_tips" as
     * true, so later calls see it saved and skip. When the tip is not wanted, it is hidden and any
     * pending tick is dropped.
     */
    private void setGradeTips(boolean isFrist, boolean isShowTips2F) {
        if (isNeedShowGradeTip) {
            boolean isSaveGradeTips = mShareDataManager.getBoolean("xes_home_jump_grade_tips", false, 2);
            boolean isShowGradeTips = mShareDataManager.getBoolean("xes_home_grade_jump_tips_show", false, 2);
            if (!isSaveGradeTips && isShowGradeTips && tvGradeTips != null) {
                mShareDataManager.put("xes_home_jump_grade_tips", true, 2);
                tvGradeTips.setVisibility(View.VISIBLE);
                // Starts the ticker. With count at 0, ticks at 1s to 5s re-post themselves, and
                // the tick at 6s sees count 5 and hides the tip. count is never reset, but the
                // saved flag keeps the tip from being shown again.
                handler.sendEmptyMessageDelayed(MSG_GRADE_TIPS_SHOW_TIPS, 1000);
            }
        } else {
            if (tvGradeTips != null) {
                tvGradeTips.setVisibility(View.GONE);
            }
            if (handler != null) {
                handler.removeMessages(MSG_GRADE_TIPS_SHOW_TIPS);
            }
        }
    }

    /**
     * The "open_to_request" timer started here is closed in onViewCreated just before the first
     * refresh, so it measures attach-to-request time.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        TimeMonitorHelper.start("HomeFragment", "open_to_request");
        RedPointLinkageManager.getInstance().addRedPointObserver("REFRESH_MY_TEACHER", digitRedPointMsgObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RedPointLinkageManager.getInstance().removeRedPointObserver("REFRESH_MY_TEACHER", digitRedPointMsgObserver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Forwards the visibility change to the guide animation only when the header exists and is
     * showing its guide tip. The tracking call is made on each of the three paths, so every
     * visibility change is reported.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (topHeaderView == null) {
            SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
            return;
        }
        if (!topHeaderView.getIsShowGuideTip()) {
            SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
            return;
        }
        topHeaderView.startGuideAnim(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Inflates the layout and wires the views. initSearch must run before initTopHeaderView
     * because the header is built with homeSearchPresenter.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_home, container, false);
        recyclerViewParent = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Turning off change animations makes notifyItemChanged, used by the red-dot refresh,
        // rebind a row in place instead of cross-fading it.
        if (recyclerViewParent.getItemAnimator() instanceof SimpleItemAnimator) {
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerViewParent.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        }

        tvGradeTips = (TextView) view.findViewById(R.id.tv_contentcenter_home_grade_tip);
        dataLoadView = (DataLoadView) view.findViewById(R.id.dlv_home);
        dataLoadView.setLayoutType(1);
        dataLoadView.setShowLoadingBackground(false);
        // Error text shown by the loading view when a load fails ("加载失败，请检查网络").
        dataLoadView.setWebErrorTipResource("加载失败，请检查网络");
        dataLoadView.setBackGroundColor(R.color.transparent);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_home);
        mFloatView = (DolineLayout) view.findViewById(R.id.ll_float);
        mFloatView.setReceiveEventView(smartRefreshLayout);
        initSearch(view);
        initTopHeaderView(view);
        // Registers the one-shot memory log; it fires after the recycler's first layout.
        getMemory();

        return view;
    }

    /**
     * The global-layout listener removes itself after its first call, so the used-memory figure
     * from MemoryUtil is logged once per view creation as the "memory_homepage" system log. If
     * getRamInfo returns null, nothing is logged but the listener is still removed.
     */
    private void getMemory() {
        recyclerViewParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RamInfo ramInfoGi = MemoryUtil.getRamInfo(ContextManager.getContext());
                if (ramInfoGi != null) {
                    long memoryUse = ramInfoGi.getUseMemMb();
                    UmsAgentManager.systemLog(ContextManager.getContext(), "memory_homepage",
                            memoryUse + "");
                }
                recyclerViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Sizes the fake status bar after layout and builds the search presenter with a bridge back
     * into this fragment. The bridge opens the grade pager or the voice search.
     */
    private void initSearch(View view) {
        contentcenterFakeStatus = view.findViewById(R.id.contentcenter_fake_status);
        contentcenterFakeStatus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initStatusBar();
                contentcenterFakeStatus.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        homeSearchPresenter = new HomeSearchBannerPresenter(getContext(),
                new HomeSearchWordContract.IHomeSearchPVBridge() {

                    @Override
                    public void showGrade() {
                        // If the pager reports that it has no grade data, the grade list is
                        // fetched again with isFirst false, so the returned grade is also written
                        // back to the cache.
                        gradeSwitchPager.show(true, true, new GradeCallBack() {
                            @Override
                            public void dataEmpty() {
                                getGradeList(XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), null, false);
                            }
                        });
                    }

                    @Override
                    public void showVoiceView(View finalView) {
                        showVoiceOrDelete(true);
                        showVoiceSearch(finalView);
                    }

                });
        // The banner view is created only while attached to an activity; other methods null-check
        // homeSearchWordView before using it.
        if (getActivity() != null) {
            homeSearchWordView = new HomeSearchWordBannerView(getActivity(), view, homeSearchPresenter);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Requires homeListAdapter to exist already, because the span lookup reads its template list.
     * The same lookup instance goes to both the layout manager and the item decoration, so item
     * spacing follows the span each item takes.
     */
    private void initLayoutManager() {
        // 1.构建 GridLayoutManager
        int spanCount = 2;
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerViewParent.setLayoutManager(layoutManager);

        // 2.构造 SpanSizeLookup，放入 ItemDecoration 构造体中
        HomeGridSpanSizeLookup spanSizeLookup = new HomeGridSpanSizeLookup(homeListAdapter.getTemplateEntities(), spanCount);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        HomeGridItemDecoration homeGridItemDecoration = new HomeGridItemDecoration(getContext(), recyclerViewParent, spanSizeLookup, homeListAdapter, spanCount);
        recyclerViewParent.addItemDecoration(homeGridItemDecoration);
    }

    /**
     * Order matters: the presenter and adapter come first, the layout manager needs the adapter,
     * and initGradeSwitch must run before getGradeList because its callback writes into
     * gradeSwitchPager. The refresh managers are created last, and they need the adapter, the
     * layout manager and this fragment as listener.
     */
    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, so a rebuilt view registers again here; onCreate may already
        // have registered on first creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        homePresenter = new HomePresenter(getContext(), this);
        homeListAdapter = new HomeListAdapter();
        initLayoutManager();
        //设置生命周期，RecycleView 中的 View 需要接收相应的生命周期
        getLifecycle().addObserver(homeListAdapter);
        recyclerViewParent.setAdapter(homeListAdapter);
        initGradeSwitch();

        // isFirst is true, so the grade loaded on startup is not written back to the grade cache.
        getGradeList(XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), null, true);

        homeListAdapter.setMinShowBottomStatus(3);
        recycleViewBottomRefreshManager = RefreshManagerHelper.getRecycleViewBottomRefreshManager(getContext(), recyclerViewParent, homeListAdapter, smartRefreshLayout, this);
        recycleViewBottomRefreshManager.addOnScrollListener(homeListAdapter);
        multViewRefreshControl = new RefreshManagerHelper.MultViewRefreshControl(dataLoadView, recycleViewBottomRefreshManager, smartRefreshLayout, this, layoutManager);
        // Closes the attach-to-request timer and opens "request_to_rendered", which onDataRendered
        // closes after the first page is drawn.
        TimeMonitorHelper.end("HomeFragment", "open_to_request");
        TimeMonitorHelper.start("HomeFragment", "request_to_rendered");
        multViewRefreshControl.onRefresh(false);
        dataLoadView.showLoadingView();
        homeListAdapter.setCallBack(new IMultCallBack() {
            @Override
            public void onClickItem(int type, Object obj) {
                // Only click type 101 is handled; every other type is ignored.
                if (type == 101) {
                    requestRefreshLiveStatusId = (String) obj;
                }
            }
        });

        handleSetBannerView();
        // This first-request call makes a high-school guide, when returned, go through PopupMgr as
        // a priority task instead of opening directly.
        getHighSchoolAppDialogInfo(true, XesGradeUtils.getSelectGradeId());
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Monitoring, the live-notice refresh and the address popup task run on every resume.
     * Autoplay, adapter resume, page-view start, the silent refresh and the pending cut message
     * run only while this tab is selected.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        XesMonitor.startMonitor("homePage", new XesMonitorConfig().addMem().addFps(this));
        refreshLiveNotice();
        PopupMgr.getInstance().addLazyPriorityTask(new AddressNoticeTask());
        if (onSelect) {
            homeAutoPlay();
            if (homeListAdapter != null) {
                homeListAdapter.onResume();
            }
            XrsBury.onFragmentPvStart(HomeFragment.class);

            if (homeSearchWordView != null) {
                homeSearchWordView.onResume();
            }
            // A silent page-1 refresh runs only when the list already holds items; with an empty
            // list the normal load path is left to fill it.
            if (homeListAdapter != null && homeListAdapter.getRealCount() > 0) {
                requestDataBySilent();
            }
            // Replays a cut-to message that arrived while the page could not act on it.
            onResumelastCutToPage();

        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Page-view end is recorded only when the tab was selected, which matches the start in
     * onResume and onTabSelect. The adapter is paused in every case.
     */
    @Override
    public void onPause() {
        super.onPause();
        XesMonitor.endMonitor("homePage", new XesMonitorConfig().addMem().addFps(this));
        TimeMonitorHelper.detachTimeMonitor("HomeFragment");
        if (onSelect) {
            XrsBury.onFragmentPvEnd(HomeFragment.class, getPvBuryParams());

            if (homeSearchWordView != null) {
                homeSearchWordView.onPause();
            }
        }
        if (homeListAdapter != null) {
            homeListAdapter.onPause();
        }
    }

    /**
     * Builds the load callback for one page; page is captured so success and failure handling can
     * tell the first page from later ones. On success, the selected grade and province are
     * recorded for list tracking, and the grade-change flag is cleared.
     */
    private HomePresenter.ICallBack createICallback(final int page) {
        HomePresenter.ICallBack callBack = new HomePresenter.ICallBack() {
            @Override
            public void onLoadSuccess(List list, boolean canLoadMore, String extraInfo) {
                HomeListBuryHelper.setHomeGradeId(XesGradeUtils.getSelectGradeId());
                HomeListBuryHelper.setHomeProvinceId(XesProvinceUtils.getSelectProvinceId());
                mIsGradeChanged = false;
                if (recycleViewBottomRefreshManager != null) {
                    // A short first page gets a different status code. Say page 1 returns 2 items:
                    // if any is a content template, the code is 1 when more pages exist, else 2.
                    // If none is a content template, the code is 0 whatever canLoadMore says.
                    if (page == 1 && list.size() < 3) {
                        boolean isContent = false;
                        for (Object obj : list) {
                            if (obj instanceof TemplateEntity) {
                                int templateId = ((TemplateEntity) obj).getTemplateId();
                                if (homePresenter.isContent(templateId)) {
                                    isContent = true;
                                }
                            }
                        }
                        recycleViewBottomRefreshManager.backFillSuccessDataToList(list, isContent ? (canLoadMore ? 1 : 2) : 0);
                    } else {
                        // Any other page, or a first page of 3 or more items, gets 1 when more can
                        // load and 2 otherwise.
                        recycleViewBottomRefreshManager.backFillSuccessDataToList(list, canLoadMore ? 1 : 2);
                    }
                }
            }

            @Override
            public void onLoadFail() {
                if (recycleViewBottomRefreshManager != null) {
                    // The failure is reported with the page and whether a grade switch caused this
                    // load. The flag is cleared afterwards, so only one failure is tied to the
                    // switch.
                    recycleViewBottomRefreshManager.backFillFailStatusToList(page, mIsGradeChanged);
                }
                mIsGradeChanged = false;
                TimeMonitorHelper.detachTimeMonitor("HomeFragment");
            }

            @Override
            public void onDataRendered() {
                if (recyclerViewParent == null) {
                    return;
                }
                // Posting ends the render timer on the main thread's next loop pass, after the
                // rendered rows have been laid out.
                recyclerViewParent.post(new Runnable() {
                    @Override
                    public void run() {
                        TimeMonitorHelper.end("HomeFragment", "request_to_rendered");

                    }
                });

            }
        };
        return callBack;
    }

    /**
     * Reloads page 1 with the current grade and province through the presenter's silent path.
     * Unlike requestData, it passes no second-floor callback, so the header stays as it is.
     */
    @Override
    public void requestDataBySilent() {
        if (homePresenter == null) {
            return;
        }
        HomePresenter.ICallBack callBack = createICallback(1);
        homePresenter.requestHomeFeedBySilent(XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(),
                callBack);
    }

    /**
     * Called by the bottom refresh manager for each page. It returns at once after onDestroyView
     * has cleared homePresenter. Second-floor data from the response goes to changeTopRefreshView,
     * and the search bar's alpha is then set again.
     */
    @Override
    public void requestData(final int page, final int pageType) {
        if (homePresenter == null) {
            return;
        }
        Log.d("changeGrade==", XesGradeUtils.getSelectGradeId());

        HomePresenter.ICallBack callBack = createICallback(page);
        homePresenter.requestData(page, pageType, XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), callBack,
                new HomePresenter.SecondFloorDataCallBack() {
                    @Override
                    public void onLoadSecondFloorSuccess(BannerDataResponse topViewData, String gradeSale) {
                        changeTopRefreshView(topViewData, gradeSale);
                        if (null != homeSearchWordView) {
                            homeSearchWordView.setSearchLayoutAlpha();
                        }
                    }

                    @Override
                    public void onLoadSecondFloorFail() {

                    }
                });
        // For a first-page load, the hot search word is fetched two seconds later; onDestroy and
        // onDestroyView drop the pending run.
        if (page <= 1) {
            handler.postDelayed(refreshHomeWordRun, 2000L);
        }
    }

    /**
     * Main-looper handler shared by the delayed tasks here: the second-floor preload and jump
     * messages, the grade-tip ticker, posted runnables and the hot-word runnable. onDestroyView
     * clears all of them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Preload is scheduled by onPreLoadH5 and cancelled by removeAutoJumpMessages.
                case MSG_TWO_FLOOR_PRE_LOAD_H5://预加载网页
                    if (topHeaderView != null) {
                        topHeaderView.preLoadH5Web();
                    }
                    break;
                case MSG_TWO_FLOOR_AUTO_JUMP_H5://自动跳转网页
                    if (topHeaderView != null) {
                        topHeaderView.startJumpPage(true);
                    }
                    break;
                case MSG_GRADE_TIPS_SHOW_TIPS:
                    // Each tick re-posts itself until count reaches 5, then hides the tip; count
                    // is incremented after either branch.
                    if (count < 5) {
                        handler.sendEmptyMessageDelayed(MSG_GRADE_TIPS_SHOW_TIPS, 1000);
                    } else {
                        if (tvGradeTips != null) {
                            tvGradeTips.setVisibility(View.GONE);
                        }
                        handler.removeMessages(MSG_GRADE_TIPS_SHOW_TIPS);
                    }
                    count++;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setBannerViewDefult touches views, so when called from another thread it is posted to the
     * main looper instead of running directly.
     */
    void handleSetBannerView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setBannerViewDefult();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setBannerViewDefult();
                }
            });
        }
    }

    void setBannerViewDefult() {
        if (null != homeSearchPresenter) {
            homeSearchPresenter.setDefaultSearchWord();
        }
    }

    /**
     * homePresenter is normally already destroyed and nulled by onDestroyView; the null check
     * keeps this call from running on a cleared reference. Only the hot-word runnable and the two
     * second-floor messages are removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
        if (null != homeSearchPresenter) {
            homeSearchPresenter.onDestory();
        }
        if (null != handler) {
            handler.removeCallbacks(refreshHomeWordRun);
            removeAutoJumpMessages();
        }
    }

    /**
     * Fetches the hot search word; on success it fills and shows the banner view. Error and
     * failure callbacks do nothing, and any exception thrown while the request starts is caught
     * and printed.
     */
    private Runnable refreshHomeWordRun = new Runnable() {
        @Override
        public void run() {
            if (null != homePresenter) {
                try {
                    homePresenter.getHomeSearchHotWord(new HomeSearchWordContract.HomeSearchWordBannerCallBack<HomeSearchWordViewModel>() {
                        @Override
                        public void dataSuccess(HomeSearchWordViewModel homeSearchWordViewModel) {
                            if (homeSearchWordView != null) {
                                homeSearchWordView.setEntity(homeSearchWordViewModel);
                                homeSearchWordView.showView();
                            }
                        }

                        @Override
                        public void dataError() {

                        }

                        @Override
                        public void dataFail() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The same refresh request goes out on two channels: the message center key and an EventBus
     * RefreshLiveNoticeEvent.
     */
    public void refreshLiveNotice() {
        MsgCenterManager.getInstance().postMsg("REFRESH_LIVE_NOTICE", null);
        EventBus.getDefault().post(new RefreshLiveNoticeEvent(1));
    }

    /**
     * Creates the grade pager and wires its listeners. The province label is preset only when a
     * selected province is stored.
     */
    private void initGradeSwitch() {
        gradeSwitchPager = new GradeSwitchPager(getContext());
        if (XesProvinceUtils.getSelectProvinceEntity() != null) {
            gradeSwitchPager.setProvinceText(XesProvinceUtils.getSelectProvinceEntity());
        }
        gradeSwitchPager.setOnClickProvinceListener(new GradeSwitchPager.OnClickProvinceListener() {
            @Override
            public void onClickProvince() {

                // The province activity is resolved by class name at runtime; if it cannot be
                // found, ClassNotFoundException is caught and nothing opens.
                try {
                    Intent intent = new Intent();
                    intent.setClass(BaseApplication.getContext(), Class.forName("com.evrirex.parentsmeeting.modules.xesmall.home.activity.ProvinceActivity"));
                    startActivityForResult(intent, REQUEST_CODE_PROVINCE_LIST);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        gradeSwitchPager.setOnClickGradeListener(new GradeSwitchPager.OnClickGradeListener() {
            @Override
            public void onClickGrade(XesGradeEntity gradeEntity, boolean isPreSchool) {
                // The flag marks the next load as caused by a grade switch, so a load failure can
                // be reported with that context.
                mIsGradeChanged = true;
                updateGradeText(gradeEntity.getName());
                getGradeList(XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), null, false);
            }

            // Scrolls to the top before refreshing so the new grade's content starts from the
            // first item.
            @Override
            public void onRefreshUI() {
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
                multViewRefreshControl.onRefresh(true);
            }

            @Override
            public void onGetHighSchoolApp(String groupId) {
                // Called after a grade pick; false makes the guide dialog, when returned, open
                // directly instead of being queued.
                getHighSchoolAppDialogInfo(false, groupId);
            }
        });
    }

    /**
     * Passes the voice-mode flag to the banner view when it exists.
     */
    private void showVoiceOrDelete(boolean isFocus) {
        if (homeSearchWordView != null) {
            homeSearchWordView.setVoiceShow(isFocus);
        }
    }

    /**
     * Returns what XesPermission.checkCustomPermission returns after being given the explanation
     * text below; showVoiceSearch opens the voice panel only when that result is true.
     */
    private boolean setPermission() {
        boolean hasStoragePms = XesPermission.hasSelfPermission(getContext(), "android.permission.RECORD_AUDIO");
        boolean hasStoragePermission = XesPermission.hasSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // Neither permission granted gives both explanations. Storage granted gives the audio text,
        // or an empty text if audio is granted too.
        // Only audio granted gives the storage text. The return value decides whether the voice
        // search opens.
        String voice = !hasStoragePms && !hasStoragePermission ? "存储：为了识别语音需要保存音频，需要您授权存储权限\n录音：为了录制音频需要您授权录制权限" :
                hasStoragePermission ? (hasStoragePms ? "" : "录音：为了录制音频需要您授权录制权限") : "存储：为了识别语音需要保存音频，需要您授权存储权限";
        return XesPermission.checkCustomPermission(getContext(), voice, null, 205, 202);
    }

    /**
     * Static nested runnable, so it holds only the view and context it was given and no implicit
     * fragment reference. Each run sets a new recognition callback and shows the panel. The
     * recognized text in the first result slot is routed as "keyword" to the search-list module.
     */
    private static class VoiceShowRunnable implements Runnable {
        View view;
        Context context;

        VoiceShowRunnable(View view, Context context) {
            this.view = view;
            this.context = context;
        }

        @Override
        public void run() {
            // Does nothing if it was built without a view or context.
            if (view == null || context == null) {
                return;
            }
            // The voice panel is built once per runnable and reused on later runs with the same
            // view.
            if (mVoiceSearchView == null) {
                mVoiceSearchView = new ContentVoiceSearchView(context, view);
            }
            mVoiceSearchView.setRecgonizeCallback(new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    // A null result array is ignored; otherwise the first element is cast to
                    // String and used as the search keyword.
                    if (objData == null) {
                        return;
                    }
                    String key = (String) objData[0];
                    Log.d("content_search-word", "key" + key);

                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", key);
                    // 跳转到搜索结果页
                    EvriRexRouter.startModule(context, "/mall/searchList/xrsmodule", bundle);
                }
            });
            mVoiceSearchView.show();
        }

        /**
         * Per-instance panel cache; a new runnable, made when the anchor view changes, starts with
         * a fresh panel.
         */
        private ContentVoiceSearchView mVoiceSearchView;
    }

    /**
     * Opens the voice panel 100 ms later, and only when the permission check passes and a view was
     * passed in; a null view does nothing even with permission.
     */
    private void showVoiceSearch(View view) {
        if (setPermission()) {
            if (view != null) {
                // The runnable is rebuilt when the view changes, so shows use the current view and context.
                if (null == voiceShowRunnable || voiceShowRunnable.view != view) {
                    voiceShowRunnable = new VoiceShowRunnable(view, getContext());
                }
                handler.postDelayed(voiceShowRunnable, 100);//推迟100毫秒
            }
        }

    }

    /**
     * A null grade name is ignored, so the label keeps its previous text.
     */
    private void updateGradeText(String text) {
        if (text != null) {
            if (homeSearchWordView != null) {
                homeSearchWordView.updateGradeText(text);
            }
        }
    }

    /**
     * Copies the stored selected province into the grade pager label.
     */
    private void setProvinceText() {
        if (gradeSwitchPager != null) {
            gradeSwitchPager.setProvinceText(XesProvinceUtils.getSelectProvinceEntity());
        }
    }

    /**
     * After the province picker returns OK, the stored selection is read back and the grade list
     * is fetched with that province. The current grade is passed as is, so it stays the same.
     * Passing the entity also makes the success path scroll, update the label and refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PROVINCE_LIST && resultCode == Activity.RESULT_OK) {
            ProvinceEntity provinceEntity = XesProvinceUtils.getSelectProvinceEntity();
            // 当省份切换时，年级需要保持不变
            if (provinceEntity != null) {
                getGradeList(XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), provinceEntity, false);
            }
        }
    }

    /**
     * On devices where XesBarUtils reports no status bar support, the placeholder keeps its layout
     * height.
     */
    protected void initStatusBar() {
        if (!XesBarUtils.supportStatusBar()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentcenterFakeStatus.getLayoutParams();
        layoutParams.height = XesBarUtils.getStatusBarHeight(ContextManager.getContext());
        contentcenterFakeStatus.setLayoutParams(layoutParams);
    }

    /**
     * Loads the grade data for the given grade and province; the presenter is created on first
     * use. A non-null provinceEntity overrides provinceId and marks this as a province switch.
     * Only that case scrolls to the top, updates the label and refreshes on success, and only that
     * case shows a toast on failure.
     */
    private void getGradeList(String gradeId, String provinceId, final ProvinceEntity provinceEntity, final boolean isFirst) {
        if (homeGradePresenter == null) {
            homeGradePresenter = new HomeGradePresenter(getContext());
        }
        String provinceIdtemp = provinceId;
        if (provinceEntity != null) {
            provinceIdtemp = provinceEntity.getId();
        }

        homeGradePresenter.getOnlineData(gradeId, provinceIdtemp, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Result slots as read here: 0 tip text, 1 date text, 2 current grade entity, 3
                // grade list, 4 tip flag, 5 previous grade entity.
                String tip = (String) objData[0];
                String date = (String) objData[1];
                XesGradeEntity nowGradeEntity = (XesGradeEntity) objData[2];
                gradeSwitchPager.setData(tip, date, nowGradeEntity, (List) objData[3]);
                boolean isShowGradeTips = (Boolean) objData[4];
                isNeedShowGradeTip = isShowGradeTips;
                // The arguments are ignored; with isNeedShowGradeTip just set, this shows the tip
                // once or hides it.
                setGradeTips(false, false);
                XesGradeEntity lastGradeEntity = (XesGradeEntity) objData[5];
                homeSearchWordView.setGradeViewVisibility(isShowGradeTips);
                updateGradeText(nowGradeEntity.getName());
                // Startup loads skip the cache write; user-triggered loads store the grade the
                // server returned.
                if (!isFirst) {
                    saveGradeEntityCache(nowGradeEntity);
                }
                // Each successful load queues a GradeTask popup, which is handed this fragment as
                // its GradePopCallBack.
                PopupMgr.getInstance().addPriorityTask(new GradeTask(HomeFragment.this));
                if (provinceEntity != null) {
                    layoutManager.scrollToPosition(0);
                    setProvinceText();
                    multViewRefreshControl.onRefresh(true);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int stuStatus) {
                if (provinceEntity != null) {
                    XesToastUtils.showToast("地区切换失败，请重试");
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                if (provinceEntity != null) {
                    XesToastUtils.showToast("地区切换失败，请重试");
                }
            }
        });
    }

    /**
     * 再次点击首页 tab 时回到顶部并刷新
     */
    @Override
    public void onTabClick() {
        // Scrolls straight to the top, then starts the refresh layout's animated pull-to-refresh.
        recyclerViewParent.scrollToPosition(0);
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Builds the page-view tracking payload. grade_id is added when a grade is selected. The
     * device oaid is added only while the stored flag is 0; once sent, the flag becomes 1 and
     * later payloads omit it. Any JSONException makes the method return null.
     */
    protected Object getPvBuryParams() {
        JSONObject pvBuryParams = null;
        try {
            pvBuryParams = new JSONObject();
            if (!TextUtils.isEmpty(XesGradeUtils.getSelectGradeId())) {
                pvBuryParams.put("grade_id", XesGradeUtils.getSelectGradeId());
            }
            int xesHomeOaidSaveFlag = mShareDataManager.getInt("xes_home_oaid_save_flag", 0, 2);
            String oaid = XesDeviceInfoUtils.getOaid(ContextManager.getContext());
            if (!TextUtils.isEmpty(oaid) && xesHomeOaidSaveFlag == 0) {
                pvBuryParams.put("oaid", oaid);
                mShareDataManager.put("xes_home_oaid_save_flag", 1, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pvBuryParams = null;
        }
        return pvBuryParams;
    }

    /**
     * Only the unselected-to-selected transition triggers the silent refresh and the cut-message
     * replay, so reselecting an already selected tab does neither. Autoplay and page-view tracking
     * wait for multViewRefreshControl, which exists only after onViewCreated.
     */
    @Override
    public void onTabSelect(boolean onSelect) {
        if (this.onSelect != onSelect && onSelect) {
            if (homeListAdapter != null && homeListAdapter.getRealCount() > 0) {
                requestDataBySilent();
            }
            onResumelastCutToPage();
        }
        this.onSelect = onSelect;
        if (multViewRefreshControl != null) {
            if (onSelect) {
                homeAutoPlay();
                if (homeListAdapter != null) {
                    homeListAdapter.onResume();
                }
                XrsBury.onFragmentPvStart(HomeFragment.class);
            } else {
                if (homeListAdapter != null) {
                    homeListAdapter.onPause();
                }
                XrsBury.onFragmentPvEnd(HomeFragment.class, getPvBuryParams());
            }
        }
        // The search banner is resumed or paused on every call, whether or not the view has been
        // built.
        if (onSelect) {
            if (homeSearchWordView != null) {
                homeSearchWordView.onResume();
            }
        } else {
            if (homeSearchWordView != null) {
                homeSearchWordView.onPause();
            }
        }
    }

    /**
     * Unregisters from EventBus and clears every handler message and runnable, including the
     * grade-tip ticker and second-floor timers. It then destroys and nulls the presenter, so later
     * requestData or requestDataBySilent calls return early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        voiceShowRunnable = null;
        if (homePresenter != null) {
            homePresenter.onDestroy();
            homePresenter = null;
        }
    }

    /**
     * Each successful first-page load restarts autoplay for the list items.
     */
    @Override
    public void onLoadSuccessOnFirstPage(int count) {
        homeAutoPlay();
    }

    /**
     * home list 控制各元素自动播放
     */
    private void homeAutoPlay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                homeListAdapter.homeAutoPlay();
            }
        });
    }

    /**
     * Stores the grade three ways: its similar id under the sift key, the whole entity as JSON,
     * and its grade id. A null entity writes nothing.
     */
    private void saveGradeEntityCache(XesGradeEntity gradeEntity) {
        if (gradeEntity != null) {
            mShareDataManager.put("course_select_grade_sift_select_similarid_632", gradeEntity.getSimilarId(), 1);
            XesGradeUtils.saveSelectGradeEntity(JsonUtil.toJson(gradeEntity));
            XesGradeUtils.saveXesSelectGradId(gradeEntity.getGradeId());
        }
    }

    /**
     * GradePopCallBack entry used by the queued GradeTask. It returns unless XesViewUtils reports
     * page status 2, and it opens the grade pager only when no tourist grade id is stored.
     */
    @Override
    public void show() {
        if (XesViewUtils.getPageStatus(this) != 2) {
            return;
        }
        if (TextUtils.isEmpty(XesGradeUtils.getTouristGradeId())) {
            gradeSwitchPager.show(false, false, null);
        }
    }

    /**
     * 刷新首页数据
     */
    private void refreshByLoginEvent() {
        if (gradeSwitchPager != null) {
            gradeSwitchPager.setProvinceText(XesProvinceUtils.getSelectProvinceEntity());
        }
        getGradeList(XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), null, false);

        if (!TextUtils.isEmpty(XesGradeUtils.getSelectGradeId())
                && !TextUtils.equals(XesGradeUtils.getSelectGradeId(), "0")
                && !TextUtils.isEmpty(XesProvinceUtils.getSelectProvinceId())
                && !TextUtils.equals(XesProvinceUtils.getSelectProvinceId(), "0")) {
            multViewRefreshControl.onRefresh(true);
        }
    }

    /**
     * A login refreshes the page; a logout drops any pending cut message, because replaying it
     * would fail the login check anyway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent event) {
        if (event != null && event.isAlreadyLogin()) {
            refreshByLoginEvent();

        }
        if (event != null && !event.isAlreadyLogin()) {
            mLastCutMsg = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginProcessFinishEvent(LoginProcessFinishEvent event) {
        if (event != null && event.isAlreadyLogin()) {
            refreshByLoginEvent();
        }
    }

    /**
     * A logout event switches to the tourist grade and region; any other event applies the
     * logged-in grade and province.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserGradeProvinceEvent(UpdateUserGradeProvinceEvent event) {
        if (event == null) {
            return;
        }
        if (event.isLogout()) {
            updateUserInfoToTourist(event);
        } else {
            updateLoginInfo(event);
        }
    }

    /**
     * Saves the event's grade when present and, while logged in, copies it into the user's
     * profile. The province is stored only when both id and name are present, and the short name
     * becomes its alias. The feed refresh starts before the grade list reload, which only updates
     * the grade tip text.
     */
    private void updateLoginInfo(UpdateUserGradeProvinceEvent event) {
        if (!TextUtils.isEmpty(event.getGradeID())) {
            XesGradeUtils.saveXesSelectGradId(event.getGradeID());
            if (AppBll.getInstance().isAlreadyLogin()) {
                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                        .setGradeCode(XesGradeUtils.getSelectGradeId())
                        .commit();
            }
        }
        if (!TextUtils.isEmpty(event.getProvinceID())
                && !TextUtils.isEmpty(event.getProvinceName())) {
            ProvinceEntity provinceEntity = new ProvinceEntity();
            provinceEntity.setId(event.getProvinceID());
            provinceEntity.setName(event.getProvinceName());
            provinceEntity.setAlias(event.getShortProvinceName());
            gradeSwitchPager.setProvinceText(provinceEntity);
            XesProvinceUtils.saveXesSelectProvinceEntity(JsonUtil.toJson(provinceEntity));//保存到本地
            UserSettingsManager.getInstance().saveUserSettingsProvince(provinceEntity.getId());
        }

        multViewRefreshControl.onRefresh(true);
        // 更新年级提示语
        getGradeList(XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), null, false);
    }

    /**
     * 退出登录后切换为游客的年级与地区
     *
     * @param event
     */
    private void updateUserInfoToTourist(UpdateUserGradeProvinceEvent event) {
        String touristGradeId = XesGradeUtils.getTouristGradeId();
        if (TextUtils.isEmpty(touristGradeId)) {
            XesGradeUtils.saveTouristGradeId(event.getGradeID());
            ProvinceEntity provinceEntity = new ProvinceEntity();
            provinceEntity.setId(event.getProvinceID());
            provinceEntity.setName(event.getProvinceName());
            provinceEntity.setAlias(event.getShortProvinceName());
            XesProvinceUtils.saveXesSelectProvinceId(provinceEntity.getId());
            XesProvinceUtils.saveXesSelectProvinceEntity(JsonUtil.toJson(provinceEntity));//保存到本地
        } else if (AppBll.getInstance().isAlreadyLogin()) {
            UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                    .setGradeCode(touristGradeId)
                    .commit();
        }
        refreshByLoginEvent();
    }

    /**
     * 刷新二楼
     */
    private void changeTopRefreshView(BannerDataResponse topViewData, String gradeSale) {
        if (topViewData != null && topViewData.getSecondFloorEntity() != null && topViewData.getSecondFloorEntity().floorImgUrl != null) {
            // Already open: the data and image are updated in place, without a delay or a status
            // bar change.
            if (mCurrentState == 1) {
                // 已经是显示二楼了，再刷新后直接更新数据展示即可
                topHeaderView.updateTwoFloorData(topViewData);
                topHeaderView.loadTwoFloorImage(false);
                homeSearchWordView.setMirrorSecondFloorView(topViewData.getSecondFloorEntity());
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed open is abandoned if the activity is gone, destroyed or
                        // finishing by the time it runs.
                        if (getActivity() == null ||getActivity().isDestroyed()) {
                            return;
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // 展示二楼时更改状态栏文字颜色
                            setStatusBarTextColor(false);
                            homeSearchWordView.setMirrorSecondFloorView(topViewData.getSecondFloorEntity());
                            topHeaderView.updateTwoFloorData(topViewData);
                            topHeaderView.preLoadTwoFloorImage();
                            // The arguments are ignored; whether the tip appears still depends on
                            // isNeedShowGradeTip and the stored flags.
                            setGradeTips(true, topHeaderView.getIsShowGuideTip());
                        }
                    }
                }, 300);
            }
            // Set before the delayed open runs, so a second call within 300 ms takes the in-place
            // update path.
            mCurrentState = 1;
        } else {
            // Arguments ignored as above: the tip is shown or hidden by isNeedShowGradeTip alone.
            setGradeTips(false, false);
            // In state 0 with no sale text there is nothing to undo, so the header and status bar
            // are left as they are. Sale text selects the sale header with dark status bar text;
            // otherwise the normal header gets light text.
            if (mCurrentState != 0 || !TextUtils.isEmpty(gradeSale)) {
                if (!TextUtils.isEmpty(gradeSale)) {
                    topHeaderView.showSaleTopView(gradeSale);
                    setStatusBarTextColor(false);
                } else {
                    topHeaderView.showNormalTopView();
                    setStatusBarTextColor(true);
                }
                homeSearchWordView.showMirrorView(false);
                mCurrentState = 0;
            }
        }
    }

    /**
     * Closing the floor also stops its page preload and cancels the pending preload and auto-jump
     * messages. The close-on-stop flag is cleared, so onStop does not close it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseTwoFloor(AppEvent.HomeCloseTwoFloorEvent homeCloseTwoFloorEvent) {
        // 开始关闭，停止预加载网页
        if (null != topHeaderView) {
            topHeaderView.closeTwoFloor();
            topHeaderView.stopPreLoadWebView();
        }
        isNeedCloseTwoFloor = false;
        removeAutoJumpMessages();
    }

    /**
     * Parses the pushed JSON into a CutMsg, marks it as needing a list refresh, and hands it on to
     * be run now or kept for later. In non-publish builds a toast shows the raw payload first. Any
     * exception, such as from a missing payload, is caught and printed, and nothing is dispatched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCuttoInfo(AppEvent.HomeCuttoInfo homeCuttoInfo) {
        try {
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("完成任务信息Push：" + homeCuttoInfo.getCuttoInfo());
            }
            JsonElement cuttoInfo = homeCuttoInfo.getCuttoInfo();
            String gson = cuttoInfo.toString();
            Gson gson1 = new Gson();
            CutMsg cutMsg = gson1.fromJson(gson, CutMsg.class);
            cutMsg.setNeedRefrenshHomeList(true);
            onMarkStartCutToPage(cutMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置状态栏文字颜色
    private void setStatusBarTextColor(boolean isLight) {
        if (getActivity() == null) {
            return;
        }
        EventBus.getDefault().post(new AppEvent.HomeStatusBarEvent(isLight));
        XesBarUtils.setLightStatusBar(getActivity(), isLight);
    }

    /**
     * Builds the second-floor header on the same recycler, refresh layout and search presenter,
     * and connects its callbacks to tracking, the search mirror view and the handler timers.
     */
    private void initTopHeaderView(View view) {
        topHeaderView = new HomeTopHeaderView(getContext(), view, recyclerViewParent, smartRefreshLayout, homeSearchPresenter);
        topHeaderView.setHomeTopViewListener(new HomeTopHeaderView.HomeTopViewListener() {
            @Override
            public void onClickBackHome() {
                Map<String, String> statMap = new HashMap<>();
                statMap.put("hp_grade", XesGradeUtils.getSelectGradeId());
                XrsBury.clickBury4id(getContext().getString(R.string.click_08_43_001), statMap);
            }

            @Override
            public void onClickTwoFloorGo(SecondFloorEntity secondFloorEntity) {
                Map<String, String> statMap = new HashMap<>();
                statMap.put("hp_grade", XesGradeUtils.getSelectGradeId());
                statMap.put("url", secondFloorEntity.floorScheme);
                XrsBury.clickBury4id(getContext().getString(R.string.click_08_43_003), statMap);
            }

            @Override
            public void onShowSearchMirrorView(boolean isShowMirrorView, int delay) {
                if (isShowMirrorView) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The mirror view is shown after the delay the header asks for; hiding
                            // happens at once.
                            homeSearchWordView.showMirrorView(true);
                        }
                    }, delay);
                } else {
                    homeSearchWordView.showMirrorView(false);
                }
            }

            @Override
            public void onShowLittleImgEvent() {
                Map<String, String> statMap = new HashMap<>();
                statMap.put("hp_grade", XesGradeUtils.getSelectGradeId());
                XrsBury.showBury4id(getContext().getString(R.string.show_08_44_001), statMap);
            }

            @Override
            public void onShowTwoFloorAllEvent(SecondFloorEntity secondFloorEntity) {
                Map<String, String> statMap = new HashMap<>();
                statMap.put("hp_grade", XesGradeUtils.getSelectGradeId());
                statMap.put("url", secondFloorEntity.floorScheme);
                XrsBury.showBury4id(getContext().getString(R.string.show_08_43_003), statMap);
            }

            @Override
            public void onPreLoadH5(int preLoadTime, int load2JumpTime) {
                // Both delays count from this call; with 1000 and 3000, the preload runs at 1s and
                // the jump at 3s.
                handler.sendEmptyMessageDelayed(MSG_TWO_FLOOR_PRE_LOAD_H5, preLoadTime);
                handler.sendEmptyMessageDelayed(MSG_TWO_FLOOR_AUTO_JUMP_H5, load2JumpTime);
            }

            @Override
            public void onLoadH5Finish() {
                // A finished page load cancels both pending messages, including the automatic
                // jump.
                removeAutoJumpMessages();
            }

            @Override
            public void onNeedCloseTwoFloor(boolean isShowTwoFloor) {
                // Recorded so that onStop closes the floor when the page stops while it is open.
                isNeedCloseTwoFloor = isShowTwoFloor;
            }

            @Override
            public void onShowTwoFloorTip(boolean isShowTip) {

            }
        });
        topHeaderView.requestNoSecondTopMargin(true);
    }

    /**
     * Closes an open second floor and cancels its timers before the superclass stop runs, so no
     * jump fires while the page is stopped.
     */
    @Override
    public void onStop() {
        if (topHeaderView != null && isNeedCloseTwoFloor) {
            topHeaderView.closeTwoFloor();
            isNeedCloseTwoFloor = false;
            topHeaderView.stopPreLoadWebView();
        }
        removeAutoJumpMessages();
        super.onStop();
    }

    /**
     * Removes only the two second-floor messages; the grade-tip ticker and posted runnables stay
     * queued.
     */
    private void removeAutoJumpMessages() {
        if (null != handler) {
            handler.removeMessages(MSG_TWO_FLOOR_PRE_LOAD_H5);
            handler.removeMessages(MSG_TWO_FLOOR_AUTO_JUMP_H5);
        }
    }

    /**
     * Holds at most one pending cut message; a newer one replaces the older.
     */
    private CutMsg mLastCutMsg = null;

    /**
     * Runs the cut now only when the tab is selected, the fragment is resumed and XesViewUtils
     * reports page status 2; otherwise it is kept for onResume or tab selection.
     */
    @Override
    public void onMarkStartCutToPage(CutMsg cutMsg) {
        if (onSelect && isResumed() && XesViewUtils.getPageStatus(this) == 2) {
            onRealStartCutToPage(cutMsg);
        } else {
            mLastCutMsg = cutMsg;
        }
    }

    /**
     * Requires a logged-in user and a cut type; the jump itself runs as a priority task in
     * PopupMgr, so it waits its turn among other popups.
     */
    @Override
    public void onRealStartCutToPage(CutMsg cutMsg) {
        // 跳转前判断登录状态
        boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (cutMsg != null && cutMsg.getCutType() != null && isAlreadyLogin) {
            //准备切页
            PopupMgr.getInstance().addPriorityTask(new CutToPriorityTask(getActivity(), cutMsg));
        }
    }

    /**
     * A pending cut of type 3 that asks for a list refresh triggers a refresh before it is run.
     * The pending message is cleared after one replay.
     */
    private void onResumelastCutToPage() {
        if (mLastCutMsg != null) {
            if (mLastCutMsg.getCutType() != null && mLastCutMsg.getCutType() == 3 && mLastCutMsg.isNeedRefrenshHomeList()) {
                multViewRefreshControl.onRefresh(false);
            }
            onRealStartCutToPage(mLastCutMsg);
            mLastCutMsg = null;
        }
    }

    /**
     * Shows the loading view while the request runs and hides it on success or failure. A returned
     * entity marked for display is queued as a priority popup on the first request and shown
     * directly on later ones.
     */
    private void getHighSchoolAppDialogInfo(boolean isFirstRequest, String gradeId) {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        homePresenter.getHighSchoolAppDialogInfo(gradeId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                if (dataLoadView != null) {
                    dataLoadView.hideLoadingView();
                }
                HighSchoolAppEntity entity = (HighSchoolAppEntity) objData[0];
                if (entity != null && entity.isDialogShow()) {
                    if (isFirstRequest) {
                        PopupMgr.getInstance().addPriorityTask(new HighSchoolAppTask(getActivity(), entity,
                                XesGradeUtils.getSelectGradeId(), gradeId, "2", HomeFragment.this));
                    } else {
                        showHighSchoolDialog(entity, gradeId);
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                if (dataLoadView != null) {
                    dataLoadView.hideLoadingView();
                }
            }
        });
    }

    /**
     * The HighSchoolCallBack "not a student" answer is passed to homeSearchPresenter.clickGrade,
     * the same call the dialog's own listener makes.
     */
    @Override
    public void OnHighSchoolNotStudent() {
        homeSearchPresenter.clickGrade();
    }

    /**
     * Only forwards the hidden state to the tracking helper after the superclass call.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * 展示高中学段引导弹窗
     */
    private void showHighSchoolDialog(HighSchoolAppEntity entity, String groupId) {
        HighSchoolAppGuideDialog highSchoolAppGuideDialog = new HighSchoolAppGuideDialog(getActivity());
        highSchoolAppGuideDialog.initData(entity, XesGradeUtils.getSelectGradeId(), groupId, "2");
        highSchoolAppGuideDialog.setHighSchoolClickListener(new HighSchoolAppGuideDialog.HighSchoolClickListener() {
            @Override
            public void onNotHighSchool() {
                homeSearchPresenter.clickGrade();
            }
        });
        highSchoolAppGuideDialog.showDialog();
    }

    /**
     * HomeTab requires this method; it does nothing, so the environment passed in is not kept.
     */
    @Override
    public void setHomeEnvironment(HomeEnvironment homeEnvironment) {

    }
}
