/*
 * Reads the number of courses in the cart and adds courses to it. Each request is a POST whose
 * JSON data is parsed into an entity for the callback. Both requests report server errors with the
 * response's status and message, and transport failures with status -1.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingAddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartNumEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartParamEntity;

import java.util.List;

/**
 * 购物车：课程数和加入购物车
 */
public class ShoppingCartBll extends BaseBll {
    private final BaseHttpBusiness mHttpBusiness;

    public ShoppingCartBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    public void getCartCount(final AbstractBusinessDataCallBack callBack) {
        // The request is sent with an empty parameter set, and the result is parsed into
        // ShoppingCartNumEntity.
        mHttpBusiness.sendPost(XesMallConfig.URL_SHOPPING_CART_COUNT, new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), ShoppingCartNumEntity.class));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Status -1 marks a transport failure rather than a server answer.
                callBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * The callback gets the add result: status 0 added, else type and title tell why not.
     */
    public void addShoppingCart(List<ShoppingCartParamEntity> courses, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The whole course list goes as one JSON text field, so all the courses are added in a
        // single request.
        params.addBodyParam("productInfo", JsonUtil.toJson(courses));
        mHttpBusiness.sendPost(XesMallConfig.URL_SHOPPING_ADD_CART, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A reply that parses without error can still mean the courses were not added, so
                // the entity's status has to be checked.
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), ShoppingAddCartEntity.class));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Status -1 marks a transport failure, kept apart from the server's own statuses
                // in onPmError.
                callBack.onDataFail(-1, msg);
            }
        });
    }
}
