/*
 * Shows a live-class achievement widget with gold and a correct-answer streak label, and posts
 * chat notices when the streak grows or breaks. The constructor reads the correction settings from
 * CorrectBll and attaches the view, which starts one HTTP load. That result is kept in
 * mAchieveData, broadcast through AchieveEventBridge and drawn. Later pushes arrive through
 * update(), which changes mAchieveData and the view. A mode change rebuilds the view after a delay
 * and redraws the cached data. onAction hands the current totals and widget width to other
 * plugins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http.AchievementHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http.AchievementHttpResponsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.AchieveViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.CorrectConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;


public class AchievementHalfBodyBll implements IAchievementAction {
    private String TAG = "AchievementBll";
    private ILiveRoomProvider mILiveRoomProvider;
    private Context mContext;
    private BaseAchieveView mAchieveView;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private AchievementEntity mAchieveData;
    private RelativeLayout mContainerLayout;
    private AchievementHttpManager mHttpManager;
    private DLLoggerToDebug mLogtf;
    private AchievementHttpResponsParser mParser;
    private boolean isPlayBack;
    /**
     * A value of 3 selects accumulate-style streak notices; any other value selects the continuous
     * style.
     */
    private int continueSupport = 1;
    /**
     * Stays -1 when CorrectBll has no correction configs; otherwise it holds the config count, and
     * accumulate mode then skips repeated labels.
     */
    private int maxCorrectCount = -1;
    private int count = -1;
    public AchievementHalfBodyBll(Context context,
                                  ILiveRoomProvider iLiveRoomProvider,
                                  BaseLivePluginDriver pluginDriver, boolean isPlayBack) {
        List<CorrectConfig> configs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();
        // Only a non-empty config list changes the -1 defaults; count comes from the last config,
        // e.g. 3 configs give maxCorrectCount 3 and the count of configs.get(2).
        if(configs!=null&&configs.size()>0){
            maxCorrectCount = configs.size();
            count = configs.get(maxCorrectCount-1).getCount();
        }
        this.mContext = context;
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.mBaseLivePluginDriver = pluginDriver;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), TAG);
        attachView(true);

        // Live rooms only: when the PK view reports its width, the widget sits that far plus 12dp
        // from the right edge.
        PluginEventBus.register(mBaseLivePluginDriver, "classPk", data -> {
            if (!isPlayBack) {
                if (mAchieveView != null) {
                    ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) mAchieveView.getLayoutParams();
                    lps.rightMargin = data.getInt("viewWitch") + XesDensityUtils.dp2px(12);
                    mAchieveView.setLayoutParams(lps);
                }
            }
        });
    }


    /**
     * Removes any earlier view first so a rebuild never leaves two widgets in the room. If the
     * factory returns null, nothing else runs: no layout, no redraw and no data request. Only init
     * true loads data; a mode-change rebuild passes false and redraws the cached mAchieveData
     * instead.
     */
    private void attachView(boolean init) {
        if (mAchieveView != null) {
            mILiveRoomProvider.removeView(mAchieveView);
        }
        mAchieveView = new AchieveViewFactory().creatAchieveView(mILiveRoomProvider, isPlayBack, mContext, true);
        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?"+(mAchieveView==null));
        if(mAchieveView!=null){
            LiveViewRegion region;
            // The "in-class" mode puts the widget in the live_video region and announces an 81dp
            // width. Other modes use chat_message and 48dp. onAction reports the same widths.
            if (isTeacherMode()) {
                MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(28));
                AchieveEventBridge.achieveWidth(getClass(), XesDensityUtils.dp2px(81));
                region = new LiveViewRegion("live_video");
            } else {
                MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(30));
                AchieveEventBridge.achieveWidth(getClass(), XesDensityUtils.dp2px(48));
                region = new LiveViewRegion("chat_message");
            }
            mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement", region);
            // Asks the PK plugin for its current width. The margin only grows when that width is
            // non-zero and larger than the current margin, e.g. 200px over a margin of 0 gives 200
            // + dp2px(12).
            PluginActionData pluginActionData = mILiveRoomProvider.doPluginAction(PluginActionData.obtainData("class_pk_action"));
            if (pluginActionData != null) {
                ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) mAchieveView.getLayoutParams();
                int viewWidth = pluginActionData.getInt("viewWitch");
                if (lps.rightMargin < viewWidth && viewWidth != 0) {
                    lps.rightMargin = viewWidth + XesDensityUtils.dp2px(12);
                    mAchieveView.setLayoutParams(lps);
                }
            }
            if(mAchieveData!=null){
                refeshUi(mAchieveData);
            }
            if (init) {
                intData();
            }
        }
    }

    @Override
    public void onModeChange(String lastMode) {
        // Waits 2000 ms before rebuilding. Each call queues another run, and onDestroy removes any
        // pending run so it cannot touch a torn-down room.
        LiveMainHandler.postDelayed(modeChangeRunnable, 2000);
    }

    @Override
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(modeChangeRunnable);
    }

    // Rebuilds the view for the new mode without reloading data
    private Runnable modeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            attachView(false);
        }
    };

    private boolean isTeacherMode() {
        if (TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class")) {
            return true;
        } else {
            return false;
        }
    }


    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        try {
            // A plan id that is not numeric throws here, and the catch below swallows it, so no
            // request is sent and no toast appears.
            int planId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int bizId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            String service = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),"honourGet");
            mHttpManager.requestHonour(planId, bizId, classId, service, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
                    // A null parse result leaves any earlier data untouched. Otherwise the data is
                    // broadcast before it is drawn.
                    mAchieveData = mParser.parseAchievement(responseEntity);
                    if (mAchieveData != null) {
                        sentAchieveData(mAchieveData);
                        refeshUi(mAchieveData);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    String errorMsg = "";
                    if (responseEntity != null) {
                        errorMsg = responseEntity.getErrorMsg();
                    }
                    // Shows the server's error text, or the fixed fallback text when it is empty
                    // or there is no response.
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


    private void sentAchieveData(AchievementEntity achieveData) {
        AchieveEventBridge.achieveData(getClass(), achieveData);
    }

    /**
     * Draws a full snapshot: updateType 1 makes the view treat the gold as an absolute value, not
     * an increment.
     */
    private void refeshUi(AchievementEntity mAchieveData) {
        UpdateRequest data = new UpdateRequest();
        data.setGoldNum(mAchieveData.getGold());
        data.setContiRights(mAchieveData.getContiRights());
        data.setRightLabel(mAchieveData.getRightLabel());
        data.setUpdateType(1);
        data.setEffectLevel(mAchieveData.getEffectLevel());
        if (mAchieveView != null) {
            mAchieveView.updateUi(data);
        }
    }

    @Override
    public void update(UpdateRequest data) {
        String achieveData;
        if (mAchieveData != null) {
            achieveData = mAchieveData.toString();
        } else {
            achieveData = null;
        }
        if (data != null) {
            mLogtf.d("update glodNum" + data.getGoldNum() + ",goldType" + data.getUpdateType() + ",achieveData=" + achieveData);
            switch (data.getUpdateType()) {
                case 1:
                    updateData(1, data);
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(data);
                    }
                    break;
                case 2:
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(data);
                    }
                    updateData(2, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A push that arrives before the HTTP load creates an empty entity to hold the values. Type 1
     * replaces the gold. Type 2 adds to it, e.g. 10 + 5 gives 15. A negative label leaves the
     * stored label and sends no notice.
     */
    private void updateData(int type, UpdateRequest data) {
        if (data == null) {
            return;
        }
        if (mAchieveData == null) {
            mAchieveData = new AchievementEntity();
        }
        if (1 == type) {
            if (data.getRightLabel() >= 0) {
                notifyRightLabelChange(data.getRightLabel());
                mAchieveData.setRightLabel(data.getRightLabel());
            }
            mAchieveData.setGold(data.getGoldNum());
        } else if (2 == type) {
            int newvalue = mAchieveData.getGold() + data.getGoldNum();
            mAchieveData.setGold(newvalue);
            if (data.getRightLabel() >= 0) {
                notifyRightLabelChange(data.getRightLabel());
                mAchieveData.setRightLabel(data.getRightLabel());
            }
        }
    }
    /**
     * mAchieveData still holds the previous label here, because updateData stores the new one
     * afterwards. A label of 1 or more sends its configured message. A label of 0 after a streak
     * of at least 1 sends the interrupt text. Example: previous 3, new 0 sends the interrupt
     * notice; previous 2, new 2 with configs present sends nothing.
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        AchievementEntity achievementEntity = mAchieveData;
        if (achievementEntity == null) {
            return;
        }
        int prevalue = achievementEntity.getRightLabel();
        if(maxCorrectCount != -1&&prevalue==rightLabel){
            return;
        }
        if (rightLabel < 0) {
            return;
        }
        if (rightLabel >= 1) {
            String msg = getMsg(rightLabel);
            if(!TextUtils.isEmpty(msg)){
                sendAchieveChangeMsg(msg);
            }
        } else {

            if (mAchieveData.getRightLabel() >= 1) {
                String interruptConf = CorrectBll.getInstance().getInterruptConf();
                if(TextUtils.isEmpty(interruptConf)){
                    interruptConf = "连对终止，重新来过吧~";
                }
                sendAchieveChangeMsg(interruptConf);
            }
        }
    }

    /**
     * Streak messages start only at 2, so a label of 1 is silent. The interrupt notice needs a
     * previous label of at least 2 and a new label of exactly 0.
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        if (rightLabel < 0) {
            return;
        }
        if (mAchieveData == null) {
            return;
        }
        if (rightLabel >= 2) {
            String msg = getMsg(rightLabel);
            if(!TextUtils.isEmpty(msg)){
                sendAchieveChangeMsg(msg);
            }
        } else if (mAchieveData.getRightLabel() >= 2 && rightLabel == 0) {
            String interruptConf = CorrectBll.getInstance().getInterruptConf();
            if(TextUtils.isEmpty(interruptConf)){
                interruptConf = "连对终止，重新来过吧~";
            }
            sendAchieveChangeMsg(interruptConf);
        }
    }
    private void notifyRightLabelChange(int rightLabel){
        if(continueSupport==3){
            notifyRightLabelChangeAccumulate(rightLabel);
        }else{
            notifyRightLabelChangeContinuous(rightLabel);
        }
    }
    /**
     * In continuous mode an empty configured text falls back to AchieveLabelUtil. In accumulate
     * mode it may stay empty, and callers then send nothing.
     */
    private String getMsg(int rightLabel){
        String rightLabelMsg = CorrectBll.getInstance().getRightLabelMsg(rightLabel);
        if (continueSupport!=3&&TextUtils.isEmpty(rightLabelMsg)){
            rightLabelMsg = AchieveLabelUtil.getRightLabelMsg(rightLabel);
        }
        return rightLabelMsg;
    }
    private void sendAchieveChangeMsg(String msg) {
        // Notices appear in chat only in "in-class" mode. In other modes they are dropped
        // silently.
        if (isTeacherMode()) {
            MessageActionBridge.showMsgInChat(getClass(), "系统通知", msg, 3);
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // A missing view is reported as a caught exception, and callers get an empty list instead
        // of null.
        if (mAchieveView == null) {
            LiveCrashReport.postCatchedException(TAG, new Exception());
            return new ArrayList<>();
        }
        return mAchieveView.getAnchorViews();
    }

    @Override
    public void setVisibility(int visibility) {
        // The container takes priority; otherwise the widget itself is shown or hidden.
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(visibility);
        } else if (mAchieveView != null) {
            mAchieveView.setVisibility(visibility);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        return mAchieveData;
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest data, AnimatorListenerAdapter animatorListenerAdapter) {
        // Always returns false, so this widget never plays the streak animation.
        return false;
    }

    @Override
    public PluginActionData onAction(PluginActionData actionData) {
        // Totals are added only once data exists. The width is always added and matches the width
        // announced in attachView.
        if (mAchieveData != null) {
            actionData.putInt("achieve_gold_total", mAchieveData.getGold());
            actionData.putInt("achieve_energy_total", mAchieveData.getEnergy());
            actionData.putInt("rightLabel", mAchieveData.getRightLabel());
        }
        if (isTeacherMode()) {
            actionData.putInt("achieve_width", XesDensityUtils.dp2px(81));
        } else {
            actionData.putInt("achieve_width", XesDensityUtils.dp2px(48));
        }
        return actionData;
    }

    @Override
    public String getActionName() {
        // The name under which onAction answers plugin action requests.
        return "achieve_action";
    }
}
