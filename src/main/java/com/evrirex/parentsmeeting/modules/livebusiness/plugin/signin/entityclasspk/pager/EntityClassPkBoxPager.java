/*
 * Extends the shared treasure box pager for the class PK, adding a server call that opens the PK
 * box and its own open animation. The caller supplies titleInfos and the HTTP manager through the
 * setters before the box opens. openOldBoxAnimation then cancels the small countdown, removes the
 * small box view and hides the shaking animation. It plays the open sound, asks the server to open
 * the box when isMastermind, and plays the open Lottie. A frame listener on that Lottie shows the
 * gold and message labels partway through.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;

import java.util.ArrayList;

public class EntityClassPkBoxPager extends TreasureBoxBasePager {

    private EntityClassPKHttpManager classPKHttpManager;
    private ArrayList<TitleInfo> titleInfos;
    private boolean isSetTvWarning= false;
    /**
     * Kept so the previous open's listener can be removed before a new one is added; without this,
     * repeated opens would stack listeners on the same Lottie view.
     */
    private ValueAnimator.AnimatorUpdateListener openUpdateListener;

    public EntityClassPkBoxPager(Context context, BaseLivePluginDriver basePluginDriver, ILiveRoomProvider provider,
                                 int boxType, String smallBoxPath, String shakingLoPath, boolean isTeacher, boolean showHand,
                                 long serTime, String message, String webUrl, TreasureChestListener treasureChestListener) {
        super(context, basePluginDriver, provider, boxType, smallBoxPath, shakingLoPath, isTeacher, showHand, serTime, message, webUrl, treasureChestListener);
    }

    public void setTitleInfos(ArrayList<TitleInfo> titleInfos) {
        this.titleInfos = titleInfos;
    }

    public void setClassPKHttpManager(EntityClassPKHttpManager classPKHttpManager) {
        this.classPKHttpManager = classPKHttpManager;
    }

    public void openPkBoxWithBullet() {

        // Only the first title is used, so an empty list is skipped.
        if (isMastermind && classPKHttpManager != null && titleInfos != null && !titleInfos.isEmpty()) {

            // The type and style of the first title are sent to openPkBox; the success response is
            // only logged.
            classPKHttpManager.openPkBox(titleInfos.get(0).getType(), titleInfos.get(0).getStyle(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                    XesLog.e(responseEntity.toString());


                }
            });
        }

    }

    @Override
    public void showBoxShakingAnimation() {
        if (tvTreasureWarning != null) {
            tvTreasureWarning.setVisibility(View.VISIBLE);
        }
        super.showBoxShakingAnimation();
        // Set after the super call, so this scale is the one in effect while the shake plays.
        treasureShakingLottie.setScale(1.0f);

    }

    @Override
    public void openOldBoxAnimation() {
        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }

        registerOpenCountDown(tvCountDown);
        if (smallBoxView != null && smallBoxView.getParent() != null) {
            liveRoomProvider.removeView(smallBoxView);
            smallBoxView = null;
        }
        treasureShakingLottie.setClickable(false);
        treasureShakingLottie.setVisibility(View.GONE);
        treasureShakingLottie.cancelAnimation();

        playMusic(R.raw.box_open_new, false);

        // openPkBoxWithBullet checks isMastermind again, along with its other preconditions, so
        // only the mastermind sends the request.
        if (isMastermind) {
            openPkBoxWithBullet();
        }
        // Copied into a final local so the update listener can read it. It also forms the Lottie
        // cache key openLottiePath + goldNum, so each gold amount is cached under its own key.
        final String goldNum = "" + this.goldNum;

        treasureOpenLottie.setVisibility(View.VISIBLE);
        String openLottieJsonPath = openLottiePath + "data.json";
        String openLottieImgPath = openLottiePath + "images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(openLottieImgPath, openLottieJsonPath);
        treasureOpenLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), openLottiePath + goldNum);
        treasureOpenLottie.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String name = asset.getFileName();
                // Returning null gives Lottie no bitmap for that image: the mastermind skips
                // img_0.png and others skip img_3.png. All other images load from
                // openLottieImgPath in assets.
                if (isMastermind) {
                    if (name.equals("img_0.png")) {
                        return null;
                    }
                } else {
                    if (name.equals("img_3.png")) {
                        return null;
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(treasureOpenLottie, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        treasureOpenLottie.setImageAssetDelegate(assetDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        // Reset before each playback so the listener below fills the labels again on this open.
        isSetTvWarning = false;
        if (openUpdateListener != null) {
            treasureOpenLottie.removeUpdateListener(openUpdateListener);
        }
        openUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Runs once per open, at 20% of the animation, which is 0.4s into a 2s animation.
                // The flag is reset on each open, so every open fills the labels.
                if (!isSetTvWarning && valueAnimator.getAnimatedFraction() >= 0.2f) {
                    isSetTvWarning = true;
                    tvTreasureWarning.setVisibility(View.VISIBLE);
                    llGoldBg.setVisibility(View.VISIBLE);
                    tvGold.setVisibility(View.VISIBLE);
                    tvTreasureWarning.setText(message);
                    // Non-mastermind viewers still see the gold amount, but the message view stays
                    // INVISIBLE, which keeps its layout space.
                    if (!isMastermind) {
                        tvTreasureWarning.setVisibility(View.INVISIBLE); //隐藏提示
                    }
                    tvGold.setText("+" + goldNum);
                }
            }
        };
        treasureOpenLottie.addAnimatorUpdateListener(openUpdateListener);

        // Started only after the delegate and listener are attached, so the first frames already
        // use them.
        treasureOpenLottie.playAnimation();
    }

}
