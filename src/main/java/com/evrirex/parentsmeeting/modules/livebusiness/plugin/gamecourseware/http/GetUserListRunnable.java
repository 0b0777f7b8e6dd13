/*
 * Fetches the user list for a live session and student with one JSON POST and reports completion
 * through a shared CountDownLatch. run() sends live_id and stu_id with auto retry, and on success
 * keeps the body's "list" array as a raw JSONArray without parsing it. Every callback counts the
 * latch down, so the caller awaits the latch and then reads getUserList(), which is null after an
 * error, a failure or a body without "list".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http;

import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户数据 异步单线程
 */
public class GetUserListRunnable implements Runnable {

    /** http */
    private final LiveHttpManager mHttpManager;
    /** 请求地址 */
    private final String mUrl;
    /** 异步锁 */
    private final CountDownLatch mDoneSingle;
    /** log */
    private final DLLoggerToDebug mLogToFile;
    /** 直播id */
    private final String mLiveId;
    /** 学生id */
    private final String mStuId;

    /**
     * Unparsed JSON array handed straight to the caller; null unless a success body contained a
     * "list" array.
     */
    private JSONArray mUserList;

    public GetUserListRunnable(LiveHttpManager httpManager,
                               String url,
                               CountDownLatch downLatch,
                               String liveId,
                               String stuId,
                               DLLoggerToDebug logToFile) {
        mDoneSingle = downLatch;
        mHttpManager = httpManager;
        mLogToFile = logToFile;
        mLiveId = liveId;
        mStuId = stuId;
        mUrl = url;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取用户列表数据 url = " + mUrl);
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("live_id", mLiveId);
        requestParams.addBodyParam("stu_id", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, requestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取用户列表数据成功：data = " + data);
                // optJSONArray returns null when "list" is absent or is not an array, so the field
                // can be null even after a success.
                mUserList = data.optJSONArray("list");
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("获取用户列表数据失败：error = " + Log.getStackTraceString(error));
                mDoneSingle.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("获取用户列表数据失败：error = " + responseEntity.getJsonObject());
                mDoneSingle.countDown();
            }
        });
    }

    /**
     * Read after awaiting the latch; returns the same JSONArray instance the response held.
     */
    public JSONArray getUserList() {
        return mUserList;
    }
}
