/*
 * Shows a hand-speed red packet overlay for one interaction at a time and sends the user's grab
 * requests to the server. After setRedHttp and init have supplied the HTTP client and the view
 * container, checkRedPackageStatus asks the server whether the packet is visible and passes that
 * flag to showRed. showRed replaces any existing view with a new HandSpeedRedPackageView. The view
 * calls back through ReceiveGold to request gold for a chosen position, and the result is mapped
 * onto OnRedPackageSend callbacks. interactionId and redPackageView are shared state: the first
 * blocks repeats and the second tracks the single live view, which closeRed dismisses on the main
 * thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.HandSpeedRedPackageView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 手速红包
 */

public class HandSpeedRedPackageBll {
    private Activity activity;
    private LiveViewAction liveViewAction;
    private IRedPackageView redPackageView;
    private HandSpeedRedHttp redHttp;
    /**
     * Id of the last packet passed to showRed. It is not cleared when the view closes, so a later
     * showRed or checkRedPackageStatus with the same id returns without doing anything.
     */
    private String interactionId;
    private boolean isLive;
    /**
     * Main-thread handler. closeRed posts the dismissal here so that it runs on the UI thread
     * whichever thread calls it.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    private LiveAndBackDebug liveAndBackDebug;
    LiveGetInfo mGetInfo;
    /**
     * Passed unchanged to the view; both stay 0 when the three-argument constructor is used.
     */
    private int screenWidth, screenHeight;

    public HandSpeedRedPackageBll(Activity activity, boolean isLive, LiveGetInfo mGetInfo) {
        this.activity = activity;
        this.isLive = isLive;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        this.mGetInfo = mGetInfo;
    }

    public HandSpeedRedPackageBll(Activity activity, boolean isLive, LiveGetInfo mGetInfo, int screenWidth, int screenHeight) {
        this(activity, isLive, mGetInfo);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setRedHttp(HandSpeedRedHttp redHttp) {
        this.redHttp = redHttp;
    }

    /**
     * 初始化
     *
     * @param liveViewAction
     */
    public void init(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * isShow is forwarded to the view as is; checkRedPackageStatus passes 1 when the server
     * reports the packet visible and 0 otherwise. Call init first, because liveViewAction is used
     * without a null check.
     */
    public void showRed(final String id, int isShow) {
        // 关闭键盘
        KeyboardUtils.hideSoftInput(activity);
        // The keyboard is hidden even for a repeated id. For example, calling showRed("a", 1)
        // twice creates only one view.
        if (!TextUtils.isEmpty(interactionId) && interactionId.equals(id)) {
            return;
        }
        this.interactionId = id;
        if (redPackageView != null) {
            // The root is removed only while it still has a parent, so an already detached view is
            // not removed again; the old pager is destroyed in either case.
            if (redPackageView.getRootView().getParent() != null) {
                liveViewAction.removeView(redPackageView.getRootView());
            }
            ((LiveBasePager) redPackageView).onDestroy();
        }
        // Half-body layout applies only when the live is half-body and the mode is exactly
        // "in-class".
        boolean isHalfBodyInClass = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
        redPackageView = new HandSpeedRedPackageView(activity, liveViewAction, id, isLive, isHalfBodyInClass,
                mGetInfo, isShow, screenWidth, screenHeight);
        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, redPackageView.getRootView());
        redPackageView.setOnPagerClose(new LiveBasePager.OnPagerClose() {

            public void onClose(LiveBasePager pager) {
                // The identity check stops a close event from a replaced older pager from removing
                // the current one. The finish notice is posted before the view is removed and the
                // field cleared.
                if (redPackageView == pager) {
                    EventBus.getDefault().post(new InteractionFinishNotice(0));
                    liveViewAction.removeView(pager.getRootView());
                    ((LiveBasePager) redPackageView).onDestroy();
                    redPackageView = null;
                }
            }
        });
        redPackageView.setReceiveGold(new ReceiveGold() {
            @Override
            public void sendReceiveGold(String id, final OnRedPackageSend onRedPackageSend) {

            }

            @Override
            public void sendReceiveGold(String id, int position, final OnRedPackageSend onRedPackageSend) {
                // Requires setRedHttp beforehand. On success, objects[0] is the gold amount and
                // objects[1] the level, and both are cast to int.
                redHttp.sendReceiveGold(id, position, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        int gold = (int) objects[0];
                        int level = (int) objects[1];
                        onRedPackageSend.onReceiveGoldAndLevel(gold, level);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        onRedPackageSend.onReceiveFail();
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int code) {
                        super.onDataFail(errStatus, failMsg, code);
                        // CODE_60410 goes to onHaveReceiveGold. CODE_60411 and every other code go
                        // to onReceiveError, with the code passed as its third argument.
                        if (RedPackageConfig.CODE_60411 == code) {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code);
                        } else if (RedPackageConfig.CODE_60410 == code) {
                            onRedPackageSend.onHaveReceiveGold();
                        } else {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code);
                        }
                    }
                });
            }
        });
        HandSpeedRedPackageLog.snoShow(activity, isLive, liveAndBackDebug, interactionId);
    }

    /**
     * 检查红包状态
     *
     * @param id 互动id
     */
    public void checkRedPackageStatus(final String id) {
        // Skips the request for the id already shown. showRed repeats this check, which also
        // covers an id that was shown while this request was pending.
        if (!TextUtils.isEmpty(interactionId) && interactionId.equals(id)) {
            return;
        }
        // Only the first value of a successful reply is read. A value of 1 shows the packet with
        // isShow 1; anything else, and any failure, shows it with 0, so a failed check still
        // displays the packet.
        redHttp.getLuckyStatus(id, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                int isShow = (int) objects[0];
                if (isShow == 1) {
                    showRed(id, 1);
                } else {
                    showRed(id, 0);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                showRed(id, 0);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int code) {
                super.onDataFail(errStatus, failMsg, code);
                showRed(id, 0);
            }
        });
    }

    public void closeRed() {
        if (redPackageView != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the view may be closed and cleared
                    // between posting and running.
                    if (redPackageView != null) {
                        redPackageView.onDismiss();
                    }
                }
            };
            mHandler.post(runnable);
        }
    }
}
