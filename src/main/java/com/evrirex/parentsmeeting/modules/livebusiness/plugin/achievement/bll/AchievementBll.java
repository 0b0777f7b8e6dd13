/*
 * Keeps a live room's achievement state (gold, energy and the right-answer streak label) and shows
 * it in a view placed in the chat message region. The constructor reads streak settings from
 * CorrectBll, attaches the view and requests the current achievement data over HTTP. A parsed
 * response is stored in mAchieveData, published through AchieveEventBridge and drawn on the view.
 * Later pushes arrive through update, which replaces gold (type 1) or adds to it (type 2) and,
 * when a label of zero or more is given, picks a streak message by the accumulate or continuous
 * rule before storing the new label. refeshUi, onAction and getAchieveState all read mAchieveData,
 * which may stay null until data arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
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

public class AchievementBll implements IAchievementAction {
    private String TAG = "AchievementBll";
    private RelativeLayout mContainerLayout;
    private Context mContext;
    protected ILiveRoomProvider mILiveRoomProvider;
    private DLLoggerToDebug mLogtf;
    /**
     * Null until the honour request parses successfully or a push reaches updateData, which
     * creates an empty entity on first use.
     */
    private AchievementEntity mAchieveData;
    private AchievementHttpResponsParser mParser;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private AchievementHttpManager mHttpManager;
    private boolean isPlayBack;
    /**
     * A value of 3 selects the accumulating streak rule and any other value the continuous rule;
     * the default 1 is replaced by CorrectBll's value in the constructor.
     */
    private int continueSupport = 1;
    /**
     * Stays -1 when CorrectBll has no configs; in accumulate mode that lets every label of zero or
     * more pass the change check.
     */
    private int maxCorrectCount = -1;
    //需要正确的次数
    private int count = -1;

    private BaseAchieveView mAchieveView;


    public AchievementBll(Context context, ILiveRoomProvider liveRoomProvider,
                          BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        List<CorrectConfig> correctConfigs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();
        // A null or empty config list leaves maxCorrectCount and count at -1; otherwise count
        // comes from the last config in the list.
        if (correctConfigs != null && correctConfigs.size() > 0) {
            maxCorrectCount = correctConfigs.size();
            count = correctConfigs.get(maxCorrectCount - 1).getCount();
        }

        mContext = context;
        mILiveRoomProvider = liveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), TAG);

        // Runs last because attachView and the request it starts use the provider, the plugin
        // driver and isPlayBack set just above.
        attachView(true);
    }

    private void attachView(boolean getdata) {
        //挂载PK view
        MessageActionBridge.layoutPKView(this.getClass(), XesDensityUtils.dp2px(30));
        // 挂载 成就的view
        AchieveEventBridge.achieveWidth(this.getClass(), XesDensityUtils.dp2px(48));
        mAchieveView = creatAchieveView();
        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));
        // When the factory returns null, nothing is added and no data is requested, so state only
        // arrives through update.
        if (mAchieveView != null) {
            LiveViewRegion liveViewRegion = new LiveViewRegion("chat_message");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement", liveViewRegion);

            // On the constructor path this is still null, so the first draw comes from the
            // request's success callback.
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
            if (getdata) {
                intData();
            }
        }

    }

    protected BaseAchieveView creatAchieveView() {
        return new AchieveViewFactory().creatAchieveView(
                mILiveRoomProvider,
                isPlayBack,
                mContext,
                false);
    }

    private boolean isTeacherMode() {
        return TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class");
    }

    /**
     * 初始化成就数据
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        try {
            // A plan id that is not a number throws NumberFormatException here; the catch below
            // swallows it and no request is sent.
            int planId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int bizId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "honourGet");
            mHttpManager.requestHonour(planId, bizId, classId, url, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
                    // The parser may return null, in which case nothing is published and the view
                    // keeps its current values.
                    mAchieveData = mParser.parseAchievement(responseEntity);
                    if (mAchieveData != null) {
                        sentAchieveData(mAchieveData);
                        refeshUi(mAchieveData);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    String error = "";
                    if (responseEntity != null) {
                        error = responseEntity.getErrorMsg();
                    }
                    // Falls back to a fixed message when the response is null or carries an empty
                    // error text, so a toast is shown on every error callback.
                    if (XesStringUtils.isEmpty(error)) {
                        error = "本场成就数据获取失败";
                    }
                    XesToastUtils.showToast(error);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (XesStringUtils.isEmpty(msg)) {
                        msg = "本场成就数据获取失败";
                    }
                    XesToastUtils.showToast(msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知数据
     *
     * @param achievementEntity
     */
    private void sentAchieveData(AchievementEntity achievementEntity) {
        AchieveEventBridge.achieveData(this.getClass(), achievementEntity);
    }

    /**
     * 更新视图
     *
     * @param achievementEntity
     */
    private void refeshUi(AchievementEntity achievementEntity) {
        // Uses update type 1, the type that update treats as replacing the gold total, so the view
        // receives the full stored values rather than a delta.
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setGoldNum(achievementEntity.getGold());
        updateRequest.setContiRights(achievementEntity.getContiRights());
        updateRequest.setRightLabel(achievementEntity.getRightLabel());
        updateRequest.setUpdateType(1);
        updateRequest.setEffectLevel(achievementEntity.getEffectLevel());

        if (mAchieveView != null) {
            mAchieveView.updateUi(updateRequest);
        }

    }

    @Override
    public void update(UpdateRequest updateRequest) {
        String str = null;
        if (mAchieveData != null) {
            str = mAchieveData.toString();
        }
        if (updateRequest != null) {
            mLogtf.d("update glodNum" + updateRequest.getGoldNum() + ",goldType" + updateRequest.getUpdateType()
                    + ",achieveData=" + str);
        }
        if (updateRequest != null) {
            // Types other than 1 and 2 are logged but change neither the view nor the stored data.
            switch (updateRequest.getUpdateType()) {
                case 1:
                    // For type 1 the stored totals change before the view is updated; for type 2
                    // the view gets the request first and the delta is added afterwards.
                    updateData(1, updateRequest);
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(updateRequest);
                    }
                    break;
                case 2:
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(updateRequest);
                    }
                    updateData(2, updateRequest);
                    break;
                default:
                    break;
            }

        }
    }

    private void updateData(int type, UpdateRequest updateRequest) {
        if (updateRequest != null) {
            if (mAchieveData == null) {
                mAchieveData = new AchievementEntity();
            }
            if (1 == type) {
                if (updateRequest.getRightLabel() >= 0) {
                    // The notify methods compare against the label still held in mAchieveData, so
                    // they must run before setRightLabel; swapping the order would make the
                    // previous and new labels equal and suppress the messages.
                    notifyRightLabelChange(updateRequest.getRightLabel());
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }
                mAchieveData.setGold(updateRequest.getGoldNum());

            } else if (2 == type) {
                // Type 2 carries a delta: a stored 120 plus a request of 30 stores 150, whereas
                // type 1 would store 30.
                int glodNum = mAchieveData.getGold() + updateRequest.getGoldNum();
                mAchieveData.setGold(glodNum);
                if (updateRequest.getRightLabel() >= 0) {
                    notifyRightLabelChange(updateRequest.getRightLabel());
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }

            }
        }

    }

    /**
     * 累计型通知
     *
     * @param rightLabel
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        if (mAchieveData == null) {
            return;
        }
        //previous right count
        int right = mAchieveData.getRightLabel();
        //config is null or current rightLabel equals previous rightLabel
        // return
        if (maxCorrectCount == -1 || right != rightLabel) {
            if (rightLabel >= 0) {
                // Any label of 1 or more asks getMsg for that count's text; in mode 3 an empty
                // text means no message.
                if (rightLabel >= 1) {

                    String msg = getMsg(rightLabel);
                    if (!TextUtils.isEmpty(msg)) {
                        sendAchieveChangeMsg(msg);
                    }
                } else {
                    // Reached only for label 0; the interrupt text is sent only if a streak of at
                    // least 1 was stored, e.g. previous 3 then 0.
                    if (mAchieveData.getRightLabel() >= 1) {
                        String msg = CorrectBll.getInstance().getInterruptConf();
                        if (TextUtils.isEmpty(msg)) {
                            sendAchieveChangeMsg("连对终止，重新来过吧~");
                        } else {
                            sendAchieveChangeMsg(msg);
                        }
                    }
                }
            }
        }


    }


    /**
     * 非累计型通知
     *
     * @param rightLabel
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        if (rightLabel >= 0) {
            if (mAchieveData != null) {
                // Under this rule a label of 1 sends nothing; messages start at a streak of 2.
                if (rightLabel >= 2) {
                    // 获取并发布状态
                    String msg = getMsg(rightLabel);
                    if (!TextUtils.isEmpty(msg)) {
                        sendAchieveChangeMsg(msg);
                    }

                } else {
                    // Interrupt needs a stored streak of at least 2 and a reset to exactly 0:
                    // previous 4 then 0 sends it, previous 1 then 0 does not.
                    if (mAchieveData.getRightLabel() >= 2 && rightLabel == 0) {
                        String msg = CorrectBll.getInstance().getInterruptConf();
                        if (TextUtils.isEmpty(msg)) {
                            sendAchieveChangeMsg("连对终止，重新来过吧~");
                        } else {
                            sendAchieveChangeMsg(msg);
                        }
                    }
                }
            }


        }
    }


    /**
     * @param rightLabel
     */
    private void notifyRightLabelChange(int rightLabel) {

        // 3: 累计型
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(rightLabel);
        } else {
            notifyRightLabelChangeContinuous(rightLabel);
        }

    }

    private String getMsg(int rightLabel) {
        String msg = CorrectBll.getInstance().getRightLabelMsg(rightLabel);
        //非累计型; 不支持则,降级到默认
        if (continueSupport != 3 && TextUtils.isEmpty(msg)) {
            msg = AchieveLabelUtil.getRightLabelMsg(rightLabel);
        }
        return msg;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // A missing view is reported as a caught exception and an empty list is returned so
        // callers never get null.
        if (mAchieveView == null) {
            LiveCrashReport.postCatchedException(TAG, new Exception());
            return new ArrayList<>();
        }
        return mAchieveView.getAnchorViews();
    }

    @Override
    public void setVisibility(int visibility) {
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(visibility);
        }
        if (mAchieveView != null) {
            mAchieveView.setVisibility(visibility);
        }
    }


    @Override
    public PluginActionData onAction(PluginActionData pluginActionData) {
        // Totals and label are added only once data exists; the width key is added on every call.
        if (mAchieveData != null) {
            pluginActionData.putInt("achieve_gold_total", mAchieveData.getGold());
            pluginActionData.putInt("achieve_energy_total", mAchieveData.getEnergy());
            pluginActionData.putInt("rightLabel", mAchieveData.getRightLabel());
        }
        pluginActionData.putInt("achieve_width", XesDensityUtils.dp2px(48));
        return pluginActionData;
    }


    @Override
    public String getActionName() {
        return "achieve_action";
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter animatorListener) {
        return false;
    }

    private void sendAchieveChangeMsg(String msg) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onModeChange(String mode) {
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Returns the held entity itself, or null before any data has arrived.
        return mAchieveData;
    }
}
