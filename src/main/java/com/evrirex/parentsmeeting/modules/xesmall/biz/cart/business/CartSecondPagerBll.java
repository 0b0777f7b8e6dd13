/*
 * Sends the requests behind the promotion add-on page: two paged course-list queries that share
 * one parameter builder, and a price check for the courses picked there. The list calls turn a
 * RequestListBody into form fields and hand the parsed CartSecondListEntity back with the
 * requested page number. The price check reads the main course and promotion stored by init, so
 * init has to run first for those fields to be sent; until then they are left out. Every failure
 * reaches the caller through onDataFail, with -1 as the status when there is no server response.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartPromotionInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartSecondListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动凑单页（购物车里点活动进入）：活动下可选的课程（分页、筛选）、推荐课程，以及勾选课程后的算价。
 */
public class CartSecondPagerBll extends BaseBll {
    private final BaseHttpBusiness mHttpBusiness;
    /**
     * Set only by init and read only by subCheck, which sends mainProductId from it; while it is
     * null that field is not sent.
     */
    private CartCourseEntity mainCourse;
    private CartPromotionInfoEntity promotionInfo;

    public CartSecondPagerBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * Stores the state that later subCheck calls read. A second call replaces both values,
     * including with null.
     */
    public void init(CartCourseEntity mainCourse, CartPromotionInfoEntity promotionInfo) {
        this.mainCourse = mainCourse;
        this.promotionInfo = promotionInfo;
    }

    /** 课程列表的请求参数 */
    public static class RequestListBody {
        public String promotionType;
        public String promotionId;
        public String ruleId;
        public String courseId;
        public String classId;
        /** 购物车里已勾选课程的 cartId */
        public List<String> checkedList;
        /**
         * perPage and curPage are always sent, even when 0, unlike the string fields, which are
         * dropped when null or empty.
         */
        public int perPage;
        public int curPage;
        public HashMap<String, String> filterParams;
    }

    /**
     * Builds form fields in a fixed order: promotion and course keys, checked cart ids, paging,
     * then filters. Example: a checkedList of "12" and "34" gives checkedCartIds "12,34"; an empty
     * list joins to "", which put drops.
     */
    private static HttpRequestParams listParams(RequestListBody body) {
        HttpRequestParams params = new HttpRequestParams();
        put(params, "promotionType", body.promotionType);
        put(params, "promotionId", body.promotionId);
        put(params, "ruleId", body.ruleId);
        put(params, "courseId", body.courseId);
        put(params, "classId", body.classId);
        if (body.checkedList != null) {
            put(params, "checkedCartIds", android.text.TextUtils.join(",", body.checkedList));
        }
        params.addBodyParam("perPage", String.valueOf(body.perPage));
        params.addBodyParam("curPage", String.valueOf(body.curPage));
        // Filter entries also go through put, so an entry with a null or empty value is not sent.
        if (body.filterParams != null) {
            for (Map.Entry<String, String> entry : body.filterParams.entrySet()) {
                put(params, entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /**
     * The single rule for optional fields: null and "" are both skipped, so the server sees such a
     * field as absent.
     */
    private static void put(HttpRequestParams params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.addBodyParam(key, value);
        }
    }

    /** 回调得到列表（CartSecondListEntity）和请求的页码 */
    public void getCourseList(RequestListBody body, DataLoadEntity dataLoadEntity, AbstractBusinessDataCallBack callBack) {
        requestList(XesMallConfig.URL_CART_SUB_LIST, body, callBack);
    }

    /** 推荐课程（通用凑单页） */
    public void getCourseSubCommonList(RequestListBody body, DataLoadEntity dataLoadEntity, AbstractBusinessDataCallBack callBack) {
        requestList(XesMallConfig.URL_CART_SUB_COMMON_LIST, body, callBack);
    }

    /**
     * Both list calls use this method; only the URL differs. curPage is read from body when the
     * response arrives, so changing body while the request is in flight changes the page number
     * the caller is given.
     */
    private void requestList(String url, final RequestListBody body, final AbstractBusinessDataCallBack callBack) {
        mHttpBusiness.sendPost(url, listParams(body), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), CartSecondListEntity.class), body.curPage);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A transport failure has no server status, so -1 is reported together with the
                // message.
                callBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * 勾选课程的价格：cartCheckedList 为购物车里已勾选的课程（没有时为 null），回调得到价格的 JSON
     */
    public void subCheck(List<CartCourseEntity> cartCheckedList, List<CartCourseEntity> checkedList, DataLoadEntity dataLoadEntity,
                         final AbstractBusinessDataCallBack callBack) {
        // checkedList must not be null because it is iterated directly. An empty list still sends
        // productIds, with the value "".
        HttpRequestParams params = new HttpRequestParams();
        StringBuilder products = new StringBuilder();
        for (CartCourseEntity course : checkedList) {
            // Joins product ids with commas: for products 101 and 102 the field is "101,102".
            products.append(products.length() > 0 ? "," : "").append(course.getProductId());
        }
        params.addBodyParam("productIds", products.toString());
        StringBuilder cartIds = new StringBuilder();
        if (cartCheckedList != null) {
            for (CartCourseEntity course : cartCheckedList) {
                cartIds.append(cartIds.length() > 0 ? "," : "").append(course.getCartId());
            }
        }
        // This field goes through put, so with no cart selection (null or empty list) cartIds is
        // not sent at all. productIds above is always sent.
        put(params, "cartIds", cartIds.toString());
        // Promotion id and type are sent together or not at all, depending on whether init
        // supplied promotionInfo.
        if (promotionInfo != null) {
            params.addBodyParam("promotionId", String.valueOf(promotionInfo.getPromotionId()));
            params.addBodyParam("promotionType", String.valueOf(promotionInfo.getPromotionType()));
        }
        if (mainCourse != null) {
            params.addBodyParam("mainProductId", String.valueOf(mainCourse.getProductId()));
        }
        mHttpBusiness.sendPost(XesMallConfig.URL_CART_SUB_CHECK, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The raw JSON is passed on unparsed, and the caller reads the price fields
                // itself.
                callBack.onDataSucess(responseEntity.getJsonObject());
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
}
