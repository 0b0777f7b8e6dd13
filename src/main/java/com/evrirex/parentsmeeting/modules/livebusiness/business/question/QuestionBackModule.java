/*
 * Replays question events during recorded playback. showQuestion reads the event's properties into
 * a playback-mode QuestionEntity and arms a stop position. requestTestInfo fills the entity from a
 * cached courseware string or, failing that, from the server. The private showQuestion then opens
 * a single-choice or fill-in pager through PageManager. onPositionChanged fires the stop once
 * playback passes the armed position, and onModeChange drops the result pager. mBusiness and
 * resultPager are created lazily and reused across questions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.SingleSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.WriteBlankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionBackModule extends LiveBackBaseBll {
    private QuestionBusiness mBusiness;
    private ResultPagerManager resultPager;
    private String mInteractionId;
    
    /**
     * Playback position at which the current question ends; zero means no question is armed.
     */
    private long questionStopTime;
    
    public QuestionBackModule(Activity context, LiveBackBll liveBll) {
        super(context, liveBll);
    }
    
    @Override
    public int[] getCategorys() {
        return new int[] { 1 };
    }
    
    @Override
    public void onPositionChanged(long position) {
        // Zeroing the field first makes the stop run only once per question, even though later
        // positions keep arriving.
        if (questionStopTime > 0 && position >= questionStopTime) {
            questionStopTime = 0;
            if (resultPager == null) {
                resultPager = new ResultPagerManager(mContext, getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {
                    @Override
                    public void closeActionView() {
                        
                    }
                });
            }
            if (resultPager != null) {
                if (liveGetInfo.isRecordedLive()) {
                    resultPager.isForce(true);
                }
                resultPager.removeCurrentResultShowDelayForSafe();
            }
            // The stop is dispatched and logged whenever a stop position was armed, even if no
            // question page was ever opened.
            PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop);
            QuestionLog.end(mContext, mInteractionId, QuestionLog.QUESTIONEVENTTYPE);
        }
    }
    
    @Override
    public void showQuestion(VideoQuestionEntity eventEntity, VideoQuestionEntity videoQuestion, LiveBackBll.ShowQuestion showQuestion) {
        if (videoQuestion == null) {
            return;
        }
        JSONObject jsonObject;
        // Any parse error is printed and swallowed, such as a missing properties object or a
        // missing or empty testIds array. The question is then not shown, and the stop position
        // keeps its previous value.
        try {
            String orgDataStr = videoQuestion.getOrgDataStr();
            JSONObject root = new JSONObject(orgDataStr);
            jsonObject = root.getJSONObject("properties");
            int time = jsonObject.optInt("time");
            int bizId = jsonObject.optInt("bizId");
            String planId = jsonObject.optString("planId");
            JSONArray arrayTestId = jsonObject.optJSONArray("testIds");
            // Only the first test id is used; any others in testIds are ignored.
            final String testId = arrayTestId.getString(0);
            String interactionId = jsonObject.optString("interactionId");
            final QuestionEntity questionEntity = new QuestionEntity();
            questionEntity.setPlayMode(QuestionActions.BACK_MODE);
            questionEntity.setTestId(testId);
            questionEntity.setInteractionId(interactionId);
            questionEntity.setPlanId(planId);
            questionEntity.setBizid(bizId);
            questionEntity.setGold(QuestionActions.BACK_GOLD);
            questionEntity.setTime(time);
            requestTestInfo(questionEntity);
            QuestionLog.start(mContext, interactionId, "", QuestionLog.QUESTIONEVENTTYPE);
            // endTime is read from the root object, not from properties. A missing value reads as
            // 0, and 0 leaves the stop disarmed.
            questionStopTime = root.optInt("endTime");
            mInteractionId = interactionId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Prefers a locally cached courseware string for this plan, test and interaction. The server
     * is asked only when that string is empty or does not parse as JSON.
     */
    private void requestTestInfo(final QuestionEntity questionEntity) {
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getmHttpManager());
        }
        // Without session info the question is dropped after a debug log, before the cache is
        // checked.
        if (liveGetInfo == null) {
            QuestionLog.questionDebug(mContext, questionEntity.getInteractionId(), "liveGetInfo==null");
            return;
        }
        String selfCourseWare = QuestionManager.getInstance().getSelfCourseWare(questionEntity.getPlanId(), questionEntity.getTestId(), questionEntity.getInteractionId());
        if (!TextUtils.isEmpty(selfCourseWare)) {
            try {
                // A malformed cached string throws here, before anything is posted, so control
                // falls through to the network request.
                JSONObject json = new JSONObject(selfCourseWare);
                
                // Parsing and showing run on the main handler. The return below keeps the network
                // request from also running.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommenFunction.parseQuestionJson(questionEntity, json);
                            QuestionLog.popup(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, true, true, "");
                            // The cache path skips questions that are already answered. The
                            // network path below shows the question whatever isAnswered says.
                            if (questionEntity.getIsAnswerd() == 0) {
                                showQuestion(questionEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        // The fetch URL comes from the session properties under QUESTION_GET_KEY.
        String url = liveGetInfo.getProperties(3, BusinessHttpConfig.QUESTION_GET_KEY);
        mBusiness.getQuestionTestInfo(questionEntity.getInteractionId(), questionEntity.getPlanId(), questionEntity.getTestId(), questionEntity.getBizid(), stuId, url, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                QuestionLog.popup(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, false, msg);
            }
            
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                QuestionLog.popup(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
            }
            
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject result = (JSONObject) responseEntity.getJsonObject();
                CommenFunction.parseQuestionJson(questionEntity, result);
                QuestionLog.popup(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, true, "");
                showQuestion(questionEntity);
            }
        });
        
    }
    
    /**
     * Opens the pager that matches the question type and passes it the entity, the playback flag,
     * the session info, the business object and the result pager. question_start is dispatched
     * before the type check, so an unrecognized type still sends it but creates no page and logs
     * no show.
     */
    private void showQuestion(QuestionEntity questionEntity) {
        if (resultPager == null) {
            resultPager = new ResultPagerManager(mContext, getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {
                @Override
                public void closeActionView() {
                    
                }
            });
        }
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
        ArgumentSet arguments = new ArgumentSet();
        arguments.set("entity", questionEntity);
        arguments.set("isPlayback", 1);
        arguments.set("getInfo", liveGetInfo);
        arguments.set("business", mBusiness);
        arguments.set("resultPager", resultPager);
        // PageManager is set up for this activity and view before any page is created.
        PageManager.get().checkIAndInit(activity, getLiveViewAction());
        if (questionEntity.isSingleSelect()) {
            PageManager.get().createPage(SingleSelectPager.class, arguments);
        } else if (questionEntity.isWriteBlank()) {
            PageManager.get().createPage(WriteBlankPager.class, arguments);
        } else {
            return;
        }
        QuestionLog.show(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
    }
    
    @Override
    public void onModeChange(String oldMode, String newMode, String liveType) {
        super.onModeChange(oldMode, newMode, liveType);
        // Only a real mode switch acts. On the main thread, any shown result is removed at once
        // and the pager reference is cleared, so the next question builds a new one.
        if (!oldMode.equals(newMode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
                    if (resultPager != null) {
                        resultPager.removeCurrentResultShowNow();
                        resultPager = null;
                    }
                }
            });
        }
    }
}
