/*
 * Runs a timed read-aloud game inside a web courseware page, where each page's text is scored by
 * an online speech evaluator and the page turns after enough passing sentences or when its timer
 * runs out. Once the courseware reports it has loaded, the pager sends the opening state, picks
 * timings and the per-page hit target by game type, and startTimer schedules, for each page, a
 * recognition start and a page-turn deadline on mainHandler. Recognition sessions restart
 * themselves after each final result, and each intermediate sentence hit goes through
 * onHitSentence, which reports the score to the courseware through uploadScore and may turn the
 * page early. pageNum, content, singleCount and the inherited score lists are shared by these
 * callbacks, so the page index must only advance inside uploadScore. When the pages run out,
 * submitData fetches the gold result, submits the game and posts the result event.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single;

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

public class HotAirBalloonPager extends BaseGameNativePager {

    //记录页码
    private int pageNum = 0;
    /**
     * Seconds to wait before recognition starts on the first page; init sets it to 0 for both
     * known game types.
     */
    private double beginDuration = 0;
    /**
     * Seconds to wait between pages and before the final submit, chosen by game type in init.
     */
    private double turnOnDuration = 0;

    /**
     * Created lazily on the first recognition session and then reused across sessions and pages.
     */
    private SpeechManagerDelegate speechManagerDelegate;

    /**
     * Set in onLoadComplete; submitData does nothing until it is true.
     */
    private boolean isLoadComplete = false;

    /**
     * Recording target of the current recognition session, replaced by a new timestamped file each
     * session; null only before the first session.
     */
    private File saveVideoFile;
    /**
     * Latched by submitData so that the result is requested at most once.
     */
    private boolean isSubmit = false;
    /**
     * Once set by startTimer, result callbacks ignore hits and onRecognizeStop stops restarting
     * recognition.
     */
    private boolean isGameOver = false;
    /**
     * Text of the current page, used both as the evaluator's reference text and as the text logged
     * with the uploaded recording.
     */
    private StringBuilder content = new StringBuilder();
    /**
     * singleCount counts passing hits on the current page and is reset by startTimer, while
     * wordNum counts passing hits over the whole game.
     */
    private int singleCount = 0, wordNum = 0;
    /**
     * Passing hits a page needs before it turns early; it stays 0 for a game type other than 14 or
     * 15.
     */
    private int SINGLE_COUNT = 0;
    /**
     * 本句已得分，不再提示加油
     */
    boolean getScore = false;

    public HotAirBalloonPager(Context context, LiveGetInfo liveGetInfo,
                              String entranceExamId, String pagerId, int srcType, GroupClassGameContract.Presenter
                                      presenter) {
        super(context, liveGetInfo, entranceExamId, pagerId, srcType, presenter);
    }

    public HotAirBalloonPager(Context context, LiveGetInfo liveGetInfo, String entranceExamId,
                              String pagerId, int srcType, GroupClassGameContract.Presenter presenter, String courseWareId) {
        super(context, liveGetInfo, entranceExamId, pagerId, srcType, presenter, courseWareId);
    }


    /**
     * isLoadComplete is set before the setup is posted, so a submit arriving after this point is
     * not dropped.
     */
    @Override
    protected void onLoadComplete(String msgTag, JSONObject message) {
        super.onLoadComplete(msgTag, message);
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        isLoadComplete = true;
        logger.d("onLoadComplete() : where = " + msgTag + ", message = " + message);

        // The order matters: init must fill SINGLE_COUNT and turnOnDuration before startTimer
        // schedules the first page and before any hit is scored.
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
    protected void onCoursewareDoing(String where, JSONObject message) {
        super.onCoursewareDoing(where, message);
        logger.d("onCoursewareDoing() : where = " + where + ", message = " + message);
    }

    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "coursewareOnloading");
            jsonObject.put("pageNum", 0);
            // Reads the first page, so an empty answer list throws here and the exception is
            // caught below, leaving the courseware without its opening message.
            jsonObject.put("restTime", mCoursewareInfo.getAnswerList().get(0).getSingleTime());
            jsonObject.put("currentRight", 0);
            jsonObject.put("isSingle", true);
            this.sendToCourseware(wvSubjectWeb, jsonObject, "*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With any other game type, both durations stay 0 and SINGLE_COUNT stays 0, so the first
     * passing hit on a page turns it.
     */
    private void init() {
        if (gameType == 15) {
            beginDuration = 0;
            turnOnDuration = GroupGameConfig.HOT_AIR_BALLAN_END_ANMITION_TIME;
            SINGLE_COUNT = mCoursewareInfo.getSingleCount();
        } else if (gameType == 14) {
            beginDuration = 0;
            turnOnDuration = GroupGameConfig.VOICE_CANNON_END_ANMITION_TIME;
            // Halves the target and rounds up; a singleCount of 5 gives ceil(2.5) = 3 hits per
            // page.
            SINGLE_COUNT = (int) Math.ceil(mCoursewareInfo.getSingleCount() / 2.0);
        }
    }

    /**
     * A single shared instance so that removeCallbacks in onDestroy can cancel it; both startTimer
     * and onRecognizeStop post it.
     */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };

    /**
     * The page deadline: it turns the page with score -1 and then schedules the next page.
     */
    private Runnable turnPageRunnable = new Runnable() {
        @Override
        public void run() {
            uploadScore(-1, true);
            startTimer();
        }
    };

    /**
     * Every page turn passes through here, and it cancels any pending prompt and deadline so that
     * an early turn from onHitSentence cannot be followed by a second turn from the old deadline.
     */
    private void startTimer() {
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        mainHandler.removeCallbacks(turnPageRunnable);
        singleCount = 0;
        // Past the last page: further hits are ignored and the submit is delayed by the same
        // turnOnDuration used between pages.
        if (pageNum >= mCoursewareInfo.getAnswerList().size()) {
            isGameOver = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitData(false);
                }
            }, (int) turnOnDuration * 1000);
        } else {
            content = new StringBuilder(mCoursewareInfo.getAnswerList().get(pageNum).getText());
            double delayTime = 0.0, runTime = 0.0;
            // For example, with a singleTime of 10 and a turnOnDuration of 2, page 1 starts
            // recognition at 2000 ms and turns at 12000 ms, so each page gets its full singleTime
            // after the wait.
            if (pageNum == 0) {
                delayTime = beginDuration;
                runTime = mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime() + beginDuration;
            } else {
                delayTime = turnOnDuration;
                runTime = mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime() + turnOnDuration;
            }
            mainHandler.postDelayed(startSpeechRecognizeRunnable, (int) (delayTime * 1000));
            mainHandler.postDelayed(turnPageRunnable, (int) (runTime * 1000));
        }

    }

    /**
     * Reports a score to the courseware; with isTurnPage it also stops recognition, uploads the
     * finished page's recording and advances pageNum, sending the new index as turnToPageNum (-1
     * when not turning).
     */
    private void uploadScore(int score, boolean isTurnPage) {
        JSONObject jsonObject = new JSONObject();
        int turnToPageNum = -1;
        try {
            if (isTurnPage) {
                if (speechManagerDelegate != null) {
                    speechManagerDelegate.cancel();
                }
                // Called before pageNum++ so that the upload is filed under the page just
                // finished, with that page's scores and text.
                uploadAliCloud();
                pageNum++;
                turnToPageNum = pageNum;
            }
            jsonObject.put("type", "coursewareDoing");
            jsonObject.put("studentNum", 2);
            jsonObject.put("isTurnPage", isTurnPage);
            jsonObject.put("score", score);
            jsonObject.put("turnToPageNum", turnToPageNum);
            sendToCourseware(wvSubjectWeb, jsonObject, "*");
            logger.d("uploadScore : jsonData = " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始语音识别会话
     */
    private void startSpeechRecognize() {
        // Without the recording permission, a request is made and recognition waits; on denial it
        // stays stopped and only a log line is written.
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
            XesPermission.checkPermission(mContext,
                    new LiveActivityPermissionCallback() {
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
                            // Retries once the permission is granted, which then reaches
                            // startSpeechAssess.
                            startSpeechRecognize();
                        }
                    }, new int[]{202});
            return;
        }
        startSpeechAssess();
    }

    /**
     * Initialises online assessment only on the first call; later sessions reuse the same
     * delegate.
     */
    private void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            logger.d("HotAirBalloonPager startSpeechAssess initSpeechAssessOnline");
            SpeechInitParam speechInitParam = new SpeechInitParam("HotAirBalloonPager", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
        }
    }

    private void startSpeechAssess() {
        File cacheFile = LiveCacheFile.geCacheFile(mContext, "groupgame");
        // Only the first session of this pager clears the cache directory; later sessions keep
        // adding new timestamped files there.
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(cacheFile);
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        saveVideoFile = new File(cacheFile, "ise" + System.currentTimeMillis() + ".mp3");

        initSpeechManager();

        SpeechParam param = getSpeechParam();
        // Cleared for each session so that "come on" prompts can fire again until this session
        // scores a hit.
        getScore = false;
        speechManagerDelegate.startSpeechLib(param, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                // Speech onset restarts the 3-second prompt countdown.
                postComeOnRunable(true, false);
                RTCVideoAction videoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (videoAction != null) {
                    videoAction.setReceiveVoice(true);
                }
            }

            @Override
            public void onResult(String result) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                int status = resultEntity.getStatus();
                // Statuses 0 and -100 both end the session, and onRecognizeStop then schedules a
                // new one.
                if (status == 0) {
                    mLogtf.d("onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    onRecognizeStop(resultEntity);
                } else if (status == -100) {
                    onRecognizeStop(resultEntity);
                } else if (status == 1) {
                    if (isGameOver) {
                        return;
                    }
                    if (mState == 3) {
                        return;
                    }
                    int newSenIdx = resultEntity.getNewSenIdx();
                    if (newSenIdx < 0) {
                        return;
                    } else if (newSenIdx >= 0) {
                        onHitSentence(resultEntity);
                        // After the first hit in a session, postComeOnRunable returns at once, so
                        // no more prompts are shown until the next session.
                        getScore = true;
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // Each update above 10 restarts the countdown, so the prompt fires 3 seconds after
                // the last loud update, while quiet updates only start a countdown if none is
                // pending.
                if (volume > 10) {
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }
                final RTCVideoAction videoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (videoAction != null) {
                    videoAction.onVolumeUpdate(volume);
                }
            }
        });
    }

    /**
     * Must run after startSpeechAssess has set saveVideoFile and after startTimer has set content,
     * because both are read here.
     */
    private SpeechParam getSpeechParam() {
        SpeechParam param = new SpeechParam();
        //是否边录边传
        boolean isUpload = partnerType != 1;
        // Recording is switched off only when partnerType is 1.
        param.setNeedRecord(isUpload);
        //是否英文
        param.setEnglish(true);
        //录音存放位置
        param.setLocalPath(saveVideoFile.getPath());
        //读评的本文
        param.setStrEvaluator(content.toString());
        //学生ID
        param.setStuId(LiveAppUserInfo.getInstance().getStuId());
        //业务类型
        param.setBusinessType("HotAirBalloonPager");
        //学段
        param.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());
        //设置录音时间
        param.setVad_max_sec("90");
        //设置静音时间
        param.setVad_pause_sec("90");
        //设置评测方式
        param.setEvaluator_core_type("5");
        return param;
    }


    /**
     * Schedules the encouragement prompt 3 seconds ahead; reset restarts an existing countdown,
     * and every caller shown passes island as false.
     */
    private void postComeOnRunable(boolean reset, boolean island) {
        if (getScore) {
            return;
        }
        if (reset) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        if (!island) {
            // isComeOnRunablePosted stops an existing countdown from being pushed back; startTimer
            // and a scored hit also clear it.
            if (!isComeOnRunablePosted) {
                mainHandler.removeCallbacks(coursewareComeOnRunable);
                mainHandler.postDelayed(coursewareComeOnRunable, 3000);
                isComeOnRunablePosted = true;
            }
        }
    }


    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        if (isAttach() && !isGameOver) {
            // Restarts recognition 300 ms after each session ends, so listening continues through
            // the page while attached and before game over.
            mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
        }
        // Shows a short toast asking the student to speak louder for these two error numbers.
        if (resultEntity.getErrorNo() == 1302 || resultEntity.getErrorNo() == 1300) {
            RTCVideoAction videoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (videoAction != null) {
                videoAction.showShortToast("没听清，大点声哦");
            }
        }
    }

    private void onHitSentence(ResultEntityDelegate resultEntity) {

        int newSenIdx = resultEntity.getNewSenIdx();
        int score = resultEntity.getScore();
        double speechDuration = resultEntity.getSpeechDuration();

        if (newSenIdx < 0) {
            return;
        }
        // The raw score is recorded before any substitution, so scoreMatrix and the cloud log keep
        // what the evaluator returned.
        scoreMatrix.get(pageNum).add(score);
        // Scores inside the configured band are replaced; for example, with a band of 60–69 and a
        // fake score of 70, a raw 65 becomes 70 and counts as passing.
        if (score >= mLiveGetInfo.getMinToFakeScore() && score <= mLiveGetInfo.getMaxToFakeScore()) {
            score = mLiveGetInfo.getFakeScore();
        }
        tryTimes++;
        // Overwrites the value, so each page keeps the speech duration of its last hit only.
        voiceTimeList.set(pageNum, resultEntity.getSpeechDuration());
        String log = "onHitSentence: newSenIndex = " + newSenIdx + ", score = " + score + ", speechDuration = "
                + speechDuration;
        mLogtf.d(log);
        // A score of 70 or more counts as a hit; lower scores are reported without advancing
        // anything.
        if (score >= 70) {
            wordNum++;
            singleCount++;
            // With SINGLE_COUNT 3, the third passing hit marks the page right, turns it at once
            // and restarts the timer, which also cancels that page's deadline.
            if (singleCount >= SINGLE_COUNT) {
                isRightList.set(pageNum, true);
                uploadScore(score, true);
                startTimer();
            } else {
                uploadScore(score, false);
            }
        } else {
            uploadScore(score, false);
        }
    }

    /**
     * Sends the hit total to get the gold result and then submits the game; isForce is sent as 1
     * or 0.
     */
    @Override
    public void submitData(final boolean isForce) {
        if (isSubmit) {
            return;
        }
        // Returns before latching isSubmit, so a call made before loading does not block a later
        // submit.
        if (!isLoadComplete) {
            return;
        }
        presenter
                .getSingleResult(wordNum, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        final GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                        resultEntity.setInteractType(presenter.getInteractType());
                        GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
                        resultEntity.setMyAnswer(answer);
                        try {
                            JSONObject contentJson = (JSONObject) responseEntity.getJsonObject();
                            int gold = contentJson.getInt("gold");
                            answer.setGold(gold);
                            answer.setHeadPath(LiveAppUserInfo.getInstance().getHeadImg());
                            answer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                            // Integer percentage of all required hits. For example, wordNum 7,
                            // SINGLE_COUNT 3 and 3 pages give 700 / 9 = 77. An exception here is
                            // caught below and leaves the answer partly filled.
                            answer.setCompletePercentage(wordNum * 100 / (SINGLE_COUNT * mCoursewareInfo.getAnswerList().size()));
                            resultEntity.setType(300);
                        } catch (Exception e) {
                            mLogtf.d("[jdoe] parse single result error: " + e.getMessage());
                        }

                        // Whole seconds since startAnswerTime.
                        int time = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);

                        double allDuration = 0;
                        // Total speech time is the sum of each page's last hit duration, truncated
                        // to int when submitted.
                        for (int i = 0; i < voiceTimeList.size(); i++) {
                            allDuration += voiceTimeList.get(i);
                        }
                        // If parsing the gold failed above, the answer keeps its default gold
                        // value and is still submitted.
                        presenter.submitGame(isForce ? 1 : 0, time, resultEntity.getMyAnswer().getGold(), getArgScore()
                                , (int) allDuration, new JSONArray(), new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        ArtsAnswerResultEvent event = new ArtsAnswerResultEvent(resultEntity);
                                        EventBus.getDefault().post(event);
                                        closeVideo();
                                        if (presenter.getGroupClassGameLog() != null) {
                                            presenter.getGroupClassGameLog().sno7();
                                            saveUserAnser();
                                            // saveUserAnser must run first, because userAnswer is
                                            // filled by it.
                                            presenter.getGroupClassGameLog().sno8("0", "1", tryTimes + "", userAnswer.toString(), resultEntity.getMyAnswer().getGold() + "");
                                        }
                                    }

                                    @Override
                                    public void onPmError(ResponseEntity responseEntity) {
                                        super.onPmError(responseEntity);
                                        mLogtf.d("[jdoe] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
                                    }

                                    @Override
                                    public void onPmFailure(Throwable error, String msg) {
                                        super.onPmFailure(error, msg);
                                        mLogtf.d("[jdoe] submitGame() -> onPmFailure : " + msg);
                                    }
                                });
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("[jdoe] getSingleResult() -> onPmError : " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("[jdoe] getSingleResult() -> onPmFailure : " + msg);
                    }
                });

        // Latched right after the request is issued, not on success, so a failed request is not
        // retried by later calls.
        isSubmit = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The deadline and recognition restarts are removed as well, so no new session starts
        // after destruction.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        mainHandler.removeCallbacks(turnPageRunnable);
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
    }

    /**
     * Builds one JSON entry per page in scoreMatrix and appends it to userAnswer; each call
     * appends again.
     */
    public void saveUserAnser() {
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            List<Integer> scores = scoreMatrix.get(i);

            try {
                jsonObject.put("text", mCoursewareInfo.getAnswerList().get(i).getText());
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < scores.size(); j++) {
                    jsonArray.put(scores.get(j));
                }
                // Pages without a duration entry report "0".
                String voiceTime = i < voiceTimeList.size() ? String.valueOf(voiceTimeList.get(i)) : "0";
                String isRight = isRightList.get(i) ? "1" : "0";
                // Strips the brackets from the array text, so [80,65] becomes "80,65" and an empty
                // array becomes "".
                jsonObject.put("scores", jsonArray.toString().substring(1, jsonArray.toString().length() - 1));
                jsonObject.put("voiceTime", voiceTime);
                jsonObject.put("isRight", isRight);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appended even when a put failed, in which case the entry is only partly filled.
            userAnswer.put(jsonObject);
        }
    }

    /**
     * Uploads the current recording file for the page just finished, together with that page's
     * scores joined by commas, such as "80,65".
     */
    private void uploadAliCloud() {
        // Skips the upload before the first recognition session or when pageNum is outside
        // scoreMatrix.
        if (saveVideoFile != null && pageNum >= 0 && pageNum < scoreMatrix.size()) {
            StringBuilder scores = new StringBuilder();
            for (int j = 0; j < scoreMatrix.get(pageNum).size(); j++) {
                if (j == 0) {
                    scores.append(scoreMatrix.get(pageNum).get(j));
                } else {
                    scores.append(",");
                    scores.append(scoreMatrix.get(pageNum).get(j));
                }
            }
            // Page index and text are copied now, because pageNum is incremented and content is
            // replaced right after this returns, before the upload completes.
            final String id = String.valueOf(pageNum);
            final String text = content.toString();
            groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult result, int percent) {

                }

                // On success, logs the page id, text, scores and the remote path; progress and
                // error callbacks do nothing.
                @Override
                public void onSuccess(XesCloudResult result) {
                    String httpPath = result.getHttpPath();
                    if (presenter.getGroupClassGameLog() != null) {
                        presenter.getGroupClassGameLog().sno4(id, text, scores.toString(), httpPath);
                    }
                }

                @Override
                public void onError(XesCloudResult result) {

                }
            });
        }
    }
}
