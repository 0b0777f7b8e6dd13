/*
 * Controls the standard red packet for big-class live and playback, choosing a primary-school,
 * vertical or regular view from LiveGetInfo. After setRedHttp and init, showRed replaces any
 * current view and wires up a close listener and a ReceiveGold handler. That handler sends the
 * grab request, shows toasts on failure and logs the elapsed request time. removeRedPackageView is
 * the shared teardown for close events and unrecognised error codes, and it posts an
 * InteractionFinishNotice first. closeRed dismisses the view on the main thread, and onModeChange
 * moves it between the in-class and in-training layouts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll;

import android.app.Activity;
import android.os.Handler;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.RedPackagePrimaryView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.RedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager.VerticalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 大班直播红包逻辑。用法：需要先 init，然后调用 showRed、closeRed。
 */

public class RedPackageBll {
    private Activity activity;
    private LiveViewAction liveViewAction;
    private IRedPackageView redPackageView;
    private RedHttp redHttp;
    /**
     * Id of the last packet shown. It is kept after the view closes, so from then on showRed
     * ignores that id.
     */
    private String interactionId;
    private boolean isLive;
    private Handler mHandler = LiveMainHandler.getMainHandler();
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * showRed handles a null value by falling back to a regular RedPackageView without half-body
     * layout.
     */
    LiveGetInfo mGetInfo;
    private int screenWidth, screenHeight;

    public RedPackageBll(Activity activity, boolean isLive, LiveGetInfo mGetInfo) {
        this.activity = activity;
        this.isLive = isLive;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        this.mGetInfo = mGetInfo;
    }

    public RedPackageBll(Activity activity, boolean isLive, LiveGetInfo mGetInfo, int screenWidth, int screenHeight) {
        this(activity, isLive, mGetInfo);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setRedHttp(RedHttp redHttp) {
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
     * Requires init and setRedHttp first. The keyboard is hidden before the duplicate check, so it
     * closes even for a repeated id.
     */
    public void showRed(final String id) {
        // 关闭键盘
        KeyboardUtils.hideSoftInput(activity);
        // String concatenation turns a null interactionId into "null", so the first call continues
        // for any ordinary id. A repeated id returns here.
        if (("" + interactionId).equals(id)) {
            return;
        }
        interactionId = id;
        if (redPackageView != null) {
            // The old root is removed without checking its parent, and no finish notice is posted
            // for a view that is being replaced.
            liveViewAction.removeView(redPackageView.getRootView());
            ((LiveBasePager) redPackageView).onDestroy();
        }
        if (mGetInfo == null) {
            redPackageView = new RedPackageView(activity, liveViewAction, id, isLive, false, screenWidth, screenHeight);
            RedPackageLog.snoDebug(isLive, liveAndBackDebug, id, "mGetInfo==null");
        } else {
            boolean isHalfBodyInClass = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
            // The primary-school view is used only for horizontal lives. Any vertical live gets
            // VerticalRedPackageView, which receives neither mGetInfo nor the screen size.
            if (mGetInfo.isBigLivePrimarySchool() && !mGetInfo.isVerticalLive()) {
                redPackageView = new RedPackagePrimaryView(activity, liveViewAction, id, isLive, isHalfBodyInClass, mGetInfo, screenWidth, screenHeight);
            } else if (mGetInfo.isVerticalLive()) {
                redPackageView = new VerticalRedPackageView(activity, liveViewAction, id, isLive);
            } else {
                redPackageView = new RedPackageView(activity, liveViewAction, id, isLive, isHalfBodyInClass, mGetInfo, screenWidth, screenHeight);
            }
        }
        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, redPackageView.getRootView());
        redPackageView.setOnPagerClose(new LiveBasePager.OnPagerClose() {

            public void onClose(LiveBasePager pager) {
                // The identity check keeps a close event from an already replaced pager from
                // tearing down the current view.
                if (redPackageView == pager) {
                    removeRedPackageView();
                }
            }
        });
        redPackageView.setReceiveGold(new ReceiveGold() {
            @Override
            public void sendReceiveGold(final String interactionId, final OnRedPackageSend onRedPackageSend) {
                // Start time for the elapsed milliseconds that sno4_1 logs in every outcome; for
                // example, a reply 350 ms later logs "350".
                final long requestTime = System.currentTimeMillis();
                redHttp.sendReceiveGold(interactionId, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        int gold = (int) objects[0];
                        int isWin = 0;
                        String msg = null;
                        // The second value is optional. When it is absent or null, isWin stays 0
                        // and msg stays null, so onReceiveGold(gold, 0, null) is reported.
                        if ((objects.length >= 2) && (objects[1] != null)) {
                            Pair<Integer, String> pair = (Pair<Integer, String>) objects[1];
                            if (pair != null) {
                                isWin = pair.first;
                                msg = pair.second;
                            }
                        }
                        onRedPackageSend.onReceiveGold(gold, isWin, msg);
                        long endTime = System.currentTimeMillis() - requestTime;
                        RedPackageLog.sno4_1(isLive, liveAndBackDebug, id, true, String.valueOf(endTime));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        // Vertical lives use the black toast, and other lives pick the toast style
                        // from the primary-school flag. The coded failures below repeat this
                        // choice.
                        if (mGetInfo.isVerticalLive()) {
                            BigLiveToast.showBlackToast("红包领取失败，请重试");
                        } else {
                            BigLiveToast.showToast("红包领取失败，请重试", mGetInfo.isBigLivePrimarySchool());
                        }
                        onRedPackageSend.onReceiveFail();
                        long endTime = System.currentTimeMillis() - requestTime;
                        RedPackageLog.sno4_1(isLive, liveAndBackDebug, id, false, String.valueOf(endTime));
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int code) {
                        super.onDataFail(errStatus, failMsg, code);
                        // CODE_60411 shows the server's message and reports an error with the code
                        // as the third argument. CODE_60410 reports an already-received packet
                        // and, in playback only, logs sno3_2. Any other code shows the message and
                        // tears the view down.
                        if (RedPackageConfig.CODE_60411 == code) {
                            if (mGetInfo.isVerticalLive()) {
                                BigLiveToast.showBlackToast(failMsg + "");
                            } else {
                                BigLiveToast.showToast(failMsg + "", mGetInfo.isBigLivePrimarySchool());
                            }
                            onRedPackageSend.onReceiveError(errStatus, failMsg, code);
                        } else if (RedPackageConfig.CODE_60410 == code) {
                            onRedPackageSend.onHaveReceiveGold();
                            if (!isLive) {
                                RedPackageLog.sno3_2(liveAndBackDebug, id);
                            }
                        } else {
                            if (mGetInfo.isVerticalLive()) {
                                BigLiveToast.showBlackToast(failMsg + "");
                            } else {
                                BigLiveToast.showToast(failMsg + "", mGetInfo.isBigLivePrimarySchool());
                            }
                            // The null check covers a view that was closed while the request was
                            // pending, since removeRedPackageView dereferences it.
                            if (redPackageView != null) {
                                removeRedPackageView();
                            }
                        }
                        // Every coded failure, including CODE_60410, is logged as an unsuccessful
                        // request.
                        long endTime = System.currentTimeMillis() - requestTime;
                        RedPackageLog.sno4_1(isLive, liveAndBackDebug, id, false, String.valueOf(endTime));
                    }
                });
            }

            @Override
            public void sendReceiveGold(String interactionId, int position, OnRedPackageSend onRedPackageSend) {

            }
        });
        RedPackageLog.snoShow(activity, isLive, liveAndBackDebug, interactionId);
    }

    /**
     * Posts the finish notice, then removes, destroys and clears the current view.
     */
    private void removeRedPackageView() {
        // Expects a non-null redPackageView. The notice is posted before removal, and clearing the
        // field lets closeRed and onModeChange skip when nothing is shown.
        EventBus.getDefault().post(new InteractionFinishNotice(0));
        liveViewAction.removeView(redPackageView.getRootView());
        ((LiveBasePager) redPackageView).onDestroy();
        redPackageView = null;
    }

    public void closeRed() {
        if (redPackageView != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may be removed between posting and running.
                    if (redPackageView != null) {
                        redPackageView.onDismiss();
                    }
                }
            };
            mHandler.post(runnable);
        }
    }

    /**
     * Only the new mode is read. "in-class" and "in-training" move the view; any other mode, or no
     * current view, leaves it untouched.
     */
    public void onModeChange(String oldMode, String mode, boolean isChange) {
        if (redPackageView != null) {
            if ("in-class".equals(mode)) {
                redPackageView.translateInClass();
            } else if ("in-training".equals(mode)) {
                redPackageView.translateInTraining();
            }
        }
    }
}
