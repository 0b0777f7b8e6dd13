/*
 * Fetches the A-Z catalogue and gives the view either the parsed catalogue or a bare failure.
 * Neither failure path passes on a message, and the presenter keeps no state besides its view.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.AzFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;

/**
 * Fetches the A-Z catalogue.
 */
public class AzFragmentPresneter {
    private AzFragmentContract.View mView;

    public AzFragmentPresneter(AzFragmentContract.View view) {
        this.mView = view;
    }

    public void getEnglishBookCatalogs(Context context) {
        EnglishBookApiAlls.getInstance(context).getAzCatalog(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Parses the response body into PicBookCatEntity; a null body would throw here
                // before the view is called.
                mView.getPicBookCatalogSuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), PicBookCatEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getPicBookCatalogFailure();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getPicBookCatalogFailure();
            }
        });
    }
}
