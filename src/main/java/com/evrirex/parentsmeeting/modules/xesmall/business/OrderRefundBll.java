/*
 * Runs the mall module's refund requests. Each public method starts a call through
 * OrderRefundHttpManager with an anonymous HttpCallBack, parses the JSON body into an entity or a
 * string, and reports the result to the caller's AbstractBusinessDataCallBack. Loading state is
 * shown by posting DataLoadEntity transitions (beginLoading, then webDataSuccess or dataIsEmpty)
 * through the inherited postDataLoadEvent. Failure handling differs per method: most forward a
 * status and message to onDataFail, getDropJustCourseProductDetail shows a toast instead, and
 * postDropProduct2 leaves errors to the HttpCallBack defaults. A successful postDropProduct2 also
 * broadcasts refresh events on the default EventBus.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.refund.RefundSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderListEvent;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderRefundHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderDetailHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OrderRefundBll extends BaseBll {

    /**
     * Used only by cancelRefund; the other methods map the body with JsonUtil instead.
     */
    private OrderDetailHttpResponseParser orderRefundHttpResponseParser = new OrderDetailHttpResponseParser();
    /**
     * Built in the constructor from the same context, and every request method in this class goes
     * through it.
     */
    private OrderRefundHttpManager orderRefundHttpManager;
    private final static String TAG = OrderRefundBll.class.getSimpleName();

    public OrderRefundBll(Context context) {
        super(context);
        orderRefundHttpManager = new OrderRefundHttpManager(context);
    }

    /**
     * 取消退款
     *
     * @param orderId
     * @param productId
     * @param dataCallBack
     */
    public void cancelRefund(String orderId, String productId, final AbstractBusinessDataCallBack
            dataCallBack) {
        // A new DataLoadEntity is created on each call and handed to HttpCallBack, so this
        // request's loading state starts here even though the caller supplies none.
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        orderRefundHttpManager.cancelRefund(orderId, productId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server-side error: the response's own status and message are passed on
                // unchanged.
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // -1 is passed as the status because this callback receives no ResponseEntity to
                // read one from.
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The success state is posted before parsing, so the loading view changes even if
                // cancelRefundParser then throws and onDataSucess is never reached.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());

                String data = orderRefundHttpResponseParser.cancelRefundParser((JSONObject) responseEntity
                        .getJsonObject());
                dataCallBack.onDataSucess(data);
            }

        });
    }

    /**
     * 申请退款详情
     *
     * @param postDataCallBack
     * @param orderId
     * @param productId
     * @param childId
     * @param dataCallBack
     */
    public void getRefundDetail(final DataLoadEntity postDataCallBack, final String orderId, final String productId, String
            childId, final AbstractBusinessDataCallBack dataCallBack) {
        // postDataCallBack is optional; when null, no loading events are posted and HttpCallBack
        // receives null.
        if (postDataCallBack != null) {
            postDataLoadEvent(postDataCallBack.beginLoading());
        }

        orderRefundHttpManager.getRefundDetail(orderId, productId, childId, new HttpCallBack(postDataCallBack,
                false) {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The body is re-serialized to text and mapped by JsonUtil; a null result is what
                // counts as empty below.
                RefundDetailEntity data = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),
                        RefundDetailEntity.class);
                boolean isEmpty = data == null;

                if (postDataCallBack != null) {
                    // For example, a null entity posts dataIsEmpty and a non-null one posts
                    // webDataSuccess, but in both cases the caller still gets onDataSucess,
                    // possibly with null.
                    if (isEmpty) {
                        postDataLoadEvent(postDataCallBack.dataIsEmpty());
                    } else {
                        postDataLoadEvent(postDataCallBack.webDataSuccess());
                    }
                }

                if (dataCallBack != null) {
                    dataCallBack.onDataSucess(data);
                }
            }

        });

    }

    /**
     * 退款商品详情
     *
     * @param netTag
     * @param orderId
     * @param postDataCallBack
     * @param dataCallBack
     */
    public void getDropJustCourseProductDetail(final int netTag, String orderId, final DataLoadEntity postDataCallBack,
                                               final AbstractBusinessDataCallBack dataCallBack) {
        if (postDataCallBack != null) {
            postDataLoadEvent(postDataCallBack.beginLoading());
        }
        orderRefundHttpManager.getDropJustCourseProductDetail(orderId, new HttpCallBack(postDataCallBack) {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Failures only show a toast with the message; dataCallBack is never told, so the
                // caller gets no onDataFail for this request.
                XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(mContext, msg);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RefundProductEntity data = JsonUtil.getEntityFromJson(responseEntity.getJsonObject()
                        .toString(), RefundProductEntity.class);
                // The inherited isEmpty check decides delivery: when it reports empty,
                // dataCallBack is skipped entirely.
                boolean isEmpty = isEmpty(data, postDataCallBack);
                if (!isEmpty) {
                    if (dataCallBack != null) {
                        // netTag comes back unchanged alongside the entity.
                        dataCallBack.onDataSucess(netTag, data);
                    }
                }
            }

        });
    }

    /**
     * 提交退款
     *
     * @param netTag            网络标记
     * @param productType       产品类型
     * @param orderId           订单id
     * @param productId         商品id
     * @param courseId          课程id
     * @param classId           班级id
     * @param postDataCallBack
     * @param dataCallBack
     */
    public void postDropProduct2(final int netTag, final int productType, String orderId, String productId, String courseId, String classId
                                 , final DataLoadEntity postDataCallBack, final AbstractBusinessDataCallBack dataCallBack) {
        if (postDataCallBack != null) {
            postDataLoadEvent(postDataCallBack.beginLoading());
        }
        // Only onPmSuccess is overridden, so errors and failures get HttpCallBack's default
        // handling with postDataCallBack, and dataCallBack is never notified of them.
        orderRefundHttpManager.postDropProducts2(productType, orderId, productId, courseId, classId,
                new HttpCallBack(postDataCallBack) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (postDataCallBack != null) {
                            postDataLoadEvent(postDataCallBack.webDataSuccess());
                        }
                        // The refresh events below are posted only when a dataCallBack is present,
                        // so a call without one updates the loading view but broadcasts nothing.
                        if (dataCallBack != null) {
                            // Course chapter and order list subscribers are both told to refresh;
                            // the chapter event is sent with two empty strings.
                            EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
                            EventBus.getDefault().post(new OrderListEvent.OnOrderListRefreshEvent());
                            // For example, productType 1 yields onDataSucess(netTag) with no
                            // payload, while productType 100 parses a RefundSuccessEntity and
                            // delivers it with netTag.
                            if (productType != 100) {
                                dataCallBack.onDataSucess(netTag);
                            } else {
                                // 产品类型为100时返回退款结果信息
                                RefundSuccessEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject()
                                        .toString(), RefundSuccessEntity.class);
                                dataCallBack.onDataSucess(netTag, entity);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 提交退款成功
     *
     * @param orderId
     * @param productId
     * @param dataCallBack
     */
    public void postDropProductSuccess(String orderId, String productId, final AbstractBusinessDataCallBack
            dataCallBack) {
        // HttpCallBack gets no DataLoadEntity here, so this request posts no loading events.
        orderRefundHttpManager.postDropProductsSuccess(orderId, productId, new HttpCallBack() {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallBack != null) {
                    // Unlike the other methods, the server status is dropped and -1 is reported
                    // for both error paths.
                    dataCallBack.onDataFail(-1, responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RefundResultEntity data = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString()
                        , RefundResultEntity.class);
                if (dataCallBack != null) {
                    // A body that maps to null is turned into a failure with a fixed message, so
                    // onDataSucess here always receives a non-null entity.
                    if (data != null) {
                        dataCallBack.onDataSucess(data);
                    } else {
                        dataCallBack.onDataFail(-1, "返回数据为空！");
                    }
                }
            }

        });
    }

}
