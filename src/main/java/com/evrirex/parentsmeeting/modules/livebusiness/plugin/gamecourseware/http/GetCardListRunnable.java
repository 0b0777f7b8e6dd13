/*
 * Fetches the card list for a live session and student with one JSON POST and reports completion
 * through a shared CountDownLatch. run() sends live_id and stu_id with auto retry; a non-null
 * success body has its "cards" array parsed into CardBean objects. Success, error and failure each
 * count the latch down once their work is done. The caller should read getCardList() only after
 * awaiting the latch, and must handle null, which is what it returns for an empty body, an error
 * or a failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.CardBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 获取卡片列表 异步单线程
 */
public class GetCardListRunnable implements Runnable {

    /**
     * Set only on a success with a non-null body; otherwise it keeps its initial null.
     */
    private List<CardBean> mCardList;
    /** 请求地址 */
    private final String mUrl;
    /** http请求 */
    private final LiveHttpManager mHttpManager;
    /** 异步锁 */
    private final CountDownLatch mDoneSingle;
    /** log */
    private final DLLoggerToDebug mLogToFile;
    /** 直播id */
    private final String mLiveId;
    /** 学生id */
    private final String mStuId;

    public GetCardListRunnable(LiveHttpManager httpManager,
                               String url,
                               CountDownLatch downLatch,
                               String liveId,
                               String stuId,
                               DLLoggerToDebug logToFile) {
        mDoneSingle = downLatch;
        mLiveId = liveId;
        mStuId = stuId;
        mUrl = url;
        mHttpManager = httpManager;
        mLogToFile = logToFile;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取卡牌列表 url = " + mUrl);
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("live_id", mLiveId);
        requestParams.addBodyParam("stu_id", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取卡牌列表成功 data = " + data);
                // An empty success body still releases the latch but leaves the card list null,
                // which the caller sees the same way as a failed request.
                if (data != null) {
                    mCardList = GameCourseParser.parseCardBean(data.optJSONArray("cards"));
                    mDoneSingle.countDown();
                } else {
                    mDoneSingle.countDown();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Logs the business code and error message instead of the raw body, for example
                // "获取卡牌列表失败 data = 1 , msg".
                mLogToFile.d("获取卡牌列表失败 data = " + responseEntity.getBusinessCode()
                        + " , " + responseEntity.getErrorMsg());
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Unlike the error path, no log line is written here; only the latch is released.
                super.onPmFailure(error, msg);
                mDoneSingle.countDown();
            }
        });
    }

    /**
     * Safe to read only after the shared latch has been awaited, and may be null.
     */
    public List<CardBean> getCardList() {
        return mCardList;
    }
}
