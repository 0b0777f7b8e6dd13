/*
 * In large-class playback, shows an ordinary red package, through RedPackageBll, for category 2
 * entries whose isRob is not 1. Entries with isRob 1 only close an open package. The redHttp
 * adapter finds the gold URL under property id 1001. An empty URL completes at once with 0 gold.
 * Otherwise it posts the request, then passes the parsed gold and a control pair to the callback
 * and posts a GoldCoinEvent. resultComplete also closes the package.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班直播回放红包
 */

public class LecRedPackageBackDriver extends LiveBackBaseBll {

    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Created on the first entry with isRob other than 1 and reused after that.
     */
    RedPackageBll readPackageBll;

    public LecRedPackageBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    /**
     * HTTP
     *
     * @return
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        // Built on first call around getmHttpManager() and reused afterwards.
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
        return new int[]{2};
    }

    /**
     * Single-method adapter the RedPackageBll calls to claim gold for an operateId.
     */
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(final String interactionId, final AbstractBusinessDataCallBack callBack) {
            // Property id 1001 under the playback key; the hand-speed drivers use 666.
            String url = liveGetInfo.getProperties(1001, RedPackageConfig.LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY);
            //防止url为空
            if (XesStringUtils.isEmpty(url)) {
                // An empty URL is reported as a success with 0 gold; no request is sent and no
                // GoldCoinEvent is posted.
                callBack.onDataSucess(0);
                return;
            }
            getRedPackageHttpManager().sendLecBackReceiveGold(url, interactionId,
                    liveGetInfo.getId(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    int lecGold = getRedPackageHttpParse().parseLecGold(responseEntity);
                    // The Integer/String pair is passed to the callback as a second value after
                    // the gold.
                    Pair<Integer, String> control = getRedPackageHttpParse().parseLecGoldControl(responseEntity);
                    callBack.onDataSucess(lecGold, control);
                    // Posted after the callback returns, with the same gold amount.
                    EventBus.getDefault().post(new GoldCoinEvent(liveGetInfo.getId(), lecGold));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Network failures reach the caller as HTTP_ERROR_FAIL.
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // An unparsable reply gets a fixed message; the business code is still passed
                    // along.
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
        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            JSONObject object = new JSONObject(orgDataStr);
            JSONObject properties = object.getJSONObject("properties");
            // A missing isRob counts as 0, so such an entry shows this red package.
            int isRob = properties.optInt("isRob", 0);
            final boolean showRed = isRob == 1;
            // Entries with isRob 1 are the ones HandSpeedRedPackageBackDriver shows; here they
            // only close an open package.
            if (showRed) {
                if (readPackageBll != null) {
                    readPackageBll.closeRed();
                }
                return;
            }
            if (readPackageBll == null) {
                readPackageBll = new RedPackageBll(activity, false, liveGetInfo);
                readPackageBll.setRedHttp(redHttp);
                readPackageBll.init(getLiveViewAction());
            }
            // optString with a "0" default means a missing operateId does not throw.
            String operateId = properties.optString("operateId", "0");
            // The start log is written before showRed, and the sno2_1 log after it, with the
            // "liveback_show_question" tag.
            RedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, operateId);
            readPackageBll.showRed(operateId);
            RedPackageLog.sno2_1(false, contextLiveAndBackDebug, operateId, "liveback_show_question");

        } catch (JSONException e) {
            // Only the JSON parsing above can throw here, for example when "properties" is
            // missing.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void resultComplete() {
        super.resultComplete();
        // Does nothing if no package was ever created.
        if (readPackageBll != null)
            readPackageBll.closeRed();
    }

}
