/*
 * Fetches the student's card list by POSTing live_id and stu_id to the given URL with automatic
 * retry. On success the cards array is parsed into CardBean objects. Each callback counts down the
 * latch passed in, so a waiting thread learns that the request ended whatever the outcome. The
 * waiting thread then calls getCardList, which returns null if the request failed, errored or the
 * response had no JSON body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GetCardListRunnable implements Runnable {
    private final CountDownLatch mDoneSingle;
    private final LogToFile mLogToFile;
    private final LiveHttpManager mHttpManager;
    private final String mLiveId;
    private final String mStuId;
    /**
     * Set only on a successful response with a non-null body; read by another thread after the
     * latch is released.
     */
    private List<CardBean> mCardList;
    private final String mUrl;


    public GetCardListRunnable(LiveHttpManager httpManager, String url, CountDownLatch doneSingle,
                               String liveId, String stuId, LogToFile logToFile) {
        mDoneSingle = doneSingle;
        mLiveId = liveId;
        mStuId = stuId;
        mUrl = url;
        mHttpManager = httpManager;
        mLogToFile = logToFile;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取卡牌列表 url = " + mUrl);
        HttpRequestParams cardParams = new HttpRequestParams();
        // Snake-case keys, unlike the planId and stuId keys used by the answer-history request.
        cardParams.addBodyParam("live_id", mLiveId);
        cardParams.addBodyParam("stu_id", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, cardParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取卡牌列表成功 data = " + data);

                // A null body skips parsing but still releases the latch, so the caller sees a
                // null list rather than waiting.
                if (data != null) {
                    mCardList = GameCourseParser.parseCardBean(data.optJSONArray("cards"));
                    // Released after the assignment so the awaiting thread sees mCardList.
                    mDoneSingle.countDown();
                } else {
                    mDoneSingle.countDown();
                }

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Logs the business code and message; the list stays null.
                mLogToFile.d("获取卡牌列表失败 data = " + responseEntity.getBusinessCode() + " , " + responseEntity.getErrorMsg());
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Unlike the other paths, this one logs nothing of its own before releasing the
                // latch.
                mDoneSingle.countDown();
            }
        });
    }

    /**
     * Meaningful only after the latch has been released; null means no cards were obtained.
     */
    public List<CardBean> getCardList() {
        return mCardList;
    }
}
