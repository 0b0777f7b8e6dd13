/*
 * Turns energy and gold notifications for a 3v3 group class into updates on the main class
 * component, which is looked up through ProxUtil on every use. Data arrives by two routes: raw TCP
 * messages through onMessage, and notices through onNotice, which posts its work to the main
 * thread. Energy entities first pass isDicscardMessage, which compares them with the locally held
 * group honor data. Entities that pass are forwarded, and for the own team they also become a
 * system tip in the live message list. A closed question result schedules a randomly delayed group
 * honor refresh, showEnergyTip keeps at most one "+N" popup beside an anchor view until a shared
 * dismissRunnable closes it, and onDestroy unregisters from EventBus and closes the popup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MotivateBll extends BusinessBaseBll implements MotivateAction, IMotivateAchievementAction {
    private TcpMessageReg tcpMessageReg;
    private final LiveHttpAction mLiveHttpAction;
    private PopupWindow energyWindow;
    /**
     * Display time in milliseconds used when the tip is requested through the three-argument
     * showEnergyTip.
     */
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;
    private LogToFile mLogtf;
    /**
     * Main-thread handler taken from LiveMainHandler in the constructor; onEvent posts its work
     * through it.
     */
    private Handler mainHandler;
    //tcp连接状态
    private volatile boolean isTcpConnected;
    /**
     * Uuids of energy messages already handled, used to drop repeats. Each distinct uuid stays
     * here until onDestroy clears the list.
     */
    private List<String> tcpUUIds = new ArrayList<>();

    public MotivateBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                       LiveHttpAction httpAction, boolean isLand) {
        super(context, liveViewAction, getInfo);
        // Registration here is paired with the unregister in onDestroy, and onEvent only receives
        // QuestionResultEvent in between.
        EventBus.getDefault().register(this);
        this.mLiveHttpAction = httpAction;
        tcpUUIds.clear();
        mLogtf = new LogToFile(context, "group3v3");
        mainHandler = LiveMainHandler.getMainHandler();
        // The connect and disconnect listeners are attached only when a TcpMessageReg is provided;
        // otherwise isTcpConnected keeps its initial false. The flag is written from these
        // callbacks, so it is volatile for readers on other threads.
        TcpMessageReg provide = ProxUtil.getProxUtil().get(context, TcpMessageReg.class);
        if (provide != null) {
            provide.onTcpDisconnect(new TcpMessageReg.OnTcpDisconnect() {
                @Override
                public void onTcpDisconnect() {
                    isTcpConnected = false;
                }
            });
            provide.onConnect(new TcpMessageReg.OnTcpConnect() {
                @Override
                public void onTcpConnect() {
                    isTcpConnected = true;
                }
            });
        }
    }


    @Override
    public void setTotalEnergy(int energy) {

    }


    @Override
    public void onMessage(short id, int actionId, final String data) {
        // Message id 14 with action 18 carries an energy entity as JSON, and only entities with
        // tcpMsgType 5 are applied; all others are ignored. Parse failures are caught and logged,
        // so one bad message cannot break the listener.
        if (14 == id) {
            if (actionId == 18) {
                try {
                    MotivateTcpEntity currentEntitle = JsonUtil.jsonToObject(data, MotivateTcpEntity.class);
                    if (currentEntitle != null) {
                        if (currentEntitle.getTcpMsgType() == 5) {
                            updateEnergy(currentEntitle);
                        }
                    } else {
                        mLogtf.d("MotivateBll update energy fail:entity is null");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mLogtf.d("MotivateBll parse message fail");

                }
            }
        } else if (11 == id) {
            // Id 11 with action 18 carries plain JSON with id, type and goldcount. optInt yields 0
            // for a missing key, so a message without goldcount fails the gold > 0 test. Only type
            // 3 for another user is forwarded.
            if (18 == actionId) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int userId = jsonObject.optInt("id");
                    int animType = jsonObject.optInt("type");
                    int gold = jsonObject.optInt("goldcount");
                    if (animType == 3) {
                        if (!BusinessDataUtil.isMe(mGetInfo, userId) && gold > 0) {
                            updateOtherGold(gold, userId);
                        }
                    }
                } catch (Exception e) {
                    mLogtf.d("parse gold erro=" + e.getMessage());
                    e.printStackTrace();
                }

            }
        }


    }

    /**
     * Does nothing when no MainClassAction is registered.
     */
    private void updateOtherGold(int gold, int userId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.updateGoldByTcp(gold, userId);
        }
    }

    //获取打印日志
    private String getLogInfo(int stuId, long groupId) {
        // Both lookups fall back to 0 when the student or group is not found in the honor data, so
        // the log line never fails on missing data.
        int teamTotalEnergy = getTeamTotalEnergy(groupId);
        return "stuId=" + stuId + ",groupId=" + groupId + ",studentEnery=" + getStudentEnery(stuId) + ",teamTotalEnergy=" + teamTotalEnergy;
    }

    /**
     * Looks up the display name of stuId in the rival list and then in the own list. It falls back
     * to a fixed default name when there is no component, no data, no match, or an empty name.
     */
    private String getStudentName(int stuId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        String stuName = "";
        if (mainClassAction != null) {
            GroupHonorGroups3v3 data = mainClassAction.getGroupHonorData();
            if (data != null) {
                List<GroupHonorStudent> mStudents = new ArrayList<>();
                List<GroupHonorStudent> rivalListStusR = data.getRivalList();
                if (rivalListStusR != null) {
                    mStudents.addAll(rivalListStusR);
                }
                List<GroupHonorStudent> myGroupList = data.getSelfList();
                if (myGroupList != null) {
                    mStudents.addAll(myGroupList);
                }
                // Rival students are added first, so if the same id appears in both lists, the
                // rival entry wins.
                for (GroupHonorStudent mStudent : mStudents) {
                    if (mStudent.getStuId() == stuId) {
                        stuName = mStudent.getShowStuName();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学生";
        }
        return stuName;
    }

    /**
     * True only when the rival list holds exactly one student whose stuId is 0. A null list, an
     * empty list or any larger list gives false.
     */
    private boolean isRobotRival() {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 data = mainClassAction.getGroupHonorData();
            if (data != null) {
                List<GroupHonorStudent> rivalListStusR = data.getRivalList();
                if (rivalListStusR != null && rivalListStusR.size() == 1) {
                    if (rivalListStusR.get(0).getStuId() == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same merged lookup as getStudentName but returns 0 on no match. An unknown student
     * therefore compares as zero energy in the discard check.
     */
    private int getStudentEnery(int stuId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        int enery = 0;
        if (mainClassAction != null) {
            GroupHonorGroups3v3 data = mainClassAction.getGroupHonorData();
            if (data != null) {
                List<GroupHonorStudent> mStudents = new ArrayList<>();
                List<GroupHonorStudent> rivalListStusR = data.getRivalList();
                if (rivalListStusR != null) {
                    mStudents.addAll(rivalListStusR);
                }
                List<GroupHonorStudent> myGroupList = data.getSelfList();
                if (myGroupList != null) {
                    mStudents.addAll(myGroupList);
                }
                for (GroupHonorStudent mStudent : mStudents) {
                    if (mStudent.getStuId() == stuId) {
                        enery = mStudent.getEnergy();
                        break;
                    }
                }
            }
        }
        return enery;
    }

    /**
     * The rival group is checked before the own group. A groupId that matches neither group, or
     * missing data, gives 0.
     */
    private int getTeamTotalEnergy(long groupId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        int teamEnergy = 0;
        if (mainClassAction != null) {
            GroupHonorGroups3v3 data = mainClassAction.getGroupHonorData();
            if (data != null) {
                GroupHonorInfo3v3 mRival = data.getRival();
                GroupHonorInfo3v3 mMyGroup = data.getSelfGroup();
                if (mRival != null && mRival.getGroupId() == groupId) {
                    teamEnergy = mRival.getGroupEnergy();
                } else if (mMyGroup != null && mMyGroup.getGroupId() == groupId) {
                    teamEnergy = mMyGroup.getGroupEnergy();
                }
            }
        }

        return teamEnergy;
    }


    /**
     * Returns false whenever the component or its data is missing, which suppresses the team tip
     * in updateEnergy.
     */
    public boolean isTeammate(long groupId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 data = mainClassAction.getGroupHonorData();
            if (data != null) {
                return data.isTeammate(groupId);
            }
        }
        return false;
    }


    /**
     * The order of checks matters. The uuid is recorded before the energy comparison, so a copy
     * that arrives later with the same uuid is still dropped even when the first message was
     * discarded for a stale total. Entities with an empty uuid skip the duplicate check entirely.
     */
    private boolean isDicscardMessage(MotivateTcpEntity entity) {
        if (!isRobotRival() && entity.isRobot()) {
            mLogtf.d("dicscardMessage isRobotMessage recive");
            return true;
        }
        if (!TextUtils.isEmpty(entity.getUuid())) {
            if (tcpUUIds.contains(entity.getUuid())) {
                mLogtf.d("dicscardMessage tcp repeat recive " + entity.getUuid());
                return true;
            } else {
                tcpUUIds.add(entity.getUuid());
            }
        }
        // Energy type 1 is checked against the group total, and every other type against the
        // student total. Equal totals pass. Example: local group energy 120 and TCP total 110 is
        // dropped, while TCP total 120 or 130 is kept.
        if (entity.getEnergyType() == 1) {
            //团队能量
            int localGroupeEnery = getTeamTotalEnergy(entity.getGroupId());
            int tcpGroupTotalEnegy = entity.getGroupTotalEnergy();
            if (tcpGroupTotalEnegy < localGroupeEnery) {
                mLogtf.d("dicscardMessage  tcpGroupTotalEnergy=" + tcpGroupTotalEnegy + ",localGroupTotalEnergy=" + localGroupeEnery);
                return true;
            }

        } else {
            //学生获得
            int localStudentEnery = getStudentEnery(entity.getStuId());
            int tcpStudentEnery = entity.getStuTotalEnergy();
            if (tcpStudentEnery < localStudentEnery) {
                mLogtf.d("dicscardMessage  tcpStuTotalEnergy=" + tcpStudentEnery + ",localStudentEnery=" + localStudentEnery);
                return true;
            }
        }

        return false;
    }

    /**
     * Fields are read before the discard check, but the student name and the component are only
     * looked up for accepted entities.
     */
    private void updateEnergy(MotivateTcpEntity entity) {
        int energyType = entity.getEnergyType();
        int incrEnergy = entity.getIncrEnergy();
        int stuId = entity.getStuId();
        long groupId = entity.getGroupId();
        String title = "";
        if (isDicscardMessage(entity)) {
            return;
        }
        String stuName = getStudentName(stuId);
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        // Types 5, 6 and unknown types only reach updateTitle below. Type 3 for the current
        // student produces neither a tip nor updateEneryByTcp, while a teammate gets both. Types 1
        // and 2 always update energy and build a tip.
        switch (energyType) {
            case 3:
                if (BusinessDataUtil.isMe(mGetInfo, stuId)) {
                    //自己
                } else {
                    //队友
                    title = stuName + "，参与互动，能量值+" + incrEnergy;
                    if (mainClassAction != null) {
                        mainClassAction.updateEneryByTcp(entity);
                    }
                }
                break;
            case 5:
                break;
            case 6:
                break;
            case 2:
                //持续学习
                title = stuName + "，持续学习，能量增加" + incrEnergy;
                if (mainClassAction != null) {
                    mainClassAction.updateEneryByTcp(entity);
                }
                break;
            case 1:
                //缺少队员补偿
                title = "缺少队员获得能量补偿" + incrEnergy;
                if (mainClassAction != null) {
                    mainClassAction.updateEneryByTcp(entity);
                }
                break;
            default:
                break;
        }
        // Called for every accepted entity, including those for which updateEneryByTcp was
        // skipped.
        if (mainClassAction != null) {
            mainClassAction.updateTitle(entity);
        }
        // A tip is added only when a title was built (types 1, 2, and 3 for someone else) and
        // isTeammate accepts the entity's group.
        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (liveMsgService != null && !TextUtils.isEmpty(title)) {
            //只提示本队的能量变化
            if (isTeammate(groupId)) {
                liveMsgService.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC,
                        10, title);
            }
        }

    }


    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject liveVideoLevel, boolean isPlayBack) {

    }

    /**
     * The work runs later on the main thread, so updateEnergy and its UI calls always run there.
     * Notice 10146 parses the whole object and, unlike onMessage, applies the entity without
     * checking tcpMsgType.
     */
    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int type) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 10146:
                        //收到能量
                        try {
                            MotivateTcpEntity currentEntitle = JsonUtil.getEntityFromJson(jsonObject.toString(), MotivateTcpEntity.class);
                            if (currentEntitle != null) {
                                updateEnergy(currentEntitle);
                            } else {
                                mLogtf.d("MotivateBll update energy fail:entity is null");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            mLogtf.d("MotivateBll parse message fail");

                        }
                        break;
                    case 10150:
                        //更新其他学生金币
                        try {
                            // The entity is read from the "body" string. A missing body, or an id
                            // that parseInt rejects, throws and is caught below. This route
                            // accepts animation types 2 and 3 and requires a positive id, which
                            // the onMessage route does not check.
                            TcpAudioStateChange audioState = JsonUtil.getEntityFromJson(jsonObject.getString("body"), TcpAudioStateChange.class);
                            int userId = Integer.parseInt(audioState.data.id);
                            int animType = audioState.data.type;
                            int gold = audioState.data.goldcount;
                            if (animType == 3 || animType == 2) {

                                if (userId > 0) {
                                    if (!BusinessDataUtil.isMe(mGetInfo, userId) && gold > 0) {
                                        updateOtherGold(gold, userId);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            mLogtf.d("parse gold erro=" + e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    default:
                        mLogtf.d("MotivateBll onNotice run default");

                        break;
                }
            }
        });

    }

    @Override
    public void onModeChange(String s, String s1, boolean isPlayBack) {
        // Only acts in a 3v3 group class. The achievement view is hidden when the second mode
        // string equals "in-class", and shown for any other value, including null.
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (BusinessDataUtil.is3v3GroupClass(mGetInfo) && iAchievementAction != null) {
            if ("in-class".equals(s1)) {
                iAchievementAction.setVisibility(View.GONE);
            } else {
                iAchievementAction.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 关闭结果页后，随机延迟一段时间再刷新组荣誉数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        // Although the subscriber already runs on the main thread, the work is posted again, so it
        // runs after the current message. Events without closeResultPager set do nothing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.isCloseResultPager()) {
                    int maxWaitSecond = 15;
                    int minWaitSecond = 5;
                    // Delay defaults to 5 seconds and is only randomized when the property string
                    // is non-empty.
                    int delay = minWaitSecond*1000;
                    if (mGetInfo != null) {
                        String getGroupHonorMaxWaitMS = mGetInfo.getProperties(101, "getGroupHonorMaxWaitMS");
                        if (!TextUtils.isEmpty(getGroupHonorMaxWaitMS)) {
                            try {
                                // The property is in milliseconds and is converted by integer
                                // division. Values under 5 seconds keep the maximum at 15, and
                                // non-numeric text is caught and also keeps 15. Example: "9000"
                                // gives max 9, range 5, and a delay of 5000–9000 ms. "3000" gives
                                // max 15, range 11, and a delay of 5000–15000 ms.
                                int value = Integer.valueOf(getGroupHonorMaxWaitMS) / 1000;
                                if (value >= minWaitSecond) {
                                    maxWaitSecond = value;
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            int secondRange = maxWaitSecond - minWaitSecond + 1;
                            Random random = new Random();
                            int randomRange = random.nextInt(secondRange);
                            delay = (randomRange+minWaitSecond)*1000;

                        }
                    }
                    mLogtf.d("MotivateBll sync enery onEvent noticeid=" + event.getNoticeType() + ",interactionId=" + event.getInteractionId()+",dealy="+delay);

                    // The component is looked up when the timer fires, so if none is registered by
                    // then, the refresh is skipped.
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                            if (mainClassAction != null) {
                                mainClassAction.refreshGroupHonor(null, true);
                            }
                        }
                    }, delay);
                }

            }
        });

    }


    @Override
    public void onDestroy() {
        // Also clears the uuid list and cancels a pending dismiss before closing the popup, so a
        // fresh instance starts with no remembered messages.
        EventBus.getDefault().unregister(this);
        tcpUUIds.clear();
        LiveMainHandler.removeCallbacks(dismissRunnable);
        closeSpeechTip();
    }


    @Override
    public void update(UpdateRequest entity) {
        // Each achievement call from here to getEnergyAnchorViews forwards to MainClassAction when
        // one is registered. Without one, void calls do nothing and getters return false or null.
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.update(entity);
        }
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest entity, AnimatorListenerAdapter listener) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            return mainClassAction.showContiRightAnim(entity, listener);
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


    @Override
    public void updateEnergy(int stuId, int energy) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.updateEnergy(stuId,energy);
        }

    }

    @Override
    public void displayEnergy(int type, int energy) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.displayEnergy(type, energy);
        }

    }

    @Override
    public int getTotalEnergy() {
        // Requires mGetInfo to be non-null. The student's own energy is used only when its id is
        // non-empty and all digits; otherwise the result is 0.
        if (!TextUtils.isEmpty(mGetInfo.getStuId()) && TextUtils.isDigitsOnly(mGetInfo.getStuId())) {
            //自己的能量值
            return getStudentEnery(Integer.parseInt(mGetInfo.getStuId()));
        }
        return 0;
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
    public void showEnergyTip(final View archView, final int gravity, final int incrEnergy) {
        // Posting makes the popup code run on the main thread with the default duration. The
        // anchor position is measured when the post runs, not when this method is called.
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showEnergyTip(archView, gravity, incrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
            }
        });
    }


    @Override
    public void showEnergyTip(final View anchorView, int gravity, int incrEnergy,
                              final int durationMillis) {
        // Must run on the main thread because it creates and shows a PopupWindow; the overload
        // above ensures that.
        final  Context mContext = this.mContext;
        // Skips the tip entirely when the hosting activity is finishing, so no popup is attached
        // to a closing window.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Only one tip exists at a time. The old popup is dismissed and its pending dismiss is
        // removed, so the old timer cannot close the new popup early.
        if (energyWindow != null) {
            energyWindow.dismiss();
            if (energyWindow.getContentView() != null) {
                energyWindow.getContentView().removeCallbacks(dismissRunnable);
            }
            LiveMainHandler.removeCallbacks(dismissRunnable);
        }
        View outView = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips, null);
        View tipsBg = outView.findViewById(R.id.group3v3_energy_tips_bg);
        TextView mTextView = outView.findViewById(R.id.group3v3_speech_toggle_tips);
        // Fixed 170×60 dp size. The popup is neither focusable nor outside-touchable, so it does
        // not take input from the live screen.
        energyWindow = new PopupWindow(outView, XesDensityUtils.dp2px(170), XesDensityUtils.dp2px(60),
                false);
        energyWindow.setOutsideTouchable(false);
        energyWindow.setFocusable(false);
        energyWindow.setContentView(outView);
        String tipStr = String.format(Locale.getDefault(), "+%d", incrEnergy);
        mTextView.setText(tipStr);
        int[] location = new int[2];
        if (anchorView != null) {
            anchorView.getLocationInWindow(location);
            int heightPx = anchorView.getHeight();
            // Centres the popup vertically on the anchor: y = anchorTop + anchorHeight/2 −
            // popHeight/2. Example: anchor top 300 and height 80 with a popup 180 px tall gives y
            // = 300 + 40 − 90 = 250.
            int offsetY = heightPx / 2;
            int popHeightPx = energyWindow.getHeight();
            int offsetPopY = popHeightPx / 2;
            int y = location[1] + offsetY - offsetPopY;
            // START or LEFT puts the popup's right edge at the anchor's left edge. END or RIGHT
            // puts its left edge at the anchor's right edge and swaps the background. Any other
            // gravity, or a null anchor, creates the popup but never shows it.
            if (Gravity.START == gravity || Gravity.LEFT == gravity) {
                energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY,
                        location[0] - energyWindow.getWidth(), y);
            } else if (Gravity.END == gravity || Gravity.RIGHT == gravity) {
                Drawable drawable = mContext.getDrawable(R.drawable.bg_energy_left_tips);
                tipsBg.setBackground(drawable);
                energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY,
                        location[0] + anchorView.getWidth(), y);
            }
        }

        // The dismiss timer is scheduled even when the popup was not shown; closeSpeechTip handles
        // that case.
        LiveMainHandler.postDelayed(dismissRunnable, durationMillis);
    }

    /**
     * A single shared instance, so the removeCallbacks calls in showEnergyTip and onDestroy can
     * find the pending post.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }

    };

    /**
     * Dismiss errors are caught and logged. The field is nulled so the next tip starts fresh and
     * repeated calls do nothing.
     */
    public void closeSpeechTip() {
        if (energyWindow != null) {
            try {
                energyWindow.dismiss();
            } catch (Exception e) {
                mLogtf.d("dismiss energy window ex:" + e);
            }
            energyWindow = null;
        }
    }
}
