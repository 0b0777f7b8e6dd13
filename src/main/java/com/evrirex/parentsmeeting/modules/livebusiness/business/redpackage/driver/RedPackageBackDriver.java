/*
 * Shows or closes red packets in recorded playback from the JSON properties carried by each
 * category 2 question point. It claims gold with a request keyed by business id, live id, class id
 * and interaction id. showQuestion parses the entity's original data string and closes the current
 * packet when isRob is 1. Otherwise it creates a RedPackageBll on first use, sized to the stored
 * screen width and height, and shows the packet named by interactionId. The redHttp handler given
 * to that bll sends the claim through a lazily created RedPackageHttpManager, parses the gold
 * amount, reports it to the callback and posts a GoldCoinEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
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
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：录播发红包使用
 **/

public class RedPackageBackDriver extends LiveBackBaseBll {


    /**
     * Both screen sizes are read once when the driver is constructed and are passed to the
     * RedPackageBll only when it is first created.
     */
    private int screenWidth = LiveVideoPoint.getInstance().screenWidth;
    private int screenHeight = XesScreenUtils.getScreenHeight();
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {
            // The extension key is read under group 2 and passed to the request as it is.
            String extKey = liveGetInfo.getProperties(2,
                    RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);
            // The class id comes from the student live info, so that info must be present whenever
            // a claim is made.
            getRedPackageHttpManager().sendReceiveGold(liveGetInfo.getBizId(),
                    liveGetInfo.getId(), liveGetInfo.getStudentLiveInfo().getClassId(), interactionId, extKey, new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            int gold = getRedPackageHttpParse().parseGold(responseEntity);
                            callBack.onDataSucess(gold);
                            EventBus.getDefault().post(new GoldCoinEvent(liveGetInfo.getId(), gold));
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // On a JSON parse failure the message is replaced by a fixed text
                            // before the call fails with HTTP_ERROR_ERROR and the response's
                            // business code.
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR,
                                    responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });
        }
    };

    public RedPackageBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{2};
    }

    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(getmHttpManager());
        }
        return redPackageHttpManager;
    }

    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, VideoQuestionEntity videoQuestionLiveEntity, LiveBackBll.ShowQuestion showQuestion) {
        try {
            // The original data string must be a JSON object holding a "properties" object;
            // otherwise JSONException is thrown and caught below, and nothing is shown or closed.
            String orgDataStr = videoQuestionLiveEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr).getJSONObject("properties");
            // isRob defaults to 0, so properties without it show the packet; only the exact value
            // 1 closes it.
            int isRob = jsonObject.optInt("isRob", 0);
            if (isRob == 1) {//isRob为1，关闭红包
                // A close that arrives before any packet was shown does nothing, because the bll
                // has not been created yet.
                if (readPackageBll != null) {
                    readPackageBll.closeRed();
                }
            } else {//否则继续显示红包
                if (readPackageBll == null) {
                    readPackageBll = new RedPackageBll(activity, false, liveGetInfo, screenWidth, screenHeight);
                    readPackageBll.setRedHttp(redHttp);
                    readPackageBll.init(getLiveViewAction());
                }
                // The id is read only after the bll exists. A missing interactionId throws and
                // skips the logging and showRed, but the bll stays created for the next question.
                String id = jsonObject.getString("interactionId");
                RedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, id);
                readPackageBll.showRed(id);
                RedPackageLog.sno2_1(false, contextLiveAndBackDebug, id, "liveback_show_question");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are reported to the crash reporter with this class's TAG rather than
            // thrown to the caller.
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }
}
