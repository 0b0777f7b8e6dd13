/*
 * Sub-plugin that shows the per-round energy ranking. An IRC message of type "9" carries an
 * interactionId, which is posted with the live id to the "getRoundEnergy" URL. A non-empty parsed
 * list closes other pagers and shows a single reused RoundRankView. Type "14" messages and
 * "study_room_close_pager" events on the study-room bus close that view, and onDestroy undoes the
 * bus registration made in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import android.content.Context;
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
 * 发起回合排行
 */
public class RoundRankSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {

    private final String roundEnergyUrl;
    private RoundRankView mRoundRankPager;

    public RoundRankSubPlugin(StudyRoomDriver mDriver) {
        super(mDriver);
        // Read once at construction, so the POST goes to whatever URL the init map held at that
        // time.
        roundEnergyUrl = mInitModuleMap.get("getRoundEnergy");
        PluginEventBus.register(mDriver, "event_study_room", this);
    }

    @Override
    public String[] registerIRCType() {
        // Only these types reach onMessage: "9" opens the ranking and "14" closes it.
        return new String[]{"9", "14"};
    }

    @Override
    public void onMessage(String type, JSONObject jsonObject) {
        super.onMessage(type, jsonObject);
        if (TextUtils.equals("9", type)) {
            String interactionId = jsonObject.optString("interactionId");
            showRoundEnergyRank(interactionId);
        } else if (TextUtils.equals("14", type)) {
            if (mRoundRankPager != null) {
                // onReceiveClose must come before closePage, because it logs a passive close only
                // while isCloseRank() is still false, and closePage sets it to true.
                mRoundRankPager.onReceiveClose();
                mRoundRankPager.closePage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("event_study_room", this);
    }

    /**
     * 显示回合排行
     */
    private void showRoundEnergyRank(final String interactionId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        params.addBodyParam("interactionId", interactionId);
        mHttpManager.sendJsonPostDefault(roundEnergyUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Context context = RoundRankSubPlugin.this.getContext();
                // The response may arrive after the plugin has lost its context; in that case
                // nothing is shown and no energy refresh is sent.
                if (context == null) {
                    return;
                }

                JSONObject json = (JSONObject) responseEntity.getJsonObject();
                List<EnergyEntity> list = EnergyEntityParser.parseRoundEnergy(json);
                StudyRoomDebugLog.get().log("showRoundEnergyRank onPmSuccess -> " + list);
                if (XesEmptyUtils.isNotEmpty(list)) {
                    // Other study-room pagers are asked to close, with this class passed to the
                    // bridge, before the ranking is added.
                    StudyRoomBridge.closePager(RoundRankSubPlugin.class);
                    LightLiveSnoLog.snoShowRoundRank(liveRoomProvider.getDLLogger(), interactionId);

                    // One view is created lazily and reused for later rounds; only the interaction
                    // id and the data change.
                    if (mRoundRankPager == null) {
                        mRoundRankPager = new RoundRankView(context, liveRoomProvider);
                    }
                    mRoundRankPager.setInteractId(interactionId);

                    View pagerView = mRoundRankPager.getRootView();
                    // A view still attached from a previous show is detached first, so it can be
                    // added again through the provider.
                    ViewGroup parent = (ViewGroup) pagerView.getParent();
                    if (parent != null) {
                        parent.removeView(pagerView);
                    }
                    liveRoomProvider.addView(mDriver, mRoundRankPager, "rank",
                            new LiveViewRegion("live_video"));
                    // Data is set before playback, so the list is already filled when it becomes
                    // visible at 40% of the animation.
                    mRoundRankPager.setRankData(list);
                    mRoundRankPager.showWithAnimation();
                }
                // Runs after every successful response that has a context, even when the list is
                // empty and nothing is shown.
                StudyRoomBridge.refreshEnergy(RoundRankSubPlugin.class);
            }
        });
    }

    @Override
    public void onChanged(PluginEventData data) {
        if (TextUtils.equals(data.getOperation(), "study_room_close_pager")) {
            if (mRoundRankPager != null) {
                mRoundRankPager.onReceiveClose();
                mRoundRankPager.closePage();
            }
        }
    }
}
