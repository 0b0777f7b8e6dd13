/*
 * Plays the teacher's praise for a chat interaction as a one-shot Lottie animation and reports the
 * end to an IPageCloseListener. initData uses the view that initViews found, so initViews must run
 * first. The listener is read only when the animation ends, so setOnPagerClose can come after
 * initData. Without a listener, the end passes silently.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 聊讲互动的老师表扬：建好就播一次表扬动画，播完告诉 IPageCloseListener
 */
public class ChatInteractPraisePager extends BaseLivePluginView {
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusinessvote";
    private LottieAnimationView animView;
    private IPageCloseListener onPagerClose;

    public ChatInteractPraisePager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_lec_teacher_praise_layout;
    }

    @Override
    public void initViews() {
        animView = findViewById(R.id.lav_livebusiness_lec_teacher_priase);
    }

    @Override
    public void initData() {
        // The assets root folder is set before playback starts.
        animView.setCompatName(LOTTIE_RES_ASSETS_ROOTDIR);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // For an Android Animator, onAnimationEnd also fires after a cancel, so onClose
                // runs in that case too.
                if (onPagerClose != null) {
                    onPagerClose.onClose();
                }
            }
        });
        animView.playAnimation();
    }

    public void setOnPagerClose(IPageCloseListener onPagerClose) {
        this.onPagerClose = onPagerClose;
    }
}
