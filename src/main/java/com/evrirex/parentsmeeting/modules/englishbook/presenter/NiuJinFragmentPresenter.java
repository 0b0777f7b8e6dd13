/*
 * Loads the catalogue. getCatalog asks the API singleton for it, and the callback forwards the
 * outcome to the view. On success the response JSON is parsed into a PicBookCatEntity. On failure
 * or error, the failure text or the response's error message goes to getCatalogFailure.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.NiuJinFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;

public class NiuJinFragmentPresenter implements NiuJinFragmentContract.Presenter {


    private NiuJinFragmentContract.View mView;

    public NiuJinFragmentPresenter(NiuJinFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void getCatalog(Context context) {
        EnglishBookApiAlls.getInstance(context).getNiuJinCatalog(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The response object is turned into a string and parsed again with fastjson into
                // the entity type.
                PicBookCatEntity picBookCatEntity = JSON.parseObject(responseEntity.getJsonObject().toString(), PicBookCatEntity.class);
                mView.getCatalogSuccess(picBookCatEntity);
            }

            @Override
            public void onPmFailure(Throwable throwable, String s) {
                mView.getCatalogFailure(s);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getCatalogFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
