/*
 * Receives live-lecture red-packet notices of type 540, filters them by whether the session is in
 * training mode, and then shows or closes a packet through a RedPackageBll that is created on
 * first use inside post(). That bll is given the redHttp field, whose sendReceiveGold handles a
 * claim. It reads an extension key from the live info, sends the request through a lazily built
 * RedPackageHttpManager, parses the gold amount and a control pair with RedPackageHttpParse,
 * reports to the caller's callback and broadcasts a GoldCoinEvent. The bll, manager and parser are
 * each built once and then reused by this driver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LecRedPackageDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Created on the first notice that does not close a packet, and reused afterwards; until then
     * it is null, so a close notice that arrives first does nothing.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Claim handler handed to the RedPackageBll this driver creates; the request is routed by an
     * extension key read from the live info.
     */
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {
            String extKey = mGetInfo.getProperties(1001,
                    RedPackageConfig.LEC_REDPACKAGE_RECEIVE_KEY);
            // Without the extension key no request is sent; the callback fails at once with
            // HTTP_ERROR_NULL and a business code of 0.
            if (XesStringUtils.isEmpty(extKey)) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL, "接口数据错误", 0);
                return;
            }
            getRedPackageHttpManager().sendReceiveGold(extKey,
                    interactionId, mGetInfo.getId(), new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // Gold and the control pair are both parsed from the same response
                            // before the callback runs; the gold is then also posted on the
                            // default EventBus with the live id for any subscribers.
                            int gold = getRedPackageHttpParse().parseLecGold(responseEntity);
                            Pair<Integer, String> control = getRedPackageHttpParse().parseLecGoldControl(responseEntity);
                            callBack.onDataSucess(gold, control);
                            EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // On a JSON parse failure the error message is replaced by a fixed
                            // text before it is passed on with the response's business code.
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR,
                                    responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });
        }
    };

    public LecRedPackageDriver(Activity context, LiveBll2 bll2) {
        super(context, bll2);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notice type 540 is subscribed, matching the single case handled in onNotice.
        return new int[]{540};
    }

    /**
     * Built from the live HTTP action on the first call and cached; later calls return the same
     * instance.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(getLiveHttpAction());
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
    public void initView() {
        super.initView();
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        switch (type) {
            case 540:
                // from decides which mode a notice belongs to. A value starting with "f" is
                // accepted only in training mode, and any other value, empty or not, only outside
                // it. For example, from="f1" outside training mode returns early and nothing is
                // shown or closed.
                String from = data.optString("from");
                // isRob defaults to 0 when absent, so a notice without it shows the packet.
                final int isRob = data.optInt("isRob", 0);
                if (!TextUtils.isEmpty(from)) {
                    if (isInTraningMode() && !from.startsWith("f")) {
                        return;
                    } else if (!isInTraningMode() && from.startsWith("f")) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }
                // The show or close work runs inside post() only after the mode filter has passed;
                // the runnable captures the final data and isRob values.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRob == 1) {//isRob为1，关闭红包
                            if (readPackageBll != null) {
                                readPackageBll.closeRed();
                            }
                        } else {//否则继续显示红包
                            // Set up once: the bll is created with the flag true, given redHttp,
                            // and initialised with the live view action before the first showRed
                            // call.
                            if (readPackageBll == null) {
                                readPackageBll = new RedPackageBll(activity, true, mGetInfo);
                                readPackageBll.setRedHttp(redHttp);
                                readPackageBll.init(getLiveViewAction());
                            }
                            try {
                                // A missing id throws JSONException, which skips both log calls
                                // and showRed and is sent to the crash reporter instead.
                                String id = data.getString("id");
                                // Logging brackets showRed, with the start event before it and an
                                // event tagged "notice" after it.
                                RedPackageLog.snoStart(mContext, true, contextLiveAndBackDebug, id);
                                readPackageBll.showRed(id);
                                RedPackageLog.sno2_1(true, contextLiveAndBackDebug, id, "notice");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        }
                    }
                });
                break;
        }
    }
}
