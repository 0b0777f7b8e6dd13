/*
 * Wraps LoginHttpManager for two requests and converts their replies with fastjson. The grade list
 * of a province becomes AreaGradeEntity, and the high-school app popup info for a grade becomes
 * HighSchoolAppEntity. On error or failure, each handler runs the HttpCallBack default first and
 * then reports to the caller's callback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.GradleDataCallBack;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaGradeEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;

/**
 * Grades of a province for the grade page, and the high-school app popup for a grade.
 */
public class GradleBll extends BaseBll {
    private LoginHttpManager mHttpManager;

    public GradleBll(Context context) {
        super(context);
        mHttpManager = new LoginHttpManager(context);
    }

    /**
     * A reply without a data object calls onSuccess with null, so callers must null-check the
     * result. Server errors and network failures both reach onFailure with a message string.
     */
    public void getGradesByProvince(String provinceId, final GradleDataCallBack<AreaGradeEntity, String> callBack) {
        mHttpManager.requestGradesByProvince(provinceId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object data = responseEntity.getJsonObject();
                callBack.onSuccess(data == null ? null : JSON.parseObject(data.toString(), AreaGradeEntity.class));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The super call runs the base error handling before the caller is told.
                super.onPmError(responseEntity);
                callBack.onFailure(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * Failure codes tell the cases apart: 0 when the server answered with an error, 1 when the
     * request itself failed. A missing data object is reported as success with null.
     */
    public void getHighSchoolAppInfo(String gradeId, final AbstractBusinessDataCallBack callBack) {
        mHttpManager.getHighSchoolDialogInfo(gradeId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object data = responseEntity.getJsonObject();
                callBack.onDataSucess(data == null ? null : JSON.parseObject(data.toString(), HighSchoolAppEntity.class));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(1, msg);
            }
        });
    }
}
