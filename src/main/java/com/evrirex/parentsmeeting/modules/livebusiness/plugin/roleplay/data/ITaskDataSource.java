/*
 * Declares the roleplay data operations, each asynchronous and reporting through a CallBackLoad.
 * Only getTaskDataAsyn ties its callback to T; the other three take a raw CallBackLoad, so their
 * success value is unchecked, e.g. a token string, null or the updated entity in
 * RolePlayInfoRemoteDataSource.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;

/**
 * 角色扮演的数据：拉题、上报分组、rtc令牌、提交结果
 */
public interface ITaskDataSource<T> {

    /**
     * 角色扮演页面信息
     */
    void getTaskDataAsyn(String url, RolePlayRequesEntity entity, CallBackLoad<T> callBackLoad);

    /**
     * rtc令牌
     */
    void requestRTCToken(RolePlayRequesEntity entity, CallBackLoad callBackLoad);

    /**
     * 上报参加人员信息
     */
    void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId,
                             String gender, String englishName, String iconUrl, CallBackLoad callBackLoad);

    /**
     * 提交结果
     */
    void getResultDataAsyn(String url, RolePlayerEntity rolePlayerEntity, RolePlayRequesEntity entity,
                           CallBackLoad callBackLoad);

    /**
     * In the remote source, pmDataError means a server error or empty body, getDataFail a network
     * failure, and getTestDataSuccess receives the raw response.
     */
    interface CallBackLoad<T> {
        void getDataSuccess(T t);

        void getDataFail();

        void getTestDataSuccess(Object result);

        void pmDataError();
    }
}
