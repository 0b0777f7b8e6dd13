/*
 * Floating button that opens a route and then finishes the host activity. It starts expanded.
 * Unless it is shown permanently, a Handler message two seconds after showing slides it right by
 * its width minus the icon's width and fades it to 0.4 alpha. Tapping it while collapsed slides it
 * back and schedules another collapse. The root view's selected state records whether it is
 * expanded and changes only when a slide ends. Vertical drags move it within the parent, kept 100
 * dp from the top and bottom, by setting its bounds directly.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.GoLiveViewHelper;

public class GoLiveView extends FrameLayout {
    private View vRootView;
    private ImageView ivLive;
    private TextView tvLive;
    private Context context;
    private String path;

    private GoLiveViewHelper.OnGoLiveClickListener onGoLiveClickListener;

    public GoLiveViewHelper.OnGoLiveClickListener getOnGoLiveClickListener() {
        return onGoLiveClickListener;
    }

    public void setOnGoLiveClickListener(GoLiveViewHelper.OnGoLiveClickListener onGoLiveClickListener) {
        this.onGoLiveClickListener = onGoLiveClickListener;
    }

    /**
     * When true, every click navigates and no collapse is scheduled when it is shown.
     */
    private boolean foreverShow = false;
    /**
     * Drag bounds in pixels, filled lazily by initSize; a value of zero means not yet computed.
     */
    private int dp100, topMin, bottomMax;

    private int parentWidth;
    private int parentHeight;
    private int myWidth;
    private int myHeight;

    public GoLiveView(@NonNull Context context) {
        this(context, null);
    }

    public GoLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        // Inflating into this view returns this view as the root, so vRootView is the same view
        // that transAnim animates.
        vRootView = View.inflate(context, R.layout.view_homework_golive, this);

        ivLive = vRootView.findViewById(R.id.iv_go_live);
        tvLive = vRootView.findViewById(R.id.tv_go_live_txt);
        // Selected means expanded; it starts true because the view first appears expanded.
        vRootView.setSelected(true);
        vRootView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (vRootView.isSelected() || foreverShow) {
                    // The context is cast to Activity, so the view must be built with an Activity
                    // context. The route starts before the activity finishes, and the listener is
                    // told last.
                    StartPath.start((Activity) context, path);
                    ((Activity) context).finish();
                    if (onGoLiveClickListener != null) {
                        onGoLiveClickListener.onGoLiveClick();
                    }
                } else {
                    // A pending collapse is dropped before expanding, so an older timer cannot cut
                    // the new two-second window short.
                    handler.removeMessages(ANIM_HIDE);
                    handler.sendEmptyMessage(ANIM_SHOW);
                    handler.sendEmptyMessageDelayed(ANIM_HIDE, ANIM_HIDE_DELAY);
                }
            }
        });

    }

    /**
     * path is used on the next click. With foreverShow true, no collapse is scheduled here.
     */
    public void setJumpPathAndShow(String path, boolean foreverShow, String content) {
        this.path = path;
        this.foreverShow = foreverShow;
        tvLive.setText(content);
        setVisibility(VISIBLE);
        if (!foreverShow) {
            handler.removeMessages(ANIM_HIDE);
            handler.sendEmptyMessageDelayed(ANIM_HIDE, ANIM_HIDE_DELAY);
        }
    }

    /**
     * Keeps the current foreverShow and text, but always schedules a collapse.
     */
    public void setJumpPathAndShow(String path) {
        this.path = path;
        setVisibility(VISIBLE);
        handler.removeMessages(ANIM_HIDE);
        handler.sendEmptyMessageDelayed(ANIM_HIDE, ANIM_HIDE_DELAY);
    }

    private static final int ANIM_SHOW = 1;
    private static final int ANIM_HIDE = 2;

    private static final long ANIM_HIDE_DELAY = 2000;
    /**
     * Looper.myLooper() binds the handler to the thread that builds the view, so transAnim runs
     * there.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == ANIM_SHOW) {
                transAnim(true);
            } else if (msg.what == ANIM_HIDE) {
                transAnim(false);
            }
        }
    };

    /**
     * Offsets are fractions of this view's own width. With a 200 px view and a 50 px icon, the
     * collapsed offset is 150/200 = 0.75, a 150 px shift right. fillAfter keeps the end state
     * drawn, but as with any view Animation, the layout bounds do not move.
     */
    private void transAnim(final boolean show) {

        float shw = ivLive.getWidth();
        float rsw = vRootView.getWidth();
        float fromXValue, toXValue, fromAlpha, toAlpha;
        if (show) {
            fromXValue = 1F * (rsw - shw) / rsw;
            toXValue = 0F;
            fromAlpha = 0.4F;
            toAlpha = 1F;
        } else {
            fromXValue = 0F;
            toXValue = 1F * (rsw - shw) / rsw;
            fromAlpha = 1F;
            toAlpha = 0.4F;
        }
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                fromXValue, Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Selected changes only when the slide ends, so a tap during the slide still sees
                // the old state.
                vRootView.setSelected(show);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(500);
        set.setFillAfter(true);
        set.addAnimation(aa);
        set.addAnimation(ta);
        startAnimation(set);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            clearAnimation();
            if (handler != null) {
                // Pending show and hide messages are removed so that no animation starts on a
                // detached view.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ViewGroup vgParent;
    private int lastY;
    private boolean moving = false;

    /**
     * y is relative to this view and the view follows the finger, so lastY is kept from
     * ACTION_DOWN. As a result, off is the finger's distance from where it grabbed the view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onClick = false;
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                initSize();
                int off = y - lastY;
                // Any nonzero offset counts as a drag, so even a 1 px move turns the gesture into
                // a drag.
                if (Math.abs(off) > 0) {
                    moving = true;
                }
                int left = getLeft();
                int right = getRight();
                int top = getTop() + off;
                int bottom = getBottom() + off;
                // The bottom bound is checked first. For example, with bottomMax 1500 and myHeight
                // 120, a bottom of 1520 is pinned to 1500 and the top to 1380.
                if (bottom >= bottomMax) {
                    bottom = bottomMax;
                    top = bottom - myHeight;
                } else if (top <= topMin) {
                    top = topMin;
                    bottom = top + myHeight;
                }
                layout(left, top, right, bottom);
                onClick = moving;
                break;
            case MotionEvent.ACTION_UP:
                // After a drag this returns true, which skips the default handling that would fire
                // the click listener on release.
                onClick = moving;
                moving = false;
                break;
        }
        // a drag consumes the event; otherwise the default handling decides
        return onClick || super.onTouchEvent(event);
    }

    /**
     * Each value is filled on the first move and kept while positive, so a later resize of the
     * parent or the view is not picked up. For example, a 1800 px parent with 100 dp = 300 px
     * gives topMin 300 and bottomMax 1500.
     */
    private void initSize() {
        if (vgParent == null) {
            vgParent = (ViewGroup) getParent();
        }
        if (parentWidth <= 0) {
            parentWidth = vgParent.getWidth();
        }
        if (parentHeight <= 0) {
            parentHeight = vgParent.getHeight();
        }
        if (myWidth <= 0) {
            myWidth = getWidth();
        }
        if (myHeight <= 0) {
            myHeight = getHeight();
        }
        if (dp100 <= 0) {
            dp100 = XesDensityUtils.dp2px(100);
        }
        if (topMin <= 0) {
            topMin = dp100;
        }
        if (bottomMax <= 0) {
            bottomMax = parentHeight - dp100;
        }
    }

}
