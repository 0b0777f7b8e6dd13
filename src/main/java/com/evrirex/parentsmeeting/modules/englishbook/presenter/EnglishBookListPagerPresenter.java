/*
 * Requests one page of a catalog's books for the logged-in student and the selected grade, and
 * hands the parsed list or a message to the view. Transport failures and server error responses
 * both end in the same failure callback.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookListPagerContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookTotalListEntity;
import com.evrirex.ui.dataload.PageDataLoadEntity;

/**
 * Fetches one page of a category's books for the student's selected grade.
 */
public class EnglishBookListPagerPresenter {
    private EnglishBookListPagerContract.View mView;

    public EnglishBookListPagerPresenter(EnglishBookListPagerContract.View view) {
        this.mView = view;
    }

    public void getEnglishBookLists(Context context, int page, int catalogId, PageDataLoadEntity dataLoadEntity) {
        // The student's enstuId is read when the call is made, so the request follows the current
        // login.
        String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        // The grade is also read per request, so a change of grade shows only after a new call.
        // page and catalogId go to the API unchanged, and dataLoadEntity is not passed on.
        EnglishBookApiAlls.getInstance(context).getEnglishBookList(enstuId, catalogId, page, XesGradeUtils.getSelectGradeId(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                mView.getEnglishBookListsSuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), EnglishBookTotalListEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getEnglishBookListsFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getEnglishBookListsFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
