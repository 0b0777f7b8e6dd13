/*
 * Supplies hot-word data to a caller in two stages: getHotKeyword first reports the copy cached in
 * shared data, if there is one, then always requests a fresh copy online. A successful online
 * response is parsed, reported through the same callback and written back to the cache under
 * COURSE_SEARCH_INDEX_SIFT_CONTENT, so the next call starts from it. The caller's onDataSucess may
 * therefore run twice for one request.
 */
package com.evrirex.common.speech.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.speech.entity.SearchKeyWordEntity;
import com.evrirex.common.speech.entity.VoiceConfig;
import com.evrirex.lib.log.Loger;

import org.json.JSONObject;

public class VoiceSearchBll extends BaseBll {

    private String TAG = "VoiceSearchBll";
    private CourseSearchHttpmanager courseSearchHttpmanager;
    private CourseSearchResponseParser courseSearchResponseParser;

    public VoiceSearchBll(Context context) {
        super(context);
        this.courseSearchHttpmanager = new CourseSearchHttpmanager(context);
        this.courseSearchResponseParser = new CourseSearchResponseParser();
    }

    public void getOnLineHotKeyword(String keyword, final AbstractBusinessDataCallBack hotWordCallBack) {
        // The error and failure handlers are empty, so a failed request leaves the caller with
        // only the cached result, if there was one.
        courseSearchHttpmanager.getHotKeyword(keyword, new HttpCallBack(false) {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The caller is notified before caching; if the parser throws, nothing is written
                // to the cache.
                SearchKeyWordEntity hotWordEntity = courseSearchResponseParser.hotWordsIndexParser((JSONObject) responseEntity.getJsonObject());
                hotWordCallBack.onDataSucess(hotWordEntity);
                Loger.i("====voice search hotwords net   " + responseEntity.getJsonObject().toString());
                if (responseEntity.getJsonObject() != null) {
                    mShareDataManager.put(VoiceConfig.COURSE_SEARCH_INDEX_SIFT_CONTENT, responseEntity.getJsonObject().toString(), 1);
                }
            }
        });
    }


    public void getHotKeyword(String keyword, final AbstractBusinessDataCallBack hotWordCallBack) {
        try {
            String hotWordData = mShareDataManager.getString(VoiceConfig.COURSE_SEARCH_INDEX_SIFT_CONTENT, null, 1);
            Loger.i("====voice search hotwords" + hotWordData);
            // An empty or missing cache skips straight to the network; a cache that fails to parse
            // is printed by the catch and also falls through.
            if (!TextUtils.isEmpty(hotWordData)) {
                SearchKeyWordEntity searchKeyWordEntity = courseSearchResponseParser.localCourseSearch(hotWordData);
                hotWordCallBack.onDataSucess(searchKeyWordEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try whether or not the cache hit, so a cache error never stops the
        // online refresh.
        getOnLineHotKeyword(keyword, hotWordCallBack);
    }
}
