package com.evrirex.parentsmeeting.address.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * The student's addresses kept by the order center: the list ("list" of id, name, phone, detail,
 * province/city/county names and ids, is_default) and the default address.
 */
public class AddressHttpManager extends BaseHttpBusiness {
    /** 学员收货地址列表 */
    public static String URL_GET_STU_ADDRESS = AppConfig.HTTP_HOST_OCENTER + "/App/MyInfos/getStuAddress";
    /** 设置默认收货地址 */
    public static String URL_SET_DEFAULT_STU_ADDRESS = AppConfig.HTTP_HOST_OCENTER + "/App/MyInfos/setDefaultAddress";

    public AddressHttpManager(Context context) {
        super(context);
    }

    public void getStuAddress(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        sendPost(URL_GET_STU_ADDRESS, params, callBack);
    }

    public void setDefaultStuAddress(String stuId, String addressId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", stuId);
        params.addBodyParam("addressId", addressId);
        sendPost(URL_SET_DEFAULT_STU_ADDRESS, params, callBack);
    }
}
