/*
 * In playback, reacts to question entries by reading their JSON "properties". When isRob is 1 it
 * creates one HandSpeedRedPackageBll on first use and asks it to check the red package status for
 * the entry's interactionId; any other value closes a package that is already open. The Bll
 * reaches the server only through the redHttp adapter. The adapter finds each URL in liveGetInfo
 * under property id 666, sends the request through the lazily built RedPackageHttpManager, parses
 * the reply with RedPackageHttpParse and reports to the caller's callback. A successful gold
 * receipt also posts a GoldCoinEvent on EventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放手速小游戏加金币
 */

public class HandSpeedRedPackageBackDriver extends LiveBackBaseBll {

    /**
     * Null until getRedPackageHttpManager first runs, so go through the getter rather than this
     * field.
     */
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Created on the first entry with isRob 1 and reused for all later entries.
     */
    HandSpeedRedPackageBll readPackageBll;
    /**
     * Screen size is read once, when the driver is constructed, and handed to the Bll when it is
     * created.
     */
    private int screenWidth = XesScreenUtils.getScreenWidth();
    private int screenHeight = XesScreenUtils.getScreenHeight();


    public HandSpeedRedPackageBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    /**
     * HTTP
     *
     * @return
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        // Built on first call around getmHttpManager() and returned unchanged afterwards; the
        // check is not synchronized.
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(getmHttpManager());
        }
        return redPackageHttpManager;
    }

    /**
     * RedPackage Http Parse
     *
     * @return
     */
    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public int[] getCategorys() {
        // Declares category 2 as the question category this driver handles.
        return new int[]{2};
    }

    /**
     * Adapter handed to the Bll; each method turns an HttpCallBack result into onDataSucess or
     * onDataFail on the Bll's callback.
     */
    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {
        @Override
        public void sendReceiveGold(final String interactionId, final int count, final AbstractBusinessDataCallBack callBack) {
            // Neither this URL nor the status URL is checked for emptiness before the request is
            // sent.
            String url = liveGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // The sixth argument is 1 here, where HandSpeedRedPackageDriver passes 0 in the same
            // position.
            getRedPackageHttpManager().sendHandspeedReceiveGold(liveGetInfo.getBizId(), liveGetInfo.getId(), count,
                    liveGetInfo.getStudentLiveInfo().getClassId(), interactionId, 1, url, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Gold and level are parsed from the same response and passed to the callback
                    // in that order.
                    int lecGold = getRedPackageHttpParse().parseLecGold(responseEntity);
                    int level = getRedPackageHttpParse().parseLevel(responseEntity);
                    callBack.onDataSucess(lecGold, level);
                    // Posted after the callback returns, with the same gold amount.
                    EventBus.getDefault().post(new GoldCoinEvent(liveGetInfo.getId(), lecGold));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    // The base handling runs first; the caller then gets HTTP_ERROR_FAIL and the
                    // network message.
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // A reply that could not be parsed gets the fixed message "information parsing
                    // failed"; the business code is passed along so the caller can tell server
                    // codes apart.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }

        @Override
        public void getLuckyStatus(final String interactionId, final AbstractBusinessDataCallBack callBack) {
            // Same property id 666, under the status key.
            String url = liveGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_STATUS);
            getRedPackageHttpManager().getLuckyStatus(liveGetInfo.getBizId(), liveGetInfo.getId(), interactionId, url, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The parsed status is the only value passed to the callback.
                    int luckyStatus = getRedPackageHttpParse().parseStatus(responseEntity);
                    callBack.onDataSucess(luckyStatus);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    @Override
    public void showQuestion(VideoQuestionEntity oldVideoQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        // A JSONException, for example from a missing "properties" object or interactionId, is
        // logged and reported, and nothing is shown.
        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            JSONObject object = new JSONObject(orgDataStr);
            JSONObject properties = object.getJSONObject("properties");
            // A missing isRob counts as 0 and takes the close path.
            int isRob = properties.optInt("isRob", 0);
            final boolean showRed = isRob == 1;
            if (showRed) {
                // The second argument is false here, where the live driver passes true; init must
                // run before the Bll is first used.
                if (readPackageBll == null) {
                    readPackageBll = new HandSpeedRedPackageBll(activity, false, liveGetInfo, screenWidth, screenHeight);
                    readPackageBll.setRedHttp(redHttp);
                    readPackageBll.init(getLiveViewAction());
                }
                // getString throws when the key is absent; the Bll created just above is kept for
                // the next entry.
                String interactionId = properties.getString("interactionId");
                HandSpeedRedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, interactionId);
                // Playback asks for the current status first, whereas the live driver calls
                // showRed directly.
                readPackageBll.checkRedPackageStatus(interactionId);
            } else {
                // If no Bll was ever created there is nothing to close.
                if (readPackageBll != null) {
                    readPackageBll.closeRed();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

}
