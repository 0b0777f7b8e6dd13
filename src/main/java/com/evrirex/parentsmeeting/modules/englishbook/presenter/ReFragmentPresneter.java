/*
 * Requests the RE catalogue on each call and passes the parsed PicBookCatEntity to the view, or a
 * message when the request fails.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.ReFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;

/**
 * Fetches the RE catalogue.
 */
public class ReFragmentPresneter {
    private ReFragmentContract.View mView;

    public ReFragmentPresneter(ReFragmentContract.View view) {
        this.mView = view;
    }

    public void getCatalog(Context context) {
        // The request takes no student or grade argument, unlike the book list request.
        EnglishBookApiAlls.getInstance(context).getReCatalog(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                mView.getCatalogSuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), PicBookCatEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures pass their own message and server errors pass the response's
                // error text, and both go to the same view callback.
                mView.getCatalogFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getCatalogFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
