/*
 * Runs the merged search results page: search() asks a lazily built SearchResultMergeViewModel for
 * one page of results, keeps the returned SearchResultMergeEntity, and sends the first page to the
 * activity callback and later pages to the view. That stored entity is shared state for the
 * analytics methods, which read the trace id, search id, channel id, source ids and exp tag from
 * it; the id getters return "" before any response arrives. A page counter starts at 1, goes back
 * to 1 on a new keyword or any search that is not a load-more, and advances only after a success.
 * The view arrives later through setView, and destory drops the view, context and HTTP helpers.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultSourceEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.common.util.BuryUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 综合展示列表
 */
public class SearchResultMergePresenter implements SearchResultContract.ISearchResultMergePresenter<SearchResultMergePager> {

    /**
     * HTTP manager and parser handed to the view model when it is first created; both are nulled
     * in destory.
     */
    SearchHotWordHttpManager searchHotWordHttpManager;
    CourseSearchHttpParser courseSearchHttpParser;
    /**
     * Receives loading state and later pages; null until setView and again after destory, so
     * search checks it before every use.
     */
    SearchResultContract.ISearchResultMergeView mView;

    /**
     * Used by the Map-based bury methods for getString without a null check, so those methods have
     * to run before destory.
     */
    private Context mContext;

    /**
     * Receives the first page's result or failure; when it is null, the first page goes to the
     * view like any later page.
     */
    private SearchResultContract.ISearchResultFragmentCallBack activityCallBack;

    public void setActivityCallBack(SearchResultContract.ISearchResultFragmentCallBack activityCallBack) {
        this.activityCallBack = activityCallBack;
    }

    /**
     * Current query, overwritten on each search and sent as the "query" value of most analytics
     * events.
     */
    String keyWord;
    /**
     * Keyword of the last successful response; a load-more with a different keyword restarts
     * paging instead of continuing.
     */
    String lastKeyWord;
    /**
     * Next page number to request. It is incremented only on success, so a failed request leaves
     * it unchanged and the next call asks for the same page again.
     */
    AtomicInteger page = new AtomicInteger(1);
    SearchResultMergeViewModel viewModel;
    /**
     * Latest response, replaced by every successful page, so the ids read from it always come from
     * the most recent page.
     */
    SearchResultMergeEntity searchResultMergeEntity;
    String searchId;
    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;

    /**
     * Builds the HTTP helpers right away; the view model is created on the first search and the
     * view is attached through setView.
     */
    public SearchResultMergePresenter(Context context, String keyWord, SearchResultContract.ISearchResultFragmentCallBack activityCallBack) {
        this.mContext = context;
        this.activityCallBack = activityCallBack;
        searchHotWordHttpManager = new SearchHotWordHttpManager(context);
        courseSearchHttpParser = new CourseSearchHttpParser();
        this.keyWord = keyWord;
    }

    @Override
    public void setView(SearchResultContract.ISearchResultMergeView view) {
        mView = view;
    }

    @Override
    public void destory() {
        mContext = null;
        mView = null;
        searchHotWordHttpManager = null;
        courseSearchHttpParser = null;
    }

    @Override
    public void search(String keyword, boolean showSearchingDialog) {
        search(keyword, showSearchingDialog, false);
    }

    @Override
    public void search(final String _keyword, boolean showSearchingDialog, final boolean isLoadMore) {
        // Created on first use from the current manager and parser, then reused for every later
        // page.
        if (viewModel == null) {
            viewModel = new SearchResultMergeViewModel(searchHotWordHttpManager, courseSearchHttpParser);
        }
        if (mView != null) {
            // The loading indicator is optional, but the view is always told the keyword, even for
            // a load-more.
            if (showSearchingDialog) {
                mView.showLoading();
            }
            mView.setKeyWord(_keyword);
        }
        // && binds tighter than ||, so this reads as (keyword non-null and different from
        // lastKeyWord) or not load-more. Example: lastKeyWord "math" and page 3; a load-more for
        // "math" keeps page 3, while a load-more for "english" resets to 1 and clears the view.
        if (_keyword != null && !_keyword.equals(lastKeyWord) || !isLoadMore) {
            page.set(1);

            if (mView != null) {
                mView.clear();
            }
        }
        keyWord = _keyword;
        int pageNo = page.get();
        // The first page sends an empty trace id; later pages send the search id of the stored
        // previous response, which ties the pages of one search together.
        String traceId = pageNo == 1 ? "" : getSearchId();
        viewModel.getSearResult(keyWord, pageNo + "", traceId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The entity may be null here; the first-page branch checks for that, but the
                // later-page branch calls getRecType directly and so needs a non-null entity.
                searchResultMergeEntity = (SearchResultMergeEntity) objData[0];
                lastKeyWord = _keyword;
                // page still holds the number just requested, because the increment comes last;
                // this is how the first page is told apart from load-more results.
                if ((page.get() == 1) && activityCallBack != null) {
                    // When no creators were returned but the more-data count is positive, the
                    // creator "more" value is set to 0. Example: creatorNum 0 and
                    // creatorMoreDataNum 5 give creatorMore 0. The course check below does the
                    // same.
                    if (searchResultMergeEntity != null && searchResultMergeEntity.getCreatorNum() == 0 && searchResultMergeEntity.getCreatorMoreDataNum() > 0) {
                        searchResultMergeEntity.setCreatorMore(0);
                    }
                    if (searchResultMergeEntity != null && searchResultMergeEntity.getCourseNum() == 0 && searchResultMergeEntity.getCourseMoreDataNum() > 0) {
                        searchResultMergeEntity.setCourseMore(0);
                    }
                    // The activity gets the whole entity and is responsible for showing it; this
                    // branch does not call hideLoading.
                    activityCallBack.getData(searchResultMergeEntity, isLoadMore);
                } else if (mView != null) {
                    mView.hideLoading();
                    // Only entities with recType 0 are appended; for any other value the view just
                    // hides its loading state.
                    if (searchResultMergeEntity.getRecType() == 0) {
                        mView.addData(searchResultMergeEntity, isLoadMore);
                    }
                }
                // Advances after the result is handled. Example: the first success moves page from
                // 1 to 2, so the next load-more asks for page 2.
                page.getAndIncrement();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // page is not advanced on failure. A first-page failure goes to the activity; a
                // later one ends the view's load-more state and reports the message.
                if (page.get() == 1 && activityCallBack != null) {
                    activityCallBack.onLoadDataFailure(failMsg);
                } else if (mView != null) {
                    mView.finishLoadMore();
                    mView.onLoadDataFailure(failMsg);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int requestCode) {
                // Same routing as the two-argument failure, after the superclass handling runs.
                super.onDataFail(errStatus, failMsg, requestCode);
                if (page.get() == 1 && activityCallBack != null) {
                    activityCallBack.onLoadDataFailure(failMsg);
                } else if (mView != null) {
                    mView.finishLoadMore();
                    mView.onLoadDataFailure(failMsg);
                }
            }
        });
    }

    @Override
    public void search(String keyword) {
        // Shows the loading dialog and, through the two-argument overload, restarts paging.
        search(keyword, true);
    }

    public void click() {

    }

    @Override
    public void clickCreatorItem(View view, String creatorId, String creatorName, String position, String keyword, String expTag) {
        buryClickTeacherItem(creatorId, creatorName, position, keyword, expTag);
    }

    @Override
    public void clickCourseItem(View view, String courseId, String courseName, String expTag) {
        buryClickCourseItem(courseId, courseName, expTag);
    }

    @Override
    public void clickFllowItem(View view, int position, String contentId, String contentType, String expTag) {
        buryClickFollowItem(getSetUserGradeId(), getCurUserGradeId(), keyWord, "", position + "", page.get() + "", expTag, contentType, contentId);
    }

    @Override
    public void clickCourseOutlineItem(View view, String courseId, int subjectID, String[] courseOutlineName) {
        String expTag = getMergeEntityExpTag();
        String tab = "1";
        String position = subjectID + "";
        buryClickCourseOutline(getSetUserGradeId(), getCurUserGradeId(), courseId, keyWord, expTag, tab, courseOutlineName, position);
    }

    @Override
    public void buryChannelCreatorClick(String creatorId) {
        String sourceId = getChannelSourceId();
        UmsAgent.setCommonData(ContextManager.getContext(), sourceId, "", "", "");
        BuryUtil.click(R.string.click_02_95_001, creatorId, getTraceId(), getSearchId(), keyWord);
    }

    @Override
    public void buryChannelCourseClick(String courseId, String requestExp) {
        UmsAgent.setCommonData(ContextManager.getContext(), getChannelSourceId(), "", "", "");
        BuryUtil.click(R.string.click_02_95_003, courseId, requestExp, getTraceId(), getSearchId(), keyWord);
    }

    @Override
    public void buryChannelVideoClick(String videoId, String request_id) {
        UmsAgent.setCommonData(ContextManager.getContext(), getChannelSourceId(), "", "", "");
        BuryUtil.click(R.string.click_02_95_004, videoId, request_id, getTraceId(), getSearchId());
    }

    @Override
    public void buryChannelPackageClick(String cateBagId, String requestExp) {
        UmsAgent.setCommonData(ContextManager.getContext(), getChannelSourceId(), "", "", "");
        BuryUtil.click(R.string.click_02_95_002, cateBagId, getTraceId(), getSearchId(), keyWord, requestExp);
    }


    @Override
    public void buryChannelMoreClick(String tab_id, String channel_types) {
        String cur_grade_id = getCurUserGradeId();
        String query = keyWord;
        String set_grade_id = getSetUserGradeId();
        String traceId = getTraceId();
        String searchId = getSearchId();
        BuryUtil.click(R.string.click_02_95_005, cur_grade_id, query, set_grade_id, tab_id, traceId, searchId, "", channel_types);
    }

    @Override
    public void buryChannelBrandClick(String channel_pos) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mold", channel_pos);
        params.put("cur_grade_id", getCurUserGradeId());
        params.put("query", keyWord);

        params.put("search_channelid",getChannelId());
        params.put("exp_tag",getMergeEntityExpTag());
        XrsBury.clickBury4id(mContext.getString(R.string.click_02_95_006), params);
    }


    @Override
    public void buryTitleMoreShow(String tab_id, String channel_types) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cur_grade_id", getCurUserGradeId());
        params.put("query", keyWord);
        params.put("set_grade_id", getSetUserGradeId());
        params.put("more_type", tab_id);
        params.put("position", channel_types);
        params.put("exp_tag", getMergeEntityExpTag());
        XrsBury.clickBury4id(mContext.getString(R.string.show_02_95_005), params);
    }

    @Override
    public void buryTypeCreatorClick(String creator_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("creator_id", creator_id);
        params.put("query", keyWord);
        XrsBury.clickBury4id(mContext.getString(R.string.click_02_95_008), params);
    }

    public String getMergeEntityExpTag() {
        return SearchResultCommonUtils.getMergeEntityExpTag(searchResultMergeEntity);
    }

    /**
     * Returns "" until the first successful response.
     */
    public String getTraceId() {
        return searchResultMergeEntity != null ? searchResultMergeEntity.getTraceId() : "";
    }

    public String getSearchId() {
        return searchResultMergeEntity != null ? searchResultMergeEntity.getSearchid() : "";
    }

    /**
     * Returns "" when there is no entity or the entity has no channel entity.
     */
    public String getChannelId() {
        return (searchResultMergeEntity != null && searchResultMergeEntity.getSearchResultChannelEntity() != null) ? searchResultMergeEntity.getSearchResultChannelEntity().id : "";
    }

    /**
     * Returns "" when there is no entity, no source entity, or the course source id is empty; the
     * creator, content and channel getters below follow the same pattern for their own fields.
     */
    public String getCourseSourceId() {
        String courseSourceId = "";
        if (searchResultMergeEntity != null) {
            SearchResultSourceEntity searchResultSourceEntity = searchResultMergeEntity.getSearchResultSourceEntity();
            if (searchResultSourceEntity != null && !TextUtils.isEmpty(searchResultSourceEntity.courseSourceId)) {
                courseSourceId = searchResultSourceEntity.courseSourceId;
            }
        }
        return courseSourceId;
    }

    public String getCreatorSourceId() {
        String creatorSourceId = "";
        if (searchResultMergeEntity != null) {
            SearchResultSourceEntity searchResultSourceEntity = searchResultMergeEntity.getSearchResultSourceEntity();
            if (searchResultSourceEntity != null && !TextUtils.isEmpty(searchResultSourceEntity.creatorSourceId)) {
                creatorSourceId = searchResultSourceEntity.creatorSourceId;
            }
        }
        return creatorSourceId;
    }

    public String getContentSourceId() {
        String contentSourceId = "";
        if (searchResultMergeEntity != null) {
            SearchResultSourceEntity searchResultSourceEntity = searchResultMergeEntity.getSearchResultSourceEntity();
            if (searchResultSourceEntity != null && !TextUtils.isEmpty(searchResultSourceEntity.contentSourceId)) {
                contentSourceId = searchResultSourceEntity.contentSourceId;
            }
        }
        return contentSourceId;
    }

    public String getChannelSourceId() {
        String channelSourceId = "";
        if (searchResultMergeEntity != null) {
            SearchResultSourceEntity searchResultSourceEntity = searchResultMergeEntity.getSearchResultSourceEntity();
            if (searchResultSourceEntity != null && !TextUtils.isEmpty(searchResultSourceEntity.channelSourceId)) {
                channelSourceId = searchResultSourceEntity.channelSourceId;
            }
        }
        return channelSourceId;
    }


    /**
     * Joins the names with a trailing comma: ["A","B"] gives "A,B,", and a null or empty array
     * gives "".
     */
    void buryClickCourseOutline(String gradeId, String mCurrentGradeId, String courseScheduleID, String query, String tab_id, String detail_sort, String[] courseOutlineName, String subjectID) {
        String courseOutlineNames = "";
        for (int i = 0; courseOutlineName != null && i < courseOutlineName.length; i++) {
            courseOutlineNames += courseOutlineName[i] + ",";
        }
        BuryUtil.click(R.string.click_02_23_017, gradeId, mCurrentGradeId, courseScheduleID, query,
                getMergeEntityExpTag(),
                detail_sort, courseOutlineNames, subjectID, getTraceId(), getSearchId());
    }

    /**
     * 点击发现页
     */
    void buryClickFollowItem(String grade_id, String mCurrentGradeId, String query, String rec_type, String subjectID, String detail_sort, String rectype_name, String teacher_id, String teacher_name) {
        // Sets the content source id as common data before the click is logged.
        UmsAgent.setCommonData(ContextManager.getContext(), getContentSourceId(), "", "", "");
        BuryUtil.click(R.string.click_02_23_016, grade_id, mCurrentGradeId, query,
                getMergeEntityExpTag(),
                subjectID, detail_sort, rectype_name, teacher_id, teacher_name, getTraceId(), getSearchId()
        );
    }

    void buryShowFollowItem(String grade_Id, String curGrade, String query, String rec_type, String subjectID, String detail_sort, String rectype_name, String teacher_id, String teacher_name) {
        // Uses BuryUtil.click with a show id, and passes rec_type, which the click variant above
        // does not.
        BuryUtil.click(R.string.show_02_23_016, grade_Id, curGrade, query,
                rec_type, getMergeEntityExpTag(), detail_sort, rectype_name, teacher_id, teacher_name, getTraceId(), getSearchId());


    }

    private String getCurUserGradeId() {
        // Taken from SearchResultCommonUtils, unlike the set grade, which comes from the user
        // info.
        return SearchResultCommonUtils.getCurGradeId();
    }

    /**
     * Calls getRequestId on the stored entity directly, so it can only run after a successful
     * response has been stored.
     */
    private void buryClickCourseItem(String courseId, String courseName, String expTag) {
        String sourceId = getCourseSourceId();
        UmsAgent.setCommonData(ContextManager.getContext(), sourceId, "", "", "");

        BuryUtil.click(R.string.click_02_23_001, "", getSetUserGradeId(), getCurUserGradeId(), keyWord, courseId, courseName, "1",
                getMergeEntityExpTag(), searchResultMergeEntity.getRequestId(), 1, getTraceId(), getSearchId());
    }

    private void buryClickTeacherItem(String creatorId, String creatorName, String creatorQualification, String query, String expTag) {
        // The creator source id becomes the common data before the creator click is logged;
        // keyWord is sent twice, around the query argument.
        String sourceId = getCreatorSourceId();
        UmsAgent.setCommonData(ContextManager.getContext(), sourceId, "", "", "");
        BuryUtil.click(R.string.click_02_23_002,
                getSetUserGradeId(), getCurUserGradeId(), keyWord, creatorId, creatorName, creatorQualification, query, keyWord, getMergeEntityExpTag(), creatorId, 2, expTag, getTraceId(), getSearchId()
        );
    }

    private String getSetUserGradeId() {
        // Reads the grade code from the current user's info on every call; buryPvResultPageEnd
        // replaces a null result with "".
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }


    /**
     * Opens the page-view timing for the fragment; buryPvResultPageEnd closes it with the event
     * properties.
     */
    public void buryPvResultPageStart(Class fragment) {
        XrsBury.onFragmentPvStart(fragment);
    }

    /**
     * 埋点PV
     *
     * @param fragment
     * @param sortType
     * @param query
     * @param pageSort
     * @param subjectList
     * @param courseList
     * @param teacherList
     * @param handpickList
     * @param operatingList
     * @param request_id
     */
    public void buryPvResultPageEnd(Class fragment, String sortType, String query, String pageSort,
                                    String subjectList, String courseList, String teacherList,
                                    String handpickList, String operatingList, String request_id) {
        // If any put throws, the exception is only printed and the event is still sent with the
        // fields added before it.
        JSONObject eventPropertyData = new JSONObject();
        try {

            String setGradeId = getSetUserGradeId();
            eventPropertyData.put("sort_type", sortType);
            // A null set grade becomes "" so the key is still present in the JSON.
            eventPropertyData.put("set_grade_id", setGradeId == null ? "" : setGradeId);
            eventPropertyData.put("cur_grade_id", getCurUserGradeId());


            eventPropertyData.put("query", query);
            eventPropertyData.put("choose_option", pageSort);

            eventPropertyData.put("choose_list", subjectList);
            eventPropertyData.put("course_list", courseList);
            eventPropertyData.put("teacher_list", teacherList);

            eventPropertyData.put("detailed_selection_list", handpickList);
            eventPropertyData.put("operation_data_list", operatingList);

            eventPropertyData.put("search_request_id", request_id);
            eventPropertyData.put("exp_tag", getMergeEntityExpTag());
            // The trace id comes from the stored entity and is "" if no page has loaded.
            eventPropertyData.put("trace_id", getTraceId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(fragment, eventPropertyData.toString());
    }

    @Override
    public void buryClickLoadMore() {
    }

    @Override
    public void buryShowResultMergePager(String searchId, String exp_tag, String[] typeListTexts, String[] typeList) {
        // The exp_tag argument is sent first and then the stored entity's exp tag.
        BuryUtil.show(R.string.show_02_23_015, getSetUserGradeId(),
                getCurUserGradeId(), exp_tag,
                getMergeEntityExpTag(), getTraceId(), getSearchId());
    }

    @Override
    public void buryShowSearchSubject(String tabName, String typeName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("search_special", tabName);
        params.put("trace_id", getTraceId());
        params.put("search_id", getSearchId());
        // type_special is added only when tabName is exactly "4".
        if (TextUtils.equals("4", tabName)) {
            params.put("type_special", typeName);
        }

        XrsBury.showBury4id(mContext.getString(R.string.show_02_23_018), params);
    }

    @Override
    public void buryShowSearchChannelBrand(String channel_pos) {
        Map<String, String> params = new HashMap<String, String>();
        // search_channelid is "" until a response with a channel entity has been stored.
        params.put("search_channelid", getChannelId());
        params.put("mold", channel_pos);
        params.put("cur_grade_id",getCurUserGradeId());
        params.put("query",keyWord);
        params.put("exp_tag",getMergeEntityExpTag());
        XrsBury.showBury4id(mContext.getString(R.string.show_02_95_006),params);
    }

    @Override
    public void buryShowResultCreatorPager(String cur_grade_id, String query, String trace_id, String exp_tag, String search_id, String tab_id, String tea_name) {
        // The trace_id and search_id arguments are sent alongside the stored entity's own trace
        // and search ids.
        BuryUtil.show(R.string.show_02_23_002, getSetUserGradeId(),
                getCurUserGradeId(), trace_id,
                getMergeEntityExpTag(), search_id, cur_grade_id, tea_name, getTraceId(), getSearchId());


    }

    @Override
    public void buryShowResultCoursePager(String cur_grade_id, String query, String trace_id, String exp_tag, String search_id, String tab_id) {
        // The cur_grade_id argument is sent before both grade ids, and query before keyWord.
        BuryUtil.show(R.string.show_02_23_001, cur_grade_id, getSetUserGradeId(),
                getCurUserGradeId(), query, keyWord, exp_tag,
                getMergeEntityExpTag(), tab_id, getTraceId(), getSearchId());

    }

    @Override
    public void buryShowResultFindPager(String mCurrentGradeId, String curGradeId, String query, String tab_id, String detail_tab_id, String trace_id, String exp_tag) {
        // page.get() is the next page to request, not the page on screen, because it has already
        // been incremented after the last success.
        BuryUtil.show(R.string.show_02_23_016, getCurUserGradeId(),
                mCurrentGradeId, curGradeId, page.get(),
                getMergeEntityExpTag(),
                getSetUserGradeId(), detail_tab_id, trace_id,
                exp_tag, getTraceId(), getSearchId());

    }
}
