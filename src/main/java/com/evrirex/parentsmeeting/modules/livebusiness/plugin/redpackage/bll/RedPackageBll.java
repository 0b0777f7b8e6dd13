/*
 * Shows one red-packet view at a time in the live room and sends the request that claims its gold.
 * showRed dismisses any attached view. It then builds a primary-style or standard view depending
 * on the room's data storage and adds it to the live_video region at the layer configured for
 * red_view. It wires two callbacks: one removes the view when it closes, and one forwards the
 * claim to the RedHttp set through setRedHttp and maps the reply onto OnRedPackageSend calls,
 * toasts and log events. redPackageView and interactionId are the shared state, and both are reset
 * when the current view closes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;
import android.util.Pair;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackagePrimaryView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class RedPackageBll {
    protected ILiveRoomProvider mLiveRoomProvider;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected Activity activity;
    protected boolean isLive;
    /**
     * Id of the red packet now shown. It is null before the first showRed and set to empty once
     * the view closes, so the same id can be shown again later.
     */
    protected String interactionId;
    protected IRedPackageView redPackageView;
    protected RedHttp redHttp;
    /**
     * Screen size handed to the view. Both stay 0 when the four-argument constructor is used.
     */
    protected int screenWidth;
    protected int screenHeight;

    public RedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.isLive = isLive;
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public RedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider) {
        this.activity = activity;
        this.isLive = isLive;
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    /**
     * Must be called before a claim is sent, because the receive callback uses redHttp directly.
     */
    public void setRedHttp(RedHttp redHttp) {
        this.redHttp = redHttp;
    }

    /**
     * Reads the interactionId field, so showRed assigns it before calling this. Primary rooms get
     * RedPackagePrimaryView, and all others get RedPackageView.
     */
    protected void createRedPackageView() {
        if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
            redPackageView = new RedPackagePrimaryView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
        } else {
            redPackageView = new RedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
        }
    }

    public void showRed(String interactionId) {
        KeyboardUtils.hideSoftInput(activity);
        // Concatenating with an empty string keeps a null field from throwing. A repeat message
        // for the id already on screen, e.g. "abc" while "abc" is shown, returns here and changes
        // nothing.
        if (("" + this.interactionId).equals(interactionId)) {
            return;
        }
        // Only a view still attached to a parent is dismissed before the new one replaces the
        // reference.
        if (redPackageView != null && redPackageView.getParent() != null) {
            closeRed();
        }
        this.interactionId = interactionId;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            createRedPackageView();
            LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
            String layer = mBaseLivePluginDriver.getPluginConfData().getViewLevel("red_view");
            mLiveRoomProvider.addView(mBaseLivePluginDriver, redPackageView, layer, liveViewRegion);
            redPackageView.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
                @Override
                public void onClose(BaseLivePluginView baseLivePluginView) {
                    // The identity check stops a close event from an already replaced view from
                    // removing the current view or clearing its id.
                    if (redPackageView == baseLivePluginView) {
                        InteractionNoticeBridge.sendInteractionNotice(RedPackageView.class, 0, 1, 2, interactionId, "", "");
                        mLiveRoomProvider.removeView(redPackageView);
                        redPackageView = null;
                        RedPackageBll.this.interactionId = "";
                    }
                }
            });
            redPackageView.setReceiveGold(new ReceiveGold() {
                @Override
                public void sendReceiveGold(String slideVerificationInfo, final OnRedPackageSend onRedPackageSend) {
                    // Start time for the elapsed-time log. A request sent at 1000 ms that answers
                    // at 1350 ms logs "350".
                    final long requestTime = System.currentTimeMillis();
                    redHttp.sendReceiveGold(slideVerificationInfo, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            // objData[0] is the gold count. An optional second element is a Pair
                            // of silver count and award reason, so a one-element reply yields
                            // silver 0 and a null reason.
                            int gold = (int) objData[0];
                            Pair pair = null;
                            if (objData.length >= 2) {
                                pair = (Pair) objData[1];
                            }
                            String awardReason = null;
                            int silver = 0;
                            if (pair != null) {
                                silver = (int) pair.first;
                                awardReason = (String) pair.second;
                            }
                            onRedPackageSend.onReceiveGold(gold, silver, awardReason);
                            RedPackageLog.sno4_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId, true, System.currentTimeMillis() - requestTime + "");
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            // A transport failure always shows a toast and reports the failure to
                            // the view, but leaves the view open.
                            showToast("红包领取失败，请重试");
                            onRedPackageSend.onReceiveFail(errStatus, failMsg);
                            RedPackageLog.sno4_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, System.currentTimeMillis() - requestTime + "");
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg, int showToUser) {
                            // Business errors are split on the showToUser code. CODE_60411 shows a
                            // toast and passes true as the last onReceiveError argument.
                            // CODE_60410 only tells the view and logs when isLive is false. Any
                            // other code shows a toast, passes false and closes the view. Every
                            // branch then logs a failed request.
                            super.onDataFail(errStatus, failMsg, showToUser);

                            if (RedPackageConfig.CODE_60411 == showToUser) {
                                showToast("" + failMsg);
                                onRedPackageSend.onReceiveError(errStatus, failMsg, showToUser, true);
                            }
                            /**
                             * 已领取过该红包
                             */
                            else if (RedPackageConfig.CODE_60410 == showToUser) {
                                onRedPackageSend.onHaveReceiveGold(errStatus, failMsg, showToUser);
                                if (!isLive) {
                                    RedPackageLog.sno3_2(mLiveRoomProvider.getDLLogger(), interactionId);
                                }
                            }
                            /**
                             * 其他错误 提示toast弹出，并关闭红包
                             */
                            else {
                                showToast("" + failMsg);
                                onRedPackageSend.onReceiveError(errStatus, failMsg, showToUser, false);
                                // The null check covers a view that was already cleared by its
                                // close callback before the reply arrived.
                                if (redPackageView != null) {
                                    closeRed();
                                }
                            }

                            RedPackageLog.sno4_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, System.currentTimeMillis() - requestTime + "");
                        }
                    });
                }

                @Override
                public void sendReceiveGold(String slideVerificationInfo, int openRedNum, OnRedPackageSend onRedPackageSend) {

                }
            });
            // Logged only after the view has been added and both callbacks are wired.
            RedPackageLog.snoShow(isLive, mLiveRoomProvider.getDLLogger(), interactionId);
        } else {
            // Uses the driver's logger because the room provider or its data storage is missing in
            // this branch.
            RedPackageLog.snoDebug(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, "LiveRoomProvider==null");
        }
    }

    /**
     * The primary flag picks the toast style so it matches the view type chosen in
     * createRedPackageView.
     */
    protected void showToast(String msg) {
        BigLiveToast.showToast(msg, LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
    }

    /**
     * Only asks the current view to dismiss. It does not clear redPackageView or interactionId
     * itself.
     */
    public void closeRed() {
        if (redPackageView != null) {
            if (redPackageView != null) {
                redPackageView.onDismiss();
            }
        }
    }

    /**
     * Moves the open view for class or training mode. Other tags and a missing view are ignored.
     */
    public void onModeChange(String tag) {
        if (redPackageView != null) {
            if (LiveBussUtil.isInClassMode(tag)) {
                redPackageView.translateInClass();
            } else if (LiveBussUtil.isInTraningMode(tag)) {
                redPackageView.translateInTraining();
            }
        }
    }


}
