/*
 * Requests one page of the merged search, passing keyword, page and trace id through the HTTP
 * manager. It parses the JSON body with the shared course-search parser plus a course filter
 * parser. Success hands the parsed result to the business callback. A server error forwards its
 * status and message, and a transport failure forwards status 0 with the message.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseFilterParse;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;

import org.json.JSONObject;

/**
 * 综合搜索的数据：请求一页结果并解析成 SearchResultMergeEntity
 */
public class SearchResultMergeViewModel {
    private final SearchHotWordHttpManager httpManager;
    private final CourseSearchHttpParser parser;
    /**
     * One filter parser is reused for every page and passed to the main parser along with the
     * JSON.
     */
    private final CourseFilterParse courseFilterParse = new CourseFilterParse();

    public SearchResultMergeViewModel(SearchHotWordHttpManager httpManager, CourseSearchHttpParser parser) {
        this.httpManager = httpManager;
        this.parser = parser;
    }

    public void getSearResult(String keyWord, String page, String traceId, final AbstractBusinessDataCallBack callBack) {
        httpManager.getSearchResult(keyWord, page, traceId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The body is cast to JSONObject. Any other body type throws here, inside
                // onPmSuccess, which is declared to throw.
                callBack.onDataSucess(parser.parseSearchResultMergeEntity(courseFilterParse, (JSONObject) responseEntity.getJsonObject()));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }
        });
    }
}
