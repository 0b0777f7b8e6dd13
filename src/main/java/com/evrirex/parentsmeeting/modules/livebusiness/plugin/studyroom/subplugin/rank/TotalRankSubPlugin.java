/*
 * Sub-plugin that shows the whole-lesson energy ranking. An IRC message of type "10" stores its
 * interactionId and posts the live id to the "getLiveEnergy" URL. A non-empty parsed list closes
 * other pagers and shows one reused TotalRankView. Type "14" messages and "study_room_close_pager"
 * bus events close that view, and onDestroy removes the bus registration made in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import java.util.List;

import org.json.JSONObject;

/**
 * 发起总排行
 */
public class TotalRankSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {

    private final String liveEnergyUrl;
    /**
     * Set by each type "10" message and read in the response callback for logging and for the
     * view, so a newer message that arrives before the reply changes the id used.
     */
    private String mInteractId;
    private TotalRankView mTotalRankPager;

    public TotalRankSubPlugin(StudyRoomDriver mDriver) {
        super(mDriver);
        liveEnergyUrl = mInitModuleMap.get("getLiveEnergy");
        PluginEventBus.register(mDriver, "event_study_room", this);
    }

    @Override
    public String[] registerIRCType() {
        // "10" opens the ranking and "14" closes it.
        return new String[]{"10", "14"};
    }

    @Override
    public void onMessage(String type, JSONObject jsonObject) {
        super.onMessage(type, jsonObject);
        if (TextUtils.equals("10", type)) {
            mInteractId = jsonObject.optString("interactionId");
            showTotalEnergyRank();
        } else if (TextUtils.equals("14", type)) {
            if (mTotalRankPager != null) {
                // Order matters: onReceiveClose logs a passive close only while the page is not
                // yet marked closed, and closePage then marks it.
                mTotalRankPager.onReceiveClose();
                mTotalRankPager.closePage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("event_study_room", this);
    }

    /**
     * 显示总排名
     */
    private void showTotalEnergyRank() {
        HttpRequestParams params = new HttpRequestParams();
        // Unlike the round request, only the live id is sent; the interaction id is kept locally.
        params.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        mHttpManager.sendJsonPostDefault(liveEnergyUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject json = (JSONObject) responseEntity.getJsonObject();
                List<EnergyEntity> list = EnergyEntityParser.parseTotalEnergy(json);
                // An empty or missing list leaves any shown ranking untouched and sends no energy
                // refresh.
                if (XesEmptyUtils.isNotEmpty(list)) {
                    StudyRoomDebugLog.get().log("showTotalEnergyRank onPmSuccess -> " + list);
                    StudyRoomBridge.closePager(TotalRankSubPlugin.class);

                    LightLiveSnoLog.snoShowTotalRank(liveRoomProvider.getDLLogger(), mInteractId);

                    if (mTotalRankPager == null) {
                        // Created once and reused; later shows only update the interaction id and
                        // the rows.
                        mTotalRankPager = new TotalRankView(TotalRankSubPlugin.this.getContext(), liveRoomProvider);
                    }
                    mTotalRankPager.setInteractId(mInteractId);
                    View pagerView = mTotalRankPager.getRootView();
                    // Detached from any previous parent, so the same view can be added again
                    // through the provider.
                    ViewGroup parent = (ViewGroup) pagerView.getParent();
                    if (parent != null) {
                        parent.removeView(pagerView);
                    }
                    liveRoomProvider.addView(mDriver, mTotalRankPager, "rank",
                            new LiveViewRegion("live_video"));
                    // Rows are set before playback, and the list becomes visible at 40% of the
                    // animation.
                    mTotalRankPager.setRankData(list);
                    mTotalRankPager.showWithAnimation();
                }
            }
        });
    }

    @Override
    public void onChanged(PluginEventData data) {
        // Same close path as a type "14" message, triggered here by the study-room bus.
        if (TextUtils.equals(data.getOperation(), "study_room_close_pager")) {
            if (mTotalRankPager != null) {
                mTotalRankPager.onReceiveClose();
                mTotalRankPager.closePage();
            }
        }
    }
}
