/*
 * Shows and closes the hand-speed red packet in a live room when room messages of type "105"
 * arrive. Messages are filtered by room mode and by their "from" prefix. On the first show message
 * the HandSpeedRedPackageBll is created lazily and given redHttp, which it uses to report the
 * coins it received and to query lucky status. Each successful coin report goes back to the Bll's
 * callback and is also broadcast on PluginEventBus as "get_gold_coin". onDestroy closes the packet
 * and drops the Bll, so a later show message builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * 快手红包
 */
public class HandSpeedRedPackageDriver extends BaseLivePluginDriver {
    /**
     * 红包控制类
     */
    HandSpeedRedPackageBll handSpeedRedBll;
    /**
     * 红包Http请求
     */
    RedPackageHttpManager redPackageHttpManager;
    /**
     * 红包Parse请求
     */
    RedPackageHttpParse redPackageHttpParse;

    /**
     * 红包网络请求 直播间
     */
    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {
        // Reports the amount received for one interaction and hands the parsed gold and level to
        // the Bll's callback.
        @Override
        public void sendReceiveGold(String interactId, int amount, AbstractBusinessDataCallBack callBack) {
            // After destroy, or without room data, this returns before any request is made, so the
            // callback gets neither a success nor a failure.
            if (isDestroy || mLiveRoomProvider.getDataStorage() == null) {
                return;
            }
            // The request key comes from the module's init config JSON, so each room's
            // configuration can point the report at a different endpoint key.
            String getLiveGoldKey = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // The arguments are the plan's bizId, the plan id, the amount, the class id turned
            // into a string by concatenation, the interaction id, a literal 0 and the config key.
            getRedPackageHttpManager().sendHandspeedReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), amount, "" + mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(), interactId,
                    0, getLiveGoldKey, new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            //商品数据
                            int liveGoldValue = getRedPackageHttpParse().parseLecGold(responseEntity);
                            // Gold and level are both parsed from the same response, and the
                            // callback receives them in that order.
                            int liveGoldControl = getRedPackageHttpParse().parseLevel(responseEntity);
                            //请求成功
                            callBack.onDataSucess(liveGoldValue, liveGoldControl);
                            // Other plugins learn of the coins through this event, which carries
                            // this driver class and the gold value under "goldCoin".
                            PluginEventData data = PluginEventData.obtainData(HandSpeedRedPackageDriver.class, "get_gold_coin");
                            data.putInt("goldCoin", liveGoldValue);
                            PluginEventBus.onEvent("get_gold_coin", data);
                        }

                        /**
                         * 返回错误信息
                         * @param error
                         * @param msg
                         */
                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            // Failure code 2 marks a transport failure and code 1 marks a server
                            // error response, which lets the Bll tell the two apart.
                            super.onPmFailure(error, msg);
                            callBack.onDataFail(2, msg);
                        }

                        /**
                         * 返回错误信息
                         * @param responseEntity
                         */
                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            //解析错误信息
                            if (responseEntity.isJsonError()) {
                                // A body that could not be parsed as JSON gets the fixed message
                                // "info parse failed" (信息解析失败) in place of whatever message it
                                // carried.
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            // Unlike the transport failure, this passes the server's business code
                            // as a third argument.
                            callBack.onDataFail(1, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });
        }

        // Asks the server for the state of one red packet and passes the parsed status int as the
        // only success value.
        @Override
        public void getLuckyStatus(String redPackageId, AbstractBusinessDataCallBack callBack) {
            // This reads a different config key from the one the coin report uses, so the two
            // requests are configured separately.
            String getLiveGoldKey = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_STATUS);
            getRedPackageHttpManager().getLuckyStatus(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), redPackageId, getLiveGoldKey, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    int status = getRedPackageHttpParse().parseStatus(responseEntity);
                    callBack.onDataSucess(status);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // This uses the same 2 and 1 failure codes as the coin report.
                    callBack.onDataFail(2, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    //解析错误信息
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(1, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };
    /**
     * 屏幕的宽度
     */
    private int screenWidth = XesScreenUtils.getScreenWidth();
    /**
     * 屏幕的高度
     */
    private int screenHeight = XesScreenUtils.getScreenHeight();

    public HandSpeedRedPackageDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * Built on first use around the room's HTTP manager and then reused for every later request
     * from this driver.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(mLiveRoomProvider.getHttpManager());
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
    public void onDestroy() {
        // Nulling the Bll after closing means the next show message creates a fresh Bll with
        // redHttp attached again.
        if (handSpeedRedBll != null) {
            handSpeedRedBll.closeRed();
            handSpeedRedBll = null;
        }
    }

    @Override
    public void onMessage(String type, String message) {
        // Messages of any other type are ignored.
        if ("105".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String from = jsonObject.optString("from");
                // When isRob is missing it counts as 0, which takes the close branch.
                int isRob = jsonObject.optInt("isRob", 0);
                //根据当前模式过滤消息来源
                if (!TextUtils.isEmpty(from)) {
                    // A non-empty source is kept only when its "f" prefix matches the mode, and an
                    // empty source is kept only outside training mode. Example: "f12" is dropped
                    // in normal mode, and "t12" is dropped in training mode.
                    if ((!isInTraningMode()) && from.startsWith("f")) {
                        return;
                    } else if (isInTraningMode() && !from.startsWith("f")) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }
                if (isRob == 1) {
                    if (handSpeedRedBll == null) {
                        // The Bll is built from the Activity held by the provider's weak reference
                        // and from the screen size read when this driver was constructed.
                        handSpeedRedBll = new HandSpeedRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider, screenWidth, screenHeight);
                        handSpeedRedBll.setRedHttp(redHttp);
                    }
                    //数据异常兼容
                    try {
                        // getString throws when "interactId" is missing. The exception is caught
                        // here, so the Bll stays created but nothing is shown.
                        String interactId = jsonObject.getString("interactId");
                        HandSpeedRedPackageLog.snoStart(true, mDLLogger, interactId);
                        handSpeedRedBll.showRed(interactId, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                } else {
                    // A close message that arrives before any packet was shown ends this plugin
                    // through destroySelf.
                    if (handSpeedRedBll != null) {
                        handSpeedRedBll.closeRed();
                    } else {
                        destroySelf();
                    }
                }
            } catch (Exception e) {
                // This catches malformed JSON in the message, along with anything the code above
                // throws.
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * Whether the room counts as training mode is decided by LiveBussUtil from the current room
     * mode in data storage.
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }
}
