/*
 * Keeps the study room's energy values in step with the server and shows the gain animation for
 * the local student. On construction it reads three endpoint URLs from the module map, registers
 * on two plugin event channels, requests the round state and loads every student's total. IRC
 * messages 8, 13 and 55 then drive the updates: a round end reloads totals with animation, an
 * energy change pushes round and total values into StudentStateManager, and a teacher reward plays
 * an animation. Event-bus refresh requests and H5 energy events also write totals, and onDestroy
 * unregisters both channels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.energy;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 随堂互动能量值逻辑
 */
public class EnergySubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {

    /**
     * One view is created per plugin and reused for every energy animation.
     */
    private final EnergyView mEnergyView;
    private final String studentEnergyUrl;//获取学生自己的能量值接口
    private final String liveEnergyUrl;//获取房间所有人的能量值接口
    private final String getRoundUrl;//轮次状态获取接口

    public EnergySubPlugin(StudyRoomDriver mBaseLivePluginDriver) {
        super(mBaseLivePluginDriver);
        mEnergyView = new EnergyView(getContext(), mBaseLivePluginDriver);
        studentEnergyUrl = mInitModuleMap.get("studentEnergy");
        liveEnergyUrl = mInitModuleMap.get("getLiveEnergy");
        getRoundUrl = mInitModuleMap.get("getRound");
        // Both channel registrations are undone in onDestroy; the events arrive in onChanged.
        PluginEventBus.register(mBaseLivePluginDriver, "event_study_room", this);
        PluginEventBus.register(mBaseLivePluginDriver, "operation_h5", this);
        // Round state and totals are fetched at startup without animation, so the first load only
        // fills StudentStateManager.
        requestRoundState();
        requestStudentEnergy(false);
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"8", "13", "55"};//轮次结束||能量值变化|| 老师打赏
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("event_study_room", this);
        PluginEventBus.unregister("operation_h5", this);
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        // A round end reloads all totals with animation on, so the local student sees any gain
        // since the last known total.
        if (TextUtils.equals(type, "8")) {//轮次结束
            requestStudentEnergy(true);
        } else if (TextUtils.equals(type, "13")) {//能量值变化
            // Missing fields fall back to the optX defaults (scene 0, id 0, empty strings); the
            // managers are updated for every student id, but only the local student gets an
            // animation.
            int scene = data.optInt("scene");
            long id = data.optLong("id");//变化能量值的学生id
            String increment = data.optString("increment");//能量值变化的值
            String roundEnergy = data.optString("roundEnergy");//轮次能量值
            String totalEnergy = data.optString("totalEnergy");//总能量值
            StudentStateManager.get().onRoundEnergyChange(id, roundEnergy, increment);
            StudentStateManager.get().onTotalEnergyChange(id, totalEnergy, increment, false);
            if (id == Util.getMyUidLong()) {
                // Scene 1 and scene 3 choose different texts; any other scene updates state
                // without animation.
                if (scene == 1) {
                    showEnergyAnimation("干的漂亮", Util.safeParseInt(increment), false);
                } else if (scene == 3) {
                    showEnergyAnimation("再接再厉", Util.safeParseInt(increment), false);
                }
            }
        } else if (TextUtils.equals(type, "55")) {//老师打赏
            // The id is compared as a string here, unlike the long comparison for type 13; a
            // missing increment defaults to 0.
            String id = data.optString("id");
            if (TextUtils.equals(id, Util.getMyUid())) {
                int increment = data.optInt("increment");//能量值变化的值
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    showEnergyAnimation("恭喜获得老师鼓励", increment, true);
                });
            }

        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if (TextUtils.equals(pluginEventData.getOperation(), "study_room_refresh_energy")) {
            requestStudentEnergy(false);
        } else if (TextUtils.equals(pluginEventData.getOperation(), "operation_h5_event_from_h5")) {
            // The H5 payload is a JSON string; only type 7 carries an energy change, and its total
            // is written with increment "0". A parse failure is only printed.
            try {
                JSONObject object = new JSONObject(pluginEventData.getString("event"));
                if (object.optInt("type") == 7) {//能量值变化
                    JSONObject property = object.optJSONObject("property");
                    if (property != null) {
                        //能量值
                        int totalEnergy = property.optInt("totalEnergy");
                        StudentStateManager.get().onTotalEnergyChange(Util.getMyUidLong(), "" + totalEnergy, "0", false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示能量值增加动画
     *
     * @param showCenterText 文字
     * @param newEnergy      能量增量
     * @param anchorReward   是否使用飞行动画
     */
    private void showEnergyAnimation(String showCenterText, final int newEnergy, final boolean anchorReward) {
        // Runs on the main thread because EnergyView must be updated there. Example: anchorReward
        // true with video mode 1 flies; the same reward in mode 2 plays without flying.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                int videoMode = LiveStateManager.get().getLiveState().getVideoMode();
                boolean flyAnimation = anchorReward && videoMode == 1;
                mEnergyView.showEnergyAnimation(showCenterText, newEnergy, flyAnimation);
            }
        });
    }


    /**
     * description 获取当前轮次状态接口
     */
    private void requestRoundState() {
        // A non-empty interactionId in the response means a round is running, so the round-start
        // state is set and bridged; an empty one changes nothing.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());

        mHttpManager.sendJsonPostDefault(getRoundUrl, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                String interactionId = jsonObject.optString("interactionId");
                if (!TextUtils.isEmpty(interactionId)) {
                    LiveStateManager.get().onRoundStart();
                    StudyRoomBridge.roundStart(EnergySubPlugin.class);
                }
            }
        });
    }

    /**
     * description 请求学生房间内所有学生的总能量值
     */
    private void requestStudentEnergy(final boolean showAnimation) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());

        mHttpManager.sendJsonPostDefault(liveEnergyUrl, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // For the local entry the gain is the server total minus the stored total. For
                // example, stored 20 and server 35 give 15, animated only when showAnimation is
                // set. A negative difference leaves the stored total untouched. Every other
                // student's total is stored with increment "0".
                List<EnergyEntity> energyEntityList = EnergyEntity.parseTotalEnergy(jsonObject);
                if (!XesEmptyUtils.isEmpty(energyEntityList)) {
                    for (EnergyEntity energyEntity : energyEntityList) {
                        if (TextUtils.equals(energyEntity.id, Util.getMyUid())) {
                            int nowMyEnergy = Util.safeParseInt(energyEntity.energy);
                            int lastMyEnergy = Util.safeParseInt(StudentStateManager.get().getMyState().getTotalEnergy());
                            int increment = nowMyEnergy - lastMyEnergy;
                            StudyRoomDebugLog.get().log("请求我的总能量值，increment = " + increment + " , nowTotal = " + nowMyEnergy + " , lastTotal = " + lastMyEnergy);
                            if (increment >= 0) {
                                if (showAnimation) {
                                    showEnergyAnimation("恭喜获得随机能量", increment, true);
                                }
                                StudentStateManager.get().onTotalEnergyChange(Util.getMyUidLong(), energyEntity.energy, "" + increment, false);
                                if (LiveStateManager.get().getLiveState().isRoundOptimizeEnable()) {
                                    // When round optimization is on, the total energy value is
                                    // also passed as the round energy.
                                    StudentStateManager.get().onRoundEnergyChange(Util.getMyUidLong(), energyEntity.energy, increment + "");
                                }
                            }
                        } else {
                            StudentStateManager.get().onTotalEnergyChange(Util.safeParseLong(energyEntity.id), energyEntity.energy, "0", false);
                            if (LiveStateManager.get().getLiveState().isRoundOptimizeEnable()) {
                                StudentStateManager.get().onRoundEnergyChange(Util.safeParseLong(energyEntity.id), energyEntity.energy, "0");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * description 获取学生自己的总能量值
     */
    private void requestMyEnergy() {
        // Fetches only the local total and uses the same difference rule as requestStudentEnergy,
        // but always animates when the gain is zero or more. For example, stored 10 and server 10
        // play an animation with increment 0.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());

        mHttpManager.sendJsonPostDefault(studentEnergyUrl, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                String energy = EnergyEntity.parseMyTotalEnergy(jsonObject);
                int nowTotal = Util.safeParseInt(energy);
                int lastTotal = Util.safeParseInt(StudentStateManager.get().getMyState().getTotalEnergy());
                int increment = nowTotal - lastTotal;
                StudyRoomDebugLog.get().log("请求我的总能量值，increment = " + increment + " , nowTotal = " + nowTotal + " , lastTotal = " + lastTotal);
                if (increment >= 0) {
                    showEnergyAnimation("恭喜获得随机能量", increment, true);
                    StudentStateManager.get().onTotalEnergyChange(Util.getMyUidLong(), energy, "" + increment, false);
                }
            }
        });
    }
}
