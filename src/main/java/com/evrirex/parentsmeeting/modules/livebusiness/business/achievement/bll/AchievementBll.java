/*
 * Drives the achievement strip of a live or playback lesson. It builds an achievement view inside
 * a container layout and fetches the lesson's achievement totals once over HTTP. It then keeps one
 * AchievementEntity in step with the update requests pushed in through IAchievementAction. Each
 * change is posted on the EventBus and shown in the view, while a longer or broken streak of
 * correct answers becomes a system tip in the chat. In 3v3 in-class live mode, updates, the streak
 * animation, anchor views and visibility also go to the IMotivateAchievementAction provider found
 * through ProxUtil.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http.AchievementHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http.AchievementHttpResponsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp.AchieveViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp.IAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.ContiRightPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 成就
 *
 */
public class AchievementBll extends BusinessBaseBll implements IAchievementAction {
    /**
     * 日志
     */
    private String TAG = "AchievementBll";
    /**
     * 连对动画页
     */
    private ContiRightPager mCotiRightAnimPager;
    /**
     * 成就界面接口
     */
    private IAchieveView mAchieveView;
    /**
     * 所有成就数据
     */
    private AchievementEntity mAchieveData;
    /**
     * 请求接口管理类
     */
    private AchievementHttpManager mHttpManager;
    /**
     * 数据解析类
     */
    private AchievementHttpResponsParser mParser;
    /**
     * Parent layout that holds the achievement view; it stays null when the live layout has no
     * view with this id, and then attachView adds no view and requests no data.
     */
    private RelativeLayout mContainerLayout;
    /**
     * 直播 view接口
     */
    private LiveViewAction mViewManager;
    /**
     * Passed to AchievementHttpManager, which intData creates on its first run.
     */
    private final LiveHttpAction mHttpAction;

    /**
     * 支持连对 1-连对、2-金币、3-累计对
     */
    private int continueSupport = 1;

    /**
     * True for playback; the 3v3 in-class hand-offs to the motivate provider happen only when this
     * is false.
     */
    private boolean isPlayBack;
    private LogToFile mLogtf;
    /**
     * Stays -1 when the config list is null or empty; otherwise it holds the number of configs.
     * The accumulate path only checks it against -1, to skip repeated labels.
     */
    private int maxCorrectCount = -1;
    /**
     * Count of the last entry in the config list, or -1 when there is no config.
     */
    private int count = -1;

    public AchievementBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo, LiveHttpAction mHttpAction,
                          boolean isPlayBack) {
        super(context, viewAction, getInfo);
        // mGetInfo is read here, after the super call, because the base class holds it.
        List<LiveGetInfo.CorrentConfig> correntConfigs = mGetInfo.getCorrentConfigs();
        continueSupport = mGetInfo.getContinueSupport();
        if (correntConfigs != null && correntConfigs.size() > 0) {
            maxCorrectCount = correntConfigs.size();
            // The last config is taken as the top tier. For example, three configs give
            // maxCorrectCount 3 and read the count of the entry at index 2.
            count = correntConfigs.get(maxCorrectCount - 1).getCount();
        }
        mViewManager = viewAction;
        this.mHttpAction = mHttpAction;
        this.isPlayBack = isPlayBack;
        mLogtf = new LogToFile(context, TAG);
        // Builds the view and starts the first data request right away, so the HTTP callback can
        // arrive at any time after construction.
        attachView(true);
    }

    /**
     * Adds a new achievement view to the container. When initData is true it also starts the HTTP
     * request; mode changes call it with false so no new fetch is made.
     */
    private void attachView(boolean initData) {
        mContainerLayout = (RelativeLayout) (mViewManager.findViewById(R.id
                .live_business_rl_achive_container));
        if (mContainerLayout != null) {
            // 3v3主讲不展示
            if (is3v3TeacherMode(mGetInfo) && !isPlayBack) {
                mContainerLayout.setVisibility(View.GONE);
            } else if (isTripleGroupLive() && isTeacherMode()) {// 一对六听课隐藏页面
                mContainerLayout.setVisibility(View.GONE);
            } else {
                mContainerLayout.setVisibility(View.VISIBLE);
            }
            // In new-style playback that is not half-body, the strip is made exactly as wide as
            // the video area between x3 and x4, 41dp tall, with no left margin.
            if (mGetInfo.isNewRecordBack() && !mGetInfo.isHalfBodyLive()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams
                        ();
                LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
                layoutParams.width = videoPoint.x4 - videoPoint.x3;
                layoutParams.height = XesDensityUtils.dp2px(41);
                layoutParams.leftMargin = 0;
                mContainerLayout.setLayoutParams(layoutParams);
                mContainerLayout.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_fff1d5));
            }
            // Module 55 is the achievement plugin; its config picks which view the factory builds,
            // and the factory may return null, in which case nothing is added or fetched.
            LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(55);
            mAchieveView = new AchieveViewFactory().creatAchieveView(livePlugin,
                    isPlayBack, mContext, mViewManager, mGetInfo);
            XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));
            if (mAchieveView != null) {
                mContainerLayout.addView(mAchieveView.getRootView());
                // If data arrived before this view was built, for example when a mode change
                // rebuilds the view, the new view is filled with the stored data at once.
                if (mAchieveData != null) {
                    refeshUi(mAchieveData);//数据获取后  ui创建前
                }
                if (initData) {
                    intData();
                }
            }
        }
    }

    /**
     * 是否半身直播
     *
     * @return
     */
    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 是否一对六直播
     */
    private boolean isTripleGroupLive() {
        if (mGetInfo == null) {
            return false;
        }
        return LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    // 是否主讲模式
    private boolean isTeacherMode() {
        return mGetInfo != null && "in-class".equals(mGetInfo.getMode());
    }

    @Override
    public void onModeChange(String mode) {
        // Only half-body and 1v6 lessons rebuild the view on a mode change. The rebuild runs 2000
        // ms later on the main thread and calls attachView, which reruns the visibility rules with
        // the mode current at that time.
        if (isHalfBodyLive() || isTripleGroupLive()) {
            LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachView(false);
                }
            }, 2000);
        }
    }

    public boolean is3v3TeacherMode(LiveGetInfo liveGetInfo) {
        if (liveGetInfo == null) {
            return false;
        }
        return LiveVideoConfig.is3v3(liveGetInfo.getPattern())
                && "in-class".equals(liveGetInfo.getMode());
    }

    /**
     * Lazily creates the HTTP manager and asks once for this lesson's achievement totals.
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mHttpAction);
        }
        try {
            // The course id and class id are strings parsed as ints. A value that is not a number
            // throws here, the catch below only prints it, and no request is sent.
            int courseId = Integer.parseInt(mGetInfo.getId());
            int bizId = mGetInfo.getBizId();
            int classOrTeamId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
            // The request type comes from the honourGet property of module 55.
            String moduleCourseWareType = mGetInfo.getProperties(55, "honourGet");
            mHttpManager.requestHonour(courseId, bizId, classOrTeamId, moduleCourseWareType, isPlayBack, new
                    HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            if (mParser == null) {
                                mParser = new AchievementHttpResponsParser();
                            }
                            // The parsed entity replaces any state that update() built before the
                            // response came in.
                            mAchieveData = mParser.parseAchievement(responseEntity);
                            if (mAchieveData != null) {
                                // The order here is: seed the energy total, redraw the view, then
                                // broadcast the entity to EventBus subscribers.
                                refreshEnergy(mAchieveData);
                                refeshUi(mAchieveData);
                                EventBus.getDefault().post(mAchieveData);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            String errorMsg = "";
                            if (responseEntity != null) {
                                errorMsg = responseEntity.getErrorMsg();
                            }
                            // Shows the server's error text when there is one; otherwise it shows
                            // the default failure text.
                            XesToastUtils.showToast(XesStringUtils.isEmpty(errorMsg) ? "本场成就数据获取失败" : errorMsg);
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesToastUtils.showToast(XesStringUtils.isEmpty(msg) ? "本场成就数据获取失败" : msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扭蛋带入初始值
     *
     * @param achieveData
     */
    private void refreshEnergy(AchievementEntity achieveData) {
        // When no motivate provider is registered, the energy value is dropped.
        IMotivateAchievementAction provide = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (provide != null) {
            provide.setTotalEnergy(achieveData.getEnergy());
        }
    }

    // 用成就数据刷新界面
    private void refeshUi(AchievementEntity achievementEntity) {
        // Full-state redraw: it always sends type 1 with absolute gold, streak list, streak label
        // and effect level taken from the entity.
        UpdateRequest upRequest = new UpdateRequest();
        upRequest.setGoldNum(achievementEntity.getGold());
        upRequest.setContiRights(achievementEntity.getContiRights());
        upRequest.setRightLabel(achievementEntity.getRightLabel());
        upRequest.setUpdateType(1);// 连对
        upRequest.setEffectLevel(achievementEntity.getEffectLevel());// 上课效果识别
        if (mAchieveView != null) {
            mAchieveView.updateUi(upRequest);
        }
    }

    /**
     * 更新成就
     */
    @Override
    public void update(final UpdateRequest upRequest) {
        // The stored state is logged before the change is applied; it is null before the first
        // response or update.
        String s = null;
        if (mAchieveData != null) {
            s = mAchieveData.toString();
        }
        if (upRequest != null) {
            mLogtf.d("update glodNum" + upRequest.getGoldNum() + ",goldType" + upRequest.getUpdateType() + "," +
                    "achieveData=" + s);
            IMotivateAchievementAction action = ProxUtil.getProxUtil().get(mContext,
                    IMotivateAchievementAction.class);
            // 3v3 主讲将数据传给抽奖ui
            if (action != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
                action.update(upRequest);
            }
            mLogtf.i("request==" + upRequest.toString());
            int upType = upRequest.getUpdateType();
            switch (upType) {
                case 1:// 连对
                    // For type 1 the stored data, streak tips and EventBus post are updated before
                    // the view. For type 2 the view is updated first.
                    updateData(1, upRequest);
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(upRequest);
                    }
                    break;
                case 2:// 连对表情回调
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(upRequest);
                    }
                    updateData(2, upRequest);
                    break;
                // Other update types change neither the stored data nor this view.
                default:
                    break;
            }
        }
    }

    private void updateData(int updateType, UpdateRequest request) {
        if (request != null) {
            // An update that comes before the HTTP response starts from an empty entity, which the
            // response later replaces.
            if (mAchieveData == null) {
                mAchieveData = new AchievementEntity();
            }
            mLogtf.i("request.getRightLabel()==" + request.getRightLabel());
            if (1 == updateType) {
                // A negative label means the request has no streak info, so the stored label stays
                // the same. Notification must come before setRightLabel, because the notify
                // methods compare with the label stored so far.
                if (request.getRightLabel() >= 0) {
                    notifyRightLabelChange(request.getRightLabel());
                    mAchieveData.setRightLabel(request.getRightLabel());
                }
                // Type 1 sets the gold total as an absolute value. For example, stored 10 and
                // goldNum 12 gives 12.
                mAchieveData.setGold(request.getGoldNum());
                EventBus.getDefault().post(mAchieveData);
            } else if (2 == updateType) {
                // Type 2 adds the request amount to the stored total.
                // Example: stored 10 plus goldNum 5 gives 15.
                int gold = mAchieveData.getGold() + request.getGoldNum();
                mAchieveData.setGold(gold);
                if (request.getRightLabel() >= 0) {
                    notifyRightLabelChange(request.getRightLabel());
                    mAchieveData.setRightLabel(request.getRightLabel());
                }
                EventBus.getDefault().post(mAchieveData);
            }
        }
    }

    /**
     * 累积题目答对通知
     *
     * @param rightLabel
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        // Accumulate mode: any label of 1 or more counts as a streak, and a drop to 0 ends it.
        if (mAchieveData == null) {
            return;
        }
        int tmepRightLabel = mAchieveData.getRightLabel();
        // Once configs exist, a label equal to the stored one sends nothing, so repeated updates
        // do not repeat the tip. For example, stored 2 and new 2 returns here.
        if (maxCorrectCount != -1 && tmepRightLabel == rightLabel) {
            return;
        }
        // 连对终止
        if (rightLabel >= 0) {
            if (rightLabel >= 1) {
                String msg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else {
                // A new label of 0 sends the break tip only if the stored label was 1 or more. For
                // example, stored 3 and new 0 sends it, while stored 0 and new 0 does not.
                if (mAchieveData.getRightLabel() >= 1) {
                    String interruptConf = "";
                    if (mGetInfo != null) {
                        interruptConf = mGetInfo.getInterruptConf();
                    }
                    // The server's break text is used when set; otherwise the default text is
                    // used.
                    if (TextUtils.isEmpty(interruptConf)) {
                        interruptConf = "连对终止，重新来过吧~";
                    }
                    sendAchieveChangeMsg(interruptConf);
                }
            }
        }
    }

    /**
     * 连续题目答对通知
     *
     * @param rightLabel
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        // Continuous mode: a streak counts from 2. Labels are not checked for repeats here, so the
        // same label of 2 or more sends its tip again.
        if (rightLabel >= 0 && mAchieveData != null) {
            if (rightLabel >= 2) {
                String msg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else { // rightLabel= 0,1
                // A label of 1 never sends anything. A label of 0 sends the break tip only if the
                // stored label was 2 or more, for example stored 4 and new 0.
                if (mAchieveData.getRightLabel() >= 2 && rightLabel == 0) {// 是否打断
                    String interruptConf = "";
                    if (mGetInfo != null) {
                        interruptConf = mGetInfo.getInterruptConf();
                    }
                    if (TextUtils.isEmpty(interruptConf)) {
                        interruptConf = "连对终止，重新来过吧~";
                    }
                    sendAchieveChangeMsg(interruptConf);
                }
            }
        }
    }

    /**
     * Returns the text for a streak label. CorrectBll is asked first when it is registered;
     * otherwise AchieveLabelUtil is used, except in accumulate mode, which gets null and so sends
     * no streak tip.
     */
    private String getMsg(int rightLabel) {
        CorrectBll provide = ProxUtil.getProvide(mContext, CorrectBll.class);
        String msg = null;
        if (provide != null) {
            msg = provide.getRightLabelMsg(rightLabel);
        } else if (continueSupport != 3) {// 累加对暂不能走此逻辑
            msg = AchieveLabelUtil.getRightLabelMsg(rightLabel);
        }
        return msg;
    }

    /**
     * 通知
     *
     * @param rightLabel
     */
    private void notifyRightLabelChange(int rightLabel) {
        // 累积对
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(rightLabel);
        } else {
            notifyRightLabelChangeContinuous(rightLabel);
        }
    }

    /**
     * 成就变化发送消息
     *
     * @param msg
     */
    private void sendAchieveChangeMsg(String msg) {
        if (mGetInfo != null) {
            // Tips are posted only in in-class mode and only when module 145 is not allowed; in
            // every other case the message is dropped.
            if ("in-class".equals(mGetInfo.getMode()) && !mGetInfo.isMoudleAllowed(145)) {
                LiveMessageSend proxyMsg = ProxUtil.getProxUtil().get(mContext, LiveMessageSend.class);
                if (proxyMsg != null) {
                    // The text is added as a static system tip with type 3 through the
                    // LiveMessageSend provider, when one is registered.
                    proxyMsg.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, msg);
                }
            }
        }
    }

    // ***************显示连对动画*****************//
    @Override
    public boolean showContiRightAnim(UpdateRequest upRequest, AnimatorListenerAdapter adapter) {
        IMotivateAchievementAction action = ProxUtil.getProxUtil().get(mContext, IMotivateAchievementAction.class);
        // 3v3 主讲将连对动画传给抽奖ui
        if (action != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
            // Only the 3v3 in-class live case plays the animation, through the motivate provider.
            // Every other case returns false without playing anything.
            return action.showContiRightAnim(upRequest, adapter);
        }
        return false;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        IMotivateAchievementAction action = ProxUtil.getProxUtil().get(mContext, IMotivateAchievementAction.class);
        // 3v3 主讲展示抽奖
        if (action != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
            return action.getAnchorViews();
        }
        // With no view, for example when the container or factory gave null, an exception is
        // reported and an empty list is returned.
        if (mAchieveView == null) {
            List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
            LiveCrashReport.postCatchedException(TAG, new Exception());
            return anchorViewInfos;
        }
        return mAchieveView.getAnchorViews();
    }

    @Override
    public void setVisibility(int visibility) {
        // The container and, in 3v3 in-class live mode, the motivate UI are shown or hidden
        // together.
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(visibility);
        }
        IMotivateAchievementAction action = ProxUtil.getProxUtil().get(mContext, IMotivateAchievementAction.class);
        // 3v3 主讲展示抽奖
        if (action != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
            action.setVisibility(visibility);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Returns the stored entity itself, not a copy, so later updates show through it. It is
        // null before the first response or update.
        return mAchieveData;
    }
}
