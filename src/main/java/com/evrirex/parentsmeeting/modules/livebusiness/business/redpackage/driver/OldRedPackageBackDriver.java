/*
 * Shows red packets in old-style recorded playback when a category 2 question point arrives, and
 * claims their gold through one of several URLs chosen by the pattern passed in the launching
 * Intent. showQuestion creates a RedPackageBll with the flag false on first use, gives it the
 * redHttp handler and shows the packet named by the question id. On a claim, redHttp picks the URL
 * and whether to use the live HTTP path, then sends the request through a lazily created
 * RedPackageHttpManager. It parses the old-format gold amount and posts a GoldCoinEvent. Error
 * responses whose message contains a fixed marker are reported with RedPackageConfig.CODE_60410
 * instead of the server's business code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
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

import org.greenrobot.eventbus.EventBus;

/**
 * @功能：老录播发红包使用
 **/

public class OldRedPackageBackDriver extends LiveBackBaseBll {


    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Overwritten in the constructor by the Intent extra "pattern"; redHttp reads it to choose the
     * claim URL.
     */
    private int pattern = 1;
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {
            String url;
            boolean useLiveHttp = false;
            // Pattern 2 uses the study live-play URL without live HTTP, and pattern 8 uses the
            // live receive-gold URL with live HTTP. Any other pattern chooses by playback type:
            // the fixed study URL for type 0 and the live-play URL otherwise. For example, pattern
            // 0 with playback type 1 ends on the live-play URL with useLiveHttp false.
            if (pattern == 2) {
                useLiveHttp = false;
                url = liveBackBll.getLiveVideoSAConfig().inner.URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD;
            } else if (pattern == 8) {
                url = liveBackBll.getLiveVideoSAConfig().inner.URL_LIVE_RECEIVE_GOLD;
                useLiveHttp = true;
            } else {
                if (mVideoEntity.getvLivePlayBackType() == 0) {
                    url = LiveHttpConfig.URL_STUDY_GET_RED_PACKET;
                } else {
                    url = liveBackBll.getLiveVideoSAConfig().inner.URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD;
                }
            }
            getRedPackageHttpManager().sendOldBackReceiveGold(url,
                    interactionId, liveGetInfo.getId(), useLiveHttp,
                    new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The old-format parser is used here, and only the gold value is
                            // passed to the callback, with no control pair.
                            int gold = getRedPackageHttpParse().parserOldGold(responseEntity);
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
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            // A message containing the fixed marker text is reported with code 0
                            // and CODE_60410, and the method returns early. A null message skips
                            // this check and falls through to the generic failure with the
                            // response's business code.
                            if (responseEntity.getErrorMsg() != null) {
                                if (responseEntity.getErrorMsg().contains("红包已")) {
                                    callBack.onDataFail(0,
                                            responseEntity.getErrorMsg(), RedPackageConfig.CODE_60410);
                                    return;
                                }
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR,
                                    responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });
        }
    };

    public OldRedPackageBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
        // The Activity's Intent must be set; a missing extra gives pattern 0, which takes the
        // playback-type branch in redHttp.
        this.pattern = context.getIntent().getIntExtra("pattern", 0);
    }

    @Override
    public int[] getCategorys() {
        // Registers this driver for question category 2 only.
        return new int[]{2};
    }

    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            // Built from the playback HTTP manager on first use and cached.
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
        // Created once, on the first question; later questions reuse it and only call showRed
        // again.
        if (readPackageBll == null) {
            readPackageBll = new RedPackageBll(activity, false, liveGetInfo);
            readPackageBll.setRedHttp(redHttp);
            readPackageBll.init(getLiveViewAction());
        }
        // The packet id comes from the second entity's question id; the first entity and the
        // showQuestion argument are not read here.
        String id = videoQuestionLiveEntity.getvQuestionID();
        RedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, id);
        readPackageBll.showRed(id);
        RedPackageLog.sno2_1(false, contextLiveAndBackDebug, id, "liveback_show_question");
    }
}
