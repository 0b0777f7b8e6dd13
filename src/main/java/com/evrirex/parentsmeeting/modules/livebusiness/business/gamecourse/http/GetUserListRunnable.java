/*
 * Fetches a user list by POSTing live_id and stu_id to the given URL with automatic retry. Unlike
 * the card and answer requests, it parses nothing and keeps the raw list array from the response.
 * Each callback counts down the latch passed in once its work is done. A thread waiting on that
 * latch then reads the array through getUserList. The array is null after a failure or error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http;

import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserListRunnable implements Runnable {
    private final CountDownLatch mDoneSingle;
    private final LiveHttpManager mHttpManager;
    private final String mLiveId;
    private final String mStuId;
    private final String mUrl;
    /**
     * Raw JSON array, left for the caller to interpret; null until a successful response stores
     * it.
     */
    private JSONArray mUserList;
    private final LogToFile mLogToFile;

    public GetUserListRunnable(LiveHttpManager httpManager, String url, CountDownLatch doneSingle,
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
        mLogToFile.d("开始获取用户列表数据 url = " + mUrl);
        HttpRequestParams userParams = new HttpRequestParams();
        userParams.addBodyParam("live_id", mLiveId);
        userParams.addBodyParam("stu_id", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, userParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取用户列表数据成功：data = " + data);
                // optJSONArray yields null when list is absent or not an array, so success can
                // still leave this null.
                mUserList = data.optJSONArray("list");
                // Released after the assignment so the awaiting thread sees mUserList.
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("获取用户列表数据失败：error = " + Log.getStackTraceString(error));
                // The array stays null; the stack trace is logged before the latch is released.
                mDoneSingle.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("获取用户列表数据失败：error = " + responseEntity.getJsonObject());
                // Logs the error body and releases the latch, so the waiting thread is not
                // blocked.
                mDoneSingle.countDown();
            }
        });
    }

    /**
     * Read after the latch is released; callers must handle null, which covers both a failed
     * request and a missing list key.
     */
    public JSONArray getUserList() {
        return mUserList;
    }
}
