/*
 * Runs the order-detail and after-sales requests: cancelling orders and refunds, checking refunds,
 * dropping courses, changing addresses, share posters and logistics packages. Each public method
 * sends one request through the held HTTP manager with an anonymous HttpCallBack. That callback
 * turns the outcome into loading-state events on a DataLoadEntity, toasts, EventBus refresh
 * broadcasts, or calls on the caller's AbstractBusinessDataCallBack. Most methods post
 * beginLoading before sending, so the loading view appears first. Responses are parsed either by
 * the shared parser instance or by JsonUtil or fastjson directly. The only shared state is the two
 * helper fields and the context from BaseBll.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.ReturnCourseAlertDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressAdjustEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressLogisticDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressPackageCountEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressPackageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GrouponSharePosterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderChooseDropCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderChooseServiceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ReturnCourseOldEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ReturnProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.refund.RefundSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderListEvent;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderDetailHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderDetailHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情列表 业务层
 */
public class OrderDetailBll extends BaseBll {

    /**
     * One parser instance reused by every success handler that parses through it. It is built at
     * field initialization, so it exists before the constructor body runs.
     */
    private OrderDetailHttpResponseParser orderDetailHttpResponseParser = new OrderDetailHttpResponseParser();
    /**
     * Set once in the constructor. Every request method goes through it, so it must not be
     * replaced while requests are in flight.
     */
    private OrderDetailHttpManager orderDetailHttpManager;

    public OrderDetailBll(Context context) {
        super(context);
        // Built from the same context handed to BaseBll, so requests and mContext refer to one
        // context.
        orderDetailHttpManager = new OrderDetailHttpManager(context);
    }

    //订单取消
    public void cancelOrder(final String orderNum, final AbstractBusinessDataCallBack cancelOrderCallBack) {

        // Built from the context rather than a view id, unlike getOrderDetailData, which binds its
        // loading state to a layout id.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // Only the success path reaches the caller. Failure and error only toast, so the caller's
        // callback is never invoked when cancellation does not go through.
        orderDetailHttpManager.cancelOrder(orderNum, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesToastUtils.showToast("取消成功");
                // The caller receives an empty string; the response body is not read.
                cancelOrderCallBack.onDataSucess("");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A fixed retry text is shown; the transport message in msg is not displayed.
                XesToastUtils.showToast("出了点意外，请稍后重试");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });


    }

    /**
     * 撤销退款
     *
     * @param stuProductId
     * @param dataCallBack
     */
    public void cancelRefund(final String orderNum, String stuProductId, final AbstractBusinessDataCallBack
            dataCallBack) {
        DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // Unlike cancelOrder, all three outcomes reach the caller, so a caller can always clear
        // its own pending state.
        orderDetailHttpManager.cancelRefund(orderNum, stuProductId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success is posted to the loading entity before parsing.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                // The body is cast to JSONObject before parsing. A body of another type throws
                // ClassCastException out of onPmSuccess, which declares throws Exception.
                String data = orderDetailHttpResponseParser.cancelRefundParser(((JSONObject) responseEntity.getJsonObject()));
                dataCallBack.onDataSucess(data);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // super runs first so base error handling happens, then the server status and
                // message are forwarded unchanged.
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // No server status exists for a transport failure, so -1 marks it for the caller.
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * 退款回显
     *
     * @param stuProductId
     * @param dataCallBack
     */
    public void checkRefund(final String stuProductId, final String productId, final int productType,
                            final String orderNum, final boolean canReturn,
                            final AbstractBusinessDataCallBack dataCallBack) {
        DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // Only stuProductId and productType are sent; productType is turned into a string for the
        // request. The other arguments stay local and are echoed back on success.
        orderDetailHttpManager.checkRefund(stuProductId, String.valueOf(productType),
                new HttpCallBack(dataLoadEntity) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        postDataLoadEvent(dataLoadEntity.webDataSuccess());
                        RefundCheckEntity data = orderDetailHttpResponseParser.
                                checkRefundParser(((JSONObject) responseEntity.getJsonObject()));
                        // The parsed entity is delivered together with every request argument
                        // except the callback. The caller can act on the exact item it asked about
                        // without keeping its own copy.
                        dataCallBack.onDataSucess(data, stuProductId, productId, productType, orderNum, canReturn);
                    }

                    // Both handlers are empty and skip super, so base handling does not run and
                    // the caller hears nothing on error or failure.
                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                    }
                });
    }

    //订单列表详情数据获取
    public void getOrderDetailData(final String orderNum, final AbstractBusinessDataCallBack cancelOrderCallBack) {
        // Delegates with isShow set to true, so this overload always asks for the loading
        // background.
        getOrderDetailData(orderNum, true, cancelOrderCallBack);
    }

    //订单列表详情数据获取
    public void getOrderDetailData(final String orderNum, boolean isShow, final AbstractBusinessDataCallBack orderDetailCallBack) {

        // Unlike the context-based entities elsewhere, the loading state here is bound to the
        // R.id.rl_order_list_detail_content view.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_order_list_detail_content, 1)
                .setOverrideBackgroundColor();
        // The only place isShow is used; the one-argument overload fixes it to true.
        dataLoadEntity.setShowLoadingBackground(isShow);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        orderDetailHttpManager.getOrderDetail(orderNum, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                OrderDetailEntity orderDetailEntity = orderDetailHttpResponseParser.orderListDetailParser
                        (responseEntity);
                // The inherited isEmpty is given the loading entity so it can update it. When it
                // reports empty, the return keeps a null or empty entity away from the caller.
                if (isEmpty(orderDetailEntity, dataLoadEntity)) {
                    return;
                }
                // Puts the requested order number on the parsed entity before handing it on, so
                // the caller sees the number it asked for.
                orderDetailEntity.setOrderNum(orderNum);
                orderDetailCallBack.onDataSucess(orderDetailEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(mContext, "出了点意外，请稍后重试");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
            }
        });

    }

    /**
     * 退课专用
     *
     * @param returnCourseAlertDialog
     * @param orderNum
     */
    public void returnCourseDataInfo(final ReturnCourseAlertDialog returnCourseAlertDialog, final String orderNum) {
        // This entity targets a view inside the return-course dialog, so its state is shown
        // through the dialog rather than through postDataLoadEvent.
        DataLoadEntity finaldataLoadEntity =
                new DataLoadEntity(R.id.rl_study_center_dialog_return_loading, 4);
        // Drives DataLoadManager directly against the dialog's view, and every later state change
        // here repeats that call. Switching to postDataLoadEvent would render outside the dialog.
        DataLoadManager.newInstance().loadDataStyle(mContext, returnCourseAlertDialog.getvDialog(), finaldataLoadEntity
                .beginLoading());
        orderDetailHttpManager.getReturnCourseInfo(orderNum, new HttpCallBack(finaldataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

                ReturnCourseOldEntity returnCourseEntity = orderDetailHttpResponseParser.returnCourseInfoParser
                        (responseEntity);
                // The one-argument isEmpty gets no loading entity, so the empty state has to be
                // pushed to the dialog explicitly before returning.
                if (isEmpty(returnCourseEntity)) {
                    DataLoadManager.newInstance().loadDataStyle(mContext, returnCourseAlertDialog.getvDialog(),
                            finaldataLoadEntity.dataIsEmpty());
                    return;
                }

                // The success state is applied before showDataInfo, so the loading overlay is
                // replaced before the data is filled in.
                DataLoadManager.newInstance().loadDataStyle(mContext, returnCourseAlertDialog.getvDialog(),
                        finaldataLoadEntity
                                .webDataSuccess());
                returnCourseAlertDialog.showDataInfo(returnCourseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The failure message is shown inside the dialog's error state instead of a toast.
                DataLoadManager.newInstance().loadDataStyle(mContext, returnCourseAlertDialog.getvDialog(),
                        finaldataLoadEntity
                                .webDataError(msg));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                DataLoadManager.newInstance().loadDataStyle(mContext, returnCourseAlertDialog.getvDialog(),
                        finaldataLoadEntity
                                .webDataError(responseEntity.getErrorMsg()));
            }
        });

    }

    /**
     * 获取原退课
     */
    public void getDropCourse(String orderNum, final DataLoadEntity dataLoadEntity,
                              final AbstractBusinessDataCallBack businessDataCallBack) {
        // The caller owns the loading entity and supplies it. Loading starts before the request,
        // on the same endpoint that returnCourseDataInfo uses.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        orderDetailHttpManager.getReturnCourseInfo(orderNum, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                ReturnCourseOldEntity returnCourseEntity = orderDetailHttpResponseParser.returnCourseInfoParser(responseEntity);
                // Passing the caller's entity lets isEmpty update it; an empty result ends here
                // without calling the callback.
                if (isEmpty(returnCourseEntity, dataLoadEntity)) {
                    return;
                }
                businessDataCallBack.onDataSucess(returnCourseEntity);
            }

            // Transport failure is swallowed without super, so neither the caller nor base
            // handling reacts.
            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
            }
        });

    }

    /**
     * 退课请求
     *
     * @param returnCourseAlertDialog
     * @param orderNum
     */
    public void requestReturnCourse(final ReturnCourseAlertDialog returnCourseAlertDialog, String orderNum, Map<Integer,
            String> map, String returnReson) {

        // Records a key/value pair in BaseCacheData before the request, so it is recorded whether
        // or not the drop succeeds.
        BaseCacheData.addUmsData("returnCourse", "学习中心退课");
        DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // Joins the map into two parallel comma lists in the map's iteration order. For example,
        // {12: "Math", 15: "Art"} first builds "12,15," and "Math,Art,", which are then trimmed to
        // "12,15" and "Math,Art".
        String productIds = "";
        String productNames = "";
        for (Map.Entry<Integer, String> entryItem : map.entrySet()) {
            productIds = productIds + entryItem.getKey() + ",";
            productNames = productNames + entryItem.getValue() + ",";
        }
        // Drops the trailing comma. The map must be non-empty; with an empty map the string is ""
        // and substring(0, -1) throws StringIndexOutOfBoundsException before any request is sent.
        productIds = productIds.substring(0, productIds.length() - 1);
        productNames = productNames.substring(0, productNames.length() - 1);

        orderDetailHttpManager.requestReturnCourse(orderNum, productIds, productNames, returnReson, new HttpCallBack
                (dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

                // Order matters: toast, dismiss the dialog, close the current activity, then
                // broadcast. The chapter-info and order-list screens reload after this screen goes
                // away.
                XesToastUtils.showToastLong(mContext, "退课成功");
                returnCourseAlertDialog.cancelDialog();
                closeCurrentActivity();
                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
                EventBus.getDefault().post(new OrderListEvent.OnOrderListRefreshEvent());

            }

            // Error and failure are swallowed without super, so the dialog stays open with no
            // message.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }

    /**
     * 修改收货地址
     */
    public void editOrderAddressInfo(String orderNum, String nickName, String address, DataLoadEntity dataLoadEntity,
                                     final AbstractBusinessDataCallBack callBack) {
        // Posts no beginLoading of its own; the caller's entity is only handed to HttpCallBack, so
        // any loading display is up to the caller.
        orderDetailHttpManager.editOrderAddressInfo(orderNum, nickName, address, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A parse exception is caught and printed, so on a malformed body the caller
                // receives no callback at all.
                try {
                    AddressAdjustEntity entity =
                            orderDetailHttpResponseParser.parserAddressAdjustEntity(((JSONObject) responseEntity
                                    .getJsonObject()));
                    callBack.onDataSucess(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Shows the transport message directly, unlike cancelOrder's fixed retry text.
                XesToastUtils.showToast(mContext, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 添加物流地址
     */
    public void addOrderAddressInfo(String orderNum, String nickName, String address, DataLoadEntity dataLoadEntity,
                                    final AbstractBusinessDataCallBack callBack) {
        // Same request shape as editOrderAddressInfo, but the result is not parsed into an entity.
        orderDetailHttpManager.addOrderAddressInfo(orderNum, nickName, address, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // Passes the raw response object to the caller, who must know its structure.
                    callBack.onDataSucess(responseEntity.getJsonObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(mContext, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 退课
     */
    public void dropCourse(String orderNum, String productIds, String productNames, String reason, final
    AbstractBusinessDataCallBack businessCallBack) {

        // Shares the request with requestReturnCourse, but the caller supplies ready-joined ids
        // and names, and the UI is left to the caller. Success only broadcasts and then notifies.
        BaseCacheData.addUmsData("returnCourse", "学习中心退课");
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());

        orderDetailHttpManager.requestReturnCourse(orderNum, productIds, productNames, reason, new HttpCallBack
                (dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Both refresh events go out before the caller is notified, so listeners may
                // already be reloading when the callback runs.
                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
                EventBus.getDefault().post(new OrderListEvent.OnOrderListRefreshEvent());
                // Called with no arguments; the response body is not read.
                businessCallBack.onDataSucess();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }

    /**
     * e卡通退课
     */
    @Deprecated
    public void dropEcard(String orderNum, String reason, final AbstractBusinessDataCallBack callBack) {
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // Unlike the other methods, the request body is assembled here and posted with sendPost to
        // a configured URL. The order number is sent under the key "id".
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("id", orderNum);
        httpRequestParams.addBodyParam("sourceType", "1");
        httpRequestParams.addBodyParam("returnReason", reason);
        orderDetailHttpManager.sendPost(XesMallConfig.URL_ECARD_RETURN_COURSE, httpRequestParams, new HttpCallBack
                (dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess();
            }

            // Both overrides only call super, so the caller's callback is invoked on success only.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });

    }

    /**
     * 获取组队分享海报
     */
    public void getGrouponSharePoster(final boolean isShoppingMode, String productId, final
    AbstractBusinessDataCallBack callBack) {
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // The callback is built once, before the endpoint is chosen, so both poster endpoints
        // share identical handling.
        HttpCallBack httpCallBack = new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A successful response with no JSON object still counts as a failure and passes
                // the response status with an empty message.
                if (jsonObject != null) {
                    GrouponSharePosterEntity entity =
                            orderDetailHttpResponseParser.detailSharePosterParser(isShoppingMode, jsonObject);
                    callBack.onDataSucess(entity);
                } else {
                    callBack.onDataFail(responseEntity.getmStatus(), "");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Error and failure both report -1 with an empty message, so the caller cannot
                // tell them apart.
                callBack.onDataFail(-1, "");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(-1, "");
            }
        };
        // isShoppingMode picks the endpoint here and is also handed to the parser, so the endpoint
        // and the parsing always match.
        if (isShoppingMode) {
            orderDetailHttpManager.getOpenGrouponSharePoster(productId, 2, httpCallBack);
        } else {
            orderDetailHttpManager.getGrouponSharePoster(productId, httpCallBack);
        }
    }

    /**
     * 售后 选择退课产品
     * 获取退课服务详情
     *
     * @param productType
     * @param orderNum
     * @param dataLoadEntity
     * @param dataCallBack
     */
    public void getDropProductDetail(final int netTag, final int productType, String orderNum, final DataLoadEntity
            dataLoadEntity, final AbstractBusinessDataCallBack dataCallBack) {
        // dataLoadEntity may be null; beginLoading is posted only when it is present. The same
        // possibly-null entity is still passed to HttpCallBack.
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        orderDetailHttpManager.getDropProductDetail(productType, orderNum, new HttpCallBack(dataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response object is serialized back to a string and mapped onto
                // ReturnProductEntity by JsonUtil.
                ReturnProductEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),
                        ReturnProductEntity
                                .class);
                // Only a non-empty entity is delivered. A null dataCallBack silently drops the
                // result after the emptiness check.
                if (!isEmpty(entity, dataLoadEntity)) {
                    if (dataCallBack != null) {
                        // The request's productType is copied onto the entity. The result goes out
                        // with netTag, so a caller running several requests can tell which one
                        // answered.
                        entity.setProductType(productType);
                        dataCallBack.onDataSucess(netTag, entity);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(mContext, msg);
            }
        });
    }

    /**
     * 售后 选择退课产品
     * 获取退课服务详情
     *
     * @param productType
     * @param orderNum
     * @param dataLoadEntity
     * @param dataCallBack
     */
    public void getStuOrderCouInfos(final int netTag, final int productType, final String orderNum,
                                    final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack dataCallBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }

        orderDetailHttpManager.getStuOrderCouInfos(productType, orderNum, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // optJSONArray returns null when "list" is absent. list.toString() then throws
                    // a NullPointerException, which the catch below turns into the error path.
                    JSONArray list = ((JSONObject) responseEntity.getJsonObject()).optJSONArray("list");
                    List<OrderChooseDropCourseEntity> courseEntityList = JSON.parseArray(list.toString(),
                            OrderChooseDropCourseEntity.class);
                    if (!isEmpty(courseEntityList, dataLoadEntity) && dataCallBack != null) {
                        // The first argument delivered is productType, not netTag.
                        dataCallBack.onDataSucess(productType, courseEntityList);
                    }
                } catch (Exception e) {
                    // Any parse problem, such as a missing list or items fastjson cannot map,
                    // becomes the empty-data string from the app resources. It is reported both to
                    // the loading entity and to the caller with -1.
                    String errorMsg = ContextManager.getApplication().getResources().getString(R.string
                            .xesmall_empty_data_and_try_again);
                    if (dataLoadEntity != null) {
                        postDataLoadEvent(dataLoadEntity.webDataError(errorMsg));
                    }
                    if (dataCallBack != null) {
                        dataCallBack.onDataFail(-1, errorMsg);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Error and failure only toast after super; the caller's callback is not invoked
                // on those paths.
                XesToastUtils.showToast(responseEntity.getErrorMsg());

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
            }
        });
    }

    /**
     *  售后 退课服务 可直接申请退款的产品内容列表
     */
    public void getCheckStuOrderCourses(final int netTag, final int productType, final String orderNum,
                                final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack dataCallBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }

        orderDetailHttpManager.getCheckStuOrderCourses(productType, orderNum, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Mapped the same way as in getDropProductDetail; here the result goes out with
                // netTag.
                OrderChooseServiceEntity orderChooseServiceEntity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(), OrderChooseServiceEntity
                        .class);
                if (!isEmpty(orderChooseServiceEntity, dataLoadEntity) && dataCallBack != null) {
                    dataCallBack.onDataSucess(netTag, orderChooseServiceEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
            }
        });
    }


    /**
     * 售后 选择退课产品
     * 直接申请退款
     */
    public void postDropProduct(int netTag, int productType, String orderNum, String reasonId, String reason,
                                final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack dataCallBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // Only onPmSuccess is overridden, so errors and transport failures are left entirely to
        // the base HttpCallBack, and the caller is never told of them.
        orderDetailHttpManager.postDropProducts(productType, orderNum, reasonId, reason, new HttpCallBack
                (dataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // The success state is posted explicitly, because no isEmpty check runs here.
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                if (dataCallBack != null) {
                    // The refresh events fire only when a callback is supplied; with a null
                    // dataCallBack the refund request still succeeds but nothing is broadcast.
                    EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
                    EventBus.getDefault().post(new OrderListEvent.OnOrderListRefreshEvent());
                    // product type 100 returns refund details in the response
                    if (productType != 100) {
                        // For every other product type the caller receives only netTag and the
                        // body is not read.
                        dataCallBack.onDataSucess(netTag);
                    } else {

                        // Mapped by JsonUtil from the serialized response object, the same way the
                        // other entities here are mapped.
                        RefundSuccessEntity entity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject()
                                .toString(), RefundSuccessEntity.class);
                        dataCallBack.onDataSucess(netTag, entity);
                    }
                }
            }


        });
    }

    /**
     * 获取物流详情
     *
     * @param orderNum
     * @param dataCallBack
     */
    public void getExpressLogisticDetailInfo(String orderNum, final AbstractBusinessDataCallBack dataCallBack) {
        // The no-argument HttpCallBack has no loading entity. Every outcome, including an
        // unparseable body, reaches the caller as success or failure.
        orderDetailHttpManager.getExpressLogisticDetailInfo(orderNum, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ExpressLogisticDetailEntity entity = orderDetailHttpResponseParser.parseExpressLogisticDetailEntity(responseEntity);
                if (entity != null) {
                    dataCallBack.onDataSucess(entity);
                } else {
                    // A null parse result is reported as a failure with the empty-data string from
                    // resources, not as a success with null.
                    dataCallBack.onDataFail(-1, ContextManager.getApplication().getResources().getString(R.string
                            .xesmall_empty_data_and_try_again));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(-1, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * 获取物流包裹统计数
     *
     * @param dataCallBack
     */
    public void getExpressPackagesCount(final AbstractBusinessDataCallBack dataCallBack) {
        orderDetailHttpManager.getExpressPackagesCount(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ExpressPackageCountEntity expressPackageCountEntity =
                        orderDetailHttpResponseParser.parseExpressPackageCountInfo(responseEntity);
                // Success requires an entity with a non-null, non-empty package list. For example,
                // a parsed entity holding zero packages is reported as the empty-data failure.
                if (expressPackageCountEntity != null && expressPackageCountEntity.getPackageEntityList() != null &&
                        expressPackageCountEntity.getPackageEntityList().size() > 0) {
                    dataCallBack.onDataSucess(expressPackageCountEntity);
                } else {
                    dataCallBack.onDataFail(-1, ContextManager.getApplication().getResources().getString(R.string
                            .xesmall_empty_data_and_try_again));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(-1, responseEntity.getErrorMsg());
            }

            // Transport failures are handled through the onFailure(url, error, msg) hook here
            // instead of onPmFailure.
            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * 获取物流包裹明细列表
     */
    public void getExpressPackagesInfo(int type, int pageNumber, int pageSize, final AbstractBusinessDataCallBack
            dataCallBack) {
        // Type, page number and page size are passed through unchanged; this method keeps no
        // paging state.
        orderDetailHttpManager.getExpressPackagesInfo(type, pageNumber, pageSize, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ExpressPackageEntity expressPackageEntity =
                        orderDetailHttpResponseParser.parseExpressPackgeInfo(responseEntity);
                // Only a null entity counts as failure here. An entity with an empty package list
                // still goes to onDataSucess, unlike getExpressPackagesCount.
                if (expressPackageEntity != null) {
                    dataCallBack.onDataSucess(expressPackageEntity);
                } else {
                    dataCallBack.onDataFail(-1, ContextManager.getApplication().getResources().getString(R.string
                            .xesmall_empty_data_and_try_again));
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
                dataCallBack.onDataFail(-1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 获取订单商品包裹详情
     *
     * @param orderNum
     * @param shipTag
     * @param dataLoadEntity
     * @param dataCallBack
     */
    public void getOrderPackages(String orderNum, int shipTag, DataLoadEntity dataLoadEntity, final
    AbstractBusinessDataCallBack dataCallBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }

        // The loading entity, which may be null, is passed with false as the second argument.
        // beginLoading above is posted only when the entity is present.
        orderDetailHttpManager.getOrderPackages(orderNum, shipTag, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Parsed before the success state is posted. The result is delivered without an
                // emptiness check, so the caller may receive null.
                LogisticsTypeEntity data = orderDetailHttpResponseParser.orderPackagesParser(responseEntity);
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                if (dataCallBack != null) {
                    dataCallBack.onDataSucess(data);
                }
            }

            // Both overrides only call super; the caller's callback is invoked on success only.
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
     * 修改物流地址
     *
     * @param orderNum
     * @param shipId
     * @param dataCallBack
     */
    public void reviseExpressAddress(String orderNum, String shipId, final AbstractBusinessDataCallBack dataCallBack) {
        orderDetailHttpManager.reviseExpressAddress(orderNum, shipId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A successful HTTP call is not enough: the payload's own status decides the
                // outcome.
                if (responseEntity != null) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    if (jsonObject == null) {
                        dataCallBack.onDataFail(-1, "数据为空");
                        return;
                    }
                    String desc = jsonObject.optString("desc");
                    // A missing status defaults to 0, which counts as failure. For example,
                    // {"status":1,"desc":"ok"} delivers "ok", while {"status":0,"desc":""} falls
                    // back to the fixed empty-data text.
                    int status = jsonObject.optInt("status", 0);
                    if (status == 1) {
                        dataCallBack.onDataSucess(desc);
                    } else {
                        // A non-empty desc is forwarded as the failure message, so server-side
                        // reasons reach the caller.
                        if (!TextUtils.isEmpty(desc)) {
                            dataCallBack.onDataFail(-1, desc);
                        } else {
                            dataCallBack.onDataFail(-1, "数据为空");
                        }
                    }
                } else {
                    dataCallBack.onDataFail(-1, "数据为空");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(-1, responseEntity.getErrorMsg());
            }

            // As in getExpressPackagesCount, transport failures go through onFailure(url, error,
            // msg) and reach the caller with -1.
            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }
}
