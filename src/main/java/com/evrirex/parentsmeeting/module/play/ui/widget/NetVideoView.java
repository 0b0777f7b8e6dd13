/*
 * Adds network gating to a video view: before playing and on each network change event, it decides
 * whether playback may go on, and otherwise pauses and puts a prompt on the player cover, whose
 * click resumes. Network state 0 is handled as no network, 1 as Wi-Fi and 2 as mobile data. On
 * mobile data, two app settings (Wi-Fi only, and mobile alert) together with the static
 * hasShowNetWorkTip flag choose which prompt appears. The view registers itself for app events
 * when built and needs onDestroy to unregister.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.play.entity.NetConstant;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NetVideoView extends UIHandlerVideoView {

    /**
     * Static, so shared by every instance in the process: once the mobile prompt has been shown or
     * turned off by the setting, later views get only the passive middle state. Nothing in this
     * class sets it back to false.
     */
    public static boolean hasShowNetWorkTip = false;
    /**
     * Set when the mobile prompt is shown, and cleared when a Wi-Fi event arrives.
     */
    public static boolean hasShowNetWorkToastTip = false;
    /**
     * Last network type handled by onEvent; the starting value -1 lets the first event pass the
     * duplicate filter.
     */
    int netWorkType = -1;
    /**
     * True while the Wi-Fi only dialog counts as shown, so repeated checks pause again without
     * stacking dialogs; cleared by the dialog's confirm button.
     */
    private boolean showWifi = false;

    public NetVideoView(Context context) {
        super(context);
        AppBll.getInstance().registerAppEvent(this);
    }

    public NetVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppBll.getInstance().registerAppEvent(this);
    }

    @Override
    public void playNewVideo(Uri uri, String vPath, HashMap<String, String> videoQuality) {
        if (NetWorkHelper.getNetWorkState(getContext()) == 0) {
            if (playerCoverView != null) {
                mUri = uri;
                detachedMediaController();
                playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_NO_NET, new IPlayerCoverView.ClickListener() {
                    @Override
                    public void click(View v) {
                        if (playerCoverView != null) {
                            playerCoverView.onPlayNewVideo();
                        }
                        attachMediaController();
                        playOldVideo();
                    }
                });
            }
        } else {
            super.playNewVideo(uri, vPath, videoQuality);
            if (playerCoverView != null) {
                playerCoverView.onPlayNewVideo();
            }
        }
    }

    @Override
    public void playNewVideo(Uri uri, String vPath, HashMap<String, String> videoQuality, int rate) {
        if (NetWorkHelper.getNetWorkState(getContext()) == 0) {
            if (playerCoverView != null) {
                mUri = uri;
                detachedMediaController();
                playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_NO_NET, new IPlayerCoverView.ClickListener() {
                    @Override
                    public void click(View v) {
                        if (playerCoverView != null) {
                            playerCoverView.onPlayNewVideo();
                        }
                        attachMediaController();
                        playOldVideo();
                    }
                });
            }
        } else {
            super.playNewVideo(uri, vPath, videoQuality, rate);
            if (playerCoverView != null) {
                playerCoverView.onPlayNewVideo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBll.getInstance().unRegisterAppEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkChangeEvent event) {
        // Drops repeated events of the same type, so duplicates do not reset the cover.
        if (netWorkType == event.netWorkType) {
            //过滤
            return;
        }
        // Returns before netWorkType is recorded, so events that arrive before a video is set
        // leave the filter unchanged.
        if (mUri == null) {
            //未初始化完成
            return;
        }
        netWorkType = event.netWorkType;
        // Type 0 is recorded but changes nothing here; the no-network cover comes from
        // playNewVideo or checkCanPlayDirect.
        if (event.netWorkType != 0) {
            if (event.netWorkType == 1) {
                hasShowNetWorkToastTip = false;
                playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_WIFI, new IPlayerCoverView.ClickListener() {
                    @Override
                    public void click(View v) {
                        onUsedWifiClick();
                    }
                });
            } else if (event.netWorkType == 2) {
                // With the Wi-Fi only setting on mobile data, this pauses and shows the dialog and
                // the no-Wi-Fi cover. The cover's click rechecks and plays when allowed; otherwise
                // playOldVideo runs later from the cover that the check puts up.
                if (judgeOnlyUseInWifiButInMobileNet()) {
                    handOnlyUseInWifi();
                    playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_MOBILE | NetConstant.VIDEO_PLAYER_NET_NOWIFI, new IPlayerCoverView.ClickListener() {
                        @Override
                        public void click(View v) {
                            if (checkCanPlayDirect(new Runnable() {
                                @Override
                                public void run() {
                                    playOldVideo();
                                }
                            })) {
                                playOldVideo();
                            }
                        }
                    });
                } else {
                    // With the mobile alert setting off, the flag is forced true, so the prompt
                    // branch is skipped and only the middle state shows.
                    if (!isNotificationMobileAlert()) {
                        hasShowNetWorkTip = true;
                    }
                    // 当前在非wifi环境下
                    if (!hasShowNetWorkTip) {
                        hasShowNetWorkTip = true;
                        hasShowNetWorkToastTip = true;
                        pause();
                        playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_MOBILE | NetConstant.VIDEO_PLAYER_NET_START, new IPlayerCoverView.ClickListener() {
                            @Override
                            public void click(View v) {
                                onMobileClick(null);
                            }
                        });
                    } else {
                        playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_MOBILE | NetConstant.VIDEO_PLAYER_NET_MIDDLE, null);
                    }
                }
            }
        }
    }

    /**
     * Reattaches the controller detached on the no-network path, then replays through
     * playOldVideo.
     */
    protected void onNoWifiClick() {
        attachMediaController();
        playOldVideo();
    }

    protected void onUsedWifiClick() {
        attachMediaController();
        playOldVideo();
    }

    /**
     * Marks the mobile prompt as seen for every instance, then resumes with start(), or with the
     * runnable when checkCanPlayDirect passed one.
     */
    protected void onMobileClick(Runnable runnable) {
        hasShowNetWorkTip = true;

        attachMediaController();
        playerCoverView.uiOpenSuccess();
        if (runnable == null) {
            start();
        } else {
            runnable.run();
        }
    }

    /**
     * Returns the Wi-Fi only setting alone; the current network is not checked, so callers use it
     * only once they know they are on mobile data.
     */
    public boolean judgeOnlyUseInWifiButInMobileNet() {

        boolean onlyUseInWifi = AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI();
        return onlyUseInWifi;

    }

    public boolean isNotificationMobileAlert() {
        boolean mobileAlert = AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert();
        return mobileAlert;
    }

    /**
     * 只允许wifi播放时暂停并提示
     */
    private boolean handOnlyUseInWifi() {
        pause();
        if (!showWifi) {
            final VerifyCancelAlertDialog verifyDialog = new VerifyCancelAlertDialog(getContext(), (Application) getContext().getApplicationContext(), false, 3);
            verifyDialog.initInfo("当前没有可用的Wi-Fi,请检查网络").setVerifyBtnListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    showWifi = false;

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyDialog.showDialog();
        }
        showWifi = true;
        return true;
    }

    /**
     * 能否直接播放
     *
     * @return 检查当前网络环境
     */
    public boolean checkCanPlayDirect(final Runnable runnable) {
        int netConditionState = NetWorkHelper.getNetWorkState(getContext());
        if (netConditionState == 0) {
            playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_NO_NET, new IPlayerCoverView.ClickListener() {
                @Override
                public void click(View v) {
                    // The retry goes back through this method, so while still offline each tap
                    // shows the same cover again.
                    if (checkCanPlayDirect(runnable) && runnable != null) {
                        runnable.run();
                    }
                }
            });
            return false;
        } else if (netConditionState == 2) {
            if (judgeOnlyUseInWifiButInMobileNet()) {
                handOnlyUseInWifi();
                if (runnable != null) {
                    playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_MOBILE | NetConstant.VIDEO_PLAYER_NET_NOWIFI, new IPlayerCoverView.ClickListener() {
                        @Override
                        public void click(View v) {
                            if (checkCanPlayDirect(runnable)) {
                                runnable.run();
                            }
                        }
                    });
                } else {
                    // With no runnable, the cover gets no click listener.
                    playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_MOBILE | NetConstant.VIDEO_PLAYER_NET_NOWIFI, null);
                }
                return false;
            } else {
                if (!isNotificationMobileAlert()) {
                    hasShowNetWorkTip = true;
                }
                // 当前在非wifi环境下
                if (!hasShowNetWorkTip) {
                    hasShowNetWorkTip = true;
                    hasShowNetWorkToastTip = true;
                    pause();
                    playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_MOBILE | NetConstant.VIDEO_PLAYER_NET_START, new IPlayerCoverView.ClickListener() {
                        @Override
                        public void click(View v) {
                            onMobileClick(runnable);
                        }
                    });
                    return false;
                } else {
                    playerCoverView.netChange(NetConstant.VIDEO_PLAYER_NET_MOBILE | NetConstant.VIDEO_PLAYER_NET_MIDDLE, null);
                }
            }
        }
        return true;
    }

}
