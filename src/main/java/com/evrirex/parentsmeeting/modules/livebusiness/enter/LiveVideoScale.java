/*
 * Contract for a view that toggles video between full and normal size. It can be enabled or
 * hidden, and registered callbacks receive the animator at scale start, each update and the end,
 * along with the target full state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.animation.Animator;
import android.animation.ValueAnimator;

public interface LiveVideoScale {

    void setEnable(boolean enable);

    void callFull(boolean isFull);

    void regLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall);

    void unregLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall);

    void setVisibility(int visibility);

    boolean isFull();

    /**
     * 视屏放大的回调
     */
    interface LiveVideoScaleCall {

        /**
         * 视屏放大的回调
         *
         * @param isFull
         */
        void onVideoScaleStart(boolean isFull, Animator animator);

        void onVideoScaleEnd(boolean isFull, Animator animator);

        void onVideoScaleUpdate(boolean isFull, ValueAnimator valueAnimator);
    }
}
