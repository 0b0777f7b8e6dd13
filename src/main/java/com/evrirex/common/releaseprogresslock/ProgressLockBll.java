/*
 * Wraps ProgressLockHttpManager for the progress-lock screens, turning its HttpCallBack results
 * into AbstractBusinessDataCallBack calls. The status query and the no-code update parse the JSON
 * body into a bean with stu_id and lock_status; the other two report success with no data. The
 * status query forwards both server errors and transport failures. Each of the other three
 * forwards only one of these, and two of them show the failure message as a toast.
 */
package com.evrirex.common.releaseprogresslock;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockStatusBean;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockUpdateLockStatusBean;
import com.evrirex.lib.frameutils.toast.XesToastUtils;

import org.json.JSONObject;

/**
 * 进度锁逻辑处理
 */

public class ProgressLockBll extends BaseBll {

    private static final String TAG = "ProgressLockBll";
    /**
     * Built from this Bll's context; every request goes through it.
     */
    private ProgressLockHttpManager guardianHttpManager;


    public ProgressLockBll(Context context) {
        super(context);
        guardianHttpManager = new ProgressLockHttpManager(mContext);
    }

    /**
     * 获取锁定状态
     * @param bizId 业务id
     * @param  getMyUserInfoEntity 学生id
     */
    public void apiProgressLockGetLockStatus(int bizId, int getMyUserInfoEntity, final AbstractBusinessDataCallBack callBack){
        guardianHttpManager.apiProgressLockGetLockStatus(bizId,getMyUserInfoEntity,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                   // optInt and optString fall back to 0 and an empty string, so a missing stu_id
                   // or lock_status yields those values instead of throwing.
                   JSONObject jsonObject =(JSONObject) responseEntity.getJsonObject();
                   ProgressLockStatusBean  progressLockStatusBean = new ProgressLockStatusBean();
                   progressLockStatusBean.setStu_id(jsonObject.optInt("stu_id"));
                   progressLockStatusBean.setLock_status(jsonObject.optString("lock_status"));
                   callBack.onDataSucess(progressLockStatusBean);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors pass on the response status and error message.
                callBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures carry no status, so the throwable's hash code is passed as
                // the status number.
                callBack.onDataFail(error.hashCode(),msg);
            }
        });
    }


    /**
     * 发送验证码
     *
     * @param bizId 业务id
     * @param stu_id 学生id
     */
    public void apiProgressLockSendCode(int bizId, int stu_id, AbstractBusinessDataCallBack callBack){
        // Only transport failures reach the callback here; a server error runs just the inherited
        // onPmError.
        guardianHttpManager.apiProgressLockSendCode(bizId,stu_id,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(error.hashCode(),msg);
                XesToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 更新锁定状态
     * @param biz_id
     * @param stu_id
     * @param verify_code
     * @param operate
     * @param callBack
     */
    public void apiProgressLockUpdateLockStatus(int biz_id, int stu_id, String verify_code, String operate, AbstractBusinessDataCallBack callBack){
        guardianHttpManager.apiProgressLockUpdateLockStatus(biz_id, stu_id,verify_code,operate,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }

            // A transport failure shows its message as a toast but does not call the callback, so
            // the caller receives no failure result.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Same request as apiProgressLockUpdateLockStatus but without a verification code. On success
     * it parses the returned stu_id and lock_status into a ProgressLockUpdateLockStatusBean.
     */
    public void apiProgressLockUpdateLockStatusNoCode(int biz_id, int stu_id,  String operate, AbstractBusinessDataCallBack callBack){
        guardianHttpManager.apiProgressLockUpdateLockStatusNoCode(biz_id, stu_id,operate,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject =(JSONObject) responseEntity.getJsonObject();
                ProgressLockUpdateLockStatusBean  progressLockStatusBean = new ProgressLockUpdateLockStatusBean();
                progressLockStatusBean.setStu_id(jsonObject.optInt("stu_id"));
                progressLockStatusBean.setLock_status(jsonObject.optString("lock_status"));
                callBack.onDataSucess(progressLockStatusBean);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A server error is not forwarded to the callback.
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(error.hashCode(),msg);
            }
        });
    }

}
