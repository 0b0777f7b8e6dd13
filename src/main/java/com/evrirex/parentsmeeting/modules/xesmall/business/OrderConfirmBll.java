/*
 * Drives the confirm-order page. It fetches the order information, fetches it again after a coupon
 * or card status changes, recalculates the payable price, loads prepaid cards and usable coupons,
 * and submits the order. requestOrderConfirm remembers the course ids it sent, and confirmOrderPay
 * reuses them along with the address and whereFrom set earlier, so a confirm request has to come
 * before submission. The confirm and submit bodies are insertion-ordered fastjson objects signed
 * by getSignData, while the other requests go straight to OrderPayHttpManager. getOrderConfirm
 * reports through EventBus events; every other method reports through an
 * AbstractBusinessDataCallBack.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesMD5Utils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmSingleCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePaidCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePainCardSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderPayEvent;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderPayHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderPayHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认订单：订单信息、重新算价、优惠券和礼品卡、选择的地址，以及提交订单。
 * 订单参数以 OrderPayBll 的签名方式（带学生 id 和 MD5 key 的 JSON，Base64）发出。
 */
public class OrderConfirmBll extends BaseBll {
    private final OrderPayHttpManager mOrderPayHttpManager;
    private final OrderPayHttpResponseParser mOrderPayHttpResponseParser;
    /**
     * Sent with the submitted order; it stays null until setWhereFrom is called.
     */
    private String whereFrom;
    /** 订单信息请求的课程，提交订单时一并提交 */
    private String courseIds;
    /**
     * Read only by confirmOrderPay, which adds addressId when this is non-null.
     */
    private AddressEntity addressEntity;

    public OrderConfirmBll(Context context) {
        super(context);
        mOrderPayHttpManager = new OrderPayHttpManager(context);
        mOrderPayHttpResponseParser = new OrderPayHttpResponseParser();
    }

    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

    /**
     * 下单时用的收货地址，null 为不选
     */
    public void selectedAddressEntity(AddressEntity addressEntity) {
        this.addressEntity = addressEntity;
    }

    /**
     * The result is posted: OnConfirmOrderOldOrderNumEvent when the courses already wait in an
     * unpaid order, else OnConfirmOrderEvent.
     */
    public void getOrderConfirm(String source, String promotionInfos, String courseIds, int orderType, int productType,
                                int grouponId, String grouponOrderNum, int isNewStuType, String presaleOrderNum,
                                int promotionType, String promotionId, final DataLoadEntity dataLoadEntity) {
        // Loading is marked before the request, and success is posted only after the response has
        // been parsed.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        requestOrderConfirm(source, promotionInfos, courseIds, orderType, productType, grouponId, grouponOrderNum,
                isNewStuType, presaleOrderNum, promotionType, promotionId, new HttpCallBack(dataLoadEntity) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        OrderPayEntity entity = mOrderPayHttpResponseParser.parserOrderConfirmInfo(responseEntity);
                        postDataLoadEvent(dataLoadEntity.webDataSuccess());
                        // A non-empty old order number takes priority: only the old-order event is
                        // posted, and the parsed entity is not sent on.
                        if (!TextUtils.isEmpty(entity.getOldOrderNum())) {
                            OrderPayEvent.OnConfirmOrderOldOrderNumEvent event = new OrderPayEvent.OnConfirmOrderOldOrderNumEvent();
                            event.oldOrderNum = entity.getOldOrderNum();
                            EventBus.getDefault().post(event);
                        } else {
                            OrderPayEvent.OnConfirmOrderEvent event = new OrderPayEvent.OnConfirmOrderEvent();
                            event.orderPayEntity = entity;
                            EventBus.getDefault().post(event);
                        }
                    }
                });
    }

    /**
     * The same order information again, after a coupon or prepaid card turned out unusable.
     */
    public void updatePpcAndCouponStatus(String source, String promotionInfos, String courseIds, int orderType, int productType,
                                         int grouponId, String grouponOrderNum, int isNewStuType, String presaleOrderNum,
                                         int promotionType, String promotionId, final AbstractBusinessDataCallBack callBack) {
        // Unlike getOrderConfirm, no loading state is posted here, and the parsed entity goes to
        // the callback instead of EventBus. Only success is forwarded to the callback.
        requestOrderConfirm(source, promotionInfos, courseIds, orderType, productType, grouponId, grouponOrderNum,
                isNewStuType, presaleOrderNum, promotionType, promotionId, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        callBack.onDataSucess(mOrderPayHttpResponseParser.parserOrderConfirmInfo(responseEntity));
                    }
                });
    }

    private void requestOrderConfirm(String source, String promotionInfos, String courseIds, int orderType, int productType,
                                     int grouponId, String grouponOrderNum, int isNewStuType, String presaleOrderNum,
                                     int promotionType, String promotionId, HttpCallBack callBack) {
        // Stored for confirmOrderPay, so the most recent confirm request decides which courses are
        // submitted.
        this.courseIds = courseIds;
        // Passing true keeps the fastjson fields in insertion order. The text that getSignData
        // digests therefore lists the fields exactly in the order of these puts, and reordering
        // them changes the key.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);
        jsonObject.put("courseIds", courseIds);
        jsonObject.put("source", source);
        jsonObject.put("promotionInfos", promotionInfos);
        jsonObject.put("orderType", orderType);
        jsonObject.put("productType", productType);
        jsonObject.put("grouponId", grouponId);
        jsonObject.put("grouponOrderNum", grouponOrderNum);
        jsonObject.put("isNewStuType", isNewStuType);
        jsonObject.put("presaleOrderNum", presaleOrderNum);
        jsonObject.put("promotionType", promotionType);
        jsonObject.put("promotionId", promotionId);
        mOrderPayHttpManager.requestOrderConfirm(getSignData(jsonObject), callBack);
    }

    /**
     * 提交订单：课程、地址、礼品卡、金币和优惠券。回调得到下单结果（status 1 为已下单）
     */
    public void confirmOrderPay(String source, String promotionInfos, int productType, String presaleOrderNum,
                                int promotionType, String promotionId, String prePaidCardIds, int useGold,
                                int deductionNum, List<UserCheckedCouponEntity> checkedCoupons, String extraData,
                                final AbstractBusinessDataCallBack callBack) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);
        // Taken from the most recent requestOrderConfirm; it is null if neither confirm method has
        // run.
        jsonObject.put("courseIds", courseIds);
        jsonObject.put("source", source);
        jsonObject.put("promotionInfos", promotionInfos);
        jsonObject.put("productType", productType);
        jsonObject.put("presaleOrderNum", presaleOrderNum);
        jsonObject.put("promotionType", promotionType);
        jsonObject.put("promotionId", promotionId);
        jsonObject.put("prepaidCards", prePaidCardIds);
        jsonObject.put("useGold", useGold);
        jsonObject.put("deductionNum", deductionNum);
        // The coupons are nested as a JSON string, not as a JSON array.
        jsonObject.put("chooseCoupons", JsonUtil.toJson(checkedCoupons));
        jsonObject.put("extraData", extraData);
        jsonObject.put("whereFrom", whereFrom);
        // When no address is selected, the body has no addressId field at all.
        if (addressEntity != null) {
            jsonObject.put("addressId", addressEntity.getAddressId());
        }
        mOrderPayHttpManager.requestOrderPay(getSignData(jsonObject), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(mOrderPayHttpResponseParser.orderPayParser(null, responseEntity));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Base error handling runs before the callback receives the status and message.
                // Transport failures are left to HttpCallBack's default handling.
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 换了优惠券、礼品卡或金币后重新算实付价
     */
    public void recalculateOrderPrice(String ucProdInfo, List<UserCheckedCouponEntity> checkedCoupons,
                                      Set<PrePaidCardEntity> prePaidCards, int useGold, String orderPromotionPrice,
                                      final AbstractBusinessDataCallBack callBack) {
        // Card numbers are joined with commas in the set's iteration order; for example, cards A1
        // and B2 give "A1,B2". A null or empty set gives an empty string.
        StringBuilder cards = new StringBuilder();
        if (prePaidCards != null) {
            for (PrePaidCardEntity card : prePaidCards) {
                cards.append(cards.length() > 0 ? "," : "").append(card.getCardNumber());
            }
        }
        // An empty string, not "[]", stands for no coupons.
        String coupons = checkedCoupons == null || checkedCoupons.isEmpty() ? "" : JsonUtil.toJson(checkedCoupons);
        mOrderPayHttpManager.requestOrderPrice(ucProdInfo, coupons, useGold, cards.toString(), orderPromotionPrice,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // Each recalculation is parsed into a new OrderPayEntity, not into the
                        // entity the page already holds.
                        callBack.onDataSucess(mOrderPayHttpResponseParser.parserRecalculateOrderPriceJsonObject(new OrderPayEntity(), responseEntity));
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Transport failures are reported with status -1 and the failure message,
                        // so callers see both kinds of failure through onDataFail.
                        callBack.onDataFail(-1, msg);
                    }
                });
    }

    /**
     * Loads the prepaid card set for one course. Server errors reach the callback, but transport
     * failures are not forwarded.
     */
    public void getPrePaidCardInfo(String courseId, final AbstractBusinessDataCallBack callBack) {
        mOrderPayHttpManager.getPrePaidCardInfo(courseId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                PrePainCardSetEntity entity = mOrderPayHttpResponseParser.prePainCardParser(responseEntity);
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 选中课程可用的优惠券；best 为按最优价推荐
     */
    public void getCouponList(List<OrderConfirmSingleCourseEntity> courses, boolean best,
                              List<UserCheckedCouponEntity> checkedCoupons, AbstractBusinessDataCallBack callBack) {
        // Passes null for originalCoupons, so no earlier display order is sent.
        getCouponSelectList(courses, best, checkedCoupons, null, callBack);
    }

    /**
     * originalCoupons: the coupons the page showed before, so the list keeps their order.
     */
    public void getCouponSelectList(List<OrderConfirmSingleCourseEntity> courses, boolean best,
                                    List<UserCheckedCouponEntity> checkedCoupons, String originalCoupons,
                                    final AbstractBusinessDataCallBack callBack) {
        mOrderPayHttpManager.getCouponList(courses, best, checkedCoupons, originalCoupons, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CouponPayEntity entity = mOrderPayHttpResponseParser.couponPayEntityParser(responseEntity);
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(-1, msg);
            }
        });
    }

    private String getSignData(com.alibaba.fastjson.JSONObject jsonObject) {
        // The student id is read from the current user at signing time. Integer.valueOf needs
        // numeric text and throws NumberFormatException otherwise; an empty id is skipped.
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (!TextUtils.isEmpty(stuId)) {
            jsonObject.put("stuId", Integer.valueOf(stuId));
        }
        // The key is the MD5 of the JSON text with stuId included but before the key itself is
        // added. The final payload carries both.
        jsonObject.put("key", XesMD5Utils.disgest(jsonObject.toJSONString()));
        // The whole object, key included, is Base64-encoded, and Base64.DEFAULT breaks the output
        // into lines.
        return Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
    }
}
