/*
 * Shows a one-shot praise animation: constructing the pager runs initData, which makes the Lottie
 * view visible and plays the animation from the livepublic_praise assets folder. When that
 * animation ends, the pager reports itself closed through onPagerClose so its owner can remove it.
 * initView must already have run when initData does, since initData uses the animView that
 * initView sets.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class ChatInteractPraisePager extends LiveBasePager {

    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livepublic_praise";

    private String mResPath;
    private String mJsonFilePath;//脚本文件本地路径
    private String mAnimScriptCacheKey;//脚本key

    private ViewGroup decorView;

    private View praiseRootView;

    private LottieAnimationView animView;
    private boolean isAnimStart;

    public ChatInteractPraisePager(Context context) {
        super(context);
        initData();
    }

    @Override
    public View initView() {
        praiseRootView = View.inflate(mContext, R.layout.livepublic_teacher_praise_layout, null);
        animView = praiseRootView.findViewById(R.id.lav_livepublic_teacher_priase);
        return praiseRootView;
    }

    @Override
    public void initData() {
        super.initData();
        // The view is made visible before playback starts so the first frames are shown.
        animView.setVisibility(View.VISIBLE);
        startAnim();
    }

    private void startAnim() {
        animView.setCompatName(LOTTIE_RES_ASSETS_ROOTDIR);
        animView.playAnimation();
        // The end listener is attached right after playAnimation; this works because the end
        // callback only fires later, once the animation finishes.
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeTeacherPriase();
            }
        });
    }

    /**
     * 老师表扬关闭
     */
    private void closeTeacherPriase() {
        // Reset before the close callback, so the flag is already false when the owner handles the
        // close.
        isAnimStart = false;
        onPagerClose.onClose(this);
    }
}
