/*
 * Plays a two-stage head transition over a coloured background. startOut shows the head image and
 * scales it with a view animation. When that ends, it swaps the background for a HeadOutView of
 * the same colour whose hole widens to uncover the area. startIn runs the reverse: the HeadOutView
 * cover closes, then the head image scales. Each start first installs its own listeners, because
 * HeadOutView holds a single listener that the two flows replace. Callers follow progress through
 * AnimationListener, and an optional HeadScan overlay can be added and toggled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.widget.CornerImageView;

/**
 * 人物布局
 *
 */
public class PersonVideoView extends RelativeLayout {

    private Logger logger = LiveLoggerFactory.getLogger("PersonVideoView");
    private CornerImageView cornerImageView;
    private HeadOutView headOutView;

    private ScaleAnimation scaleOutAnimation;

    private ScaleAnimation scaleInAnimation;

    private AnimationListener listener;
    private HeadScan headScan;

    public PersonVideoView(Context context) {
        super(context);
        init();
    }

    public PersonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Field initializers run after the superclass constructor and before init, so this colour is
     * already set when init passes it to headOutView.
     */
    private int  backColor = 0xFFFFF1C8;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_3v3_three_student_video, this);
        cornerImageView = (CornerImageView) findViewById(R.id.civ_live_3v3three_video_head);
        headOutView = (HeadOutView) findViewById(R.id.hov_live_3v3three_video_out);
        // Same colour as the background set in startOut. When the background turns transparent,
        // the cover keeps the view looking the same until its hole opens.
        headOutView.setColor(backColor);
        scaleOutAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_out);
        scaleOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        scaleInAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_in);
        scaleInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        headOutView.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void addHeadScan(){
        // Creates the overlay only once; repeated calls add nothing. Because it is added last, it
        // sits above the inflated children.
        if(headScan==null){
            headScan = new HeadScan(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(headScan,layoutParams);
        }
    }

    private void setOutListener() {
        scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logger.d( "onOutAnimationStart1");
                if (listener != null) {
                    listener.onScaleOutStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logger.d( "onOutAnimationEnd1");
                // Hides the image and clears the background before the reveal starts, leaving
                // HeadOutView as the only coloured layer.
                cornerImageView.setVisibility(GONE);
                setBackgroundColor(Color.TRANSPARENT);
                headOutView.setVisibility(VISIBLE);
                headOutView.startOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headOutView.setListener(new HeadOutView.AnimationListener() {
            // Time the reveal started, used only for the duration logged when it ends.
            long before;

            @Override
            public void onAnimationStart() {
                before = System.currentTimeMillis();
                logger.d( "onAnimationStart2");
            }

            @Override
            public void onAnimationEnd() {
                logger.d( "onAnimationEnd:time=" + (System.currentTimeMillis() - before));
                if (listener != null) {
                    listener.onScaleOutEnd();
                }
                headOutView.setVisibility(INVISIBLE);
            }
        });
    }

    private void setInListener() {
        headOutView.setListener(new HeadOutView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // The image is shown only after the cover has closed, and the in animation then
                // scales it.
                cornerImageView.setVisibility(VISIBLE);
                cornerImageView.startAnimation(scaleInAnimation);
            }
        });

        scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onScaleInStart();
                }
                logger.d( "onInAnimationStart1");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logger.d( "onInAnimationEnd1");
                // After scaling in, both the image and the cover are removed, leaving only the
                // transparent background.
                cornerImageView.setVisibility(GONE);
                headOutView.setVisibility(GONE);
                if (listener != null) {
                    listener.onScaleInEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void startOut(String headImage) {
        setBackgroundColor(backColor);
        setOutListener();
        ImageLoader.with(ContextManager.getContext()).asCircle().load(headImage).into(cornerImageView);
        cornerImageView.setVisibility(View.VISIBLE);
        cornerImageView.startAnimation(scaleOutAnimation);

    }

    public void startIn(String headImage) {
        setBackgroundColor(Color.TRANSPARENT);
        setInListener();
        ImageLoader.with(ContextManager.getContext()).asCircle().load(headImage).into(cornerImageView);
        // The image is loaded now but kept invisible, so it does not show while the cover closes.
        cornerImageView.setVisibility(View.INVISIBLE);
        headOutView.setVisibility(VISIBLE);
        headOutView.startIn();
    }

    public void stop() {
        // The out listener is detached before cancelling. Its end handler, which would start the
        // HeadOutView reveal, then does not run for the cancelled animation.
        scaleOutAnimation.setAnimationListener(null);
        scaleOutAnimation.cancel();
        scaleInAnimation.cancel();
        headOutView.setVisibility(INVISIBLE);
        // A cover animation halted here does not report its end, so the listener installed on
        // HeadOutView is not called.
        headOutView.stop();
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startScan(boolean start){
        // Does nothing until addHeadScan has created the overlay.
        if(headScan !=null){
            if(start){
                headScan.startScan();
            }else{
                headScan.stopScan();
            }
        }
    }

    /**
     * Empty implementations, so callers override only the callbacks they need.
     */
    public static class AnimationListenerAdapter implements AnimationListener {

        @Override
        public void onScaleOutStart() {

        }

        @Override
        public void onScaleOutEnd() {

        }

        @Override
        public void onScaleInStart() {

        }

        @Override
        public void onScaleInEnd() {

        }
    }

    public interface AnimationListener {
        void onScaleOutStart();

        void onScaleOutEnd();

        void onScaleInStart();

        void onScaleInEnd();
    }

}
