/*
 * Sends the device OAID with the phone version, model and name for the given talId to the login
 * host, using a POST through BaseHttpBusiness; the result goes to the callback.
 */
package com.evrirex.common.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;

public class OaidHttpManager extends BaseHttpBusiness {

    public OaidHttpManager(Context context) {
        super(context);
    }


    public void setDeviceOaid(String talId, String oaid, String phone_version, String phone_model, String device_name,
                              HttpCallBack httpCallback){
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("tal_id", talId);
        requestParams.addBodyParam("oaid", oaid);
        requestParams.addBodyParam("phone_version", phone_version);
        requestParams.addBodyParam("phone_model", phone_model);
        requestParams.addBodyParam("device_name", device_name);
        // Every call sends the fixed type "1".
        requestParams.addBodyParam("type", "1");

        String host = AppConfig.HTTP_HOST_LOGIN + "/V1/App/setDeviceOaid";
        sendPost(host, requestParams, httpCallback);
    }
}
