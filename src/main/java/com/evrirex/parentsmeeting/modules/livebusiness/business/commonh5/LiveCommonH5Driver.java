/*
 * Receives interactive H5 open and close signals from three routes and funnels them all into
 * handleIRC: notice type 137 through onNotice, the topic snapshot through onTopic, and direct
 * calls through showH5. The payload's "pub" flag picks opening or closing. Opening the exam type
 * launches ExamVerticalActivity; any other type loads the URL into a lazily created
 * LiveCommonH5Pager driven by a per-type BaseSubBll. Closing posts events and hands the payload to
 * the pager. mInteractId, data, mH5Type and showExam track the open interaction, which getCurrent
 * exposes. onCreate registers the EventBus subscribers and onDestroy unregisters them and releases
 * the pagers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5Manager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.pager.LightEvaluatePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCommonH5Driver extends LiveBaseBll implements NoticeAction, TopicAction, CommonH5Provide {


    /**
     * Created on first need by initCommonH5Pager and reused for every non-exam H5; the
     * light-evaluate pager also receives this same instance.
     */
    private LiveCommonH5Pager liveCommonH5Pager;
    private LightEvaluatePager mLightEvaluatePager;
    /**
     * 当前显示的互动
     */
    private String mInteractId;
    /**
     * Payload of the H5 that is currently open. It is set on open and nulled on close;
     * onModeChange replays it as a close and getCurrent returns it.
     */
    private JSONObject data;
    /**
     * h5类型
     */
    private int mH5Type;
    /**
     * True from launching ExamVerticalActivity until the exam close runs, so a repeated open
     * cannot start a second exam activity.
     */
    private boolean showExam;
    /**
     * Per-type helper handed to the pager; it is rebuilt only when the incoming h5Type differs
     * from mH5Type, or replaced by one passed to showH5.
     */
    private BaseSubBll mSubBll;


    /**
     * Registers this driver in ProxUtil under CommonH5Provide for the activity, so other modules
     * can reach showH5 and getCurrent through the lookup.
     */
    public LiveCommonH5Driver(Activity context, LiveBll2 businessBll) {
        super(context, businessBll);
        LCH5Log.setLogToFile(new LogToFile(context, "LiveCommonH5"));
        ProxUtil.getProxUtil().put(activity, CommonH5Provide.class, this);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // The null check on mLightEvaluatePager keeps this setup to a single run. The common pager
        // is created first because LightEvaluatePager takes it as an argument.
        if (getInfo != null && mLightEvaluatePager == null) {
            initCommonH5Pager();
            mLightEvaluatePager = new LightEvaluatePager(mContext, getInfo, getHttpManager(), liveCommonH5Pager, contextLiveAndBackDebug, false);
            mLightEvaluatePager.checkShowLightEvaluate();
        }
    }

    public NewLiveCommonH5Manager commonH5ManagerAction;

    /**
     * Creates the manager once and registers it in ProxUtil keyed on mContext, so a lookup of
     * NewCommonH5ManagerAction on that context returns this instance.
     */
    private void initCommonH5ManagerAction() {
        if (commonH5ManagerAction == null) {
            commonH5ManagerAction = new NewLiveCommonH5Manager(mContext, liveViewAction, mGetInfo, false);
            ProxUtil.getProxUtil().put(mContext, NewCommonH5ManagerAction.class, commonH5ManagerAction);
        }
    }

    /**
     * Adds a row of three buttons to the live view, each sending a fixed JSON payload to the
     * manager found in ProxUtil: two load and one close. It returns early if the lookup yields
     * nothing.
     */
    private void test() {
        initCommonH5ManagerAction();
        NewCommonH5ManagerAction newCommonH5ManagerAction = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
        if (newCommonH5ManagerAction == null) {
            return;
        }
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 300;
        linearLayout.setLayoutParams(layoutParams);
        Button btn = new Button(mContext);
        btn.setText("功能一");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("interactId", "test");
                    object.put("h5Url", "http://10.73.18.8:8081/");
                    object.put("ratio", 1);
                    object.put("level", 69);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newCommonH5ManagerAction.sentDataToLoad(object);
            }
        });
        linearLayout.addView(btn);
        Button btn2 = new Button(mContext);
        btn2.setText("功能二");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("interactId", "test");
                    object.put("hasLoadComplete", false);
                    object.put("h5Url", "https://h5.example/index.html");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newCommonH5ManagerAction.sentDataToLoad(object);
            }
        });
        linearLayout.addView(btn2);
        Button btn32 = new Button(mContext);
        btn32.setText("功能一收起");
        btn32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("h5Url", "https://h5.example/fe-h5-page/classSummary/index.html");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newCommonH5ManagerAction.sentDataToClose(object);
            }
        });
        linearLayout.addView(btn32);
        liveViewAction.addView(linearLayout);
    }

    @Override
    public void onNotice(String userId, String sourceNick, JSONObject data, int noticeAction) {
        // Notices are treated as authoritative: with isNotice true, handleIRC overwrites
        // mInteractId without the duplicate checks applied to topics.
        handleIRC(true, data, null);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notice type 137 is delivered to onNotice.
        return new int[]{137};
    }

    /**
     * 上课的时候，互动弹出课件
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject proStr, boolean isPub) {
        // In training mode the payload is read from the "h5_interact_f" key instead, and a
        // snapshot without that object is ignored.
        String ih5 = "h5_interact";
        if (isInTraningMode()) {
            ih5 = "h5_interact_f";
        }
        JSONObject data = proStr.optJSONObject(ih5);
        if (data == null) {
            return;
        }
        handleIRC(false, data, null);
    }

    /**
     * Shared open/close path for notices, topics and showH5. For topics it deduplicates. If pub is
     * true and the id matches the open one, it returns; for example, an open "a" followed by
     * another topic with "a" is ignored, while "b" switches to b. If pub is false and nothing is
     * open, there is nothing to close.
     */
    private void handleIRC(boolean isNotice, final JSONObject data, BaseSubBll subBll) {
        boolean pub = data.optBoolean("pub", false);
        if (isNotice) {
            mInteractId = data.optString("interactId");
        } else {
            String interactId = data.optString("interactId");
            if (pub) {
                if (mInteractId != null && mInteractId.equals(interactId)) {
                    return;
                }
            } else {
                if (mInteractId == null) {
                    return;
                }
            }
            mInteractId = interactId;
        }
        // Logs the id before branching, so both open and close log lines carry it.
        LCH5Log.addInteractId(mInteractId);
        final int h5Type = data.optInt("h5Type");
        final String h5Url = data.optString("h5Url");
        final int ratio = data.optInt("ratio");
        final String operationId = data.optString("operationId");
        // forceClose, showBack and showLoad default to true when the payload omits them.
        boolean forceClose = data.optBoolean("forceClose", true);
        boolean showBack = data.optBoolean("showBack", true);
        boolean showLoad = data.optBoolean("showLoad", true);
        JSONObject urlparmas = data.optJSONObject("urlparmas");
        if (pub) {
            // Disables scaling while the H5 is up, except for the types excluded in
            // setScaleEnable.
            setScaleEnable(h5Type, false);
            this.data = data;
            LCH5Log.log(isNotice ? "notice open" : "topic open" + System.currentTimeMillis());
            SnoLog.sno10(getLiveAndBackDebug(), mInteractId, isNotice ? "notice" : "topic", h5Type, h5Url, operationId);
            // A programming H5 opened by notice first broadcasts a force-close for the contribute
            // page, which notifyRolePlayClose only does when module 119 is allowed.
            if (isNotice && h5Type == LCH5Config.PROGRAMMING) {
                notifyRolePlayClose(data);
            }
            // All view work for opening happens in this runnable. It runs inline on the main
            // thread, otherwise it is posted.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A programming H5 in 3v3 or 1v6 mode turns the camera on under the "CommonH5"
                    // tag; the close branch turns it off again.
                    if (h5Type == LCH5Config.PROGRAMMING) {
                        if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                            CameraControl.getInstance().setStartCamera("CommonH5", true);
                        }
                    }
                    if (h5Type == LCH5Config.EXAM) {
                        LCH5Log.log(isNotice ? "notice open/" : "topic open/showExam=" + showExam + System.currentTimeMillis());
                        if (showExam) {
                            return;
                        }
                        // Defaults to 10000 ms. If property 112 "h5TimeoutMS" cannot be parsed as
                        // an int, the exception is printed and the default is kept.
                        int h5TimeoutMS = 10000;
                        try {
                            h5TimeoutMS = Integer.parseInt(mGetInfo.getProperties(112, "h5TimeoutMS"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent exam = new Intent(mContext, ExamVerticalActivity.class);
                        exam.putExtra("isPlayBack", false);
                        exam.putExtra("interactId", mInteractId);
                        exam.putExtra("h5Url", h5Url);
                        exam.putExtra("ratio", ratio);
                        exam.putExtra("operationId", operationId);
                        exam.putExtra("h5TimeoutMS", h5TimeoutMS);
                        exam.putExtra("stuId", mGetInfo.getStuId());
                        exam.putExtra("stuCouId", mGetInfo.getStuCouId());
                        exam.putExtra("classId", mGetInfo.getStudentLiveInfo().getClassId());
                        exam.putExtra("courseId", mGetInfo.getStudentLiveInfo().getCourseId());
                        exam.putExtra("coachId", mGetInfo.getTeacherId());
                        exam.putExtra("planId", mGetInfo.getId());
                        exam.putExtra("mainTeacherId", mGetInfo.getMainTeacherId());
                        mContext.startActivity(exam);
                        showExam = true;
                        LCH5Log.log(isNotice ? "notice open/" : "topic open/showExam=" + showExam + System.currentTimeMillis());
                    } else {
                        initCommonH5Pager();
                        // Rebuilds the sub-bll only on a type change, so consecutive opens of the
                        // same type reuse it. Because mH5Type starts at 0, a first payload of type
                        // 0 leaves mSubBll as it was.
                        if (mH5Type != h5Type) {
                            mH5Type = h5Type;
                            mSubBll = LCH5Config.createSubBll(mH5Type, mContext, liveCommonH5Pager, liveViewAction, mGetInfo);
                        }
                        if (mSubBll != null) {
                            mSubBll.setCommonH5Pager(liveCommonH5Pager);
                        }
                        // A sub-bll supplied through showH5 overrides the per-type one and is
                        // wired with the pager, the view action and the live info.
                        if (subBll != null) {
                            mSubBll = subBll;
                            subBll.setCommonH5Pager(liveCommonH5Pager);
                            subBll.setLiveViewAction(liveViewAction);
                            subBll.setLiveGetInfo(mGetInfo);
                        }
                        // Url parameters, data and the sub-bll are all set on the pager before
                        // loadUrl, so the page starts with them in place.
                        liveCommonH5Pager.setUrlparmas(urlparmas);
                        liveCommonH5Pager.setData(mInteractId, h5Url, h5Type, ratio, showBack, showLoad);
                        liveCommonH5Pager.setBaseSubBll(mSubBll);
                        liveCommonH5Pager.loadUrl(h5Url);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                post(runnable);
            }
        } else {
            // Close branch. The payload is cleared here, while mInteractId stays set until after
            // the close log and events so they still carry the id.
            this.data = null;
            // Only notice closes restore scaling, and setScaleEnable restores it only if it
            // disabled it earlier.
            if (isNotice) {
                setScaleEnable(h5Type, true);
            }
            LCH5Log.log(isNotice ? "notice close" : "topic close");
            SnoLog.sno12(getLiveAndBackDebug(), mInteractId, h5Type, h5Url, forceClose, operationId);
            if (h5Type == LCH5Config.PROGRAMMING) {
                if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                    CameraControl.getInstance().setStartCamera("CommonH5", false);
                }
                // A programming close posts a QuestionResultEvent for notice 137 with the result
                // view hidden.
                QuestionResultEvent event = new QuestionResultEvent();
                event.setInteractionId(mInteractId);
                event.setNoticeType(137);
                event.setShowResultView(false);
                event.setmH5type(h5Type);
                EventBus.getDefault().post(event);
            }
            // Clearing the id here makes a later topic snapshot with pub false return early,
            // instead of closing twice.
            mInteractId = null;
            // Teardown is always posted, even on the main thread. The exam type posts a
            // "forceResult" ExamH5Event and resets showExam; other types hand the payload to the
            // pager.
            post(new Runnable() {
                @Override
                public void run() {
                    if (h5Type == LCH5Config.EXAM) {
                        ExamH5Event examH5Event = new ExamH5Event();
                        examH5Event.setType("forceResult");
                        EventBus.getDefault().post(examH5Event);
                        showExam = false;
                        LCH5Log.log(isNotice ? "notice open/" : "topic open关闭web页/showExam=" + showExam);
                    } else if (liveCommonH5Pager != null) {
                        liveCommonH5Pager.handlePubFalse(data);
                    }
                }
            });
        }
    }

    /**
     * Records that this driver disabled scaling, so an enable call only undoes a disable made
     * here.
     */
    public boolean isScaleSeted = false;

    /**
     * Skips the group 1v6 variants, light evaluate, NPS and live-back types. Otherwise, a disable
     * followed by an enable calls BusinessUtil twice, while an enable with no earlier disable
     * calls nothing.
     */
    private void setScaleEnable(int h5Type, boolean scaleEnable) {
        if (!(h5Type == LCH5Config.GROUP_1V6 || h5Type == LCH5Config.GROUP_1V6_CLASS
                || h5Type == LCH5Config.GROUP_1V6_FINAL || h5Type == LCH5Config.GROUP_1V6_PK
                || h5Type == LCH5Config.LIGHT_ENVALUTE
                || h5Type == LCH5Config.NPS
                || h5Type == LCH5Config.LIVE_BACK_ENTITY)) {
            if (!scaleEnable) {
                BusinessUtil.setScaleEnable(mContext, scaleEnable);
                isScaleSeted = true;
            } else {
                if (isScaleSeted) {
                    isScaleSeted = false;
                    BusinessUtil.setScaleEnable(mContext, scaleEnable);
                }
            }
        }
    }

    @Override
    public void onModeChange(String mode, String oldMode, boolean isPre) {
        super.onModeChange(mode, oldMode, isPre);
        // Posts the destroy of the light-evaluate pager's H5 when it is showing the live-back
        // entity type.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != mLightEvaluatePager && null != mLightEvaluatePager.liveCommonH5Pager) {
                    if (mLightEvaluatePager.liveCommonH5Pager.mH5type == LCH5Config.LIVE_BACK_ENTITY) {
                        mLightEvaluatePager.liveCommonH5Pager.onDestroy();
                    }
                }
            }
        });
        // If an H5 is open and its type allows it, the stored payload is mutated to pub=false and
        // replayed as a notice, which runs the normal close path and nulls data.
        if (data != null && modeChangeClose()) {
            try {
                data.put("pub", false);
                handleIRC(true, data, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换模式 是否需要关闭 h5 公告
     */
    private boolean modeChangeClose() {
        // The group 1v6 and 1v6 PK types stay open across mode changes; every other type is
        // closed.
        if (mH5Type == LCH5Config.GROUP_1V6 || mH5Type == LCH5Config.GROUP_1V6_PK) {
            return false;
        }
        return true;
    }

    /**
     * Ignores null events and non-positive gold. A positive amount is wrapped in an
     * AchievementEntity and passed to AchievementStateManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goldUpdate(ExamH5GoldUpdateEvent examH5GoldUpdateEvent) {
        if (examH5GoldUpdateEvent == null) {
            return;
        }

        int gold = examH5GoldUpdateEvent.getGold();
        if (gold <= 0) {
            return;
        }
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(gold);
        AchievementStateManager.updateAchieveState(mContext, achievementEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLog(ExamH5LogEvent examH5LogEvent) {
        if (examH5LogEvent != null) {
            if (examH5LogEvent.isSendLog()) {
                SnoLog.sno11(getLiveAndBackDebug(), mInteractId, examH5LogEvent.getH5Type(), examH5LogEvent.getH5Url(), examH5LogEvent.getCurrentUrl(), examH5LogEvent.isSuccess());
            }
        }
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // The goldUpdate and sendLog subscribers receive events only between this registration and
        // the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so that no exam event arrives during teardown. The common pager is
        // closed but the field is kept.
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

    private void initCommonH5Pager() {
        if (liveCommonH5Pager == null) {
            liveCommonH5Pager = new LiveCommonH5Pager(mContext, getLiveViewAction(), mGetInfo, false);
            // When the pager closes, the current sub-bll is detached from it, but only if the
            // closing pager is still this driver's pager.
            liveCommonH5Pager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                @Override
                public void onClose(LiveBasePager basePager) {
                    if (liveCommonH5Pager == basePager && mSubBll != null) {
                        mSubBll.setCommonH5Pager(null);
                    }
                }
            });
        }
    }

    @Override
    public boolean onUserBackPressed() {
        if (mLightEvaluatePager != null) {
            return mLightEvaluatePager.showQuestionnaire();
        }
        return false;
    }

    @Override
    public void showH5(JSONObject object, BaseSubBll subBll) {
        // External callers go through the notice route, so the payload's interactId and pub fields
        // decide open or close with no dedupe.
        handleIRC(true, object, subBll);
    }

    @Override
    public CommonH5Entity getCurrent() {
        if (mInteractId == null) {
            return null;
        }
        CommonH5Entity commonH5Entity = new CommonH5Entity();
        commonH5Entity.interactId = mInteractId;
        commonH5Entity.mH5Type = mH5Type;
        commonH5Entity.setData(data);
        return commonH5Entity;
    }

    /**
     * 结束小组讨论
     */
    private void notifyRolePlayClose(JSONObject dataNew) {
        // Posts the force-close event only when live info exists and module 119 is allowed;
        // roundNum and h5Type are copied from the new payload.
        if (mGetInfo == null || !mGetInfo.isMoudleAllowed(119)) {
            return;
        }
        ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
        event.setNoticeType(137);
        event.setRoundNum(dataNew.optInt("roundNum"));
        event.setmH5type(dataNew.optInt("h5Type"));
        EventBus.getDefault().post(event);

    }
}
