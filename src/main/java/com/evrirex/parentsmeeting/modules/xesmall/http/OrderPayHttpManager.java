/*
 * Builds and sends the checkout requests: order confirmation, price calculation, coupon and
 * prepaid-card lookups, starting and resetting payment, payment result checks, an order-to-user
 * link and a purchase survey. Each method fills a fresh HttpRequestParams from its arguments and
 * posts it to an XesMallConfig URL, and the result goes to the supplied HttpCallBack. Several
 * fields are added only when their value is non-empty, so the request omits them rather than
 * sending blanks. requestOrderPay and postCreateAppUserOrderRelation also read app-wide state: the
 * analytics source ids and the current student id.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmSingleCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;

import java.util.List;
import java.util.Map;

public class OrderPayHttpManager extends BaseHttpBusiness {

    public OrderPayHttpManager(Context mContext) {
        super(mContext);
    }

    public void requestOrderConfirm(String productInfo, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Every newline is removed from productInfo, so "ab\ncd" is sent as "abcd". replace is
        // called on the argument directly, so it must not be null.
        httpRequestParams.addBodyParam("idEncode", productInfo.replace("\n", ""));
        sendPost(XesMallConfig.URL_SHOP_ORDER_CONFIRM, httpRequestParams, callBack);
    }

    public void requestOrderPriceCalculate(String orderPromotionPrice, String choosePrepaidCards, int productSumPrice, String couponPrice, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // productSumPrice is an int sent as its decimal text. promotionPrice is left out when
        // empty, while courseIds and couponPrice are always added as given.
        httpRequestParams.addBodyParam("productSumPrice", productSumPrice + "");
        if (!TextUtils.isEmpty(orderPromotionPrice)) {
            httpRequestParams.addBodyParam("promotionPrice", orderPromotionPrice);
        }
        httpRequestParams.addBodyParam("courseIds", choosePrepaidCards);
        httpRequestParams.addBodyParam("couponPrice", couponPrice);
        sendPost(XesMallConfig.URL_SHOP_ORDER_CALCULATE, httpRequestParams, callBack);
    }

    public void requestOrderPrice(String chooseProducts, String chooseCoupons, int chooseGolds, String chooseGiftActiveId, String orderPromotionPrice, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("product_info", chooseProducts);
        // The coupon and prepaid-card fields are optional and left out when empty. use_gold is
        // always sent, so 0 gold goes out as "0".
        if(!TextUtils.isEmpty(chooseCoupons)){
            httpRequestParams.addBodyParam("choose_user_coupons", chooseCoupons);
        }
        httpRequestParams.addBodyParam("use_gold", String.valueOf(chooseGolds));
        if(!TextUtils.isEmpty(chooseGiftActiveId)){
            // chooseGiftActiveId is sent under the choose_prepaid_cards key.
            httpRequestParams.addBodyParam("choose_prepaid_cards", chooseGiftActiveId);
        }
        httpRequestParams.addBodyParam("order_promotion_price", orderPromotionPrice);
        sendPost(XesMallConfig.URL_SHOP_ORDER_CONFIRM_UPDATE_PRICE, httpRequestParams, callBack);
    }

    public void requestOrderPay(String idEncode, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("idEncode", idEncode.replace("\n", ""));
        // Two source ids come from different places: the UmsAgent one goes into a header and the
        // tray-preference one into the body, both named sourceId. Each is skipped when empty, so
        // either, both or neither may be sent.
        String sourceId = UmsAgent.getUmsSourceId(mContext);
        if (!TextUtils.isEmpty(sourceId)) {
            httpRequestParams.addHeaderParam("sourceId", sourceId);
        }
        String sourceId2 = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "");
        if (!TextUtils.isEmpty(sourceId2)) {
            httpRequestParams.addBodyParam("sourceId", sourceId2);
        }
        sendPost(XesMallConfig.URL_SHOP_ORDER_CONFIRM_PAY, httpRequestParams, callBack);
    }

    /**
     * Strips newlines from idEncode the same way requestOrderPay does, but sends no source ids.
     */
    public void requestOrderPayReset(String idEncode, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("idEncode", idEncode.replace("\n", ""));
        sendPost(XesMallConfig.URL_SHOP_ORDER_RESET_PAY, httpRequestParams, callBack);
    }

    public void requestOrderPaySuccess(String orderNumb, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNumb);
        sendPost(XesMallConfig.URL_SHOP_ORDER_PAY_SUCCESS, httpRequestParams, callBack);
    }

    public void requestOrderPayShow(String orderNumbStr, String orderNumb, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNumb);
        sendPost(XesMallConfig.URL_SHOP_ORDER_PAY_SHOW, httpRequestParams, callBack);
    }

    /**
     * Builds the same body as requestOrderPaySuccess; only the URL distinguishes this H5 payment
     * status check.
     */
    public void requestH5OrderPayStatus(String orderNumb, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNumb);
        sendPost(XesMallConfig.URL_SHOP_H5_ORDER_PAY_STATUS, httpRequestParams, callBack);
    }

    /**
     * Passes no callback to sendPost, so the caller gets no result. The student id is read from
     * UserBll at call time, and getMyUserInfoEntity() must return an entity.
     */
    public void postCreateAppUserOrderRelation(String orderNumber) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("order_num", orderNumber);
        String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        httpRequestParams.addBodyParam("user_id", userId);
        sendPost(XesMallConfig.URL_CREATE_APP_USER_ORDER_RELATION, httpRequestParams, null);
    }

    /**
     * 获取优惠券列表
     *
     * @param selectedProducts 选中商品列表
     * @param coupon           是否是获取最优优惠券
     */
    public void getCouponList(List<OrderConfirmSingleCourseEntity> selectedProducts, boolean coupon,
                              List<UserCheckedCouponEntity> selectedCoupons, String couponsOriginal, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // app_id is always "1". The product list and the selected-coupon list are serialized with
        // JsonUtil.toJson only when non-empty. best_price="1" is added only when coupon is true;
        // otherwise the key is absent.
        httpRequestParams.addBodyParam("app_id", "1");
        if (selectedProducts != null && selectedProducts.size() > 0) {
            httpRequestParams.addBodyParam("product_info", JsonUtil.toJson(selectedProducts));
        }
        if (coupon) {
            httpRequestParams.addBodyParam("best_price", "1");
        }
        if (selectedCoupons != null && selectedCoupons.size() > 0) {
            httpRequestParams.addBodyParam("choose_user_coupons", JsonUtil.toJson(selectedCoupons));
        }
        // couponsOriginal is already a string and is sent as it is when non-empty.
        if (!TextUtils.isEmpty(couponsOriginal)) {
            httpRequestParams.addBodyParam("original_coupon_list", couponsOriginal);
        }
        sendPost(XesMallConfig.URL_POST_GET_COUPON_LIST, httpRequestParams, callBack);
    }

    /**
     * 商品预备卡详情信息
     */
    public void getPrePaidCardInfo(String selectedCourseIdStr, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // selectedCourseIdStr is sent unchanged as course_id.
        httpRequestParams.addBodyParam("course_id", selectedCourseIdStr);
        sendPost(XesMallConfig.URL_POST_GET_PRE_PAID_CARD_LIST, httpRequestParams, callBack);
    }

    /**
     * 提交问卷
     */
    public void postSurveyPurchaseProcess(String orderNum, Map<String, String> surveyResultParams, HttpCallBack surveyCallback) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNum);
        // Survey answers are merged into the body after orderNum. This request goes through
        // sendJsonPost, while every other method in these managers uses sendPost.
        if (!XesEmptyUtils.isEmpty(surveyResultParams)) {
            httpRequestParams.getBodyParams().putAll(surveyResultParams);
        }
        sendJsonPost(XesMallConfig.URL_POST_SURVEY_PURCHASE_PROCESS_SUBMIT, httpRequestParams, surveyCallback);
    }
}
