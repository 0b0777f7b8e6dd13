/*
 * Shows one tab of a paged content feed in a RecyclerView, with the tab's optional sub-tabs as a
 * header row. Each tab/sub-tab pair has a DataLoadRecord, keyed "tabId-subTabId", that keeps its
 * page number and its cached cards, so switching sub-tabs can restore a list without a new
 * request. Requests go through ContentFlowPresenter, which answers through the ContentFlowView
 * callbacks. A result whose subTabId equals curSubTabId updates the adapter and the loading,
 * empty, error or login footer; any other result is only stored in its record. A shared
 * pull-to-refresh hub calls startRefresh and is told when a first-page load ends, and for card
 * style 107 an exposure tracker gathers visible content ids that are sent with the next request.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.adapter.ContentFlowAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.exposure.RecyclerViewExposureUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike.NotLikeBll;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike.NotLikePopWindow;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomePullToRefresh;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.contentflow.ContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout.TabLayoutEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore.XesLoadMoreView;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.subtab.SubTabView;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>内容页</p>
 */
public class ContentFlowFragment extends Fragment implements ContentFlowView, HomePullToRefresh.Receiver {
    /**
     * Sub-tab id used when the tab has no sub-tabs; it forms the "tabId-0" record key and is the
     * starting value of curSubTabId.
     */
    private static final int DEFAULT_SUB_TAB_ID = 0;

    private RecyclerView recyclerView;
    private ContentFlowAdapter contentFlowAdapter;
    private DataLoadView dataLoadView;
    private RelativeLayout loadingFootView;
    private ContentFlowPresenter contentFlowPresenter;
    /**
     * Read from the "tab" argument; onCreateView swaps in an empty bean when it is missing, so
     * later code calls its getters without null checks.
     */
    private TabLayoutEntity.ItemListBean.ItemTabBean tabBean;
    /**
     * Jump URL from the "jump" argument, handed to the presenter before every request; null when
     * no jump was given.
     */
    private String requestUrl;
    /**
     * Position of the selected sub-tab in the header, while curSubTabId below holds that sub-tab's
     * id; the load callbacks compare result ids against curSubTabId to decide whether a result
     * belongs to the visible list.
     */
    private int subTabIndex;
    private int curSubTabId = DEFAULT_SUB_TAB_ID;
    /**
     * One record per tab/sub-tab pair, rebuilt by initDataLoadRecord each time the view is
     * created.
     */
    private ArrayMap<String, DataLoadRecord> dataLoadRecords = new ArrayMap<>();
    private RecyclerViewExposureUtil recyclerViewExposureUtil;

    /**
     * Stores both beans as serializable arguments under "tab" and "jump"; onCreateView reads them
     * back with the same keys.
     */
    public static ContentFlowFragment newInstance(TabLayoutEntity.ItemListBean.ItemTabBean tab, JumpMsgBean jump) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab", tab);
        bundle.putSerializable("jump", jump);
        ContentFlowFragment contentFlowFragment = new ContentFlowFragment();
        contentFlowFragment.setArguments(bundle);
        return contentFlowFragment;
    }

    /**
     * A null tab clears the arguments, so the next onCreateView falls back to an empty tab bean
     * and no request URL; the new arguments are only read when the view is created again.
     */
    public void updateArgument(TabLayoutEntity.ItemListBean.ItemTabBean tab, JumpMsgBean jump) {
        XesLog.d("updateArgument");
        if(tab == null) {
            setArguments(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tab", tab);
            bundle.putSerializable("jump", jump);
            setArguments(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Both fields are reset first so values from an earlier view do not survive when the
        // arguments are now null.
        tabBean = null;
        requestUrl = null;
        if(arguments != null) {
            tabBean = (TabLayoutEntity.ItemListBean.ItemTabBean)(arguments.getSerializable("tab"));
            JumpMsgBean jump = (JumpMsgBean)arguments.getSerializable("jump");
            if(jump != null) {
                requestUrl = jump.getJumpUrl();
            }
        }
        if(tabBean == null) {
            tabBean = new TabLayoutEntity.ItemListBean.ItemTabBean();
        }

        View view = inflater.inflate(R.layout.fragment_content_home_tab_list, container, false);
        recyclerView = view.findViewById(R.id.rv_tab_list);
        dataLoadView = new DataLoadView(getContext());
        // This footer hosts dataLoadView for the loading, empty, error and login states and is
        // attached to the adapter only while one of those states is shown.
        loadingFootView = new RelativeLayout(getContext());
        // Footer height is the container height minus 100dp; with no container, or one not yet
        // laid out so the result is not positive, it falls back to screen height minus 160dp. With
        // a 1800px container at density 3 this gives 1800 - 300 = 1500px; the layout listener in
        // addListener later resizes it from the RecyclerView.
        int loadingFootViewHeight = 0;
        if (container != null) {
            loadingFootViewHeight = container.getHeight() - XesDensityUtils.dp2px(100);
        }
        loadingFootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                loadingFootViewHeight > 0 ? loadingFootViewHeight : XesScreenUtils.getScreenHeight() - XesDensityUtils.dp2px(160)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingFootView.addView(dataLoadView, layoutParams);
        dataLoadView.setBackGroundColor(R.color.transparent);

        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before any fetch, since fetchList does nothing while it is
        // null.
        contentFlowPresenter = new ContentFlowPresenter(getContext());
        contentFlowPresenter.attachView(this);
        // Registers with the shared refresh hub, which calls startRefresh; onDestroyView removes
        // the registration.
        HomePullToRefresh.getInstance().setReceiverIfNotSet(this);
        contentFlowAdapter = new ContentFlowAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(contentFlowAdapter);
        contentFlowAdapter.setLoadMoreView(new XesLoadMoreView());
        contentFlowAdapter.setEnableLoadMore(true);
        // 不支持点击重新加载更多
        contentFlowAdapter.enableLoadMoreEndClick(false);
        // Stops the adapter's load-more from firing while the items do not fill the screen.
        contentFlowAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        dataLoadView.setLayoutType(1);
        dataLoadView.setShowLoadingBackground(false);
        // initSubTab sets curSubTabId to the first sub-tab's id and initDataLoadRecord builds the
        // records; both must run before the fetch below, because fetchList looks up the record for
        // curSubTabId and does nothing if there is none.
        subTabIndex = 0;
        curSubTabId = DEFAULT_SUB_TAB_ID;
        initSubTab();
        initDataLoadRecord();
        addListener();
        // Fetches only if the tab is visible to the user and the list is empty; otherwise
        // setUserVisibleHint starts the first load once the tab becomes visible.
        if (getUserVisibleHint() && !hasData()) {
            fetchList(false,false);
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void addListener() {
        // Load-more asks for the next page of the current sub-tab; the record's page counter is
        // advanced in fetchList.
        contentFlowAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchList(true,false);
            }
        }, recyclerView);

        // Tapping the loading/error view reloads the first page of the current sub-tab.
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                fetchList(false,false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        contentFlowAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The "more" icon opens the not-like popup; its tag carries the TextBean the popup
                // is built from.
                if(view.getId() == R.id.iv_more) {
                    TextBean textBean = (TextBean)view.getTag();
                    NotLikePopWindow.createPopupWindow(view, recyclerView, textBean, new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                        @Override
                        public void onUnDoubleClick(View v) {
                            // The position was captured when the popup opened and the list may
                            // have changed since, so it is checked against the current size before
                            // use.
                            if(position < 0 || position >= XesEmptyUtils.size(contentFlowAdapter.getData())) {
                                return;
                            }
                            ContentCardEntity entity = contentFlowAdapter.getData().get(position);
                            // The card is removed before it is reported; if that empties the list,
                            // the default empty tip is shown.
                            contentFlowAdapter.remove(position);
                            if(XesEmptyUtils.isEmpty(contentFlowAdapter.getData())) {
                                showEmpty("");
                            }
                            if (entity == null) {
                                return;
                            }
                            ContentCardEntity.ItemMsgBean itemMsgBean = entity.getItemMsg();
                            if (itemMsgBean == null) {
                                return;
                            }
                            NotLikeBll notLikeBll = new NotLikeBll(getContext());
                            // Reports the card type and content id; a card with no item message is
                            // removed but not reported.
                            notLikeBll.notLike(itemMsgBean.getCardType(), itemMsgBean.getContentId());
                            XesToastUtils.showToastCenterWithDuration("将减少此内容的推荐", -1, Toast.LENGTH_SHORT);
                            // Re-runs the exposure tracker 200ms later, once the list has had time
                            // to lay out again after the removal; the tracker is null until a
                            // style-107 load has created it.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(recyclerViewExposureUtil != null) {
                                        recyclerViewExposureUtil.invalidate();
                                    }
                                }
                            }, 200);
                        }
                    });
                } else if (view.getId() == R.id.iv_cover_img) {
                    // Tapping a cover opens the card's jump target through TemplateUtil.
                    ContentCardEntity entity = contentFlowAdapter.getData().get(position);
                    if(entity != null) {
                        TemplateUtil.jumpScheme(getActivity(), entity.getJumpMsg());
                    }
                }
            }
        });
        // One-shot listener: it removes itself on the first layout, then, if the RecyclerView is
        // taller than 100dp, sets the footer height to that height minus 100dp so the state view
        // fills the visible list area.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int recyclerViewHeight = recyclerView.getMeasuredHeight();
                if(recyclerViewHeight > XesDensityUtils.dp2px(100)) {
                    ViewGroup.LayoutParams layoutParams = loadingFootView.getLayoutParams();
                    if(layoutParams != null) {
                        layoutParams.height =  recyclerViewHeight - XesDensityUtils.dp2px(100);
                    }
                }
            }
        });
    }

    /**
     * Builds one record per sub-tab, or a single DEFAULT_SUB_TAB_ID record when there are none.
     * Tab 5 with sub-tabs 11 and 12 gives keys "5-11" and "5-12"; without sub-tabs it gives "5-0".
     * Sub-tabs with the same id share one key, so only the last one's record is kept.
     */
    private void initDataLoadRecord() {
        dataLoadRecords.clear();
        if(XesEmptyUtils.isEmpty(tabBean.getSubTabList())) {
            dataLoadRecords.put(tabBean.getTabId() + "-" + DEFAULT_SUB_TAB_ID, new DataLoadRecord(tabBean.getTabId(), DEFAULT_SUB_TAB_ID));
        } else {
            for(TabLayoutEntity.ItemListBean.ItemTabBean subTab : tabBean.getSubTabList()) {
                dataLoadRecords.put(tabBean.getTabId() + "-" + subTab.getTabId(), new DataLoadRecord(tabBean.getTabId(), subTab.getTabId()));
            }
        }
    }

    /**
     * 曝光列表
     */
    private ArrayMap<String, Set<String>> exposureContentMap = new ArrayMap<>();

    /**
     * 根据一级Tab和二级Tab的ID获取对应的 contentId 集合。不做为空判断。
     * 返回的集合在原集合的基础上增加 contentId 或清空
     */
    private Set<String> getExposureSet() {
        // The key pairs the tab id with subTabIndex, the header position, exactly as initExposure
        // writes it; the result is null until something has been exposed under that key.
        String key = tabBean.getTabId() + "-" + subTabIndex;
        return exposureContentMap.get(key);
    }

    /**
     * 初始化暴光工具
     */
    private void initExposure() {
        // Created at most once per fragment instance; later style-107 loads reuse the same
        // tracker.
        if(recyclerViewExposureUtil != null) {
            return;
        }
        // Visible positions pile up across callbacks until a callback with delay 0 turns them into
        // content ids.
        final Set<Integer> exposurePosition = new HashSet<>();
        recyclerViewExposureUtil = new RecyclerViewExposureUtil();
        recyclerViewExposureUtil.setRecyclerItemExposeListener(recyclerView, new RecyclerViewExposureUtil.OnItemExposeListener() {

            @Override
            public void onItemViewVisible(int firstPosition, int lastPosition, List<Integer> visibleAboveHalfPositionList, int delay) {
                exposurePosition.addAll(visibleAboveHalfPositionList);
                // On a delay-0 callback the gathered positions become content ids and are merged
                // into the set for the current key, which is created on first use. Positions are
                // cleared only when at least one id was found; otherwise they stay for the next
                // delay-0 callback.
                if(delay == 0) {
                    List<String> contentIdList = getContentIdsByPosition(exposurePosition);
                    if(XesEmptyUtils.isNotEmpty(contentIdList)) {
                        String key = tabBean.getTabId() + "-" + subTabIndex;
                        Set<String> exposureSet =  exposureContentMap.get(key);
                        if(exposureSet == null) {
                            exposureSet = new HashSet<>(contentIdList);
                            exposureContentMap.put(key, exposureSet);
                        } else {
                            exposureSet.addAll(contentIdList);
                        }
                        exposurePosition.clear();
                    }
                }
            }
        });
    }

    /**
     * 根据索引获取对应的contentId
     */
    private List<String> getContentIdsByPosition(Set<Integer> positionSet) {
        // Returns null for an empty position set or an empty adapter list. Positions at or past
        // the list size are skipped, as are cards with no item message or an empty content id:
        // with 3 cards and positions {1, 5}, only card 1 can add an id.
        if(XesEmptyUtils.size(positionSet) <= 0) {
            return null;
        }
        List<ContentCardEntity> list = contentFlowAdapter.getData();
        if(XesEmptyUtils.isEmpty(list)) {
            return null;
        }
        List<String> contentIds = new ArrayList<>();
        for(int position : positionSet) {
            if(position < list.size()) {
                ContentCardEntity contentCardEntity = list.get(position);
                ContentCardEntity.ItemMsgBean itemMsgBean = contentCardEntity.getItemMsg();
                if(itemMsgBean != null && !TextUtils.isEmpty(itemMsgBean.getContentId())) {
                    contentIds.add(itemMsgBean.getContentId());
                }
            }
        }
        return contentIds;
    }

    @SuppressLint("UseSparseArrays")
    private void initSubTab() {
        // Without sub-tabs no header is added and curSubTabId stays DEFAULT_SUB_TAB_ID.
        final List<TabLayoutEntity.ItemListBean.ItemTabBean> subTabList = tabBean.getSubTabList();
        if(XesEmptyUtils.isEmpty(subTabList)) {
            return;
        }
        subTabIndex = 0;
        // The first sub-tab starts selected, so the first load uses its id.
        curSubTabId = subTabList.get(subTabIndex).getTabId();

        SubTabView subTabView = new SubTabView(getContext());
        for (int i = 0; i < subTabList.size(); i++) {
            subTabView.addSubTab(subTabList.get(i).getText());
        }
        subTabView.selectTab(subTabIndex);

        subTabView.setOnItemClickListener(new SubTabView.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Clicking the sub-tab that is already selected does nothing.
                if(subTabIndex == position) {
                    return;
                }
                subTabIndex = position;
                curSubTabId = subTabList.get(subTabIndex).getTabId();
                // A record with no cached cards gets an empty list and a first-page request;
                // otherwise its cached cards are shown with no request at all.
                DataLoadRecord curDataLoadRecord = getCurDataLoadRecord();
                if (curDataLoadRecord != null) {
                    if (XesEmptyUtils.isEmpty(curDataLoadRecord.contentCardEntityList)) {
                        contentFlowAdapter.setNewData(null);
                        fetchList(curDataLoadRecord,false,false);
                    } else {
                        contentFlowAdapter.setNewData(curDataLoadRecord.contentCardEntityList);
                        showList();
                    }
                }

                // Tells the refresh hub that refreshing has ended whenever the selection changes,
                // whether or not a request was started.
                HomePullToRefresh.getInstance().notifyRefreshFinish();

            }
        });
        // The sub-tab row is an adapter header, so it scrolls with the cards and is not counted in
        // getData().
        contentFlowAdapter.setHeaderView(subTabView);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false before the view exists, so an early call does nothing and
        // onViewCreated makes the first load instead.
        if (isVisibleToUser && isVisible() && !hasData()) {
            //可见，并且没有加载过
            fetchList(false,false);
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 获取列表数据
     */
    private void fetchList(DataLoadRecord dataLoadRecord, boolean loadMore, boolean needDataAnim) {
        if (contentFlowPresenter != null) {
            int tabId = dataLoadRecord.tabId;
            int subTabId = dataLoadRecord.subTabId;
            String provinceId = XesProvinceUtils.getSelectProvinceId();
            String gradeId = XesGradeUtils.getSelectGradeId();
            // The page is moved before the request and moved back by the callbacks when a
            // load-more fails or comes back empty: after page 2, load-more sets 3, and an empty
            // reply returns it to 2.
            if(loadMore) {
                dataLoadRecord.nextPage();
            } else {
                dataLoadRecord.firstPage();
            }
            int page = dataLoadRecord.getPage();
            int isRand = 0;
            if(tabBean != null) {
                isRand = tabBean.getIsRand();
            }
            // True only when this is not a pull-to-refresh (needDataAnim false) and the record has
            // no cached cards yet.
            boolean needEmptyPage = !needDataAnim && XesEmptyUtils.isEmpty(dataLoadRecord.contentCardEntityList);
            contentFlowPresenter.setRequestUrl(requestUrl);
            // Sends the exposure set for the current key, which may be null; onLoadDataSucceed
            // clears it after a matching success.
            contentFlowPresenter.fetchList(tabId, subTabId, provinceId, gradeId, page, isRand,loadMore, needEmptyPage, getExposureSet());
        }
    }

    /**
     * Looks up by "tabId-subTabId"; returns null for a sub-tab id with no record, and callers then
     * skip their work.
     */
    private DataLoadRecord getDataLoadRecord(int subTabId) {
        return dataLoadRecords.get(tabBean.getTabId() + "-" + subTabId);
    }

    private DataLoadRecord getCurDataLoadRecord() {
       return getDataLoadRecord(curSubTabId);
    }

    /**
     * Works on whichever record matches curSubTabId; with no such record nothing is requested.
     */
    private void fetchList(boolean loadMore, boolean needDataAnim) {
        DataLoadRecord curDataLoadRecord = getCurDataLoadRecord();
        if (curDataLoadRecord != null) {
            fetchList(curDataLoadRecord,loadMore, needDataAnim);
        }
    }

    /**
     * 加载更多更多完成
     */
    private void finishLoadMore() {
        if (contentFlowAdapter != null) {
            contentFlowAdapter.loadMoreComplete();
        }
    }

    /**
     * 加载更多更多完成，但是没有更多数据了
     */
    private void loadMoreEnd() {
        if (contentFlowAdapter != null) {
            contentFlowAdapter.loadMoreEnd();
        }
    }

    /**
     * 是否有数据
     */
    private boolean hasData() {
        // Counts only the adapter's data list, not its header or footer; it decides first-load
        // fetches and whether full-page error or empty views may replace the list.
        if (contentFlowAdapter == null) {
            return false;
        }
        return XesEmptyUtils.isNotEmpty(contentFlowAdapter.getData());
    }

    @Override
    public void startRefresh() {
        // Pull-to-refresh reloads the first page with needDataAnim true, so needEmptyPage is false
        // and the request goes out while the shown cards stay.
        fetchList(false, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the refresh hub and detaches the presenter when the view goes away; the
        // presenter itself is destroyed later, in onDestroy.
        HomePullToRefresh.getInstance().removeReceiver(this);
        if(contentFlowPresenter != null) {
            contentFlowPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentFlowPresenter != null) {
            contentFlowPresenter.onDestroy();
        }
    }

    @Override
    public void showLoading() {
        // Clears the cards and attaches the footer holding the loading view; the footer is added
        // only when it has no parent, so it never goes in twice. showEmpty, showLoginView and
        // showError use the same steps.
        if(contentFlowAdapter != null) {
            contentFlowAdapter.setNewData(null);
            if(loadingFootView.getParent() == null) {
                contentFlowAdapter.addFooterView(loadingFootView, 0);
            }
        }
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
    }

    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        // Removes the footer only if it is currently attached.
        if(loadingFootView.getParent() != null) {
            contentFlowAdapter.removeFooterView(loadingFootView);
        }
    }

    @Override
    public void onLoadDataSucceed(List<ContentCardEntity> datas, int displayType, int subTabId, boolean loadMore, boolean lastPage, Map<String,Object> compatMap) {
        // A result for another sub-tab is only stored in its record, in the else branch below; the
        // visible list is left alone.
        if (subTabId == curSubTabId) {
            //加载数据的tab 与当前tab 一致
            if (XesEmptyUtils.isNotEmpty(datas)) {
                showList();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Styles 107 and 109 use a two-column staggered grid and 107 also starts exposure
                // tracking; any other style uses a single-column list. StaggeredGridLayoutManager
                // is not a LinearLayoutManager, so each check replaces the layout manager only
                // when it is of the other kind.
                if (displayType == 107 || displayType == 109) {
                    if(displayType == 107) {
                        initExposure();
                    }
                    if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
                        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    }
                } else {
                    if (!(layoutManager instanceof LinearLayoutManager)) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    }
                }
                // 卡片样式 109 的标题固定两行
                contentFlowAdapter.setTitleFixedLines(displayType == 109 ? 2 : 0);
                // Load-more appends the new cards; a first-page load replaces the list.
                if(loadMore) {
                    contentFlowAdapter.addData(datas);
                } else {
                    contentFlowAdapter.setNewData(datas);
                }
                // The last page ends load-more for good; otherwise the adapter is ready for the
                // next page.
                if (lastPage) {
                    loadMoreEnd();
                } else {
                    finishLoadMore();
                }
            } else if (loadMore) {
                if (lastPage) {
                    loadMoreEnd();
                } else {
                    finishLoadMore();
                }
            }
            // Only first-page loads end a pull-to-refresh.
            if(!loadMore) {
                HomePullToRefresh.getInstance().notifyRefreshFinish();
            }
            // Clears the ids that were sent with this request, so later requests report only items
            // exposed after it.
            Set<String> set = getExposureSet();
            if(set != null) {
                set.clear();
            }
            DataLoadRecord dataLoadRecord = getDataLoadRecord(subTabId);
            if(dataLoadRecord != null) {
                // The record keeps the adapter's full list, appended pages included, for when this
                // sub-tab is selected again; an empty load-more moves the page back so the next
                // load-more asks for the same page.
                dataLoadRecord.setNewData(contentFlowAdapter.getData());
                if(loadMore && XesEmptyUtils.isEmpty(datas)) {
                    dataLoadRecord.revertPage();
                }
            }
        } else {
            DataLoadRecord dataLoadRecord = getDataLoadRecord(subTabId);
            if(dataLoadRecord != null) {
                // Off-screen sub-tab: load-more appends to the cached cards, otherwise they are
                // replaced.
                if(loadMore) {
                    dataLoadRecord.addData(datas);
                } else {
                    dataLoadRecord.setNewData(datas);
                }
            }
        }
    }

    private void showEmpty(String msg) {
        if(contentFlowAdapter != null) {
            contentFlowAdapter.setNewData(null);
            if(loadingFootView.getParent() == null) {
                contentFlowAdapter.addFooterView(loadingFootView, 0);
            }
        }
        if (dataLoadView != null) {
            // An empty message falls back to the data_is_empty_tip_default string.
            if(!TextUtils.isEmpty(msg)) {
                dataLoadView.setDataIsEmptyTipResource(msg);
            } else {
                dataLoadView.setDataIsEmptyTipResource(getResources().getString(R.string.data_is_empty_tip_default));
            }
            dataLoadView.showErrorView(1, 2);
        }
    }

    /**
     * Turns the error view into a login prompt: a red button labelled for login that opens the
     * login screen with its default animation. The button ignores rapid repeat taps and does
     * nothing once the fragment has no activity.
     */
    private void showLoginView() {
        if(contentFlowAdapter != null) {
            contentFlowAdapter.setNewData(null);
            if(loadingFootView.getParent() == null) {
                contentFlowAdapter.addFooterView(loadingFootView, 0);
            }
        }
        if (dataLoadView != null) {
            dataLoadView.setWebErrorTipResource("请登录后查看");
            dataLoadView.showErrorView(1, 1);
            ImageView imageView = dataLoadView.findViewById(R.id.iv_error_center_refresh);
            if(imageView != null) {
                imageView.setBackgroundResource(R.drawable.bg_web_request_empty);
            }
            Button btn = dataLoadView.findViewById(R.id.btn_error_refresh);
            if(btn != null) {
                btn.setText("登录");
                btn.setTextColor(Color.WHITE);
                ViewCompat.setElevation(btn, 0);
                btn.setBackgroundResource(R.drawable.shape_corners_20dp_e02727);
                btn.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                    @Override
                    public void onUnDoubleClick(View v) {
                        FragmentActivity activity = getActivity();
                        if(activity == null) {
                            return;
                        }
                        LoginEnter.openLoginWithDefAnim(activity,false,null);
                    }
                });
            }

        }
    }

    /**
     * Hides the loading and error views, removes the footer if it is attached, and makes sure the
     * list is visible.
     */
    private void showList() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
            dataLoadView.hideErrorView();
            if(loadingFootView.getParent() != null) {
                contentFlowAdapter.removeFooterView(loadingFootView);
            }
        }
        if(recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showError(String msg) {
        if(contentFlowAdapter != null) {
            contentFlowAdapter.setNewData(null);
            if(loadingFootView.getParent() == null) {
                contentFlowAdapter.addFooterView(loadingFootView, 0);
            }
        }
        if (dataLoadView != null) {
            // An empty message falls back to the network-failure tip.
            if(TextUtils.isEmpty(msg)) {
                dataLoadView.setWebErrorTipResource("加载失败，请检查网络");
            } else {
                dataLoadView.setWebErrorTipResource(msg);
            }
            dataLoadView.showErrorView(1, 1);
        }
    }

    @Override
    public void onLoadDataFailure(String msg, int subTabId, boolean loadMore) {
        if (curSubTabId == subTabId) {
            // The full-page error appears only when the list is empty; existing cards stay and
            // only the load-more row shows the failure.
            if (!hasData()) {
                // 加载失败，请检查网络
                showError(msg);
            }
            HomePullToRefresh.getInstance().notifyRefreshFinish();
            contentFlowAdapter.loadMoreFail();
        }
        // A failed load-more moves that sub-tab's page back even when it is not the visible one,
        // so the same page is asked for again.
        DataLoadRecord dataLoadRecord = getDataLoadRecord(subTabId);
        if(loadMore && dataLoadRecord != null) {
            dataLoadRecord.revertPage();
        }
    }

    @Override
    public void onDataEmpty(String msg, boolean loginUrl, int subTabId, boolean loadMore) {
        if (curSubTabId == subTabId) {
            if(!loadMore) {
                HomePullToRefresh.getInstance().notifyRefreshFinish();
            } else {
                loadMoreEnd();
            }

            // When the reply says login is needed and the user is not logged in, the login prompt
            // replaces the list even if it has cards; otherwise the empty view appears only when
            // the list is empty.
            if(loginUrl && !AppBll.getInstance().isAlreadyLogin()) {
                // 未登录了
                showLoginView();
            } else  if (!hasData()) {
                showEmpty(msg);
            }
        }
        // An empty load-more moves the page back for any sub-tab, as in onLoadDataFailure.
        DataLoadRecord dataLoadRecord = getDataLoadRecord(subTabId);
        if(loadMore && dataLoadRecord != null) {
            dataLoadRecord.revertPage();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden-state change to the analytics auto-track helper; nothing else
        // happens here.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Only reports the resume to the analytics auto-track helper.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Per sub-tab paging state: a page counter starting at 1 and the cards loaded so far. The
     * fragment moves the page before each request and moves it back after a failed or empty
     * load-more.
     */
    static class DataLoadRecord {
        private int tabId;
        private int subTabId;
        private int _page = 1;
        private List<ContentCardEntity> contentCardEntityList;

        DataLoadRecord(int tabId, int subTabId) {
            this.tabId = tabId;
            this.subTabId = subTabId;
        }

        /**
         * The first call stores the passed list itself rather than a copy; later calls append to
         * that stored list.
         */
        void addData(List<ContentCardEntity> newData) {
            if(contentCardEntityList == null) {
                contentCardEntityList = newData;
            } else {
                contentCardEntityList.addAll(newData);
            }
        }

        /**
         * Replaces the cached list reference; null marks the record as empty, so selecting its
         * sub-tab triggers a new request.
         */
        void setNewData(List<ContentCardEntity> newData) {
            contentCardEntityList = newData;
        }
        
        /**
         * The page never drops below 1: 3 becomes 2, and 1 stays 1.
         */
        void revertPage() {
            _page -= 1;
            if(_page < 1) {
                _page = 1;
            }
        }

        void nextPage() {
            _page ++;
        }

        void firstPage() {
            _page = 1;
        }

        int getPage() {
            return _page;
        }

    }

}
