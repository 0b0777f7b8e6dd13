/*
 * Plugin driver that turns room messages of type "2" into hand-speed red-packet prompts and
 * supplies the HTTP calls those prompts use. onMessage parses the message, lazily creates one
 * HandSpeedRedPackageBll wired to this driver's HandSpeedRedHttp, and asks it to check the
 * packet's status, or closes it when isRob is not 1. The HandSpeedRedHttp builds requests from the
 * room's plan and course info and from URLs in the module config. It parses replies with
 * RedPackageHttpParse and reports through AbstractBusinessDataCallBack. onDestroy closes and drops
 * the business object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class HandSpeedRedPackageBackDriver extends BaseLivePluginDriver {

    /**
     * Created on the first show message and reused for later ones until onDestroy.
     */
    HandSpeedRedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Screen size is read once when the driver is built, then handed to the business object.
     */
    private int screenWidth = XesScreenUtils.getScreenWidth();
    private int screenHeight = XesScreenUtils.getScreenHeight();
    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {

        @Override
        public void sendReceiveGold(String slideVerificationInfo, int openRedNum, final AbstractBusinessDataCallBack callBack) {

            // The claim URL comes from the module's init JSON under HANDSPEED_LUCKY_RECEIVE_KEY.
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // Without data storage, course info or plan info, the request is not sent and callBack
            // is never called. Only a debug line is written.
            if (mLiveRoomProvider.getDataStorage() == null || mLiveRoomProvider.getDataStorage().getCourseInfo() == null || mLiveRoomProvider.getDataStorage().getPlanInfo() == null) {
                getDLLoggerToDebug().d("sendReceiveGold DataStorage 数据为空了 ！！！！");
                return;
            }
            // Sends the plan's biz id and id, openRedNum, the class id as a string, the slide
            // verification data and a fixed 1.
            getRedPackageHttpManager().sendHandspeedReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), openRedNum, mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "",
                    slideVerificationInfo, 1, url, new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The reply yields gold and level, which reach the callback in that
                            // order as objData[0] and objData[1].
                            int mGold = getRedPackageHttpParse().parseLecGold(responseEntity);
                            int level = getRedPackageHttpParse().parseLevel(responseEntity);
                            callBack.onDataSucess(mGold, level);

                            // After the callback, other plugins learn the gold amount through a
                            // get_gold_coin event carrying goldCoin.
                            PluginEventData eventData = PluginEventData.obtainData(HandSpeedRedPackageBackDriver.class, "get_gold_coin");
                            eventData.putInt("goldCoin", mGold);
                            PluginEventBus.onEvent("get_gold_coin", eventData);
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            // Network failures report HTTP_ERROR_FAIL with the transport message.
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // A reply that could not be parsed gets a fixed message. The business
                            // code is passed as the third onDataFail argument.
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });
        }

        @Override
        public void getLuckyStatus(String interactionId, final AbstractBusinessDataCallBack callBack) {

            // The status lookup uses the same plan ids and the HANDSPEED_LUCKY_STATUS URL. The
            // parsed status is the only success value, and failures are reported as in
            // sendReceiveGold.
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_STATUS);

            getRedPackageHttpManager().getLuckyStatus(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    interactionId, url, new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            int mStatus = getRedPackageHttpParse().parseStatus(responseEntity);
                            callBack.onDataSucess(mStatus);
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


    public HandSpeedRedPackageBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * Built on first use around the room's HTTP manager and kept for the driver's lifetime.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return redPackageHttpManager;
    }

    /**
     * Built on first use and shared by both requests.
     */
    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void onDestroy() {
        // Nulling the object means a later show message creates a fresh one with this driver's
        // redHttp.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String type, String data) {
        // Only type "2" is handled, and all other types are ignored.
        switch (type) {
            case "2":
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject properties = obj.getJSONObject("properties");
                    // isRob 1 means show. A missing or different value closes any open packet.
                    int isRob = properties.optInt("isRob", 0);
                    boolean mShow = isRob == 1;
                    if (mShow) {
                        // A message flagged endPoint is skipped even when isRob is 1.
                        if (obj.optBoolean("endPoint")) {
                            return;
                        }
                        if (readPackageBll == null) {
                            // The activity comes from the provider's weak context reference, and
                            // isLive is fixed to false.
                            readPackageBll = new HandSpeedRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false, this, mLiveRoomProvider, screenWidth, screenHeight);
                            readPackageBll.setRedHttp(redHttp);
                        }
                        // getString throws when interactionId is absent, which lands in the catch
                        // below, as does a missing properties object.
                        String interactionId = properties.getString("interactionId");
                        HandSpeedRedPackageLog.snoStart(false, mDLLogger, interactionId);
                        readPackageBll.checkRedPackageStatus(interactionId);
                    } else {
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed and reported, not rethrown, so the driver keeps
                    // handling later messages.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }
}
