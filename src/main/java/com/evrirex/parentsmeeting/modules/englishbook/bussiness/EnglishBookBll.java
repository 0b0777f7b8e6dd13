/*
 * Asks the server for a book's status and reports the result to the view. On success, the
 * response's stat field becomes the hasAnswer flag, which is true only when stat is 1. Both
 * network failures and error responses go to getBookStatusFailure. The book and clicked view
 * passed in are handed back unchanged, so the view can act on the right item.
 */
package com.evrirex.parentsmeeting.modules.englishbook.bussiness;

import android.content.Context;
import android.view.View;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * A list's book before its detail page opens: its status (stat 1 when the book has a test).
 */
public class EnglishBookBll {
    private Context mContext;
    private EnglishBookContract.View mView;

    public EnglishBookBll(Context context, EnglishBookContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    public void getBookStatus(Map<String, Object> params, boolean isStudy, final EnglishBookListEntity bookEntity, final View v) {
        EnglishBookApiAlls.getInstance(mContext).getBookStatus(params, isStudy, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Re-parses the response JSON from its text. A missing stat reads as 0, so the
                // flag is false, and stat 2 likewise gives false.
                int stat = new JSONObject(responseEntity.getJsonObject().toString()).optInt("stat");
                mView.getBookStatusSuccess(stat == 1, bookEntity, v);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handler runs first, then the view is told.
                super.onPmFailure(error, msg);
                mView.getBookStatusFailure(v);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mView.getBookStatusFailure(v);
            }
        });
    }
}
