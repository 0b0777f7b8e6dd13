/*
 * Lays out a round avatar and a HeadOutView overlay and chains their animations. startOut fills
 * the background, loads the avatar and scales it out. When that ends, the avatar is hidden, the
 * background cleared and the overlay's hole grown, and when that ends, the owner gets
 * onScaleOutEnd and the overlay is hidden. startIn runs the reverse: the overlay's hole shrinks,
 * then the avatar is shown and scaled in, and finally both are hidden and onScaleInEnd fires. Each
 * start rewires the listeners on the shared animation objects and the overlay, because the overlay
 * keeps only one listener. An optional HeadScan layer can be added and toggled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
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
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveLoggerFactory;
import com.evrirex.parentsmeeting.widget.CornerImageView;

/***
 * 3V3视频人像动画处理
 */
public class PersonVideoView extends RelativeLayout {
    /**
     * Both animations are loaded once in init and reused; their listeners are replaced on each
     * run.
     */
    private ScaleAnimation scaleOutAnimation;
    private ScaleAnimation scaleInAnimation;
    private CornerImageView cornerImageView;
    private HeadOutView headOutView;

    private Logger logger = LiveLoggerFactory.getLogger("PersonVideoView");
    /**
     * The same color is given to the overlay, so the rectangle it draws matches the background
     * fill that is cleared when the scale-out ends.
     */
    private int backColor = 0xFFFFF1C8;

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

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_3v3_three_student_video_new, this);
        cornerImageView = findViewById(R.id.civ_live_3v3three_video_head);
        headOutView = findViewById(R.id.hov_live_3v3three_video_out);
        headOutView.setColor(backColor);
        // The cast requires the animation resource's root element to be a scale animation; any
        // other type would throw ClassCastException.
        scaleOutAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_out);
        scaleOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleInAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_in);
        scaleInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        headOutView.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private HeadScan headScan;

    /**
     * Idempotent. The scan view is added last and matches the parent, so it is drawn above the
     * other children.
     */
    public void addHeadScan() {
        if (headScan == null) {
            headScan = new HeadScan(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(headScan, layoutParams);
        }
    }


    private void setOutListener() {
        scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logger.d("onOutAnimationStart1");
                if (listener != null) {
                    listener.onScaleOutStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logger.d("onOutAnimationEnd1");
                // Order of the handoff: hide the avatar, clear the fill, then show the overlay and
                // start it; the overlay needs a nonzero width, or it ends immediately.
                cornerImageView.setVisibility(View.GONE);
                // A color of 0x0000 has alpha 0, so the background becomes fully transparent.
                setBackgroundColor(0x0000);
                headOutView.setVisibility(View.VISIBLE);
                headOutView.startOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headOutView.setListener(new HeadOutView.AnimationListener() {
            long before;

            @Override
            public void onAnimationStart() {
                // The time is stamped on the overlay's first frame, so the end log reports the
                // overlay phase's duration in milliseconds.
                before = System.currentTimeMillis();
                logger.d("onAnimationStart2");
            }

            @Override
            public void onAnimationEnd() {
                logger.d("onAnimationEnd:time=" + (System.currentTimeMillis() - before));
                if (listener != null) {
                    listener.onScaleOutEnd();
                }
                headOutView.setVisibility(View.INVISIBLE);
            }

        });
    }

    private void setInListener() {
        // The in-sequence runs in the opposite order: the overlay's shrinking hole ends first,
        // then the avatar is revealed and scaled in.
        headOutView.setListener(new HeadOutView.AnimationListener() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                cornerImageView.setVisibility(View.VISIBLE);
                cornerImageView.startAnimation(scaleInAnimation);
            }
        });
        scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onScaleInStart();
                }
                logger.d("onInAnimationStart1");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logger.d("onInAnimationEnd1");
                // When the scale-in ends, both the avatar and the overlay are removed from view
                // before the owner is notified.
                cornerImageView.setVisibility(View.GONE);
                headOutView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onScaleInEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * The out listeners are attached before startAnimation so the scale-out's start callback is
     * not missed.
     */
    public void startOut(String url) {
        setBackgroundColor(backColor);
        setOutListener();
        ImageLoader.with(ContextManager.getContext()).asCircle().load(url).into(cornerImageView);
        cornerImageView.setVisibility(View.VISIBLE);
        cornerImageView.startAnimation(scaleOutAnimation);
    }

    public void startIn(String url) {
        setBackgroundColor(0x0000);
        setInListener();
        ImageLoader.with(ContextManager.getContext()).asCircle().load(url).into(cornerImageView);
        // INVISIBLE keeps the avatar's layout space while the overlay shrinks; the overlay's end
        // callback makes it visible.
        cornerImageView.setVisibility(View.INVISIBLE);
        headOutView.setVisibility(View.VISIBLE);
        headOutView.startIn();
    }


    public void stop() {
        // Cancelling a running Animation fires its end callback, so clearing the scale-out
        // listener first stops the cancel from starting the overlay expansion.
        scaleOutAnimation.setAnimationListener(null);
        scaleOutAnimation.cancel();
        scaleInAnimation.cancel();
        headOutView.setVisibility(View.INVISIBLE);
        // The overlay's stop only clears its running flag, so its end listener is not called.
        headOutView.stop();
    }

    /**
     * The owner's callbacks for all four phases; it stays null until setListener is called, and
     * each callback site checks for null.
     */
    AnimationListener listener;

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless addHeadScan has been called first.
     */
    public void startScan(boolean isStart) {
        if (headScan != null) {
            if (isStart) {
                headScan.startScan();
            } else {
                headScan.stopScan();
            }
        }
    }


    /**
     * Empty implementations, so callers can override only the phases they need.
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
