/*
 * Drives red packets during playback: a type "2" message carrying an interaction either shows a
 * red packet for it or, when the packet is marked as robbed, closes the one on screen. The bll
 * that draws the packet is made lazily on the first show and handed redHttp, whose sendReceiveGold
 * turns a claim into an HTTP request and returns the gold count through the caller's callback. A
 * successful claim also broadcasts the gold on the plugin event bus. onDestroy closes and drops
 * the bll, so a later message builds a fresh one.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPackageBackDriver extends BaseLivePluginDriver {
    /**
     * Null until the first show message and again after onDestroy; every use below is either
     * null-checked or preceded by createBll.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Handed to the bll through setRedHttp; it reads the plan, course and module config from the
     * room provider at claim time, not when the driver is built.
     */
    private RedHttp redHttp = new RedHttp() {

        @Override
        public void sendReceiveGold(String interactId, final AbstractBusinessDataCallBack callBack) {
            String config = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);
            getRedPackageHttpManager().sendReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactId, config, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // On success the parsed gold goes first to the bll's callback and then, as the
                    // int goldCoin, to any plugin listening for get_gold_coin.
                    int gold = getRedPackageHttpParse().parseGold(responseEntity);
                    callBack.onDataSucess(gold);
                    PluginEventData data = PluginEventData.obtainData(RedPackageBackDriver.class, "get_gold_coin");
                    data.putInt("goldCoin", gold);
                    PluginEventBus.onEvent("get_gold_coin", data);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Transport failures and server errors reach the callback with different
                    // codes: HTTP_ERROR_FAIL here, and HTTP_ERROR_ERROR plus the business code
                    // below.
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // A response that failed JSON parsing gets a fixed readable message in place
                    // of its own before it is passed on.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    /**
     * Built on first use from the room provider's HTTP manager and reused for every later claim.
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


    public RedPackageBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }

    /**
     * Field initializers run after the super constructor returns, so these sizes are taken once at
     * construction and reused for every bll made later.
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    protected int screenHeight = XesScreenUtils.getScreenHeight();

    @Override
    public void onDestroy() {
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }


    @Override
    public void onMessage(String type, String data) {
        switch (type) {
            case "2":
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject properties = json.getJSONObject("properties");
                    // An isRob of 1 means close; a missing isRob counts as 0, so the packet is
                    // shown. Example: properties {isRob:0, interactionId:"a"} with endPoint true
                    // returns early and nothing shows.
                    boolean close = properties.optInt("isRob", 0) == 1;
                    if (!close) {
                        if (json.optBoolean("endPoint")) {
                            return;
                        }
                        // The bll is created and wired to redHttp only once; later messages reuse
                        // it, even after closeRed.
                        if (readPackageBll == null) {
                            createBll();
                            readPackageBll.setRedHttp(redHttp);
                        }
                        String interactId = properties.getString("interactionId");
                        RedPackageLog.snoStart(false, getDLLogger(), interactId);
                        readPackageBll.showRed(interactId);
                        RedPackageLog.sno2_1(false, getDLLogger(), interactId, "liveback_show_question");
                    } else {
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here: a missing properties object or
                    // interactionId is reported, while exceptions thrown by showRed itself are not
                    // caught.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
        }
    }

    protected void createBll() {
        readPackageBll = new RedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false, this, mLiveRoomProvider, screenWidth, screenHeight);
    }
}
