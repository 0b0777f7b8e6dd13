/*
 * Shows the recommendation list for a search from the no-result part of a SearchResultMergeEntity.
 * The presenter drives it: showLoading while a search runs, then addData with the result or
 * onLoadDataFailure with a message. addData hands the entity back to the presenter, fills the
 * RecyclerView through SearchResultRecmdCourseAdapter, which is built on the first fill and only
 * refreshed after, and reports the shown course ids and words. The keyword from setKeyWord is
 * reused by the retry click on the load view and by the exposure report.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.http.CourseSearchBll;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;

public class NewSearchResultRecmdPager extends BasePager implements SearchResultContract.ISearchResultRecmdView<SearchResultMergeEntity> {
    private CourseSearchBll courseSearchBll;
    private SearchResultRecmdCourseAdapter courseAdapter;
    private RecyclerView rcyRecommendCourses;
    private DataLoadView dataLoadView;
    private String keyword;
    private SearchResultMergeEntity mergeEntity;
    private SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter;

    public NewSearchResultRecmdPager(Context context, SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter) {
        super(context);
        initEvent();
        this.searchResultRecmdPresenter = searchResultRecmdPresenter;
        if (this.searchResultRecmdPresenter != null) {
            // Registers this pager as the presenter's view before initListener wires clicks that
            // call back into it.
            this.searchResultRecmdPresenter.setView(this);
        }
        initData();
        initListener();
    }

    @Override
    public void initData() {
    }

    public void initEvent() {
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_course_search_no_result_recmd, null);
        rcyRecommendCourses = mView.findViewById(R.id.rcy_course_search_no_result_recommend_courses);
        rcyRecommendCourses.setNestedScrollingEnabled(true);
        // This is a static field, so the text applies wherever ClassicsFooter reads it, not only
        // on this page.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多课程了";
        dataLoadView = mView.findViewById(R.id.dlv_search_result_merge);
        dataLoadView.setShowLoadingBackground(false);

        return mView;
    }

    @Override
    public void initListener() {
        super.initListener();
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (searchResultRecmdPresenter != null) {
                    // Retries with the keyword last passed to setKeyWord; it is null if none was
                    // set.
                    searchResultRecmdPresenter.search(keyword);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setPresenter(SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter) {
        this.searchResultRecmdPresenter = searchResultRecmdPresenter;
    }

    public void setRecommendCourses(SearchResultMergeEntity searchResultMergeEntity) {
        setRecommendCourses(searchResultMergeEntity, false);
    }

    /**
     * A recType of 0 hides the list and returns before mergeEntity or the adapter change; any
     * other value shows it. Nothing happens while the list view does not exist.
     */
    public void setRecommendCourses(SearchResultMergeEntity searchResultMergeEntity, boolean isSearchMerge) {
        if (rcyRecommendCourses != null) {
            if (searchResultMergeEntity.getRecType() == 0) {
                rcyRecommendCourses.setVisibility(View.GONE);
                return;
            } else {
                rcyRecommendCourses.setVisibility(View.VISIBLE);
            }
            searchResultMergeEntity.getNoResultEntity().getCourseList();
            // Kept so the item click listener below reads the latest entity rather than the one
            // the adapter was built with.
            mergeEntity = searchResultMergeEntity;
            if (courseAdapter == null) {
                // Built only once, so the adapter keeps the keyword current at this first call.
                courseAdapter = new SearchResultRecmdCourseAdapter(mContext, searchResultMergeEntity, keyword, new SearchResultRecmdCourseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        if (searchResultRecmdPresenter != null) {
                            SearchResultMergeEntity currentEntity = mergeEntity;
                            // Clamps the row to the last course, e.g. with 5 courses a position of
                            // 7 becomes 4.
                            if (position >= currentEntity.getNoResultEntity().getCourseList().size()) {
                                position = currentEntity.getNoResultEntity().getCourseList().size() - 1;
                            }
                            searchResultRecmdPresenter.clickItem(view, position, currentEntity.getNoResultEntity().getCourseList().get(position).getCourseId());
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                }, searchResultRecmdPresenter);
                // Layout manager and divider are set only with the new adapter so decorations do
                // not stack on refreshes.
                rcyRecommendCourses.setLayoutManager(new LinearLayoutManager(mContext));
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.shape_divider_h_1dp));
                rcyRecommendCourses.addItemDecoration(dividerItemDecoration);
                rcyRecommendCourses.setAdapter(courseAdapter);
            } else {
                // Later fills swap the entity in place and redraw every row.
                courseAdapter.setSearchResultMergeEntity(searchResultMergeEntity);
                courseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setKeyWord(String keyWord) {
        this.keyword = keyWord;
    }

    @Override
    public void destory() {
        // Clears the presenter so retry and item clicks, which check it for null, stop reaching
        // it.
        searchResultRecmdPresenter = null;
        mContext = null;
    }

    @Override
    public void addData(SearchResultMergeEntity searchResultMergeEntity) {
        // Loading is hidden first, then the presenter gets the entity before the list is filled
        // and the exposure report is sent.
        hideLoading();
        mergeEntity = searchResultMergeEntity;
        searchResultRecmdPresenter.setEntity(mergeEntity);
        setRecommendCourses(searchResultMergeEntity);

        // Course ids joined with commas, e.g. ids 11, 12 and 13 give "11,12,13"; the string stays
        // empty when there are no courses.
        StringBuilder courseId = new StringBuilder();
        if (noResultCourseEntityEmpty(searchResultMergeEntity)) {
            for (int i = 0; i < searchResultMergeEntity.getNoResultEntity().getCourseList().size(); i++) {
                CourseListItemEntity courseListItemEntity = searchResultMergeEntity.getNoResultEntity().getCourseList().get(i);
                if (i != 0) {
                    courseId.append(",");
                }
                courseId.append(courseListItemEntity.getCourseId());
            }
        }
        // Words are joined the same way, e.g. "math,english"; empty when the word list is null or
        // empty.
        StringBuilder words = new StringBuilder();
        if (noResultWordEntityEmpty(searchResultMergeEntity)) {
            for (int i = 0; i < searchResultMergeEntity.getNoResultEntity().getWords().size(); i++) {
                if (i != 0) {
                    words.append(",");
                }
                words.append(searchResultMergeEntity.getNoResultEntity().getWords().get(i));
            }
        }
        searchResultRecmdPresenter.buryShowResultNoResultPager(keyword, words.toString(), courseId.toString(), "");
    }

    /**
     * Returns true only when a course list exists and holds at least one course.
     */
    boolean noResultCourseEntityEmpty(SearchResultMergeEntity searchResultMergeEntity) {
        return (searchResultMergeEntity != null &&
                searchResultMergeEntity.getNoResultEntity() != null &&
                searchResultMergeEntity.getNoResultEntity().getCourseList() != null &&
                searchResultMergeEntity.getNoResultEntity().getCourseList().size() != 0);
    }

    /**
     * Returns true only when a word list exists and holds at least one word.
     */
    boolean noResultWordEntityEmpty(SearchResultMergeEntity searchResultMergeEntity) {
        return (searchResultMergeEntity != null &&
                searchResultMergeEntity.getNoResultEntity() != null &&
                searchResultMergeEntity.getNoResultEntity().getWords() != null &&
                searchResultMergeEntity.getNoResultEntity().getWords().size() != 0);
    }

    @Override
    public void showLoading() {
        // The list is made INVISIBLE rather than GONE, so it keeps its space while the loading
        // view shows.
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
            dataLoadView.setVisibility(View.VISIBLE);
        }

        if (rcyRecommendCourses != null) {
            rcyRecommendCourses.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
            dataLoadView.setVisibility(View.GONE);
        }

        if (rcyRecommendCourses != null) {
            rcyRecommendCourses.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadDataFailure(String failMsg) {
        // Resets loading first, then shows the error state with the given message and hides the
        // list.
        hideLoading();
        if (dataLoadView != null) {
            dataLoadView.setWebErrorTipResource(failMsg);
            dataLoadView.showErrorView(1, 1);
            dataLoadView.setVisibility(View.VISIBLE);
        }

        if (rcyRecommendCourses != null) {
            rcyRecommendCourses.setVisibility(View.INVISIBLE);
        }
    }
}
