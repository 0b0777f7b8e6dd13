/*
 * Receives live-class notices of type 105 and turns them into red-envelope actions. Each notice is
 * first filtered by its "from" field against the training mode. The remaining work is handed to
 * post, which either closes the open envelope or lazily builds a RedPackageBll and shows an
 * envelope by interaction id. The RedPackageBll is given the redHttp instance, so a claim made in
 * its UI comes back here. That claim goes out through the lazily built RedPackageHttpManager, and
 * its reply is read by RedPackageHttpParse. Screen size is captured in onLiveInited, and mode
 * changes are forwarded to the RedPackageBll once it exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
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
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 红包的 driver
 *
 */
public class RedPackageDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Built on first use by getRedPackageHttpManager; read it through that getter, since the field
     * stays null until then.
     */
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    private int screenWidth;
    private int screenHeight;

    /**
     * Null until the first non-rob 105 notice, which creates it once for reuse; the rob branch and
     * onModeChange skip their work while it is null.
     */
    RedPackageBll readPackageBll;


    /**
     * Claim callback handed to RedPackageBll: it sends the claim for one interaction id and
     * reports either the gold amount or the failure back to the caller.
     */
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {
            // The property read with the receive key is passed on to the manager as
            // classInClassTag.
            String classInClassTag = mGetInfo.getProperties(
                    2,
                    RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);

            // The request carries the biz id, the plan id taken from mGetInfo.getId() and the
            // class id from the student live info, plus the interaction id.
            getRedPackageHttpManager().sendReceiveGold(mGetInfo.getBizId(), mGetInfo.getId(),
                    mGetInfo.getStudentLiveInfo().getClassId(),

                    interactionId, classInClassTag, new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The gold count comes from the "value" field of the reply; parseGold
                            // yields 0 when that field is absent.
                            int parse = getRedPackageHttpParse().parseGold(responseEntity);
                            callBack.onDataSucess(parse);
                            // Besides the direct caller, every EventBus subscriber to
                            // GoldCoinEvent receives this plan id and gold count.
                            EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), parse));
                        }


                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            // Transport failures report HTTP_ERROR_FAIL with the message, while
                            // onPmError below reports HTTP_ERROR_ERROR with a business code, so
                            // callers can tell the two apart.
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // A reply whose JSON could not be parsed gets a readable message in
                            // place of the one the entity held; the business code is passed along
                            // in either case.
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }

                    });
        }
    };

    public RedPackageDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    /**
     * http管理类
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(getLiveHttpAction());
        }
        return redPackageHttpManager;
    }
    /**
     * http结果解析类
     */
    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);


        // Width comes from LiveVideoPoint and height from the device screen; both stay 0 until
        // this runs, and they are copied into RedPackageBll only when it is first built.
        screenWidth = LiveVideoPoint.getInstance().screenWidth;
        screenHeight = XesScreenUtils.getScreenHeight();

    }

    @Override
    public void initView() {
        super.initView();
    }


    /**
     * 处理红包推送（type 105）
     */
    @Override
    public void onNotice(final String channel, final String target, final JSONObject data, int type) {
        // Only type 105 is handled, matching getNoticeFilter; any other type falls through and
        // does nothing.
        switch (type) {
            //红包
            case 105:
                String from = data.optString("from");
                final int isRob = data.optInt("isRob", 0);
                // The two empty branches mean "keep going" and every other case returns. For
                // example, from "f1" is shown in training mode, while the same notice outside
                // training mode returns here.
                if (!TextUtils.isEmpty(from)) {
                    // 训练模式下只显示from为f开头的红包，非训练模式下只显示其他的红包
                    if (isInTraningMode() && from.startsWith("f")) {

                    } else if (!isInTraningMode() && !from.startsWith("f")) {

                    } else {
                        return;
                    }
                } else {
                    // 没有from时，训练模式下不显示
                    if (isInTraningMode()) {
                        return;
                    }
                }
                // The UI work runs later through post, so data and isRob are declared final for
                // the runnable to read.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // An isRob value of 1 only closes the open envelope and never shows one;
                        // with no RedPackageBll yet, there is nothing to close.
                        if (isRob == 1) {
                            if (readPackageBll != null) {
                                readPackageBll.closeRed();
                            }
                        } else {
                            // Built once with the stored screen size and wired to redHttp before
                            // init, so any envelope it shows can claim gold through this driver.
                            if (readPackageBll == null) {
                                readPackageBll = new RedPackageBll(activity, true, mGetInfo, screenWidth, screenHeight);
                                readPackageBll.setRedHttp(redHttp);
                                readPackageBll.init(getLiveViewAction());
                            }
                            try {
                                // getString throws when interactId is missing; control then jumps
                                // to the catch, so neither log call nor showRed runs.
                                String interactId = data.getString("interactId");
                                RedPackageLog.snoStart(mContext, true, contextLiveAndBackDebug, interactId);
                                readPackageBll.showRed(interactId);
                                // Without contextLiveAndBackDebug the second log call is skipped,
                                // and a bare exception is reported under TAG in its place.
                                if (contextLiveAndBackDebug != null) {
                                    RedPackageLog.sno2_1(true, contextLiveAndBackDebug, interactId, "notice");
                                } else {
                                    LiveCrashReport.postCatchedException(TAG, new Exception());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        }
                    }
                });
                break;

        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // Mode changes that arrive before the first envelope are dropped; the null check runs now,
        // but the forwarding itself runs later through post.
        if (readPackageBll != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    readPackageBll.onModeChange(oldMode, mode, isPresent);
                }
            });

        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Registers interest in notice type 105 only, the one case onNotice handles.
        return new int[]{
                105
        };
    }

}
