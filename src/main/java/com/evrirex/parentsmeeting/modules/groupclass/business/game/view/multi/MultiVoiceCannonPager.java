/*
 * Runs a voice-shooting word game inside a courseware web page, where each group member reads the
 * current English word aloud to score hits. At start it fetches saved progress from the server.
 * When the page reports it has loaded, it tells the courseware which word to resume at. For each
 * word, mainHandler timers start local speech evaluation and later turn the page. Own results go
 * to the server (score 70 or more) or to the courseware, while hits relayed by onIrcHitSentence
 * advance the shared pageNum and singleCount. Once the words run out or the server reports the
 * scene finished, submitData leads through stop, getCannonResult and showResultPager, which
 * submits the game and posts the result event.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi;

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
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameSceneEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.config.GroupGameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiVoiceCannonPager extends BaseGameNativePager {
    /**
     * Filled asynchronously by getCannonScene and null until that response arrives, so
     * coursewareOnloading and startTimer treat null as no saved progress and no finished flag.
     */
    private GroupClassGameSceneEntity mSceneEntity;
    /**
     * Created lazily by initSpeechManager; cancelled on each page turn, on a jump ahead from a
     * teammate hit, when results are shown and on destroy.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Recording path of the current attempt; while still null the cache folder is wiped before the
     * first recording, and uploadAliCloud uploads nothing while it is null.
     */
    private File saveVideoFile;
    /**
     * Delay in seconds before evaluation starts on word 0; turnOnDuration is the delay for every
     * later word and before the final submit, so the end animation can play first.
     */
    private double beginDuration = 0d;
    private double turnOnDuration = 0d;
    /**
     * Gates submitData and onIrcHitSentence, so both do nothing until the courseware has loaded.
     */
    private boolean isLoadComplete = false;
    private boolean isGetCannonScene = false;
    private boolean isStop = false;
    private boolean isSubmit = false;
    private boolean isShowResult = false;
    /**
     * Once true, interim speech results are ignored and onRecognizeStop no longer restarts
     * recording.
     */
    private boolean isGameOver = false;
    /**
     * Text of the current word; used as the evaluation text and captured into the upload log.
     */
    private StringBuilder content = new StringBuilder();
    /**
     * 第几个单词
     */
    private int pageNum = 0;
    /**
     * Correct readings counted on the current word; startTimer overwrites it with its argument,
     * and reaching SINGLE_COUNT marks the word right.
     */
    private int singleCount = 0;
    /**
     * Total correct readings over the whole game, used only for the completion percentage in
     * showResultPager.
     */
    private int rightNum = 0;
    /**
     * Readings needed per word, read from mCoursewareInfo in init; zero until then.
     */
    private int SINGLE_COUNT = 0;
    /**
     * Set by the first sentence hit of a recording session and reset when the next session starts;
     * while true, postComeOnRunable returns at once.
     */
    boolean getScore = false;

    public MultiVoiceCannonPager(Context context, LiveGetInfo liveGetInfo,
                                 String webUrl, String coursewarePath, int gameType, GroupClassGameContract.Presenter
                                         presenter) {
        super(context, liveGetInfo, webUrl, coursewarePath, gameType, presenter);
    }

    public MultiVoiceCannonPager(Context context, LiveGetInfo liveGetInfo,
                                 String webUrl, String coursewarePath, int gameType, GroupClassGameContract.Presenter
                                         presenter, String id) {
        // Same as the first constructor, but also hands id to the base class.
        super(context, liveGetInfo, webUrl, coursewarePath, gameType, presenter, id);
    }

    @Override
    public void initData() {
        // The scene request starts here, before the page loads, so saved progress can be ready
        // when onLoadComplete runs; if it answers later, the game begins at the current pageNum
        // with no restored count.
        super.initData();
        getCannonScene();
    }

    @Override
    protected void onLoadComplete(String method, JSONObject object) {
        super.onLoadComplete(method, object);
        isLoadComplete = true;
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        logger.d("[zhangyuansun] onLoadComplete() : where = " + method + ", message = " + object);
        // The order matters: coursewareOnloading restores pageNum and singleCount, init sets the
        // timings and SINGLE_COUNT, then startTimer(singleCount) schedules the current word
        // keeping the restored count.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                coursewareOnloading();
                init();
                startTimer(singleCount);
            }
        });
    }

    private void init() {
        // Type 15 and type 14 take their own end-animation time; any other gameType leaves both
        // delays at 0, so words start and finish without a pause.
        if (gameType == 15) {
            beginDuration = 0d;
            turnOnDuration = GroupGameConfig.HOT_AIR_BALLAN_END_ANMITION_TIME;
        } else if (gameType == 14) {
            beginDuration = 0d;
            turnOnDuration = GroupGameConfig.VOICE_CANNON_END_ANMITION_TIME;
        }
        SINGLE_COUNT = mCoursewareInfo.getSingleCount();
    }


    private void getCannonScene() {
        presenter.getCannonScene(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A JSONException is only logged; mSceneEntity may then exist with the finished
                // flag set but no scene list, which coursewareOnloading handles as no progress.
                try {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    mSceneEntity = new GroupClassGameSceneEntity();
                    // Only the value 1 counts as finished; any other number is false.
                    mSceneEntity.setFinished(jsonObject.getInt("isFinished") == 1 ? true : false);
                    JSONArray sceneArray = jsonObject.getJSONArray("scenes");
                    ArrayList<GroupClassGameSceneEntity.Scene> sceneList = new ArrayList<>();
                    for (int i = 0; i < sceneArray.length(); i++) {
                        JSONObject object = sceneArray.getJSONObject(i);
                        GroupClassGameSceneEntity.Scene scene = new GroupClassGameSceneEntity.Scene();
                        scene.setWordId(object.getInt("wordId"));
                        JSONObject scoresObject = object.getJSONObject("scores");
                        HashMap<String, ArrayList<Integer>> stuScoreInfo = new HashMap<>();
                        // Scores are kept only for members of the current subgroup; ids under
                        // "scores" that belong to no member are dropped, and members without a key
                        // get no entry.
                        for (int j = 0; j < mLiveGetInfo.getSubGroupEntity().getGroupList().size(); j++) {
                            String stuId = String.valueOf(mLiveGetInfo.getSubGroupEntity().getGroupList().get(j)
                                    .getStuId());
                            if (scoresObject.has(stuId)) {
                                JSONArray array = scoresObject.getJSONArray(stuId);
                                ArrayList<Integer> scoreList = new ArrayList<>();
                                for (int k = 0; k < array.length(); k++) {
                                    scoreList.add(array.getInt(k));
                                }
                                stuScoreInfo.put(stuId, scoreList);
                            }
                        }
                        scene.setInfoMap(stuScoreInfo);
                        sceneList.add(scene);
                    }
                    mSceneEntity.setSceneList(sceneList);
                } catch (JSONException e) {
                    mLogtf.d("[zhangyuansun] parse cannons scene Exception :" + e.getMessage());
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[zhangyuansun] getCannonScene() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[zhangyuansun] getCannonScene() -> onPmFailure : " + msg);
            }
        });
    }


    @Override
    protected void onCoursewareDoing(String method, JSONObject object) {
        super.onCoursewareDoing(method, object);
        // Only logs; the base class handles the message.
        logger.d("[zhangyuansun] onCoursewareDoing() : where = " + method + ", message = " + object);
    }

    /**
     * 根据已有进度通知课件当前单词和已答对数
     */
    private void coursewareOnloading() {
        // Resumes from the scene with the highest wordId and counts every saved score across all
        // students as readings already made. Example: scenes 0 and 2, where scene 2 holds
        // {"101":[80],"102":[90,75]}, give pageNum 2 and singleCount 3. If pageNum lies beyond the
        // answer list, get throws, the catch prints it, and no message is sent.
        logger.d("[zhangyuansun] coursewareOnloading");
        if (mSceneEntity != null) {
            ArrayList<GroupClassGameSceneEntity.Scene> scenes = mSceneEntity.getSceneList();
            if (scenes != null && !scenes.isEmpty()) {
                int maxScene = -1;
                GroupClassGameSceneEntity.Scene scene = null;
                for (int i = 0; i < scenes.size(); i++) {
                    GroupClassGameSceneEntity.Scene s = scenes.get(i);
                    if (s.getWordId() > maxScene) {
                        maxScene = s.getWordId();
                        scene = s;
                    }
                }
                if (scene != null) {
                    pageNum = scene.getWordId();
                    ArrayList<ArrayList<Integer>> infoArrayList = new ArrayList<>(scene.getInfoMap().values());
                    for (ArrayList<Integer> integers : infoArrayList) {
                        singleCount += integers.size();
                    }
                }
            }
        }
        try {

            logger.d("[zhangyuansun] pageNum = " + pageNum + ", singleCount = " + singleCount);
            JSONObject jsonData = new JSONObject();
            jsonData.put("type", "coursewareOnloading");
            jsonData.put("pageNum", pageNum);
            jsonData.put("restTime", mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime());
            jsonData.put("currentRight", singleCount);
            // isSingle is true only when the subgroup has exactly one member.
            if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 1) {
                jsonData.put("isSingle", true);
            } else {
                jsonData.put("isSingle", false);
            }
            sendToCourseware(wvSubjectWeb, jsonData, "*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so onDestroy can remove it and onRecognizeStop can post it again for a
     * retry.
     */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };

    private Runnable turnPageRunnable = new Runnable() {
        @Override
        public void run() {
            // When a word's time runs out, score -1 is sent with the page-turn flag, which cancels
            // speech, uploads the recording and advances pageNum; the next word then starts with a
            // count of 0.
            uploadScore(-1, mLiveGetInfo.getStuId(), true);
            startTimer(0);
        }
    };


    private void startTimer(int singleCount) {
        // Pending prompt and page-turn callbacks are cleared first, so a jump or restart leaves
        // only one page-turn timer for the current word.
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        mainHandler.removeCallbacks(turnPageRunnable);
        this.singleCount = singleCount;
        if (pageNum < mCoursewareInfo.getAnswerList().size()) {
            if (mSceneEntity != null) {
                // If the server already marked the scene finished, the game ends after the end
                // animation and no word is scheduled.
                if (mSceneEntity.isFinished()) {
                    isGameOver = true;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitData(false);
                        }
                    }, (int) turnOnDuration * 1000);
                    return;
                }
            }
            content = new StringBuilder(mCoursewareInfo.getAnswerList().get(pageNum).getText());
            // Example: with singleTime 10, word 0 (beginDuration 0) starts evaluation at 0 ms and
            // turns at 10000 ms; word 2 with turnOnDuration 2.5 starts at 2500 ms and turns at
            // 12500 ms.
            long startRecognizeTime = (long) ((pageNum == 0 ? beginDuration : turnOnDuration) * 1000);
            long turnPageTime = (long) ((pageNum == 0 ? beginDuration : turnOnDuration) * 1000 + mCoursewareInfo
                    .getAnswerList().get(pageNum).getSingleTime() * 1000);
            mainHandler.postDelayed(startSpeechRecognizeRunnable, startRecognizeTime);
            mainHandler.postDelayed(turnPageRunnable, turnPageTime);
        } else {
            // pageNum has passed the last word, so the game ends and submits after the end
            // animation.
            isGameOver = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitData(false);
                }
            }, (int) turnOnDuration * 1000);
        }
    }

    /**
     * 上传到coursewareDoing
     *
     * @param score       得多少分
     * @param stuId       哪个人
     * @param isTurnPager 是否是翻页动画
     */
    private void uploadScore(int score, String stuId, boolean isTurnPager) {
        // Sends a coursewareDoing message. studentNum is 1 for the local student's id and 2 for
        // anyone else, and turnToPageNum stays -1 unless the page turns.
        JSONObject jsonData = new JSONObject();
        try {
            int studentNum = 1;
            int turnPageNum = -1;
            if(isTurnPager){
                if (speechManagerDelegate != null) {
                    speechManagerDelegate.cancel();
                }
                // The upload runs before pageNum is incremented, so it is tagged with the word
                // just finished; example: pageNum 3 uploads as 3 and sends turnToPageNum 4.
                uploadAliCloud();
                turnPageNum = ++pageNum;
            }
            studentNum = stuId.equals(mLiveGetInfo.getStuId()) ? 1 : 2;
            jsonData.put("type", "coursewareDoing");
            jsonData.put("studentNum", studentNum);
            jsonData.put("score", score);
            jsonData.put("turnToPageNum", turnPageNum);
            sendToCourseware(wvSubjectWeb, jsonData, "*");
            logger.d("[zhangyuansun] uploadScore : jsonData = " + jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void startSpeechRecognize() {
        // Without the RECORD_AUDIO permission, the check is requested with the code 202 as given
        // and recognition starts again only on grant; a denial just logs, so this word gets no
        // evaluation.
        if (!(XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO"))) {
            LiveActivityPermissionCallback permissionCallback = new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    logger.i("[zhangyuansun] onFinish()");
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.i("[zhangyuansun] onDeny()");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    logger.i("[zhangyuansun] onGuarantee()");
                    startSpeechRecognize();
                }
            };
            XesPermission.checkPermission(mContext, permissionCallback, new int[]{202});
        } else {
            startSpeechAssess();
        }
    }

    private void initSpeechManager() {
        if (speechManagerDelegate == null) {
            // Initialised once for offline assessment; later calls reuse the same delegate.
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            SpeechInitParam thirdSpeechInitParam = new SpeechInitParam("MultiVoiceCannonPager", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOffline(thirdSpeechInitParam, null);
        }
    }

    private void startSpeechAssess() {
        File file = LiveCacheFile.geCacheFile(mContext, "groupgame");
        // saveVideoFile is null only before the first recording, so the groupgame cache is cleared
        // once per pager, and each attempt then writes a new ise<millis>.mp3.
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(file);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // Must be set before getSpeechParam, which reads this path.
        saveVideoFile = new File(file, "ise" + System.currentTimeMillis() + ".mp3");
        initSpeechManager();
        SpeechParam mEngineParam = getSpeechParam();
        // A new session may show the come-on prompt again until its first sentence hit.
        getScore = false;
        speechManagerDelegate.startSpeechLib(mEngineParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                // Speech start arms the 3 s come-on prompt and tells the RTC action to take voice.
                mLogtf.d("onBeginOfSpeech()");
                postComeOnRunable(true, false);
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext,
                        RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.setReceiveVoice(true);
                }
            }

            @Override
            public void onResult(String results) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(results, ResultEntityDelegate.class);
                // Statuses 0 and -100 both end the session through onRecognizeStop, which restarts
                // recording; status 1 is an interim result.
                if (resultEntity.getStatus() == 0) {
                    mLogtf.d("[zhangyuansun] onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    onRecognizeStop(resultEntity);
                } else if (resultEntity.getStatus() == -100) {
                    onRecognizeStop(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    if (isGameOver) {
                        return;
                    }
                    // Interim results are also ignored while mState is 3.
                    if (mState == 3) {
                        return;
                    }
                    // A non-negative newSenIdx means the word was matched; the hit is scored once
                    // and pending prompts are cancelled.
                    if (resultEntity.getNewSenIdx() >= 0) {
                        onHitSentence(resultEntity);
                        getScore=true;
                        /**
                         * 首次提示跳转动画取消。
                         */
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // Volume above 10 restarts the 3 s countdown on every update; quieter updates only
                // post one if none is pending.
                if (volume > 10) {
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext,
                        RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.onVolumeUpdate(volume);
                }
            }
        });
    }

    /**
     * 获取ISE音频评测参数对象
     */
    private SpeechParam getSpeechParam() {
        // Recording is skipped when partnerType is 1. The word text in content is the evaluation
        // target, and the VAD limits and core type are passed through as the strings shown.
        SpeechParam mEngineParam = new SpeechParam();
        mEngineParam.setNeedRecord(partnerType != 1);
        mEngineParam.setEnglish(true);
        mEngineParam.setLocalPath(saveVideoFile.getPath());
        mEngineParam.setStrEvaluator(content.toString());
        mEngineParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        mEngineParam.setBusinessType("MultiVoiceCannonPager");
        mEngineParam.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());
        mEngineParam.setVad_max_sec("90");
        mEngineParam.setVad_pause_sec("90");
        mEngineParam.setEvaluator_core_type("5");
        return mEngineParam;
    }

    /**
     * 3秒后发送加油提示，reset时先取消已有的提示
     */
    private void postComeOnRunable(boolean reset, boolean post) {
        // With post set to false (the only value callers pass), a prompt is scheduled 3 s ahead
        // whenever none is pending; reset first drops any pending one, so it starts a fresh
        // countdown.
        if(getScore){
            return;
        }
        if (reset) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        if (!post) {
            if (!isComeOnRunablePosted) {
                mainHandler.removeCallbacks(coursewareComeOnRunable);
                mainHandler.postDelayed(coursewareComeOnRunable, 3000);
                isComeOnRunablePosted = true;
            }
        }
    }


    /**
     * 识别结束后的回调
     *
     * @param resultEntityDelegate
     */
    private void onRecognizeStop(ResultEntityDelegate resultEntityDelegate) {
        //            触发重试
        if (isAttach() && !isGameOver) {
            // Each finished session is retried after 300 ms while the pager is attached and the
            // game is not over, so recording keeps running across the word.
            mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
        }
        // Error numbers 1300 and 1302 show a toast asking the student to speak louder.
        if (resultEntityDelegate.getErrorNo() == 1302 || resultEntityDelegate.getErrorNo() == 1300) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext,
                    RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("没听清，大点声哦");
            }
        }
    }

    private void onHitSentence(ResultEntityDelegate resultEntity) {
        int newSenIndex = resultEntity.getNewSenIdx();
        int score = resultEntity.getScore();
        double speechDuration = resultEntity.getSpeechDuration();
        if (newSenIndex < 0) {
            return;
        }
        // The raw score is stored before any fake-score swap, so the logs see the true value.
        scoreMatrix.get(pageNum).add(score);
        // A score inside the configured fake range is replaced. Example: with range 40–69 and fake
        // score 70, a raw 55 is stored as 55 but reported as 70, so it counts as a hit.
        if (score >= mLiveGetInfo.getMinToFakeScore() && score <= mLiveGetInfo.getMaxToFakeScore()) {
            score = mLiveGetInfo.getFakeScore();
        }
        tryTimes++;
        // The duration of the latest hit overwrites the entry for this word; only the last one
        // counts toward voiceTime.
        voiceTimeList.set(pageNum, resultEntity.getSpeechDuration());
        mLogtf.d("[zhangyuansun] onHitSentence: newSenIndex = " + newSenIndex + ", score = " + score +
                ", speechDuration = " + speechDuration);
        // A score of 70 or more goes only to the server through cannonHit; the local courseware is
        // not sent a message here.
        if (score >= 70) {
            presenter.cannonHit(mCoursewareInfo.getAnswerList().get(pageNum).getId(),
                    mCoursewareInfo.getAnswerList().get(pageNum).getText(),
                    score, false, 0, new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                        }
                    });
        } else {
            // A miss is shown at once to the courseware as studentNum 1 with no page turn,
            // together with an "Oops" toast.
            uploadScore(score, mLiveGetInfo.getStuId(), false);
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("Oops");
            }
        }
    }

    @Override
    public void onIrcHitSentence(int wordId, int stuNum, int stuId, int score, int cnum) {
        if (!isLoadComplete) {
            return;
        }
        // Relayed hits for a word outside the answer list are dropped.
        if (wordId >= mCoursewareInfo.getAnswerList().size()) {
            return;
        }
        mLogtf.d("[zhangyuansun] onTcpHitSentence() : wordId = " + wordId + ", pageNum = " + pageNum +
                ", stuId = " + stuId + ", score = " + score);
        // A hit on a later word means the group moved ahead. Speech is cancelled, pageNum jumps,
        // the courseware reloads that word with currentRight 1, and the timer restarts counting
        // that hit; rightNum does not grow on this path.
        if (wordId > pageNum) {
            if (speechManagerDelegate != null) speechManagerDelegate.cancel();
            pageNum = wordId;
            trickProgress(pageNum, mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime(), 1);
            startTimer(1);
        } else if (wordId == pageNum) {
            rightNum++;
            singleCount++;
            if (singleCount >= SINGLE_COUNT) {
                isRightList.set(wordId, true);
            }
            uploadScore(score, String.valueOf(stuId), false);
        }
    }

    @Override
    public void submitData(boolean isFull) {
        // Calls before load complete are dropped; isFull becomes the forced flag of stop.
        if (!isLoadComplete) {
            return;
        }
        stop(isFull);
    }

    public void stop(boolean isForce) {
        // stop runs at most once unless its request fails. A forced stop is sent as 2, a normal one
        // as 1, and the result is fetched only after the server accepts the stop.
        if (isStop) {
            return;
        }
        isStop = true;
        presenter.stop(isForce ? 2 : 1, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("[zhangyuansun] stop() -> onPmSuccess : " + responseEntity.getErrorMsg());
                // isForce is passed on so showResultPager can send it to submitGame as auto 1 or
                // 0.
                getCannonResult(isForce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[zhangyuansun] stop() -> onPmError : " + responseEntity.getErrorMsg());
                isStop = false;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[zhangyuansun] stop() -> onPmFailure : " + msg);
                isStop = false;
            }
        });
    }

    private void getCannonResult(boolean isForce) {
        // On error or failure this only logs, and isStop stays true, so later submitData calls
        // return without asking again.
        presenter.getCannonResult(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                showResultPager((JSONObject) responseEntity.getJsonObject(), isForce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[zhangyuansun] getCannonResult() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[zhangyuansun] getCannonResult() -> onPmFailure : " + msg);
            }
        });
    }

    @Override
    public void showResultPager(JSONObject jsonObject, boolean auto) {
        mLogtf.d("MultiVoiceCannonPager showResultPager result=" + jsonObject + "," +
                "isForce=" + auto);
        // Runs once. Setting isGameOver stops interim results and retry restarts before speech is
        // cancelled.
        if (isShowResult) {
            return;
        }
        isShowResult = true;
        isGameOver = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
        resultEntity.setInteractType(presenter.getInteractType());
        // Each member becomes an answer: the local one uses the processed English name, the others
        // the member name. With more than one other member, the last one becomes the team answer.
        for (int i = 0; i < mLiveGetInfo.getSubGroupEntity().getGroupList().size(); i++) {
            SubMemberEntity subMemberEntity = mLiveGetInfo.getSubGroupEntity().getGroupList().get(i);
            GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
            if (subMemberEntity.isMy()) {
                answer.setHeadPath(subMemberEntity.getIconUrl());
                answer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                resultEntity.setMyAnswer(answer);
            } else {
                answer.setHeadPath(subMemberEntity.getIconUrl());
                answer.setName(subMemberEntity.getEnglishName());
                resultEntity.setTeamAnswer(answer);
            }
        }
        try {
            // A missing rank array throws inside the try and is caught, so submission still goes
            // ahead with whatever fields were filled.
            JSONArray rankArray = jsonObject.optJSONArray("rank");
            for (int i = 0; i < rankArray.length(); i++) {
                JSONObject rankObject = rankArray.getJSONObject(i);
                int rankNum = rankObject.getInt("rankNum");
                int stuId = rankObject.getInt("stuId");
                int gold = rankObject.getInt("gold");
                if (String.valueOf(stuId).equals(mLiveGetInfo.getStuId())) {
                    resultEntity.getMyAnswer().setRankNum(rankNum);
                    resultEntity.getMyAnswer().setGold(gold);
                    // Integer percentage of all required readings. Example: rightNum 9,
                    // SINGLE_COUNT 2 and 5 words give 9*100/10 = 90.
                    resultEntity.getMyAnswer().setCompletePercentage(rightNum * 100 / (SINGLE_COUNT * mCoursewareInfo
                            .getAnswerList().size()));
                } else {
                    resultEntity.getTeamAnswer().setRankNum(rankNum);
                    resultEntity.getTeamAnswer().setGold(gold);
                }
            }
            // Type 400 is used for a two-member group and 300 for a single member; other sizes
            // leave the type unset.
            if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 2) {
                resultEntity.setType(400);
            } else if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 1) {
                resultEntity.setType(300);
            }
        } catch (Exception e) {
            mLogtf.d("[zhangyuansun] parse cannon result error: " + e.getMessage());
        }
        // Seconds since startAnswerTime, together with the per-word speech durations summed and
        // cut to an int.
        int userCostTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
        double voiceTime = 0d;
        for (int i = 0; i < voiceTimeList.size(); i++) {
            voiceTime += voiceTimeList.get(i);
        }
        presenter.submitGame(auto ? 1 : 0, userCostTime, resultEntity.getMyAnswer().getGold(),
                getArgScore(), (int) voiceTime, new JSONArray(),
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Only after a successful submit is the result event posted and the video
                        // closed. With a game log present, userAnswer is built and logged with
                        // tryTimes and the gold earned.
                        ArtsAnswerResultEvent event = new ArtsAnswerResultEvent(resultEntity);
                        EventBus.getDefault().post(event);
                    closeVideo();

                        if (presenter.getGroupClassGameLog() != null) {
                            presenter.getGroupClassGameLog().sno7();
                            String isFangdan = mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 1 ? "1" : "0";
                            saveUserAnser();
                            presenter.getGroupClassGameLog().sno8("1", isFangdan, String.valueOf(tryTimes),
                                    userAnswer.toString(), String.valueOf(resultEntity.getMyAnswer().getGold()));
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("[zhangyuansun] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("[zhangyuansun] submitGame() -> onPmFailure : " + msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown cancels speech, turns off RTC voice intake when partnerType is 1, and drops the
        // page-turn and recognition timers.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        if (partnerType == 1) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext,
                    RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.setReceiveVoice(false);
            }
        }
        mainHandler.removeCallbacks(turnPageRunnable);
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
    }

    /**
     * 上传到coursewareDoingLoad(tcp发送提前翻页时)
     *
     * @param turnPagerNum
     * @param restTime
     * @param currentRight
     */
    private void trickProgress(int turnPagerNum, int restTime, int currentRight) {
        // Sent when a teammate's hit moves the game to a later word, so the courseware shows that
        // word with its full singleTime as the rest time.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("type", "coursewareDoingLoad");
            jsonData.put("turnToPageNum", turnPagerNum);
            jsonData.put("restTime", restTime);
            jsonData.put("currentRight", currentRight);
            sendToCourseware(wvSubjectWeb, jsonData, "*");
            logger.d("[zhangyuansun] trickProgress : jsonData = " + jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveUserAnser() {
        // Builds one entry per scoreMatrix row; each call appends to userAnswer.
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            List<Integer> scoreLists = scoreMatrix.get(i);
            try {
                jsonObject.put("text", mCoursewareInfo.getAnswerList().get(i).getText());
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < scoreLists.size(); j++) {
                    jsonArray.put(scoreLists.get(j));
                }

                // Words with no duration entry report "0".
                String voiceTime = "0";
                if (i < voiceTimeList.size()) {
                    voiceTime = String.valueOf(voiceTimeList.get(i));
                }
                String isRight = "0";
                if (isRightList.get(i)) {
                    isRight = "1";
                }
                // The brackets are stripped from the array text, so [80,65] becomes "80,65" and an
                // empty list becomes "".
                jsonObject.put("scores", jsonArray.toString().substring(1, jsonArray.toString().length() - 1));
                jsonObject.put("voiceTime", voiceTime);
                jsonObject.put("isRight", isRight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(jsonObject);
        }
    }

    /**
     * 上传阿里云
     */
    private void uploadAliCloud() {
        // Uploads only when a recording exists and pageNum is a valid scoreMatrix index. The
        // word's scores are joined with commas, e.g. "80,65".
        int dialogNum = pageNum;
        if (saveVideoFile != null && dialogNum >= 0 && dialogNum < scoreMatrix.size()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < scoreMatrix.get(pageNum).size(); i++) {
                if (i == 0) {
                    sb.append(scoreMatrix.get(pageNum).get(i));
                } else {
                    sb.append(",");
                    sb.append(scoreMatrix.get(pageNum).get(i));
                }
            }
            String str = sb.toString();
            String cid = String.valueOf(dialogNum);
            // The word index, text and scores are copied into locals now, because pageNum is
            // incremented right after this call returns and the callback runs later.
            String content = this.content.toString();
            groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult result, int readableLength) {
                }

                @Override
                public void onError(XesCloudResult result) {
                }

                @Override
                public void onSuccess(XesCloudResult result) {
                    // Only a successful upload is logged, with its http path; progress and errors
                    // are ignored.
                    String path = result.getHttpPath();
                    if (presenter.getGroupClassGameLog() != null) {
                        presenter.getGroupClassGameLog().sno4(cid, content, str, path);
                    }
                }
            });
        }
    }
}
