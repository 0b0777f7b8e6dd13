/*
 * In a live class, handles notices of type 105. It first drops notices whose "from" value does not
 * match the current training mode. It then moves to the poster's thread, where it either shows a
 * hand-speed red package for the notice's interactId or closes the one that is open. The redHttp
 * adapter mirrors the playback driver's: it uses mGetInfo and getLiveHttpAction and sends 0
 * instead of 1. Screen size is read in onLiveInited, so a Bll created before that gets zeros.
 * onDestroy closes the Bll and drops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 直播手速小游戏加金币
 */

public class HandSpeedRedPackageDriver extends LiveBaseBll implements NoticeAction {

    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Created by the first notice with isRob 1; cleared in onDestroy.
     */
    HandSpeedRedPackageBll handSpeedRedBll;
    /**
     * Zero until onLiveInited runs; the Bll receives whatever values are here when it is first
     * created.
     */
    private int screenWidth;
    private int screenHeight;

    public HandSpeedRedPackageDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    /**
     * HTTP
     *
     * @return
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        // Built on first call around getLiveHttpAction() and reused afterwards.
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(getLiveHttpAction());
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

    /**
     * Same callback mapping as the playback driver, but the values come from mGetInfo.
     */
    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {
        @Override
        public void sendReceiveGold(final String interactionId, final int count, final AbstractBusinessDataCallBack callBack) {
            String url = mGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // The sixth argument is 0 here; the playback driver sends 1.
            getRedPackageHttpManager().sendHandspeedReceiveGold(mGetInfo.getBizId(), mGetInfo.getId(), count,
                    mGetInfo.getStudentLiveInfo().getClassId(), interactionId, 0, url, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Gold and level are parsed from the same response and passed to the callback
                    // in that order.
                    int lecGold = getRedPackageHttpParse().parseLecGold(responseEntity);
                    int level = getRedPackageHttpParse().parseLevel(responseEntity);
                    callBack.onDataSucess(lecGold, level);
                    // Posted after the callback returns, with the same gold amount.
                    EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), lecGold));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    // Network failures reach the caller as HTTP_ERROR_FAIL with the raw message.
                    super.onPmFailure(error, msg);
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

        @Override
        public void getLuckyStatus(final String interactionId, final AbstractBusinessDataCallBack callBack) {
            // Status URL from the same property id 666.
            String url = mGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_STATUS);
            getRedPackageHttpManager().getLuckyStatus(mGetInfo.getBizId(), mGetInfo.getId(), interactionId, url, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The parsed status is passed to the callback alone.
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
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Read here rather than at field initialization, so the values are taken after the live
        // info is ready.
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed before being nulled so that no package stays open; a later notice would build a
        // new Bll.
        if (handSpeedRedBll != null) {
            handSpeedRedBll.closeRed();
            handSpeedRedBll = null;
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        switch (type) {
            // Only type 105 is handled, matching getNoticeFilter.
            case 105:
                // optString gives "" when "from" is absent, which takes the empty branch below.
                String from = data.optString("from");
                final int isRob = data.optInt("isRob", 0);
                if (!TextUtils.isEmpty(from)) {
                    // Skips the notice when the "f" prefix disagrees with the mode: in training
                    // mode "f1" is handled and "t1" is skipped, and outside training mode "f1" is
                    // skipped.
                    if ((isInTraningMode() && !from.startsWith("f")) || (!isInTraningMode() && from.startsWith("f"))) {
                        return;
                    }
                } else {
                    // A notice without "from" is handled only outside training mode.
                    if (isInTraningMode()) {
                        return;
                    }
                }
                // The show or close work runs later through post; isRob and data are captured as
                // finals for it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRob == 1) {
                            if (handSpeedRedBll == null) {
                                // true marks the live path here; the playback driver passes false.
                                handSpeedRedBll = new HandSpeedRedPackageBll(activity, true, mGetInfo, screenWidth, screenHeight);
                                handSpeedRedBll.setRedHttp(redHttp);
                                handSpeedRedBll.init(getLiveViewAction());
                            }
                            try {
                                // The live notice uses the key "interactId", not the
                                // "interactionId" used in playback entries.
                                String interactionId = data.getString("interactId");
                                HandSpeedRedPackageLog.snoStart(mContext, true, contextLiveAndBackDebug, interactionId);
                                handSpeedRedBll.showRed(interactionId, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        } else {
                            // Closes an open package only if a Bll already exists.
                            if (handSpeedRedBll != null) {
                                handSpeedRedBll.closeRed();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Declares type 105 as the only notice type this driver handles.
        return new int[]{105};
    }

}
