/*
 * Fetches answer history by POSTing the live id and student id to the given URL with automatic
 * retry. On success it parses the answerInfo array into AnswerBean objects. Each callback counts
 * down the latch passed in once its work is done, which signals a waiting thread that the request
 * has finished. That thread then reads the result through getAnswerList. The list stays null when
 * the request fails or the server reports an error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http;

import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GetAnswerHistoryRunnable implements Runnable {
    private final CountDownLatch mDoneSingle;
    private final LiveHttpManager mHttpManager;
    private final String mLiveId;
    private final String mStuId;
    private final String mUrl;
    /**
     * Written only by the success callback; null until then and also after a failed request.
     */
    private List<AnswerBean> mAnswerList;
    private final LogToFile mLogToFile;

    public GetAnswerHistoryRunnable(LiveHttpManager httpManager, String url, CountDownLatch doneSingle,
                                    String liveId, String stuId, LogToFile logToFile) {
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
        HttpRequestParams answerParams = new HttpRequestParams();
        // The live id goes out under the key planId here, while the card and user requests send it
        // as live_id.
        answerParams.addBodyParam("planId", mLiveId);
        answerParams.addBodyParam("stuId", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, answerParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取答题历史数据成功：data = " + data);
                mAnswerList = GameCourseParser.parseAnswerList(data.optJSONArray("answerInfo"));
                // Counting down after the assignment means a thread returning from await on this
                // latch sees the parsed list, through CountDownLatch's happens-before guarantee.
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("获取答题历史数据失败：error = " + Log.getStackTraceString(error));
                // The list is left null, so the caller must treat null as no history.
                mDoneSingle.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("获取答题历史数据失败：error = " + responseEntity.getJsonObject());
                // As on failure, the latch is still released so a waiting caller is not blocked.
                mDoneSingle.countDown();
            }
        });
    }

    /**
     * Call only after the latch has been released; otherwise this may return null even when the
     * request would succeed.
     */
    public List<AnswerBean> getAnswerList() {
        return mAnswerList;
    }
}
