/*
 * View that plays the class-praise Lottie animation from the classpraise/ assets and fades in a
 * text line as it starts. initViews builds the views and the effect info. show may run again while
 * an earlier run is playing and resets it first. detach stops playback, and destroy also drops the
 * listeners and the context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class ClassPraisePager extends BaseLivePluginView {
    private static final String lottiePath = "classpraise/";
    private LottieAnimationView mLottieView;
    private TextView mTextView;
    private Context mContext;

    private ClassPraiseLottieEffectInfo classPraiseLottieEffectInfo;

    public ClassPraisePager(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_class_praise_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        // show assumes this branch ran: if no view was inflated, mLottieView and the effect info
        // stay null.
        if (getInflateView() != null){
            mLottieView = getInflateView().findViewById(R.id.lv_live_busi_class_praise);
            mTextView = getInflateView().findViewById(R.id.tv_live_busi_class_praise);

            classPraiseLottieEffectInfo = new ClassPraiseLottieEffectInfo(lottiePath + "images", lottiePath + "data.json");
        }
    }

    public void show(String content, String className){
        if (mLottieView.isAnimating()){
            mLottieView.cancelAnimation();
        }
        // Without this, each call would add another start listener, and all of them would run on
        // every start.
        mLottieView.removeAllAnimatorListeners();
        // The class name must be set before playback, because the image delegate below draws it
        // when Lottie requests img_0.png.
        classPraiseLottieEffectInfo.setClassName(className);

        mLottieView.setAnimationFromJson(classPraiseLottieEffectInfo.getJsonStrFromAssets(mContext),null);
        // 设置动画中image资源
        mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return classPraiseLottieEffectInfo.fetchBitmapFromAssets(mLottieView,asset.getFileName(),asset.getId(),asset.getWidth(),asset.getHeight(), mContext);
            }
        });

        // The text stays hidden until the animation starts, then the listener fades it to full
        // opacity.
        mTextView.setAlpha(0);
        mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mTextView != null){
                    mTextView.setText(content);
                    mTextView.animate().alpha(1).start();
                }
            }
        });

        // 播放动画
        mLottieView.playAnimation();
    }

    public void detach(){
        if (mLottieView != null){
            mLottieView.cancelAnimation();
        }
    }

    /**
     * After this mLottieView is null, so show must not be called again; ClassPraiseShowBll drops
     * its reference to this pager at the same time.
     */
    public void destroy(){
        detach();
        if (mLottieView != null){
            mLottieView.removeAllAnimatorListeners();
        }
        mContext = null;
        mLottieView = null;
    }
}
