/*
 * Shows the treasure-box pager when a topic asks for it. A topic whose send_treasure is 1 triggers
 * a POST of the live id to the treasure-state URL. A response with treasureState 2 closes other
 * handlers' pagers, logs, and adds a shaking box pager. The handler takes no notices and acts only
 * on topics. Nothing in this class resets mTreasurePager, so at most one pager is created. A what
 * 1 message from another handler collapses that pager instead of removing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleTreasurePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * 宝箱
 */

public class TreasureEventHandler extends BaseEventHandler {
    /**
     * Stays set once created, so the state check in onSendTreasure shows the box at most once per
     * handler.
     */
    private VideoManyPeopleTreasurePager mTreasurePager;
    private String mInteractionId;

    public TreasureEventHandler(Context context, LiveBaseBll liveBll, MultiVideoCallAction manyPeopleDriver,
                                LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, manyPeopleDriver, getInfo, logToFile);
        treasureStateUrl = getInfo.getProperties(1017, "treasureState");
    }

    @Override
    public int[] getNoticeStatus() {
        // Empty, so no notice types are routed here; handleNotice is empty to match.
        return new int[0];
    }

    @Override
    public void handleNotice(int type, JSONObject data) {

    }

    @Override
    public void handleTopic(JSONObject topicData) {
        int code = topicData.optInt("send_treasure");
        // Overwritten by every topic, even when send_treasure is not 1; a pending request reads
        // whatever value is here when its response arrives.
        mInteractionId = topicData.optString("treasure_interaction");
        if (code == 1) {
            onSendTreasure();
        }
    }

    @Override
    public boolean subscribeTopic() {
        // True, so topic data reaches handleTopic, which is the only input this handler acts on.
        return true;
    }


    /**
     * 宝箱状态接口地址
     */
    private String treasureStateUrl;

    private void onSendTreasure() {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", mGetInfo.getId());
        mLiveHttpManager.sendJsonPostDefault(treasureStateUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int ifTreasure = jsonObject.optInt("treasureState");
                logger.d("showTotalEnergyRank onPmSuccess -> " + ifTreasure);
                // Any other state, or a pager that already exists, leaves the screen unchanged.
                if (ifTreasure == 2 && mTreasurePager == null) {
                    sendCloseOtherPagersEvent();
                    {/*********************** 日志 ***************************/
                        LightLiveSnoLog.snoShowAward(getLiveAndBackDebug(), mInteractionId, "poster");
                    }/**************************************************************/

                    VideoManyPeopleStatisticsLog.show_15_16_013(mGetInfo.getId());

                    mTreasurePager = new VideoManyPeopleTreasurePager(mContext, mLiveViewAction, mLiveHttpManager, mGetInfo);
                    mTreasurePager.setInteractionId(mInteractionId);
                    // Added at an explicit LiveVideoLevel, unlike the plain addView used by the
                    // rank handlers.
                    mLiveViewAction.addView(new LiveVideoLevel(12), mTreasurePager.getRootView(),
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                    .LayoutParams.MATCH_PARENT));
                    mTreasurePager.showBoxShakingAnimation();
                }
            }
        });
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler who, Message msg) {
        if (who == this) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (mTreasurePager != null) {
                    // Collapses rather than destroys, so the pager and its view stay attached.
                    mTreasurePager.collapseManually();
                }
                break;

            default:
                break;
        }
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }
}
