/*
 * Hosts the study center home tab: a fragment that inflates the page, wires up its views, and
 * hands all data loading to a StudyCenterFragmentLogic that it creates. That logic object gets the
 * IStudyCenterFragmentCallBack built in the instance initializer. Control runs from lifecycle and
 * tab events (onResume, onTabSelect, page changes, pull-to-refresh) into tryRefreshCurrentTabData
 * and the logic object. Results come back as callbacks that end the refresh, update the tab
 * filter, rebuild the shortcut entry row and choose a notification bar. setHomeEnvironment should
 * come before onCreateView, because initLogic and initGlobalMoodle read the environment and home
 * action it stores. One shared full-page view shows the login, error and loading states over the
 * content.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.common.LiveNoticeManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfigsBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.GeneralPageClickCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.HidedCourseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.MyClassScheduleActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.PopupMenu;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview.FilterViewItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview.StudyCenterFilterView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ActivityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.share.business.home.HomeAction;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;
import com.evrirex.parentsmeeting.widget.NotificationTipsView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.xutils.common.util.DensityUtil;

/**
 * @description: 学习中心
 */
@Route(path = "/studycenter/center_fragment")
public class StudyCenterFragmentV2 extends Fragment implements HomeTab {
    /**
     * Preference key for whether the enable-notifications bar may still be shown; it is read with
     * a default of true and is set to false once the user taps either button on that bar.
     */
    private static final String SHOW_PUSH_BAR = "study_center_show_push_bar";
    private View mContainer;
    private StudyCenterFilterView mStudyCenterFilterView;
    private ViewPager mVpStudyParentView;
    private PopupMenu mPopupMenu;
    private StudyCenterGeneralPageView mGeneralPageView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Created in initViewPager during onCreateView; callers check it for null because lifecycle
     * and tab events can arrive before the view exists.
     */
    private StudyCenterFragmentLogic mStudyCenterFragmentLogic;
    private AppBarLayout mAppBarLayout;
    private NotificationTipsView notifyTipsView;
    /**
     * Assigned in the instance initializer, so it is already non-null when initLogic passes it to
     * the logic constructor.
     */
    private IStudyCenterFragmentCallBack mStudyCenterFragmentCallBack;
    /**
     * Row of shortcut entries, cleared and rebuilt by updateEntryUI on each entry-config result.
     */
    private LinearLayout llTopContainer;


    /**
     * Rebuilds the shortcut row from two fixed entries, schedule (type -1) and task (type -2),
     * followed by any server-supplied entries in their given order. It exits while the fragment
     * has no activity, because inflation and the click handlers need one. A null bean or an empty
     * list gives just the two fixed entries, which is what the failure callback relies on.
     */
    private void updateEntryUI(EntryConfigsBean entryConfigsBean) {
        if(getActivity() == null){
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate entries; these calls come on
        // every refresh, resume and page change.
        llTopContainer.removeAllViews();
        List<EntryConfigsBean.EntryConfig> list = new ArrayList<>();
        EntryConfigsBean.EntryConfig courseEntry = new EntryConfigsBean.EntryConfig();
        courseEntry.setType( -1);
        courseEntry.setName("课程表");


        EntryConfigsBean.EntryConfig taskEntry = new EntryConfigsBean.EntryConfig();
        taskEntry.setType( -2);
        taskEntry.setName("任务");
        list.add(courseEntry);
        list.add(taskEntry);
        if(entryConfigsBean != null && entryConfigsBean.getEntryConfigs() != null && entryConfigsBean.getEntryConfigs().size() > 0) {
            list.addAll(entryConfigsBean.getEntryConfigs());
        }
        // size also counts null elements from the server list, so it can exceed the number of
        // views actually added.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final EntryConfigsBean.EntryConfig entryConfig = list.get(i);
            if (entryConfig != null) {
                View view = View.inflate(getActivity(), R.layout.study_center_entry, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Weight 1 on every entry spreads the row's spare width evenly among them.
                lp.weight = 1;
                ((RelativeLayout) view.findViewById(R.id.rootEntry)).setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // Negative types are the built-in entries; every other type follows its
                        // jump URL, with extra click tracking only for types 1 and 2.
                        if (entryConfig.getType() == -1) {
                            if (ActivityUtils.isActiveted(getActivity())) {
                                MyClassScheduleActivity.start(getActivity());
                                BuryUtil.click( R.string.click_03_92_006);
                            }
                        }else if (entryConfig.getType() == -2) {
                            BuryUtil.click( R.string.click_03_92_013);
                            EvriRexRouter.startModule("/studycenterUnfinishedTaskActivity/xrsmodule");
                        } else {
                            StartPath.start(getActivity(), entryConfig.getJumpUrl());
                            if (entryConfig.getType() == 1) {
                                BuryUtil.click4("click_03_92_014");
                            } else if (entryConfig.getType() == 2) {
                                BuryUtil.click4("click_03_92_015");
                            }
                        }
                    }
                });
                ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                // Icons shrink when more than three entries share the row. Two fixed entries plus
                // two server ones (size 4) give 48x36 dp, while the two fixed ones alone (size 2)
                // give 60x46 dp.
                if (size > 3) {
                    ivIcon.getLayoutParams().width = DensityUtil.dip2px(48);
                    ivIcon.getLayoutParams().height = DensityUtil.dip2px(36);
                } else {
                    ivIcon.getLayoutParams().width = DensityUtil.dip2px(60);
                    ivIcon.getLayoutParams().height = DensityUtil.dip2px(46);
                }
                TextView name = (TextView) view.findViewById(R.id.tvName);
                name.setText(entryConfig.getName());
                // Unknown types fall back to the schedule icon. The chosen local drawable also
                // serves as placeholder and error image when a remote icon URL is given.
                int icon = R.drawable.study_center_course_list;
                if (entryConfig.getType() == -1) {
                    icon = R.drawable.study_center_course_list;
                }else if (entryConfig.getType() == -2) {
                    icon = R.drawable.study_center_task;
                } else if (entryConfig.getType() == 1) {
                    icon = R.drawable.study_center_diagnosis;
                } else if (entryConfig.getType() == 2) {
                    icon = R.drawable.study_center_wrong_book;
                }
                if (TextUtils.isEmpty(entryConfig.getIcon())) {
                    ivIcon.setImageResource(icon);
                } else {
                    ImageLoader.with(ContextUtil.getContext()).load(entryConfig.getIcon()).placeHolder(icon)
                            .error(icon).into(ivIcon);
                }
                llTopContainer.addView(view, lp);
            }
        }


    }

    @Override
    public void onTabClick() {

    }

    /**
     * Operations the logic object is given for driving this fragment's views. The implementation
     * is built in the instance initializer and touches views that exist only after onCreateView
     * has run.
     */
    public interface IStudyCenterFragmentCallBack {
        void startLoading();

        void finishRefreshView();

        void postMsgSwitchDefaultTab(int tabPos);

        void showLoginView();

        boolean isFragmentVisible();

        boolean isGeneralVisible();

        void onStudySuccess(StudyCenterResponse data, int showType);

        void onStudyFailure(int code,String errorMsg);

        void hideGeneralView();

        void updateTab(List<StudyCenterResponse.Tag> igList , int position);

        void reInitTab();

        void reInitList();

        void onEntryConfigSuccess(EntryConfigsBean data);

        void onEntryConfigFailure(String errorMsg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Logger logger = LoggerFactory.getLogger("StudyCenterFragmentV2");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_study_center_v2, container, false);
        logger.d("onCreateView:homeEnvironment=" + homeEnvironment + ",this=" + this.hashCode());
        // Pads the root down by the status bar height so content starts below it.
        // setHomeEnvironment repeats this, so the padding is applied whether the environment
        // arrives before or after the view.
        if (XesBarUtils.supportStatusBar()) {
            int statusBarHeight = XesBarUtils.getStatusBarHeight(getContext());
            mContainer.setPadding(0, statusBarHeight, 0, 0);
        }

        logger.d("businessLineId = " + SDKInfo.businessLineId);
        initGlobalMoodle();
        initView();
        initListener();
        // The view has not yet been returned to the framework here, so isFragmentVisible() is
        // false and this call can at most show the login page. The data request itself comes from
        // onResume, tab selection or a page change.
        initData();
        return mContainer;
    }

    private boolean showTopCourse = true;

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        logger.d("onResume");
        setFragmentVisible(true);
        sendPVmsg(true);
        tryRefreshCurrentTabData();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.d("onHiddenChanged:hidden=" + hidden);
        setFragmentVisible(!hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.d("onPause");
        setFragmentVisible(false);
        sendPVmsg(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unInitLogic();
    }

    @Override
    public void onTabSelect(boolean isVisible) {
        sendPVmsg(isVisible);
        if (isVisible) {
            tryRefreshCurrentTabData();
        }
    }

    /**
     * Delegates to Fragment.isVisible(), which is false until the view is attached and shown, and
     * also while the fragment is hidden.
     */
    private boolean isFragmentVisible() {
        return this.isVisible();
    }

    public StudyCenterFragmentLogic getStudyCenterFragmentLogic() {
        return mStudyCenterFragmentLogic;
    }

    public StudyCenterFilterView getStudyCenterFilterView() {
        return mStudyCenterFilterView;
    }


    /**
     * Start and end use the same page name, and the lifecycle and tab calls keep them in pairs.
     */
    private void sendPVmsg(boolean isVisible) {
        if (isVisible) {
            XrsBury.onFragmentPvStart("StudyCenterFragment");
        } else {
            XrsBury.onFragmentPvEnd("StudyCenterFragment");
        }
    }

    private HomeEnvironment homeEnvironment;

    /**
     * Stores the environment that initLogic and initGlobalMoodle read during onCreateView; a later
     * call does not pass new values on to objects already created there. A null argument throws at
     * getHomeAction.
     */
    @Override
    public void setHomeEnvironment(HomeEnvironment homeEnvironment) {
        this.homeEnvironment = homeEnvironment;
        homeAction = homeEnvironment.getHomeAction();
        logger.d("setHomeEnvironment:mContainer=" + mContainer + ",this=" + this.hashCode());
        // Before onCreateView there is no view to pad, and onCreateView applies the padding itself
        // in that case.
        if (mContainer != null) {
            if (XesBarUtils.supportStatusBar()) {
                int statusBarHeight = XesBarUtils.getStatusBarHeight(mContainer.getContext());
                mContainer.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    private void initData() {
        tryRefreshCurrentTabData();
    }

    /**
     * Order matters: initContainView looks up the refresh layout and general page view that later
     * callbacks use. initViewPager runs last because it also creates the logic object.
     */
    private void initView() {
        initTitle();
        initContainView();
        initOperation();
        initFilter();
        initNotification();
        initViewPager();

    }

    private void initFilter() {
        mStudyCenterFilterView = mContainer.findViewById(R.id.ll_study_filter);
    }

    private void initNotification() {
        notifyTipsView = mContainer.findViewById(R.id.rl_push_setting);

    }

    private View mTopMenu;
    boolean isMoreMenuVisible = true;

    /**
     * Builds the more-menu with a single hidden-courses entry. The click listener ignores position
     * and item, so any menu click opens the hidden-course screen.
     */
    private void initTitle() {
        mTopMenu = mContainer.findViewById(R.id.iv_top_menu);
        // The button is hidden when isMoreMenuVisible is false, and initMenuListener then attaches
        // no listener either.
        mTopMenu.setVisibility(isMoreMenuVisible ? View.VISIBLE : View.GONE);
        mPopupMenu = new PopupMenu(mContainer.getContext(), new PopMenuListener() {
            @Override
            public void onMenuClick(int position, OpFunctionEntity item) {

                BuryUtil.click( R.string.click_03_01_015);
                if (mContainer != null) {
                    if (ActivityUtils.isActiveted(getActivity())) {
                        HidedCourseActivity.start(getActivity());
                    }
                }
            }
        });
        List<OpFunctionEntity> list = new ArrayList<>();

        OpFunctionEntity hidedCourseEntity = new OpFunctionEntity();
        hidedCourseEntity.setCode(53);
        hidedCourseEntity.setName("已隐藏课程");
        list.add(hidedCourseEntity);

        mPopupMenu.updateData(list);
    }

    /**
     * 初始化课程表与任务
     */
    private void initOperation() {
        // Reports exposure of the schedule and task shortcuts once per view creation; the schedule
        // report carries the user's grade code.
        BuryUtil.show( R.string.show_03_92_006,"","",UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        BuryUtil.show( R.string.show_03_92_013);
        llTopContainer = mContainer.findViewById(R.id.ll_course_task_container);

        // When showTopCourse is false the whole shortcut group is hidden, though updateEntryUI
        // still fills its row.
        mContainer.findViewById(R.id.ll_top_course_group).setVisibility(showTopCourse?View.VISIBLE:View.GONE);
    }

    private void initContainView() {
        mGeneralPageView = mContainer.findViewById(R.id.view_study_center_general);
        mSmartRefreshLayout = mContainer.findViewById(R.id.srl_study_center_refresh);
        // Nested scroll lets pull-to-refresh work with the collapsing app bar. Load-more is off,
        // so the list only refreshes.
        mSmartRefreshLayout.setEnableNestedScroll(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        CoordinatorLayout coordinatorLayout = mContainer.findViewById(R.id.apl_study_coordinatorlayout);
        coordinatorLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        mAppBarLayout = (AppBarLayout) mContainer.findViewById(R.id.apl_study_appbarlayout);
        // A null outline provider means the app bar casts no elevation shadow over the content
        // below.
        mAppBarLayout.setOutlineProvider(null);
    }


    private void initViewPager() {
        // The logic object must exist before the adapter can be read from it, so it is created
        // here rather than in initData.
        initLogic();
        mVpStudyParentView = mContainer.findViewById(R.id.vp_study_center_parent);
        if (getStudyCenterFragmentLogic() != null) {
            mVpStudyParentView.setAdapter(getStudyCenterFragmentLogic().getMyCoursePagerAdapter());
        }
    }

    private void initListener() {
        initMenuListener();
        initSmartRefreshViewListener();
        initOperationListener();
        initViewPagerListener();
        initGeneralViewListener();
        initEditorListener();
        initFilterListener();

    }

    private void initMenuListener() {
        if(!isMoreMenuVisible){
            return;
        }
        mTopMenu.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Tapping the button toggles the menu; the click is tracked only when the menu
                // opens.
                if (mPopupMenu != null) {
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    } else {
                        // On pads the drop-down is shifted 140 dp to the left of the button; on
                        // phones it sits aligned under the button.
                        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(getActivity())) {
                            mPopupMenu.showAsDropDown(mTopMenu, -XesDensityUtils.dp2px(140), 0);
                        } else {
                            mPopupMenu.showAsDropDown(mTopMenu, 0, 0);
                        }

                        BuryUtil.click( R.string.click_03_01_014);
                    }
                }

            }
        });
    }


    private void initSmartRefreshViewListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Content touches are blocked while refreshing; finishRefreshView lifts this when
                // a result or failure arrives.
                mSmartRefreshLayout.setDisableContentWhenRefresh(true);
                if (getStudyCenterFragmentLogic() != null) {
                    // A pull refreshes the tag configuration, the current tab's data and the
                    // shortcut entries together.
                    getStudyCenterFragmentLogic().loadingGlobalConfigForUpdateTag();
                    getStudyCenterFragmentLogic().RefreshCurrentTabData();
                    getStudyCenterFragmentLogic().getEntryConfigs();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }

        });
    }

    private void initOperationListener() {
        if(!showTopCourse){
            return;
        }

    }

    private void initGeneralViewListener() {
        mGeneralPageView.setGeneralPageClickCallback(new GeneralPageClickCallBack() {

            @Override
            public void onErrorRetryClick() {
                // Retrying from the error page reloads the global configuration rather than just
                // the current tab.
                if (getStudyCenterFragmentLogic() != null) {

                    getStudyCenterFragmentLogic().loadingGlobalConfigData();
                }
            }

            @Override
            public void onHasCourseClick() {

            }

            @Override
            public void onAdvertisementClick(StudyCenterResponse.Advert advertInfo) {
            }

            @Override
            public void showViewCallback(View view, int showViewType, Object object) {

            }
        });
    }

    private void initViewPagerListener() {

        mVpStudyParentView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting a page re-enables pull-to-refresh and syncs the logic and the filter
                // to the new position. It then reloads through the usual login and visibility
                // gates and reports the tab.
                mSmartRefreshLayout.setEnableRefresh(true);
                switchTab(position);
                tryRefreshCurrentTabData();
                doBury(position);
            }

            // Reports the tab's type under "tab_name"; positions with no filter tab are not
            // reported.
            private void doBury(int position) {
                FilterViewItem tabItem = mStudyCenterFilterView.getTabItem(position);
                if (null == tabItem) {
                    return;
                }
                String tabTypeValue = tabItem.getType();
                Map<String, String> params = new HashMap<>(1);
                params.put("tab_name", tabTypeValue);
                BuryUtil.click4("click_03_92_018", params);
            }

        });
    }


    /**
     * Three gates run in order. With no logic object there is nothing to do; a logged-out user
     * gets the login page instead of data; a hidden fragment loads nothing. Passing all three
     * reloads the current tab and the shortcut entries.
     */
    private void tryRefreshCurrentTabData() {
        if (getStudyCenterFragmentLogic() == null) {
            return;
        }

        //需要先展示登录界面
        if (!getStudyCenterFragmentLogic().isHasLogin()) {
            showLoginView();
            return;
        }
        if (!isFragmentVisible()) {
            return;
        }

        getStudyCenterFragmentLogic().tryRefreshCurrentTabData();
        getStudyCenterFragmentLogic().getEntryConfigs();
    }


    /**
     * Updates the logic first, then passes the current tab's data to the filter view so its tags
     * match the page.
     */
    private void switchTab(int position) {
        logger.d("switchTab " + " position:" + position);
        if (getStudyCenterFragmentLogic() != null) {
            getStudyCenterFragmentLogic().switchTab(position);
        }
        if (getStudyCenterFilterView() != null) {
            StudyCenterResponse data = null;
            // Any exception while reading the current tab leaves data null, and the filter is
            // still switched to the position with no data.
            try {
                if (getStudyCenterFragmentLogic() != null) {
                    data = getStudyCenterFragmentLogic().getMyCoursePagerAdapter().getCurrentTab().getData();
                }
            } catch (Exception e) {
            }

            getStudyCenterFilterView().switchTab(data, position);
        }
    }

    private void initLogic() {
        // getActivity() is available here because this runs during onCreateView, while the
        // fragment is attached.
        mStudyCenterFragmentLogic = new StudyCenterFragmentLogic(mStudyCenterFragmentCallBack, getActivity(), homeEnvironment);
        getStudyCenterFragmentLogic().init();
    }

    private void unInitLogic() {
        if (getStudyCenterFragmentLogic() != null) {
            getStudyCenterFragmentLogic().unInit();
        }
    }

    //创建回调接口，完成对fragment的操作
    {
        // Built at construction, before any view exists. Methods that touch mSmartRefreshLayout,
        // mGeneralPageView or the pager assume onCreateView has already run.
        mStudyCenterFragmentCallBack = new IStudyCenterFragmentCallBack() {
            @Override
            public void startLoading() {
                onStartLoading();
            }

            @Override
            public void finishRefreshView() {
                // Re-enables content touch, ends the pull animation and hides the full-page state
                // view.
                mSmartRefreshLayout.setDisableContentWhenRefresh(false);
                mSmartRefreshLayout.finishRefresh();
                mGeneralPageView.hideView();
            }

            @Override
            public void postMsgSwitchDefaultTab(int tabPos) {
                finishRefreshView();
                // When the pager is not on the target page, changing it triggers onPageSelected,
                // which switches tab and refreshes. ViewPager fires no page-selected event when
                // the item is unchanged, so the else branch does that work directly.
                if (mVpStudyParentView != null && mVpStudyParentView.getCurrentItem() != tabPos) {
                    mVpStudyParentView.setCurrentItem(tabPos);
                } else {
                    switchTab(tabPos);
                    tryRefreshCurrentTabData();
                }
            }

            @Override
            public void showLoginView() {
                StudyCenterFragmentV2.this.showLoginView();
            }

            @Override
            public boolean isFragmentVisible() {
                return StudyCenterFragmentV2.this.isFragmentVisible();
            }

            @Override
            public boolean isGeneralVisible() {
                return mGeneralPageView.isVisibility();
            }

            @Override
            public void onStudySuccess(StudyCenterResponse data, int showType) {
                finishRefreshView();
                // Tips are recomputed even for null data, which isBannerEmpty treats as having no
                // banners.
                updateCurrentTabNotificationTips(data);
                if (data == null) {
                    return;
                }
                updateFilterView(data, showType);
            }

            @Override
            public void onStudyFailure(int code,String errorMsg) {
                // Code 0 ends the refresh and then shows the error page. The order matters because
                // finishRefreshView hides the general page view and would remove an error page
                // shown before it. Other codes only recompute the tips with no data and end the
                // refresh.
                if(code == 0){
                    finishRefreshView();
                    showErrorView();
                }else{
                    updateCurrentTabNotificationTips(null);
                    finishRefreshView();
                }
            }

            @Override
            public void hideGeneralView() {
                if (mGeneralPageView != null) {
                    mGeneralPageView.hideView();
                }
            }

            @Override
            public void updateTab(List<StudyCenterResponse.Tag> igTagList, int position) {
                // A null tag list leaves the filter as it is.
                if (igTagList != null) {
                    if (getStudyCenterFilterView() != null) {
                        getStudyCenterFilterView().updateTags(igTagList,position);
                    }
                }
            }

            @Override
            public void reInitTab() {
                getStudyCenterFilterView().reInitTab();
            }
            @Override
            public void reInitList() {
                // Setting the adapter again makes the pager rebuild its pages from the logic's
                // adapter.
                mVpStudyParentView.setAdapter(getStudyCenterFragmentLogic().getMyCoursePagerAdapter());
            }

            @Override
            public void onEntryConfigSuccess(EntryConfigsBean data){
                updateEntryUI(data);
            }

            @Override
            public void onEntryConfigFailure(String errorMsg){
                // A failure still rebuilds the row, showing only the schedule and task entries.
                updateEntryUI(null);
            }

        };
    }

    private void initEditorListener() {

    }

    private void initFilterListener() {
        if (getStudyCenterFilterView() == null) {
            return;
        }
        // Tapping a filter tab moves the pager, which in turn runs the onPageSelected flow.
        getStudyCenterFilterView().setFilterCallBack(new StudyCenterFilterView.FilterCallBack() {
            @Override
            public void onSwitchTab(int type) {
                mVpStudyParentView.setCurrentItem(type);
            }

            @Override
            public void onFilterItemClick(int type, String name) {
                if (getStudyCenterFragmentLogic() != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", type);
                    // The clicked item's name is sent under the "id" key together with its type.
                    params.put("id", name);
                    getStudyCenterFragmentLogic().getFilterCourseList(params);
                }

            }
        });

    }

    private HomeAction homeAction;


    private void initGlobalMoodle() {
        // Runs first in onCreateView; homeAction is null here unless setHomeEnvironment ran before
        // the view was created.
        LiveNoticeManager.getInstance().init(getContext(), homeAction);

    }

    private void updateFilterView(StudyCenterResponse info, int showType) {
        if (info == null) return;
        if (getStudyCenterFilterView() == null) {
            return;
        }
        getStudyCenterFilterView().setData(info, showType);
    }

    /**
     * Puts the bar above the list into one of three states: hidden, a parent-mode warning, or a
     * prompt to enable notifications. The parent-mode warning takes priority and has no close
     * button. The prompt appears only while the stored flag is still true and system notifications
     * are off.
     */
    public void updateCurrentTabNotificationTips(StudyCenterResponse info) {
        // Without an active context the bar is hidden, since the steps below call getContext().
        if(!ActivityUtils.isActiveted(getContext())){
            notifyTipsView.setVisibility(View.GONE);
            return;
        }
        //家长模式处理
        if (isParentRole()) {
            notifyTipsView
                    .setTvTipsText(getContext().getString(R.string.parents_mode_tip))
                    .setTvTipsTextColor(R.color.COLOR_E02727)
                    .setTvClickText(getContext().getString(R.string.parents_mode_switch))
                    .setTvClickTextColor(R.color.COLOR_E02727)
                    .setVClickLineColor(R.color.COLOR_E02727)
                    .setNotificationTipBackgroundColor(R.color.COLOR_F7E5E5)
                    .setBtnCloseVisibility(View.GONE)
                    .setVisibility(View.VISIBLE);
            notifyTipsView.setOnNotificationTipsListener(new NotificationTipsView.OnNotificationTipsListenerEx() {
                @Override
                public void onClickOpen() {
                    // The link and the bar body both open the role-switch screen, with "from" set
                    // to the study center.
                    onClickContainer();
                }

                @Override
                public void onClickContainer() {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "studycenter");
                    if (ActivityUtils.isActiveted(getContext())) {
                        EvriRexRouter.startModule(getContext(), "/fusionlogin/changerole", bundle);
                        BuryUtil.click4("click_03_01_019");
                    }
                }

                @Override
                public void onClickClose() {
                }
            });
            return;
        }
        // Reads and writes of the flag use the same storage arguments, so once it is set to false
        // the prompt stays hidden on later calls.
        if (ShareDataManager.getInstance().getBoolean(SHOW_PUSH_BAR, true, 2)) {
            boolean isNotificationEn = NotificationHelper.isEnableNotification(getContext());
            // For example, with notifications off, a current tab of type "1" that carries two
            // banners hides the bar. Any other tab, or that tab with no banners, shows the prompt.
            if (!isNotificationEn) {
                //判断 通知的条件不满足，进行显示
                if (!isBannerEmpty(info) && isTargetTab("1")) {
                    //若有banner且当前为目标tab，则push提示消息不显示
                    notifyTipsView.setVisibility(View.GONE);
                    return;
                }
                notifyTipsView.setTvTipsText("开启消息通知，及时获取课程信息")
                        .setTvTipsTextColor(R.color.studycenter_color_e29a09)
                        .setTvClickText("点击开启")
                        .setTvClickTextColor(R.color.studycenter_color_e29a09)
                        .setBtnCloseVisibility(View.VISIBLE)
                        .setVClickLineColor(R.color.studycenter_color_e29a09)
                        .setNotificationTipBackgroundColor(R.color.studycenter_color_FFF5E0)
                        .setVisibility(View.VISIBLE);

                notifyTipsView.setOnNotificationTipsListener(new NotificationTipsView.OnNotificationTipsListener() {
                    @Override
                    public void onClickOpen() {
                        // Both buttons clear the stored flag and hide the bar; the tracked value
                        // "1" or "2" records which one was tapped.
                        BuryUtil.click( R.string.click_03_131_001, "1");
                        ShareDataManager.getInstance().put(SHOW_PUSH_BAR, false, 2);
                        notifyTipsView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onClickClose() {
                        BuryUtil.click( R.string.click_03_131_001, "2");
                        ShareDataManager.getInstance().put(SHOW_PUSH_BAR, false, 2);
                        notifyTipsView.setVisibility(View.GONE);
                    }
                });
                BuryUtil.show( R.string.show_03_131_001);
                return;
            }
        }
        // Reached when the flag is false or notifications are enabled, and hides any bar left over
        // from an earlier call.
        notifyTipsView.setVisibility(View.GONE);


    }

    /**
     * True when the response, its head info or its banner list is missing or empty.
     */
    private boolean isBannerEmpty(StudyCenterResponse info) {
        if (info == null || info.getHeadInfo() == null
                || XesEmptyUtils.isEmpty(info.getHeadInfo().getBanners())) {
            return true;
        }
        return false;
    }

    /**
     * A missing user record counts as not a parent.
     */
    private boolean isParentRole() {
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        return userInfoEntity != null && userInfoEntity.isParentRole();
    }

    /**
     * False unless the logic, its adapter and a current tab all exist; otherwise the current tab
     * decides whether it matches the given type.
     */
    private boolean isTargetTab(String targetTabType) {
        if (getStudyCenterFragmentLogic() != null
                && getStudyCenterFragmentLogic().getMyCoursePagerAdapter() != null
                && getStudyCenterFragmentLogic().getMyCoursePagerAdapter().getCurrentTab() != null) {
            return getStudyCenterFragmentLogic().getMyCoursePagerAdapter().getCurrentTab().isTargetTabType(targetTabType);
        }
        return false;
    }

    /**
     * State types passed to showView here and below are 1 for login, 2 with a default config for
     * errors and 6 for loading. finishRefreshView hides whichever one is showing.
     */
    private void showLoginView() {
        mGeneralPageView.showView(1);
    }

    private void showErrorView() {
        GeneralPageConfig pageConfig = new GeneralPageConfig();
        mGeneralPageView.showView(2, pageConfig);
    }

    private void onStartLoading() {
        mGeneralPageView.showView(6);
    }

    public void setFragmentVisible(boolean isVisible) {

    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);

    }
}
