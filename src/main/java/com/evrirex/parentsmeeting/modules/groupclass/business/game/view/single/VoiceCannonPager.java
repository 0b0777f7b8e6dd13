/*
 * Runs a single-player voice game page that talks to a courseware web view. Once the courseware
 * reports loading complete, the page is told to start, per-page settings are computed and a page
 * timer begins. Each page starts speech evaluation after an animation delay and turns over when
 * its time runs out. A recognized sentence is scored, counted toward the page and total, and sent
 * to the courseware. After the last page, submitData fetches a gold result and then submits the
 * game. All steps share pageNum, singleCount, wordNum, getScore and isGameOver, plus inherited
 * per-page lists indexed by pageNum.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single;

import android.Manifest;
import android.content.Context;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.config.GroupGameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声音炮弹
 */
public class VoiceCannonPager extends BaseGameNativePager {

    /* 开始动画播放时间(s) */
    private double beginDuration = 0;
    /* 翻页动画时间(s) */
    private double turnOnDuration = 0;

    /** 加载完成 */
    private boolean isLoadComplete = false;
    /**
     * 是否已经提交
     */
    private boolean isSubmit = false;
    /**
     * 游戏是否已经结束
     */
    private boolean isGameOver = false;
    /**
     * Text of the current page, replaced on each page by startTimer; used as the evaluation text
     * and in the upload log.
     */
    private StringBuilder content = new StringBuilder();
    /**
     * 语音文件
     */
    private File saveVideoFile;
    /**
     * Created lazily by initSpeechManager at the first evaluation, so it stays null until then and
     * every cancel() call checks for null.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Index into the answer list, scoreMatrix, voiceTimeList and isRightList; it only grows in
     * uploadScore on a page turn, and reaching the list size means the game is over.
     */
    private int pageNum = 0;
    /* 当前页正确数 */
    private int singleCount = 0;
    /* 作业通过数 */
    private int wordNum = 0;
    /* 每页通过所需正确数 */
    private int SINGLE_COUNT = 0;

    /**
     * Reset to false when each evaluation starts and set true on a recognized sentence; while
     * true, postComeOnRunable does nothing.
     */
    boolean getScore = false;

    /**
     * Both constructors only forward to the base pager; this one omits the report data.
     */
    public VoiceCannonPager(Context context, LiveGetInfo data, String gameId,
                            String gameName, int channelNum,
                            GroupClassGameContract.Presenter presenter) {
        super(context, data, gameId, gameName, channelNum, presenter);
    }

    /**
     * Variant that passes reprotData on to the base pager.
     */
    public VoiceCannonPager(Context context, LiveGetInfo data, String gameId,
                            String gameName, int channelNum,
                            GroupClassGameContract.Presenter presenter, String reprotData) {
        super(context, data, gameId, gameName, channelNum, presenter, reprotData);
    }

    /**
     * Sets isLoadComplete, which submitData requires, then on the main thread runs start notice,
     * init and startTimer in that order, because startTimer uses turnOnDuration and SINGLE_COUNT
     * from init.
     */
    @Override
    protected void onLoadComplete(String channel, JSONObject message) {
        super.onLoadComplete(channel, message);
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        isLoadComplete = true;
        logger.d("onLoadComplete() : where = " + channel + ", message = " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                coursewareOnloading();
                init();
                startTimer();
            }
        });
    }

    @Override
    protected void onCoursewareDoing(String channel, JSONObject message) {
        super.onCoursewareDoing(channel, message);
        logger.d("onCoursewareDoing() : where = " + channel + ", message = " + message);
    }

    /**
     * 通知开始
     */
    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        // restTime comes from the first page's singleTime; with an empty answer list get(0)
        // throws, which the catch only prints, so no start message is sent.
        try {
            JSONObject object = new JSONObject();
            object.put("type", "coursewareOnloading");
            object.put("pageNum", 0);
            object.put("restTime", mCoursewareInfo.getAnswerList().get(0).getSingleTime());
            object.put("currentRight", 0);
            object.put("isSingle", true);
            sendToCourseware(wvSubjectWeb, object, "*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据初始化
     */
    private void init() {
        // gameType 15 and 14 only pick which page-turn animation time applies; any other type
        // leaves both durations at 0, and beginDuration is 0 in every branch.
        if (gameType == 15) {
            this.beginDuration = 0;
            this.turnOnDuration = GroupGameConfig.HOT_AIR_BALLAN_END_ANMITION_TIME;
        } else if (gameType == 14) {
            this.beginDuration = 0;
            this.turnOnDuration = GroupGameConfig.VOICE_CANNON_END_ANMITION_TIME;
        }
        // Half the configured count, rounded up: 5 gives 3, 4 gives 2, 0 gives 0.
        SINGLE_COUNT = (int) Math.ceil(mCoursewareInfo.getSingleCount() / 2.0);
    }

    private void startTimer() {
        // Removes pending timers so only one page timeout and one encouragement callback exist
        // when a new page starts.
        this.mainHandler.removeCallbacks(coursewareComeOnRunable);
        this.isComeOnRunablePosted = false;
        this.mainHandler.removeCallbacks(turnPageRunnable);

        // Correct answers are counted per page, so the count restarts with each page.
        singleCount = 0;
        // Past the last page: isGameOver stops recognition restarts and hit handling, and
        // submission waits for the final animation; the cast applies before the multiply, so 1.5 s
        // becomes 1000 ms.
        if (pageNum >= mCoursewareInfo.getAnswerList().size()) {
            isGameOver = true;
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitData(false);
                }
            }, (int) this.turnOnDuration * 1000);
        } else {
            /* 语音文本 */
            content = new StringBuilder(mCoursewareInfo.getAnswerList().get(pageNum).getText());
            /* 动画和语音识别开始延迟时间 */
            double delayMilsecond;
            /* 动画和语音识别开始结束时间 */
            double playMilsecond;
            // Page 0 waits beginDuration, later pages wait the turn animation; the timeout is that
            // delay plus the page's singleTime, e.g. turnOnDuration 2 and singleTime 10 start
            // recognition at 2000 ms and turn at 12000 ms.
            if (pageNum == 0) {
                delayMilsecond = this.beginDuration;
                playMilsecond = this.beginDuration + mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime();
            } else {
                delayMilsecond = this.turnOnDuration;
                playMilsecond = this.turnOnDuration + mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime();
            }

            mainHandler.postDelayed(startSpeechRecognizeRunnable, (int) (delayMilsecond * 1000));
            mainHandler.postDelayed(turnPageRunnable, (int) (playMilsecond * 1000));
        }
    }

    /**
     * On timeout, sends a no-score page turn and then calls startTimer; uploadScore must run first
     * because it increments pageNum, which startTimer reads to pick the next page or finish.
     */
    private Runnable turnPageRunnable = new Runnable() {
        @Override
        public void run() {
            /* 超时翻页 */
            uploadScore(-1, true);
            startTimer();
        }
    };

    /**
     * @param isRight    分数，-1 表示无分数
     * @param isTurnOver 是否翻页
     */
    private void uploadScore(int isRight, boolean isTurnOver) {
        JSONObject object = new JSONObject();
        int turnPage = -1;
        try {
            if (isTurnOver) {
                if (speechManagerDelegate != null) {
                    speechManagerDelegate.cancel();
                }
                uploadAliCloud();
                pageNum++;
                turnPage = pageNum;
            }
            object.put("type", "coursewareDoing");
            object.put("studentNum", 1);
            object.put("score", isRight);
            object.put("turnToPageNum", turnPage);
            sendToCourseware(wvSubjectWeb, object, "*");
            logger.d("uploadScore : jsonData = " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so onDestroy and startTimer callers can remove the exact instance.
     */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };

    private void startSpeechRecognize() {
        // Without microphone permission it asks and returns; only onGuarantee retries, so a denial
        // leaves this page without evaluation.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    logger.i("onFinish()");
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.i("onDeny()");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    logger.i("onGuarantee()");
                    startSpeechRecognize();
                }

            }, new int[]{202});
            return;
        }
        startSpeechAssess();
    }

    private void initSpeechManager() {
        // Initializes the online engine once per pager; later calls reuse the same delegate.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            SpeechInitParam param = new SpeechInitParam("VoiceCannonPager", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(param, null);
        }
    }

    private void startSpeechAssess() {
        File cacheDir = LiveCacheFile.geCacheFile(mContext, "groupgame");
        // The cache directory is emptied only before the first recording of this pager; later
        // sessions add new timestamped files and saveVideoFile points at the newest, which
        // uploadAliCloud sends.
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(cacheDir);
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        saveVideoFile = new File(cacheDir, "ise" + System.currentTimeMillis() + ".mp3");

        initSpeechManager();
        // Must follow the file assignment above, because getSpeechParam reads saveVideoFile's
        // path.
        SpeechParam speechParam = getSpeechParam();

        getScore = false;
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                // Speech starting counts as activity, restarting the 3 s encouragement countdown.
                postComeOnRunable(true, false);
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.setReceiveVoice(true);
                }
            }

            @Override
            public void onResult(String data) {
                ResultEntityDelegate entity = JsonUtil.GsonToBean(data, ResultEntityDelegate.class);
                // Status 0 and -100 both end the session through onRecognizeStop, which restarts
                // it; status 1 is an interim result, acted on only while the game runs, mState is
                // not 3 and a new sentence index is present.
                if (entity.getStatus() == 0) {
                    mLogtf.d("onEvaluatorSuccess(): score = " + entity.getScore());
                    onRecognizeStop(entity);
                } else if (entity.getStatus() == -100) {
                    onRecognizeStop(entity);
                } else if (entity.getStatus() == 1) {
                    if (isGameOver) {
                        return;
                    }
                    if (mState == 3) {    //给分了，已经显示了，就不要提示了
                        return;
                    }
                    if (entity.getNewSenIdx() >= 0) {
                        onHitSentence(entity);
                        // After a hit, encouragement is cancelled and, through getScore, not
                        // scheduled again for this session.
                        getScore = true;
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }

                }
            }

            @Override
            public void onVolumeUpdate(int volumn) {
                // Volume above 10 counts as speaking and restarts the countdown; quieter samples
                // only schedule one if none is pending, so encouragement fires 3 s after the last
                // loud sample.
                if (volumn > 10) {
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }
                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.onVolumeUpdate(volumn);
                }
            }
        });
    }

    private SpeechParam getSpeechParam() {
        SpeechParam speechParam = new SpeechParam();
        // Recording is skipped when partnerType is 1; the 90 s pause limits keep one session open
        // across the page.
        speechParam.setNeedRecord(partnerType != 1);    //录音
        speechParam.setEnglish(true);    //是否是英文
        speechParam.setLocalPath(saveVideoFile.getPath());    //录音保存路径
        speechParam.setStrEvaluator(content.toString());        //评测内容
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());     //学号
        speechParam.setBusinessType("VoiceCannonPager");         //业务类型
        speechParam.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage()); //年级
        speechParam.setVad_max_sec("90");//vad最大留白时长
        speechParam.setVad_pause_sec("90");//vad断句停顿时长
        speechParam.setEvaluator_core_type("5");//引擎
        return speechParam;
    }

    /**
     * isActive cancels any pending encouragement; then, unless immediately is set, one is posted
     * 3000 ms later if none is pending. Every call in this class passes false for immediately.
     */
    private void postComeOnRunable(boolean isActive, boolean immediately) {
        if (getScore) {
            return;
        }
        if (isActive) {
            this.mainHandler.removeCallbacks(this.coursewareComeOnRunable);
            this.isComeOnRunablePosted = false;
        }
        if (!immediately && !this.isComeOnRunablePosted) {
            this.mainHandler.removeCallbacks(this.coursewareComeOnRunable);
            this.mainHandler.postDelayed(coursewareComeOnRunable, 3000);
            this.isComeOnRunablePosted = true;
        }
    }

    private void onRecognizeStop(ResultEntityDelegate postData) {
        // Restarts evaluation 300 ms later while the pager is attached and the game runs, so
        // recognition loops until the page timer cancels it.
        if (isAttach()) {
            if (!isGameOver) {
                mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
            }
        }
        // These two error numbers show a "speak louder" hint through the video action when it is
        // available.
        if (postData.getErrorNo() == 1302 ||
                postData.getErrorNo() == 1300) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("没听清，大点声哦");
            }
        }
    }

    /**
     * 非官方判定是否句子说对了
     *
     * @param postData 测评结果
     */
    private void onHitSentence(ResultEntityDelegate postData) {
        int newSenIndex = postData.getNewSenIdx();
        int score = postData.getScore();
        double speechDuration = postData.getSpeechDuration();
        /* 索引为负数，未说正确 */
        if (newSenIndex < 0) {
            return;
        }
        /* 加分前的原始分数 */
        scoreMatrix.get(pageNum).add(score);
        if (score >= mLiveGetInfo.getMinToFakeScore() && score <= mLiveGetInfo.getMaxToFakeScore()) {
            score = mLiveGetInfo.getFakeScore();
        }
        // tryTimes counts recognized sentences across all pages, while voiceTimeList keeps only
        // the latest speech duration of the page.
        tryTimes++;
        voiceTimeList.set(pageNum, postData.getSpeechDuration());
        mLogtf.d("onHitSentence: newSenIndex = " + newSenIndex + ", score = " + score + ", speechDuration = " + speechDuration);

        if (score >= 70) {
            wordNum++;
            singleCount++;
            // Reaching SINGLE_COUNT marks the page right, but both branches send the same score
            // and neither turns the page; the timer does that, and wordNum keeps counting extra
            // hits.
            if (singleCount >= SINGLE_COUNT) {
                isRightList.set(pageNum, true);
                uploadScore(score, false);
            } else {
                uploadScore(score, false);
            }
        } else {
            uploadScore(score, false);
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("Oops");
            }
        }
    }

    @Override
    public void submitData(boolean isAuto) {
        // isSubmit is set right after the request is issued, not in a callback, so any later call
        // is ignored whatever the response; a call before loading completes does nothing.
        if (isSubmit) {
            return;
        }
        if (!isLoadComplete) {
            return;
        }
        // Two requests in sequence: the result request with wordNum returns gold, and only its
        // success leads to submitGame.
        presenter.getSingleResult(wordNum, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                resultEntity.setInteractType(presenter.getInteractType());
                GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
                resultEntity.setMyAnswer(answer);
                try {
                    JSONObject resultJson = (JSONObject) responseEntity.getJsonObject();
                    int gold = resultJson.getInt("gold");
                    answer.setGold(gold);
                    answer.setHeadPath(mLiveGetInfo.getHeadImgPath());
                    answer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                    // Integer percentage of required hits, e.g. wordNum 7, SINGLE_COUNT 3 and 4
                    // pages gives 700 / 12 = 58.
                    answer.setCompletePercentage(wordNum * 100 / (SINGLE_COUNT * mCoursewareInfo.getAnswerList().size()));
                    resultEntity.setMyAnswer(answer);
                    resultEntity.setType(300);
                } catch (Exception e) {
                    // A parse failure only logs; the answer keeps whatever fields were set and
                    // submission still goes ahead.
                    mLogtf.d("[dev_user] parse single result error: " + e.getMessage());
                }
                // Elapsed seconds since the answer start time; the per-page speech durations are
                // summed and truncated to an int for the submission.
                int duration = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
                double temp = 0;
                for (int i = 0; i < voiceTimeList.size(); i++) {
                    temp += voiceTimeList.get(i);
                }
                presenter.submitGame(isAuto ? 1 : 0, duration, resultEntity.getMyAnswer().getGold(), getArgScore(), (int) temp,
                        new JSONArray(), new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                mLogtf.d("[dev_user] submitGame() -> onPmSuccess : " + responseEntity.getJsonObject().toString());

                                // Only after a successful submission is the result event posted,
                                // the video closed and the final logs written.
                                ArtsAnswerResultEvent artsAnswerResultEvent = new ArtsAnswerResultEvent(resultEntity);
                                EventBus.getDefault().post(artsAnswerResultEvent);

                                closeVideo();

                                if (presenter.getGroupClassGameLog() != null) {
                                    presenter.getGroupClassGameLog().sno7();
                                    // saveUserAnser appends to userAnswer, so it must run once
                                    // before the log that reads userAnswer.
                                    saveUserAnser();
                                    presenter.getGroupClassGameLog().sno8("0", "1", String.valueOf(tryTimes),
                                            userAnswer.toString(), String.valueOf(resultEntity.getMyAnswer().getGold()));
                                }
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                super.onPmError(responseEntity);
                                mLogtf.d("[dev_user] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                super.onPmFailure(error, msg);
                                mLogtf.d("[dev_user] submitGame() -> onPmFailure : " + msg);
                            }
                        });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[dev_user] getSingleResult() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[dev_user] getSingleResult() -> onPmFailure : " + msg);
            }
        });
        isSubmit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops evaluation and removes the page timeout and pending recognition start so no
        // callback runs after destruction.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        mainHandler.removeCallbacks(turnPageRunnable);
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
    }

    public void saveUserAnser() {
        // One entry per scoreMatrix page; scores become a comma list by stripping the JSON
        // brackets, e.g. [80,65] gives "80,65" and an empty page gives an empty string.
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            List<Integer> scores = scoreMatrix.get(i);
            try {
                jsonObject.put("text", mCoursewareInfo.getAnswerList().get(i).getText());
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < scores.size(); j++) {
                    jsonArray.put(scores.get(j));
                }
                // voiceTimeList may be shorter than scoreMatrix, so a missing page reports "0".
                String voiceTime = i < voiceTimeList.size() ? String.valueOf(voiceTimeList.get(i)) : "0";
                String isRight = isRightList.get(i) ? "1" : "0";
                jsonObject.put("scores", jsonArray.toString().substring(1, jsonArray.toString().length() - 1));
                jsonObject.put("voiceTime", voiceTime);
                jsonObject.put("isRight", isRight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(jsonObject);
        }
    }

    private void uploadAliCloud() {
        // Skips when nothing was recorded or pageNum is outside scoreMatrix, e.g. after the last
        // page.
        if (saveVideoFile == null || pageNum < 0 || pageNum >= scoreMatrix.size()) {
            return;
        }
        StringBuilder scoreSb = new StringBuilder();
        for (int i = 0; i < this.scoreMatrix.get(pageNum).size(); i++) {
            if (i == 0) {
                scoreSb.append(this.scoreMatrix.get(pageNum).get(i));
            } else {
                scoreSb.append(",");
                scoreSb.append(this.scoreMatrix.get(pageNum).get(i));
            }
        }
        // Page id, text and scores are copied into finals because pageNum and content change
        // before the upload callback runs.
        final String id = String.valueOf(this.pageNum);
        final String text = content.toString();
        final StringBuilder scores = scoreSb;
        groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // Only success writes a log entry with the uploaded file's path; progress and
                // errors are ignored.
                String uploadPath = result.getHttpPath();
                if (presenter.getGroupClassGameLog() != null) {
                    presenter.getGroupClassGameLog().sno4(id, text, scores.toString(), uploadPath);
                }
            }

            @Override
            public void onError(XesCloudResult result) {
            }
        });
    }
}
