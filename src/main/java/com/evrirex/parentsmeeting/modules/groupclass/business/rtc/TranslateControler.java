/*
 * Queues property animations on views through chained calls and plays the queued ones together.
 * alphaView and translateView each add animators that start from the view's current value, and
 * skip views that are null or already at the target. executeNow cancels any running set and starts
 * a new AnimatorSet over the queue. executeNow does not empty the queue, so cancleHistory is what
 * clears it and stops the running set.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画控制类
 */

public class TranslateControler {
    /**
     * Default duration in milliseconds, as passed to ObjectAnimator.setDuration.
     */
    static final int DURATION = 100;
    private Context context;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private List<Animator> playlist;
    private AnimatorSet current;

    public TranslateControler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 清除历史
     */
    public TranslateControler cancleHistory(){
        if (current != null) {
            current.cancel();
            current = null;
        }
        if (playlist != null) {
            playlist.clear();
        }
        return this;
    }

    /**
     * 透明度 0.0~1.0
     */
    public TranslateControler alphaView(View view, float finalAlpha){
        return alphaView(view,finalAlpha,DURATION);
    }

    /**
     * 透明度 0.0~1.0
     */
    public TranslateControler alphaView(View view, float finalAlpha, int duration) {
        if (view == null) {
            return this;
        }
        float alpha = view.getAlpha();
        // Exact float comparison; an alpha that already matches adds no animator.
        if (alpha == finalAlpha) {
            return this;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "Alpha", alpha, finalAlpha).setDuration(duration);
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        playlist.add(anim);
        return this;
    }

    public TranslateControler translateView(View view, int finalX, int finalY){
        return translateView(view,finalX,finalY,DURATION);
    }

    public TranslateControler translateView(View view, int finalX, int finalY, int duration) {
        if (view == null) {
            return this;
        }
        float startY = view.getTranslationY();
        float startX = view.getTranslationX();
        // Targets are given in dp and converted to pixels, while the start values are already in
        // pixels; for example, at a density of 2, finalX 10 becomes 20 px.
        float finalXPx = XesDensityUtils.dp2px(finalX);
        float finalYPx = XesDensityUtils.dp2px(finalY);
        // Nothing is added only when both axes already match; otherwise both an X and a Y animator
        // are queued, even if one axis is unchanged.
        if (startX == finalXPx && startY == finalYPx) {
            return this;
        }
        logger.i("startY="+startY+" finalY="+finalYPx+" startX="+startX+" finalX="+finalXPx);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "TranslationX", startX, finalXPx).setDuration(duration);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "TranslationY", startY, finalYPx).setDuration(duration);
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        playlist.add(translationX);
        playlist.add(translationY);
        return this;
    }

    public TranslateControler executeNow() {
        if (playlist == null) {
            return this;
        }
        // Cancelling the previous set first keeps two sets from driving the same properties at
        // once.
        if (current != null) {
            current.cancel();
        }
        current = new AnimatorSet();
        // Everything still queued plays, including animators from earlier executeNow calls, unless
        // cancleHistory ran between them.
        current.playTogether(playlist);
        current.start();
        return this;
    }
}
