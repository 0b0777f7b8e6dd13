/*
 * Business layer for the add-on purchase page: it wraps AdditionalHttpManager requests and turns
 * each answer into an AbstractBusinessDataCallBack call. Each request takes a DataLoadEntity,
 * which is given to HttpCallBack and used with postDataLoadEvent so the page states move in step
 * with the data. Course detail is not requested here but delegated to CourseDetailBll and adapted
 * to AdditionalHttpManager.ICallBack. Only getPromotionCourseList overrides onPmError; the other
 * requests leave failures to HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListSiftEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.PromotionCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseHttpParser;
import com.evrirex.parentsmeeting.modules.xesmall.list.http.AdditionalHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加价购页：筛选项、可加购的课程（一页一页）、主课的详情和下单前的检查
 */
public class AdditionalBll extends BaseBll {
    private final AdditionalHttpManager mHttpManager;
    /**
     * One parser instance, created with this object, is shared by the sift and list requests.
     */
    private final CourseHttpParser mCourseHttpParser = new CourseHttpParser();

    public AdditionalBll(Context context) {
        super(context);
        mHttpManager = new AdditionalHttpManager(context);
    }

    /**
     * The callback gets the filter sets: the primary ones, then the secondary ones.
     */
    public void getPromotionCourseSift(Map<String, String> bodyParamMap, final DataLoadEntity dataLoadEntity,
                                       final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        mHttpManager.getPromotionCourseSift(bodyParamMap, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Success is posted before parsing, so the loading view clears even when the
                // parsed sift entity turns out to be null.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                CourseListSiftEntity siftEntity = mCourseHttpParser.parserAppCourseSift(responseEntity);
                List<CourseFilterSetEntity> filters = new ArrayList<>();
                // A null entity or a null group is skipped, so the callback always gets a non-null
                // list, possibly empty. Example: 3 primary and 2 secondary sets give a 5-item list
                // with the primary ones first.
                if (siftEntity != null && siftEntity.getPrimarySift() != null) {
                    filters.addAll(siftEntity.getPrimarySift());
                }
                if (siftEntity != null && siftEntity.getSecondarySift() != null) {
                    filters.addAll(siftEntity.getSecondarySift());
                }
                callBack.onDataSucess(filters);
            }
        });
    }

    /**
     * isRestart: a new filter, the page covered by the loading view.
     */
    public void getPromotionCourseList(Map<String, String> bodyParamMap, final DataLoadEntity dataLoadEntity,
                                       boolean isRestart, final AbstractBusinessDataCallBack callBack) {
        // For later pages (isRestart false) no loading state is posted, so the current list stays
        // on screen while the next page is requested.
        if (isRestart) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        mHttpManager.getPromotionCourseList(bodyParamMap, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Success is posted for every page, including ones that did not post loading. The
                // parsed entity is passed on with no null check here.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                CourseListEntity entity = mCourseHttpParser.parseCourseListEntity(responseEntity);
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // super keeps whatever error handling HttpCallBack gives; the caller then also
                // receives the server status and message.
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Creates a new CourseDetailBll on each call and converts its generic callback into the
     * ICallBack methods.
     */
    public void getCourseDetail(DataLoadEntity dataLoadEntity, String courseId, String groupId, String classId,
                                final AdditionalHttpManager.ICallBack callBack) {
        new CourseDetailBll(mContext).getCourseDetail(dataLoadEntity, courseId, groupId, classId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Takes only the first result and casts it to CourseDetailMallEntity; any other
                // type in that slot throws ClassCastException.
                callBack.onLoadCourseSuccess((CourseDetailMallEntity) objData[0]);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // The error status is dropped; ICallBack receives only the message.
                callBack.onLoadCourseFail(failMsg);
            }
        });
    }

    /**
     * Whether the main course and the chosen extra can be bought together.
     */
    public void getPromotionCheck(String courseId, String mainInfoId, String checkedCourseId, String checkedInfoId,
                                  final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        // Loading is shown for the whole check, from before the parameters are built until the
        // answer arrives.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        // The method's info ids are sent under the keys classId and checkedClassId, not under
        // their parameter names.
        params.put("classId", mainInfoId);
        params.put("checkedCourseId", checkedCourseId);
        params.put("checkedClassId", checkedInfoId);
        mHttpManager.getPromotionCheck(params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                // The whole response object is re-parsed from its JSON text into
                // PromotionCheckEntity and passed on as the single result.
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), PromotionCheckEntity.class));
            }
        });
    }
}
