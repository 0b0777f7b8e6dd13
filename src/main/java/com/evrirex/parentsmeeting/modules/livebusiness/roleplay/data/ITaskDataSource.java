package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * Data access for role play. T is the payload type for page, report and result requests.
 * requestRTCToken chooses its own payload type V per call.
 */
public interface ITaskDataSource<T> {

    /**
     *  角色扮演页面信息
     * @param TASK_LIST_URL  请求网址Url
     * @param entity      传递参数
     * @param callBackLoad  回调函数
     */
    void getTaskDataAsyn(String TASK_LIST_URL, RolePlayRequesEntity entity, CallBackLoad<T> callBackLoad);

    /**
     * 业务上报接口
     * @param REPORT_BIZID_URL   网址Url
     * @param liveHttpAction     网络请求
     * @param mLiveId            课程号Id
     * @param mStuId             学生Id
     * @param mGroupId           组号Id
     * @param mRoleId            角色Id
     * @param mRoleName          角色名称
     * @param mInteractionId     互动Id
     * @param callBackLoad       回调函数
     */
    void reportGroupDataAsyn(String REPORT_BIZID_URL, LiveHttpAction liveHttpAction, String mLiveId, String mStuId,
                             String mGroupId, String mRoleId, String mRoleName, String mInteractionId,
                             CallBackLoad<T> callBackLoad);

    /**
     * rtc令牌
     * @param param            请求参数
     * @param callBackLoad     回调函数
     * @param <V>
     */
     <V> void requestRTCToken(RolePlayRequesEntity param, CallBackLoad<V> callBackLoad);

    /**
     * 结果数据
     * @param TASK_LIST_URL     网址
     * @param rolePlayerEntity  请求的实体类
     * @param rolePlayRequesEntity   请求参数
     * @param callBackLoad      回调函数
     */
    void getResultDataAsyn(String TASK_LIST_URL, RolePlayerEntity rolePlayerEntity,RolePlayRequesEntity
            rolePlayRequesEntity, CallBackLoad<T> callBackLoad);

    /**
     * 回调函数
     * @param <T>
     */
    public interface CallBackLoad<T> {
        /**
         * 请求成功
         * @param t   返回参数
         */
        void getDataSuccess(T t);

        /**
         * 请求失败
         */
        void getDataFail();

        /**
         * @param result   返回Object对象
         */
        void getTestDataSuccess(Object result);

        /**
         * Fourth outcome alongside success and failure; implementations choose which callback
         * fires.
         */
        void pmDataError();
    }
}
