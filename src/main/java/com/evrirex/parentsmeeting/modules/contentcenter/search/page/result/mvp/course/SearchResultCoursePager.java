/*
 * Builds the course tab of the search results page and forwards its user actions to the course
 * presenter. The constructor registers this view with the presenter, inflates the layout and wires
 * the listeners. Pulling up to load more calls presenter.getMoreData with load type 2. The
 * presenter then calls setData, which either appends a page to the current adapter or builds a new
 * adapter for a fresh result set. Tapping the filter bar asks the presenter to open the filter
 * popup, and the presenter later calls setFilterBarStyle to restyle the bar.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.course;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeAdapter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.List;

public class SearchResultCoursePager implements SearchResultContract.ISearchResultCourseView<CourseListItemEntity> {

    RecyclerView recyclerView;
    TextView tvFilter;
    SmartRefreshLayout smartRefreshLayout;
    SearchResultContract.ISearchResultCoursePresenter presenter;
    private View mView;
    private Context mContext;
    private SearchResultCourseAdapter searchResultCourseAdapter;
    private String keyWord;

    /**
     * The presenter gets this view before any request is made, so its callbacks can reach setData.
     * initView must run before initListener, because the listeners attach to the views that
     * initView looks up.
     */
    public SearchResultCoursePager(Context context, SearchResultContract.ISearchResultCoursePresenter presenter, String keyWord) {
        this.mContext = context;
        this.presenter = presenter;
        this.keyWord = keyWord;
        if (presenter != null) {
            presenter.setView(this);
        }
        initView();
        initListener();
    }

    void initView() {
        mView = View.inflate(mContext, R.layout.page_search_result_course, null);
        recyclerView = mView.findViewById(R.id.recyclerview_search_result_course);
        tvFilter = mView.findViewById(R.id.tv_course_search_filter_multi_select_bar);
        smartRefreshLayout = mView.findViewById(R.id.smartrefresh_search_result_course);
    }

    void initListener() {
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.clickFilter(v);
                }
                // Stops any running fling so the list does not keep moving under the filter popup
                // that the presenter shows after a short delay.
                recyclerView.stopScroll();
                // The bar is highlighted while the popup is open; when the popup is dismissed, the
                // presenter sets the style again from the filters actually chosen.
                setFilterBarStyle(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Pull-down refresh is turned off, so this page only loads data by pulling up.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (null != presenter) {
                    presenter.getMoreData(2, null);
                }
            }
        });
    }

    @Override
    public void setFilterBarStyle(boolean filter) {
        // true gives red text and the red filter icon, false gives gray text and the gray icon;
        // the icon is set as the right-hand compound drawable.
        tvFilter.setTextColor(filter ? mContext.getResources().getColor(R.color.COLOR_FF5E50) : mContext.getResources().getColor(R.color.COLOR_333333));
        tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, filter ? R.drawable.ic_course_filter_red : R.drawable.ic_course_filter_gray, 0);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setData(SearchResultMergeEntity searchResultMergeEntity, List<CourseListItemEntity> dataList, int loadType) {
        //是加载更多,在原来的基础上往上添加
        if (null != searchResultCourseAdapter && loadType == 2) {
            // The old size is the start position for the range insert. For example, 10 existing
            // items plus 10 new ones notify positions 10 to 19.
            int itemCount = searchResultCourseAdapter.getListSize();
            if (XesEmptyUtils.isNotEmpty(dataList)) {
                searchResultCourseAdapter.addList(dataList);
                recyclerView.getAdapter().notifyItemRangeInserted(itemCount, dataList.size());
            }
        } else {
            // Any other load type, or a load-more that arrives before an adapter exists, replaces
            // the whole list with a new layout manager and a new adapter built from the entity.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(searchResultCourseAdapter = new SearchResultCourseAdapter(mContext, searchResultMergeEntity, new SearchResultMergeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    if (presenter != null) {
                        presenter.clickCourseItem(view, searchResultMergeEntity.getCourseList().get(position), position);
                    }
                }
            }, presenter, keyWord));
        }
        //加载更多结束
        smartRefreshLayout.finishLoadMore();
        // The footer state comes from comparing the server total with the adapter size. Pages of
        // 10, 10 and 5 against a total of 25 reach 25 and end loading with no more data. Otherwise
        // the no-more-data flag is cleared so that pull-up can load again.
        if (null != searchResultMergeEntity && null != searchResultMergeEntity.getSearchResultCourseEntity()) {
            if (searchResultMergeEntity.getSearchResultCourseEntity().getTotal() == searchResultCourseAdapter.getListSize()) {
                // 设置为没有更多数据了
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // 上啦加载完成，还有更多数据
                smartRefreshLayout.setNoMoreData(false);
            }
        }
    }

    @Override
    public void finishLoadMore() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setPresenter(SearchResultContract.ISearchResultCoursePresenter iSearchResultCoursePresenter) {
        this.presenter = iSearchResultCoursePresenter;
    }

    @Override
    public void destory() {
        // Dropping the presenter makes the null checks in the click and load-more listeners skip
        // any later calls.
        presenter = null;
    }

}
