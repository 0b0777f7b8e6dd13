/*
 * Shows and manages one directional red package view at a time, keyed by interaction id. showRed
 * replaces any attached view, builds a new one with the gold amount and screen size, and adds it
 * to the room's "live_video" region. It then wires a close listener that removes the view and
 * clears the id, and a receive bridge that forwards claims to the DirectionalRedHttp set through
 * setRedHttp. onModeChange moves the current view between class and training layouts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.mvp.IDirectionalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.pager.DirectionalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * 定向红包
 *
 */

public class DirectionalRedPackageBll {
    protected Activity activity;
    /**
     * 是否是直播
     */
    protected boolean isLive;

    /**
     * Holds the view currently shown. It is null before the first showRed and after the view
     * closes itself.
     */
    protected IDirectionalRedPackageView redPackageView;
    protected String goldNum;
    protected DirectionalRedHttp redHttp;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Id of the interaction currently shown. It is used to drop repeated pushes and is reset to ""
     * when the view closes.
     */
    protected String interactionId;

    public DirectionalRedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.isLive = isLive;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Must be called before showRed: the view reads goldNum when it is created, and claims are
     * forwarded to redHttp.
     */
    public void setRedHttp(DirectionalRedHttp redHttp, String goldNum) {
        this.redHttp = redHttp;
        this.goldNum = goldNum;
    }
    protected void createRedPackageView(boolean isPrimary) {
        redPackageView = new DirectionalRedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight, goldNum ,isPrimary);
    }

    public void showRed(final String interactionId, boolean isPrimary) {
        KeyboardUtils.hideSoftInput(activity);
        // Prefixing "" makes the comparison null-safe, because a null field becomes the text
        // "null". A second push with the id already shown is ignored.
        if (("" + this.interactionId).equals(interactionId)) {
            return;
        }
        // A different id while a view is attached dismisses the old view before the new one is
        // built.
        if (redPackageView != null && redPackageView.getParent() != null) {
            closeRed();
        }
        // The id is stored before the provider check. A repeat of this id is therefore ignored
        // even if the check below returns without showing anything.
        this.interactionId = interactionId;
        if (mLiveRoomProvider == null || mLiveRoomProvider.getDataStorage() == null) {
            return;
        }
        // createRedPackageView reads the interactionId field, so it has to run after the
        // assignment above.
        createRedPackageView(isPrimary);
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        // The z-level comes from the plugin's own config under "directional_red_view".
        String level = mBaseLivePluginDriver.getPluginConfData().getViewLevel("directional_red_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, redPackageView, level, viewRegion);
        redPackageView.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView view) {
                // The identity check keeps a close from an old, replaced view from removing the
                // current view or clearing its id.
                if (redPackageView == view) {
                    InteractionNoticeBridge.sendInteractionNotice(DirectionalRedPackageView.class, 0, 1, 2, interactionId, "", "");
                    mLiveRoomProvider.removeView(redPackageView);
                    redPackageView = null;
                    // This clears the outer field, not the captured parameter, so the same
                    // interaction id can be shown again later.
                    DirectionalRedPackageBll.this.interactionId = "";
                }
            }
        });

        // Claims made in the view go through redHttp with the view's gold id. The response
        // handlers given to redHttp are empty.
        redPackageView.setReceiveGold(new DirectionalReceiveGold() {
            @Override
            public void sendReceiveGold(String goldId, OnRedPackageSend callBack) {
                redHttp.sendReceiveGold(goldId, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objArr) {

                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {

                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int responseCode) {

                    }
                });
            }
        });
    }
    protected void showToast(String msg) {
        // The toast style follows whether room storage marks the class as primary.
        BigLiveToast.showToast(msg, LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
    }

    /**
     * Only dismisses the view. Removing it from the room and resetting the id happen in the close
     * listener set in showRed.
     */
    public void closeRed() {
        if (redPackageView != null) {
            redPackageView.onDismiss();
        }
    }



    /**
     * Modes that are neither class nor training leave the view where it is. With no view shown, a
     * mode change does nothing.
     */
    public void onModeChange(String mode) {
        if (redPackageView != null) {
            if (LiveBussUtil.isInClassMode(mode)) {
                redPackageView.translateInClass();
            } else if (LiveBussUtil.isInTraningMode(mode)) {
                redPackageView.translateInTraining();
            }
        }
    }




}
