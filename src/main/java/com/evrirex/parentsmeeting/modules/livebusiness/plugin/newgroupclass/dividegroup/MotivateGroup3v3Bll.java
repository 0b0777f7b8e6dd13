/*
 * Tracks group energy in the 3v3 class from single-entry messages, and forwards other students'
 * gold from audio state messages. A 10146 message is written to storage at once and announced as a
 * system notice. It is then checked against storage 2000 ms later, which sets the same field that
 * syncEnergy reads. After a mismatch, syncEnergy waits a randomized delay before asking the
 * divide_group bus for group honor. A 10150 message that gives gold to another student is passed
 * on through the group_tcp_event bus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MotivateGroup3v3Bll extends BaseMotivateGroup {

    private Handler mainHandler;

    private volatile boolean isTcpConnected;

    /**
     * The latest entity from updateEnergy. The delayed check reads this field, so if a newer
     * message arrives within the 2000 ms, the newer entity is the one checked.
     */
    private MotivateTcpEntity motivateTcpEntity;

    public MotivateGroup3v3Bll(ILiveRoomProvider provider, Bundle bundle){
        super(provider, bundle);
        dataStorage = provider.getDataStorage();
        mainHandler = LiveMainHandler.createMainHandler();
    }

    /**
     * Sends updateGoldByIrc with the student id and gold amount on group_tcp_event for its
     * listeners to apply.
     */
    private void updateOtherGold(int goldcount, int updateStuId) {
        mLogtf.d("MotivateGroup3v3Bll updateOtherGold goldcount=" + goldcount +",updateStuId=" + updateStuId);
        PluginEventData pluginEventData = PluginEventData.obtainData(getClass(), "updateGoldByIrc");
        pluginEventData.putInt("stuid", updateStuId);
        pluginEventData.putInt("incrGold", goldcount);

        PluginEventBus.onEvent("group_tcp_event", pluginEventData);
    }


    /**
     * isRobotRival is always false, so robot entries are always skipped. Otherwise a mismatch
     * between stored and reported totals sets the flag true: the team total for type 1, the
     * student total otherwise.
     */
    private void statisticsEnergy(AtomicBoolean same) {
        if (!isRobotRival() && motivateTcpEntity.isRobot()) {
            mLogtf.d("statisticsEnergy isRobotMessage recive");
            return;//机器人数据不处理
        }
        if (motivateTcpEntity.getEnergyType() == 1) {//共享能量
            int localGroupTotalEnergy = GroupUtils.getTeamTotalEnergy(dataStorage, motivateTcpEntity.getGroupId());
            int tcpGroupTotalEnergy = motivateTcpEntity.getGroupTotalEnergy();
            if (tcpGroupTotalEnergy != localGroupTotalEnergy) {
                mLogtf.d("statisticsEnergy " + " tcpGroupTotalEnergy=" + tcpGroupTotalEnergy + ",localGroupTotalEnergy=" + localGroupTotalEnergy);
                same.set(true);
            }
        } else {//个人能量
            int localStudentEnery = GroupUtils.getStudentEnery(dataStorage, motivateTcpEntity.getStuId());
            int tcpStuTotalEnergy = motivateTcpEntity.getStuTotalEnergy();
            if (tcpStuTotalEnergy != localStudentEnery) {
                mLogtf.d("statisticsEnergy " + " tcpStuTotalEnergy=" + tcpStuTotalEnergy + ",localStudentEnery=" + localStudentEnery);
                same.set(true);
            }
        }
    }

    /**
     * Types 1 to 3 are written to storage and posted as a system notice with the name and
     * increment in the text, only when incrEnergy is above zero. For example, type 3 with 4 ends
     * in +4. Other types change nothing.
     */
    private void updateEnergy(MotivateTcpEntity motivateTcpEntity) {
        this.motivateTcpEntity = motivateTcpEntity;
        int energyType = motivateTcpEntity.getEnergyType();
        int incrEnergy = motivateTcpEntity.getIncrEnergy();
        int stuId = motivateTcpEntity.getStuId();

        mLogtf.d("MotivateGroup3v3Bll updateEnergy" + " original data=" + getLogInfo(motivateTcpEntity.getStuId(), motivateTcpEntity.getGroupId()) +
                ",energyType=" + energyType +
                ",incrEnergy=" + incrEnergy + ",isTeammate=" + isTeammate(motivateTcpEntity.getGroupId()));
        String msg;
        String name = getStudentName(stuId);
        BusinessDataUtil.isMe(dataStorage,stuId);
        switch (energyType) {
            case 1:
                //共享能量值，更新总值
                msg = "缺少队员获得能量补偿" + incrEnergy;
                updateEneryByTcp(motivateTcpEntity);
                break;
            case 2:
                msg = name + "，持续学习，能量增加" + incrEnergy;
                //学习能量值
                updateEneryByTcp(motivateTcpEntity);
                break;
            case 3:
                msg = name + "，参与互动，能量值+" + incrEnergy;
                //互动能量值
                updateEneryByTcp(motivateTcpEntity);
                break;
            default:
                msg = "";
                break;

        }
        if (!TextUtils.isEmpty(msg)) {
            if (incrEnergy > 0) {
                MessageActionBridge.showMsgInChat(getClass(), "系统通知", msg, 3);
            }
        }
    }

    @Override
    public void onMessage(String key, String value) {
        // A null entity is logged, and no check is scheduled for it.
        if ("10146".equals(key)) {
            try {
                MotivateTcpEntity motivateTcpEntity = JsonUtil.getEntityFromJson(value, MotivateTcpEntity.class);
                if (motivateTcpEntity != null) {
                    updateEnergy(motivateTcpEntity);
                    // The comparison runs 2000 ms after the update on the main handler. Each
                    // message gets a fresh flag, so `same` reflects only the most recent check.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AtomicBoolean same = new AtomicBoolean(false);
                            statisticsEnergy(same);
                            MotivateGroup3v3Bll.this.same = !same.get();
                        }
                    }, 2000);
                } else {
                    mLogtf.d("MotivateGroup3v3Bll update energy fail:entity is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("MotivateGroup3v3Bll parse message fail");
            }
        } else if ("10150".equals(key)) {
            // Gold is passed on only for audio states 2 or 3, a positive id that is not the
            // current user, and a positive count. A missing body or non-numeric id throws and is
            // only logged.
            try {
                JSONObject jsonObject = new JSONObject(value);
                TcpAudioStateChange audioStateChange = JsonUtil.getEntityFromJson(jsonObject.getString("body"), TcpAudioStateChange.class);
                int communicationId = Integer.parseInt(audioStateChange.data.id);
                int audioState = audioStateChange.data.type;
                int goldCount = audioStateChange.data.goldcount;
                if ((audioState == TcpAudioStateChange.STATE_TYPE_3 || audioState == TcpAudioStateChange.STATE_TYPE_2) && communicationId > 0 && !BusinessDataUtil.isMe(dataStorage,communicationId)
                        && goldCount > 0) {
                    updateOtherGold(goldCount, communicationId);
                }
            } catch (Exception e) {
                mLogtf.d("parse gold erro=" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否是机器人小队对战
     * @return
     */
    private boolean isRobotRival() {
        return false;
    }

    /**
     * The wait defaults to 10 s. When getGroupHonorMaxWaitMS is set, the upper bound is that value
     * in whole seconds; a value under 5000, or one that is not a number, keeps the bound at 15 s.
     */
    @Override
    protected void syncEnergy(String interactionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int delay = 10 * 1000;//默认10秒
                if (mInitModuleJsonStr != null) {
                    String dealy = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGroupHonorMaxWaitMS");
                    if (!TextUtils.isEmpty(dealy)) {
                        int maxDealy = 15;//默认最大15秒
                        try {
                            int configDealy = Integer.valueOf(dealy) / 1000;
                            if (configDealy >= 5) {
                                maxDealy = configDealy;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // nextInt(max - 5 + 1) + 5 covers 5 to max inclusive. With 12000
                        // configured the max is 12, so nextInt(8) + 5 gives 5 to 12 s.
                        delay = (new Random().nextInt(maxDealy - 5 + 1) + 5) * 1000;
                    }
                }
                mLogtf.d("syncEnergy:same=" + same + ",i=" + interactionId + ",dealy=" + delay);
                if (!same) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
                        }
                    }, delay);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the pending check and any pending honor request.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts true, so nothing is requested until a delayed check finds a mismatch.
     */
    boolean same = true;

    /**
     * Always false; its result appears only in the update log.
     */
    public boolean isTeammate(long messageGroupId) {
        return false;
    }

}
