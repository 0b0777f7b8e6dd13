/*
 * Share UI for the live room, with two paths. The landscape path puts a NewCtSharePopWindowView
 * inside this plugin view. Picking a target hides it, calls the close action, and starts a share
 * through XesLiveBusinessShare. A tap on the popup's root view just dismisses it. The portrait
 * path hands the entity straight to XesShare. The isShow flag tracks the landscape popup so the
 * driver doesn't add it twice, and activity results go to the last XesLiveBusinessShare.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.play.ui.widget.NewCtSharePopWindowView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.XesLiveBusinessShare;

public class LecShareView extends BaseLivePluginView {

    private NewCtSharePopWindowView sharePopWindowView;
    private XesLiveBusinessShare xesLivePublicShare;
    /**
     * True from showLandDialog until the landscape popup is dismissed or a target is picked; the
     * portrait path never sets it.
     */
    private boolean isShow;

    private IPagerCloseAction mCloseAction;

    public LecShareView(@NonNull Context context, IPagerCloseAction action) {
        super(context);
        mCloseAction = action;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_lec_share_view;
    }

    /**
     * Clears any earlier content and builds a new popup on each call. The popup fills this view
     * and is aligned to the bottom.
     */
    public void showLandDialog(final Activity activity, final ShareEntity common){
        removeAllViews();
        isShow = true;
        initShareWindows(activity,common);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(sharePopWindowView.getmView(),layoutParams);
    }

    /**
     * 初始化直播间分享
     *
     * @param activity
     * @param commonShareEntity
     */
    private void initShareWindows(final Activity activity, final ShareEntity commonShareEntity) {
        if (sharePopWindowView != null) {
            sharePopWindowView = null;
        }
        // The click listener closes the popup before starting the share. It keeps the
        // XesLiveBusinessShare instance in a field so onActivityResult can forward results to it
        // later.
        sharePopWindowView = new NewCtSharePopWindowView(activity, null,
                new NewCtSharePopWindowView.ShareClickListener() {
                    @Override
                    public void click(final ShareEntity shareEntity, View v, int type) {
                        if (sharePopWindowView != null) {
                            sharePopWindowView.hide();
                        }
                        removeAllViews();
                        sharePopWindowView = null;
                        if (mCloseAction != null) {
                            mCloseAction.onClose();
                        }
                        isShow = false;
                        xesLivePublicShare = new XesLiveBusinessShare();
                        // getShareNewEntity changes the captured entity in place before it is
                        // shared.
                        xesLivePublicShare.share(activity, getShareNewEntity(commonShareEntity), type);
                    }
                });

        // A tap on the popup's root dismisses it without sharing and calls cleanData, so later
        // activity results are not forwarded.
        sharePopWindowView.getmView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                if (mCloseAction != null) {
                    mCloseAction.onClose();
                }
                isShow = false;
                removeAllViews();
                cleanData();
                // Reports the click to the Sensors Data analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void cleanData(){
        sharePopWindowView = null;
        xesLivePublicShare = null;
    }

    /**
     * 获取分享参数
     *
     * @param shareEntity ShareEntity
     * @return entity
     */
    private ShareEntity getShareNewEntity(ShareEntity shareEntity) {
        // Sets fixed share fields on the caller's entity and returns that same instance, so both
        // paths send these values.
        shareEntity.setShareScene(31);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("courseDetailVideo");
        shareEntity.setBusinessId(4);
        return shareEntity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a share started from the landscape popup sets xesLivePublicShare; otherwise results
        // are dropped.
        if (xesLivePublicShare != null)
            xesLivePublicShare.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化并弹出分享弹窗
     */
    public void showPortDialog(Activity activity, ShareEntity entity) {
        // Opens the library share sheet directly with the app ids from AppSDkInfo. Its callbacks
        // are empty, and this path neither adds nor removes any views.
        XesShare.openXesShare(activity, getShareNewEntity(entity),
                AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(),
                new XesShareListener() {
                    @Override
                    public void onSuccess(int i) {

                    }

                    @Override
                    public void onCancel(int i) {

                    }

                    @Override
                    public void onFailed(int i) {

                    }
                });
    }

    /**
     * The driver checks this before adding the landscape overlay again.
     */
    public boolean isShow(){
        return isShow;
    }
}
