/*
 * Shows the visual result of the interaction. initView inflates the layout, keeps its Lottie view
 * and adds the layout over the video area using LiveVideoPoint margins.
 * initWordInteractLottieViewResult then loads one of two asset-based animations into that view and
 * plays it. cancelAnimation and onDestroy stop the animation and detach the layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class WordInteractView {
    private static final String LOTTIE_WORD_INTERACT_RESULT_PATH = "live_business_word_interact/";
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 布局对象
     */
    protected LiveViewAction mLiveViewAction;
    /**
     * 主布局view对象
     */
    private View view;
    /**
     * 结果动画显示布局
     */

    private LottieAnimationView mLottieAnimationWordInteract;

    public WordInteractView(Context mContext, LiveViewAction mLiveViewAction) {
        this.mContext = mContext;
        this.mLiveViewAction = mLiveViewAction;
    }

    public void initView() {
        // Inflated with no parent, so the layout params applied below control its placement.
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_word_interact, null);
        mLottieAnimationWordInteract = view.findViewById(R.id.lav_word_interact_result);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The margins line the overlay up with the video area instead of the full container.
        rlp.leftMargin = LiveVideoPoint.getInstance().getVideoLeftMargin();
        rlp.topMargin = LiveVideoPoint.getInstance().getVideoTopMargin();
        rlp.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        mLiveViewAction.addView(view, rlp);
    }

    /**
     * 加载Lottie动画
     */
    public void initWordInteractLottieViewResult(boolean isHaveCoin) {
        // Returns early when initView has not run yet, so a result that arrives before the layout
        // exists shows nothing.
        if (mLottieAnimationWordInteract == null) {
            return;
        }
        String imageFilePath;
        String jsonFilePath;
        // Chooses the asset folder. For example, true loads
        // live_business_word_interact/password_right_coin/data.json with images from the sibling
        // images folder.
        if (isHaveCoin) {
            imageFilePath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin/images";
            jsonFilePath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_coin/data.json";
        } else {
            imageFilePath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin/images";
            jsonFilePath = LOTTIE_WORD_INTERACT_RESULT_PATH + "password_right_nocoin/data.json";
        }
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageFilePath, jsonFilePath);
        // Lottie calls this for each image the animation names, and the bitmap is loaded from the
        // chosen asset folder at the asset's size.
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationWordInteract, filename, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        mLottieAnimationWordInteract.setImageAssetDelegate(assetDelegate);
        // The cache key is "word_interact_true" or "word_interact_false", which keeps the two
        // animations apart in Lottie's cache.
        mLottieAnimationWordInteract.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "word_interact_" + isHaveCoin);
        mLottieAnimationWordInteract.setVisibility(View.VISIBLE);
        mLottieAnimationWordInteract.playAnimation();
    }

    /**
     * 取消lottie动画
     */
    public void cancelAnimation() {
        if (mLottieAnimationWordInteract != null) {
            mLottieAnimationWordInteract.cancelAnimation();
        }
    }

    public void onDestroy() {
        // Removes the layout only if initView has added one.
        if (mLiveViewAction != null && view != null) {
            mLiveViewAction.removeView(view);
        }
    }
}
