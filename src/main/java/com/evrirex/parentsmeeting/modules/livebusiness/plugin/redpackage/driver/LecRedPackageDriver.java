/*
 * Drives the two-teacher red packet in a live room from event "540" and follows room mode changes
 * from event "mode". A "540" message passes the same source and training-mode filter as the
 * hand-speed driver. With isRob 1 it closes any packet on screen; otherwise it builds a
 * LecRedPackageBll with redHttp attached on first use and shows the packet by its "id". redHttp
 * reports received gold and broadcasts it as "get_gold_coin". A missing receive key is reported as
 * a failure and no request is made.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * 双师红包控制类
 */
public class LecRedPackageDriver extends BaseLivePluginDriver {
    /**
     * 红包控制类
     */
    RedPackageBll readPackageBll;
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
    private RedHttp redHttp = new RedHttp() {

        //上报获得的金币
        @Override
        public void sendReceiveGold(String redPackageId, AbstractBusinessDataCallBack callBack) {
            // The live receive key is read from the module's init config. Playback reads a
            // different key.
            String getLiveGoldKey = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.LEC_REDPACKAGE_RECEIVE_KEY);
            if (XesStringUtils.isEmpty(getLiveGoldKey)) {
                // Without a key, the callback gets HTTP_ERROR_NULL with the message "interface
                // data error" and business code 0. Playback treats the same case as a success with
                // 0 gold.
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL, "接口数据错误", 0);
                return;
            }
            // This calls sendReceiveGold on the HTTP manager with the key, the red packet id and
            // the plan id.
            getRedPackageHttpManager().sendReceiveGold(getLiveGoldKey, redPackageId, mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), new HttpCallBack(false) {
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
                    // After the callback has been given the gold and its control pair, the gold is
                    // also sent to other plugins under "goldCoin".
                    PluginEventData data = PluginEventData.obtainData(LecRedPackageDriver.class, "get_gold_coin");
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
                    // A transport failure gets HTTP_ERROR_FAIL with no business code, and a server
                    // error below gets HTTP_ERROR_ERROR with one.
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
    /**
     * 屏幕的宽度
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    /**
     * 屏幕的高度
     */
    protected int screenHeight = XesScreenUtils.getScreenHeight();

    public LecRedPackageDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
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

    @Override
    public void onDestroy() {
        // This closes the packet and clears the Bll, so the next "540" show message creates a new
        // one.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String event, String data) {
        switch (event) {
            case "540":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String from = jsonObject.optString("from");
                    // A missing isRob counts as 0, which shows the packet. In this driver only
                    // isRob 1 closes it.
                    int isRob = jsonObject.optInt("isRob", 0);
                    //根据当前模式过滤消息来源
                    if (!TextUtils.isEmpty(from)) {
                        // Sources starting with "f" are accepted only in training mode and other
                        // non-empty sources only outside it. For example, "f7" during normal mode
                        // returns here.
                        if ((!isInTraningMode()) && from.startsWith("f")) {
                            return;
                        } else if (isInTraningMode() && !from.startsWith("f")) {
                            return;
                        }
                    } else {
                        // A message with no source is dropped in training mode.
                        if (isInTraningMode()) {
                            return;
                        }
                    }

                    //关闭红包
                    if (isRob == 1) {
                        // A close message with no Bll does nothing here. The hand-speed driver
                        // destroys itself in that case.
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    } else {
                        if (readPackageBll == null) {
                            // The Bll is built with flag true from the weak-referenced Activity
                            // and the screen size read when this driver was constructed.
                            readPackageBll = new LecRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider, screenWidth, screenHeight);
                            readPackageBll.setRedHttp(redHttp);
                        }
                        //数据异常兼容
                        try {
                            // getString throws when "id" is missing. The inner catch reports it,
                            // and the Bll that was just created is left in place.
                            String id = jsonObject.getString("id");
                            RedPackageLog.snoStart(true, getDLLogger(), id);
                            readPackageBll.showRed(id);
                            // The show is logged with tag "notice" once showRed returns.
                            RedPackageLog.sno2_1(true, getDLLogger(), id, "notice");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                } catch (Exception e) {
                    // The outer catch reports malformed message JSON to the crash reporter.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                // The "mode" event's payload is ignored. The current mode is read from room data
                // and passed on only when a Bll exists.
                if (readPackageBll != null)
                    readPackageBll.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                break;
            default:
                break;
        }
    }

    /**
     * LiveBussUtil decides training mode from the room mode stored in data storage.
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }
}
