/*
 * Replays an older group-class game flow: after the parent's setup, it swaps in an
 * OldGroupClassGameHttpManager, and it handles questions whose package attribute is 14, 15 or 16.
 * When such a question is reached during replay, it pauses the player, copies the question's ids
 * into inherited fields and asks the user whether to join. Accepting resumes playback, fetches the
 * courseware page and posts showGamePager. Declining seeks past the question and hides it.
 * submitGame later builds its request body from the fields that showQuestion filled in, so a
 * submit is only meaningful after a question has been shown.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.OldGroupClassGameHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldGroupClassGameBackPresenter extends GroupClassGameBackPresenter {
    public OldGroupClassGameBackPresenter(Activity activity, LiveBackBll liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> bllMap) {
        super.onCreate(videoEntity, liveGetInfo, bllMap);
        // Runs after the parent's onCreate and replaces the manager it left, so the request built
        // in submitGame goes through the older manager.
        mHttpManager = new OldGroupClassGameHttpManager(getmHttpManager(), liveGetInfo);
    }

    @Override
    public void showQuestion(final VideoQuestionEntity baseVideoQuestionEntity,
                             final VideoQuestionEntity videoQuestionEntity,
                             final LiveBackBll.ShowQuestion onShowQuestion) {
        logger.d("showQuestion");
        // A non-numeric attribute throws NumberFormatException before any field changes. Any other
        // number updates gameType but returns before pausing or showing anything.
        gameType = Integer.valueOf(videoQuestionEntity.getPackageAttr());
        if (gameType != 15 &&
                gameType != 14 &&
                gameType != 16) return;
        interactionId = videoQuestionEntity.getvQuestionID();
        courseWareId = videoQuestionEntity.getCourseWareId();
        packageId = videoQuestionEntity.getPackageId();
        interactType = videoQuestionEntity.getInteractType();
        // Only the first release info supplies pageIds and testId, so a page id of 123 becomes
        // "123". With an empty list, both keep the values from the previous question.
        if (XesEmptyUtils.isNotEmpty(videoQuestionEntity.getReleaseInfos())) {
            pageIds = videoQuestionEntity.getReleaseInfos().get(0).getPageId() + "";
            testId = videoQuestionEntity.getReleaseInfos().get(0).getId();
        }
        // A new log object is made per shown question with the ids just read, so the sno6 call in
        // submitGame reports on this question.
        mGroupClassGameLog = new GroupClassGameLog(new ContextLiveAndBackDebug(activity), this.gameType, this.testId,
                this.interactionId);
        mGroupClassGameLog.sno2();
        BackMediaPlayerControl mediaPlayerControl = getInstance(BackMediaPlayerControl.class);
        if (mediaPlayerControl != null) {
            mediaPlayerControl.pause();
        }
        videoQuestionEntity.setNewArtsCourseware(true);
        // Both flags are set before the user chooses, so the entity stays marked whichever button
        // is pressed.
        videoQuestionEntity.setAnswered(true);
        final VerifyCancelAlertDialog mNewShowQuestionDialog = new VerifyCancelAlertDialog(activity, activity.getApplication(), false, 2);
        mNewShowQuestionDialog.initInfo("课件提醒", "老师发布了课件，是否参与互动？");
        mNewShowQuestionDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BackMediaPlayerControl mediaPlayerControl = getInstance(BackMediaPlayerControl.class);
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.start();
                }

                // The game pager is posted to run later, while getCoursewarePage below is called
                // during this click.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showGamePager();
                    }
                });
                getCoursewarePage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mNewShowQuestionDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BackMediaPlayerControl mediaPlayerControl = getInstance(BackMediaPlayerControl.class);
                // The end time is multiplied by 1000 for the seek. An end time of 120 seeks to
                // 120000, skipping the question's span before playback resumes.
                mediaPlayerControl.seekTo(videoQuestionEntity.getvEndTime() * 1000);
                mediaPlayerControl.start();
                onShowQuestion.onHide(videoQuestionEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mNewShowQuestionDialog.showDialog();
    }

    @Override
    public void submitGame(int isForce, int answerTimeDuration, int gold,
                           int extra, int voiceTime, JSONArray testAnswerItem, HttpCallBack httpCallBack) {
        mLogtf.d("[devname] submitGame()");
        if (mGroupClassGameLog != null) {
            this.mGroupClassGameLog.sno6();
        }
        JSONObject jo;
        try {
            jo = new JSONObject();
            // 业务类型
            jo.put("bizId", 3);
            jo.put("planId", planId);
            jo.put("stuCouId", liveGetInfo.getStuCouId());
            jo.put("classId", liveGetInfo.getStudentLiveInfo().getClassId());
            jo.put("interactionId", interactionId);
            jo.put("groupId", -1);
            jo.put("courseWareId", courseWareId);
            jo.put("packageId", packageId);
            jo.put("pageIds", pageIds);
            jo.put("playMode", playMode);
            jo.put("isForce", isForce);
            jo.put("answerTimeDuration", answerTimeDuration);
            jo.put("gold", gold);
            // 这里没有extra
            jo.put("voiceTime", voiceTime);
            // 这里有testAnswerItem
            try {
                // Appends an item with id 1 and the numeric page id to the caller's own array. If
                // pageIds is not numeric, the item is skipped and the submit still goes ahead.
                JSONObject object = new JSONObject();
                object.put("id", 1);
                object.put("pageId", Integer.valueOf(pageIds));
                testAnswerItem.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }

            jo.put("testAnswerItem", testAnswerItem);
            // 这里没有mode
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            // The whole JSON object is sent as one string under the "data" body parameter.
            httpRequestParams.addBodyParam("data", jo.toString());
            mHttpManager.submitGame(httpRequestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
