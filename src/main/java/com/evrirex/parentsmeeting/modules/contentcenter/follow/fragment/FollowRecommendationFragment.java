/*
 * Shows a row of recommendation tabs over a ViewPager of child list pages, with the tab
 * configuration loaded through a FollowContact presenter that reports back through showLoading,
 * hideLoading, onLoadDataSucceed, onLoadDataFailure and onDataIsEmpty. The resume, visibility-hint
 * and ancestor-selection callbacks all lead to enter(), which acts only while the page is really
 * visible and resumed. There it starts page-view tracking, applies any pending tab switch, and
 * refreshes on the first showing, after a login event or when the selected grade differs from the
 * presenter's. Tab switches requested by events or the presenter are held in pendingTabId until
 * the page is visible and the tab list has loaded. Leaving the page sends a page-view end event
 * carrying the grade and the channel ids of the current child page.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.RamInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.FollowRecommendationAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.dialog.BeginnerGuideDialogManager;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.mvp.FollowContact;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter.FollowRecommendationPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter.RecommendationListPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout.TabLayoutEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.dataload.DataLoadView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*推荐Fragment*/
public class FollowRecommendationFragment extends BaseDiscoverFragment implements FollowContact.FollowView {
    Logger logger = new Logger("FollowRecommendationFragment") {
    };
    /**
     * 是否已进行首次刷新
     */
    boolean hasFirstRefresh = false;
    protected LinearLayout llContent;
    private DataLoadView dataLoadView;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * A new presenter is made in each onCreateView, so it is only valid between onCreateView and
     * onDestroyView.
     */
    private FollowContact.FollowPresenter followPresenter;


    private FollowRecommendationAdapter viewPagerAdapter;
    /**
     * 内存标志位 防多次发送
     */
    boolean memoryFlag = false;

    @Override
    public void onPause() {
        super.onPause();
        // The isPvStart check inside onPvEnd already stops a second end event; this visibility
        // check also skips pausing while the page is hidden.
        if (isRealVisible()) {
            onPvEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens here unless isRealVisible() and isResumed() both hold, which enter()
        // checks itself.
        enter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logger.i("onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.i("onCreate()");
    }

    /**
     * 生命周期函数：在这里为fragment加载布局
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.i("onCreateView()");
        View inflate = inflater.inflate(R.layout.fragment_follow_recommendation, container, false);
        // The presenter is made before initListener so that the retry click always has one.
        // EventBus registration is paired with the unregister in onDestroyView, so event handlers
        // only run while the views exist.
        followPresenter = new FollowRecommendationPresenter(getActivity());
        followPresenter.attachView(this);
        initView(inflate);
        initListener();
        EventBusUtil.register(this);
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
        // The next view gets its own presenter, so this one's pending answers no longer reach the
        // page.
        followPresenter.attachView(null);
    }

    /**
     * 判断当前fragment是否可见 isVisibleToUser true 可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing the page goes through the same enter() path as onResume, and hiding it ends
        // page-view tracking.
        if (isVisibleToUser) {
            enter();
        } else {
            onPvEnd();
        }
    }

    private void initView(View inflate) {
        llContent = (LinearLayout) inflate.findViewById(R.id.ll_content);
        tabLayout = inflate.findViewById(R.id.tab_layout);
        viewPager = inflate.findViewById(R.id.view_pager);
        dataLoadView = inflate.findViewById(R.id.dlv_follow_home);
        dataLoadView.setLayoutType(1);
        dataLoadView.setShowLoadingBackground(false);
    }

    /**
     * 监听设置
     */
    private void initListener() {
        /*请求数据失败时的点击监听*/
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A retry after an error view asks for a refresh with the same argument as the
                // first refresh.
                followPresenter.refreshData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void showLoading() {
        // The null guards make this and the other presenter callbacks do nothing when the views
        // have not been bound.
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        if (llContent != null) {
            llContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        if (llContent != null) {
            llContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadDataSucceed(TabLayoutEntity tabLayoutEntity) {
        if (tabLayoutEntity != null) {
            int unSelectTextColor = getContext().getResources().getColor(R.color.COLOR_666666);
            int selectTextColor = getContext().getResources().getColor(R.color.COLOR_E02727);
            // The list is kept for later lookups by tab id in resolvePendingSwitchTab and
            // onTabSelected.
            tabItems = tabLayoutEntity.getItemList();
            // Any value other than 1 hides the tab strip, but the pager is still filled and can
            // still be swiped.
            tabLayout.setVisibility(tabLayoutEntity.getIsShowTab() == 1 ? View.VISIBLE : View.GONE);
            //设置ViewPager默认展示页面
            setTabDefaultPosition(tabItems);
            viewPagerAdapter = new FollowRecommendationAdapter(getChildFragmentManager());
            viewPagerAdapter.setItemListBeanList(tabItems);
            viewPager.setAdapter(viewPagerAdapter);
            // Keeps one page on each side of the current one alive, so neighbouring list pages are
            // not rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setTabTextColors(unSelectTextColor, selectTextColor);
            tabLayout.setupWithViewPager(viewPager);
            // Each tab gets a TextView of 14dp holding its item's text. Index i reads tabItems
            // directly, so the loop expects as many tabs as list items.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView textView = new TextView(getActivity());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setText(tabItems.get(i).getItemMsg().getText());
                // Passing the tab layout's ColorStateList lets the custom view switch between the
                // grey and red colours as the tab is selected.
                textView.setTextColor(tabLayout.getTabTextColors());
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt != null) {
                    tabAt.setCustomView(textView);
                }
            }
            // Removing the listener first keeps repeated successful loads from registering it more
            // than once.
            tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
            tabLayout.addOnTabSelectedListener(onTabSelectedListener);
            // A tab switch that arrived before the tabs existed is applied now that tabItems is
            // filled.
            resolvePendingSwitchTab();
        }
        // The memory report is attempted even when the entity is null, but getMemory sends it at
        // most once per fragment instance.
        getMemory();
    }

    /**
     * 设置TabLayout默认展示tabId
     */
    private void setTabDefaultPosition(List<TabLayoutEntity.ItemListBean> list) {
        // With no pager or an empty list the pager keeps its own default page.
        if (viewPager == null || !XesEmptyUtils.isNotEmpty(list)) {
            return;
        }
        // Example: tab ids [5, 9999, 7777]. If the user is logged in and the last selected tab was
        // 7777, the target is 7777 and index 2 is chosen; otherwise index 1. If no id matches,
        // index 0 is used.
        int targetTabId = 9999;//默认展示tabId=9999
        if (AppBll.getInstance().isAlreadyLogin() && (currentTabId == 7777)) {//有登录 && 当前tabId=7777
            targetTabId = 7777;
        }
        int defaultItemId = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).getItemMsg() != null && list.get(i).getItemMsg().getTabId() == targetTabId) {
                defaultItemId = i;
                break;
            }
        }
        try {
            // Writes into ViewPager's private mRestoredCurItem field so that attaching the adapter
            // opens on the chosen page.
            Field f = viewPager.getClass().getDeclaredField("mRestoredCurItem");
            f.setAccessible(true);
            f.set(viewPager, defaultItemId);
        } catch (Exception e) {
            // If reflection fails, the pager opens on its usual first page.
            return;
        }
    }

    /**
     * 内存大小上报采集，只上报一次
     */
    private void getMemory() {
        if (memoryFlag == true) {
            return;
        }
        // The flag is set before reading memory, so a null RamInfo is not retried later.
        memoryFlag = true;
        RamInfo ramInfo = MemoryUtil.getRamInfo(ContextManager.getContext());
        if (ramInfo != null) {
            long useMemMb = ramInfo.getUseMemMb();
            UmsAgentManager.systemLog(ContextManager.getContext(), "memory_contentpage", useMemMb + "");
        }
    }

    @Override
    public void onLoadDataFailure(String msg) {
        if (llContent != null) {
            llContent.setVisibility(View.INVISIBLE);
        }
        if (dataLoadView != null) {
            // The presenter's message becomes the error tip and the content is hidden behind the
            // error view.
            dataLoadView.setWebErrorTipResource(msg);
            dataLoadView.showErrorView(1, 1);
        }
    }

    @Override
    public void onDataIsEmpty() {
        if (llContent != null) {
            llContent.setVisibility(View.INVISIBLE);
        }
        if (dataLoadView != null) {
            // Empty data uses a fixed tip string from resources, not a presenter message.
            dataLoadView.setDataIsEmptyTipResource(getResources().getString(R.string.data_is_empty_tip_contentcenter));
            dataLoadView.showErrorView(4, 2);
        }
    }

    /**
     * 将点击事件转给当前页的列表
     */
    public void onTabClick() {
        logger.i("onTabClick");
        if (viewPagerAdapter != null && viewPager != null) {
            // The adapter supplies the child fragment for the current page. Other fragment types
            // ignore the click.
            Fragment item = viewPagerAdapter.getFragment(viewPager.getCurrentItem());
            if (item instanceof RecommendationListFragment) {
                ((RecommendationListFragment) item).onTabClick();
            }
        }
    }

    /**
     * 当前页的列表滚动到顶部
     */
    public void scrollToTop() {
        logger.i("onTabClick");
        if (viewPagerAdapter != null && viewPager != null) {
            // Uses the same current-page lookup as onTabClick, but asks the list to scroll to the
            // top.
            Fragment item = viewPagerAdapter.getFragment(viewPager.getCurrentItem());
            if (item instanceof RecommendationListFragment) {
                ((RecommendationListFragment) item).scrollToTop();
            }
        }
    }


    @Override
    public void onAncestorsSelectChanged(boolean selected) {
        super.onAncestorsSelectChanged(selected);
        // Selecting or deselecting an ancestor page is handled like a visibility change of this
        // page.
        if (isAncestorsSelected()) {
            enter();
        } else {
            onPvEnd();
        }
    }

    /**
     * 判断年级是否发生切换
     */
    boolean isGradeChanged() {
        // A presenter with no grade id counts as changed, so enter() requests a refresh.
        if (followPresenter != null && followPresenter.getGradeId() != null) {
            return !followPresenter.getGradeId().equals(XesGradeUtils.getSelectGradeId());
        } else {
            return true;
        }
    }

    /**
     * 第一次刷新
     */
    public void handleFirstRefresh() {
        logger.i("handleFirstRefresh");
        // Runs only once per fragment instance. Later refreshes come from the login or grade
        // checks in enter().
        if (followPresenter != null && !hasFirstRefresh) {
            hasFirstRefresh = true;
            followPresenter.refreshData(true);
        }
    }

    /**
     * 处理登录状态变更
     */
    public void handleLoginChanged() {
        // Also marks the first refresh as done, so enter() will not also start a first refresh
        // after this one.
        hasFirstRefresh = true;
        followPresenter.refreshData(false);
    }

    /**
     * pv进入.
     */
    protected void onPvStart() {
        // isPvStart pairs start and end events, so repeated enter() calls send only one start
        // until onPvEnd runs.
        if (isPvStart) {
            return;
        }
        isPvStart = true;
        logger.i("onPvStart()");
        XrsBury.pvStrByTag("FollowRecommendationFragment");
    }

    /**
     * pv退出
     */
    protected void onPvEnd() {
        if (!isPvStart) {
            return;
        }
        isPvStart = false;
        logger.i("onPvEnd()");


        Map<String, String> params = new HashMap<>();
        try {
            // The grade id is always added; channel ids come only from a
            // RecommendationListFragment with a tab bean.
            params.put("grade_id", XesGradeUtils.getSelectGradeId());
            params.put("f_v", "2");
            if (viewPagerAdapter != null && viewPager != null) {
                Fragment fragment = viewPagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment instanceof RecommendationListFragment) {

                    if (((RecommendationListFragment) fragment).getTabBean() != null) {
                        params.put("channelid", String.valueOf(((RecommendationListFragment) fragment).getTabBean().getTabId()));
                        if (XesEmptyUtils.isNotEmpty(((RecommendationListFragment) fragment).getTabBean().getSubTabList())) {
                            // The second-level channel is added only when the current tab has a
                            // non-empty sub-tab list.
                            params.put("second_channel_id", String.valueOf(((RecommendationListFragment) fragment).getCurSubTabId()));
                        }
                    }
                }
            }

            // Without a channel id no end event is sent, even though isPvStart has already been
            // cleared.
            if (!params.containsKey("channelid")) {
                return;
            }
        } catch (Exception e) {
            // When an exception is caught, it is reported and the end event is still sent with the
            // parameters gathered so far.
            XrsCrashReport.postCatchedException(e);
        }
        XrsBury.pvEndByTag("FollowRecommendationFragment", params);
    }


    /**
     * Set by onTabSelected and read by setTabDefaultPosition, so a reload while logged in can
     * reopen tab 7777. -1 means no tab has been selected yet.
     */
    private int currentTabId = -1;
    /**
     * mainThread 订阅事件模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowFragmentSelectTab(AppEvent.OnHomeActivitySelectTabEvent event) {
        // Only events tagged "recommendation" switch this page, always to tab id 9999.
        if ("recommendation".equals(event.followFragmentTabTip)) {
            switchTabById(9999);
        }
    }

    /**
     * 登录状态是否发生变更
     */
    private boolean isLoginStateChanged;

    /**
     * Reading the flag clears it, so one login event causes at most one refresh in enter().
     */
    private boolean isLoginStateChanged() {
        if (isLoginStateChanged) {
            isLoginStateChanged = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录状态切换监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent event) {
        if (event != null) {
            // Only records the change; the refresh waits until enter() runs while the page is
            // visible.
            isLoginStateChanged = true;
        }
    }

    @Override
    public void notifyTabChanged(int tabId) {
        switchTabById(tabId);
    }

    private void switchTabById(int tabId) {
        logger.d("switchTabById " + tabId);
        // The request is stored first so it survives when the page is hidden or the tabs have not
        // loaded; enter() or onLoadDataSucceed applies it later.
        pendingTabId = tabId;
        if (isRealVisible()) {
            resolvePendingSwitchTab();
        }
    }

    /**
     * -1 means no switch is waiting.
     */
    private int pendingTabId = -1;
    private List<TabLayoutEntity.ItemListBean> tabItems;
    Runnable guideTask = new Runnable() {
        @Override
        public void run() {
            if (!isRealVisible() || isDetached()) {
                return;
            }
            int[] location = new int[2];
            tabLayout.getLocationInWindow(location);
            int anchorY = location[1] + tabLayout.getHeight() / 2;
            if (isRealVisible() && isResumed() && XesEmptyUtils.isNotEmpty(tabItems)) {
                BeginnerGuideDialogManager.getInstance().showDialog(getContext(), anchorY);
            }
        }
    };

    private void resolvePendingSwitchTab() {
        logger.d("resolvePendingSwitchTab " + pendingTabId);
        // If tabItems has not loaded yet, the pending id is kept for onLoadDataSucceed.
        if (pendingTabId != -1 && tabItems != null) {
            if (XesEmptyUtils.isNotEmpty(tabItems)) {
                for (int i = 0; i < tabItems.size(); i++) {
                    if (tabItems.get(i).getItemMsg().getTabId() == pendingTabId) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
            // The request is cleared even when no tab matched, so an unknown id is dropped rather
            // than retried.
            pendingTabId = -1;
        }
    }

    private final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        @SensorsDataInstrumented
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();//点击的Tab下标
            // The bounds check keeps a tab position outside the loaded list from updating
            // currentTabId or sending the click event.
            if (XesEmptyUtils.isNotEmpty(tabItems) && position < tabItems.size()) {
                currentTabId = tabItems.get(position).getItemMsg().getTabId();
                BuryUtil.click(R.string.click_12_01_002, currentTabId, XesGradeUtils.getSelectGradeId());
            }
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    boolean isPvStart = false;

    /**
     * 页面真正可见时处理pv与刷新
     */
    public void enter() {
        logger.d("enter " + isResumed());
        // Every entry path passes through this guard, so none of the steps below run while the
        // page is hidden or paused.
        if (isRealVisible() && isResumed()) {
            showGuideDialog();
            onPvStart();
            resolvePendingSwitchTab();
            // On the first showing only the initial refresh runs, and the login and grade checks
            // are skipped that time.
            if (!hasFirstRefresh) {
                handleFirstRefresh();
                return;
            }
            // A login change takes precedence, so the grade check is not made when both changed.
            if (isLoginStateChanged()) {
                //登录状态变更，去刷新
                handleLoginChanged();
            } else if (isGradeChanged()) {
                //如果年级有切换，则去刷新
                RecommendationListPresenter.isGradeChange = true;
                if (followPresenter != null) {
                    followPresenter.refreshData(false);
                }
            }
        }
    }

    private void showGuideDialog() {
    }
}
