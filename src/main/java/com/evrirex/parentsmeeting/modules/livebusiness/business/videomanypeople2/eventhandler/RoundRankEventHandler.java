/*
 * Shows the per-round energy ranking. A type 9 notice's interaction id is posted with the live id
 * to the round-energy URL. A non-empty parsed result asks other handlers to close their pagers,
 * logs, and shows the rank pager with animation. After every successful response, empty or not, a
 * message with what 2 goes to the other handlers through mMultiVideoCallAction. A type 14 notice,
 * or a message with what 1 from another handler, closes the pager. The pager is created once and
 * reused, and its root view is re-added on each show.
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleRoundRankPager;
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
 * 轮次结果排行榜
 */

public class RoundRankEventHandler extends BaseEventHandler {
    private VideoManyPeopleRoundRankPager mRoundRankPager;
    private String roundEnergyUrl;
    private String mInteractionId;

    public RoundRankEventHandler(Context context, LiveBaseBll liveBll, MultiVideoCallAction manyPeopleDriver,
                                 LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, manyPeopleDriver, getInfo, logToFile);
        // Endpoint read once from the live info properties; every round request goes to this URL.
        roundEnergyUrl = getInfo.getProperties(1017, "getRoundEnergy");
    }

    @Override
    public int[] getNoticeStatus() {
        return new int[]{9, 14};
    }

    @Override
    public void handleNotice(int type, JSONObject data) {
        switch (type) {
            case 9:
                // Unlike type 14, this branch is not posted to the main thread: the HTTP call
                // starts directly and the pager work runs in its success callback.
                String interactionId = data.optString("interactionId");
                showRoundEnergyRank(interactionId);
                break;

            case 14:
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mRoundRankPager != null) {
                            mRoundRankPager.onReceiveClose();
                            mRoundRankPager.closePage();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    private void showRoundEnergyRank(final String interactionId) {
        mInteractionId = interactionId;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", mGetInfo.getId());
        requestParams.addBodyParam("interactionId", interactionId);
        mLiveHttpManager.sendJsonPostDefault(roundEnergyUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                // A null or empty parse result skips the whole display block, but
                // sendRequestEnergyEvent below still runs.
                List data = EnergyEntityParser.parseRoundEnergy(jsonObject);
                logger.d("showRoundEnergyRank onPmSuccess -> " + data);
                if (XesEmptyUtils.isNotEmpty(data)) {
                    sendCloseOtherPagersEvent();
                    {/*********************** 日志 ***************************/
                        LightLiveSnoLog.snoShowRoundRank(getLiveAndBackDebug(), interactionId);
                    }/**************************************************************/

                    VideoManyPeopleStatisticsLog.show_15_16_011(mGetInfo.getId());

                    if (mRoundRankPager == null) {
                        mRoundRankPager = new VideoManyPeopleRoundRankPager(mContext, mLiveViewAction);
                    }
                    mRoundRankPager.setInteractId(interactionId); //设置轮次ID
                    // A view can have only one parent, so the reused root view is detached from
                    // any earlier parent before addView. Without this, a second round would throw
                    // IllegalStateException.
                    View rootView = mRoundRankPager.getRootView();
                    ViewParent viewParent = rootView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeView(rootView);
                    }

                    mLiveViewAction.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup
                            .LayoutParams.MATCH_PARENT));
                    mRoundRankPager.setRankData(data);
                    mRoundRankPager.showWithAnimation();
                }
                sendRequestEnergyEvent();
            }
        });
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler who, Message msg) {
        // Messages this handler dispatched itself come back through the same channel and are
        // ignored.
        if (who == this) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (mRoundRankPager != null) {
                    mRoundRankPager.onReceiveClose();
                    mRoundRankPager.closePage();
                }
                break;

            default:
                break;
        }
    }

    private void sendRequestEnergyEvent() {
        // Message.obtain takes a pooled instance; what 2 is the value other handlers see in
        // onEventFromOtherHandler.
        Message message = Message.obtain();
        message.what = 2;
        mMultiVideoCallAction.dispatchEvent(this, message);
    }

    @Override
    public void handleTopic(JSONObject topicData) {

    }

    /**
     * Looks up the LiveAndBackDebug registered for mContext on each call; the result is passed to
     * the show-rank log.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public boolean subscribeTopic() {
        return false;
    }
}
