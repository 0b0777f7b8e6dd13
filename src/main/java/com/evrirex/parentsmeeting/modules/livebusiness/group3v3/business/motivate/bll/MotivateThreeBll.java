/*
 * Turns energy push messages from the live room into score updates, chat lines and on-screen tips
 * for a three-versus-three class, and forwards achievement and energy requests to the main-class
 * module. Each energy message is parsed on the main handler, applied through MainClassAction and
 * then checked against the group-honor data it holds. That check sets the shared same flag. Answer
 * events read the flag and schedule a delayed ranking refresh when it is false. A single
 * PopupWindow field holds the current energy tip, and dismissRunnable on LiveMainHandler closes
 * it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.OnTheSpotEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no score data of its own. Every lookup fetches MainClassAction again through ProxUtil, so
 * each method degrades to a no-op, false, 0 or null when that provider is absent.
 */
public class MotivateThreeBll extends BusinessBaseBll implements Motivate3v3Action, IMotivateAchievementAction {
    private static final String TAG = "MotivateThreeBll";
    /**
     * This is in milliseconds. It is used as the default tip duration.
     */
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;
    private final LiveHttpAction mLiveHttpAction;
    private LogToFile mLogtf;
    /**
     * 本地能量与tcp下发的能量是否一致
     */
    boolean same = true;
    /**
     * Main-thread handler that runs energy parsing and the sync checks. onDestroy clears it with
     * removeCallbacksAndMessages(null), which also cancels any pending 10-second refresh.
     */
    private Handler mainHandler;
    /**
     * The tip currently shown, or null. showEnergyTip replaces it and closeSpeechTip clears it, so
     * at most one tip is open at a time.
     */
    private PopupWindow energyWindow;

    public MotivateThreeBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, boolean isChinese) {
        super(context, liveViewAction, getInfo);
        // Registers for the OnTheSpotEvent and QuestionResultEvent handlers below. onDestroy must
        // unregister, or the bus keeps this instance alive.
        EventBus.getDefault().register(this);
        mLiveHttpAction = liveHttpAction;
        mLogtf = new LogToFile(context, "group3v3");
        mainHandler = LiveMainHandler.createMainHandler();
    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void onModeChange(final String oldMode, final String mode, boolean fromReplayEvent) {
        // The achievement provider may be missing, so the null check below leaves visibility
        // untouched in that case.
        IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        // Only three-class sessions change visibility: the achievement view is hidden while the
        // mode is "in-class" and shown for any other mode.
        if (BusinessDataUtil.is3v3ThreeClass(mGetInfo)) {
            if (action != null) {
                if ("in-class".equals(mode)) {
                    action.setVisibility(View.GONE);
                } else {
                    action.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean isBackTrack) {

    }

    @Override
    public void onNotice(String pluginId, String event, JSONObject dataObj, int stickyPushCount) {

    }

    /**
     * Passes a gold count for one student to the main-class module and logs the values first.
     */
    private void updateOtherGold(int goldcount, int updateStuId) {
        mLogtf.d("MotivateThreeBll updateOtherGold goldcount=" + goldcount + ",updateStuId=" + updateStuId);
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.updateGoldByTcp(goldcount, updateStuId);
        }
    }

    /**
     * Builds a log line from local data only. An unknown student or group shows up as 0 in it.
     */
    private String getLogInfo(int stuId, long groupId) {
        int teamTotalEnergy = getTeamTotalEnergy(groupId);
        int studentEnery = getStudentEnery(stuId);
        String LogInfo = "stuId=" + stuId + ",groupId=" + groupId + ",studentEnery=" + studentEnery + ",teamTotalEnergy=" + teamTotalEnergy;
        return LogInfo;
    }

    /**
     * Rivals are added before the own team, so if the same id appears in both lists the rival
     * entry's name wins. An empty or missing name falls back to a fixed default string, so the
     * result is never empty.
     */
    private String getStudentName(int stuId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        String name = "";
        if (mainClassAction != null) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (groupHonorData != null) {
                List<GroupHonorStudent> list = new ArrayList<>();
                List<GroupHonorStudent> rivalList = groupHonorData.getRivalList();
                if (rivalList != null) {
                    list.addAll(rivalList);
                }
                List<GroupHonorStudent> selfList = groupHonorData.getSelfList();
                if (selfList != null) {
                    list.addAll(selfList);
                }
                for (GroupHonorStudent honorStudent : list) {
                    if (honorStudent.getStuId() == stuId) {
                        name = honorStudent.getShowStuName();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = "网校学生";
        }
        return name;
    }

    /**
     * 是否是机器人对手
     */
    private boolean isRobotRival() {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (groupHonorData != null) {
                List<GroupHonorStudent> rivalList = groupHonorData.getRivalList();
                if (rivalList != null) {
                    // Counts as a robot only when the rival list has exactly one entry and its id
                    // is 0. An empty list or several rivals give false.
                    if (rivalList.size() == 1) {
                        //机器人
                        if (rivalList.get(0).getStuId() == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param stuId
     * @return 获取个人能量
     */
    private int getStudentEnery(int stuId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (groupHonorData != null) {
                List<GroupHonorStudent> list = new ArrayList<>();
                List<GroupHonorStudent> rivalList = groupHonorData.getRivalList();
                if (rivalList != null) {
                    list.addAll(rivalList);
                }
                List<GroupHonorStudent> selfList = groupHonorData.getSelfList();
                if (selfList != null) {
                    list.addAll(selfList);
                }
                for (GroupHonorStudent honorStudent : list) {
                    if (honorStudent.getStuId() == stuId) {
                        return honorStudent.getEnergy();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * @param groupId
     * @return 获取团队总能量
     */
    private int getTeamTotalEnergy(long groupId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (groupHonorData != null) {
                GroupHonorInfo3v3 rival = groupHonorData.getRival();
                GroupHonorInfo3v3 selfGroup = groupHonorData.getSelfGroup();
                if (rival != null && rival.getGroupId() == groupId) {
                    return rival.getGroupEnergy();
                } else if (selfGroup != null && selfGroup.getGroupId() == groupId) {
                    return selfGroup.getGroupEnergy();
                }
            }
        }
        return 0;
    }

    /**
     * Returns false whenever the provider or the honor data is missing, so "unknown" reads the
     * same as "not a teammate".
     */
    public boolean isTeammate(long groupId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (groupHonorData != null) {
                return groupHonorData.isTeammate(groupId);
            }
        }
        return false;
    }

    /**
     * 统计日志
     *
     * @param entity
     * @param same
     */
    private void statisticsEnergy(MotivateTcpEntity entity, AtomicBoolean same) {
        if (entity.isRobot()) {
            //机器人能量
            mLogtf.d("statisticsEnergy isRobotMessage recive");
            return;
        }
        // Type 1 is compared by group total and every other type by the student's own total.
        // Because updateEnergy calls this after the store was updated, the comparison uses the
        // already-updated local value.
        if (entity.getEnergyType() == 1) {
            //能量类型=1
            int localGroupTotalEnergy = getTeamTotalEnergy(entity.getGroupId());
            int tcpGroupTotalEnergy = entity.getGroupTotalEnergy();
            if (tcpGroupTotalEnergy != localGroupTotalEnergy) {
                same.set(true);
                mLogtf.d("statisticsEnergy  tcpGroupTotalEnergy1=" + tcpGroupTotalEnergy
                        + ",localGroupTotalEnergy=" + localGroupTotalEnergy);
            }
        } else {
            //能量类型不是=1
            int localStudentEnery = getStudentEnery(entity.getStuId());
            int tcpStuTotalEnergy = entity.getStuTotalEnergy();
            if (tcpStuTotalEnergy != localStudentEnery) {
                same.set(true);
                mLogtf.d("statisticsEnergy  tcpStuTotalEnergy2=" + tcpStuTotalEnergy
                        + ",localStudentEnery=" + localStudentEnery);
            }
        }
    }


    /**
     * @param entity
     * @param same   加能量通知
     */
    private void updateEnergy(MotivateTcpEntity entity, AtomicBoolean same) {
        int energyType = entity.getEnergyType();
        int incrEnergy = entity.getIncrEnergy();
        int updateStuId = entity.getStuId();
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        String messge = "";
        // Name and self flag are worked out before the switch, because the chat entry needs them
        // even when the store update is skipped.
        String stuName = getStudentName(updateStuId);
        boolean isSelf = BusinessDataUtil.isMe(mGetInfo, updateStuId);
        switch (energyType) {
            case 1:
                // A type 1 entry gets a chat text only when the session has the 1v6 PK flag and is
                // in "in-class" mode. Otherwise it updates the score silently.
                if (mGetInfo.isHas1v6Pk() && "in-class".equals(mGetInfo.getMode())) {
                    messge = "缺少队员获得能量补偿";
                }
                if (mainClassAction != null) {
                    mainClassAction.updateEneryByTcp(entity);
                }
                break;
            case 2:
                if (mainClassAction != null) {
                    mainClassAction.updateEneryByTcp(entity);
                }
                messge = "持续学习，能量增加";
                break;
            case 3:
                if (mainClassAction != null) {
                    mainClassAction.updateEneryByTcp(entity);
                }
                messge = "参与互动，获得能量值";
                break;
        }
        //添加到聊天消息
        ILiveMsgService iLiveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        // A chat line is added only when there is a text and a positive increase. For example, a
        // type 2 entry with incrEnergy 0 still updates the store but posts no message.
        if (iLiveMsgService != null && !TextUtils.isEmpty(messge) && incrEnergy > 0) {
            LiveMessageEntity liveMessageEntity = new LiveMessageEntity(stuName, 10, messge);
            liveMessageEntity.setEnergy(String.valueOf(incrEnergy));
            liveMessageEntity.setSelf(isSelf);
            iLiveMsgService.addMessage(liveMessageEntity);
        }
        // Must come after the store update above, so that matching totals count as consistent.
        statisticsEnergy(entity, same);
    }

    @Override
    public void onPrivateMessage(boolean isPrivate, String sender, String receiver, String event, String title, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A missing or non-numeric "type" throws JSONException here and is only logged.
            // Messages of any type other than 10130 are ignored.
            int type = jsonObject.getInt("type");
            //能量tcp
            if (10130 == type) {
                // The whole batch is applied on the main handler, so score updates, chat lines and
                // the same flag are all touched on one thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Starts false for each batch, and statisticsEnergy sets it to true on
                            // the first mismatch.
                            AtomicBoolean sameB = new AtomicBoolean(false);
                            JSONArray energyArray = jsonObject.getJSONArray("energyDetail");
                            int energyLength = energyArray.length();
                            for (int i = 0; i < energyLength; i++) {
                                String mo = energyArray.getString(i);
                                MotivateTcpEntity energyEntity = JsonUtil.jsonToObject(mo, MotivateTcpEntity.class);
                                // Entries that JsonUtil cannot map come back null and are skipped.
                                // The rest of the batch is still applied.
                                if (energyEntity != null) {
                                    updateEnergy(energyEntity, sameB);
                                }
                            }
                            // This runs only if the whole array was processed. An exception
                            // partway through skips it, and same keeps its value from the previous
                            // batch.
                            same = !sameB.get();
                        } catch (Exception e) {
                            // Failures inside the posted task are reported to crash reporting and
                            // the log, and do not reach the caller.
                            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                            mLogtf.d("MotivateThreeBll parse message fail:e=" + e);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "onPrivateMessage", e.getMessage());
        }
    }


    /**
     * 答题结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnTheSpotEvent event) {
        syncEnergy(event.getInteractionId());
    }

    /**
     * 答题结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionResultEvent event) {
        syncEnergy(event.getInteractionId());
    }

    /**
     * 响应互动和答题后,10s后获取排行信息做校验
     *
     * @param interactionId
     */
    private void syncEnergy(final String interactionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("syncEnergy:interactionId=" + interactionId + ",same=" + same);
                if (same) {
                    return;
                }
                //可能延迟10秒，可以不传interactionId
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                        if (mainClassAction != null) {
                            // The interactionId is not passed on, so the refresh reloads the whole
                            // honor data instead of one interaction.
                            mainClassAction.refreshGroupHonor(null, true);
                        }
                    }
                }, 10000);
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes pending energy batches and delayed refreshes. The tip timer lives on
        // LiveMainHandler, so it is removed there separately before the open tip is closed.
        mainHandler.removeCallbacksAndMessages(null);
        LiveMainHandler.removeCallbacks(dismissRunnable);
        closeSpeechTip();
    }

    //------------------成就弹框start--------------------
    @Override
    public void update(UpdateRequest updateRequest) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.update(updateRequest);
        }
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter animatorListenerAdapter) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            return mainClassAction.showContiRightAnim(updateRequest, animatorListenerAdapter);
        }
        return false;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            return mainClassAction.getAnchorViews();
        }
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.setVisibility(visibility);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            return mainClassAction.getAchieveState();
        }
        return null;
    }
    //------------------成就弹框end--------------------

    //------------------能量start--------------------

    @Override
    public void updateEnergy(int oldenergy, int energy) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.updateEnergy(oldenergy, energy);
        }
    }

    @Override
    public void setTotalEnergy(int mTotalEnergy) {

    }

    /**
     * 更新能量本地
     *
     * @param oldenergy
     * @param energy
     */
    @Override
    public void displayEnergy(int oldenergy, int energy) {
        // Only a positive new value is forwarded. Zero or a negative energy leaves the display
        // unchanged.
        if (energy > 0) {
            updateEnergy(oldenergy, energy);

        }
    }

    @Override
    public int getTotalEnergy() {
        // The id is parsed only when it is non-empty and all digits. For example, "10086" looks up
        // that student and "" returns 0 without parsing.
        int myeneryg = 0;
        if (!TextUtils.isEmpty(mGetInfo.getStuId()) && TextUtils.isDigitsOnly(mGetInfo.getStuId())) {
            myeneryg = getStudentEnery(Integer.parseInt(mGetInfo.getStuId()));
        }
        return myeneryg;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            return mainClassAction.getEnergyAnchorViews();
        }
        return null;
    }

    @Override
    public void showEnergyTip(final View archView, final int tipsPostion, final int incrEnergy) {
        // Posted to the main handler so callers on any thread can request a tip. It uses the
        // default duration.
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showEnergyTip(archView, tipsPostion, incrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
            }
        });
    }

    @Override
    public void showEnergyTip(final View archView, final int tipsPostion, final int incrEnergy, int durationTime) {
        // Closes the previous tip and cancels its timer first, so an older timer cannot close the
        // new tip early.
        if (energyWindow != null) {
            energyWindow.dismiss();
            LiveMainHandler.removeCallbacks(dismissRunnable);
        }
        View layout = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips, null);
        View bgLayout = layout.findViewById(R.id.group3v3_energy_tips_bg);
        TextView tipsView = layout.findViewById(R.id.group3v3_speech_toggle_tips);
        // The size is fixed at 170 by 60 dp, converted to pixels. It is not focusable and not
        // closed by outside touches, so only the timer or closeSpeechTip removes it.
        energyWindow = new PopupWindow(layout, XesDensityUtils.dp2px(170), XesDensityUtils.dp2px(60), false);
        energyWindow.setOutsideTouchable(false);
        energyWindow.setFocusable(false);
        energyWindow.setContentView(layout);
        tipsView.setText(String.format(Locale.getDefault(), "+%d", incrEnergy));
        int[] location = new int[2];
        if (null != archView) {
            archView.getLocationInWindow(location);
            // Centres the tip vertically on the anchor in window coordinates. For example, an
            // anchor top of 300 px and height 80 px with a 180 px tall window gives y = 300 + 40 -
            // 90 = 250.
            int y = location[1] + archView.getHeight() / 2 - energyWindow.getHeight() / 2;
            // For LEFT or START, the tip's right edge sits at the anchor's left edge (x = anchor x
            // minus the window width).
            if (Gravity.LEFT == tipsPostion || Gravity.START == tipsPostion) { //左边
                energyWindow.showAtLocation(archView.getRootView(), Gravity.NO_GRAVITY, location[0] - energyWindow.getWidth(), y);
            } else if (Gravity.RIGHT == tipsPostion || Gravity.END == tipsPostion) { // 右边
                // For RIGHT or END, the background is swapped and the tip starts at the anchor's
                // right edge. Any other position shows nothing, but the window and timer are still
                // created.
                bgLayout.setBackground(mContext.getDrawable(R.drawable.bg_energy_left_tips));
                energyWindow.showAtLocation(archView.getRootView(), Gravity.NO_GRAVITY, location[0] + archView.getWidth(), y);
            }
        }
        // Scheduled even when archView is null and nothing was shown, so energyWindow is still
        // cleared after durationTime.
        LiveMainHandler.postDelayed(dismissRunnable, durationTime);

    }

    /**
     * 自动关闭能量提示
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    /**
     * Setting the field to null makes repeated calls safe no-ops and lets the next showEnergyTip
     * skip its own dismiss step.
     */
    public void closeSpeechTip() {
        if (energyWindow != null) {
            energyWindow.dismiss();
            energyWindow = null;
        }
    }

    //------------------能量end--------------------
}
