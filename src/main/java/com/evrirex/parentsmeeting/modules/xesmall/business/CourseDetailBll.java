/*
 * Wraps the course-detail HTTP requests: course detail, sign-up dialogs, cart count,
 * recommendations, gift card, renewal lists and checks, rate limit, and comments. Each method
 * sends its request through CourseDetailHttpManager with an anonymous HttpCallBack. On success it
 * parses the JSON with the shared response parser, CourseHttpParser, JsonUtil or GSONUtil and
 * passes the entity to an AbstractBusinessDataCallBack. The cart count is posted on EventBus
 * instead, and the like and cancel-like calls ignore their result. Loading state goes out through
 * postDataLoadEvent on a DataLoadEntity: most methods use one passed in by the caller, while the
 * two sign-up dialog methods share a lazily created field.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CommentMessageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GiftCardInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RecommendParamsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewalCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewalRateLimitEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewalRecommendEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.CourseDetailEvent;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseDetailHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseDetailHttpResponseParser;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseHttpParser;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CourseDetailBll extends BaseBll {

    /**
     * Created in the constructor with the same context; every request in this class goes through
     * it.
     */
    CourseDetailHttpManager mCourseDetailHttpManager;
    /**
     * One parser instance serves the dialog, course detail, cart count and gift card responses.
     */
    CourseDetailHttpResponseParser mCourseDetailHttpResponseParser;
    public static int dataType_success = 0;
    public static int dataType_neterror = 1;
    public static int dataType_empty = 2;
    /**
     * Created from mContext on the first sign-up dialog request and kept afterwards. Only
     * getSignUpDialog and getSignUpDialog2 use it, so both post into the same loading state.
     */
    private DataLoadEntity dataLoadEntity;

    public CourseDetailBll(Context context) {
        super(context);
        mCourseDetailHttpManager = new CourseDetailHttpManager(context);
        mCourseDetailHttpResponseParser = new CourseDetailHttpResponseParser();
    }

    /**
     * Loads the sign-up dialog for a course and order. Server errors are passed on with the
     * server's status and message. Transport failures are passed on with -1. Each error path first
     * runs the default HttpCallBack handling through super.
     */
    public void getSignUpDialog(String courseId, String orderNum, final AbstractBusinessDataCallBack dataCallBack) {
        if (dataLoadEntity == null) {
            dataLoadEntity = new DataLoadEntity(mContext);
        }
        // Loading starts before the request is sent, so the loading state covers the whole round
        // trip.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        mCourseDetailHttpManager.getSignUpDialog(courseId, orderNum, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success is posted before parsing. If parseCourseDialog or the caller's
                // onDataSucess throws, the loading state has already moved to success.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                CourseDialogEntity dialogEntity = mCourseDetailHttpResponseParser.parseCourseDialog((JSONObject) responseEntity.getJsonObject());
                dataCallBack.onDataSucess(dialogEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // -1 stands in for the status here because a transport failure has no server
                // response.
                dataCallBack.onDataFail(-1, msg);
            }
        });

    }

    /**
     * Same flow as getSignUpDialog, and it shares the same dataLoadEntity. The only difference is
     * that planStatus and userStatus are sent with the request.
     */
    public void getSignUpDialog2(String courseId, String orderNum, int planStatus, int userStatus, final AbstractBusinessDataCallBack dataCallBack) {
        if (dataLoadEntity == null) {
            dataLoadEntity = new DataLoadEntity(mContext);
        }
        postDataLoadEvent(dataLoadEntity.beginLoading());
        mCourseDetailHttpManager.getSignUpDialog2(courseId, orderNum, planStatus, userStatus, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                CourseDialogEntity dialogEntity = mCourseDetailHttpResponseParser.parseCourseDialog((JSONObject) responseEntity.getJsonObject());
                dataCallBack.onDataSucess(dialogEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });

    }

    /**
     * The dataLoadEntity parameter hides the field of the same name, so this request reports into
     * the caller's entity. Failure and error paths show a toast and report codes 1 and 2 rather
     * than -1.
     */
    public void getCourseDetail(final DataLoadEntity dataLoadEntity, final String courseId, String groupId, String courseProudctId, AbstractBusinessDataCallBack callBack) {
        // Dereferenced without a null check, so a logged-in user's info must be available before
        // this is called.
        final MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        Loger.d(mContext, "getCourseDetail", "courseId:" + courseId + "groupId：" + groupId, false);
        mCourseDetailHttpManager.courseDetailNew(myUserInfoEntity.getEnstuId(), courseId, groupId, courseProudctId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CourseDetailMallEntity entity = mCourseDetailHttpResponseParser.parseCourseDetailMallEntity(responseEntity);
                // isEmpty receives both the parsed entity and the caller's loading entity. A null
                // entity then gets no callback at all.
                isEmpty(entity, dataLoadEntity);
                if (entity != null) {
                    callBack.onDataSucess(entity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(mContext, msg);
                // "" + msg turns a null message into the text "null", so the callback never
                // receives a null string.
                callBack.onDataFail(1, "" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
                callBack.onDataFail(2, "" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Takes no callback. The parsed count is posted as CourseDetailEvent.OnGetCartCount on the
     * default EventBus for any subscriber. Failures and errors are only logged, so subscribers get
     * no event when the request fails.
     */
    public void getCartCount() {
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        mCourseDetailHttpManager.getCourseCartCount(myUserInfoEntity.getEnstuId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                int mCount = mCourseDetailHttpResponseParser.courseCartCountParse(responseEntity);
                EventBus.getDefault().post(new CourseDetailEvent.OnGetCartCount(mCount));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                Loger.i(TAG, "getCartCount:onPmFailure:msg=" + msg, error);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                Loger.i(TAG, "getCartCount:onPmError=" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * The grade, student and course ids all come from the given params entity. Unlike the overload
     * below, an exception thrown while parsing or in the callback leaves onPmSuccess and goes to
     * HttpCallBack.
     */
    public void getRecommendCourse(RecommendParamsEntity mRecommendParamsEntity, final AbstractBusinessDataCallBack guesslikeCallBack) {
        mCourseDetailHttpManager.getRecommendCourse(mRecommendParamsEntity.getGradeId(), mRecommendParamsEntity.getStuId(), mRecommendParamsEntity.getCourseId(),
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity response) throws Exception {
                        JSONObject jsonObject = (JSONObject) response.getJsonObject();
                        CourseHttpParser httpParser = new CourseHttpParser();
                        // optJSONArray returns null when "courseList" is missing or is not an
                        // array, and that null is passed on to parserCourseList.
                        List<CourseListItemEntity> list = httpParser.parserCourseList(jsonObject.optJSONArray("courseList"));
                        guesslikeCallBack.onDataSucess(list);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        guesslikeCallBack.onDataFail(-1, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity response) {
                        super.onPmError(response);
                        guesslikeCallBack.onDataFail(response.getmStatus(), response.getErrorMsg());
                    }
                });
    }

    /**
     * Same request, but the student id comes from the logged-in user. Any exception from parsing
     * or from the callback is caught here. Bad data is then reported through onDataFail with -1.
     */
    public void getRecommendCourse(String gradeId, String itemId,
                                   final AbstractBusinessDataCallBack guesslikeCallBack) {
        // Same precondition as getCourseDetail: the user info is read without a null check.
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        mCourseDetailHttpManager.getRecommendCourse(gradeId, myUserInfoEntity.getStuId(), itemId,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        try {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            CourseHttpParser httpParser = new CourseHttpParser();
                            List<CourseListItemEntity> list = httpParser.parserCourseList(jsonObject.optJSONArray("courseList"));
                            guesslikeCallBack.onDataSucess(list);
                        } catch (Exception e) {
                            guesslikeCallBack.onDataFail(-1, "数据解析异常");
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        guesslikeCallBack.onDataFail(-1, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        guesslikeCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * Fetches the free-bill detail for an order and passes the parsed GiftCardInfoEntity on.
     */
    public void getGiftCard(String orderId,
                            final AbstractBusinessDataCallBack getGiftCardCallBack) {
        mCourseDetailHttpManager.getFreeBillDetail(orderId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                GiftCardInfoEntity cardInfoEntity = mCourseDetailHttpResponseParser.parseGiftCardInfo(jsonObject);
                getGiftCardCallBack.onDataSucess(cardInfoEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Both error overrides only call super, so on a failure or error the caller's
                // getGiftCardCallBack is never called.
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });

    }

    /**
     * The caller's loadEntity is required, since beginLoading is called on it directly. The whole
     * response JSON is mapped onto RenewEntity.
     */
    public void getRenewCenterList3(DataLoadEntity loadEntity, final AbstractBusinessDataCallBack dataCallBack) {
        postDataLoadEvent(loadEntity.beginLoading());
        // Final copy so the anonymous callback can capture it.
        final DataLoadEntity dataLoadEntity = loadEntity;
        mCourseDetailHttpManager.getRenewalCenterList3(new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RenewEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),
                        RenewEntity.class);
                // Posted after parsing, so a parse exception skips the success state. A null
                // entity from JsonUtil is still passed to the callback.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                if (dataCallBack != null) {
                    dataCallBack.onDataSucess(entity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * The request also sends the province currently selected through XesProvinceUtils. The
     * callback gets three values: the recommended items, the reminder and the more-recommendation
     * entity. Errors get only default handling and never reach dataCallBack.
     */
    public void getRenewRecommendList(String subject, String stuId, DataLoadEntity loadEntity,
                                      final AbstractBusinessDataCallBack dataCallBack) {
        postDataLoadEvent(loadEntity.beginLoading());
        final DataLoadEntity dataLoadEntity = loadEntity;
        mCourseDetailHttpManager.getRenewalRecommendList(XesProvinceUtils.getSelectProvinceId(), subject, stuId,
                new HttpCallBack(dataLoadEntity) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        RenewEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),
                                RenewEntity.class);
                        if (entity == null) {
                            // A null parse result marks the load as empty instead of calling back.
                            postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                        } else {
                            // isEmpty decides on the item list itself, so an entity that parses
                            // but has no items gets no callback either.
                            if (!isEmpty(entity.getRecommmendRenewItemEntities(), dataLoadEntity)) {
                                if (dataCallBack != null) {
                                    dataCallBack.onDataSucess(entity.getRecommmendRenewItemEntities(), entity.getRemender(), entity.getMoreRecommendEntity());
                                }
                            }
                        }

                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }
                });
    }

    /**
     * loadEntity is optional here. When it is null, no loading events are posted and HttpCallBack
     * is built with null. Only success is overridden, so failures and errors reach neither the
     * loading state through this code nor the caller's callback.
     */
    public void checkRenewPass(DataLoadEntity loadEntity, String stuId, String orderId,
                               final AbstractBusinessDataCallBack dataCallBack) {
        if (loadEntity != null) {
            postDataLoadEvent(loadEntity.beginLoading());
        }
        final DataLoadEntity dataLoadEntity = loadEntity;
        mCourseDetailHttpManager.checkRenewPass(stuId, orderId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                // The response is mapped onto RenewalCheckEntity. The entity is passed on even if
                // it is null.
                RenewalCheckEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),
                        RenewalCheckEntity.class);
                if (dataCallBack != null) {
                    dataCallBack.onDataSucess(entity);
                }
            }
        });
    }

    /**
     * Same shape as checkRenewPass: an optional loadEntity and success-only handling. It is keyed
     * by a single orderItemId, and the response is parsed as RenewalRecommendEntity.
     */
    public void checkRecommendRenewPass(DataLoadEntity loadEntity, String orderItemId,
                                        final AbstractBusinessDataCallBack dataCallBack) {
        if (loadEntity != null) {
            postDataLoadEvent(loadEntity.beginLoading());
        }
        final DataLoadEntity dataLoadEntity = loadEntity;
        mCourseDetailHttpManager.checkRecommendRenewPass(orderItemId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                RenewalRecommendEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),
                        RenewalRecommendEntity.class);
                if (dataCallBack != null) {
                    dataCallBack.onDataSucess(entity);
                }
            }
        });
    }

    /**
     * Unlike the renewal checks, loadEntity is required here because beginLoading is called on it
     * before any null check. dataCallBack is required too, as it is called without a null check.
     */
    public void getRateLimitTime(DataLoadEntity loadEntity,
                                 final AbstractBusinessDataCallBack dataCallBack) {
        postDataLoadEvent(loadEntity.beginLoading());
        final DataLoadEntity dataLoadEntity = loadEntity;
        mCourseDetailHttpManager.getRateLimit(new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RenewalRateLimitEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),
                        RenewalRateLimitEntity.class);
                // The callback fires only when isEmpty reports data, so a null rate-limit entity
                // produces no callback.
                if (!isEmpty(entity, dataLoadEntity)) {
                    dataCallBack.onDataSucess(entity);
                }
            }
        });
    }

    /**
     * All three outcomes report to dataCallBack. A null bean and a Gson parse error become -1 with
     * a fixed message. A server error also becomes -1 with a fixed message, so the server's status
     * and message are not passed on.
     */
    public void getCommentMessage(String owner, String btype, final AbstractBusinessDataCallBack dataCallBack) {
        mCourseDetailHttpManager.getCommentMessage(owner, btype, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    CommentMessageEntity entity = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(),
                            CommentMessageEntity.class);
                    if (entity != null) {
                        dataCallBack.onDataSucess(entity);
                    } else {
                        dataCallBack.onDataFail(-1, "数据为空");
                    }
                } catch (JsonParseException e) {
                    dataCallBack.onDataFail(-1, "数据解析异常");
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(-1, "请求错误");
            }
        });
    }

    /**
     * Sends the like and ignores the response. The caller gets no result, and failures get only
     * default handling.
     */
    public void getClickLikeMessage(String owner, String btype, String commentId) {
        mCourseDetailHttpManager.postClickLikeMessage(owner, btype, commentId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }
        });
    }

    /**
     * Same pattern as getClickLikeMessage, for removing a like.
     */
    public void getCancelLikeMessage(String owner, String btype, String commentId) {
        mCourseDetailHttpManager.postCancelLikeMessage(owner, btype, commentId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }
        });
    }
}
