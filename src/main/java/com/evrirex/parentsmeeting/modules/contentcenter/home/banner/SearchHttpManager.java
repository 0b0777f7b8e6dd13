/*
 * Requests the ad for the second-floor slot through AdvertmanagerHttpManager and reports the
 * outcome through IBannerCallBack. getAdData sends the selected grade and a new ClientEntity as
 * fastjson strings. On success, AdvertDataParser fills an SFAdvertEntity, and a present
 * second-floor entity is copied, with its tracking entity, into a BannerDataResponse. Every
 * response path that does not throw ends in exactly one of onLoadSecondFloorSuccess or
 * onLoadSecondFloorFail; failures and errors call onFailure before it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.banner;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.ClientEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SFAdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertDataParser;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean.BannerDataResponse;

import org.json.JSONObject;

/**
 * 首页顶部广告：取二楼广告位（3）的广告，有二楼内容时回调 onLoadSecondFloorSuccess，否则
 * onLoadSecondFloorFail。
 */
public class SearchHttpManager {
    /**
     * 二楼广告位
     */
    public static final int ADSLOT_SECOND_FLOOR = 3;

    /**
     * Created once per instance from the given Context and reused by every getAdData call.
     */
    private final AdvertmanagerHttpManager advertHttpManager;

    public interface IBannerCallBack {
        void onFailure(int httpStatus, String errorMsg);

        void onLoadSuccess(BannerDataResponse bannerDataResponse);

        void onLoadSecondFloorSuccess(BannerDataResponse bannerDataResponse);

        void onLoadSecondFloorFail();
    }

    public SearchHttpManager(Context context) {
        advertHttpManager = new AdvertmanagerHttpManager(context);
    }

    public void getAdData(final IBannerCallBack callBack) {
        InfoEntity infoEntity = new InfoEntity();
        // Only the grade is set on the request info; it is read at call time, so a grade change
        // applies to the next request.
        infoEntity.setGrade(XesGradeUtils.getSelectGradeId());
        // Uses ADSLOT_SECOND_FLOOR as the slot; the info and client objects are sent as JSON
        // strings made by fastjson.
        advertHttpManager.getAdert(ADSLOT_SECOND_FLOOR, 1, JSON.toJSONString(infoEntity), JSON.toJSONString(new ClientEntity()),
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        SFAdvertEntity advertEntity = new SFAdvertEntity();
                        Object data = responseEntity.getJsonObject();
                        // Success needs three things: the payload is a JSONObject, the parser
                        // returns true, and it produced a second-floor entity. A JSON array
                        // payload, or a parse that leaves getSecondFloorEntity null, goes to
                        // onLoadSecondFloorFail.
                        if (data instanceof JSONObject && AdvertDataParser.parserSFAdvert((JSONObject) data, advertEntity)
                                && advertEntity.getSecondFloorEntity() != null) {
                            BannerDataResponse response = new BannerDataResponse();
                            response.setSecondFloorEntity(advertEntity.getSecondFloorEntity());
                            // The tracking entity is copied as the parser left it, null included.
                            response.setAdvertUmsEntity(advertEntity.getAdvertUmsEntity());
                            callBack.onLoadSecondFloorSuccess(response);
                        } else {
                            callBack.onLoadSecondFloorFail();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // A transport failure has no response status here, so 0 is passed,
                        // followed by the second-floor failure.
                        callBack.onFailure(0, msg);
                        callBack.onLoadSecondFloorFail();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // A server error passes the response's status and message, then also
                        // reports the second-floor failure.
                        callBack.onFailure(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                        callBack.onLoadSecondFloorFail();
                    }
                });
    }
}
