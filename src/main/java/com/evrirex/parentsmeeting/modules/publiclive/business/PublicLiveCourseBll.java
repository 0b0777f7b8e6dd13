/*
 * Loads the filter tags and a paged list of public live courses for the signed-in user, filtered
 * by grade, subject and live type. The caller sets the business callback, and optionally a
 * page-level load entity. It then calls changeQueryFilter to start at page 1, and uses
 * refreshPublicLiveCourse or loadQueryMore to reload or extend the same filter.
 * getPublicLiveCourse sends a live type of "2" to the series-lecture request and every other type
 * to the list request. Each response is parsed, merged into the shared course list and sent to the
 * callback as one event. Loading, empty and error states go to a page-level or an activity-level
 * load manager. A filter version counter lets responses from an older filter be dropped.
 */
package com.evrirex.parentsmeeting.modules.publiclive.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.publiclive.data.CourseCacheData;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.modules.publiclive.http.PublicLiveCourseHttpManager;
import com.evrirex.parentsmeeting.modules.publiclive.http.PublicLiveCourseHttpResponseParser;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicLiveCourseBll extends BaseBll {

    private String mStrFreeCourse = "所选学部没有直播信息";

    /**
     * Grade position returned by the sift parser for the grade passed to getPublicLiveCourseSift;
     * it is sent to the caller inside the sift event.
     */
    private int mStuGradlePosition;

    private PublicLiveCourseHttpManager mPublicLiveCourseHttpManager;

    private PublicLiveCourseHttpResponseParser mPublicLiveCourseHttpResponseParser;

    private AbstractBusinessDataCallBack businessDataCallBack;

    private String mQueryGradeId;

    private String mQuerySubjectId;

    private String mQueryLiveTypeId;

    /**
     * Decides how a page of results is merged: 0 (refresh) replaces the list, 1 (load more) and 2
     * (filter change) append to it or adopt the new page when the list is empty.
     */
    private int getDataType = 2;

    /**
     * Incremented on each filter change; every list callback keeps the value it had when the
     * request started and ignores its response if the two no longer match.
     */
    private int mFilterVersion;

    /**
     * Accumulated courses across pages; each success event carries this whole list, not just the
     * newest page.
     */
    List<PublicLiveCourseTwoEntity> mPublicCourseLst = new ArrayList<>();
    /**
     * Handed to the response parser with every list response and cleared whenever paging restarts
     * at page 1.
     */
    Map<String, String> mPublicCourseMap = new HashMap<>();

    /**
     * Page number sent with the next list request; loadQueryMore raises it before sending and
     * setPageIndex lowers it again if that request fails.
     */
    public int mCurPage;

    private int mTotal;

    /**
     * When set, all loading, empty and error states go through PageDataLoadManager instead of the
     * activity-level DataLoadEntity.
     */
    PageDataLoadEntity mPageDataLoadEntity;
    /**
     * Only the first request after construction or a filter change shows the loading state; later
     * refreshes and pages load without it.
     */
    private boolean isFirst = true;
    /**
     * Activity-level load entity, created lazily on the first request when no page entity is set
     * and reused after that; it stays null if a page entity was set first.
     */
    DataLoadEntity dataLoadEntity = null;

    boolean isMine;
    int id;

    /**
     * isMine is only stored here; id is passed as the first argument to every DataLoadEntity this
     * class creates.
     */
    public PublicLiveCourseBll(Context context, boolean isMine, int id) {
        super(context);
        this.isMine = isMine;
        this.id = id;
        mPublicLiveCourseHttpManager = new PublicLiveCourseHttpManager(mContext);
        mPublicLiveCourseHttpResponseParser = new PublicLiveCourseHttpResponseParser();
    }


    /**
     * Must be set before any list request, because every list callback calls it directly.
     */
    public void setBusinessDataCallBack(AbstractBusinessDataCallBack businessDataCallBack) {
        this.businessDataCallBack = businessDataCallBack;
    }

    public void setPageDataLoadEntity(PageDataLoadEntity pageDataLoadEntity) {
        this.mPageDataLoadEntity = pageDataLoadEntity;
    }

    /**
     * 获取公开课筛选标签
     */

    public void getPublicLiveCourseSift(final int curGrade, final AbstractBusinessDataCallBack callBack) {
        // This local entity hides the field of the same name, so the sift load states never touch
        // the list's load entity.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(id, 1);
        dataLoadEntity.setOverrideBackgroundColor(R.color.COLOR_FDFDFF);
        dataLoadEntity.setShowLoadingBackground(false);
        DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.beginLoading());
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        mPublicLiveCourseHttpManager.publicLiveCourseSift(myUserInfoEntity.getEnstuId(), new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The parser fills the shared static filter list in CourseCacheData, so the tags
                // stay available to other code after this call.
                mStuGradlePosition = mPublicLiveCourseHttpResponseParser.publicLiveCourseSiftParser(responseEntity, curGrade, CourseCacheData.mLstPublicLiveCourseFilterEntity);
                // An empty tag list shows the empty state and never reaches the callback.
                if (!isEmpty(CourseCacheData.mLstPublicLiveCourseFilterEntity)) {
                    PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent livePublicLiveCourseSiftDataEvent = new PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent(CourseCacheData.mLstPublicLiveCourseFilterEntity, mStuGradlePosition);
                    callBack.onDataSucess(livePublicLiveCourseSiftDataEvent);
                    DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.webDataSuccess());
                } else {
                    DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.dataIsEmpty());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.webDataError());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
            }
        });
    }

    /*页面加载*/
    public void loadQueryMore() {
        getDataType = 1;
        // Example: with mCurPage at 2, page 3 is requested; if that request fails,
        // setPageIndex(true) puts it back to 2, so the next call asks for page 3 again.
        mCurPage++;
        getPublicLiveCourse(true);
    }

    /*页面刷新*/
    public void refreshPublicLiveCourse() {
        // Refresh passes isLoadMore false, so a failed refresh leaves mCurPage at 1.
        getDataType = 0;
        mCurPage = 1;
        mPublicCourseMap.clear();
        getPublicLiveCourse(false);
    }

    /*切换筛选条件并重新加载列表*/
    public void changeQueryFilter(String strGrade, String strSubject, String strLiveType) {
        logger.d("changeQueryFilter:gradeId=" + strGrade + ",subjectId=" + strSubject);
        mQueryGradeId = strGrade;
        mQuerySubjectId = strSubject;
        mQueryLiveTypeId = strLiveType;

        // Every paging state is reset before the request: page 1, the map and list emptied, the
        // loading state re-enabled and the version bumped so replies still pending for the old
        // filter are ignored.
        mCurPage = 1;
        getDataType = 2;
        mPublicCourseMap.clear();
        isFirst = true;
        mFilterVersion++;
        mPublicCourseLst.clear();
        getPublicLiveCourse(false);
    }

    /*公开课列表接口*/
    public void getPublicLiveCourse(final boolean isLoadMore) {
        // Chooses which load manager shows the initial loading state; isFirst makes this happen
        // once per filter.
        if (mPageDataLoadEntity == null) {
            if (isFirst) {
                isFirst = false;
                if (dataLoadEntity == null) {
                    dataLoadEntity = new DataLoadEntity(id, 1);
                    dataLoadEntity.setShowLoadingBackground(false);
                }
                DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.beginLoading());
            }
        } else {
            if (isFirst) {
                isFirst = false;
                mPageDataLoadEntity.setShowLoadingBackground(false);
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
            }
        }
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        // Both values are captured now so the callback can tell whether the filter changed while
        // the request was in flight.
        final String liveType = mQueryLiveTypeId;
        final int filterVersion = mFilterVersion;
        // mQueryLiveTypeId must already be set by changeQueryFilter, or this call throws a
        // NullPointerException.
        if (liveType.equals("2")) {
            mPublicLiveCourseHttpManager.getSeriesLecture(myUserInfoEntity.getEnstuId(), mQueryGradeId, mQuerySubjectId, mCurPage, liveType,
                    new HttpCallBack(dataLoadEntity) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                            // The response is dropped if either the live type or the filter
                            // version has changed since the request was sent.
                            if (!liveType.equals(mQueryLiveTypeId) || filterVersion != mFilterVersion) {
                                //如果切换了 获得的数据类型不一致，则不刷新页面
                                return;
                            }
                            List<PublicLiveCourseTwoEntity> mPublicCoursesLst = mPublicLiveCourseHttpResponseParser.publicLiveCourseListRecentParser(responseEntity, mPublicCourseMap, liveType);
                            if (!isEmpty(mPublicCoursesLst)) {
                                if (mPageDataLoadEntity != null) {
                                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
                                } else if (dataLoadEntity != null) {
                                    if (dataLoadEntity != null)
                                        DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.webDataSuccess());
                                }
                                // After an assignment the field refers to the list the parser
                                // returned, so later pages are appended to that same list object.
                                if (getDataType == 0) {
                                    mPublicCourseLst = mPublicCoursesLst;
                                } else {
                                    if (mPublicCourseLst.isEmpty()) {
                                        mPublicCourseLst = mPublicCoursesLst;
                                    } else {
                                        mPublicCourseLst.addAll(mPublicCoursesLst);
                                    }
                                }
                                // The live type travels with the event so the receiver can tell
                                // series lectures from other course lists.
                                PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent event = new PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent(liveType, mPublicCourseLst);
                                businessDataCallBack.onDataSucess(event);
                                logger.d("onPmSuccess---success");
                            } else {
                                if (mPageDataLoadEntity != null) {
                                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
                                } else if (dataLoadEntity != null) {
                                    if (dataLoadEntity != null)
                                        DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.dataIsEmpty());
                                }
                                logger.d("onPmSuccess---successnodata");
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            // Failure codes passed to onDataFail: 0 for a network failure, 1 for a
                            // server error response; the list branch below also uses 2 for an
                            // empty list.
                            setPageIndex(isLoadMore);
                            XesToastUtils.showToast(mContext.getResources().getString(R.string.net_request_error));
                            businessDataCallBack.onDataFail(0, msg);
                            if (mPageDataLoadEntity != null) {
                                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError());
                            } else if (dataLoadEntity != null) {
                                if (dataLoadEntity != null)
                                    DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.webDataError());
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            // Unlike the list callback, this branch also runs the base error
                            // handling and shows a toast with the server message.
                            super.onPmError(responseEntity);
                            XesToastUtils.showToast(responseEntity.getErrorMsg());
                            businessDataCallBack.onDataFail(1, responseEntity.getErrorMsg());
                            setPageIndex(isLoadMore);
                            if (mPageDataLoadEntity != null) {
                                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                            } else if (dataLoadEntity != null) {
                                if (dataLoadEntity != null)
                                    DataLoadManager.newInstance().loadDataStyle(mBaseActivity, dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                            }
                        }
                    });
        } else {
            // The list request uses PublicHttpCallBack, with the same merge and stale-response
            // rules as the series branch.
            if (mPageDataLoadEntity != null) {
                mPageDataLoadEntity.setShowLoadingBackground(false);
                PublicHttpCallBack httpCallBack = new PublicHttpCallBack(mPageDataLoadEntity);
                httpCallBack.isLoadMore = isLoadMore;
                httpCallBack.liveType = liveType;
                mPublicLiveCourseHttpManager.getPublicLiveCourseList(myUserInfoEntity.getEnstuId(), mQueryGradeId, mQuerySubjectId, mCurPage, liveType, httpCallBack);
            } else {
                if (dataLoadEntity != null) {
                    dataLoadEntity.setShowLoadingBackground(false);
                }
                // isJump is passed as false; isLoadMore and liveType are set on the callback
                // before the request is sent, so they are in place before any response arrives.
                PublicHttpCallBack httpCallBack = new PublicHttpCallBack(dataLoadEntity, false);
                httpCallBack.isLoadMore = isLoadMore;
                httpCallBack.liveType = liveType;
                mPublicLiveCourseHttpManager.getPublicLiveCourseList(myUserInfoEntity.getEnstuId(), mQueryGradeId, mQuerySubjectId, mCurPage, liveType, httpCallBack);
            }
        }
    }

    /**
     * Undoes the page increment from loadQueryMore; refresh and filter requests pass false and
     * keep page 1.
     */
    private void setPageIndex(boolean isLoadMore) {
        if (isLoadMore) {
            mCurPage--;
        }
    }

    /**
     * Callback for the non-series list request. In the activity-level path it reports states
     * through postDataLoadEvent instead of DataLoadManager.
     */
    private class PublicHttpCallBack extends HttpCallBack {
        boolean isLoadMore;
        String liveType;
        /**
         * Read from the outer class when the callback object is built, which happens just before
         * the request is sent.
         */
        int filterVersion = mFilterVersion;

        public PublicHttpCallBack(DataLoadEntity dataLoadEntity, boolean isJump) {
            super(dataLoadEntity, isJump);
        }

        public PublicHttpCallBack(PageDataLoadEntity pageDataLoadEntity) {
            super(pageDataLoadEntity);
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            if (!liveType.equals(mQueryLiveTypeId) || filterVersion != mFilterVersion) {
                //如果切换了 获得的数据类型不一致，则不刷新页面
                return;
            }
            List<PublicLiveCourseTwoEntity> mPublicCoursesLst = mPublicLiveCourseHttpResponseParser.publicLiveCourseListRecentParser(responseEntity, mPublicCourseMap, liveType);
            if (!isEmpty(mPublicCoursesLst)) {
                if (mPageDataLoadEntity != null) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
                } else {
                    if (dataLoadEntity != null) {
                        if (dataLoadEntity != null)
                            postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    }
                }
                if (getDataType == 0) {
                    mPublicCourseLst = mPublicCoursesLst;
                } else {
                    if (mPublicCourseLst.isEmpty()) {
                        mPublicCourseLst = mPublicCoursesLst;
                    } else {
                        mPublicCourseLst.addAll(mPublicCoursesLst);
                    }
                }
                PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent event = new PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent(liveType, mPublicCourseLst);
                businessDataCallBack.onDataSucess(event);
                logger.d("onPmSuccess---success");
            } else {
                if (mPageDataLoadEntity != null) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
                } else {
                    if (dataLoadEntity != null) {
                        if (dataLoadEntity != null) {
                            postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                            // Only this path reports an empty list to the business callback, with
                            // code 2; the page-level and series paths show the empty state only.
                            businessDataCallBack.onDataFail(2, "列表为空");
                        }
                    }
                }
            }
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // Page rollback comes first, so the callback sees the restored page number.
            setPageIndex(isLoadMore);
            businessDataCallBack.onDataFail(0, msg);
            if (mPageDataLoadEntity != null) {
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError());
            } else {
                if (dataLoadEntity != null) {
                    if (dataLoadEntity != null)
                        postDataLoadEvent(dataLoadEntity.webDataError());
                }
            }
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            setPageIndex(isLoadMore);
            businessDataCallBack.onDataFail(1, responseEntity.getErrorMsg());
            if (mPageDataLoadEntity != null) {
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
            } else {
                if (dataLoadEntity != null) {
                    if (dataLoadEntity != null)
                        postDataLoadEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                }
            }
        }
    }

    /**
     * Returns the grade last passed to changeQueryFilter, or null before the first call.
     */
    public String getQueryGradeId() {
        return mQueryGradeId;
    }

    public String getQuerySubjectId() {
        return mQuerySubjectId;
    }

}
