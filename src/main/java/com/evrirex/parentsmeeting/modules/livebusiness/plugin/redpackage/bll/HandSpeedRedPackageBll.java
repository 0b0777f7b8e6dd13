/*
 * Controls the hand-speed red packet overlay, one interaction at a time. checkRedPackageStatus
 * asks redHttp whether the packet still offers a button and then calls showRed. showRed replaces
 * any attached view, adds a new HandSpeedRedPackageView at the plugin's configured level, and
 * wires a close callback and a gold-claim callback. Claims go through redHttp, and the result or
 * status code is mapped onto OnRedPackageSend. setRedHttp must run before checkRedPackageStatus or
 * any claim, since redHttp is used without a null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.HandSpeedRedPackageView;

/**
 * 网校功能玩法控制类
 */
public class HandSpeedRedPackageBll {
    private IRedPackageView redPackageView;
    private Activity activity;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private boolean isLive;
    private HandSpeedRedHttp redHttp;
    /**
     * Id of the last shown packet. Closing doesn't clear it, so showRed and checkRedPackageStatus
     * keep ignoring that id afterwards.
     */
    private String interactionId;
    private int screenWidth;
    private int screenHeight;

    public HandSpeedRedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.isLive = isLive;
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setRedHttp(HandSpeedRedHttp redHttp) {
        this.redHttp = redHttp;
    }

    public void showRed(final String interactionId, final int haveBtn) {
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(activity);
        // The keyboard is hidden even when a repeated id is dropped here; a null or empty stored
        // id never matches.
        if (!TextUtils.isEmpty(this.interactionId) && this.interactionId.equals(interactionId)) {
            return;
        }
        this.interactionId = interactionId;
        // Only a view that is still attached is removed; the old reference is then overwritten.
        if (null != redPackageView && redPackageView.getParent() != null) {
            mLiveRoomProvider.removeView(redPackageView);
        }
        redPackageView = new HandSpeedRedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, haveBtn, screenWidth, screenHeight);

        LiveViewRegion liveViewRegion = new LiveViewRegion("all");

        // The layer comes from the plugin configuration under handspeed_view and is passed along
        // with the "all" region.
        String level = mBaseLivePluginDriver.getPluginConfData().getViewLevel("handspeed_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, redPackageView, level, liveViewRegion);

        redPackageView.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView redPackageView1) {
                // The identity check stops a late close from an older view from removing the
                // current one, but the driver is destroyed in every case.
                if (redPackageView == redPackageView1) {
                    mLiveRoomProvider.removeView(redPackageView);
                    redPackageView = null;
                }
                if (mBaseLivePluginDriver != null) {
                    mBaseLivePluginDriver.destroySelf();
                }
            }
        });
        redPackageView.setReceiveGold(new ReceiveGold() {
            // This overload does nothing; only the one with receiveType reaches redHttp.
            @Override
            public void sendReceiveGold(String interactionId, final OnRedPackageSend onRedPackageSend) {
            }

            @Override
            public void sendReceiveGold(String interactionId, int receiveType, final OnRedPackageSend onRedPackageSend) {
                redHttp.sendReceiveGold(interactionId, receiveType, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        // Expects the callback data to carry the gold count first and the level
                        // second, both as Integer.
                        int goldCount = (int) objData[0];
                        int levelCount = (int) objData[1];
                        onRedPackageSend.onReceiveGoldAndLevel(goldCount, levelCount);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        onRedPackageSend.onReceiveFail(errStatus, failMsg);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int status) {
                        super.onDataFail(errStatus, failMsg, status);
                        // Status CODE_60410 goes to onHaveReceiveGold; CODE_60411 and every other
                        // status report onReceiveError with true.
                        if (RedPackageConfig.CODE_60411 == status) {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, status, true);
                        } else if (RedPackageConfig.CODE_60410 == status) {
                            onRedPackageSend.onHaveReceiveGold(errStatus, failMsg, status);
                        } else {
                            onRedPackageSend.onReceiveError(errStatus, failMsg, status, true);
                        }
                    }
                });
            }
        });

        HandSpeedRedPackageLog.snoShow(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId);
    }

    /**
     * 检测红包是否结束
     */
    public void checkRedPackageStatus(final String interactionId) {
        // Skips the request for the packet already shown. The id is stored only when showRed runs,
        // so two calls made before the reply both query, and showRed drops the second.
        if (!TextUtils.isEmpty(this.interactionId) && this.interactionId.equals(interactionId)) {
            return;
        }
        redHttp.getLuckyStatus(interactionId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Status 1 shows the packet with its button; any other status, and either failure
                // path, shows it without.
                if ((int) objects[0] == 1) {
                    showRed(interactionId, 1);
                } else {
                    showRed(interactionId, 0);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                showRed(interactionId, 0);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int status) {
                super.onDataFail(errStatus, failMsg, status);
                showRed(interactionId, 0);
            }
        });
    }

    public void closeRed() {
        if (redPackageView != null) {
            // Runs on the main handler. The second null check covers a close that cleared the view
            // before the task ran.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (redPackageView != null) {
                        redPackageView.onDismiss();
                    }
                }
            });
        }
    }
}
