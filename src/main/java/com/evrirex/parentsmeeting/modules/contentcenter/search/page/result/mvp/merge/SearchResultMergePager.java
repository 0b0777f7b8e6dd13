/*
 * Shows merged search results: a vertical list driven by SearchResultMergeAdapter (creators and
 * courses), with an optional channel block placed above it as the adapter's subject header. That
 * block is a second RecyclerView filled by SearchResultAdapter, with a TemplateHeaderLayout as its
 * header. The presenter pushes pages into addData, which builds the adapter for the first page and
 * appends to it for later ones. Load-more asks the presenter for another page, and the retry view
 * re-runs the search. initListener dereferences dataLoadView and smartRefreshLayout, so initView
 * must have run before it. courseList and creatorList collect comma-joined ids for callers to
 * read.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.ISearchIndexCallback;
import com.evrirex.parentsmeeting.modules.contentcenter.search.adapter.SearchResultAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.header.TemplateHeaderLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultChannelEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage.CoursePackageEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand.SearchBrandEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultMergePager extends BasePager implements SearchResultContract.ISearchResultMergeView<SearchResultMergeEntity> {
    private DataLoadView dataLoadView;
    private SmartRefreshLayout smartRefreshLayout;
    private ISearchIndexCallback iSearchIndex;
    /**
     * Assigned only when addData builds a new adapter, so it holds that first page's entity;
     * clear() drops it.
     */
    private SearchResultMergeEntity entity;
    private String keyWord;
    SearchResultContract.ISearchResultMergePresenter mPresenter;
    private ViewGroup container;
    LayoutInflater layoutInflater;
    /**
     * Built in code rather than from the layout; its parent stays null until showChannelView hands
     * it to mergeAdapter as the subject header, and that null parent is what the header checks
     * test.
     */
    RecyclerView rvMergeModule;
    SearchResultAdapter moduleAdapter;
    RecyclerView recyMerge;
    TemplateHeaderLayout mHeaderLayout;
    /**
     * Replaced by the channel templates on each first page that has channel data; getTypeSpecial
     * and getSearchMold scan it for exposure reporting.
     */
    public List<TemplateEntity> channelList = new ArrayList<>();
    /**
     * Course ids joined with a trailing comma, e.g. ids a and b give "a,b,"; addData resets it on
     * every first page and appends on later pages.
     */
    String courseList = new String();
    String creatorList = new String();
    SearchResultMergeAdapter mergeAdapter;

    /**
     * Registers this pager with the presenter before wiring listeners, so callbacks fired during
     * setup already have a view to reach.
     */
    public SearchResultMergePager(Context context, LayoutInflater layoutInflater, ViewGroup container, SearchResultContract.ISearchResultMergePresenter<SearchResultMergePager> presenter) {
        super(context);
        this.container = container;
        this.layoutInflater = layoutInflater;
        this.mPresenter = presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
        initData();
        initListener();
    }
    /**
     * Leaves layoutInflater and container null, so initView falls back to
     * LayoutInflater.from(mContext) with no parent.
     */
    public SearchResultMergePager(Context context, SearchResultContract.ISearchResultMergePresenter<SearchResultMergePager> presenter) {
        super(context);
        this.mPresenter = presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
        initData();
        initListener();
    }
    @Override
    public void initData() {

    }
    @Override
    public View initView() {
        if (layoutInflater==null){
            mView = LayoutInflater.from(mContext).inflate(R.layout.page_search_result_merge, container, false);
        }else {
            mView = layoutInflater.inflate(R.layout.page_search_result_merge, container, false);
        }
        recyMerge=(RecyclerView) mView.findViewById(R.id.recyclerView_search_result_merge);
        // Given MATCH_PARENT width and WRAP_CONTENT height so it fits as a full-width header row
        // inside recyMerge.
        rvMergeModule=new RecyclerView(mContext);
        RecyclerView.LayoutParams layoutParams=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rvMergeModule.setLayoutParams(layoutParams);
        smartRefreshLayout = mView.findViewById(R.id.smart_refresh_layout_recyclerview_search_result);
        // Pull-to-refresh is off; only load-more at the bottom drives paging.
        smartRefreshLayout.setEnableRefresh(false);
        dataLoadView = mView.findViewById(R.id.dlv_search_result_merge);
        dataLoadView.setShowLoadingBackground(false);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMergeModule.setLayoutManager(manager);
        //创建adapter，并且添加数据源
        moduleAdapter=new SearchResultAdapter() {
            /**
             * View被添加到窗口时候调用，按模板类型上报曝光埋点
             *
             * @param holder
             */
            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // Each template view type maps to one exposure code passed to the presenter, e.g.
                // type 20003 reports "4" plus the course package type.
                int adapterPosition = holder.getAdapterPosition();
                int itemViewType = getItemViewType(adapterPosition);
                switch (itemViewType) {
                    case 20004:
                        Loger.d(SearchResultMergePager.this.TAG, "发现搜索推荐视频");
                        mPresenter.buryShowSearchSubject("5","");
                        break;
                    case 20001:
                        Loger.d(SearchResultMergePager.this.TAG, "发现教师风采");
                        mPresenter.buryShowSearchSubject("2","");
                        break;
                    case 20002:
                        Loger.d(SearchResultMergePager.this.TAG, "发现搜索课程轮播");
                        mPresenter.buryShowSearchSubject("3","");
                        break;
                    case 20003:
                        Loger.d(SearchResultMergePager.this.TAG, "发现搜索课包");
                        mPresenter.buryShowSearchSubject("4",getTypeSpecial());
                        break;
                    case 20005:
                        mPresenter.buryShowSearchChannelBrand(getSearchMold());//搜索专题品牌
                        Loger.d(SearchResultMergePager.this.TAG, "发现搜索专题品牌");
                        break;
                    default:
                        break;
                }
            }
        };
        rvMergeModule.setAdapter(moduleAdapter);
        // Created once here; showChannelView attaches it to moduleAdapter only while it has no
        // parent.
        mHeaderLayout=new TemplateHeaderLayout(mContext);
        mHeaderLayout.setCreatorClickListener(new TemplateHeaderLayout.CreatorClickListener() {
            @Override
            public void onCreatorClickBury(String type) {
                mPresenter.buryTypeCreatorClick(type);
            }
        });
        return mView;
    }

    /**
     * Returns the type of the first template with id 20003, cast to CoursePackageEntity. It stops
     * at that first match, returning "" if its type is empty, and also returns "" when no template
     * matches or the list is empty.
     */
    private String getTypeSpecial() {
        if (XesEmptyUtils.isNotEmpty(channelList)){
            for (int i = 0; i < channelList.size(); i++) {
                TemplateEntity templateEntity = channelList.get(i);
                if(templateEntity.getTemplateId() == 20003){
                    CoursePackageEntity coursePackageTemplate = (CoursePackageEntity)templateEntity;
                    if (!TextUtils.isEmpty(coursePackageTemplate.getType())){
                        return coursePackageTemplate.getType();
                    }
                    return "";
                }
            }
        }


        return "";
    }

    /**
     * Unlike getTypeSpecial, keeps scanning past a 20005 template whose item list is empty or
     * whose first item has no message. It returns the message type of the first usable one, or ""
     * if none exists.
     */
    private String getSearchMold() {
        if (XesEmptyUtils.isNotEmpty(channelList)){
            for (int i = 0; i < channelList.size(); i++) {
                TemplateEntity templateEntity = channelList.get(i);
                if(templateEntity.getTemplateId() == 20005){
                    SearchBrandEntity searchBrandEntity = (SearchBrandEntity)templateEntity;
                    if (searchBrandEntity != null&&XesEmptyUtils.isNotEmpty(searchBrandEntity.getItemList())){
                        SearchBrandEntity.ItemListBean itemListBean = searchBrandEntity.getItemList().get(0);
                        if (itemListBean != null && itemListBean.getItemMsg() != null){
                            return itemListBean.getItemMsg().getType();
                        }
                    }
                }
            }
        }


        return "";
    }

    @Override
    public void initListener() {
        // Retry re-runs the search for the keyword last set through setKeyWord.
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(mPresenter != null){
                    mPresenter.search(keyWord);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Reads contentIsBottom from the entity stored by addData. The load-more click is
                // reported whether or not another page is requested.
                if(entity != null && entity.getContentIsBottom() == 0){//如果不在底部，继续加载
                    if(mPresenter != null){
                        mPresenter.search(keyWord,false,true);
                    }
                }
                if(mPresenter != null){
                    mPresenter.buryClickLoadMore();
                }
            }
        });
    }
    @Override
    public void finishLoadMore(){
        if(smartRefreshLayout != null){
            smartRefreshLayout.finishLoadMore();
        }
    }


    @Override
    public void setPresenter(SearchResultContract.ISearchResultMergePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void destory() {
        mPresenter = null;
        iSearchIndex = null;
        mView = null;
    }

    public void setSearchIndexCallback(ISearchIndexCallback iSearchIndex) {
        this.iSearchIndex = iSearchIndex;
    }

    public SearchResultMergeEntity getEntity(){
        return entity;
    }
    @Override
    public void addData(SearchResultMergeEntity entity,boolean isLoadMore) {
        hideLoading();
        if (!isLoadMore) {
            courseList = new String();
            creatorList = new String();
        }
        if (mergeAdapter == null) {
            this.entity = entity;
            recyMerge.setLayoutManager(new LinearLayoutManager(mContext));
            SearchResultMergeAdapter adapter = new SearchResultMergeAdapter(mContext, entity, keyWord,
                    new SearchResultMergeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {//创作者列表点击
                            if(mPresenter != null){
                                // Position indexes into the creator list of the entity captured
                                // when this adapter was built.
                                SearchResultCreatorEntity.ItemEntity model = entity.getSearchResultCreatorEntity().getList().get(position);

                                mPresenter.clickCreatorItem(view, model.getCreatorId(), model.getCreatorName(),"","",position + "");
                            }
                        }
                    },
                    new SearchResultMergeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                            if(mPresenter != null){
                                CourseListItemEntity model = entity.getCourseList().get(position);
                                mPresenter.clickCourseItem(view,position + "",model.getCourseId(),"");
                            }
                        }
                    },
                    new SearchResultMergeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                        }
                    },mPresenter
            );
            // The empty state is shown only when the adapter has no rows and the channel block has
            // no data. Returning here skips the footer update and the exposure report.
            if(adapter.getItemCount() == 0){//如果没有数据，并且搜索专题品牌没有数据
                if (!hasChannelData(entity)){
                    onDataIsEmpty("抱歉，没有找到相关资源");
                    return;
                }
            }
            this.mergeAdapter= adapter;
            recyMerge.setAdapter(adapter);
        }else {
            // Later pages are appended to the existing adapter; every row added after the count
            // taken before addEntity is announced at the old end position.
            int itemCount = mergeAdapter.getItemCount();
            mergeAdapter.addEntity(entity);
            // E.g. 10 rows before and 15 after addEntity announces 5 rows inserted at position 10.
            mergeAdapter.notifyItemRangeInserted(itemCount, mergeAdapter.getItemCount() - itemCount);
        }
        // The channel block belongs to the first page only; later pages leave it as it is.
        if (!isLoadMore) {//搜索结果页加载第一页
            logger.d("搜索结果页加载第一页");
            showChannelView(entity);

        }

        String[] creatorId;
        String[] courseId;
        int contentIsBottom = entity.getContentIsBottom();
        /**
         * 已经到底的标志，
         * - 0：还可以继续加载
         * - 1：已到底，没有更多数据
         */
        if (contentIsBottom == 1){//已到底
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            smartRefreshLayout.setNoMoreData(false);//设置不为最后一页
            smartRefreshLayout.finishLoadMore();
        }
        /**
         * 上报 加载结果页埋点
         */
        if (entity.getSearchResultCreatorEntity() != null && entity.getSearchResultCreatorEntity().getList() != null && entity.getSearchResultCreatorEntity().getList().size() > 0){
            creatorId = new String[entity.getSearchResultCreatorEntity().getList().size()];
            for (int i = 0; i < entity.getSearchResultCreatorEntity().getList().size(); i ++) {
                creatorId[i] = entity.getSearchResultCreatorEntity().getList().get(i).getCreatorId();
                creatorList += creatorId[i] + ",";
            }
        }else {
            creatorId = new String[0];
            creatorList = new String();
        }

        // Course ids are appended the same way, but a page without courses keeps courseList as it
        // is.
        if (entity.getCourseList() != null && entity.getCourseList().size() != 0){
            courseId = new String[entity.getCourseList().size()];
            for (int i = 0; i < entity.getCourseList().size(); i++) {
                courseId[i] = entity.getCourseList().get(i).getCourseId();
                courseList +=courseId[i]+",";
            }
        }else {
            courseId = new String[0];
        }
        // Reports only the ids of the page just added, not the running totals.
        mPresenter.buryShowResultMergePager("",keyWord,courseId,creatorId);
    }

    /**
     * Channel data counts as present only when its id is neither empty nor "0".
     */
    private boolean hasChannelData(SearchResultMergeEntity entity) {
        if (entity == null){
            return false;
        }
        SearchResultChannelEntity searchResultChannelEntity = entity.getSearchResultChannelEntity();
        if (searchResultChannelEntity == null) {
            return  false;
        }
        return !TextUtils.isEmpty(searchResultChannelEntity.id)
                && !TextUtils.equals("0", searchResultChannelEntity.id);
    }

    /**
     * With no channel data, the header is removed and hidden, but only if it is attached and an
     * adapter exists. With data, it reports "0", attaches the module list if needed, loads the
     * templates, updates channelList, fills the header and reports "1".
     */
    public void showChannelView(SearchResultMergeEntity data) {
        if (data == null){
            return;
        }
        SearchResultChannelEntity searchResultChannelEntity = data.getSearchResultChannelEntity();
        if (!hasChannelData(data)){
            if(rvMergeModule.getParent() != null && mergeAdapter != null){
                mergeAdapter.setSubjectHeader(null);
                rvMergeModule.setVisibility(View.GONE);//没有Channel数据就隐藏Channel
            }
            return;
        }else {
            mPresenter.buryShowSearchSubject("0","");
        }

        rvMergeModule.setVisibility(View.VISIBLE);//有Channel数据就显示Channel
        // The null-parent check keeps the same RecyclerView from being set as the header twice;
        // the header may go in before or after the merge rows arrive.
        if(rvMergeModule.getParent() == null && mergeAdapter != null){
            mergeAdapter.setSubjectHeader(rvMergeModule);//给mergeAdapter添加Header，它此时有可能没有数据也有可能有数据的。
        }
        if(moduleAdapter != null){
            moduleAdapter.setNewData(searchResultChannelEntity.templateEntities);
            channelList = searchResultChannelEntity.templateEntities;
            // Added only while detached, so a later first page reuses the existing header instead
            // of adding it again.
            if(mHeaderLayout.getParent() == null){
                moduleAdapter.addHeaderView(mHeaderLayout);
            }
            mHeaderLayout.setViewType(searchResultChannelEntity.type);
            mHeaderLayout.setHeadData(searchResultChannelEntity);
            mPresenter.buryShowSearchSubject("1","");//分类标签
        }
    }

    @Override
    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }
    /**
     * 显示正在加载
     */
    @Override
    public void showLoading() {
        if(dataLoadView != null){
            dataLoadView.showLoadingView();
        }
        if (recyMerge != null){
            recyMerge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏正在加载
     */
    @Override
    public void hideLoading() {
        if(dataLoadView != null){
            dataLoadView.hideLoadingView();
        }
        if (recyMerge != null){
            recyMerge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据失败
     */
    @Override
    public void onLoadDataFailure(String text) {
        // hideLoading makes the list visible first, so it has to be hidden again afterwards for
        // the error view to stand alone.
        hideLoading();
        if(dataLoadView != null){
            dataLoadView.setWebErrorTipResource(text);
            dataLoadView.showErrorView(1,1);
        }
        if (recyMerge != null){
            recyMerge.setVisibility(View.INVISIBLE);
        }
   }

    /**
     * 清空页面的数据
     */
    @Override
    public void clear() {
        if(recyMerge != null){
            mergeAdapter = null;
            entity = null;
            recyMerge.setAdapter(null);
        }
    }

    /**
     * Same as the failure view, but uses the empty tip and a different error-view mode; the list
     * stays hidden.
     */
    public void onDataIsEmpty(String text) {
        if(dataLoadView != null){
            dataLoadView.setDataIsEmptyTipResource(text);
            dataLoadView.showErrorView(1,2);
        }
        if (recyMerge != null){
            recyMerge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the running comma-joined course ids, including the trailing comma, e.g. "a,b,".
     */
    public String getCourseList(){
        return courseList;
    }
    public String getCreatorList(){
        return creatorList;
    }
}
