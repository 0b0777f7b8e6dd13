/*
 * Shows H5 interactions during playback. The playback framework delivers question entities of
 * categories 137, 139 and 150, whose JSON is parsed in show(). An exam-type H5 opens
 * ExamVerticalActivity, guarded so that only one is open at a time. Other types load into a lazily
 * created LiveCommonH5Pager with a sub-business object from LCH5Config. The page closes when the
 * question ends or when playback passes the question's endTime. The driver registers itself in
 * ProxUtil as CommonH5Provide and on EventBus between onCreate and onDestroy, and onCreate also
 * sets up the light evaluate pager that handles back presses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.pager.LightEvaluatePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 回放中h5的界面
 */
public class LiveCommonH5BackDriver extends LiveBackBaseBll implements CommonH5Provide {

    private LiveCommonH5Pager liveCommonH5Pager;

    private BaseSubBll mSubBll;

    /* 轻直播评测 */
    private LightEvaluatePager mLightEvaluatePager;

    //标记是否出现考试,过程中不重复出现
    private boolean showExam;
    private long questionStopTime;
    /**
     * interactionId 标识 plugin 的唯一id
     */
    private String mInteractId;
    /**
     * Defaults to true, is overwritten by every show, and is passed to the pager in closePage.
     */
    private boolean forceClose = false;

    public LiveCommonH5BackDriver(Activity context, LiveBackBll liveAppBackBll) {
        super(context, liveAppBackBll);
        LCH5Log.setLogToFile(new LogToFile(mContext, "LiveCommonH5"));
        // Registered under the activity so other components can reach showH5 through
        // CommonH5Provide.
        ProxUtil.getProxUtil().put(context, CommonH5Provide.class, this);
    }

    @Override
    public int[] getCategorys() {
        // Only questions of these playback categories are routed to this driver.
        return new int[]{137, 139, 150};
    }

    @Override
    public void showQuestion(VideoQuestionEntity bllEntity, VideoQuestionEntity baseVideoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(bllEntity, baseVideoQuestionEntity, showQuestion);
        logger.d("showQuestion: " + baseVideoQuestionEntity);
        // A null entity stops after the base handling; malformed JSON is swallowed and nothing is
        // shown.
        if (baseVideoQuestionEntity == null) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            String orgDataStr = baseVideoQuestionEntity.getOrgDataStr();
            jsonObject = new JSONObject(orgDataStr);
            // Playback questions carry no sub-business object, so null is passed; only showH5
            // supplies one.
            show(jsonObject, null);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void show(JSONObject jsonObject, BaseSubBll subBll) {
        try {
            //直播和直播白板 逻辑有差别,回放一个category
            int category = jsonObject.optInt("category");
            int beginTime = jsonObject.optInt("beginTime");
            // optInt gives 0 when endTime is absent, which disables the position-based close in
            // onPositionChanged.
            questionStopTime = jsonObject.optInt("endTime");
            /**
             * 用于区分题目的内容
             */
            JSONObject properties = jsonObject.optJSONObject("properties");
            if (properties != null) {
                String h5Url = properties.optString("h5Url");
                String operationId = properties.optString("operationId");
                /**
                 * 用于区分h5的类型
                 */
                int h5Type = properties.optInt("h5Type");
                boolean showBack = jsonObject.optBoolean("showBack", true);
                boolean showLoad = jsonObject.optBoolean("showLoad", true);
                forceClose = properties.optBoolean("forceClose", true);
                /**
                 * interactionId 新版本
                 */
                String interactionId = properties.optString("interactionId", "");
                // The newer "interactionId" key wins; "interactId" is the fallback, and the result
                // is empty when neither is present.
                if (TextUtils.isEmpty(interactionId)) {
                    /**
                     * interactId 旧版本
                     */
                    interactionId = properties.optString("interactId", "");
                }
                mInteractId = interactionId;
                LCH5Log.addInteractId(mInteractId);

                // The exam path neither creates nor touches the shared pager.
                if (h5Type == LCH5Config.EXAM) {//调整竖屏
                    goExamVertical(h5Url, operationId);
                } else {
                    initPager();
                    // mSubBll is replaced on every show; when the type is unknown, the caller's
                    // object is rewired to the current pager, view action and info, and if both
                    // are null the pager gets a null sub-business.
                    mSubBll = LCH5Config.createSubBll(h5Type, mContext, liveCommonH5Pager, getLiveViewAction(), liveGetInfo);
                    if (mSubBll == null) {
                        if (subBll != null) {
                            subBll.setCommonH5Pager(liveCommonH5Pager);
                            subBll.setLiveViewAction(getLiveViewAction());
                            subBll.setLiveGetInfo(liveGetInfo);
                            mSubBll = subBll;
                        }
                    }
                    liveCommonH5Pager.setBaseSubBll(mSubBll);
                    liveCommonH5Pager.setData(mInteractId, h5Url, h5Type, 2, showBack, showLoad);
                    liveCommonH5Pager.loadUrl(h5Url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回放考试调竖屏 和计算时长
     */
    private void goExamVertical(String h5Url, String operationId) {
        // Further exam shows are ignored until onQuestionEnd or a finish event resets showExam.
        if (showExam) {
            return;
        }
        // 10000 ms is kept when the property is missing or not an integer, since parseInt then
        // throws and the error is swallowed.
        int h5TimeoutMS = 10000;
        try {
            h5TimeoutMS = Integer.parseInt(liveGetInfo.getProperties(112, "h5TimeoutMS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, ExamVerticalActivity.class);
        intent.putExtra("isPlayBack", true);
        intent.putExtra("interactId", mInteractId);
        intent.putExtra("h5Url", h5Url);
        intent.putExtra("operationId", operationId);
        intent.putExtra("h5TimeoutMS", h5TimeoutMS);
        intent.putExtra("stuId", liveGetInfo.getStuId());
        intent.putExtra("stuCouId", liveGetInfo.getStuCouId());
        intent.putExtra("classId", liveGetInfo.getStudentLiveInfo().getClassId());
        intent.putExtra("courseId", liveGetInfo.getStudentLiveInfo().getCourseId());
        intent.putExtra("coachId", liveGetInfo.getTeacherId());
        intent.putExtra("planId", liveGetInfo.getId());
        intent.putExtra("mainTeacherId", liveGetInfo.getMainTeacherId());
        mContext.startActivity(intent);
        showExam = true;
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity baseVideoQuestionEntity) {
        super.onQuestionEnd(baseVideoQuestionEntity);
        // Defaults to closing, so unparseable data or missing properties (which throw and are
        // caught) still close the page.
        boolean closePage = true;
        try {
            String orgDataStr = baseVideoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject properties = jsonObject.optJSONObject("properties");
            int h5Type = properties.optInt("h5Type");
            if (h5Type == LCH5Config.EXAM) {//调整竖屏
                closePage = false;
                // An exam is not closed directly; the activity is told through EventBus to force
                // its result, and showExam is cleared so a later exam can open.
                ExamH5Event examH5Event = new ExamH5Event();
                examH5Event.setType("forceResult");
                EventBus.getDefault().post(examH5Event);
                showExam = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (closePage) {
            closePage();
        }
    }

    private void closePage() {
        if (liveCommonH5Pager == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forceClose", forceClose);
            liveCommonH5Pager.handlePubFalse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(long position) {
        // A value of 0 means no pending close; it is cleared before closing so the close fires
        // once, but only once a pager exists, so it keeps checking while none does.
        if (questionStopTime > 0) {
            if (position >= questionStopTime) {
                if (liveCommonH5Pager != null) {
                    questionStopTime = 0;
                    closePage();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goldUpdate(ExamH5GoldUpdateEvent event) {
        if (event == null) {
            return;
        }
        // A finished exam re-enables opening the next one; a gold value of -1 means no achievement
        // update.
        if (event.isFinish()) {
            showExam = false;
        }
        int tempGold = event.getGold();
        if (tempGold == -1) {
            return;
        }
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(tempGold);
        AchievementStateManager.updateAchieveState(mContext, achievementEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLog(ExamH5LogEvent event) {
        if (event == null) {
            return;
        }
        // Only events flagged for sending are logged, tagged with the current interaction id.
        if (!event.isSendLog()) {
            return;
        }
        SnoLog.sno11(contextLiveAndBackDebug, mInteractId, event.getH5Type(), event.getH5Url(), event.getCurrentUrl(), event.isSuccess());
    }

    @Override
    public CommonH5Entity getCurrent() {
        // Playback keeps no current entity, so this always returns null.
        return null;
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity livePlayBackEntity, LiveGetInfo getInfo, HashMap<String, Object> privateData) {
        super.onCreate(livePlayBackEntity, getInfo, privateData);
        EventBus.getDefault().register(this);

        // Built once per driver; initPager runs first because the evaluate pager is given the H5
        // pager reference.
        if (getInfo != null && mLightEvaluatePager == null) {
            initPager();
            mLightEvaluatePager = new LightEvaluatePager(mContext, getInfo, getmHttpManager(),
                    liveCommonH5Pager, contextLiveAndBackDebug, true);
            mLightEvaluatePager.setLiveBackBll(liveBackBll);
            mLightEvaluatePager.checkShowLightEvaluate();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no event handler runs against the pagers being torn down.
        EventBus.getDefault().unregister(this);
        if (mLightEvaluatePager != null) {
            mLightEvaluatePager.onDestroy();
            mLightEvaluatePager = null;
        }
        if (liveCommonH5Pager != null) {
            liveCommonH5Pager.closeH5Page();
        }
        LCH5Log.release();
        super.onDestroy();

    }

    private void initPager() {
        // The pager is reused across questions until it reports closing.
        if (liveCommonH5Pager != null) {
            return;
        }
        liveCommonH5Pager = new LiveCommonH5Pager(mContext, getLiveViewAction(), liveGetInfo, true);
        liveCommonH5Pager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager basePager) {
                //验证基类方法 如果相等 说明h5正常关闭
                if (liveCommonH5Pager == basePager) {
                    liveCommonH5Pager = null;
                    if (mSubBll != null) {
                        mSubBll.setCommonH5Pager(null);
                    }
                }
            }
        });
    }

    @Override
    public void showH5(JSONObject jsonObject, BaseSubBll subBll) {
        show(jsonObject, subBll);
    }

    @Override
    public boolean onUserBackPressed() {
        boolean removeExtra = false;
        //判断是否需要显示轻直播，轻直播比h5页面更上层
        if (mLightEvaluatePager != null) {
            // The back press is consumed only when the light evaluate questionnaire is shown.
            removeExtra = mLightEvaluatePager.showQuestionnaire();
        }
        return removeExtra;
    }
}
