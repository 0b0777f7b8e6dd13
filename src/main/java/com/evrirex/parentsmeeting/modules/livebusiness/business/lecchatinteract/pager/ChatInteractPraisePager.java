/*
 * Shows a one-shot praise animation and closes itself when it ends. The constructor runs initData,
 * which makes the animation view visible and starts playback. The end-of-animation listener then
 * hands this pager to onPagerClose so the owner can remove it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class ChatInteractPraisePager extends LiveBasePager {
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusinessvote";
    private String mResPath;
    private String mJsonFilePath;
    private View praiseRootView;
    private LottieAnimationView animView;
    private boolean isAnimStart;
    private String mAnimScriptCacheKey;
    private ViewGroup decorView;

    public ChatInteractPraisePager(Context context) {
        super(context);
        initData();
    }

    @Override
    public View initView() {
        praiseRootView = View.inflate(mContext, R.layout.livebusiness_lec_teacher_praise_layout, null);
        animView = praiseRootView.findViewById(R.id.lav_livebusiness_lec_teacher_priase);
        return praiseRootView;
    }

    @Override
    public void initData() {
        super.initData();
        // This uses animView, so initView must already have run and set it before the constructor
        // calls initData.
        animView.setVisibility(View.VISIBLE);
        startAnim();
    }

    private void startAnim() {
        animView.setCompatName(LOTTIE_RES_ASSETS_ROOTDIR);
        animView.playAnimation();
        // The listener is attached after playback starts, and each call to startAnim adds another
        // listener.
        animView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                closeTeacherPriase();
            }
        });
    }

    private void closeTeacherPriase() {
        isAnimStart = false;
        // onPagerClose comes from the base class and must be set before the animation ends, or
        // this throws NullPointerException.
        onPagerClose.onClose(ChatInteractPraisePager.this);
    }
}
