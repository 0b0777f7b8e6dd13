/*
 * Watches for send_treasure messages. When the state in one is 1, it asks the server for the
 * treasure state. If the answer is 2 and no box view exists yet, it closes study-room pagers and
 * adds a TreasureView as a dialog over the live video region. It also listens on the
 * event_study_room bus so that a study_room_close_pager operation collapses a box that is showing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.treasure;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONObject;

public class TreasureSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {
    /**
     * Read once from the module init map under treasureState, and queried on every send_treasure
     * message whose state is 1.
     */
    private final String treasureStateUrl;
    /**
     * Assigned only when a box is first shown and never cleared here, so later answers of state 2
     * do not add a second view.
     */
    private TreasureView mTreasurePager;
    /**
     * Overwritten by every send_treasure message, so the request callback uses the id of the
     * latest message, which may differ from the one that started the request.
     */
    private String mInteractionId;


    public TreasureSubPlugin(StudyRoomDriver studyRoomDriver) {
        super(studyRoomDriver);
        PluginEventBus.register(mDriver, "event_study_room", this);
        treasureStateUrl = mInitModuleMap.get("treasureState");
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"send_treasure","treasure_interaction"};
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        if (TextUtils.equals("send_treasure",type)) {
            // optString and optInt return empty text and 0 for missing keys, so a message without
            // a send_treasure value of 1 sends no request.
            String treasureInteractionId = data.optString("treasure_interaction");
            mInteractionId = treasureInteractionId;
            int state = data.optInt("send_treasure");
            if (state == 1) {
                onSendTreasure();
            }
        }
    }

    private void onSendTreasure() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        mHttpManager.sendJsonPostDefault(treasureStateUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                int treasureState = object.optInt("treasureState");
                StudyRoomDebugLog.get().log("showTotalEnergyRank onPmSuccess -> " + treasureState);
                //2-宝箱显示
                if(treasureState == 2 && mTreasurePager == null){
                    // Pagers are closed before the poster impression is logged and the box is
                    // added, so the box is not stacked over another pager.
                    StudyRoomBridge.closePager(TreasureSubPlugin.class);
                    LightLiveSnoLog.snoShowAward(liveRoomProvider.getDLLogger(),mInteractionId,"poster");//宝箱海报，展示
                    mTreasurePager = new TreasureView(getContext(), liveRoomProvider,mInitModuleMap.get("energyToGold"));
                    mTreasurePager.setInteractionId(mInteractionId);
                    liveRoomProvider.addView(mDriver,mTreasurePager,"dialog",new LiveViewRegion("live_video"));
                    // Called only after addView. It starts the looping big-box animation and the
                    // ten-second timer that later shrinks the box.
                    mTreasurePager.showBoxShakingAnimation();
                }
            }
        });
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if (TextUtils.equals(pluginEventData.getOperation(), "study_room_close_pager")) {
            //手动关闭会议室宝箱弹框
            if (mTreasurePager != null) {
                mTreasurePager.collapseManually();
            }
        }
    }
}
