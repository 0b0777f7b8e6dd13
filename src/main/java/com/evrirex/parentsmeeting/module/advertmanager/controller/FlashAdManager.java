/*
 * Runs the splash ad on a launch Activity. loadFlashAdV2 asks FlashAdDataManager for a showable
 * ad, builds the dialog, reports the outcome through the listener, and starts a once-per-second
 * countdown on the main handler. showDialog supplies the Intent to open next and shows the dialog,
 * so it has an effect only after a successful load. Skip, ad click or the end of the countdown
 * each start the next screen, then close the dialog and finish the Activity one second later.
 */
package com.evrirex.parentsmeeting.module.advertmanager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.advertmanager.Dialog.FlashAdDialog;
import com.evrirex.parentsmeeting.module.advertmanager.FlashAdActivity;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.share.business.advert.AdvertSourceUtils;

public class FlashAdManager {

    private final ShareDataManager mShareDataManager;
    private static final Logger logger = LoggerFactory.getLogger("FlashAdManager");

    private final Handler mainHandler;

    private CountDownRunnable countDownRunnable;
    /**
     * Countdown in seconds; the default of 3 is kept unless the ad supplies a positive count_down.
     */
    private long launchTime = 3;

    private Intent nextIntent;

    private Intent secondIntent;

    /**
     * Set on skip or click; a countdown tick that sees it does nothing and schedules no further
     * tick.
     */
    private boolean isSkiped = false;

    private TextView skipView;
    private Activity mContext;
    private FlashAdDialog flashAdDialog;

    public FlashAdManager(Activity context) {
        this.mContext = context;
        mShareDataManager = ShareDataManager.getInstance();
        mainHandler = AppMainHandler.getMainHandler();
        countDownRunnable = new CountDownRunnable();
    }

    public void loadFlashAdV2(IFlashAdVisibleListener listener) {
        LaunchTimer.endRecord("LaunchActivity initData hasAppStartAd 7-0");
        FlashAdDataManager.AdvertDetailTempBean advertDetailTempBean = FlashAdDataManager.getInstance().getValidAdvertDetail();

        LaunchTimer.endRecord("LaunchActivity initData hasAppStartAd 7");
        if (advertDetailTempBean != null) {
            logger.d("has flash ad data");
            flashAdDialog = new FlashAdDialog(mContext, advertDetailTempBean.advertDetailEntity
                    , advertDetailTempBean.advertUmsEntity, new IAdListener() {
                @Override
                public void onViewClick() {
                    logger.d("onViewClick");
                    clickAdView(advertDetailTempBean);
                }

                @Override
                public void onSkip() {
                    isSkiped = true;
                    // Removes a pending tick so the countdown cannot start the next screen a
                    // second time.
                    mainHandler.removeCallbacks(countDownRunnable);
                    gotoNextActivity();
                }
            });
            if (listener != null) {
                listener.onSuccessReceiveAd();
            }

            AdvertDetailEntity advertDetailEntity = advertDetailTempBean.advertDetailEntity;
            if (advertDetailEntity != null) {
                int countDown = advertDetailEntity.getCount_down();
                if (countDown > 0) {
                    launchTime = countDown;
                }
            }
            logger.d("count_down = " + launchTime);
            skipView = flashAdDialog.getSkipView();
            if (skipView != null) {
                skipView.setText(launchTime + "s 跳过广告");
            }
            // The countdown begins here, not in showDialog, so it is already running when the
            // dialog is shown. For count_down 5, the label starts at "5s", ticks show 4, 3, 2, 1,
            // and the fifth tick reaches 0 and moves on after about five seconds.
            mainHandler.postDelayed(countDownRunnable, 1000);

        } else {
            if (listener != null) {
                listener.onFailedToReceiveAd();
            }
        }

    }

    private void clickAdView(FlashAdDataManager.AdvertDetailTempBean advertTempBean) {
        // Without an action URL, a click does nothing and the countdown keeps going.
        String actionUrl = advertTempBean.advertDetailEntity.getActionUrl();
        if (!TextUtils.isEmpty(actionUrl)) {
            AdvertSourceUtils advertSourceUtils = AdvertSourceUtils.getInstance();
            advertSourceUtils.setAdvertid(advertTempBean.advertDetailEntity.getId());
            advertSourceUtils.setSourceid(actionUrl);

            isSkiped = true;
            // When a second Intent was given, FlashAdActivity receives it instead of the first
            // one.
            if (secondIntent != null) {
                FlashAdActivity.start(mContext, secondIntent, actionUrl);
            } else {
                FlashAdActivity.start(mContext, nextIntent, actionUrl);
            }
            AdvertUmsManager.umsAgent(mContext, "click", advertTempBean.advertUmsEntity);
            close();
        }
    }

    public void showDialog(Intent intent) {
        this.nextIntent = intent;
        if (flashAdDialog != null) {
            flashAdDialog.showDialog();
        }
    }

    public void showDialog(Intent intent, Intent secondIntent) {
        this.nextIntent = intent;
        this.secondIntent = secondIntent;
        if (flashAdDialog != null) {
            flashAdDialog.showDialog();
        }
    }

    private void gotoNextActivity() {
        try {
            // If showDialog was never called, nextIntent is null and no screen is started, but
            // close still finishes the Activity.
            if (nextIntent != null && mContext != null) {
                // NEW_TASK is set so the start works from the launching context. Any exception
                // from starting is discarded, and close still runs.
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(nextIntent);
            }
        } catch (Exception e) {
        }
        close();
    }

    private void close() {
        // Dismissal and finish wait one second, presumably so the next screen can appear first.
        // The dialog reference is cleared so showDialog does nothing afterwards.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flashAdDialog != null && flashAdDialog.isDialogShow()) {
                    flashAdDialog.cancelDialog();
                }
                flashAdDialog = null;
                if (mContext != null) {
                    mContext.finish();
                }
            }
        }, 1000);

    }

    public class CountDownRunnable implements Runnable {

        @Override
        public void run() {
            if (isSkiped) {
                return;
            }
            launchTime--;
            // Clamps at zero so a tick that runs after the count is already at zero still ends in
            // gotoNextActivity instead of rescheduling.
            if (launchTime < 0) {
                launchTime = 0;
            }
            if (launchTime > 0 && skipView != null) {
                skipView.setText(launchTime + "s 跳过广告");
            }
            if (launchTime == 0) {
                gotoNextActivity();
            } else {
                mainHandler.postDelayed(countDownRunnable, 1000);
            }
        }
    }

}
