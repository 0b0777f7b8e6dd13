/*
 * Drives red packets in the live room: a "105" message either shows a red packet for its
 * interactId or, when marked robbed, closes the current one, while a "mode" message passes the new
 * room mode to the bll. Before showing, the sender field from is checked against whether the room
 * is in training mode, so each mode reacts only to its own senders. The bll is made lazily through
 * the overridable createBll and given redHttp, which sends the gold claim and, on success, reports
 * the amount and broadcasts it as get_gold_coin. Subclasses change behavior through createBll and
 * the isClass hooks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONObject;

public class RedPackageDriver extends BaseLivePluginDriver {
    /**
     * Package-visible so subclasses can assign it in createBll; null until the first show and
     * again after onDestroy.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Given to each new bll; the request carries the plan's bizId and id, the class id as text,
     * the interaction id and the claim config read from the module init JSON.
     */
    private RedHttp redHttp = new RedHttp() {

        @Override
        public void sendReceiveGold(String interactId, final AbstractBusinessDataCallBack callBack) {
            String config = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);
            getRedPackageHttpManager().sendReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactId, config, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The gold is passed to the callback before the event is posted, and the event
                    // names this class as its source.
                    int gold = getRedPackageHttpParse().parseGold(responseEntity);
                    callBack.onDataSucess(gold);
                    PluginEventData data = PluginEventData.obtainData(RedPackageDriver.class, "get_gold_coin");
                    data.putInt("goldCoin", gold);
                    PluginEventBus.onEvent("get_gold_coin", data);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Parse failures get a fixed readable message; this path also hands the
                    // callback the server business code, unlike the transport-failure path above.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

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


    public RedPackageDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }


    /**
     * Adds an empty overlay in the live_video region at the red_view level, with a button that
     * creates the bll if needed and shows a packet under a fixed interaction id.
     */
    private void addTest(Context context) {
        EmptyRelePlugView view = new EmptyRelePlugView(context);
        LiveViewRegion region = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("red_view");
        mLiveRoomProvider.addView(RedPackageDriver.this, view, viewLevel, region);
        Button button = new Button(context);
        button.setText("发送红包");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readPackageBll == null) {
                    createBll();
                    readPackageBll.setRedHttp(redHttp);
                }
                try {
                    readPackageBll.showRed("11111111");
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 200;
        view.addView(button, params);
    }

    /**
     * Read once during construction, after the super constructor, and passed to every bll this
     * driver or a subclass creates.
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
            case "105":
                try {
                    JSONObject json = new JSONObject(data);
                    // A from that starts with f is accepted only in training mode; any other
                    // non-empty from, and an empty from, are accepted only outside it. Example:
                    // from "f9" in training mode passes, while from "t9" in training mode returns.
                    String from = json.optString("from");
                    int isRob = json.optInt("isRob",0);
                    if (!TextUtils.isEmpty(from)) {
                        if ((isInTraningMode() && !from.startsWith("f")) || ((!isInTraningMode() && from.startsWith("f")))) {
                            return;
                        }
                    } else {
                        if (isInTraningMode()) {
                            return;
                        }
                    }
                    // An isRob of 1 closes the packet; an absent or any other value shows it.
                    boolean closeRedPg = isRob == 1;
                    if (!closeRedPg) {
                        // Created and wired to redHttp once; closeRed keeps the instance, so the
                        // next show reuses it.
                        if (readPackageBll == null) {
                            createBll();
                            readPackageBll.setRedHttp(redHttp);
                        }
                        // This inner catch reports a missing interactId or a showRed failure
                        // without reaching the outer catch, which covers malformed JSON.
                        try {
                            String interactId = json.getString("interactId");
                            RedPackageLog.snoStart(true, getDLLogger(), interactId);
                            readPackageBll.showRed(interactId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    } else {
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                // The mode is read again from room data rather than from the message, and it is
                // dropped if no bll exists yet.
                if (readPackageBll != null) {
                    readPackageBll.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }

    /**
     * Overridden by subclasses to supply their own bll; the playback driver passes false for the
     * same flag that is true here.
     */
    protected void createBll() {
        readPackageBll = new RedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider, screenWidth, screenHeight);
    }

    /**
     * Evaluated on every message from the current room mode, so a mode switch changes the from
     * filter at once.
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * Class-type hooks that return false here; RedPackage1v6Driver overrides isClass_1v6 to return
     * true.
     */
    protected boolean isClass_1v2() {
        return false;
    }

    protected boolean isClass_1v6() {
        return false;
    }
}
