/*
 * Owns the class praise overlay: a full-screen root view holding a Lottie animation and a text
 * view. initView must run first to inflate the layout through the given LiveViewAction. show
 * attaches the root if needed, resets the animation with the new class name and plays it, fading
 * the text in as the animation starts. detach stops playback and removes the root so a later show
 * can add it again. destroy also drops the views, after which show does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class ClassPraisePager {

    private Context mContext;
    private View mRootView;
    private LottieAnimationView mLottieView;
    private TextView mTextView;
    private ClassPraiseLottieEffectInfo classPraiseLottieEffectInfo;
    /**
     * Asset folder under which the images directory and data.json are looked up.
     */
    private static final String lottiePath = "classpraise/";

    public ClassPraisePager(Context context) {

        mContext = context;
    }

    public void initView(LiveViewAction liveViewAction) {
        if (liveViewAction != null) {
            // If inflation yields null, the child views stay null and show returns at its first
            // check.
            mRootView = liveViewAction.inflateView(R.layout.live_business_class_praise_layout);
            if (mRootView != null) {
                mLottieView = mRootView.findViewById(R.id.lv_live_busi_class_praise);
                mTextView = mRootView.findViewById(R.id.tv_live_busi_class_praise);
                classPraiseLottieEffectInfo = new ClassPraiseLottieEffectInfo(
                        lottiePath + "images", lottiePath + "data.json");
            }
        }
    }

    public void show(LiveViewAction liveViewAction, String content, String className) {
        if (mRootView != null && liveViewAction != null) {
            // The root is added only when it has no parent, so calling show while it is on screen
            // reuses the attached view.
            if (mRootView.getParent() == null) {
                liveViewAction.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (mRootView.getVisibility() != View.VISIBLE) {
                mRootView.setVisibility(View.VISIBLE);
            }
            // Stopping the current run and clearing old listeners keeps an earlier show's listener
            // from writing its stale content when this animation starts.
            if (mLottieView.isAnimating()) {
                mLottieView.cancelAnimation();
            }
            mLottieView.removeAllAnimatorListeners();
            // The name is stored before the composition and image delegate are set, so images
            // fetched for this run can read the new name.
            classPraiseLottieEffectInfo.setClassName(className);
            // The composition is reloaded from assets on every show. The null second argument
            // passes no cache key.
            mLottieView.setAnimationFromJson(classPraiseLottieEffectInfo.getJsonStrFromAssets(mContext), null);
            mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return classPraiseLottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(),
                            asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            });
            // Text starts fully transparent and fades to opaque once the animation starts.
            mTextView.setAlpha(0);
            mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mTextView != null) {
                        mTextView.setText(content);
                        mTextView.animate().alpha(1).start();
                    }
                }
            });
            mLottieView.playAnimation();
        }
    }


    public void detach() {
        if (mRootView != null) {
            if (mLottieView != null) {
                mLottieView.cancelAnimation();
            }
            // The parent check also covers a root that was never added or was already removed, so
            // a repeated detach removes nothing further.
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
    }

    public void destroy() {
        detach();
        if (null != mLottieView) {
            mLottieView.removeAllAnimatorListeners();
        }
        // Once these are cleared, show fails its first check, so a destroyed pager cannot be shown
        // again and a new one has to be built.
        mContext = null;
        mLottieView = null;
        mRootView = null;
    }

}
