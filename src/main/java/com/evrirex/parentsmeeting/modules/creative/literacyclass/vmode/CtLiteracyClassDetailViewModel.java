/*
 * Backs the literacy course detail screen: it loads a course header first, then pages of comments,
 * and also fetches a chapter's section list and a section's play address. Paged loading runs
 * through the CtLoadViewModel hooks getUrl, getLoadDataClass and initHttpParams. All three branch
 * on the same test: whether this is the first load and on the first page. handCustomSuccessResult
 * ends that first-load state after the first success. Section results go out through single-live
 * events. Comment page states are posted as key maps on the comment UI live data.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.vmode;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.helper.LoadWrapperUIHelper;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtLoadViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtMVVMPageViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtSingleLiveEvent;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtGsonUtil;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentListReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterSectionsDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.CommentLoadWrapperUIHelper;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.CtLiteracyCommentUiChangeLiveData;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.store.CtLiteracyDetailDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创智详情页ViewModel 课程详情、评论通用
 */
public class CtLiteracyClassDetailViewModel extends CtLoadViewModel<CtLiteracyDetailDataStore, CtLiteracyDetailReturnData> {
    /**
     * 每页评论条数
     */
    public static final int PAGE_COMMENT_COUNT_LIMIT = 20;
    /**
     * 评论默认排序方式
     */
    public static final int DEFAULT_COMMENT_SORT_TYPE = 1;
    /**
     * 由评论tab切换的评论分页数据
     */
    public static final int LOAD_DATA_FROM_COMMENT_TAB_CHANGE = 4;
    /**
     * Stays true until the first successful load. While it is true and curPage is the first page,
     * the header endpoint, header class and header parameters are chosen. If the first load fails
     * it stays true, so a retry asks for the header again.
     */
    private boolean isCreateLoad = true;
    /**
     * Sent as chapterId by loadChapterSectionListDetail, so it must be set (via initParams or
     * changeCurPlanId) before that call.
     */
    private String curPlanId;//当前课程id
    /**
     * 章节列表数据
     */
    public CtSingleLiveEvent<CtLiteracyChapterSectionsDetailReturnData> sectionsDetailReturnData = new CtSingleLiveEvent<>();
    /**
     * Receives CtPageError(1) when a server error comes back and no network is available, and
     * CtPageError(2) for every other failure or empty result.
     */
    public CtSingleLiveEvent<CtPageError> sectionsDetailError = new CtSingleLiveEvent<>();
    /**
     * 章节播放
     */
    public CtSingleLiveEvent<String> sectionPlayUrl = new CtSingleLiveEvent<>();
    /**
     * Uses the same 1/2 error codes as sectionsDetailError, but for the play-address request.
     */
    public CtSingleLiveEvent<CtPageError> sectionPlayError = new CtSingleLiveEvent<>();
    /**
     * 当前评论排序方式
     */
    private int sortType = DEFAULT_COMMENT_SORT_TYPE;
    /**
     * 进入方式
     */
    private String origin;

    private CtLiteracyCommentUiChangeLiveData commentUiChangeLiveData = new CtLiteracyCommentUiChangeLiveData();
    /**
     * Starts as an empty non-null instance, so getCourseId and the request builders do not
     * dereference null before initParams runs.
     */
    private CtLiteracyJsonParam param = new CtLiteracyJsonParam();


    public CtLiteracyClassDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Replaces the whole parameter object and takes curPlanId from it. A null tempParam would
     * throw here, and would also break every later request.
     */
    public void initParams(CtLiteracyJsonParam tempParam) {
        param = tempParam;
        changeCurPlanId(tempParam.getPlanId());
    }

    /**
     * 获取当前课程id
     */
    public String getCurPlanId() {
        return curPlanId;
    }

    /**
     * 切换当前课程id
     *
     * @param planId
     */
    public void changeCurPlanId(String planId) {
        curPlanId = planId;
    }

    public CtLiteracyCommentUiChangeLiveData getCommentUiChangeLiveData() {
        return commentUiChangeLiveData;
    }

    @Override
    protected LoadWrapperUIHelper<CtLiteracyDetailReturnData> createLoadWrapperUIHelper() {
        return new CommentLoadWrapperUIHelper<>(this);
    }

    @Override
    protected CtLiteracyDetailDataStore initLoadDataStore() {
        return new CtLiteracyDetailDataStore();
    }

    @Override
    protected String getUrl() {
        // Example: on the first load with curPage equal to getFirstPage(), this returns
        // ENDPOINT_LITERACY_MAIN. After one success isCreateLoad is false, so even a page-one
        // refresh goes to ENDPOINT_LITERACY_COMMENT.
        if (isCreateLoad && curPage == getFirstPage()) {
            return PersonHeartApiEndPoint.ENDPOINT_LITERACY_MAIN;
        } else {
            return PersonHeartApiEndPoint.ENDPOINT_LITERACY_COMMENT;
        }

    }

    @Override
    protected Class<? extends CtLiteracyDetailReturnData> getLoadDataClass() {
        // Must pick the branch exactly as getUrl does. Otherwise the response is parsed into the
        // wrong subclass of CtLiteracyDetailReturnData.
        if (isCreateLoad && curPage == getFirstPage()) {
            return CtLiteracyDetailHeadReturnData.class;
        } else {
            return CommentListReturnData.class;
        }

    }

    @Override
    protected void initHttpParams(HttpRequestParams httpRequestParams) {
        // Header request: courseId, limit "20" and stuCouId. Comment request: origin, cid, current
        // sortType, limit and page number. Numbers are sent as strings.
        if (isCreateLoad && curPage == getFirstPage()) {
            httpRequestParams.addBodyParam("courseId", param.getCourseId());
            httpRequestParams.addBodyParam("limit", PAGE_COMMENT_COUNT_LIMIT + "");
            httpRequestParams.addBodyParam("stuCouId", param.getStuCouId());
        } else {
            httpRequestParams.addBodyParam("origin", origin);
            httpRequestParams.addBodyParam("cid", param.getCourseId());
            httpRequestParams.addBodyParam("sortType", sortType + "");
            httpRequestParams.addBodyParam("limit", PAGE_COMMENT_COUNT_LIMIT + "");
            httpRequestParams.addBodyParam("page", curPage + "");
        }
    }

    @Override
    protected void handCustomSuccessResult(CtLiteracyDetailReturnData loadData) {
        // Stamps each result with its page and the page size of 20 so the UI helper can tell pages
        // apart. Only the first successful result is flagged as the create load. Clearing the flag
        // here is what moves all later loads to the comment endpoint.
        super.handCustomSuccessResult(loadData);
        loadData.setDataPage(curPage);
        loadData.setPageCount(PAGE_COMMENT_COUNT_LIMIT);
        if (isCreateLoad) {
            loadData.setCreateLoad(true);
            isCreateLoad = false;
        }
    }


    /**
     * 章节列表详情数据
     */
    public void loadChapterSectionListDetail() {
        HttpRequestParams httpParams = new HttpRequestParams();
        httpParams.addBodyParam("chapterId", curPlanId);
        httpParams.addBodyParam("sourceType", param.getSourceType());
        httpParams.addBodyParam("sourceCode", param.getStuCouId());
        httpParams.addBodyParam("courseId", param.getCourseId());
        // Also appends the paging parameters, header or comment set depending on the current load
        // state, on top of the four chapter fields.
        initHttpParams(httpParams);
        mBaseStore.obtainNetData(PersonHeartApiEndPoint.URL_SC_GET_RECORD_CHAPTER_SECTION_LIST, httpParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A null response emits nothing, so observers get neither data nor an error.
                if (responseEntity == null) {
                    return;
                }
                CtLiteracyChapterSectionsDetailReturnData ctLiteracyChapterSectionsDetailReturnData = null;
                try {
                    ctLiteracyChapterSectionsDetailReturnData = CtGsonUtil.fromJson(CtLiteracyChapterSectionsDetailReturnData.class, responseEntity);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // A parse failure, a missing list and an empty list all count as error 2, so
                // observers only ever get data with at least one section.
                if (ctLiteracyChapterSectionsDetailReturnData == null ||
                        ctLiteracyChapterSectionsDetailReturnData.chapterSectionItemEntityList == null
                        || ctLiteracyChapterSectionsDetailReturnData.chapterSectionItemEntityList.isEmpty()) {
                    sectionsDetailError.setValue(new CtPageError(2));
                    return;
                }
                sectionsDetailReturnData.setValue(ctLiteracyChapterSectionsDetailReturnData);
            }

            @Override
            public void onPmError(ResponseEntity errorMsg) {
                CtPageError ctPageError = null;
                // Checks connectivity only after the server has answered with an error. This
                // separates error code 1 (offline) from 2.
                if (!NetWorkHelper.isNetworkAvailable(CtContextUtil.getContext())) {
                    ctPageError = new CtPageError(1);
                } else {
                    ctPageError = new CtPageError(2);
                }
                sectionsDetailError.setValue(ctPageError);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                sectionsDetailError.setValue(new CtPageError(2));
            }
        });
    }

    /**
     * 章节播放地址
     */
    public void loadChapterSectionPlay(String chapterSectionId) {
        // The section id is passed in the URL position of obtainNetData, with empty request
        // parameters.
        mBaseStore.obtainNetData(chapterSectionId, new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                // The whole JSON object, turned into text, is published as the play value.
                String playUrl = responseEntity.getJsonObject().toString();
                if (!TextUtils.isEmpty(playUrl)) {
                    sectionPlayUrl.setValue(playUrl);
                } else {
                    sectionPlayError.setValue(new CtPageError(2));
                }
            }

            @Override
            public void onPmError(ResponseEntity errorMsg) {
                CtPageError ctPageError = null;
                if (!NetWorkHelper.isNetworkAvailable(CtContextUtil.getContext())) {
                    ctPageError = new CtPageError(1);
                } else {
                    ctPageError = new CtPageError(2);
                }
                sectionPlayError.setValue(ctPageError);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                sectionPlayError.setValue(new CtPageError(2));
            }
        });
    }


    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCourseId() {
        return param.getCourseId();
    }

    public void setCourseId(String courseId) {
        // The null check means a course id set while param is null is dropped silently.
        if (param != null) {
            param.setCourseId(courseId);
        }
    }


    //======================评论相关==============================//

    /**
     * tab切换后，修改排序方式，加载新数据
     *
     * @param loadStyle 加载样式
     * @param type      排序方式（对应checkId）
     */
    public void changeCommentTab(int loadStyle, int loadType, int type, Object loadPageParams) {
        // The new sort type has to be set and the page reset before loadData. initHttpParams reads
        // both fields when it builds the comment request.
        this.setSortType(type);
        this.resetPage();
        List<Object> loadParams = null;
        // A non-null page parameter is wrapped in a one-element list; otherwise loadData gets
        // null. The load is tagged LOAD_DATA_FROM_COMMENT_TAB_CHANGE.
        if (loadPageParams != null) {
            loadParams = new ArrayList<>();
            loadParams.add(loadPageParams);
        }
        this.loadData(loadStyle, loadType, LOAD_DATA_FROM_COMMENT_TAB_CHANGE, loadParams);
    }

    /**
     * 修改当前排序方式
     *
     * @param sortType
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * 显示评论页的加载样式
     *
     * @param loadStyle
     */
    public void vmucShowCommentLoading(int loadStyle,
                                       int loadType) {
        Map<String, Object> map = new HashMap<>();
        // STATE 2 is sent along with the load style and type. The empty, content and error methods
        // send STATE 3, 1 and 4, and only the error one adds an ERROR entry.
        map.put(CtMVVMPageViewModel.PageViewModelParameterField.STATE, 2);
        map.put(CtMVVMPageViewModel.PageViewModelParameterField.LOADSTYLE, loadStyle);
        map.put(CtMVVMPageViewModel.PageViewModelParameterField.LOADTYPE, loadType);
        commentUiChangeLiveData.commentPageStateObservable.postValue(map);
    }

    /**
     * 显示评论页的空布局样式
     */
    public void vmucShowCommentEmpty() {
        Map<String, Object> map = new HashMap<>();
        map.put(CtMVVMPageViewModel.PageViewModelParameterField.STATE,
                3);
        commentUiChangeLiveData.commentPageStateObservable.postValue(map);
    }

    /**
     * 显示评论页的内容布局
     */
    public void vmucShowCommentContent() {
        Map<String, Object> map = new HashMap<>();
        map.put(CtMVVMPageViewModel.PageViewModelParameterField.STATE,
                1);
        commentUiChangeLiveData.commentPageStateObservable.postValue(map);
    }

    /**
     * 显示评论页的错误布局
     *
     * @param errorType
     */
    public void vmucShowCommentError(CtPageError errorType) {
        Map<String, Object> map = new HashMap<>();
        map.put(CtMVVMPageViewModel.PageViewModelParameterField.STATE,
                4);
        map.put(CtMVVMPageViewModel.PageViewModelParameterField.ERROR, errorType);
        commentUiChangeLiveData.commentPageStateObservable.postValue(map);
    }
}
