/*
 * Fetches one page of the "more creators" list. It asks the search HTTP manager for type creator
 * with no filters, parses the JSON into a fresh merge entity and its creator part, and reports to
 * the contract callback. Success passes both the merge entity and its creator list. A server error
 * passes its message, and a transport failure calls dataFail with no details.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;

import org.json.JSONObject;

/**
 * “更多老师”页的数据：按页请求搜到的创作者
 */
public class SearchResultCreatorViewModel {
    private final SearchHotWordHttpManager httpManager;
    /**
     * One parser instance is reused for every page this model requests.
     */
    private final CourseSearchHttpParser parser = new CourseSearchHttpParser();

    public SearchResultCreatorViewModel(Context context) {
        httpManager = new SearchHotWordHttpManager(context);
    }

    public void getMoreCreatorData(String keyWord, String page, String searchId,
                                   final SearchResultContract.CreatorViewModelCallBack<SearchResultMergeEntity, SearchResultCreatorEntity.ItemEntity> callBack) {
        httpManager.getMoreResult("creator", keyWord, page, searchId, null, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                SearchResultMergeEntity mergeEntity = new SearchResultMergeEntity();
                // The new merge entity is passed to the parser along with the JSON. The creator
                // part it returns is attached to that same entity before the callback runs.
                SearchResultCreatorEntity creatorEntity = parser.parseCreatorEntity(mergeEntity, (JSONObject) responseEntity.getJsonObject());
                mergeEntity.setSearchResultCreatorEntity(creatorEntity);
                // getList is called on the parsed creator part, so the parser's result must be
                // non-null for dataSuccess to be reached.
                callBack.dataSuccess(mergeEntity, creatorEntity.getList());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.dataError(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.dataFail();
            }
        });
    }
}
