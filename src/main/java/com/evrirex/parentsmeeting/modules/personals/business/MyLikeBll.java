/*
 * Loads the user's liked items page by page and removes liked items through PersonalHttpManager,
 * reporting results to an AbstractBusinessDataCallBack. Both list entry points go through
 * requestList, which joins the onlyIds of the checked entities into a comma string, sends it with
 * the page request, parses a success with PersonalHttpResponseParser and passes the loadMore flag
 * on so the caller can tell a refresh from an appended page. Transport failures report code 0 with
 * the message, and server errors report code 1 with the response's error message.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;
import com.evrirex.parentsmeeting.modules.personals.http.PersonalHttpManager;
import com.evrirex.parentsmeeting.modules.personals.http.PersonalHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

/**
 * 我的喜欢：按页取喜欢的内容（回调 MyLikeParserResult 和是否为加载更多），取消喜欢
 */
public class MyLikeBll extends BaseBll {
    private PersonalHttpManager personalHttpManager;
    private PersonalHttpResponseParser parser;

    public MyLikeBll(Context context) {
        super(context);
        // One HTTP manager and one parser per instance, shared by every request this object makes.
        personalHttpManager = new PersonalHttpManager(context);
        parser = new PersonalHttpResponseParser();
    }

    /**
     * Refresh or first page: the callback receives loadMore false.
     */
    public void getMyLikeList(int page, int pageSize, List<MyLikeEntity> checkedList, AbstractBusinessDataCallBack callBack) {
        requestList(page, pageSize, checkedList, false, callBack);
    }

    /**
     * Next page: the same request, but the callback receives loadMore true so the result can be
     * appended.
     */
    public void loadMoreMyLikeList(int page, int pageSize, List<MyLikeEntity> checkedList, AbstractBusinessDataCallBack callBack) {
        requestList(page, pageSize, checkedList, true, callBack);
    }

    private void requestList(int page, int pageSize, List<MyLikeEntity> checkedList, final boolean loadMore, final AbstractBusinessDataCallBack callBack) {
        StringBuilder checkedIds = new StringBuilder();
        // The null check sits in the loop condition, so a null or empty checkedList sends an empty
        // string; e.g. onlyIds "a" and "b" give "a,b".
        for (int i = 0; checkedList != null && i < checkedList.size(); i++) {
            checkedIds.append(i == 0 ? "" : ",").append(checkedList.get(i).getOnlyId());
        }
        personalHttpManager.getMyLikeList(page, pageSize, checkedIds.toString(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(parser.parseLikeList(responseEntity), loadMore);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 取消喜欢，成功回调 ResponseEntity
     */
    public void removeCartCourses(List<MyLikeEntity> likeEntities, final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        StringBuilder itemIds = new StringBuilder();
        StringBuilder types = new StringBuilder();
        // Ids and types are joined index by index, so position k in both strings belongs to the
        // same entity; e.g. items (10, type 1) and (11, type 2) give "10,11" and "1,2".
        for (int i = 0; i < likeEntities.size(); i++) {
            itemIds.append(i == 0 ? "" : ",").append(likeEntities.get(i).getItemId());
            types.append(i == 0 ? "" : ",").append(likeEntities.get(i).getType());
        }
        // The loading state is posted before the request, and each of the three outcomes posts
        // webDataSuccess before notifying the callback, so the indicator ends whichever way the
        // call returns.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        personalHttpManager.removeMyLike(itemIds.toString(), types.toString(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }
}
