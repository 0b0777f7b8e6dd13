/*
 * Loads one game courseware page at a time and passes it data from the live room. A non-null test
 * info replaces any existing page. The card list, answer history and user list are then fetched in
 * parallel, and the page loads on the main thread once all three return or the wait times out.
 * Topics and initial data that arrive before the page reports loadComplete are held in two
 * lock-guarded fields. The message callback sends them on loadComplete, initial data first. Answer
 * messages from the page trigger a game-data report and an answer submission, and the answer is
 * also saved locally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.ExtraInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http.GetAnswerHistoryRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http.GetCardListRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http.GetUserListRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏化课件类，包括加载课件、发送题目等操作
 */
public class GameCourseWareBll {

    private final Context mContext;
    final BaseLivePluginDriver mDriver;
    private final ILiveRoomProvider mLiveRoomProvider;
    private final DataStorage mDataStorage;
    private final LiveHttpManager mLiveHttpManager;
    final DLLogger mDLLogger;
    /**
     * Debug logger with the GameCourseWareLog tag, used for the step traces in this class.
     */
    private final DLLoggerToDebug mLogToFile;

    /**
     * Request URLs read once in the constructor from the driver's init-module JSON, under the keys
     * cardList, historyAnswers, gameInfoReport, submitV2 and userList.
     */
    private final String mCardListUrl;
    private final String mAnswerHistoryUrl;
    private final String mUploadGameDataUrl;
    private final String mSubmitAnswerUrl;
    private final String mUserListUrl;

    /**
     * Guards mTransmitTopic, the topic that could not be sent yet; a later held topic overwrites
     * an earlier one, so only the last one is sent on loadComplete.
     */
    private final Object mTopicLock = new Object();
    private String mTransmitTopic;

    /**
     * Guards mTransmitUserInfo, which is written on a background thread after the three requests
     * and read when loadComplete arrives.
     */
    private final Object mUserInfoLock = new Object();
    private String mTransmitUserInfo;

    /**
     * Set true only by the page's loadComplete message and reset for each new load; decides
     * whether a topic is sent at once or held.
     */
    private boolean isLoadComplete;

    /**
     * -1 means no topic has been sent to the current courseware yet. testIndex is read with
     * optInt, which falls back to 0, so -1 cannot match a real index.
     */
    private int mLastPageIndex = -1;
    /**
     * Current page: null before the first load and after release. The main-thread load step checks
     * it, so a page released during the data fetch is not loaded.
     */
    GameCourseWarePager mPager;
    /**
     * Start index given to loadCourseWareIfNeed, used only in the load and load-status log events.
     */
    private int startLoadPageIndex;
    private String previewUrl;
    /**
     * Identifiers copied from the test info and put into the submission body, parsed to int with 0
     * passed as the fallback.
     */
    private String mPackageId;
    private String mCourseWareId;

    GameCourseWareBll(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider) {
        mDriver = driver;
        mLiveRoomProvider = liveRoomProvider;
        // WeakReference.get returns null once the referent is cleared, so mContext can be null if
        // the context is already gone.
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        mDataStorage = mLiveRoomProvider.getDataStorage();
        mLiveHttpManager = mLiveRoomProvider.getHttpManager();
        mDLLogger = mLiveRoomProvider.getDLLogger();
        mLogToFile = new DLLoggerToDebug(mDLLogger, "GameCourseWareLog");
        String initModuleJsonStr = driver.getInitModuleJsonStr();
        mCardListUrl = LivePluginConfigUtil.getStringValue(initModuleJsonStr, "cardList"); // 卡片列表url
        mAnswerHistoryUrl = LivePluginConfigUtil.getStringValue(initModuleJsonStr, "historyAnswers"); // 历史答案
        mUploadGameDataUrl = LivePluginConfigUtil.getStringValue(initModuleJsonStr, "gameInfoReport"); // 游戏数据上报
        mSubmitAnswerUrl = LivePluginConfigUtil.getStringValue(initModuleJsonStr, "submitV2");
        mUserListUrl = LivePluginConfigUtil.getStringValue(initModuleJsonStr, "userList");
    }

    /**
     * 释放旧课件，重新创建并加载课件
     * @param testInfo
     * @param startLoadPageIndex 起始加载页码
     */
    public void loadCourseWareIfNeed(JSONObject testInfo, int startLoadPageIndex) {
        mLogToFile.d("开始加载课件，testInfo = " + testInfo+" ，" +
            " mPager = " + mPager);
        // Null test info only clears the stored identifiers; the existing page stays, since
        // releasing is done by releaseCourseWare.
        if (testInfo == null) {
            mInteractId = null;
            mTemplateId = null;
            mPageIds = null;
            mPackageId = null;
            mCourseWareId = null;
            return;
        }
        mInteractId = testInfo.optString("interactId");
        mTemplateId = testInfo.optString("templateId");
        mPackageId = testInfo.optString("packageId");
        mCourseWareId = testInfo.optString("coursewareId");
        mPageIds = testInfo.optString("pageIds");
        // The old page is released before the new one is built, so the single mPager field never
        // points at a stale page.
        if (mPager != null) {
            mPager.releaseCourseWare();
            mPager = null;
        }
        // Reset before the new page exists, so a topic that arrives during loading is held rather
        // than sent. A topic with the same index as the last one sent to the old page is also not
        // dropped.
        isLoadComplete = false;
        mLastPageIndex = -1;
        mLogToFile.d("开始加载课件，mPager为空");
        // onMessage is the page's callback, which is how loadComplete, answers and load status
        // reach this class.
        mPager = new GameCourseWarePager(mContext, mDLLogger,
            mDriver.getLiveRoomProvider(), mDataStorage.getPlanInfo().getId(), mPageIds, onMessage);
        this.startLoadPageIndex = startLoadPageIndex;
        previewUrl = testInfo.optString("url");
        // Returns at once; the data fetch and the page load both run asynchronously.
        getDataAndLoadCourseWare(previewUrl, startLoadPageIndex);
    }

    /**
     * 有需要可以加载课件，然后将题目内容传输给课件
     * @param testInfo
     * @param timestamp 服务器下发的时间戳
     */
    public void transmitTopic(JSONObject testInfo, long timestamp) {
        mLogToFile.d("开始发题，testInfo = " + testInfo+" ，" +
            " mPager = " + mPager+" ，isLoadComplete = "+ isLoadComplete + " , mLastPageIndex = " + mLastPageIndex);
        if (testInfo == null) {
            mInteractId = null;
            mTemplateId = null;
            mPageIds = null;
            mPackageId = null;
            mCourseWareId = null;
            return;
        }
        mInteractId = testInfo.optString("interactId");
        mTemplateId = testInfo.optString("templateId");
        mPackageId = testInfo.optString("packageId");
        mCourseWareId = testInfo.optString("coursewareId");
        mPageIds = testInfo.optString("pageIds");
        // optInt gives 0 when testIndex is missing.
        int pageId = testInfo.optInt("testIndex");
        // The payload is built now with the server timestamp, even when it is only held for later.
        String topic = GameCourseParser.adaptTopicData(testInfo, timestamp);
        if (mPager == null) {
            // 课件尚未创建：在主线程创建课件，题目先暂存，待课件加载完成后再发送
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                // The check is repeated on the main thread, so the load is skipped if a page was
                // created between posting and running.
                if (mPager == null) {
                    // The topic's index becomes the start page, e.g. testIndex 3 starts loading
                    // from page 3.
                    loadCourseWareIfNeed(testInfo, pageId);
                }
            });
            synchronized (mTopicLock) {
                mTransmitTopic = topic;
            }
            return;
        }
        // 如果页码相同，也没有切换页面，此时相当于重复加题，直接舍弃
        int index = testInfo.optInt("testIndex");
        if (mLastPageIndex == index) {
            return;
        }
        // Recorded before the send-or-hold choice, so a repeat of the same index during loading is
        // also dropped.
        mLastPageIndex = index;
        // Sent directly only after loadComplete; otherwise held and sent from onMessage.
        if (isLoadComplete) {
            mPager.sendToCourseware(topic);
        } else {
            synchronized (mTopicLock) {
                mTransmitTopic = topic;
            }
        }
    }

    /**
     * 游戏结束，销毁WebView
     */
    public void releaseCourseWare() {
        mLogToFile.d("游戏结束，销毁WebView");
        // Only mInteractId is cleared here; the other identifiers stay until the next load or
        // topic.
        mInteractId = null;
        if (mPager != null) {
            mPager.releaseCourseWare();
            mPager = null;
        }
    }

    /**
     * Set on the main thread just before loading; loadComplete uses it for the load time and falls
     * back to 200 while it is still 0.
     */
    long loadCourseWareStartTime;
    /**
     * Result of mPager.loadCourseWare, logged when loading starts and again on loadComplete.
     */
    boolean preload;
    /**
     * Seconds to wait for the three startup requests.
     */
    private final static long TIME_WAIT_TIME = 20;

    /**
     * 获取基本数据，并加载课件
     * @param previewUrl
     * @param startLoadPageIndex
     */
    private void getDataAndLoadCourseWare(String previewUrl, int startLoadPageIndex) {
        // The latch wait runs on a new thread, so the main thread that calls loadCourseWareIfNeed
        // is not blocked.
        Schedulers.newThread().scheduleDirect(() -> {
            // 等待三个请求全部返回，最多等待 TIME_WAIT_TIME 秒
            CountDownLatch countDownLatch = new CountDownLatch(3);
            // 并行异步请求
            GetCardListRunnable getCardListRunnable = new GetCardListRunnable(
                    mLiveHttpManager, mCardListUrl, countDownLatch, mDataStorage.getPlanInfo().getId(), mDataStorage.getUserInfo().getId(), mLogToFile);
            GetAnswerHistoryRunnable getAnswerHistoryRunnable = new GetAnswerHistoryRunnable(
                    mLiveHttpManager, mAnswerHistoryUrl, countDownLatch, mDataStorage.getPlanInfo().getId(), mDataStorage.getUserInfo().getId(), mLogToFile);
            GetUserListRunnable getUserListRunnable = new GetUserListRunnable(mLiveHttpManager, mUserListUrl, countDownLatch,
                mDataStorage.getPlanInfo().getId(), mDataStorage.getUserInfo().getId(), mLogToFile);
            // The three requests run in parallel on the io scheduler; each runnable holds the
            // latch created with count 3.
            Schedulers.io().scheduleDirect(getCardListRunnable);
            Schedulers.io().scheduleDirect(getAnswerHistoryRunnable);
            Schedulers.io().scheduleDirect(getUserListRunnable);

            try {
                // The return value is ignored, so after a timeout the code goes on with whatever
                // the runnables hold at that moment.
                countDownLatch.await(TIME_WAIT_TIME, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 数据获取完毕
            List<CardBean> cards = getCardListRunnable.getCardList();
            List<AnswerBean> answers = getAnswerHistoryRunnable.getAnswerList();
            JSONArray mUserList = getUserListRunnable.getUserList();
            synchronized (mUserInfoLock) {
                // The init payload combines answers, cards, the user list, user info and server
                // time, and is held until loadComplete.
                mTransmitUserInfo = GameCourseParser.adaptInitInfo(answers, cards, mUserList, mDataStorage.getUserInfo(), mDataStorage.getRoomData().getServeNowTime());
            }
            GameCourseWareLog.sno2_2(mDLLogger, mTemplateId, mPageIds, startLoadPageIndex + "", previewUrl, mInteractId); // 开始加载游戏化课件
            // Page loading moves back to the main thread.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // 课件可能已经释放了
                    if (mPager != null) {
                        loadCourseWareStartTime = System.currentTimeMillis();
                        preload = mPager.loadCourseWare(mDriver, mInteractId, previewUrl);
                        GameCourseWareLog.sno2_1(mDLLogger, "" + (preload ? 1 : 0), "Y", "", mInteractId);
                    }
                }
            });
        });
    }

    // 与HTML页面进行通信
    StaticWeb.OnMessage onMessage = new StaticWeb.OnMessage() {
        @Override
        public void postMessage(String token, String module, JSONObject data, String ext) {
            mLogToFile.d("收到来自H5的消息, message = " + data.toString());
            try {
                // getString throws JSONException when type is missing; the catch below reports it
                // and the message is ignored.
                String type = data.getString("type");
                if ("answer".equals(type)) {
                    // 答题数据
                    JSONArray dataArray = data.optJSONArray("data");
                    List<AnswerBean> answer = new ArrayList<>();
                    // Each element is parsed into an AnswerBean; a missing or empty data array
                    // leaves the list empty, and testId then stays null.
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0, len = dataArray.length(); i < len; i++) {
                            answer.add(GameCourseParser.parseAnswer(dataArray.optJSONObject(i)));
                        }
                    }
                    JSONObject jsonObject = data.optJSONObject("extraInfo");
                    ExtraInfo extraInfo = GameCourseParser.parseExtraInfo(jsonObject);
                    int continueCount = extraInfo.contiRightNum;
                    int answerTime = extraInfo.answerTime;
                    String interactId = extraInfo.interactionId;
                    // 获取 testId，防止为空
                    String testId = null;
                    if (XesEmptyUtils.isNotEmpty(answer)) {
                        testId = answer.get(0).testId;
                    }
                    // 上传游戏数据：只有答题的时候上传
                    uploadGameData(extraInfo,testId);
                    // 提交答案
                    submitAnswer(dataArray, continueCount, answerTime, interactId);
                } else if ("loadComplete".equals(type)) {
                    // Milliseconds since the load started, e.g. a start at 1000 and completion at
                    // 3500 give 2500.
                    long loadTime = loadCourseWareStartTime != 0 ? (System.currentTimeMillis() - loadCourseWareStartTime) : 200;
                    GameCourseWareLog.sno2_3(mDLLogger, mTemplateId, mPageIds, preload, loadTime, null,
                        startLoadPageIndex + "",previewUrl, "N", mInteractId); // 游戏化课件加载完成
                    // Set here and cleared when a new courseware is loaded.
                    isLoadComplete = true;
                    if (mPager != null) {
                        mPager.onLoadComplete(token, data);
                        // User info goes before the topic, so the page has its initial data first.
                        // Its base timestamp is reset to current server time because it was built
                        // before the page finished loading. Both fields are cleared after sending,
                        // so each is delivered once.
                        synchronized (mUserInfoLock) {
                            if (mTransmitUserInfo != null) {
                                mTransmitUserInfo = GameCourseParser.resetBaseTimeStamp(
                                    mTransmitUserInfo, mDataStorage.getRoomData().getServeNowTime());
                                mPager.sendToCourseware(mTransmitUserInfo);
                                mTransmitUserInfo = null;
                            }
                        }
                        synchronized (mTopicLock) {
                            if (mTransmitTopic != null) {
                                mPager.sendToCourseware(mTransmitTopic);
                                mTransmitTopic = null;
                            }
                        }
                    }
                } else if (TextUtils.equals("loadStatus", type) && logIndex <= 20) {
                    GameCourseWareLog.sno2_4(mDLLogger, mTemplateId, mPageIds, startLoadPageIndex + "", previewUrl,
                        String.valueOf(data.optJSONObject("data")),
                        data.optString("loadStatus"), mInteractId);
                    logIndex++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException("GameCourseWareLog", e);
            }
        }
    };

    /**
     * 游戏化过程中上传过程中的一些整体数据
     * @param extraInfo
     * @param testId
     */
    private void uploadGameData(ExtraInfo extraInfo, String testId) {
        mLogToFile.d("开始上传游戏数据 url = " + mUploadGameDataUrl);

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // A non-empty interaction id from the page overrides the stored one.
        String gameInteractId = mInteractId;
        if (!TextUtils.isEmpty(extraInfo.interactionId)) {
            gameInteractId = extraInfo.interactionId;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            // Ids are sent as numbers, parsed with 0 passed as the fallback to tryParseInt.
            jsonObject.put("plan_id", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            jsonObject.put("user_id", XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            jsonObject.put("interaction_id", gameInteractId);
            jsonObject.put("test_id", XesConvertUtils.tryParseInt(testId, 0));
            jsonObject.put("aggressivity", extraInfo.aggressivity);
            jsonObject.put("conti_right_num", extraInfo.contiRightNum);
            // Without card info the report sends card 0 and 0 for consumed; with it,
            // is_card_consumed is 1 when cardState is false.
            if (extraInfo.cardInfo != null) {
                jsonObject.put("card_id", XesConvertUtils.tryParseInt(extraInfo.cardInfo.cardId, 0));
                jsonObject.put("is_card_consumed", !extraInfo.cardInfo.cardState ? 1 : 0);
            } else {
                jsonObject.put("card_id", 0);
                jsonObject.put("is_card_consumed", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpRequestParams.setJson(jsonObject.toString());
        // Sent with automatic retry; each outcome is only logged.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(mUploadGameDataUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogToFile.d("上传游戏数据成功：data = " + responseEntity.getJsonObject());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("上传游戏数据失败：data = " + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("上传游戏数据失败：error = "+ Log.getStackTraceString(error));
            }
        });
    }

    /**
     * Identifiers from the latest test info, used in the log events and the submission body.
     */
    private String mTemplateId;
    private String mPageIds;
    String mInteractId;
    private int logIndex = 1;

    /**
     * 游戏化过程中，提交游戏数据
     * @param jsonArray
     * @param continueCount
     * @param answerTime
     * @param interactionId
     */
    private void submitAnswer(JSONArray jsonArray, int continueCount, int answerTime, String interactionId) {

        mLogToFile.d("开始提交答案 url = " + mSubmitAnswerUrl);

        // Same choice as in uploadGameData: a non-empty id from the page overrides the stored one.
        String gameInteractId = mInteractId;
        if (!TextUtils.isEmpty(interactionId)) {
            gameInteractId = interactionId;
        }

        JSONObject submitFutureH5CourseInfo = getSubmitFutureH5CourseInfo(jsonArray, continueCount, answerTime, gameInteractId);
        //保存到本地
        AnswerStateEntity answerState = new AnswerStateEntity();
        answerState.setInterectionId(gameInteractId);
        answerState.setIsAnswer(1);
        answerState.setAnswerData(submitFutureH5CourseInfo.toString());
        answerState.setSubmitUrl(mSubmitAnswerUrl);
        answerState.setPlanId(mDataStorage.getPlanInfo().getId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Plan start time is in seconds, so it is multiplied by 1000 for Date; the format uses the
        // device's default time zone.
        answerState.setPlanDate(sdf.format(new Date(mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() * 1000L)));
        answerState.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(answerState);
        //网络提交
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(submitFutureH5CourseInfo.toString());

        // Start time for the duration logged in each callback.
        long startTime = System.currentTimeMillis();
        String interactId = gameInteractId;
        // Plain send without the retry used for the game-data report.
        mLiveHttpManager.sendJsonPost(mSubmitAnswerUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogToFile.d("提交答案成功 data = " + responseEntity.getJsonObject());
                long useTime = System.currentTimeMillis() - startTime;
                GameCourseWareLog.sno100_3(mDLLogger, "Y", useTime,null, interactionId);
                AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
                if (answerState != null) {
                    answerState.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerState);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("提交答案失败 error = "+ Log.getStackTraceString(error));
                long useTime = System.currentTimeMillis() - startTime;
                GameCourseWareLog.sno100_3(mDLLogger, "N", useTime, msg, interactionId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("提交答案失败 data = " + responseEntity.getJsonObject());
                long useTime = System.currentTimeMillis() - startTime;
                GameCourseWareLog.sno100_3(mDLLogger, "N", useTime, responseEntity.getErrorMsg(), interactionId);
            }
        });
    }

    /**
     * Builds the submission body from the plan, student, class and courseware ids plus the streak,
     * the answer duration and the raw answer array. isPlayback is fixed at 0 and isForce at true.
     * On any exception the error is reported and the fields filled so far are returned, so the
     * caller never gets null.
     */
    private JSONObject getSubmitFutureH5CourseInfo(JSONArray jsonArray, int continueCount, int answerTime, String interactionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("teamId", mDataStorage.getCourseInfo().getTeamId());
            jsonObject.put("classId", mDataStorage.getCourseInfo().getClassId());
            jsonObject.put("packageId", XesConvertUtils.tryParseInt(mPackageId, 0));
            jsonObject.put("pageIds", mPageIds);
            jsonObject.put("courseWareId", XesConvertUtils.tryParseInt(mCourseWareId, 0));
            jsonObject.put("isPlayback", 0);
            jsonObject.put("contiRightNum", continueCount);
            jsonObject.put("answerTimeDuration", answerTime);
            jsonObject.put("isForce", true);
            jsonObject.put("testAnswerDetail", jsonArray);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException("GameCourseWareLog", e);
        }
        return jsonObject;
    }
}
