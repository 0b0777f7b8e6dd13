/*
 * Wraps the public lecture HTTP calls for the detail screens and turns each response into a result
 * for the caller's AbstractBusinessDataCallBack. Detail requests convert the response JSON into
 * entity classes and report problems through onDataFail: code 0 for onPmFailure with its message,
 * and code 1 for onPmError with the response's error message. Reservation requests instead always
 * answer through onDataSucess with a reserve result event whose first argument is 1 on success and
 * 0 otherwise, so callers handle both outcomes in one place.
 */
package com.evrirex.parentsmeeting.modules.publiclive.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveSeriesCourse;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.modules.publiclive.http.PublicLiveCourseHttpManager;
import com.evrirex.parentsmeeting.modules.publiclive.http.PublicLiveCourseHttpResponseParser;

import java.util.HashMap;

/**
 * 公开课详情：一讲的详情及其创作者，系列讲座详情，预约一讲或预约整个系列。结果交给调用方的回调
 */
public class PublicLiveCourseDetailBll extends BaseBll {

    /**
     * Built once in the constructor from the base class's mContext and used for every request.
     */
    private PublicLiveCourseHttpManager mPublicLiveCourseHttpManager;

    public PublicLiveCourseDetailBll(Context context) {
        super(context);
        mPublicLiveCourseHttpManager = new PublicLiveCourseHttpManager(mContext);
    }

    /** 系列讲座详情，成功时回调 PublicLiveSeriesCourse */
    public void seriesLectureDetail(String liveId, final AbstractBusinessDataCallBack callBack) {
        mPublicLiveCourseHttpManager.seriesLectureDetail(liveId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // 系列的各讲(data.list)按公开课列表的方式解析，每行一讲
                PublicLiveSeriesCourse seriesCourse = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), PublicLiveSeriesCourse.class);
                // Course rows are appended to the entity's own list, so the callback receives one
                // object that holds both the series fields and its lectures.
                seriesCourse.getPublicLiveCourseLst().addAll(new PublicLiveCourseHttpResponseParser().publicLiveCourseListRecentParser(responseEntity, new HashMap<String, String>(), "2"));
                callBack.onDataSucess(seriesCourse);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /** 一讲讲座的详情，成功时回调 PublicLiveCourseEntity */
    public void liveLectureInfo(String liveId, final AbstractBusinessDataCallBack callBack) {
        // Uses the shared BeanCallBack, so on success the callback receives a
        // PublicLiveCourseEntity converted from the whole response JSON.
        mPublicLiveCourseHttpManager.liveLectureInfo(liveId, new BeanCallBack(callBack, PublicLiveCourseEntity.class));
    }

    /** 讲座创作者的信息及是否已关注，成功时回调 PublicLiveCreatorInfoEntity(data 为创作者) */
    public void getCreatorInfo(String creatorId, final AbstractBusinessDataCallBack callBack) {
        mPublicLiveCourseHttpManager.getCreatorInfo(creatorId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                PublicLiveCreatorInfoEntity entity = new PublicLiveCreatorInfoEntity();
                // The response JSON is the creator itself, so it is converted to DataBean and
                // wrapped in a new outer entity.
                entity.setData(GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), PublicLiveCreatorInfoEntity.DataBean.class));
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /** 预约一讲 */
    public void publicLiveCourseReserve(String liveId, AbstractBusinessDataCallBack callBack) {
        // Single lectures and whole series share ReserveCallBack, so callers receive the same
        // event type for both.
        mPublicLiveCourseHttpManager.publicLiveCourseReserve(liveId, new ReserveCallBack(callBack));
    }

    /** 预约整个系列 */
    public void publicLiveSeriesCourseReserve(String liveId, AbstractBusinessDataCallBack callBack) {
        mPublicLiveCourseHttpManager.publicLiveSeriesCourseReserve(liveId, new ReserveCallBack(callBack));
    }

    /** 把 data 解析为 beanClass 回调；失败时回调 onDataFail */
    private static class BeanCallBack extends HttpCallBack {
        private final AbstractBusinessDataCallBack callBack;
        /**
         * Target class of the conversion; the caller must know which class it asked for when
         * reading the result.
         */
        private final Class<?> beanClass;

        BeanCallBack(AbstractBusinessDataCallBack callBack, Class<?> beanClass) {
            super(false);
            this.callBack = callBack;
            this.beanClass = beanClass;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            callBack.onDataSucess(GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), beanClass));
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // Code 0 marks an onPmFailure; onPmError below uses 1 together with the response's
            // error message.
            callBack.onDataFail(0, msg);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            callBack.onDataFail(1, responseEntity.getErrorMsg());
        }
    }

    /** 预约的结果(成功或服务端的提示)都以 OnPublicLiveCourseReserveResultEvent 回调 */
    private static class ReserveCallBack extends HttpCallBack {
        private final AbstractBusinessDataCallBack callBack;

        ReserveCallBack(AbstractBusinessDataCallBack callBack) {
            super(false);
            this.callBack = callBack;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            String json = responseEntity.getJsonObject().toString();
            // optString yields an empty string when the response has no statusName, so the event
            // never receives null from it.
            String statusName = ((org.json.JSONObject) responseEntity.getJsonObject()).optString("statusName");
            // A success event carries 1, the status text and a VideoResultEntity converted from
            // the same JSON.
            callBack.onDataSucess(new PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent(1, statusName,
                    GSONUtil.GsonToBean(json, VideoResultEntity.class)));
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // Failures still go through onDataSucess: the event's 0 flag and message tell the
            // caller the reservation did not happen, and onDataFail is never called for
            // reservations.
            callBack.onDataSucess(new PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent(0, msg));
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            callBack.onDataSucess(new PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent(0, responseEntity.getErrorMsg()));
        }
    }
}
