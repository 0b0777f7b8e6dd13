/*
 * Drives the course search results: it holds the filter parameters, the page number and the
 * request state, fetches pages through SearchResultCourseViewModel, and passes the results to the
 * view. getMoreData sends every request under a lock. A load-more is dropped while a request is
 * still pending, and any other load resets the page to 1. Each request is numbered so that the
 * success callback and the two-argument failure callback ignore answers to older requests. The
 * filter popup is created on first use. Its click and reset listeners edit searchFilterParams and
 * search again with load type 4, and its dismiss listener restyles the filter bar. The bury
 * helpers send click and show events with the sort type, grade ids, keyword, exp tag, trace id and
 * search id.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SearchResultCoursePresenter implements SearchResultContract.ISearchResultCoursePresenter {

    SearchResultContract.ISearchResultCourseView mView;
    protected SearchResultContract.IActivityCallBack iActivityCallBack;
    /**
     * 热词查询
     */
    SearchHotWordHttpManager searchHotWordHttpManager;
    /**
     * 课程列表查询
     */
    CourseSearchHttpParser courseSearchHttpParser;
    SearchResultCourseViewModel searchResultCourseViewModel;
    /**
     * A page number starting at 1. Each accepted load-more adds one, and any other load sets it
     * back to 1; a failed load-more subtracts one again.
     */
    AtomicInteger atomicPage = new AtomicInteger(1);
    private String TAG = SearchResultCoursePresenter.class.getSimpleName();
    private Context mContext;
    private DataLoadEntity mDataLoadEntity;
    private SearchResultMergeEntity oldEntity;
    /**
     * 加载更多的数据是否请求完成了,防止数据的重复加载
     */
    private Object mLock = new Object();
    /**
     * True while a request is in flight; set under mLock and cleared in the latest request's
     * callback.
     */
    private AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    /**
     * Number of the latest request; an answer to an earlier one is dropped.
     */
    private AtomicInteger requestCount = new AtomicInteger(0);
    private Logger logger = LoggerFactory.getLogger(TAG);
    private CourseMultiFilterPager.OnFilterDismissListener onFilterDismissListener = new CourseMultiFilterPager.OnFilterDismissListener() {
        @Override
        public void onPopDismiss() {
            // The bar's highlight is recomputed from the filters actually held, which replaces the
            // highlight the view set when the popup opened.
            setFilterBar();
            if (null != courseMultiFilterPager) {
                courseMultiFilterPager.stopLoading();
            }
        }
    };
    private static final String SORT_TYPE = "sortType";
    private CourseMultiFilterPager.OnFilterResetListener onFilterResetListener = new CourseMultiFilterPager.OnFilterResetListener() {
        @Override
        public void onReset() {
            // 除了sortType其他的重置掉
            String sort = searchFilterParams.get(SORT_TYPE);
            // HashMap keeps the sortType key even when its value is null, so setFilterBar still
            // counts only sortType here and shows the bar as not filtered.
            searchFilterParams.clear();
            searchFilterParams.put(SORT_TYPE, sort);
            courseMultiFilterPager.startLoading();
            courseMultiFilterPager.scrollTop();
            searchInternal(4);
            buryClickFilterReset();
        }
    };
    /**
     * Maps each filter parameter key to the id of its chosen option. This map is sent with every
     * search, and its entries other than sortType decide whether the filter bar shows as active.
     */
    private Map<String, String> searchFilterParams = new HashMap<>();
    private CourseMultiFilterPager.OnFilterClickListener onFilterClickListener = new CourseMultiFilterPager.OnFilterClickListener() {
        @Override
        public void onClick(OrderFilterItemEntity orderFilterItemEntity, int position) {
            if (orderFilterItemEntity == null) return;
            // A checked item sets its key, so choosing another option under the same key replaces
            // the old id; an unchecked item removes the key.
            if (orderFilterItemEntity.isChecked()) {
                searchFilterParams.put(orderFilterItemEntity.getParamKeyName(), orderFilterItemEntity.getId());
            } else {
                searchFilterParams.remove(orderFilterItemEntity.getParamKeyName());
            }
            courseMultiFilterPager.startLoading();
            searchInternal(4);
        }

        @Override
        public void onSure(List<OrderFilterItemEntity> orderFilterItemEntities) {
            buryClickFilterConfirm();
        }
    };
    /**
     * The latest successful result. The bury helpers read their exp tag, trace id and filter
     * strings from it, and it stays null until the first answer arrives.
     */
    SearchResultMergeEntity searchResultMergeEntity;
    private CourseMultiFilterPager courseMultiFilterPager;
    private int curLoadType = 3;
    String keyWord;
    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;

    private final String searchId;

    /**
     * @param iActivityCallBack   设置callback
     */
    public SearchResultCoursePresenter(Context context, String keyWord, SearchResultContract.IActivityCallBack iActivityCallBack,String searchId) {
        this.mContext = context;
        searchHotWordHttpManager = new SearchHotWordHttpManager(mContext);
        courseSearchHttpParser = new CourseSearchHttpParser();
        this.keyWord = keyWord;
        this.iActivityCallBack = iActivityCallBack;
        this.searchId = searchId;
    }

    /**
     * 返回逻辑
     */
    @Override
    public void clickBack(View view) {
        if (null != iActivityCallBack) {
            iActivityCallBack.clickBack(view);
        }
    }

    /**
     * 创建筛选器
     */
    void createFilterIfEmpty() {
        if (null == courseMultiFilterPager) {
            courseMultiFilterPager = new CourseMultiFilterPager(mContext);
            courseMultiFilterPager.setOnFilterClickListener(onFilterClickListener);
            courseMultiFilterPager.setOnFilterResetListener(onFilterResetListener);
            courseMultiFilterPager.setOnFilterDismissListener(onFilterDismissListener);
        }
    }

    private void setFilterBar() {
        Set<String> keys = searchFilterParams.keySet();
        boolean isChanged;
        // sortType on its own does not count as filtering. For example, {sortType=1} gives false,
        // while {sortType=1, another key} gives true.
        if (searchFilterParams.containsKey(SORT_TYPE)) {
            isChanged = keys.size() > 1;
        } else {
            isChanged = keys.size() > 0;
        }
        if (null != mView) {
            mView.setFilterBarStyle(isChanged);
        }
    }

    /**
     * 重置按钮的点击，重置后（应用）
     */
    private void buryClickFilterReset() {
        String s[] = getFilterStrArr();
        BuryUtil.click(R.string.click_02_23_009, getBurySortType(), getSetUserGradeId(), getCurUserGradeId(),
                keyWord, s[0], s[1],getMergeEntityExpTag(),getTraceId(),getSearchId());
    }

    /**
     * 点击筛选菜单
     */
    @Override
    public void clickFilter(View view) {
        createFilterIfEmpty();
        if (null != courseMultiFilterPager && null != view) {
            buryClickFilter("", 0);
            // The popup is shown 200 ms later by FilterShowRuuable, which first checks that the
            // presenter has not been destroyed in the meantime.
            view.postDelayed(new FilterShowRuuable(view), 200);
        }
    }

    @Override
    public void clickCourseItem(View view, CourseListItemEntity entity, int position) {
        buryClickCourseItem(keyWord, getSetUserGradeId(), getCurUserGradeId(),
                atomicPage.get() + "", position + "", entity.getCourseId(), "1",searchResultMergeEntity.getExpTag());
    }

    /**
     * 搜索相关，错误处理统一到接口错误回调
     */
    private void searchInternal(int type) {
        // Filter clicks, resets and the error retry all use this path. Load type 4 resets the page
        // to 1 and replaces any pending request.
        getMoreData(type, null);
    }

    private void buryClickCourseItem(String keyword, String setUserGradeId, String currentUserGradeId, String nowPage, String locationIndex, String productId, String productType, String exploreId) {
        String expTag=getMergeEntityExpTag();
        BuryUtil.click(R.string.click_02_92_001, keyword, setUserGradeId, currentUserGradeId, nowPage, locationIndex, productId, productType, expTag,getBurySortType(),getTraceId(),getSearchId());
    }

    private void buryClickFilter(String s, int i) {
        BuryUtil.click(R.string.click_02_23_007, getBurySortType(),getSetUserGradeId(),getCurUserGradeId(), keyWord, s, i,getMergeEntityExpTag(),getTraceId(),getSearchId());
    }

    private String getSetUserGradeId() {
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    /**
     * 更多数据
     */
    @Override
    public void getMoreData(int loadType, DataLoadEntity dataLoadEntity) {
        // The view model is built on first use from the two HTTP helpers made in the constructor.
        if (null == searchResultCourseViewModel) {
            searchResultCourseViewModel = new SearchResultCourseViewModel(searchHotWordHttpManager, courseSearchHttpParser);
        }
        // The check and the set of the pending flag happen together under mLock, so two load-mores
        // that arrive at once cannot both pass the check.
        synchronized (mLock) {//加锁，避免多次加载
            // A load-more while a request is pending is dropped. Any other call, such as a filter
            // change, is sent and replaces the pending request.
            if (2 == loadType && atomicBoolean.get()) {
                return;
            } else {
                atomicBoolean.set(true);
            }

            if (2 == loadType) {
                atomicPage.getAndIncrement();
            } else {
                atomicPage.set(1);
            }

            // Each call takes a new number. A callback compares it with the current count and acts
            // only if no later request has been sent since.
            final int request = requestCount.incrementAndGet();
            searchResultCourseViewModel.getSearResult(keyWord, atomicPage.get(), searchFilterParams, dataLoadEntity,getSearchId(), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    // For example, filter taps that send requests 3 and 4 in quick succession: the
                    // answer to 3 arrives while the count is already 4, so it is ignored, and the
                    // pending flag stays set until the answer to 4 clears it.
                    if (request != requestCount.get()) return;
                    if (iActivityCallBack != null) {
                        iActivityCallBack.hideLoading();
                    }
                    atomicBoolean.set(false);
                    // 设置搜索结果
                    searchResultMergeEntity = (SearchResultMergeEntity) objects[0];
                    createFilterIfEmpty();
                    // The filter popup always gets the option sets from the newest result, so it
                    // exists even if the user has not yet opened it.
                    courseMultiFilterPager.setFilterData(searchResultMergeEntity.getCourseFilterSetEntities(), true, XesDensityUtils.dp2px(10));
                    courseMultiFilterPager.stopLoading();
                    if (null != mView) {
                        mView.setData(searchResultMergeEntity, searchResultMergeEntity.getCourseList(), loadType);
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    if (request != requestCount.get()) return;
                    if (iActivityCallBack != null) {
                        iActivityCallBack.onLoadDataFailure(failMsg);
                    }
                    // Undoes the page step made for this load-more. A failed request for page 3
                    // leaves the page at 2, so the next pull-up asks for page 3 again.
                    if (2 == loadType) {
                        atomicPage.getAndDecrement();
                    }
                    atomicBoolean.set(false);
                    super.onDataFail(errStatus, failMsg);
                    XesToastUtils.showToast(mContext, failMsg);
                    commonHandle();
                }

                // This overload does not compare request numbers or roll back the page; it only
                // reports the failure, clears the pending flag and runs commonHandle.
                @Override
                public void onDataFail(int errStatus, String failMsg, int status) {
                    if (iActivityCallBack != null) {
                        iActivityCallBack.onLoadDataFailure(failMsg);
                    }
                    atomicBoolean.set(false);
                    super.onDataFail(errStatus, failMsg, status);
                    commonHandle();
                }

                //服务错误、网络错误信息处理
                void commonHandle() {
                    // When the popup exists, it gets a retry action that restarts the search with
                    // load type 4 and is switched to its error state. The view's load-more footer
                    // is also closed so that it does not keep spinning.
                    if (null != courseMultiFilterPager) {
                        courseMultiFilterPager.setRunnableRefresh(new Runnable() {
                            @Override
                            public void run() {
                                if (null != courseMultiFilterPager) {
                                    courseMultiFilterPager.startLoading();
                                    searchInternal(4);
                                }
                            }
                        });
                        courseMultiFilterPager.webError();
                    }
                    if (mView != null && mView.getView() != null) {
                        mView.finishLoadMore();
                    }
                }
            });
        }
    }


    @Override
    public void setView(SearchResultContract.ISearchResultCourseView iBaseView) {
        this.mView = iBaseView;
    }

    @Override
    public void destory() {
        // Later callbacks check mView and iActivityCallBack for null and so skip the view updates
        // once these are cleared.
        mView = null;
        mContext = null;
        iActivityCallBack = null;
        searchHotWordHttpManager = null;
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }

    public String getBurySortType() {
        // A missing or empty sortType is reported as an empty string.
        if (null != searchFilterParams && !TextUtils.isEmpty(searchFilterParams.get(SORT_TYPE))) {
            return searchFilterParams.get(SORT_TYPE);
        } else {
            return "";
        }
    }
    public String getTraceId() {
        // The trace id of the merged result is used first, then that of the course result inside
        // it; if neither is set, an empty string is returned.
        if (null != searchResultMergeEntity && !TextUtils.isEmpty(searchResultMergeEntity.getTraceId())) {
            return searchResultMergeEntity.getTraceId();
        } else if (null != searchResultMergeEntity && null != searchResultMergeEntity.getSearchResultCourseEntity() && !TextUtils.isEmpty(searchResultMergeEntity.getSearchResultCourseEntity().getTraceId())) {
            return searchResultMergeEntity.getSearchResultCourseEntity().getTraceId();
        } else {
            return "";
        }
    }

    public String getSearchId() {
        return searchId;
    }

    /**
     * 点击确定按钮
     */
    private void buryClickFilterConfirm() {
        getFilterStrArr();
        // Nothing is reported when no filter parameter is set. Otherwise every key and value is
        // written into one JSON object, which is sent as choose_value.
        if (null == searchFilterParams) return;
        if (searchFilterParams.size() == 0) return;
        Map<String, String> num_06_01_003 = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String s1 : searchFilterParams.keySet()) {
                jsonObject.put(s1, searchFilterParams.get(s1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        num_06_01_003.put("sort_type", getBurySortType());
        num_06_01_003.put("set_grade_id", getSetUserGradeId());
        num_06_01_003.put("cur_grade_id", getCurUserGradeId());
        num_06_01_003.put("query", keyWord);
        num_06_01_003.put("choose_value", jsonObject.toString());
        num_06_01_003.put("exp_tag", getMergeEntityExpTag());
        num_06_01_003.put("trace_id", getTraceId());
        num_06_01_003.put("search_id", getSearchId());
        XrsBury.clickBury4id("click_02_23_008", num_06_01_003);
    }

    /**
     * Walks every option of every filter set in the latest result and returns two comma-ended
     * strings: the option names, and for each option 1 if it is checked or 2 if not. For example,
     * options A (checked) and B (not checked) give "A,B," and "1,2,". With no result yet, both
     * strings are empty.
     */
    private String[] getFilterStrArr() {
        String keys = "";
        String values = "";
        String[] keyValues = new String[2];
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        if (searchResultMergeEntity != null && searchResultMergeEntity.getCourseFilterSetEntities() != null) {
            for (CourseFilterSetEntity entity : searchResultMergeEntity.getCourseFilterSetEntities()) {
                List<OrderFilterItemEntity> itemEntities = entity.getOrderFilterItemEntities();
                if (itemEntities != null) {
                    for (OrderFilterItemEntity fitem : itemEntities) {
                        s1.append(fitem.getName()).append(",");
                        s2.append(fitem.isChecked() ? 1 : 2).append(",");
                    }
                }
            }
        }
        keys = s1.toString();
        values = s2.toString();
        keyValues[0] = keys;
        keyValues[1] = values;
        return keyValues;
    }

    public String getMergeEntityExpTag(){
        return SearchResultCommonUtils.getMergeEntityExpTag(searchResultMergeEntity);
    }

    @Override
    public void buryShowCourse(String courseId,String flag,String courseType,String liveType, String position, String showType) {
        BuryUtil.show(R.string.show_02_92_001,  getSetUserGradeId(), getCurUserGradeId(),
                courseId, flag, courseType,  atomicPage.get(), getMergeEntityExpTag(),showType, getBurySortType(), getTraceId(), getSearchId());
    }

    /**
     * Shows the filter popup anchored to the tapped view, after the delay set in clickFilter.
     */
    private class FilterShowRuuable implements Runnable {

        private View view;

        public FilterShowRuuable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // mContext is cleared by destory, so a popup posted just before the page was destroyed
            // is not shown.
            if (null != courseMultiFilterPager && mContext != null && view != null) {
                courseMultiFilterPager.show(view, mContext, 70);
            }
        }
    }
}
