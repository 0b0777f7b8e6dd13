/*
 * Shows the overall energy ranking for the live. A type 10 notice stores its interaction id and
 * posts only the live id to the live-energy URL. A non-empty parsed result closes other handlers'
 * pagers, logs with the stored id, and shows the reused total-rank pager with animation; an empty
 * result changes nothing. A type 14 notice, or a message with what 1 from another handler, closes
 * the pager. Unlike the round ranking, no energy message is dispatched after the response.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.http.EnergyEntityParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleTotalRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONObject;

/**
 * 总能量排行榜
 */

public class TotalRankEventHandler extends BaseEventHandler {
    private String liveEnergyUrl;
    private VideoManyPeopleTotalRankPager mTotalRankPager;
    /**
     * Set by each type 10 notice before its request and read in the callback. A second type 10
     * arriving before the first response replaces the id that the first response logs and shows.
     */
    private String mInteractId;

    public TotalRankEventHandler(Context context, LiveBaseBll liveBll, MultiVideoCallAction manyPeopleDriver,
                                 LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, manyPeopleDriver, getInfo, logToFile);
        // Endpoint read once at construction from the live info properties.
        liveEnergyUrl = getInfo.getProperties(1017, "getLiveEnergy");
    }

    @Override
    public int[] getNoticeStatus() {
        return new int[]{10, 14};
    }

    @Override
    public void handleNotice(int type, JSONObject data) {
        switch (type) {
            case 10:
                mInteractId = data.optString("interactionId");
                showTotalEnergyRank();
                break;

            case 14:
                // Closing touches views, so it is posted to the main thread; if no pager has been
                // created, the notice has no effect.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mTotalRankPager != null) {
                            mTotalRankPager.onReceiveClose();
                            mTotalRankPager.closePage();
                        }
                    }
                });
                break;
        }
    }

    private void showTotalEnergyRank() {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Only the live id is sent; the interaction id stays on the client for logging and the
        // pager.
        requestParams.addBodyParam("liveId", mGetInfo.getId());
        mLiveHttpManager.sendJsonPostDefault(liveEnergyUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                List data = EnergyEntityParser.parseTotalEnergy(jsonObject);
                if (XesEmptyUtils.isNotEmpty(data)) {
                    logger.d("showTotalEnergyRank onPmSuccess -> " + data);
                    sendCloseOtherPagersEvent();
                    {/*********************** 日志 ***************************/
                        LightLiveSnoLog.snoShowTotalRank(getLiveAndBackDebug(), mInteractId);
                    }/**************************************************************/

                    VideoManyPeopleStatisticsLog.show_15_16_012(mGetInfo.getId());

                    if (mTotalRankPager == null) {
                        mTotalRankPager = new VideoManyPeopleTotalRankPager(mContext, mLiveViewAction);
                    }
                    mTotalRankPager.setInteractId(mInteractId); //设置轮次ID
                    // The pager is reused across notices, and a view that still has a parent
                    // cannot be added again, so the root view is detached first.
                    View rootView = mTotalRankPager.getRootView();
                    ViewParent viewParent = rootView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeView(rootView);
                    }

                    mLiveViewAction.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup
                            .LayoutParams.MATCH_PARENT));
                    mTotalRankPager.setRankData(data);
                    mTotalRankPager.showWithAnimation();
                }
            }
        });
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler who, Message msg) {
        // Skips messages this handler sent itself.
        if (who == this) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (mTotalRankPager != null) {
                    mTotalRankPager.onReceiveClose();
                    mTotalRankPager.closePage();
                }
                break;
        }
    }

    @Override
    public void handleTopic(JSONObject topicData) {

    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public boolean subscribeTopic() {
        return false;
    }
}
