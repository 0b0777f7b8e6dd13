/*
 * Posts a not-interested report with the type, the item id and the currently selected grade, then
 * only logs the outcome. No result reaches the caller, so the caller cannot tell whether the
 * report was accepted, failed or refused.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;

/**
 * “不感兴趣”：把内容（type 0）或广告（type 1）报给服务端，以后不再推荐；列表里的卡片由调用方移除
 */
public class NotLikeBll extends BaseHttpBusiness {
    /**
     * An empty anonymous subclass, created with the tag NotLikeBll that appears on every log line
     * here.
     */
    private final Logger logger = new Logger("NotLikeBll") {
    };

    public NotLikeBll(Context context) {
        super(context);
    }

    public void notLike(int type, String itemId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("type", String.valueOf(type));
        params.addBodyParam("itemId", itemId);
        // The grade is read from XesGradeUtils at call time, not passed by the caller.
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Rec/Recommend/notLike", params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // type and itemId are the method's parameters, captured by this callback.
                logger.i("notLike " + type + " " + itemId);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.w("notLike failed " + itemId + " " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.w("notLike refused " + itemId + " " + responseEntity.getErrorMsg());
            }
        });
    }
}
