/*
 * Tracks group energy in the 1v6 class. A 10130 message is parsed on the main handler, and each
 * entry in its energyDetail array is written to the shared data storage through updateEneryByTcp
 * and announced in chat. Each entry is then checked against storage, and the result of the whole
 * batch goes into the same field. syncEnergy reads that field and, after a mismatch, asks for
 * group honor data 10 s later. A single popup bubble shows an energy increment, and onDestroy
 * drops both its timed close and any pending honor request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = {"live/1v6小组课配置.json"})
public class MotivateGroup1v6Bll extends BaseMotivateGroup {
    //语音状态提示(默认展示时长)
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;
    //PK开关

    private boolean haspk;

    // The bubble now on screen, or null; closeSpeechTip resets it so a later show does not dismiss
    // an old window again.
    private PopupWindow energyWindow;
    // Read from room data at construction and replaced when a mode message carries a different
    // value; the chat check in updateEnergy reads the mode from room data, not from this field.
    private String mode;
    private Handler mainHandler;
    private Context mContext;

    // hasPk 1 in module 218's config JSON turns on the type 1 compensation notice; if that string
    // is not valid JSON the exception is printed and haspk stays false.
    public MotivateGroup1v6Bll(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mContext = provider.getWeakRefContext().get();
        mainHandler = LiveMainHandler.createMainHandler();
        dataStorage = provider.getDataStorage();
        mode = dataStorage.getRoomData().getMode();
        try {
            JSONObject jsonObject = new JSONObject(provider.getModule("218"));
            haspk = jsonObject.optInt("hasPk") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Compares storage, with this entry already applied, against the total the message reports:
    // the team total of its group for type 1, otherwise the student's own total. A mismatch sets
    // the flag true and nothing here resets it, so across a batch it ends true if any entry
    // disagreed. Robot entries return before any check.
    private void statisticsEnergy(MotivateTcpEntity motivateTcpEntity, AtomicBoolean same) {
        if (motivateTcpEntity.isRobot()) {
            mLogtf.d("statisticsEnergy isRobotMessage recive");
            return;//机器人数据不处理
        }
        if (motivateTcpEntity.getEnergyType() == 1) {//共享能量
            int localGroupTotalEnergy = GroupUtils.getTeamTotalEnergy(dataStorage, motivateTcpEntity.getGroupId());
            int tcpGroupTotalEnergy = motivateTcpEntity.getGroupTotalEnergy();
            if (tcpGroupTotalEnergy != localGroupTotalEnergy) {
                mLogtf.d("statisticsEnergy " + " tcpGroupTotalEnergy1=" + tcpGroupTotalEnergy + ",localGroupTotalEnergy=" + localGroupTotalEnergy);
                same.set(true);
            }
        } else {//个人能量
            int localStudentEnery = GroupUtils.getStudentEnery(dataStorage, motivateTcpEntity.getStuId());
            int tcpStuTotalEnergy = motivateTcpEntity.getStuTotalEnergy();
            if (tcpStuTotalEnergy != localStudentEnery) {
                mLogtf.d("statisticsEnergy " + " tcpStuTotalEnergy2=" + tcpStuTotalEnergy + ",localStudentEnery=" + localStudentEnery);
                same.set(true);
            }
        }
    }

    // Types 1 to 3 are written to storage; any other type changes nothing and posts nothing but is
    // still checked. Type 1 posts a system notice only with PK on and room mode in-class. Types 2
    // and 3 post under the student's name with the increment, only when it is above zero:
    // incrEnergy 5 shows 5, and 0 shows nothing.
    private void updateEnergy(MotivateTcpEntity motivateTcpEntity, AtomicBoolean same) {
        int energyType = motivateTcpEntity.getEnergyType();
        int incrEnergy = motivateTcpEntity.getIncrEnergy();
        int stuId = motivateTcpEntity.getStuId();

        mLogtf.d("updateEnergy" + " original data=" + getLogInfo(motivateTcpEntity.getStuId(), motivateTcpEntity.getGroupId()) +
                ",energyType=" + energyType +
                ",incrEnergy=" + incrEnergy);
        String msg;
        String name = getStudentName(stuId);
        boolean  isMe = BusinessDataUtil.isMe(dataStorage,stuId);
        String incrStr = "";
        switch (energyType) {
            case 1:
                if (haspk && "in-class".equals(dataStorage.getRoomData().getMode())) {
                    msg = "缺少队员获得能量补偿";
                } else {
                    msg = "";
                }
                //共享能量值，更新总值
                updateEneryByTcp(motivateTcpEntity);
                break;
            case 2:
                msg = "持续学习，能量增加";
                incrStr = "" + incrEnergy;
                //学习能量值
                updateEneryByTcp(motivateTcpEntity);
                break;
            case 3:
                msg = "参与互动，获得能量值";
                incrStr = "" + incrEnergy;
                //互动能量值
                updateEneryByTcp(motivateTcpEntity);
                break;
            default:
                msg = "";
                break;

        }
        if(!TextUtils.isEmpty(msg)) {
            if (energyType == 1) {
                MessageActionBridge.showMsgInChat(getClass(), "系统通知", msg, 3);
            } else  if (incrEnergy>0) {
                MessageActionBridge.showMsgInChat(getClass(), name, msg, 10, isMe, incrStr);
            }
        }

        // Runs after the update, so the check sees storage with this entry applied.
        statisticsEnergy(motivateTcpEntity, same);

    }

    /**
     * 处理房间模式变化和能量消息
     */
    @Override
    public void onMessage(String key, String value) {
        // A body without a mode string throws JSONException, which is printed and leaves the mode
        // as it was.
        if ("mode".equals(key)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                String roomMode = jsonObject.getString("mode");
                if (!mode.equals(roomMode)) {
                    mode = roomMode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("10130".equals(key)) {
            /**
             * 监听消息处理
             */
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the same handler that syncEnergy uses to read same, so the two never
                    // interleave. One flag spans the whole array, and same becomes false if any
                    // entry disagreed. Entries that fail to convert are skipped, and an exception
                    // such as a missing energyDetail array leaves same unchanged.
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        AtomicBoolean changed = new AtomicBoolean(false);
                        JSONArray energyDetail = jsonObject.getJSONArray("energyDetail");
                        for (int i = 0; i < energyDetail.length(); i++) {
                            MotivateTcpEntity motivateTcpEntity = JsonUtil.jsonToObject(energyDetail.getString(i), MotivateTcpEntity.class);
                            if (motivateTcpEntity != null) {
                                updateEnergy(motivateTcpEntity, changed);
                            }
                        }
                        same = !changed.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogtf.d("MotivateGroup1v6Bll parse message fail");
                    }
                }
            });
        }
    }

    // Starts true, so syncEnergy asks for nothing until a batch disagrees with storage.
    boolean same = true;

    // Reading same inside a posted runnable puts the check after any energy message already queued
    // on the main handler; on a mismatch it posts getGroupHonor on the divide_group bus after a
    // fixed 10 s.
    @Override
    protected void syncEnergy(String interactionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int delay = 10 * 1000;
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
        // Clearing callbacks first keeps a queued close or honor request from running after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        closeSpeechTip();
        super.onDestroy();
    }


    // Energy of the current user from storage. An id that is empty or not all digits gives 0:
    // 12345 is looked up, while abc returns 0.
    public int getTotalEnergy() {
        if (!TextUtils.isEmpty(dataStorage.getUserInfo().getId()) && TextUtils.isDigitsOnly(dataStorage.getUserInfo().getId())) {
            int stuId = Integer.parseInt(dataStorage.getUserInfo().getId());
            return  GroupUtils.getStudentEnery(dataStorage, stuId);
        }
        return   0;
    }

    public void setTotalEnergy(int totalEnergy) {
    }

    /**
     * 显示获取能力值的气泡
     *
     * @param archView
     * @param gravity
     * @param incrEnergy : 获取到的能量值
     */
    public void showEnergyTip(View archView, final int gravity, int incrEnergy){
        // Uses the default 2000 ms and runs on the calling thread.
        showEnergyTip(archView, gravity, incrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
    }

    /**
     * @param archView
     * @param gravity
     * @param incrEnergy : 获取到的能量值
     * @return void
     * @description 显示获取能力值的气泡，展示duration时长
     */
    public void showEnergyTip(View archView, final int gravity, int incrEnergy,
                              int duration) {
        // Replacing a shown bubble also cancels its pending close, so the new one gets its full
        // duration.
        if( energyWindow != null ){
            energyWindow.dismiss();
            mainHandler.removeCallbacks(dismissRunnable);
        }
        final View contentView = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips, null);
        View bgView = contentView.findViewById(R.id.group3v3_energy_tips_bg);
        TextView textView = (TextView) contentView.findViewById(R.id.group3v3_speech_toggle_tips);

        // Fixed at 170x60 dp and not focusable, and outside touches do not close it; only
        // dismissRunnable or closeSpeechTip does.
        energyWindow = new PopupWindow(contentView, XesDensityUtils.dp2px(170), XesDensityUtils.dp2px(60), false);
        energyWindow.setOutsideTouchable(false);
        energyWindow.setFocusable(false);
        energyWindow.setContentView(contentView);
        textView.setText(String.format(Locale.getDefault(),"+%d",incrEnergy));

        int[] location = new int[2];
        archView.getLocationInWindow(location);
        // Centers the bubble vertically on the anchor: an anchor top of 100, anchor height 80 and
        // window height 60 give 100 + 40 - 30 = 110.
        int popY = location[1] + archView.getHeight() / 2 - energyWindow.getHeight() / 2;
        // LEFT/START puts the bubble's right edge on the anchor's left edge. RIGHT/END swaps to
        // the left-pointing background and places it right of the anchor. Any other gravity shows
        // nothing, though the close below is still posted.
        if (Gravity.LEFT == gravity || Gravity.START == gravity) {
            energyWindow.showAtLocation(archView.getRootView(), Gravity.NO_GRAVITY,
                    location[0] - energyWindow.getWidth(), popY);
        } else if (Gravity.RIGHT == gravity || Gravity.END == gravity) {
            bgView.setBackground(mContext.getDrawable(R.drawable.bg_energy_left_tips));
            energyWindow.showAtLocation(archView.getRootView(), Gravity.NO_GRAVITY, location[0] + archView.getWidth(), popY);
        }

        // Auto-closes after duration ms.
        mainHandler.postDelayed(dismissRunnable, duration);
    }

    // One shared instance, so removeCallbacks can cancel the close that is pending.
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    /**
     * 收起能量tip
     *
     * @return void
     */
    public void closeSpeechTip() {
        if (energyWindow != null) {
            energyWindow.dismiss();
            energyWindow = null;
        }
    }
}
