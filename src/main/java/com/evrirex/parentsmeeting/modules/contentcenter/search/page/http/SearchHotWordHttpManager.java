/*
 * Builds the POST requests for the search page: hot words, suggestions while typing, the merged
 * result page and the per-type "more" pages. Each method fills a fresh parameter set and adds the
 * grade currently selected in the app. It then hands the body to the inherited sendPost with a
 * path under the mall host, and the caller's callback receives the response. Nothing is held
 * between calls, so the methods can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import java.util.Map;

/**
 * 搜索页的请求：热词、联想词和搜索结果，都带当前选择的年级
 */
public class SearchHotWordHttpManager extends BaseHttpBusiness {

    /**
     * The context goes to the base business class, which does the sending.
     */
    public SearchHotWordHttpManager(Context context) {
        super(context);
    }

    /**
     * 热词和“大家正在搜”的榜单
     */
    public void getHotWord(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The grade is read when the request is built, so after a grade switch the next request
        // carries the new grade.
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        sendPost(AppConfig.HTTP_HOST_MALL + "/search/hotwords", params, callBack);
    }

    /**
     * 输入联想
     */
    public void getPrefixesWord(String keyWord, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("keyword", keyWord);
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        sendPost(AppConfig.HTTP_HOST_MALL + "/search/sug", params, callBack);
    }

    /**
     * 综合搜索结果，page 从1开始，traceId 为上一页返回的搜索id
     */
    public void getSearchResult(String keyWord, String page, String traceId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("keyword", keyWord);
        params.addBodyParam("page", page);
        params.addBodyParam("traceId", traceId);
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        sendPost(AppConfig.HTTP_HOST_MALL + "/search/result", params, callBack);
    }

    /**
     * “更多老师/更多课程”的一页，type 为 creator 或 course，filters 为课程的筛选条件
     */
    public void getMoreResult(String type, String keyWord, String page, String searchId, Map<String, String> filters, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("type", type);
        params.addBodyParam("keyword", keyWord);
        params.addBodyParam("page", page);
        params.addBodyParam("searchId", searchId);
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        // Filters are optional, and a null map sends only the fixed fields. Each entry becomes a
        // top-level body field named by its key: for example, {"subject":"2"} adds subject=2 next
        // to keyword, page, searchId and gradeId.
        if (filters != null) {
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                params.addBodyParam(filter.getKey(), filter.getValue());
            }
        }
        sendPost(AppConfig.HTTP_HOST_MALL + "/search/more", params, callBack);
    }
}
