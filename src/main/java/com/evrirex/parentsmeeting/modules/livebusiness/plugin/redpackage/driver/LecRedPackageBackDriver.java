/*
 * Drives the two-teacher red packet during playback. Playback events "2" carry a "properties"
 * object, and its isRob flag decides whether the packet closes or opens. When a packet opens, a
 * LecRedPackageBll is built lazily with redHttp attached and shown by operateId, with log entries
 * before and after. redHttp reports the received gold and broadcasts it as "get_gold_coin". When
 * no receive key is configured, the report finishes at once with zero gold.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.LecRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双师红包回放控制类
 */
public class LecRedPackageBackDriver extends BaseLivePluginDriver {
    /**
     * 红包Http请求
     */
    RedPackageHttpManager redPackageHttpManager;
    /**
     * 红包Parse请求
     */
    RedPackageHttpParse redPackageHttpParse;
    /**
     * 红包控制类
     */
    RedPackageBll readPackageBll;
    /**
     * 屏幕的宽度
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    /**
     * 屏幕的高度
     */
    protected int screenHeight = XesScreenUtils.getScreenHeight();
    /**
     * 红包网络请求 直播间
     */
    private RedHttp redHttp = new RedHttp() {
        //上报获得的金币
        @Override
        public void sendReceiveGold(String redPackageId, AbstractBusinessDataCallBack callBack) {
            // This reads the receive key for playback from the module's init config. It is not the
            // key used in the live room.
            final String getLiveGoldKey = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY);
            // An empty key counts as success with 0 gold and no request is sent, so the Bll still
            // completes its flow.
            if (XesStringUtils.isEmpty(getLiveGoldKey)) {
                callBack.onDataSucess(0);
                return;
            }
            // The request carries the config key, the red packet id and the plan id.
            getRedPackageHttpManager().sendLecBackReceiveGold(getLiveGoldKey, redPackageId, mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new HttpCallBack(false) {
                /**
                 * 成功 货币种类和数量
                 * @param responseEntity
                 * @throws Exception
                 */
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    //商品数据
                    int liveGoldValue = getRedPackageHttpParse().parseLecGold(responseEntity);
                    //开关字段
                    Pair<Integer, String> liveGoldControl = getRedPackageHttpParse().parseLecGoldControl(responseEntity);
                    //请求成功
                    callBack.onDataSucess(liveGoldValue, liveGoldControl);
                    // This broadcasts the parsed gold to other plugins under "goldCoin" after the
                    // callback has been given the value and its control pair.
                    PluginEventData data = PluginEventData.obtainData(LecRedPackageBackDriver.class, "get_gold_coin");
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
                    super.onPmFailure(error, msg);
                    // Transport failures and server errors are reported with the two
                    // LiveHttpConfig codes. Only server errors carry a business code.
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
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
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    public LecRedPackageBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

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

    /**
     * This closes any packet on screen and drops the Bll, so a later playback event builds a new
     * one.
     */
    @Override
    public void onDestroy() {
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String event, String data) {
        switch (event) {
            // Only playback event "2" is handled, and any other event falls through to the empty
            // default.
            case "2":
                try {
                    JSONObject object = new JSONObject(data);
                    // getJSONObject throws JSONException when "properties" is missing, and the
                    // catch below takes it.
                    object = object.getJSONObject("properties");
                    // Here a missing isRob defaults to 0, which takes the show branch. In this
                    // driver only isRob 1 closes the packet.
                    int isRob = object.optInt("isRob", 0);
                    if (isRob == 1) {
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    } else {
                        if (readPackageBll == null) {
                            // The Bll is built with flag false, where the live two-teacher driver
                            // passes true, and it reuses the screen size read at construction.
                            readPackageBll = new LecRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false, this, mLiveRoomProvider, screenWidth, screenHeight);
                            readPackageBll.setRedHttp(redHttp);
                        }
                        // A missing operateId falls back to "0", so a packet is still shown with
                        // that id.
                        String operateId = object.optString("operateId", "0");
                        // The start log is written before showRed and the show log after it, both
                        // tagged with the same operateId.
                        RedPackageLog.snoStart(false, getDLLogger(), operateId);
                        readPackageBll.showRed(operateId);
                        RedPackageLog.sno2_1(false, getDLLogger(), operateId, "liveback_show_question");
                    }

                } catch (JSONException e) {
                    // Only JSONException is caught here, so an exception of another type from the
                    // Bll leaves onMessage.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }
}
