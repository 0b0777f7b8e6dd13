/*
 * Plugin driver for directional red packages. A "10181" message with a stuids list shows the
 * package only when the local user id is in that list. A "mode" message repositions the package
 * that is shown. The first targeted message creates the bll lazily and gives it the redHttp
 * adapter and the gold amount from module config. The adapter posts claims with the plan's biz id,
 * plan id, class id and a URL from config, and onDestroy closes the view and drops the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll.DirectionalRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.config.DirectionalRedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionalRedPackageDriver extends BaseLivePluginDriver {
    private DirectionalRedPackageBll readPackageBll;
    private DirectionalRedPackageHttpManager redPackageHttpManager;
    private DirectionalRedPackageHttpParse redPackageHttpParse;
    /**
     * Screen size is read once, when the driver is built, and passed to every bll created later.
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    protected int screenHeight = XesScreenUtils.getScreenHeight();

    public DirectionalRedPackageDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    /**
     * Built on first use from the room's HTTP manager and reused for later claims.
     */
    public DirectionalRedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new DirectionalRedPackageHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return redPackageHttpManager;
    }

    public DirectionalRedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new DirectionalRedPackageHttpParse();
        }
        return redPackageHttpParse;
    }
    @Override
    public void onDestroy() {
        // Clearing the bll means the next targeted message builds a new one with fresh config.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }
    @Override
    public void onMessage(String event, String data) {
        switch (event) {
            case "10181":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // If "stuids" is missing, optJSONArray returns null and the length call below
                    // throws. The catch block then logs and reports the error.
                    JSONArray stuids = jsonObject.optJSONArray("stuids");
                    String stuId = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
                    int pattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();
                    // Plan patterns 1, 7, 43 and 44 are treated as primary, and that flag is
                    // passed on to the view.
                    boolean isPrimary = pattern == 1
                            || pattern == 7
                            || pattern == 43
                            || pattern == 44;
                    boolean hasStu = false;
                    // The loop scans the whole list, and empty entries never match. For example,
                    // with stuids ["12","34"] and local id "34", hasStu becomes true; with an
                    // empty local id nothing is shown.
                    for (int i = 0; i < stuids.length(); i++) {
                        String dataStu = stuids.optString(i);
                        if (!TextUtils.isEmpty(dataStu) && !TextUtils.isEmpty(stuId)) {
                            if (dataStu.equals(stuId)) {
                                hasStu = true;
                            }
                        }
                    }
                    if (!hasStu) {
                        return;
                    }
                    // setRedHttp only runs here, so the gold amount is read from module config
                    // once for each bll.
                    if (readPackageBll == null) {
                        createBll();
                        String goldNum = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, DirectionalRedPackageConfig.DIRECTIONAL_RED_PACKAGE_GOLDNUM_KEY);
                        readPackageBll.setRedHttp(redHttp, goldNum);
                    }
                    // optString returns "" when interactId is missing, and showRed then treats ""
                    // like any other id.
                    String interactId = jsonObject.optString("interactId");
                    readPackageBll.showRed(interactId,isPrimary);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this branch, including a malformed JSON payload, is printed
                    // and reported. Nothing is shown in that case.
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                if (readPackageBll != null) {
                    // The mode comes from room data at this point, not from the message payload.
                    readPackageBll.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            default:
                break;
        }
    }

    protected void createBll() {
        // The room's weak context is cast to Activity, and isLive is always true for bll objects
        // made here.
        readPackageBll = new DirectionalRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider, screenWidth, screenHeight);
    }
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * Adapter handed to the bll. The interactId it receives is the gold id passed down from the
     * view's claim.
     */
    private DirectionalRedHttp redHttp = new DirectionalRedHttp() {
        @Override
        public void sendReceiveGold(String interactId, AbstractBusinessDataCallBack abstractBusinessDataBack) {
            // The claim URL is read from module config again on every request.
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, DirectionalRedPackageConfig.Directional_RED_PACKAGE_RECEIVE_KEY);
            // The class id is sent as a string. On success nothing is done, and failure and error
            // are left to HttpCallBack's default handling.
            getRedPackageHttpManager().sendReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    String.valueOf(mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId()),
                    interactId,
                    url,
                    new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                        }
                    });
        }
    };



}
