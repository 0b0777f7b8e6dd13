/*
 * Fetches the library page's reading totals and rule notice and hands the parsed entities to its
 * view. The totals request reports failures with the server's or transport's message. The rule
 * notice reports success only.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.BookListContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.ShowRuleInfoEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.StuReadInfoEntity;

import java.util.Map;

/**
 * The library page's reading totals and rule notice.
 */
public class BookListPresenter implements BookListContract.Presenter {
    private BookListContract.View mView;

    public BookListPresenter(BookListContract.View view) {
        this.mView = view;
    }

    @Override
    public void getStuReadInfo(Context context, Map<String, Object> params) {
        EnglishBookApiAlls.getInstance(context).getStuReadInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The body is parsed with fastjson straight into StuReadInfoEntity.
                mView.getStuReadInfoSuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), StuReadInfoEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getStuReadInfoFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getStuReadInfoFailure(responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void getShowRuleInfo(Context context) {
        // Only success is handled here, so on failure or error the view gets no call from this
        // request.
        EnglishBookApiAlls.getInstance(context).getShowRuleInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                mView.getShowRuleInfoSuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), ShowRuleInfoEntity.class));
            }
        });
    }
}
