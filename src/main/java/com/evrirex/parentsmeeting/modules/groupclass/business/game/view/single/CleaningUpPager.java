/*
 * Runs a single-player speaking game inside a web courseware. Once the courseware reports it has
 * loaded, the pager sends it the starting state, joins the answer texts with "|" for the speech
 * evaluator, and starts both recognition and a game timer. Each recognized sentence that scores at
 * least 70 marks the next unfinished answer with that text as right and reports it to the
 * courseware; recognition restarts after every stop until the game ends. The game ends when every
 * answer is right or the timer fires; submitData then fetches gold, submits the game, posts the
 * result event, uploads the recording and writes logs. isGameOver and isSubmit are the shared
 * flags that stop restarts and a second submission.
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
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited state such as mCoursewareInfo, mainHandler, scoreMatrix, isRightList,
 * voiceTimeList and userAnswer, which the methods below index by answer position.
 */
public class CleaningUpPager extends BaseGameNativePager {

    private double beginDuration = 0d;
    private double turnOnDuration = 0d;
    /**
     * Set before the main-thread work is posted; submitData returns early until this is true, so a
     * timeout or forced submit before loading sends nothing.
     */
    private boolean isLoadComplete = false;//加载是否完成
    /**
     * Set as soon as the first result request is issued, not when it succeeds, so later calls
     * never send a second request even if the first fails.
     */
    private boolean isSubmit = false;
    /**
     * Holds the recording file of the current speech session and is replaced on every restart, so
     * it always points to the latest recording; it is null only before the first session.
     */
    private File saveVideoFile;
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Set by the timer, by completing every answer and by onDestroy; once true, recognition is not
     * restarted and interim hits are ignored.
     */
    private boolean isGameOver = false;
    /**
     * Evaluator text built once in init, for example "cat|dog|cat"; the recognizer's sentence
     * index refers to positions in this list.
     */
    private StringBuilder content = new StringBuilder();
    /**
     * Not changed in this class, so every hit overwrites slot 0 of voiceTimeList.
     */
    private int pageNum = 0;
    private int singleCount = 0;
    /**
     * Count of answers judged right; compared against the answer count to end the game and used
     * for the completion percentage.
     */
    private int rightNum = 0;
    private int SINGLE_COUNT = 0;
    /**
     * Maps each answer text to a FIFO queue of its indices, so repeated texts are completed in
     * order; for answers apple, pear, apple this holds apple to [0, 2] and pear to [1].
     */
    private HashMap<String, Queue<Integer>> unfinishedFruitIds = new HashMap<>();

    public CleaningUpPager(Context context, LiveGetInfo liveGetInfo, String id, String url, int partnerType,
                           GroupClassGameContract.Presenter presenter) {
        super(context, liveGetInfo, id, url, partnerType, presenter);
    }

    public CleaningUpPager(Context context, LiveGetInfo info, String id, String url, int partnerType,
                           GroupClassGameContract.Presenter presenter, String requestUrl) {
        super(context, info, id, url, partnerType, presenter, requestUrl);
    }

    /**
     * May run off the main thread, so the setup is posted to mainHandler, which runs the initial
     * message, text building and timer start in that order on one thread.
     */
    @Override
    protected void onLoadComplete(String type, JSONObject data) {
        super.onLoadComplete(type, data);
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        isLoadComplete = true;//课件加载成功
        logger.d("onLoadComplete() : where = " + type + ", message = " + data);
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
    protected void onCoursewareDoing(String type, JSONObject data) {
        super.onCoursewareDoing(type, data);
        logger.d("onCoursewareDoing() : where = " + type + ", message = " + data);
    }



    /**
     * Sends the single student's starting state with zero grading, zero stars, no right items and
     * the full remaining time. It then fills the answer queues even if sending failed, because
     * that loop sits outside the try block.
     */
    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        JSONObject data = new JSONObject();
        try {
            data.put("type", "coursewareOnloading");
            data.put("pageNum", 0);
            data.put("restTime", mCoursewareInfo.getTotalTime());
            JSONArray studentInfoList = new JSONArray();
            JSONObject studentInfo = new JSONObject();
            studentInfo.put("studentNum", 1);
            studentInfo.put("name", "" + LiveAppUserInfo.getInstance().getEnglishNameProcess());
            studentInfo.put("avatar", "" + mLiveGetInfo.getHeadImgPath());
            JSONObject rankInfo = new JSONObject();
            rankInfo.put("grading", 0);
            rankInfo.put("star", 0);
            studentInfo.put("rankInfo", rankInfo);
            studentInfo.put("rightItem", new JSONArray());
            studentInfoList.put(studentInfo);
            data.put("studentInfo", studentInfoList);
            CleaningUpPager.this.sendToCourseware(wvSubjectWeb, data, "*");
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }
        // 按答案文本记录尚未完成的题目下标
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            String key =  mCoursewareInfo.getAnswerList().get(i).getText();
            Queue<Integer> queue;
            // A text seen for the first time gets a new queue; later duplicates append their index
            // to the existing queue, so put only re-stores the same queue.
            if(!unfinishedFruitIds.containsKey(key)){
                queue = new LinkedList<>();
            }else{
                queue = unfinishedFruitIds.get(key);
            }
            queue.offer(i);
            unfinishedFruitIds.put(key,queue);
        }


    }

    /**
     * Joins texts with "|" between items and none after the last, so two answers "cat" and "dog"
     * give "cat|dog". The call must precede startTimer, because the evaluator text is read when
     * the first session starts.
     */
    private void init(){
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            content.append(mCoursewareInfo.getAnswerList().get(i).getText());
            if(i != mCoursewareInfo.getAnswerList().size() - 1){
                content.append("|");
            }
        }
    }

    /**
     * The total time is used as seconds: a total of 60 gives a 61000 ms timeout. Removing any
     * pending timeout first keeps only one scheduled end.
     */
    private void startTimer(){
        long dueTime = mCoursewareInfo.getTotalTime() + 1;
        startSpeechRecognize();
        mainHandler.removeCallbacks(stopTimerRunnable);
        mainHandler.postDelayed(stopTimerRunnable, dueTime * 1000);
    }

    /**
     * 上传分数
     */
    private void uploadScore(int rightId) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "coursewareDoing");
            data.put("studentNum", 1);
            JSONObject rightItem = new JSONObject();
            rightItem.put("rightId", rightId);
            rightItem.put("getFireCount", 0);
            data.put("rightItem", rightItem);
            data.put("combo", 0);
            sendToCourseware(wvSubjectWeb, data, "*");
            isRightList.set(rightId, true);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("uploadScore", e);
        }
    }

    /**
     * Without microphone permission it asks for it and returns; onGuarantee calls this method
     * again, which now passes the check. If permission is denied, no session starts, but the timer
     * still ends the game and submits.
     */
    private void startSpeechRecognize() {
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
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
        // 开始评测
        startSpeechAssess();
    }

    /**
     * Creates and initializes the online speech manager only once per pager; later sessions reuse
     * it.
     */
    private void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            final SpeechInitParam speechInitParam = new SpeechInitParam("CleaningUpPager", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
        }
    }

    /**
     * On the first session (saveVideoFile still null) the cache directory is wiped; later sessions
     * keep earlier files. The new file must be assigned before getSpeechParam, which reads its
     * path, and getScore is reset so prompting can resume for the new session.
     */
    private void startSpeechAssess() {
        final File speechCacheBaseDir = LiveCacheFile.geCacheFile(mContext, "groupgame");
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(speechCacheBaseDir);
        }
        if (!speechCacheBaseDir.exists()) {
            speechCacheBaseDir.mkdirs();
        }
        saveVideoFile = new File(speechCacheBaseDir, "ise" + System.currentTimeMillis() + ".mp3");
        initSpeechManager();
        final SpeechParam speechParam = getSpeechParam();
        getScore = false;
        // Each callback below is tied to this session; status 0 and -100 both end it and lead to a
        // restart, while status 1 is an interim recognition.
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onVolumeUpdate(int volume) {
                // 用户在输入语音
                if (volume > 10) {
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }
                // 通知音量变化
                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.onVolumeUpdate(volume);
                }
            }

            @Override
            public void onResult(String evaluatorResult) {
                // The JSON result is parsed into a delegate whose status picks the branch.
                ResultEntityDelegate resultEntityDelegate = JsonUtil.GsonToBean(evaluatorResult, ResultEntityDelegate.class);
                if (resultEntityDelegate.getStatus() == 0) {
                    // 评测成功
                    mLogtf.d("onEvaluatorSuccess(): score = " + resultEntityDelegate.getScore());
                    onRecognizeStop(resultEntityDelegate);
                } else if (resultEntityDelegate.getStatus() == -100) {
                    // 评测失败
                    onRecognizeStop(resultEntityDelegate);
                } else if (resultEntityDelegate.getStatus() == 1) {
                    // 识别成功，但不一定是评测内容
                    if (isGameOver) {
                        return;
                    }
                    // mState is inherited; value 3 blocks hit handling here just like game over.
                    if (mState == 3) {
                        return;
                    }
                    // A non-negative index means the speech matched one of the "|" separated
                    // texts. After a hit, the pending prompt is cancelled and getScore blocks
                    // further prompts until the next session.
                    if (resultEntityDelegate.getNewSenIdx() >= 0) {
                        // 识别到评测的内容
                        onHitSentence(resultEntityDelegate);
                        getScore = true;
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }
                }
            }

            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                postComeOnRunable(true, false);
            }
        });
    }

    /**
     * Recording is requested unless partnerType is 1. The evaluator text is the joined answer
     * list, and the recording goes to the current session file.
     */
    private SpeechParam getSpeechParam() {
        SpeechParam speechParam = new SpeechParam();
        speechParam.setNeedRecord(partnerType != 1);
        speechParam.setEnglish(true);
        speechParam.setLocalPath(saveVideoFile.getPath());
        speechParam.setStrEvaluator(content.toString());
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("CleaningUpPager");
        speechParam.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());
        speechParam.setVad_max_sec("90");
        speechParam.setVad_pause_sec("90");
        speechParam.setEvaluator_core_type("5");
        return speechParam;
    }

    /**
     * Handles the timeout: it stops recognition and submits without force; submitData's own checks
     * still apply.
     */
    private Runnable stopTimerRunnable = new Runnable() {
        @Override
        public void run() {
            isGameOver = true;
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            submitData(false);
        }
    };


    /**
     * True after a hit in the current session and reset when each session starts; while true,
     * postComeOnRunable does nothing.
     */
    boolean getScore = false;

    /**
     * With remove=true the prompt is cancelled and posted again 3000 ms later; with remove=false
     * an already pending prompt is left alone. With delay=true it only cancels (when remove is
     * set) and posts nothing; every call here passes delay=false.
     */
    private void postComeOnRunable(boolean remove, boolean delay) {
        if (getScore) {
            return;
        }
        if (remove) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        if (delay || isComeOnRunablePosted) {
            return;
        }
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        mainHandler.postDelayed(coursewareComeOnRunable, 3000);
        isComeOnRunablePosted = true;
    }

    /**
     * Restarts recognition 300 ms after a session ends, but only while attached and not over.
     * isGameOver is checked again inside the runnable because the game can end during the wait.
     */
    private void onRecognizeStop(ResultEntityDelegate resultEntityDelegate) {
        if (isAttach() && !isGameOver) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isGameOver) {
                        startSpeechRecognize();
                    }
                }
            },300);
        }
        // Error numbers 1300 and 1302 show a short toast asking the student to speak louder.
        if (resultEntityDelegate.getErrorNo() == 1302 || resultEntityDelegate.getErrorNo() == 1300) {
            RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (action != null) {
                action.showShortToast("没听清，大点声哦");
            }
        }
    }

    /**
     * Stores the raw score under its sentence index, then may swap it for the fake score before
     * the pass check of 70. With a fake range of 40 to 69 and a fake score of 75, a raw 55 passes
     * as 75. Only the first unfinished index for that text is credited.
     */
    private void onHitSentence(ResultEntityDelegate resultEntityDelegate) {
        int newSenIdx = resultEntityDelegate.getNewSenIdx();
        int scoreReal = resultEntityDelegate.getScore();
        int score = scoreReal;
        double speechDuration = resultEntityDelegate.getSpeechDuration();
        if (newSenIdx < 0) {
            return;
        }
        scoreMatrix.get(newSenIdx).add(scoreReal);
        if (scoreReal >= mLiveGetInfo.getMinToFakeScore() && scoreReal <= mLiveGetInfo.getMaxToFakeScore()) {
            score = mLiveGetInfo.getFakeScore();
        }
        tryTimes++;
        voiceTimeList.set(pageNum, resultEntityDelegate.getSpeechDuration());
        mLogtf.d("onHitSentence: newSenIndex = " + newSenIdx + ", score = " + score + ", speechDuration = " + speechDuration);
        String key =  mCoursewareInfo.getAnswerList().get(newSenIdx).getText();
        Queue<Integer> queue = unfinishedFruitIds.get(key);
        // When every occurrence of this text is already done the queue is empty, and the hit is
        // neither credited nor toasted.
        if(!queue.isEmpty()) {
            int rightId = queue.peek();
            if (score >= 70) {
                queue.poll();
                rightNum++;
                isRightList.set(rightId,true);
                uploadScore(rightId);
                // Finishing every answer cancels recognition and the timeout, then submits after
                // 1000 ms instead of waiting for the timer.
                if (rightNum >= mCoursewareInfo.getAnswerList().size()) {
                    isGameOver = true;
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    mainHandler.removeCallbacks(stopTimerRunnable);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitData(false);
                        }
                    }, 1000);
                }
            } else {
                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.showShortToast("Oops");
                }
            }
        }
    }

    @Override
    public void submitData(final boolean isForce) {
        if (isSubmit) {
            return;
        }
        if (!isLoadComplete) {
            return;
        }
        presenter.getSingleResult(rightNum, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                final GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                resultEntity.setInteractType(presenter.getInteractType());
                GroupClassAnswerResultEntity.Answer myAnswer = new GroupClassAnswerResultEntity.Answer();
                resultEntity.setMyAnswer(myAnswer);
                try {
                    // If parsing fails, gold stays at the Answer default and the type is not set
                    // to 300, but submission still goes ahead.
                    JSONObject data = (JSONObject) responseEntity.getJsonObject();
                    int gold = data.getInt("gold");
                    myAnswer.setGold(gold);
                    myAnswer.setHeadPath(mLiveGetInfo.getHeadImgPath());
                    myAnswer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                    // Integer division: 3 right out of 4 answers gives 75.
                    myAnswer.setCompletePercentage(rightNum * 100 / mCoursewareInfo.getAnswerList().size());
                    resultEntity.setType(300);
                } catch (Exception e) {
                    mLogtf.d("[jdoe] parse single result error: " + e.getMessage());
                }
                // Game time is whole seconds since the inherited startAnswerTime, and the summed
                // voice durations are truncated to an int before submitting.
                int gameTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
                double voiceTotal = 0;
                for (int i = 0; i < voiceTimeList.size(); i++) {
                    voiceTotal += voiceTimeList.get(i);
                }
                presenter.submitGame(isForce ? 1 : 0, gameTime,
                        resultEntity.getMyAnswer().getGold(), getArgScore(),
                        (int) voiceTotal, new JSONArray(), new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                                ArtsAnswerResultEvent event = new ArtsAnswerResultEvent(resultEntity);
                                EventBus.getDefault().post(event);
                                uploadAliCloud();
                                closeVideo();

                                if (presenter.getGroupClassGameLog() != null) {
                                    presenter.getGroupClassGameLog().sno7();
                                    saveUserAnser();
                                    // userAnswer must be filled by saveUserAnser before it is
                                    // written into this log.
                                    presenter.getGroupClassGameLog().sno8("0", "1", String.valueOf(tryTimes), userAnswer.toString(), String.valueOf(resultEntity.getMyAnswer().getGold()));
                                }
                            }

                            @Override
                            public void onPmError(ResponseEntity e) {
                                super.onPmError(e);
                                mLogtf.d("[jdoe] submitGame() -> onPmError : " + e.getErrorMsg());
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                super.onPmFailure(error, msg);
                                mLogtf.d("[jdoe] submitGame() -> onPmFailure : " + msg);
                            }
                        });
            }

            @Override
            public void onPmError(ResponseEntity e) {
                super.onPmError(e);
                mLogtf.d("[jdoe] getSingleResult() -> onPmError : " + e.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[jdoe] getSingleResult() -> onPmFailure : " + msg);
            }
        });
        isSubmit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isGameOver = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        mainHandler.removeCallbacks(stopTimerRunnable);
    }

    /**
     * Builds one JSON object per answer position with its text, its raw scores and its right flag.
     * The JSON array brackets are stripped, so [80,65] becomes "80,65", and voiceTime always comes
     * from slot 0. It appends to userAnswer, so each call adds another full set.
     */
    public void saveUserAnser() {
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject each = new JSONObject();
            List<Integer> tempList = scoreMatrix.get(i);
            try {
                each.put("text", mCoursewareInfo.getAnswerList().get(i).getText());
                JSONArray arr = new JSONArray();
                for (int j = 0; j < tempList.size(); j++) {
                    arr.put(tempList.get(j));
                }
                each.put("scores", arr.toString().substring(1, arr.toString().length() - 1));
                each.put("voiceTime", XesEmptyUtils.isNotEmpty(voiceTimeList) ? String.valueOf(voiceTimeList.get(0)) : "0");
                each.put("isRight", (isRightList.get(i) == true) ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(each);
        }
    }

    /**
     * Uploads only the latest session's recording, if one was created.
     */
    private void uploadAliCloud() {
        if (saveVideoFile != null) {

            // Joins all raw scores across every answer row into one comma list, row by row; for
            // rows [80] and [60,90] this gives "80,60,90".
            StringBuilder scoresBuilder = new StringBuilder();
            for (int i = 0; i < scoreMatrix.size(); i++) {
                for (int j = 0; j < scoreMatrix.get(i).size(); j++) {
                    if (scoresBuilder.length() == 0) {
                        scoresBuilder.append(scoreMatrix.get(i).get(j));
                    } else {
                        scoresBuilder.append(",");
                        scoresBuilder.append(scoreMatrix.get(i).get(j));
                    }
                }
            }
            final String scores = scoresBuilder.toString();

            // Lists the row indices as "0,1,...,n-1", for example "0,1,2" for three answers,
            // regardless of scores.
            StringBuilder idBuilder = new StringBuilder();
            for (int i = 0; i < scoreMatrix.size(); i++) {
                if(i == 0) {
                    idBuilder.append(i);
                }else{
                    idBuilder.append(',');
                    idBuilder.append(i);
                }
            }
            final String id = idBuilder.toString();

            final String text = content.toString();
            // On success, the uploaded file's HTTP path is logged together with the ids, the
            // evaluator text and the scores; progress callbacks are not used.
            groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
                @Override
                public void onSuccess(XesCloudResult result) {
                    String httpPath = result.getHttpPath();
                    if (presenter.getGroupClassGameLog() != null) {
                        presenter.getGroupClassGameLog().sno4(id,text,scores,httpPath);
                    }
                }

                @Override
                public void onError(XesCloudResult result) {

                }

                @Override
                public void onProgress(XesCloudResult result, int percent) {
                }
            });
        }
    }


}
