/*
 * Runs one student's side of a group voice game in which students grab words by saying them,
 * linking a web courseware view, an offline speech evaluator and game server calls. After initData
 * requests the grab scenes already on the server, onLoadComplete builds the word index map, sends
 * the starting state to the page, starts the countdown and begins speech evaluation, which
 * restarts itself after each session until the game ends. Local hits scoring at least 70 go to
 * presenter.grabHit, and hits from any student arrive through onIrcHitSentence, which updates the
 * page and ends the game once every word is grabbed. Timeout, all words grabbed or submitData each
 * lead to stop, then getGrabResult, showResultPager and submitGame, with isGameOver, isStop and
 * isShowResult keeping that chain from running twice.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi;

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
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameSceneEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiCleaningUpPager extends BaseGameNativePager {

    /**
     * Holds scenes from the server's scene response plus hits received through onIrcHitSentence
     * before the page finished loading; coursewareOnloading sends these to the page.
     */
    private GroupClassGameSceneEntity mSceneEntity = new GroupClassGameSceneEntity();

    private double beginDuration = 0, turnOnDuration = 0; //回答开始时间、结束时间
    private boolean isLoadComplete = false;//页面是否加载完成
    private boolean isStop = false;//是否已经调用了stop接口
    private boolean isSubmit = false;//是否提交了答案
    private boolean isShowResult = false;//是否已经显示了结果页
    private boolean isGameOver = false;//游戏是否已经结束

    /**
     * Answer texts joined with "|" in answer list order; getSpeechParam passes it as the evaluator
     * text and uploadAliCloud sends it to the log.
     */
    private StringBuilder content = new StringBuilder();
    private int pageNum = 0;                                                                    //当前题目序号
    private int singleCount = 0;                                                                //当前单词答对的次数
    /**
     * Counts grabbed words from the scene response, buffered hits and live hits; onIrcHitSentence
     * ends the game when it reaches the answer count.
     */
    private int rightNum = 0;                                                                   //做对的题数
    /**
     * Set from the result's wordNum field and used only for the completion percentage in
     * showResultPager.
     */
    private int wordNum = 0;                                                                   //服务器返回的做对的题数
    private int SINGLE_COUNT = 0;
    private SpeechManagerDelegate speechManagerDelegate;

    /**
     * 每个单词生产一个key，当这个单词被抓到后移除掉
     */
    private HashMap<String, TreeSet<Integer>> unfinishedFruitIds = new HashMap<>();
    /**
     * Recording target for the current speech session; startSpeechAssess replaces it with a new
     * timestamped file each session, so uploadAliCloud sends only the latest one.
     */
    private File saveVideoFile;
    /**
     * Set once a hit is handled in the current session; while true, postComeOnRunable does
     * nothing, so the prompt timer stays off until the next session resets it.
     */
    boolean getScore = false;//是否得分


    public MultiCleaningUpPager(Context context, LiveGetInfo liveGetInfo, String id,
            String stuCouIdi, int teamMemberAct, GroupClassGameContract.Presenter presenter) {
        super(context, liveGetInfo, id, stuCouIdi, teamMemberAct, presenter);
    }

    public MultiCleaningUpPager(Context context, LiveGetInfo liveGetInfo, String id,
            String stuCouIdi, int teamMemberAct, GroupClassGameContract.Presenter presenter, String gamePics) {
        super(context, liveGetInfo, id, stuCouIdi, teamMemberAct, presenter, gamePics);
    }

    @Override
    public void initData() {
        // The scene request starts here, before the page loads; nothing waits for its answer, so
        // coursewareOnloading sends whatever scenes have arrived by then.
        super.initData();
        getGrabScene();
    }

    /**
     * 获取抓取场景
     */
    private void getGrabScene() {
        presenter.getGrabScene(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    // Stores the server's finish flag; no method in this class reads it back.
                    mSceneEntity.setFinished(jsonObject.getBoolean("finish"));
                    JSONArray jsonArray = jsonObject.getJSONArray("scenes");
                    ArrayList<GroupClassGameSceneEntity.Scene> sceneList = mSceneEntity.getSceneList();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        GroupClassGameSceneEntity.Scene scene = new GroupClassGameSceneEntity.Scene();
                        scene.setScore(obj.getInt("score"));
                        scene.setStuId(obj.getInt("stuId"));
                        scene.setWordId(obj.getInt("wordId"));
                        // optDouble gives NaN when voiceTime is missing, while the getInt calls
                        // throw and end the loop in the catch block below.
                        scene.setVoiceTime(obj.optDouble("voiceTime"));
                        // Each already-grabbed scene counts toward rightNum, so a game resumed
                        // with words grabbed needs fewer live hits to reach the all-grabbed check.
                        rightNum += 1;
                        sceneList.add(scene);
                    }
                } catch (JSONException e) {
                    // Scenes parsed before the bad entry stay in the list, and rightNum keeps
                    // their count.
                    mLogtf.d("[devlog] parse grab scene Exception :" + e.getMessage());
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[devlog] getGrabScene() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[devlog] getGrabScene() -> onPmFailure : " + msg);
            }
        });
    }

    @Override
    protected void onLoadComplete(String url, JSONObject jsonObject) {
        super.onLoadComplete(url, jsonObject);
        // From now on onIrcHitSentence updates the page directly instead of buffering hits in
        // mSceneEntity.
        isLoadComplete = true;
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        logger.d("onLoadComplete() : where = " + url + ", message = " + jsonObject);
        // The order matters: init fills content and the word map, coursewareOnloading uses the
        // page, and startTimer starts speech evaluation, whose parameters read content.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                init();
                coursewareOnloading();
                startTimer();
            }
        });
    }

    /**
     * 题目准备
     */
    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        // The message carries pageNum, restTime taken from the courseware total time, and one
        // studentInfo entry per group member with that member's grabbed words as rightItem.
        JSONObject messageObj = new JSONObject();
        try {
            messageObj.put("type", "coursewareOnloading");
            messageObj.put("pageNum", pageNum);
            messageObj.put("restTime", mCoursewareInfo.getTotalTime());
            JSONArray jsonArray = new JSONArray();
            List<SubMemberEntity> groupList = mLiveGetInfo.getSubGroupEntity().getGroupList();
            for (int i = 0; i < groupList.size(); i++) {
                // The current student is studentNum 1 and gets only scenes whose stuId matches
                // their own id, compared as strings because getStuId returns a String.
                if (groupList.get(i).isMy()) {
                    JSONObject obj = new JSONObject();
                    obj.put("studentNum", 1);
                    obj.put("name", LiveAppUserInfo.getInstance().getEnglishNameProcess() + "");
                    obj.put("avatar", mLiveGetInfo.getHeadImgPath() + "");
                    JSONObject objAwards = new JSONObject();
                    objAwards.put("grading", 0);
                    objAwards.put("star", 0);
                    obj.put("rankInfo", objAwards);
                    JSONArray arrRight = new JSONArray();
                    if (mSceneEntity != null) {
                        ArrayList<GroupClassGameSceneEntity.Scene> sceneList = mSceneEntity.getSceneList();
                        if (sceneList != null) {
                            for (int j = 0; j < sceneList.size(); j++) {
                                GroupClassGameSceneEntity.Scene scene = sceneList.get(j);
                                if (String.valueOf(scene.getStuId()).equals(mLiveGetInfo.getStuId())) {
                                    JSONObject objRight = new JSONObject();
                                    objRight.put("rightId", scene.getWordId());
                                    objRight.put("getFireCount", 0);
                                    arrRight.put(objRight);
                                }
                            }
                        }
                    }
                    obj.put("rightItem", arrRight);
                    jsonArray.put(obj);
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("studentNum", 2);
                    obj.put("name", groupList.get(i).getEnglishName() + "");
                    obj.put("avatar", groupList.get(i).getIconUrl() + "");
                    JSONObject objAwards = new JSONObject();
                    objAwards.put("grading", 0);
                    objAwards.put("star", 0);
                    obj.put("rankInfo", objAwards);
                    JSONArray arrRight = new JSONArray();
                    if (mSceneEntity != null) {
                        ArrayList<GroupClassGameSceneEntity.Scene> sceneList = mSceneEntity.getSceneList();
                        if (sceneList != null) {
                            for (int j = 0; j < sceneList.size(); j++) {
                                GroupClassGameSceneEntity.Scene scene = sceneList.get(j);
                                if (!String.valueOf(scene.getStuId()).equals(mLiveGetInfo.getStuId())) {
                                    JSONObject objRight = new JSONObject();
                                    objRight.put("rightId", scene.getWordId());
                                    objRight.put("getFireCount", 0);
                                    arrRight.put(objRight);
                                }
                            }
                        }
                    }
                    obj.put("rightItem", arrRight);
                    jsonArray.put(obj);
                }
            }
            messageObj.put("studentInfo", jsonArray);
            // Sends the message to the web view with "*" as the target origin.
            sendToCourseware(wvSubjectWeb, messageObj, "*");
        } catch (Exception e) {
            // Any failure while building or sending is reported and logged, and the page then gets
            // no starting state.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }
    }

    /**
     * 获取所有单词的顺序id
     */
    private void init() {
        // For answers cat, dog, cat, content becomes "cat|dog|cat" and the map becomes cat to {0,
        // 2} and dog to {1}; content is appended to, so a second call would repeat the texts.
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {//获取所有单词的顺序id
            content.append(mCoursewareInfo.getAnswerList().get(i).getText());
            if (i != mCoursewareInfo.getAnswerList().size() - 1) {
                content.append("|");
            }
        }
        // Words with the same text share one TreeSet, so onHitSentence can grab the lowest index
        // that is still free for that text.
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            String key = mCoursewareInfo.getAnswerList().get(i).getText();
            TreeSet<Integer> value;
            if (!unfinishedFruitIds.containsKey(key)) {
                value = new TreeSet<>();
            } else {
                value = unfinishedFruitIds.get(key);
            }
            value.add(i);
            unfinishedFruitIds.put(key, value);
        }
    }

    /**
     * 启动倒计时，游戏结束时回调
     */
    private void startTimer() {
        // One second is added to the total time, so a total of 60 posts the timeout after 61000
        // ms.
        int time = mCoursewareInfo.getTotalTime() + 1;
        startSpeechRecognize();
        // Removing first keeps only one timeout pending if startTimer runs again.
        mainHandler.removeCallbacks(stopTimerRunnable);
        mainHandler.postDelayed(stopTimerRunnable, time * 1000);
    }

    /**
     * This is the timeout path; it marks the game over and cancels speech so pending results are
     * ignored, then calls stop without force, which sends stop type 1.
     */
    private Runnable stopTimerRunnable = new Runnable() {
        @Override
        public void run() {
            isGameOver = true;
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            stop(false);
        }
    };

    /**
     * 通知前端抓到物体
     *
     * @param wordId  单词ID
     * @param stuId   学生ID
     * @param gold    连续抓到几个物体
     */
    private void uploadScore(int wordId, int stuId, int gold) {
        JSONObject messageObj = new JSONObject();
        try {
            messageObj.put("type", "coursewareDoing");
            // Uses the same studentNum rule as coursewareOnloading, 1 for the current student and
            // 2 for anyone else, so the page can tell which entry to update.
            if (String.valueOf(stuId).equals(mLiveGetInfo.getStuId())) {
                messageObj.put("studentNum", 1);
            } else {
                messageObj.put("studentNum", 2);
            }
            JSONObject objRight = new JSONObject();
            objRight.put("rightId", wordId);
            objRight.put("getFireCount", 0);
            messageObj.put("rightItem", objRight);
            // The gold value from the hit message goes to the page as combo.
            messageObj.put("combo", gold);
            sendToCourseware(wvSubjectWeb, messageObj, "*");
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("uploadScore", e);
        }
    }

    /**
     * 判断麦克风权限是否开启，开启了调用{@link #startSpeechAssess()}语音评测
     */
    private void startSpeechRecognize() {
        // Without microphone permission a request is made; only the grant callback starts
        // evaluation, and a denial leaves the game running with no speech input.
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
                    // Calling itself again now finds the permission and goes on to
                    // startSpeechAssess.
                    startSpeechRecognize();
                }
            }, new int[]{202});
        } else {
            startSpeechAssess();
        }
    }

    /**
     * 初始化语音评测(离线)
     */
    private void initSpeechManager() {
        // The delegate is created and set up offline once; later sessions reuse it, and the
        // game-over paths only cancel it.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            SpeechInitParam speechInitParam = new SpeechInitParam(MultiCleaningUpPager.class.getSimpleName(), true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOffline(speechInitParam, null);
        }
    }

    /**
     * 开启语音评测
     */
    private void startSpeechAssess() {
        File saveDir = LiveCacheFile.geCacheFile(mContext, "groupgame");
        // The cache folder is cleared only on the first session of this pager, when no file has
        // been set yet; recordings from later sessions stay in the folder.
        if (saveVideoFile == null) {
            //在调用之前需要删除上次文件
            XesFileUtils.deleteDir(saveDir);
        }
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        saveVideoFile = new File(saveDir, "ise" + System.currentTimeMillis() + ".mp3");
        // saveVideoFile and the manager must exist before getSpeechParam, which reads the file
        // path, and startSpeechLib.
        initSpeechManager();
        SpeechParam speechParam = getSpeechParam();
        // Resets the hit flag so the prompt timer can run again in this new session.
        getScore = false;
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {

            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                // Restarts the prompt countdown when speech begins; with partnerType 1 the RTC
                // action is also told to receive voice.
                postComeOnRunable(true, false);
                if (partnerType == 1) {
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.setReceiveVoice(true);
                    }
                }
            }

            @Override
            public void onResult(String result) {
                ResultEntityDelegate resultEntityDelegate = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                // Statuses 0 and -100 end the session through onRecognizeStop, which starts a new
                // one; status 1 carries partial results that may name a newly matched word.
                if (resultEntityDelegate.getStatus() == 0) {
                    mLogtf.d("[devlog] onEvaluatorSuccess(): score = " + resultEntityDelegate.getScore());
                    onRecognizeStop(resultEntityDelegate);
                } else if (resultEntityDelegate.getStatus() == -100) {
                    onRecognizeStop(resultEntityDelegate);
                } else if (resultEntityDelegate.getStatus() == 1) {
                    // Partial results are dropped after game over or while mState is 3, so no
                    // grabs are sent then.
                    if (isGameOver) {
                        return;
                    }
                    if (mState == 3) {
                        return;
                    }
                    // A non-negative newSenIdx is the answer index of a matched word; after it is
                    // handled, the prompt is cancelled and getScore blocks it until the next
                    // session.
                    if (resultEntityDelegate.getNewSenIdx() >= 0) {
                        onHitSentence(resultEntityDelegate);
                        getScore = true;
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int i) {
                // Volume above 10 restarts the 3 second prompt countdown; quieter input only
                // schedules it if none is pending, so a run of silence lets the prompt fire. The
                // level also goes to the RTC action.
                if (i > 10) {
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.onVolumeUpdate(i);
                }
            }
        });
    }

    /**
     * 创建语音评测参数
     */
    private SpeechParam getSpeechParam() {
        SpeechParam ivParam = new SpeechParam();
        // Recording is requested only when partnerType is not 1.
        ivParam.setNeedRecord(partnerType != 1);
        ivParam.setEnglish(true);
        ivParam.setLocalPath(saveVideoFile.getPath());
        // The whole joined word list is evaluated in one session, and newSenIdx in results indexes
        // into the same answer order.
        ivParam.setStrEvaluator(content.toString());
        ivParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        ivParam.setBusinessType(MultiCleaningUpPager.class.getSimpleName());
        ivParam.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());
        // Both limits are set to "90" as strings, as the SpeechParam setters take them.
        ivParam.setVad_max_sec("90");
        ivParam.setVad_pause_sec("90");
        ivParam.setEvaluator_core_type("5");
        return ivParam;
    }

    /**
     * With isPost true any pending prompt is cancelled and, when poseEmpty is false, a new one is
     * posted 3000 ms out; with isPost false a prompt is posted only if none is pending, so its
     * timer is not pushed back.
     */
    private void postComeOnRunable(boolean isPost, boolean poseEmpty) {
        if (getScore) {
            return;
        }
        if (isPost) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        if (!poseEmpty && !isComeOnRunablePosted) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            mainHandler.postDelayed(coursewareComeOnRunable, 3000);
            isComeOnRunablePosted = true;
        }
    }

    /**
     * 语音评测结果监听
     *
     * @param resultEntityDelegate 结果
     */
    private void onRecognizeStop(ResultEntityDelegate resultEntityDelegate) {
        // Evaluation restarts 300 ms after each session ends; game over is checked both now and
        // when the delay fires, so a game that ends in between does not restart the microphone.
        if (isAttach() && !isGameOver) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isGameOver) {
                        startSpeechRecognize();
                    }
                }
            }, 300);
        }
        // Error numbers 1302 and 1300 both show the same short prompt through the RTC action when
        // one is available.
        if (resultEntityDelegate.getErrorNo() == 1302) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("没听清，大点声哦");
            }
        } else if (resultEntityDelegate.getErrorNo() == 1300) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("没听清，大点声哦");
            }
        }
    }

    /**
     * 获取得分，上报分数，抓取单词
     *
     * @param resultEntityDelegate
     */
    private void onHitSentence(ResultEntityDelegate resultEntityDelegate) {
        int newSenIndex = resultEntityDelegate.getNewSenIdx();//当前单词的顺序id
        int score = resultEntityDelegate.getScore();//当前单词得分
        double speechDuration = resultEntityDelegate.getSpeechDuration();//说话时间
        // Also checked by the caller; this keeps the indexing below from failing if called another
        // way.
        if (newSenIndex < 0) {
            return;
        }
        // The raw score is stored in that word's score row, which saveUserAnser and uploadAliCloud
        // read later.
        List<Integer> integers = scoreMatrix.get(newSenIndex);
        integers.add(score);
        //分数落在设定区间内时替换为设定分
        int fakeScore = score < mLiveGetInfo.getMinToFakeScore()? score: score > mLiveGetInfo.getMaxToFakeScore()? score :mLiveGetInfo.getFakeScore();
        tryTimes++;
        // pageNum is never changed in this class, so every hit overwrites the speech duration at
        // index 0.
        voiceTimeList.set(pageNum, resultEntityDelegate.getSpeechDuration());
        mLogtf.d("[devlog] onHitSentence: newSenIndex = " + newSenIndex
                + ", score = " + fakeScore + ", speechDuration = " + speechDuration);
        String key = mCoursewareInfo.getAnswerList().get(newSenIndex).getText();
        // The set can already be empty when every word with this text is grabbed, and then the hit
        // is ignored.
        final TreeSet<Integer> grabId = unfinishedFruitIds.get(key);//未抓的同名单词
        if (grabId.isEmpty()) {
            return;
        }
        // The lowest free index for this text is sent, so repeated words are grabbed in answer
        // order.
        final int id = grabId.first();
        // Only a final score of at least 70 counts as a grab; lower scores show "Oops" through the
        // RTC action.
        if (fakeScore >= 70) {
            presenter.grabHit(id, key, fakeScore, false, 0, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The index leaves the free set only when the server accepts the grab; error
                    // or failure leaves it free for another try.
                    grabId.remove(id);
                }
            });
        } else {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("Oops");
            }
        }
    }

    @Override
    public void onIrcHitSentence(final int wordId, int pageNum, int stuId, int score, int gold) {
        mLogtf.d("[devlog] onTcpHitSentence() : wordId = " +
                wordId + ", pageNum = " + this.pageNum + ", stuId = " + stuId + ", score = " + score);
        // Hits below 70 are ignored, the same threshold as the local grab check.
        if (score < 70) {
            return;
        }
        // Before the page has loaded, hits are stored as scenes and counted, and
        // coursewareOnloading later sends them to the page.
        if (!isLoadComplete) {
            GroupClassGameSceneEntity.Scene scene = new GroupClassGameSceneEntity.Scene();
            scene.setScore(score);
            scene.setStuId(stuId);
            scene.setWordId(wordId);
            mSceneEntity.getSceneList().add(scene);
            rightNum += 1;
            return;
        }
        // wordId is an answer index here, so it finds the text and removes that exact index from
        // the free set, stopping the local player from grabbing a word already taken.
        String key = mCoursewareInfo.getAnswerList().get(wordId).getText();
        TreeSet<Integer> set = unfinishedFruitIds.get(key);
        if (set != null) {
            set.remove(wordId);
        }
        rightNum += 1;
        // Marks the word right for saveUserAnser, then tells the page who grabbed it.
        isRightList.set(wordId, true);
        uploadScore(wordId, stuId, gold);
        // Once every word is grabbed, speech stops and the timeout is replaced by a stop call one
        // second later, giving the page time to show the last grab.
        if (rightNum >= mCoursewareInfo.getAnswerList().size()) {
            isGameOver = true;
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            mainHandler.removeCallbacks(stopTimerRunnable);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop(false);
                }
            }, 1000);
        }
    }

    @Override
    public void submitData(boolean isForce) {
        // Before the page loads the call is ignored, so no stop or submit happens then.
        if (!isLoadComplete) {
            return;
        }
        isGameOver = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        stop(isForce);
    }

    /**
     * 调用stop接口，成功后拉取抓取结果
     *
     * @param isForce
     */
    public void stop(final boolean isForce) {
        // isStop is set before the request, so later calls return at once unless this request
        // fails.
        if (isStop) {
            return;
        }
        isStop = true;
        // Forced stops send type 2 and normal ones type 1; only success moves on to fetch the grab
        // result.
        presenter.stop(isForce ? 2 : 1, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("[devlog] stop() -> onPmSuccess : " + responseEntity.getErrorMsg());
                getGrabResult(isForce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[devlog] stop() -> onPmError : " + responseEntity.getErrorMsg());
                isStop = false;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[devlog] stop() -> onPmFailure : " + msg);
                isStop = false;
            }
        });
    }

    /**
     * 拉取抓取结果    并提交答题信息
     *
     * @param isForce
     */
    private void getGrabResult(final boolean isForce) {
        // Errors and failures here are only logged, so the result page and submission do not
        // happen and isStop stays set.
        presenter.getGrabResult(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                showResultPager((JSONObject) responseEntity.getJsonObject(), isForce);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[devlog] getGrabResult() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[devlog] getGrabResult() -> onPmFailure : " + msg);
            }
        });
    }

    @Override
    public void showResultPager(JSONObject pluginData, boolean forceSubmit) {
        mLogtf.d("MultiCleaningUpPager showResultPager result=" + pluginData + ",isForce=" + forceSubmit);
        // Guards the rest of the method, so results are built and submitGame is called at most
        // once.
        if (isShowResult) {
            return;
        }
        isShowResult = true;
        isGameOver = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        mLogtf.d("[devlog] showResultPager()");
        final GroupClassAnswerResultEntity answerResultEntity = new GroupClassAnswerResultEntity();
        answerResultEntity.setInteractType(presenter.getInteractType());
        // Members are split into my answer and team answer; with more than one other member, the
        // last one in the list becomes the team answer.
        for (int i = 0; i < mLiveGetInfo.getSubGroupEntity().getGroupList().size(); i++) {
            SubMemberEntity subMemberEntity = mLiveGetInfo.getSubGroupEntity().getGroupList().get(i);
            GroupClassAnswerResultEntity.Answer answerEntity = new GroupClassAnswerResultEntity.Answer();
            if (subMemberEntity.isMy()) {
                answerEntity.setHeadPath(subMemberEntity.getIconUrl());
                answerEntity.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                answerResultEntity.setMyAnswer(answerEntity);
            } else {
                answerEntity.setHeadPath(subMemberEntity.getIconUrl());
                answerEntity.setName(subMemberEntity.getEnglishName());
                answerResultEntity.setTeamAnswer(answerEntity);
            }
        }
        try {
            //已经抓到的单词数量
            wordNum = pluginData.optInt("wordNum");
            JSONArray jsonArray = pluginData.optJSONArray("rank");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int rankNum = jsonObject.getInt("rankNum");
                int stuId = jsonObject.getInt("stuId");
                int gold = jsonObject.getInt("gold");
                if (String.valueOf(stuId).equals(mLiveGetInfo.getStuId())) {
                    answerResultEntity.getMyAnswer().setRankNum(rankNum);
                    answerResultEntity.getMyAnswer().setGold(gold);
                    // Completion is wordNum times 100 divided by the answer count, with integer
                    // division, so 3 of 8 words gives 37.
                    answerResultEntity.getMyAnswer().setCompletePercentage(wordNum * 100 / mCoursewareInfo.getAnswerList().size());
                } else {
                    answerResultEntity.getTeamAnswer().setRankNum(rankNum);
                    answerResultEntity.getTeamAnswer().setGold(gold);
                }
            }
            // Type 400 is set for a group of two and 300 for a lone student; other sizes leave the
            // type unset.
            if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 2) {
                answerResultEntity.setType(400);
            } else if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 1) {
                answerResultEntity.setType(300);
            }
        } catch (Exception e) {
            mLogtf.d("[devlog] parse grab result error: " + e.getMessage());
        }
        // Whole seconds since startAnswerTime, with any fraction dropped.
        final int needTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);//答题所用的时间
        double voiceTime = 0;
        // Adds up every stored speech duration, and the total is cut to an int when passed to
        // submitGame.
        for(int i=0;i < voiceTimeList.size();i++){
            voiceTime+= voiceTimeList.get(i);

        }
        // Force is sent as 1 or 0, with the current student's gold, getArgScore and an empty JSON
        // array.
        presenter.submitGame(forceSubmit ? 1 : 0, needTime, answerResultEntity.getMyAnswer().getGold(), getArgScore(), (int) voiceTime, new JSONArray(),
                new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        ArtsAnswerResultEvent artsAnswerResultEvent = new ArtsAnswerResultEvent(answerResultEntity);
                        EventBus.getDefault().post(artsAnswerResultEvent);
                        // After a successful submit, the result event is posted, the recording is
                        // uploaded and the video is closed; saveUserAnser runs before sno8 because
                        // sno8 sends userAnswer.
                        uploadAliCloud();
                        closeVideo();
                        if (presenter.getGroupClassGameLog() != null) {
                            presenter.getGroupClassGameLog().sno7();
                            // Type "1" is logged for a lone student and "0" otherwise.
                            String type = mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 1 ? "1" : "0";
                            saveUserAnser();
                            presenter.getGroupClassGameLog().sno8("1", type, String.valueOf(tryTimes), userAnswer.toString(),String.valueOf(answerResultEntity.getMyAnswer().getGold()));
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("[devlog] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("[devlog] submitGame() -> onPmFailure : " + msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marking the game over first keeps pending restarts and partial results from starting new
        // work after destroy.
        isGameOver = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        // Voice reception turned on in onBeginOfSpeech for partnerType 1 is turned off here.
        if (partnerType == 1) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.setReceiveVoice(false);
            }
        }
        mainHandler.removeCallbacks(stopTimerRunnable);
    }
    /**
     * Adds one entry per answer index to userAnswer, with the word text, its scores, a voice time
     * and a right flag; calling it again would add the entries a second time.
     */
    public void saveUserAnser(){
        for (int k= 0 ;k<scoreMatrix.size();k++){
            JSONObject userObject = new JSONObject();
            List<Integer> integers = scoreMatrix.get(k);
            try {
                userObject.put("text",mCoursewareInfo.getAnswerList().get(k).getText());
                JSONArray jsonArray = new JSONArray();
                for(int i = 0;i <integers.size();i++){
                    jsonArray.put(integers.get(i));
                }
                // Removes the brackets from the array text, so [80,65] becomes "80,65" and an
                // empty row becomes "".
                userObject.put("scores",jsonArray.toString().substring(1,jsonArray.toString().length()-1));
                // Every entry gets the first stored voice time, or "0" when the list is empty.
                String voiceTime = XesEmptyUtils.isNotEmpty(voiceTimeList) ? String.valueOf(voiceTimeList.get(0)) :"0";
                String isRight = isRightList.get(k) ? "1" : "0";
                userObject.put("voiceTime",voiceTime);
                userObject.put("isRight",isRight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(userObject);
        }
    }
    /**
     * 录音文件上传
     */
    private void uploadAliCloud() {
        // Only runs if a session created a recording file.
        if (saveVideoFile != null) {
            StringBuilder builder = new StringBuilder();
            // Flattens all score rows in word order into one comma list, so rows [80,65], [], [90]
            // give "80,65,90".
            for (int i = 0; i < scoreMatrix.size(); i++) {
                for (int j = 0; j < scoreMatrix.get(i).size(); j++) {
                    if (builder.length() == 0) {//因为是拼接字符串，第一个值不应该有','号
                        builder.append(scoreMatrix.get(i).get(j));
                    } else {
                        builder.append(",");
                        builder.append(scoreMatrix.get(i).get(j));
                    }
                }
            }
            // Lists each answer index, one per score row, so three rows give "0,1,2".
            StringBuilder idsBuilder = new StringBuilder();
            for (int i = 0; i < scoreMatrix.size(); i++) {
                if (i == 0) {
                    idsBuilder.append(i);
                } else {
                    idsBuilder.append(',');
                    idsBuilder.append(i);
                }
            }
                final String scores = builder.toString();
                final String ids = idsBuilder.toString();
                final String content2 = content.toString();
                // On upload success the file's URL is logged with the ids, word list and scores;
                // progress and errors do nothing.
                groupGameUpload.uploadWonderMoment(saveVideoFile,new XesStsUploadListener(){

                    @Override
                    public void onSuccess(XesCloudResult xesCloudResult) {
                        String mp3= xesCloudResult.getHttpPath();
                        if (presenter.getGroupClassGameLog() != null) {
                            presenter.getGroupClassGameLog().sno4(ids, content2, scores,mp3);
                        }
                    }

                    @Override
                    public void onProgress(XesCloudResult xesCloudResult,int i) {

                    }

                    @Override
                    public void onError(XesCloudResult xesCloudResult) {

                    }
                });
        }
    }
}
