/*
 * Runs the playback version of the voice games with types 14, 15 and 16. When playback reaches a
 * question, showQuestion parses the question's JSON into fields, logs sno2, pauses the player and
 * asks whether to join. Accepting resumes playback, posts creation of the matching native pager
 * and requests the courseware page, whose reply is handed to that pager. The pager calls back into
 * getSingleResult and submitGame, and both build their JSON bodies from the saved fields.
 * onQuestionEnd, the confirm button in onBack and showGamePager each remove and destroy the single
 * live pager, and the lifecycle callbacks are forwarded to it.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter;

import android.app.Activity;
import android.view.View;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.CleaningUpPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.HotAirBalloonPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.VoiceCannonPager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassGameBackPresenter extends LiveBackBaseBll implements GroupClassGameContract.Presenter,
        LivePagerBack {
    /**
     * Holds the one game pager on screen, or null when there is none. Every teardown path except
     * onDestroy removes its view, destroys it and sets this field to null.
     */
    protected BaseGameNativePager baseGameNativePager;
    /**
     * Recreated in showQuestion for each supported question, so its events carry that question's
     * ids. It is null before the first one, which is why submitGame checks it.
     */
    protected GroupClassGameLog mGroupClassGameLog;

    protected GroupClassGameHttpManager mHttpManager;
    protected GroupClassGameHttpParser mHttpParser;

    protected LogToFile mLogtf;

    /**
     * Set from packageAttr in showQuestion, and it selects the pager class in showGamePager.
     */
    protected int gameType;
    protected int interactType;
    protected int courseWareId;
    protected int packageId;
    /**
     * Holds the first testUIds entry's pageId as a decimal string. submitGame parses it back to an
     * int.
     */
    protected String pageIds;
    protected String pointIds;
    protected int beginTime;
    protected int endTime;
    protected String interactionId;
    protected String date;
    protected String testId;
    protected int planId;
    /**
     * Sent by getCoursewarePage. submitGame writes the literal 1 instead of reading this field.
     */
    protected int isPlayback = 1;
    private int tcpGameType;
    /**
     * Sent as playMode in getSingleResult.
     */
    protected int playMode = 2;

    public GroupClassGameBackPresenter(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo getInfo, HashMap<String, Object> data) {
        super.onCreate(videoLivePlayBackEntity, getInfo, data);
        mLogtf = new LogToFile(mContext, TAG);
        mHttpManager = new GroupClassGameHttpManager(getmHttpManager(), getInfo);
        mHttpParser = new GroupClassGameHttpParser();
        // If the live id is not numeric, the exception is logged and planId stays 0, and that 0 is
        // later sent in every request body.
        try {
            planId = Integer.valueOf(getInfo.getId());
        } catch (NumberFormatException e) {
            mLogtf.d(e.getMessage());
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionLiveEntity, final VideoQuestionEntity
            questionLiveEntity, final LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(videoQuestionLiveEntity, questionLiveEntity, showQuestion);
        logger.d("showQuestion");
        try {
            // The question's raw JSON. A parse failure anywhere below ends up in the JSONException
            // handler at the bottom, and nothing is shown.
            final String detail = questionLiveEntity.getOrgDataStr();
            JSONObject detailObj = new JSONObject(detail);
            JSONObject properties = detailObj.optJSONObject("properties");
            // Without a properties object the method returns before pausing the player or showing
            // any dialog.
            if (properties == null) {
                logger.e("showQuestion properties is null");
                return;
            }
            // Game types other than 14, 15 and 16 match no case, so the question is ignored with
            // the player still running.
            gameType = properties.optInt("packageAttr");
            switch (gameType) {
                case 15:
                case 14:
                case 16:
                    interactionId = properties.optString("interactionId");
                    courseWareId = properties.optInt("coursewareId");
                    packageId = properties.optInt("packageId");
                    interactType = properties.optInt("interactType");
                    JSONArray testUIds = properties.optJSONArray("testUIds");
                    // Only the first element is read. For example, [{"pageId":12,"testId":34}]
                    // gives pageIds "12" and testId "34". If the array is missing or empty, the
                    // fields keep the values from an earlier question, or null.
                    if (testUIds != null && testUIds.length() > 0) {
                        pageIds = "" + testUIds.getJSONObject(0).optInt("pageId");
                        testId = "" + testUIds.getJSONObject(0).optInt("testId");
                    }
                    // The log is created before any user choice, so sno2 is recorded even if the
                    // user declines.
                    mGroupClassGameLog = new GroupClassGameLog(new ContextLiveAndBackDebug(activity), gameType, testId, interactionId);
                    mGroupClassGameLog.sno2();
                    // Playback is held while the join dialog is open. Both buttons resume it.
                    final BackMediaPlayerControl mediaPlayerControl = getInstance(BackMediaPlayerControl.class);
                    if (mediaPlayerControl != null) {
                        mediaPlayerControl.pause();
                    }
                    questionLiveEntity.setNewArtsCourseware(true);
                    questionLiveEntity.setAnswered(true);

                    VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(activity, activity.getApplication
                            (), false, 2);
                    dialog.initInfo("课件提醒", "老师发布了课件，是否参与互动？");
                    dialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BackMediaPlayerControl mediaPlayerControl = getInstance(BackMediaPlayerControl.class);
                            if (mediaPlayerControl != null)
                                mediaPlayerControl.start();
                            // Creation of the pager is posted, but the courseware request goes out
                            // right away. The reply is delivered to whatever pager exists when it
                            // arrives.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    showGamePager();
                                }
                            });
                            getCoursewarePage();
                        }
                    });
                    dialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BackMediaPlayerControl mediaPlayerControl = getInstance(BackMediaPlayerControl.class);
                            // Declining skips the question. The end time is in seconds and is
                            // converted to milliseconds, so a vEndTime of 95 seeks to 95000.
                            mediaPlayerControl.seekTo(questionLiveEntity.getvEndTime() * 1000);
                            mediaPlayerControl.start();
                            showQuestion.onHide(questionLiveEntity);
                        }
                    });
                    dialog.showDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionLiveEntity) {
        super.onQuestionEnd(videoQuestionLiveEntity);
        logger.d("onQuestionEnd");
        // Teardown is posted rather than run directly. submitData(true) is called before the view
        // is removed and destroyed, so the pager can send its answer while it still exists.
        post(new Runnable() {
            @Override
            public void run() {
                if (baseGameNativePager != null) {
                    baseGameNativePager.submitData(true);
                    getLiveViewAction().removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    // Turns off the assessment mode that showGamePager turned on with (true,
                    // true).
                    rtcVideoAction.updateAssessmentMode(false, true);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle callback below passes through to the pager only while one exists.
        if (baseGameNativePager != null) {
            baseGameNativePager.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (baseGameNativePager != null) {
            baseGameNativePager.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseGameNativePager != null) {
            baseGameNativePager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseGameNativePager != null) {
            baseGameNativePager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseGameNativePager != null) {
            // Unlike the other teardown paths, this destroys the pager without removing its view
            // or clearing the field.
            baseGameNativePager.onDestroy();
        }
    }

    @Override
    public void stop(int type, HttpCallBack callBack) {

    }

    @Override
    public void getCannonScene(HttpCallBack callBack) {

    }

    @Override
    public void getCannonResult(HttpCallBack callBack) {

    }

    @Override
    public void cannonHit(int result, String personKey, int answerTimeDuration, boolean isMr, int score, HttpCallBack callBack) {

    }

    @Override
    public void getGrabScene(HttpCallBack callBack) {

    }

    @Override
    public void getGrabResult(HttpCallBack callBack) {

    }

    @Override
    public void grabHit(int result, String personKey, int answerTimeDuration, boolean isMr, int score, HttpCallBack callBack) {

    }

    /**
     * Replaces any existing pager with a new one for the current gameType. It is only reached from
     * the join dialog, which exists only for types 14, 15 and 16, so one of the three branches
     * runs.
     */
    protected void showGamePager() {
        if (baseGameNativePager != null) {
            getLiveViewAction().removeView(baseGameNativePager.getRootView());
            baseGameNativePager.onDestroy();
            baseGameNativePager = null;
        }

        if (gameType == 15) {   //热气球
            baseGameNativePager = new HotAirBalloonPager(
                    mContext, liveGetInfo, date, pageIds, gameType, this);
        } else if (gameType == 14) {  //炮弹
            baseGameNativePager = new VoiceCannonPager(
                    mContext, liveGetInfo, date, pageIds, gameType, this);
        } else if (gameType == 16) {  //小贝打扫房间
            baseGameNativePager = new CleaningUpPager(
                    mContext, liveGetInfo, date, pageIds, gameType, this);
        }
        // The pager gets this presenter both as a constructor argument and through setPresenter,
        // and it uses it for the courseware, result and submit calls.
        baseGameNativePager.setPresenter(this);
        // Adds the pager at the question layer and switches RTC assessment on. onQuestionEnd and
        // onBack switch it off again with (false, true).
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_QUES, baseGameNativePager.getRootView());
        RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
        if (rtcVideoAction != null) {
            rtcVideoAction.updateAssessmentMode(true, true);
        }
    }

    @Override
    public void getCoursewarePage() {
        // The request body is built from the fields saved in showQuestion and planId from
        // onCreate.
        GroupClassGamePostEntity gamePostEntity = new GroupClassGamePostEntity();
        gamePostEntity.setPlanId(planId);
        gamePostEntity.setInteractionId(interactionId);
        gamePostEntity.setCourseWareId(courseWareId);
        gamePostEntity.setPackageId(packageId);
        gamePostEntity.setPageIds(pageIds);
        gamePostEntity.setPointIds(pointIds);
        gamePostEntity.setIsPlayback(isPlayback);
        mHttpManager.getCourseWarePage(gamePostEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The parsed page is passed on only if both it and a pager exist. An exception
                // thrown while the pager builds the game is logged here and not passed back into
                // the HTTP layer.
                GroupClassGameEntity gameEntity = mHttpParser.parseCourseWarePage(responseEntity);
                if (gameEntity != null && baseGameNativePager != null) {
                    try {
                        baseGameNativePager.onGetCoursewareSuccess(gameEntity);
                    } catch (Exception e) {
                        mLogtf.d("[devtag] create game pager Exception: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[devtag] getCoursewarePage() -> onPmError : " + responseEntity.getErrorMsg());
                // Both the server-error path and the network-failure path end in the same
                // onGetCoursewareFail call to the pager.
                if (baseGameNativePager != null) {
                    baseGameNativePager.onGetCoursewareFail();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[devtag] getCoursewarePage() -> onPmFailure : " + msg);
                if (baseGameNativePager != null) {
                    baseGameNativePager.onGetCoursewareFail();
                }
            }
        });
    }

    @Override
    public void getSingleResult(int rightNum, HttpCallBack callBack) {
        mLogtf.d("[devtag] getSingleResult() : wordNum = " + rightNum);
        HttpRequestParams params = new HttpRequestParams();
        try {
            JSONObject object = new JSONObject();
            // bizId 3 matches submitGame. rightNum is sent under the name wordNum.
            object.put("bizId", 3);
            object.put("planId", planId);
            object.put("interactionId", interactionId);
            object.put("wordNum", rightNum);
            object.put("playMode", playMode);
            params.setJson(object.toString());
            mHttpManager.getSingleResult(params, callBack);
        } catch (JSONException e) {
            // If the body cannot be built, no request is sent and the callback is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void submitGame(int isForce, int answerTimeDuration, int gold, int score, int voiceTime, JSONArray array, HttpCallBack callBack) {
        mLogtf.d("[devtag] submitGame()");
        if (mGroupClassGameLog != null) {
            // Logs sno6 before the body is built, so the event is recorded even if building the
            // body fails.
            mGroupClassGameLog.sno6();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("sourceId", 1);
            object.put("bizId", 3);
            object.put("planId", planId);
            // classId, teamId and stuCouId must be numeric strings. Otherwise a
            // NumberFormatException, which the JSONException handler does not catch, propagates
            // out of submitGame.
            object.put("classId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()));
            object.put("teamId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getTeamId()));
            object.put("stuCouId", Long.parseLong(liveGetInfo.getStuCouId()));
            object.put("interactionId", interactionId);
            object.put("courseWareId", courseWareId);
            object.put("packageId", packageId);
            object.put("pageIds", pageIds);
            object.put("isPlayback", 1);
            object.put("isForce", isForce);
            object.put("answerTimeDuration", answerTimeDuration);
            object.put("gold", gold);
            object.put("score", score);
            object.put("voiceTime", voiceTime);
            try {
                // Appends an entry to the caller's array itself. For example, pageIds "12" appends
                // {"id":0,"pageId":12}. If pageIds is null or not numeric, the exception is caught
                // and the array is sent without that entry.
                JSONObject object1 = new JSONObject();
                object1.put("id", 0);
                object1.put("pageId", Integer.valueOf(pageIds));
                array.put(object1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            object.put("testAnswerItem", array);
            HttpRequestParams params = new HttpRequestParams();
            params.setJson(object.toString());
            mLogtf.d("submitGame =" + object.toString());
            mHttpManager.submitGame(params, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getInteractType() {
        return interactType;
    }

    @Override
    public GroupClassGameLog getGroupClassGameLog() {
        return mGroupClassGameLog;
    }

    @Override
    public int[] getCategorys() {
        // Reports the single question category, 2000, that this presenter declares through
        // getCategorys.
        return new int[]{2000};
    }

    @Override
    public void onBack(LiveBasePager pager) {
        // Only the confirm button has a listener here. Confirming removes and destroys the pager
        // without calling submitData, and then turns off the RTC spread, the video for this
        // interaction and assessment mode.
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(activity, ContextManager.getApplication(),
                false, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseGameNativePager != null) {
                    getLiveViewAction().removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.updateSpread(false);
                        rtcVideoAction.stopVideoByInteractionId(interactionId);
                        rtcVideoAction.updateAssessmentMode(false, true);
                    }
                }
            }
        });
        dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，是否结束作答？", 200).showDialog();
    }
}
