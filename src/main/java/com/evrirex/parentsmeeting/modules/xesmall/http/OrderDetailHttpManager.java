/*
 * Builds and sends the POST requests behind order detail, cancellation, refunds and course
 * returns, delivery addresses, group-buy share posters and parcel tracking. Each method creates a
 * fresh HttpRequestParams, adds body fields from its arguments plus any fixed literals, and passes
 * it with an XesMallConfig URL to the inherited sendPost. The result comes back only through the
 * caller's HttpCallBack. No method keeps state between calls, so they can be called in any order.
 * The only outside read is the current student id in getOpenGrouponSharePoster.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

/**
 * Holds no fields of its own, so one instance can issue any number of these requests.
 */
public class OrderDetailHttpManager extends BaseHttpBusiness {

    public OrderDetailHttpManager(Context mContext) {
        super(mContext);
    }

    /**
     * Sends the order number with two fixed version fields, ver and grouponVer. Both literals go
     * out with every call, so changing one changes every detail request.
     */
    public void getOrderDetail(String orderNum, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNum);
        httpRequestParams.addBodyParam("ver", "180729");
        httpRequestParams.addBodyParam("grouponVer", "181114");

        sendPost(XesMallConfig.URL_XESMALL_ORDER_DETAIL, httpRequestParams, callBack);
    }

    /**
     * Only the order number is sent. The outcome of the cancellation arrives in callBack.
     */
    public void cancelOrder(String orderNum, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNum);

        sendPost(XesMallConfig.URL_XESMALL_ORDER_CANCLE, httpRequestParams, callBack);
    }

    /**
     * stuProductIds is one string sent unchanged, and this method does no splitting or joining of
     * ids.
     */
    public void cancelRefund(String stuProductIds, String productType, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuProductIds", stuProductIds);
        httpRequestParams.addBodyParam("productType", productType);

        sendPost(XesMallConfig.URL_XESMALL_CANCEL_REFUND, httpRequestParams, callBack);
    }

    /**
     * Builds the same two fields as cancelRefund but posts them to the refund-check URL. Nothing
     * but the URL tells the two requests apart.
     */
    public void checkRefund(String stuProductIds, String productType, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuProductIds", stuProductIds);
        httpRequestParams.addBodyParam("productType", productType);
        sendPost(XesMallConfig.URL_XESMALL_CHECK_REFUND, httpRequestParams, callBack);
    }


    /**
     * Fetches return data for one stuCouId. Its fixed ver literal differs from the one
     * requestReturnCourse sends.
     */
    public void getReturnCourseInfo(String stuCouId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("ver", "181012");
        sendPost(XesMallConfig.URL_STUDY_CENTER_RETURN_COURSE_INFO, httpRequestParams, callBack);
    }

    /**
     * Submits the return. questionStr goes out as suggestion and id as returnReasonId. type and
     * sourceType are always "2", whatever the arguments are.
     */
    public void requestReturnCourse(String stuCouId, String id, String questionStr, String courseId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("ver", "180914");
        httpRequestParams.addBodyParam("suggestion", questionStr);
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("returnReasonId", id);
        httpRequestParams.addBodyParam("type", "2");
        httpRequestParams.addBodyParam("sourceType", "2");
        sendPost(XesMallConfig.URL_STUDY_CENTER_RETURN_COURSE, httpRequestParams, callBack);
    }

    /**
     * Sends addId, sourceCode and sourceType under their own names, with the same fixed ver
     * literal that addOrderAddressInfo uses.
     */
    public void editOrderAddressInfo(String addId, String sourceCode, String sourceType, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams= new HttpRequestParams();
        httpRequestParams.addBodyParam("ver", "180516");
        httpRequestParams.addBodyParam("addId", addId);
        httpRequestParams.addBodyParam("sourceCode", sourceCode);
        httpRequestParams.addBodyParam("sourceType", sourceType);
        sendPost(XesMallConfig.URL_EDIT_ORDER_ADDRESS_INFO, httpRequestParams, callBack);
    }

    public void addOrderAddressInfo(String addId, String sourceCode, String sourceType, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams= new HttpRequestParams();
        httpRequestParams.addBodyParam("ver", "180516");
        httpRequestParams.addBodyParam("addId", addId);
        // sourceCode is sent twice, here as orderNum and below as sourceCode, so both fields
        // always carry the same value. editOrderAddressInfo sends only the sourceCode copy.
        httpRequestParams.addBodyParam("orderNum", sourceCode);
        httpRequestParams.addBodyParam("sourceCode", sourceCode);
        httpRequestParams.addBodyParam("sourceType", sourceType);
        sendPost(XesMallConfig.URL_ADD_ORDER_ADDRESS_INFO, httpRequestParams, callBack);
    }

    /**
     * Asks for a group-buy share poster by order number only. getOpenGrouponSharePoster uses
     * different key names and also adds the user.
     */
    public void getGrouponSharePoster(String orderNum, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNum);
        sendPost(XesMallConfig.URL_XESMALL_ORDER_GROUPON_SHARE, httpRequestParams, callBack);
    }

    public void getOpenGrouponSharePoster(String grouponOrderNumber, int shareScene, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("groupon_order_num", grouponOrderNumber);
        // shareScene is sent as its decimal text under the key type, so 2 becomes "2".
        httpRequestParams.addBodyParam("type", shareScene + "");
        // The student id is read from the UserBll singleton at call time. getMyUserInfoEntity() is
        // dereferenced directly, so user info must already be loaded when this runs.
        httpRequestParams.addBodyParam("user_id", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        sendPost(XesMallConfig.URL_XESMALL_ORDER_OPEN_GROUPON_SHARE, httpRequestParams, callBack);
    }

    /**
     * productType is turned into text with + "", so 1 is sent as "1". stuProductIds goes through
     * unchanged.
     */
    public void getDropProductDetail(int productType, String stuProductIds, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("productType", productType + "");
        httpRequestParams.addBodyParam("stuProductIds", stuProductIds);
        sendPost(XesMallConfig.URL_GET_DROP_PRODUCT_DETAIL, httpRequestParams, callBack);
    }

    /**
     * Takes the same arguments and builds the same two fields as getDropProductDetail; only the
     * target URL differs.
     */
    public void getCheckStuOrderCourses(int productType, String stuProductIds, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("productType", productType + "");
        httpRequestParams.addBodyParam("stuProductIds", stuProductIds);
        sendPost(XesMallConfig.URL_CHECKSTUORDERCOURSES, httpRequestParams, callBack);
    }

    // 根据productIds获取订单详情列表
    public void getStuOrderCouInfos(int productType, String stuProductIds, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String url = XesMallConfig.URL_GETRETURNCOURSELIST;
        // productType 3 keeps the return-course-list URL and sends no type field. Any other value
        // switches to URL_GETSTUORDERCOUINFOS and adds type; for example, 1 adds type="1".
        // stuProductIds is added in both cases.
        if (productType != 3) {
            httpRequestParams.addBodyParam("type", productType + "");
            url = XesMallConfig.URL_GETSTUORDERCOUINFOS;
        }
        httpRequestParams.addBodyParam("stuProductIds", stuProductIds);
        sendPost(url, httpRequestParams, callBack);
    }

    // 退单申请
    public void postDropProducts(int productType, String originStuProductIds, String returnReasonId, String questionStr, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Sends productType as text together with the ids, the reason id and the free-text
        // suggestion. Here the key is productType, whereas getStuOrderCouInfos uses type.
        httpRequestParams.addBodyParam("productType", productType + "");
        httpRequestParams.addBodyParam("stuProductIds", originStuProductIds);
        httpRequestParams.addBodyParam("returnReasonId", returnReasonId);
        httpRequestParams.addBodyParam("suggestion", questionStr);
        sendPost(XesMallConfig.URL_POST_DROP_PRODUCTS, httpRequestParams, callBack);
    }

    /**
     * 获取物流包裹
     */
    public void getOrderPackages(String orderNum, int type, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("orderNum", orderNum);
        // type is sent as its decimal text via String.valueOf.
        httpRequestParams.addBodyParam("type", String.valueOf(type));
        sendPost(XesMallConfig.URL_LOGISTICS_GET_ORDER_PACKAGES, httpRequestParams, callBack);
    }

    /**
     * Pages through express packages, sending curPage and pageSize as curpage and perpage. For
     * example, page 2 with size 20 sends curpage="2" and perpage="20". Neither value is
     * range-checked here.
     */
    public void getExpressPackagesInfo(int type, int curPage, int pageSize, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("type", String.valueOf(type));
        httpRequestParams.addBodyParam("curpage", String.valueOf(curPage));
        httpRequestParams.addBodyParam("perpage", String.valueOf(pageSize));
        sendPost(XesMallConfig.URL_POST_EXPRESS_LIST, httpRequestParams, callBack);
    }

    /**
     * 获取包裹详细信息
     *
     * @param packageId 包裹号
     */
    public void getExpressLogisticDetailInfo(String packageId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The package id is sent under the key order_num, not under a package key.
        httpRequestParams.addBodyParam("order_num", packageId);
        sendPost(XesMallConfig.URL_POST_EXPRESS_DETAIL, httpRequestParams, callBack);
    }

    /**
     * 获取物流中心包裹数量
     */
    public void getExpressPackagesCount(HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // No body fields are added, but an empty params object is still passed, so sendPost gets a
        // non-null argument.
        sendPost(XesMallConfig.URL_POST_EXPRESS_PACKAGE_COUNT, httpRequestParams, callBack);
    }

    public void reviseExpressAddress(String id, String addressId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // id is sent as otms_order_num and addressId as add_id. These snake_case keys differ from
        // the camelCase addId used by the order address methods.
        httpRequestParams.addBodyParam("otms_order_num", id);
        httpRequestParams.addBodyParam("add_id", addressId);
        sendPost(XesMallConfig.URL_MODIFY_EXPRESS_ADDRESS, httpRequestParams, callBack);
    }
}
