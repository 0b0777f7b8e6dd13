/*
 * Overlay view for the keyword interaction. It inflates its layout, attaches itself to the live
 * room under the "word_interact" key in the "chat_message" region, and plays one of two Lottie
 * result animations from assets. The pager drives it: initView must run before
 * initWordInteractLottieViewResult, because that is where the animation view is looked up.
 * cancelAnimation followed by onDestroy then detaches it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class WordInteractView extends BaseLivePluginView {

    // 口令答对路径
    private static final String LOTTIE_WORD_INTERACT_RESULT_PATH = "live_business_word_interact/";
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    /**
     * A fixed region name set in the constructor and used each time the view is added.
     */
    protected LiveViewRegion liveViewRegion;
    // 口令答对
    private LottieAnimationView mLottieAnimationWordInteract;

    public WordInteractView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        liveViewRegion = new LiveViewRegion("chat_message");
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_word_interact_new;
    }

    public void initView() {
        mLottieAnimationWordInteract = getInflateView().findViewById(R.id.lav_word_interact_result);
        // The view is first detached from any earlier parent, so a repeated initView does not add
        // it twice.
        ViewParent wordInteractParent = this.getParent();
        if (wordInteractParent instanceof ViewGroup) {
            ((ViewGroup) wordInteractParent).removeView(this);
        }
        mLiveRoomProvider.addView(baseLivePluginDriver, this, "word_interact", getLiveViewRegion());
    }

    public void initWordInteractLottieViewResult(boolean hasCoin) {
        // Does nothing until initView has found the animation view.
        if (mLottieAnimationWordInteract == null) {
            return;
        }
        String lottieImagePath = "";
        String lottieJsonPath = "";
        // hasCoin picks the asset folder: true uses
        // live_business_word_interact/password_right_coin/images and its data.json, and false uses
        // the password_right_nocoin pair.
        if (hasCoin) {
            lottieImagePath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin/images";
            lottieJsonPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin/data.json";
        } else {
            lottieImagePath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin/images";
            lottieJsonPath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin/data.json";
        }
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(lottieImagePath, lottieJsonPath);
        // Images are loaded from assets on demand by file name and sized to each asset's own width
        // and height.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationWordInteract, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        mLottieAnimationWordInteract.setImageAssetDelegate(imageAssetDelegate);
        // Each variant gets its own cache key, "word_interact_true" or "word_interact_false", so
        // the two compositions do not share a cache entry.
        mLottieAnimationWordInteract.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "word_interact_" + hasCoin);

        mLottieAnimationWordInteract.setVisibility(VISIBLE);
        mLottieAnimationWordInteract.playAnimation();
    }

    public void cancelAnimation() {
        if (mLottieAnimationWordInteract != null) {
            mLottieAnimationWordInteract.cancelAnimation();
        }
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }

    public void onDestroy() {
        // The view is removed only when a provider exists and the layout was inflated.
        if (mLiveRoomProvider != null && getInflateView() != null) {
            mLiveRoomProvider.removeView(this);
        }
    }
}
