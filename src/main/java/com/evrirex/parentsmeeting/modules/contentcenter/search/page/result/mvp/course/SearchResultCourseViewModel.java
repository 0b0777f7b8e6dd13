/*
 * Requests one page of the "more courses" list, with type course and the user's filters. The JSON
 * becomes a result entity through the shared course-search parser, which also receives a course
 * filter parser and a response parser. Success passes the parsed object to the business callback.
 * A server error passes its status and message, and a transport failure passes status 0 with the
 * failure message. The HTTP manager and main parser are supplied by the caller; the two helper
 * parsers are created once per model.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.course;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.http.CourseSearchResponseParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseFilterParse;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * “更多课程”页的数据：按关键词、页码和筛选条件请求课程
 */
public class SearchResultCourseViewModel {
    private final SearchHotWordHttpManager httpManager;
    private final CourseSearchHttpParser parser;
    /**
     * Kept for the life of the model and passed to every parse call along with the response
     * parser.
     */
    private final CourseFilterParse courseFilterParse = new CourseFilterParse();
    private final CourseSearchResponseParser responseParser = new CourseSearchResponseParser();

    public SearchResultCourseViewModel(SearchHotWordHttpManager httpManager, CourseSearchHttpParser parser) {
        this.httpManager = httpManager;
        this.parser = parser;
    }

    public void getSearResult(String keyWord, int page, Map<String, String> filters, DataLoadEntity dataLoadEntity, String searchId,
                              final AbstractBusinessDataCallBack callBack) {
        // The page number is sent as a decimal string: page 2 becomes "2".
        httpManager.getMoreResult("course", keyWord, String.valueOf(page), searchId, filters, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(parser.parseSearchResultMergeCourseEntity(courseFilterParse, responseParser,
                        (JSONObject) responseEntity.getJsonObject()));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // 0 is passed because a transport failure carries no server status.
                callBack.onDataFail(0, msg);
            }
        });
    }
}
