/*
 * Fetches a student's answer history for a live session with one JSON POST and signals completion
 * through a CountDownLatch the caller shares. run() sends planId and stuId with auto retry; on
 * success the "answerInfo" array is parsed into AnswerBean objects, and each of the three
 * callbacks counts the latch down once it has finished. A caller starts run(), waits on the latch,
 * then reads getAnswerList(), which stays null when the request fails or returns an error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http;

import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.AnswerBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 获取题目历史数据 异步单线程
 */
public class GetAnswerHistoryRunnable implements Runnable {

    /** http请求 */
    private final LiveHttpManager mHttpManager;
    /** log */
    private final DLLoggerToDebug mLogToFile;
    /** 异步锁 */
    private final CountDownLatch mDoneSingle;
    /** 请求地址 */
    private final String mUrl;
    /** 直播id */
    private final String mLiveId;
    /** 学生id */
    private final String mStuId;

    /**
     * Written on the HTTP callback thread and read through getAnswerList(); reading only after the
     * latch await returns gives the happens-before ordering needed to see the value.
     */
    private List<AnswerBean> mAnswerList;

    public GetAnswerHistoryRunnable(LiveHttpManager httpManager,
                                    String url,
                                    CountDownLatch doneSingle,
                                    String liveId,
                                    String stuId,
                                    DLLoggerToDebug logToFile) {
        mDoneSingle = doneSingle;
        mHttpManager = httpManager;
        mLogToFile = logToFile;
        mLiveId = liveId;
        mStuId = stuId;
        mUrl = url;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取答题历史数据 url = " + mUrl);
        HttpRequestParams requestParams = new HttpRequestParams();
        // This request uses the camelCase keys planId and stuId, while the card and user list
        // requests use live_id and stu_id.
        requestParams.addBodyParam("planId", mLiveId);
        requestParams.addBodyParam("stuId", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, requestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取答题历史数据成功：data = " + data);
                // optJSONArray yields null when "answerInfo" is missing or not an array, and that
                // null is handed to the parser as is.
                mAnswerList = GameCourseParser.parseAnswerList(data.optJSONArray("answerInfo"));
                // The list is assigned before the count down, so a thread released by await sees
                // the parsed result.
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The list is left untouched, but the latch is still released so the waiting
                // thread is not blocked forever.
                super.onPmFailure(error, msg);
                mLogToFile.d("获取答题历史数据失败：error = " + Log.getStackTraceString(error));
                mDoneSingle.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("获取答题历史数据失败：error = " + responseEntity.getJsonObject());
                mDoneSingle.countDown();
            }
        });
    }

    /**
     * Null until a successful response has been parsed, and still null after a failure or error.
     */
    public List<AnswerBean> getAnswerList() {
        return mAnswerList;
    }
}
