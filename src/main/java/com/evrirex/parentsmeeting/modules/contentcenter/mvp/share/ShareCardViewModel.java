/*
 * Fetches a creator's business card through HomeHttpManager and reports the outcome to an
 * AbstractBusinessDataCallBack, turning the response JSON into a ShareBusinessCardEntity with
 * Gson.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.mvp.share;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

/**
 * 请求名片卡
 */
public class ShareCardViewModel {

    public void getBusinessCard(HomeHttpManager httpManager, String creatorId, final AbstractBusinessDataCallBack dataCallBack) {
        httpManager.getBusinessCard(creatorId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                dataCallBack.onDataSucess(GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), ShareBusinessCardEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures carry no server status, so -1 is passed as the code; server
                // errors below pass the response's own status instead.
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }
}
