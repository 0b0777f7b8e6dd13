/*
 * Plugin view that plays the badge Lottie animation from the live_business_badge assets. play
 * fills the animation's text layer with the badge title, swaps one image for a picture chosen by
 * badge id, forces a bold italic font, then starts playback. initViews must have run first, since
 * play and setRootTopPadding dereference the views it looks up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.BadgeReceiveEntity;

/**
 * context：       奖励view
 */
public class BadgeView extends BaseLivePluginView {

    /**
     * Null until initViews runs; setRootTopPadding dereferences it without a check.
     */
    public ConstraintLayout badgeRoot;
    private LottieAnimationView lottie;

    public BadgeView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        badgeRoot = findViewById(R.id.badge_root);
        lottie = findViewById(R.id.lottie);
    }

    public void play(BadgeReceiveEntity receiveEntity) {
        TextDelegate textDelegate = new TextDelegate(lottie);
        // Stays "" for a null entity, which matches none of the three ids, so every image then
        // loads under its own file name.
        String badgeId ="";
        if(receiveEntity !=null){
            badgeId =
                    receiveEntity.getBadgeId() + "";
        }
        // Replaces the "*{text1}" text in the animation with the badge title; for a null entity or
        // empty title the animation keeps its own text.
        if(receiveEntity !=null && !TextUtils.isEmpty(receiveEntity.getBadgeTitle())){
            textDelegate.setText("*{text1}",receiveEntity.getBadgeTitle());
        }
        // These folder and JSON paths must match the ones given to LottieEffectInfo, because the
        // image delegate loads every bitmap through it.
        lottie.setImageAssetsFolder("live_business_badge/images");
        lottie.setAnimation("live_business_badge/data.json");
        LottieEffectInfo lottieEffectInfo =new LottieEffectInfo("live_business_badge/images","live_business_badge/data.json");
        // The anonymous delegate can only capture a final local, so the id is copied here.
        final String finalBadgeId = badgeId;
        ImageAssetDelegate imageAssetDelegate=new ImageAssetDelegate() {
            @Nullable
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // 按奖章id替换奖章图片
                if("img_1.png".equals(fileName)){
                    if(TextUtils.equals(finalBadgeId,"1001")){
                        return lottieEffectInfo.fetchBitmapFromAssets(lottie,"live_business_punctuality.png",asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
                    }else if(TextUtils.equals(finalBadgeId,"1002")){
                        return lottieEffectInfo.fetchBitmapFromAssets(lottie,"live_business_perseverance.png",asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
                    }else if(TextUtils.equals(finalBadgeId,"1003")){
                        return lottieEffectInfo.fetchBitmapFromAssets(lottie,"live_business_florward.png",asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
                    }
                }
                return lottieEffectInfo.fetchBitmapFromAssets(lottie,fileName,asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
            }
        };
        // Every font family the animation asks for resolves to the default typeface in bold
        // italic.
        lottie.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        // The delegates are attached before playAnimation so the first frame already uses the
        // title text and replaced images.
        lottie.setTextDelegate(textDelegate);
        lottie.setImageAssetDelegate(imageAssetDelegate);

        lottie.playAnimation();
    }

    /**
     * Returns null if called before initViews.
     */
    public LottieAnimationView getLottie() {
        return lottie;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_badge;
    }

    /**
     * Left, right and bottom padding are reset to 0, e.g. setRootTopPadding(40) leaves padding (0,
     * 40, 0, 0).
     */
    public void setRootTopPadding(int top) {
        badgeRoot.setPadding(0,top,0,0);
    }
}
