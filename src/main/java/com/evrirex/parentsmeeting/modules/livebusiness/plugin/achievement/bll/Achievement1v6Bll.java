/*
 * Drives the learner's achievement panel in a live room. The constructor reads the streak
 * configuration from CorrectBll, adds the achievement view to the "chat_message" region unless the
 * room is in "in-class" mode, and requests this session's honour data over HTTP. The parsed data
 * is kept in mAchieveData, broadcast through AchieveEventBridge and drawn as a type 1 update.
 * Later update calls either replace the streak label (type 1) or add gold (type 2). The new label
 * is compared with the stored one, before it is overwritten, to choose a prompt. A mode change
 * re-runs view attachment two seconds later, and onDestroy cancels that pending run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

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

import java.util.ArrayList;
import java.util.List;

public class Achievement1v6Bll implements IAchievementAction {
    private String TAG = "AchievementBll";
    /**
     * 连对统计方式，3为累计
     */
    private int continueSupport = 1;
    /**
     * 连对配置数量
     */
    private int maxCorrectCount = -1;
    /**
     * Taken from the last CorrectConfig entry at construction; stays -1 when the config list is
     * null or empty.
     */
    private int count = -1;

    /**
     * isAdd keeps the view from being added to the room twice across repeated attachView calls;
     * isPlayBack goes to both the view factory and the honour request.
     */
    private boolean isAdd, isPlayBack;
    /**
     * 页面上下文
     */
    private Context mContext;
    private ILiveRoomProvider mILiveRoomProvider;

    /**
     * Created lazily and only outside teacher mode, so it stays null if the room starts
     * "in-class"; every use checks for null.
     */
    private BaseAchieveView mAchieveView;

    private DLLoggerToDebug mLogtf;
    private BaseLivePluginDriver mBaseLivePluginDriver;


    /**
     * Local achievement state, set from the HTTP response or created empty by the first update;
     * onAction and getAchieveState read it.
     */
    private AchievementEntity mAchieveData;

    private AchievementHttpResponsParser mParser;

    private AchievementHttpManager mHttpManager;
    /**
     * 容器View
     */
    private RelativeLayout mContainerLayout;


    /**
     * With three configs, maxCorrectCount becomes 3 and count comes from configs.get(2). The
     * constructor ends in attachView(true), which both attaches the view and fires the honour
     * request, so the room provider's data storage and HTTP manager must already be usable.
     */
    public Achievement1v6Bll(Context context, ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        List<CorrectConfig> correctConfigs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();
        if (correctConfigs != null && correctConfigs.size() > 0) {
            maxCorrectCount = correctConfigs.size();
            count = correctConfigs.get(maxCorrectCount - 1).getCount();
        }
        this.mContext = context;
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;

        mLogtf = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), "AchievementBll");

        attachView(true);
    }

    /**
     * In "in-class" mode this only hides an existing view. Otherwise it creates the view on first
     * use, shows it, and publishes layout sizes to other plugins: 28dp for the PK view and 65dp
     * for the achievement width. init is true only from the constructor, so mode changes never
     * request data again.
     */
    private void attachView(boolean init) {

        if (isTeacherMode()) {
            if (mAchieveView != null) {
                mAchieveView.setVisibility(View.GONE);
            }
        } else {
            AchieveViewFactory factory = new AchieveViewFactory();
            if (mAchieveView == null) {
                mAchieveView = factory.creatAchieveView(mILiveRoomProvider, isPlayBack, mContext, false);
            }

            if (mAchieveView != null) {
                mAchieveView.setVisibility(View.VISIBLE);
            }

            MessageActionBridge.layoutPKView(this.getClass(), XesDensityUtils.dp2px(28));

            AchieveEventBridge.achieveWidth(this.getClass(), XesDensityUtils.dp2px(65));
        }

        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));

        if (mAchieveView != null) {
            LiveViewRegion region = new LiveViewRegion("chat_message");
            if (!isAdd) {
                mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement",
                        region);
                isAdd = true;
            }

            // Redraw from cached data, because the view may have just been created or re-shown
            // after a mode switch that came after the response.
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
        }

        if (init) {
            intData();
        }
    }

    /**
     * A single shared Runnable lets onDestroy remove exactly the callback that onModeChange
     * posted.
     */
    private Runnable modeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            attachView(false);
        }
    };

    @Override
    public void onModeChange(String stage) {
        // The stage argument is not used; the mode is read again from room data when the runnable
        // fires 2000 ms later.
        LiveMainHandler.postDelayed(modeChangeRunnable, 2 * 1000);
    }

    @Override
    public void onDestroy() {
        // Only the pending reattach is cancelled; the view is not removed from the room here.
        LiveMainHandler.removeCallbacks(modeChangeRunnable);
    }

    /**
     * 是否为讲课模式
     */
    private boolean isTeacherMode() {
        return TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class");
    }

    private void intData() {
        // The HTTP manager is built on first use and reused on later calls.
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        try {
            // parseInt throws on a non-numeric plan id; the catch below swallows it, so no request
            // is sent and no toast appears.
            int liveId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int bizId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();

            // The "honourGet" value from the plugin's init JSON is passed through unchanged as the
            // isGet parameter.
            String isGet = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),"honourGet");
            mHttpManager.requestHonour(liveId, bizId, classId, isGet, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
                    // The result is assigned before the null check, so a null parse clears any
                    // state built by earlier updates, and nothing is broadcast or drawn.
                    mAchieveData = mParser.parseAchievement(responseEntity);
                    if (mAchieveData != null) {
                        sentAchieveData(mAchieveData);
                        refeshUi(mAchieveData);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    String msg = "";
                    if (responseEntity != null) {
                        msg = responseEntity.getErrorMsg();
                    }
                    // The server's error text is shown when present; otherwise a fixed failure
                    // message.
                    XesToastUtils.showToast(XesStringUtils.isEmpty(msg) ? "本场成就数据获取失败" : msg);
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
     * 发送成就值
     *
     * @param achievementData
     */
    private void sentAchieveData(AchievementEntity achievementData) {
        AchieveEventBridge.achieveData(this.getClass(), achievementData);
    }

    /**
     * Copies gold, contiRights, rightLabel and effectLevel from the whole entity into a request
     * that is always type 1, the same type update() uses for label-only changes.
     */
    private void refeshUi(AchievementEntity achievementData) {
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setGoldNum(achievementData.getGold());
        updateRequest.setContiRights(achievementData.getContiRights());
        updateRequest.setRightLabel(achievementData.getRightLabel());
        updateRequest.setUpdateType(1);
        updateRequest.setEffectLevel(achievementData.getEffectLevel());
        if (mAchieveView != null) {
            mAchieveView.updateUi(updateRequest);
        }
    }

    @Override
    public void update(UpdateRequest updateRequest) {
        String dataStr = null;
        if (mAchieveData != null) {
            dataStr = mAchieveData.toString();
        }
        if (updateRequest != null) {
            mLogtf.d("update glodNum" + updateRequest.getGoldNum() + ",goldType" + updateRequest.getUpdateType()
                    + ",achieveData=" + dataStr);
            switch (updateRequest.getUpdateType()) {
                case 2:
                    if( mAchieveView!=null ) {
                        mAchieveView.updateUi(updateRequest);
                    }
                    updateData(2, updateRequest);
                    break;
                case 1:
                    updateData(1, updateRequest);
                    if( mAchieveView!=null ) {
                        mAchieveView.updateUi(updateRequest);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A negative rightLabel means "leave the label alone". In type 1 the gold is read and written
     * back unchanged, and the data is broadcast even when the label is skipped. In type 2, stored
     * gold 10 with goldNum 5 and rightLabel 2 gives gold 15, addGold 5 and label 2, then one
     * broadcast.
     */
    private void updateData(int type, UpdateRequest updateRequest) {
        if (updateRequest != null) {
            if (mAchieveData == null) {
                mAchieveData = new AchievementEntity();
            }
            if (1 == type) {

                if (updateRequest.getRightLabel() >= 0){
                    // The notification must come before setRightLabel, because the notify methods
                    // compare the new label with the one still stored.
                    notifyRightLabelChange(updateRequest.getRightLabel());
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }
                int gold = mAchieveData.getGold();

                mAchieveData.setGold(gold);
                sentAchieveData(mAchieveData);

            } else if (2 == type) {
                int gold = mAchieveData.getGold() + updateRequest.getGoldNum();

                mAchieveData.setGold(gold);
                mAchieveData.setAddGold(updateRequest.getGoldNum());
                if (updateRequest.getRightLabel() >= 0){
                    notifyRightLabelChange(updateRequest.getRightLabel());
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }
                sentAchieveData(mAchieveData);
            }
        }

    }

    /**
     * 累计模式下连对数变化时提示
     * @param rightLabel
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        if (mAchieveData == null) {
            return;
        }
        // When configs exist, an unchanged label gives no prompt. A label of 1 or more gets that
        // label's message. A drop to 0 from 1 or more gets the configured interrupt text, or a
        // default one. For example, stored 3 and new 0 gives the interrupt prompt; stored 3 and
        // new 3 with configs gives nothing.
        int currentRightLabel = mAchieveData.getRightLabel();
        if (maxCorrectCount != -1) { //有连对配置时，连对数未变化不再提示
            if (currentRightLabel == rightLabel) {
                return;
            }
        }

        if (rightLabel >= 0) {
            if (rightLabel >= 1) {
                String msg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else if (mAchieveData.getRightLabel() >= 1) {
                String interruptConf = CorrectBll.getInstance().getInterruptConf();
                if (TextUtils.isEmpty(interruptConf)) {
                    sendAchieveChangeMsg("连对终止，重新来过吧~");
                } else {
                    sendAchieveChangeMsg(interruptConf);
                }
            }
        }
    }

    /**
     * 显示连对相关信息
     * @param rightLabel
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        // The threshold here is 2, so a label of 1 shows nothing. The interrupt prompt fires only
        // on a drop to exactly 0 from 2 or more, and an unchanged label of 2 or more prompts again
        // each time. For example, stored 1 and new 0 gives no prompt.
        if (rightLabel >= 0) {
            if (mAchieveData != null) {
                if (rightLabel >= 2) {
                    String msg = getMsg(rightLabel);
                    if (!TextUtils.isEmpty(msg)) {
                        sendAchieveChangeMsg(msg);
                    }
                } else if (mAchieveData.getRightLabel() >= 2 && rightLabel == 0) {
                    String interruptConf = CorrectBll.getInstance().getInterruptConf();
                    if (TextUtils.isEmpty(interruptConf)) {
                        sendAchieveChangeMsg("连对终止，重新来过吧~");
                    } else {
                        sendAchieveChangeMsg(interruptConf);
                    }
                }
            }
        }
    }

    private void notifyRightLabelChange(int rightLabel) {
        // A value of 3 selects the cumulative rules; every other value uses the consecutive rules.
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(rightLabel);
        } else {
            notifyRightLabelChangeContinuous(rightLabel);
        }
    }

    private String getMsg(int rightLabel) {
        // The configured text for this label comes first. In non-cumulative modes an empty result
        // falls back to AchieveLabelUtil's built-in text; in cumulative mode an empty result means
        // no prompt.
        String msg = CorrectBll.getInstance().getRightLabelMsg(rightLabel);
        if (continueSupport != 3 && TextUtils.isEmpty(msg)) {
            msg = AchieveLabelUtil.getRightLabelMsg(rightLabel);
        }
        return msg;
    }

    private void sendAchieveChangeMsg(String msg) {
        //连对消息暂不发送
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // Returns an empty list instead of null when no view exists, for example when the room
        // started in teacher mode.
        if (mAchieveView == null) {
            return new ArrayList<>();
        }
        return mAchieveView.getAnchorViews();
    }

    @Override
    public void setVisibility(int visibility) {
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(visibility);
        } else if (mAchieveView != null) {
            mAchieveView.setVisibility(visibility);
        }
    }

    @Override
    public PluginActionData onAction(PluginActionData data) {
        // data must not be null. The totals and label are added only once achievement data exists;
        // the 65dp width is always added and matches the width published in attachView.
        if (mAchieveData != null) {
            data.putInt("achieve_gold_total", mAchieveData.getGold());
            data.putInt("achieve_energy_total", mAchieveData.getEnergy());
            data.putInt("rightLabel", mAchieveData.getRightLabel());
        }
        data.putInt("achieve_width", XesDensityUtils.dp2px(65));
        return data;
    }

    @Override
    public String getActionName() {
        return "achieve_action";
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Returns the same object this class keeps changing, or null before any response or
        // update.
        return mAchieveData;
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter updateAnimLis) {
        // Always returns false and never uses the listener.
        return false;
    }
}
