/*
 * Hosts a game-style H5 courseware during a live class: it loads the page into a
 * GameCourseWarePager, feeds it start data and topics, and sends the answers the page reports to
 * the server. loadCourseWareIfNeed swaps in a new pager, then getDataAndLoadCourseWare fetches
 * cards, answer history and users on background threads and loads the page on the main thread.
 * Topics from transmitTopic and the merged start data are held in lock-guarded fields until the
 * page posts "loadComplete" through onMessage, which then flushes them. An "answer" message
 * triggers a game-data upload and an answer submission, and the answer is saved locally through
 * QuestionManager before it is sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.ExtraInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http.GetAnswerHistoryRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http.GetCardListRunnable;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http.GetUserListRunnable;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;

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

public class GameCourseWareBll {

    private final LiveGetInfo mGetInfo;
    private final LiveViewAction mLiveViewAction;
    private final LiveAndBackDebug mLiveAndBackDebug;
    private final LiveHttpManager mLiveHttpManager;
    private final LogToFile mLogToFile;
    private final Context mContext;
    private GameCourseWarePager mPager;

    /**
     * Endpoints are read once in the constructor from getInfo properties under group 1024, so they
     * stay fixed for the life of this object.
     */
    private final String mCardListUrl;
    private final String mAnswerHistoryUrl;
    private final String mUploadGameDataUrl;
    private final String mSubmitAnswerUrl;
    private final String mUserListUrl;

    /**
     * Identifiers of the current interaction, copied from the latest testInfo; they are used in
     * request bodies and log events and become null when a null testInfo arrives.
     */
    private String mInteractId;
    private String mTemplateId;
    private String mPackageId;
    private String mCourseWareId;
    private String mPageIds;
    /**
     * mTopicLock guards mTransmitTopic and mUserInfoLock guards mTransmitUserInfo, because these
     * are written from transmitTopic or a background thread and read when onMessage handles
     * "loadComplete".
     */
    private final Object mTopicLock = new Object();
    private final Object mUserInfoLock = new Object();
    private String mTransmitTopic;
    private String mTransmitUserInfo;
    /**
     * False from the moment a new courseware starts loading until its "loadComplete" message;
     * transmitTopic uses it to decide between sending a topic now and buffering it.
     */
    private boolean isLoadComplete;
    /**
     * Set on the main thread just before the page load starts; onMessage subtracts it to get the
     * load cost and uses 200 ms while it is still 0.
     */
    private long loadCourseWareStartTime;
    private boolean preload;
    private int startLoadPageIndex;
    private String previewUrl;

    GameCourseWareBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                      LiveHttpManager liveHttpManager, LiveAndBackDebug liveAndBackDebug) {
        mContext = context;
        mGetInfo = getInfo;
        mLiveViewAction = liveViewAction;
        mLiveHttpManager = liveHttpManager;
        mLiveAndBackDebug = liveAndBackDebug;

        mLogToFile = new LogToFile(mContext, "GameCourseWareLog");
        mCardListUrl = getInfo.getProperties(1024, "cardList");
        mAnswerHistoryUrl = getInfo.getProperties(1024, "historyAnswers");
        mUploadGameDataUrl = getInfo.getProperties(1024, "gameInfoReport");
        mSubmitAnswerUrl = getInfo.getProperties(1024, "submitV2");
        mUserListUrl = getInfo.getProperties(1024, "userList");
    }

    /**
     * 切题的时候要保证在主线程
     */
    public void loadCourseWareIfNeed(JSONObject testInfo, int startLoadPageIndex) {
        mLogToFile.d("开始加载课件，testInfo = " + testInfo + " ， mPager = " + mPager);
        // A null testInfo only clears the interaction ids and returns, so an existing pager stays
        // in place.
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
        // The old pager is released before the new one is made, so only one courseware view exists
        // at a time.
        if (mPager != null) {
            mPager.releaseCourseWare(mLiveViewAction);
            mPager = null;
        }
        // Resetting both values makes topics buffer until the new page reports it has loaded, and
        // -1 lets the next testIndex through the duplicate check in transmitTopic.
        isLoadComplete = false;
        mLastPageIndex = -1;
        mLogToFile.d("开始加载课件，mPager为空");
        // onMessage is handed to the pager so that messages posted by the page come back to this
        // object.
        mPager = new GameCourseWarePager(mContext, mGetInfo.getId(), mPageIds, onMessage);
        this.startLoadPageIndex = startLoadPageIndex;
        // previewUrl and startLoadPageIndex are kept so the load-status and load-complete log
        // events can report them.
        previewUrl = testInfo.optString("url");
        getDataAndLoadCourseWare(previewUrl, startLoadPageIndex);
    }

    public void transmitTopic(final JSONObject testInfo, long totalAnswerTime) {
        mLogToFile.d("开始发题，testInfo = " + testInfo + " ， mPager = " + mPager +
                " ，isLoadComplete = " + isLoadComplete + " , mLastPageIndex = " + mLastPageIndex);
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
        final int pageIndex = testInfo.optInt("testIndex");
        // The topic string is built once up front, so the same data is either sent now or buffered
        // for the page.
        final String topicData = GameCourseParser.adaptTopicData(testInfo, totalAnswerTime);

        // With no pager yet, loading is posted to the main thread with testIndex as the start
        // page, and the topic is buffered to be flushed on "loadComplete". mPager is checked again
        // inside the runnable because another call may have created a pager before it runs.
        if (mPager == null) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    if (mPager == null) {
                        loadCourseWareIfNeed(testInfo, pageIndex);
                    }
                }
            });
            synchronized (mTopicLock) {
                mTransmitTopic = topicData;
            }
            return;
        }
        int testIndex = testInfo.optInt("testIndex");
        // Repeated topics for the same page are dropped. For example, two calls with testIndex 3
        // send or buffer only the first.
        if (mLastPageIndex == testIndex) {
            return;
        }
        mLastPageIndex = testIndex;
        // Only the newest unsent topic is kept: a second topic that arrives before load completes
        // overwrites the first in mTransmitTopic.
        if (isLoadComplete) {
            mPager.sendToCourseware(topicData);
        } else {
            synchronized (mTopicLock) {
                mTransmitTopic = topicData;
            }
        }
    }


    /**
     * 切题的时候要保证在主线程
     */
    public void releaseCourseWare() {
        // Only mInteractId is cleared here; the other ids and the buffered topic and user info are
        // left as they were.
        mLogToFile.d("游戏结束，销毁WebView");
        mInteractId = null;
        if (mPager != null) {
            mPager.releaseCourseWare(mLiveViewAction);
            mPager = null;
        }
    }


    private void getDataAndLoadCourseWare(final String url, final int pageIndex) {
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The latch starts at 3, one count for each of the three fetch runnables that
                // share it and run in parallel on the io scheduler.
                CountDownLatch countDownLatch = new CountDownLatch(3);
                GetCardListRunnable getCardListRunnable = new GetCardListRunnable(mLiveHttpManager, mCardListUrl,
                        countDownLatch, mGetInfo.getId(), mGetInfo.getStuId(), mLogToFile);
                GetAnswerHistoryRunnable getAnswerHistoryRunnable = new GetAnswerHistoryRunnable(mLiveHttpManager, mAnswerHistoryUrl,
                        countDownLatch, mGetInfo.getId(), mGetInfo.getStuId(), mLogToFile);
                GetUserListRunnable getUserListRunnable = new GetUserListRunnable(mLiveHttpManager, mUserListUrl,
                        countDownLatch, mGetInfo.getId(), mGetInfo.getStuId(), mLogToFile);
                Schedulers.io().scheduleDirect(getCardListRunnable);
                Schedulers.io().scheduleDirect(getAnswerHistoryRunnable);
                Schedulers.io().scheduleDirect(getUserListRunnable);

                // The result of await is ignored, so after the 20-second limit or an interrupt the
                // code goes on and reads whatever the three runnables hold at that moment.
                try {
                    //最多等待20秒
                    countDownLatch.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                List<CardBean> cardList = getCardListRunnable.getCardList();
                List<AnswerBean> answerList = getAnswerHistoryRunnable.getAnswerList();
                JSONArray userList = getUserListRunnable.getUserList();
                // The merged start data is stored under its lock rather than sent, because the
                // page can only take it after "loadComplete".
                synchronized (mUserInfoLock) {
                    mTransmitUserInfo = GameCourseParser.adaptInitInfo(answerList, cardList,
                            userList, mGetInfo);
                }

                GameCourseWareLog.sno2_2(mLiveAndBackDebug, mTemplateId, mPageIds, pageIndex + "", url, mInteractId);
                // The actual page load must happen on the main thread. The pager may have been
                // released while the data was being fetched, so the load is skipped when mPager is
                // null.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mPager != null) {
                            loadCourseWareStartTime = System.currentTimeMillis();
                            // loadCourseWare's boolean is kept in preload and logged as "1" or
                            // "0"; the load-complete event reports it again.
                            preload = mPager.loadCourseWare(mGetInfo, mLiveViewAction,
                                    mInteractId, url);
                            GameCourseWareLog.sno2_1(mLiveAndBackDebug, preload ? "1" : "0", "Y", "", mInteractId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the game-data report. The interaction id comes from the page's extraInfo when it is
     * non-empty and from the current mInteractId otherwise, and numeric ids that cannot be parsed
     * become 0.
     */
    private void uploadGameData(final ExtraInfo extraInfo, String testId) {
        mLogToFile.d("开始上传游戏数据 url = " + mUploadGameDataUrl);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String interactionId = !TextUtils.isEmpty(extraInfo.interactionId) ? extraInfo.interactionId : mInteractId;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("plan_id", XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
            jsonObject.put("user_id", XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0));
            jsonObject.put("interaction_id", interactionId);
            jsonObject.put("test_id", XesConvertUtils.tryParseInt(testId, 0));
            jsonObject.put("aggressivity", extraInfo.aggressivity);
            jsonObject.put("conti_right_num", extraInfo.contiRightNum);
            // Without cardInfo both card fields are sent as 0. With it, is_card_consumed is the
            // inverse of cardState: true gives 0 and false gives 1.
            int cardId = 0;
            int isCardConsumed = 0;
            if (extraInfo.cardInfo != null) {
                cardId = XesConvertUtils.tryParseInt(extraInfo.cardInfo.cardId, 0);
                isCardConsumed = extraInfo.cardInfo.cardState ? 0 : 1;
            }
            jsonObject.put("card_id", cardId);
            //0代表false,1代表true
            jsonObject.put("is_card_consumed", isCardConsumed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpRequestParams.setJson(jsonObject.toString());
        // This request goes through the auto-retry variant, and its callbacks only write to the
        // log file, so a failed upload does not affect the answer submission.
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
                mLogToFile.d("上传游戏数据失败：error = " + Log.getStackTraceString(error));
            }
        });
    }

    /**
     * Submits one batch of answers. The answer state is saved to QuestionManager with isAnswer 1
     * and test type 112 before the request is sent, and only a successful response sets isSubmit
     * to 1, so a failed submission leaves a saved but unsubmitted record.
     */
    private void submitAnswer(final JSONArray jsonArray, final int contiRightNum, final int totalAnswerTime, final String interactId) {
        mLogToFile.d("开始提交答案 url = " + mSubmitAnswerUrl);
        // interactionId is the resolved id used for the body and the saved state, while the log
        // events below pass the raw interactId argument, which may be empty.
        final String interactionId = !TextUtils.isEmpty(interactId) ? interactId : mInteractId;

        final JSONObject submitJsonObject = getSubmitFutureH5CourseInfo(jsonArray, contiRightNum, totalAnswerTime, interactionId);

        //保存答题状态
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactionId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(submitJsonObject.toString());
        answerStateEntity.setSubmitUrl(mSubmitAnswerUrl);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // getsTime is treated as seconds and multiplied by 1000 to get milliseconds, then
        // formatted as yyyyMMdd in the device's default time zone.
        String planDate = new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L));
        answerStateEntity.setPlanDate(planDate);
        answerStateEntity.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(submitJsonObject.toString());
        final long reqStartTime = System.currentTimeMillis();

        // Unlike the game-data upload, this uses plain sendJsonPost. Each callback logs the
        // elapsed time measured from reqStartTime together with a Y or N result.
        mLiveHttpManager.sendJsonPost(mSubmitAnswerUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogToFile.d("提交答案成功 data = " + responseEntity.getJsonObject());
                long requestTime = System.currentTimeMillis() - reqStartTime;
                GameCourseWareLog.sno100_3(mLiveAndBackDebug, "Y", requestTime, null, interactId);
                // The saved state is read back by interactionId rather than reusing the local
                // entity, and nothing is updated if the manager no longer holds it.
                AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
                if (answerStateEntity != null) {
                    answerStateEntity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("提交答案失败 data = " + responseEntity.getJsonObject());
                long requestTime = System.currentTimeMillis() - reqStartTime;
                GameCourseWareLog.sno100_3(mLiveAndBackDebug, "N", requestTime, responseEntity.getErrorMsg(), interactId);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("提交答案失败 error = " + Log.getStackTraceString(error));
                long requestTime = System.currentTimeMillis() - reqStartTime;
                GameCourseWareLog.sno100_3(mLiveAndBackDebug, "N", requestTime, msg, interactId);
            }
        });
    }

    /**
     * Builds the body for the answer submission. stuId comes from the user profile in UserBll
     * instead of mGetInfo, isPlayback and isForce are fixed, and any exception is reported while
     * the partly filled object is still returned.
     */
    private JSONObject getSubmitFutureH5CourseInfo(JSONArray jsonArray, int contiRightNum,
                                                   int totalAnswerTime, String interactId) {
        JSONObject object = new JSONObject();
        try {
            object.put("planId", XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
            object.put("bizid", mGetInfo.getBizId());
            object.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
            object.put("interactionId", interactId);
            object.put("teamId", XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getTeamId(), 0));
            object.put("classId", XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0));
            object.put("packageId", XesConvertUtils.tryParseInt(mPackageId, 0));
            object.put("pageIds", mPageIds);
            object.put("courseWareId", XesConvertUtils.tryParseInt(mCourseWareId, 0));
            object.put("isPlayback", 0);
            object.put("contiRightNum", contiRightNum);
            object.put("answerTimeDuration", totalAnswerTime);
            object.put("isForce", true);
            object.put("testAnswerDetail", jsonArray);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException("GameCourseWareLog", e);
        }

        return object;
    }

    /**
     * Caps "loadStatus" log events at 20 per instance: the counter starts at 1 and is logged while
     * it is at most 20, and it is never reset.
     */
    private int logIndex = 1;
    /**
     * Test index last sent or buffered by transmitTopic; loadCourseWareIfNeed sets it back to -1
     * for each new courseware.
     */
    private int mLastPageIndex = -1;

    /**
     * Handles every message the page posts and branches on its "type". A message without "type"
     * makes getString throw, and the JSONException is caught, printed and reported.
     */
    StaticWeb.OnMessage onMessage = new StaticWeb.OnMessage() {
        @Override
        public void postMessage(String url, String title, JSONObject message, String rawUrl) {
            mLogToFile.d("收到来自H5的消息, message = " + message.toString());
            try {
                String type = message.getString("type");
                if ("answer".equals(type)) {
                    // The raw data array is forwarded unchanged to submitAnswer; the parsed
                    // AnswerBean list is used only to pick the test id.
                    JSONArray dataArray = message.optJSONArray("data");
                    List<AnswerBean> answerBeanList = new ArrayList<>();
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0, size = dataArray.length(); i < size; i++) {
                            JSONObject dataJsonObject = dataArray.optJSONObject(i);
                            AnswerBean answerBean = GameCourseParser.parseAnswer(dataJsonObject);
                            answerBeanList.add(answerBean);
                        }
                    }

                    JSONObject extraInfoJsonObj = message.optJSONObject("extraInfo");
                    ExtraInfo extraInfo = GameCourseParser.parseExtraInfo(extraInfoJsonObj);
                    int contiRightNum = extraInfo.contiRightNum;
                    int totalAnswerTime = extraInfo.answerTime;
                    String interactId = extraInfo.interactionId;
                    //取第一个答案的试题id
                    String testId = null;
                    if (XesEmptyUtils.isNotEmpty(answerBeanList)) {
                        testId = answerBeanList.get(0).testId;
                    }

                    //先上传游戏数据
                    uploadGameData(extraInfo, testId);
                    //上传答题结果
                    submitAnswer(dataArray, contiRightNum, totalAnswerTime, interactId);
                } else if ("loadComplete".equals(type)) {
                    // For example, if the load started at 1000 ms and this message arrives at 3500
                    // ms, the reported cost is 2500 ms; if no load was started, the cost is 200.
                    long cost = loadCourseWareStartTime != 0 ? System.currentTimeMillis() - loadCourseWareStartTime : 200L;
                    GameCourseWareLog.sno2_3(mLiveAndBackDebug, mTemplateId, mPageIds, preload, cost, null, startLoadPageIndex + "", previewUrl, "N", mInteractId);
                    // Set here and cleared when a new courseware is loaded.
                    isLoadComplete = true;
                    if (mPager != null) {
                        mPager.onLoadComplete(url, message);
                        synchronized (mUserInfoLock) {
                            mLogToFile.d("课件加载完成，mUserInfo = " + mTransmitUserInfo);
                            // The start data is rebased with the server time offset before it is
                            // sent. Unlike the topic, it is not cleared afterwards, so a later
                            // "loadComplete" sends it again, rebased again.
                            if (mTransmitUserInfo != null) {
                                mTransmitUserInfo = GameCourseParser.resetBaseTimeStamp(mTransmitUserInfo, mGetInfo.getSysTimeOffset());
                                mPager.sendToCourseware(mTransmitUserInfo);
                            }
                        }
                        synchronized (mTopicLock) {
                            mLogToFile.d("课件加载完成，mTopicInfo = " + mTransmitTopic);
                            // The buffered topic is cleared after sending, so it reaches the page
                            // once.
                            if (mTransmitTopic != null) {
                                mPager.sendToCourseware(mTransmitTopic);
                                mTransmitTopic = null;
                            }
                        }
                    } else {
                        // Without a pager nothing is sent, and the buffered user info and topic
                        // stay in their fields.
                        mLogToFile.d("课件加载完成，mPager为空  mUserInfo = " + mTransmitUserInfo);
                    }
                } else if (TextUtils.equals("loadStatus", type)) {
                    // Each "loadStatus" message is logged with its data object and loadStatus
                    // string until the counter passes 20.
                    if (logIndex <= 20) {
                        GameCourseWareLog.sno2_4(mLiveAndBackDebug, mTemplateId, mPageIds, startLoadPageIndex + "", previewUrl,
                                String.valueOf(message.optJSONObject("data")), message.optString("loadStatus"), mInteractId);
                        logIndex++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException("GameCourseWareLog", e);
            }
        }
    };
}
