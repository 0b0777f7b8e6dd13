/*
 * Loads the province list with one POST and hands it to the caller. The DataLoadEntity passed in
 * drives the loading, empty and success states through postDataLoadEvent. The same entity is given
 * to HttpCallBack, and only onPmSuccess is overridden here, so failures are left to HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.home.MallHomeConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 省份列表（选择地区页）
 */
public class ProvinceBll extends BaseBll {

    private BaseHttpBusiness mHttpBusiness;

    public ProvinceBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 成功时回调服务端"provinceList"里的全部省份；没有省份时显示空页面
     */
    public void getProvinceList(final AbstractBusinessDataCallBack dataCallBack, final DataLoadEntity dataLoadEntity) {
        // Posted before the request goes out, so the page shows loading while it waits.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        mHttpBusiness.sendPost(MallHomeConfig.URL_GET_REGION, new HttpRequestParams(), new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The body is cast to JSONObject. optJSONArray gives null when provinceList is
                // missing or is not an array.
                JSONArray provinceArray = ((JSONObject) responseEntity.getJsonObject()).optJSONArray("provinceList");
                // Both a null and a zero-length array end in the empty state, and the data
                // callback is not called.
                if (provinceArray == null || provinceArray.length() == 0) {
                    postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    return;
                }
                List<ProvinceEntity> provinceEntities = JsonUtil.jsonToList(provinceArray.toString(), ProvinceEntity.class);
                // The success state is posted before the callback, so the page leaves loading
                // before it receives the list.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                dataCallBack.onDataSucess(provinceEntities);
            }
        });
    }
}
