/*
 * Plays a Lottie countdown before a student speaks and reports its start and end to the caller
 * through AnimationEndListener. The animation is sized as a square whose side equals the height of
 * the room's "ppt" anchor area. startCutdown needs initViews to have run first, and stopCutdown
 * cancels a running countdown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class ReadySpeechCutdownView extends BaseLivePluginView {

    // 准备发言倒计时动画
    LottieAnimationView readySpeechCutdown;
    /**
     * Supplies the on-screen rect of the "ppt" anchor used to size the countdown.
     */
    ILiveRoomProvider mLiveRoomProvider;

    public ReadySpeechCutdownView(@NonNull Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_order_speech_ready_cutdown;
    }

    @Override
    public void initViews() {
        super.initViews();
        readySpeechCutdown = findViewById(R.id.order_speech_ready_speech_cutdown);
    }

    /**
     * The side length is the ppt height; for example, top 100 and bottom 700 give a 600 by 600
     * animation. An empty or inverted rect keeps the layout size. The view's layout params must be
     * RelativeLayout params for the cast to work.
     */
    public void startCutdown(AnimationEndListener animationEndListener) {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        if (rect.bottom > rect.top) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) readySpeechCutdown.getLayoutParams();
            params.width = rect.bottom - rect.top;
            params.height = rect.bottom - rect.top;
            readySpeechCutdown.setLayoutParams(params);
        }
        readySpeechCutdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                readySpeechCutdown.clearAnimation();
                animationEndListener.animationEnd();
            }

            // The cancel path only clears the animation; this listener does not call animationEnd
            // for it.
            @Override
            public void onAnimationCancel(Animator animation) {
                readySpeechCutdown.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        readySpeechCutdown.playAnimation();
    }

    /**
     * Start and end callbacks for the countdown; animationEnd is called from onAnimationEnd.
     */
    public interface AnimationEndListener {
        void animationStart();

        void animationEnd();
    }

    /**
     * The null check allows a call before initViews.
     */
    public void stopCutdown() {
        if (readySpeechCutdown != null) {
            readySpeechCutdown.cancelAnimation();
        }
    }
}
