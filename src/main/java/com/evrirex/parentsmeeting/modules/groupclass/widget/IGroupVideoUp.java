/*
 * Drives an on-stage sequence for one or two video tiles, each paired with a spaceship Lottie view
 * and a volume view. Starting a side loads and plays the spaceship, and a one-shot pre-draw
 * listener places it centred at the bottom and flies it up to overlap its tile; after a wait,
 * StartOnRun records positions and moves tile, spaceship and volume view together to the goal
 * point, and after another wait GoOnEndRun flies the spaceship off the top and hides it. Every
 * move is gated on category, the bitmask of active sides, so resetting it to INIT stops later
 * steps, while the recorded positions let cancelling put views back.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

public abstract class IGroupVideoUp {
    /**
     * Last runnables posted to handler, kept so cancelling can remove them with removeCallbacks;
     * each post overwrites the field, so only the most recent one is held.
     */
    StartOnRun startOnRun;
    GoOnEndRun goOnEndRun;
    public static final boolean useViewPro = true;
    /**
     * Bound to the main looper so delayed steps touch views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Context mContext;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private LottieAnimationView leftLottie;
    private LottieAnimationView rightLottie;

    private View leftVideoView;
    private View rightVideoView;

    private View leftVolumeView;
    private View rightVolumeView;
    public static final String TranslationY = "translationY";
    public static final String TranslationX = "translationX";

    /**
     * Goal positions for each tile, filled by setLeftLottiePos and setRightLottiePos; a side does
     * not move while its goal is null.
     */
    private Point goalLeftPoint;
    private Point goalRightPoint;

    private Animator.AnimatorListener leftAnimatorListener;

    private Animator.AnimatorListener rightAnimatorListener;

    public static final int INIT = 0;
    public static final int LEFT_UP = 1;
    public static final int RIGHT_UP = 1 << 1;
    public static final int LEFT_RIGHT_UP = 3;
    public static final int GO_ON_STATE_ANIM_TIME = 500;
    public static final int GO_ON_STATE_MIDDLE_TIME = 350;
    //飞船到达中间位置后 开始上台动画前的等待时间
    public static final int SHOW_START_WAIT_TIME = 500;
    //上台后等待时间 之后开始下台动画
    public static final int GO_ON_STATE_START_WAIT_TIME = 1000;
    /**
     * Bitmask of active sides: LEFT_UP is bit 1, RIGHT_UP bit 2, and LEFT_RIGHT_UP (3) is both;
     * INIT (0) disables every move and restore below.
     */
    int category = INIT;

    /**
     * Positions captured just before the move to the goal, used by the cancel helpers to put views
     * back; null until that side has moved.
     */
    Point oldLeftLottiePoint;
    Point oldRightLottiePoint;

    Point oldLeftVideoPoint;
    Point oldRightVideoPoint;

    Point oldLeftVolume;
    Point oldRightVolume;
    /**
     * Kept so cancelListener can unregister a pre-draw listener that has not fired yet.
     */
    VTOnPreDrawListener leftLottieOnDrawListener;
    VTOnPreDrawListener rightLottieOnDrawListener;

    public IGroupVideoUp(Context context) {
        mContext = context;
    }

    public void setLeftLottieView(LottieAnimationView leftLottie) {
        this.leftLottie = leftLottie;
    }

    public void setRightLottieView(LottieAnimationView rightLottie) {
        this.rightLottie = rightLottie;
    }

    public void setLeftVideoView(View leftVideoView) {
        this.leftVideoView = leftVideoView;
    }

    public void setRightVideoView(View rightVideoView) {
        this.rightVideoView = rightVideoView;
    }

    public void setLeftVolumeView(View leftVolumeView) {
        this.leftVolumeView = leftVolumeView;
    }

    public void setRightVolumeView(View rightVolumeView) {
        this.rightVolumeView = rightVolumeView;
    }

    /**
     * Reuses the existing Point when present, so later calls update the goal in place instead of
     * replacing it.
     */
    protected void setLeftLottiePos(float x, float y) {
        logger.i("left x=" + x + " y=" + y);
        if (goalLeftPoint == null) {
            goalLeftPoint = new Point(x, y);
        } else {
            goalLeftPoint.x = x;
            goalLeftPoint.y = y;
        }
    }

    protected void setRightLottiePos(float x, float y) {
        logger.i("right x=" + x + " y=" + y);

        if (goalRightPoint == null) {
            goalRightPoint = new Point(x, y);
        } else {
            goalRightPoint.x = x;
            goalRightPoint.y = y;
        }

    }

    protected void setLeftAnimatorListener(Animator.AnimatorListener leftAnimatorListener) {
        this.leftAnimatorListener = leftAnimatorListener;
    }

    protected void setRightAnimatorListener(Animator.AnimatorListener rightAnimatorListener) {
        this.rightAnimatorListener = rightAnimatorListener;
    }

    public abstract void setLeftPoint(Point point, Animator.AnimatorListener leftAnimatorListener);

    public abstract void setRightPoint(Point point, Animator.AnimatorListener rightAnimatorListener);

    public abstract void showGoOnStateAnim(int isTeamMate);

    public abstract void showGoDownAnim();

    public abstract void cancenAnim();

    /**
     * Bit test on the side mask: with 3, 3 & 1 = 1 so left shows; with 2, 2 & 1 = 0 so it does
     * not.
     */
    protected boolean showLeft(int _category) {
        return (_category & LEFT_UP) != 0;
    }

    protected boolean showRight(int _category) {
        return (_category & RIGHT_UP) != 0;
    }

    /**
     * Captures where each left view sits now, before moving it, so a later cancel can restore it.
     */
    protected void doLeftAnim() {
        if (leftVideoView != null) {
            oldLeftVideoPoint = new Point(leftVideoView.getX(), leftVideoView.getY());
        }
        if (leftLottie != null) {
            oldLeftLottiePoint = new Point(leftLottie.getX(), leftLottie.getY());
        }

        if (leftVolumeView != null) {
            oldLeftVolume = new Point(leftVolumeView.getX(), leftVolumeView.getY());
        }

        handleGoOnStateAnim(LEFT_UP, leftVolumeView, leftLottie, leftVideoView, goalLeftPoint, leftAnimatorListener);
    }

    protected void doRightAnim() {
        if (rightVideoView != null) {
            oldRightVideoPoint = new Point(rightVideoView.getX(), rightVideoView.getY());
        }

        if (rightLottie != null) {
            oldRightLottiePoint = new Point(rightLottie.getX(), rightLottie.getY());
        }

        if (rightVolumeView != null) {
            oldRightVolume = new Point(rightVolumeView.getX(), rightVolumeView.getY());
        }

        handleGoOnStateAnim(RIGHT_UP, rightVolumeView, rightLottie, rightVideoView, goalRightPoint, rightAnimatorListener);
    }


    /**
     * Moves the tile to the goal and keeps the spaceship at the same offset from it: tile at
     * (50,400), spaceship at (80,250) and goal (100,200) put the spaceship at (130,50). All four
     * inputs must be non-null or nothing moves.
     */
    private void handleGoOnStateAnim(final int _cate, View volumeView, LottieAnimationView lottieView, View videoView, Point point, final Animator.AnimatorListener animatorListener) {
        if (volumeView == null || lottieView == null || videoView == null || point == null) {
            return;
        }

        //飞船与小窗口保持相对位置 一起移动到目标位置
        logger.i("上台中动画 video.(x,y)=" + point.x + " " + point.y + " lottie.x-y=" + (point.x - (videoView.getX() - lottieView.getX())) + " " + (point.y - (videoView.getY() - lottieView.getY())));
        if (category != INIT) {
            // A ViewPropertyAnimator starts on its own on the next frame, so the three moves run
            // in parallel over 500 ms.
            videoView.animate().y(point.y).x(point.x).setDuration(GO_ON_STATE_ANIM_TIME);

            Point volumePont = caculateVolumePoint(volumeView, videoView, point);
            volumeView.animate().y(volumePont.y).x(volumePont.x).setDuration(GO_ON_STATE_ANIM_TIME);

            // Only the spaceship's animator carries the listener, so its end is the single signal
            // that the group arrived.
            lottieView.animate().y(point.y - (videoView.getY() - lottieView.getY()))
                    .x(point.x - (videoView.getX() - lottieView.getX()))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animatorListener != null) {
                                animatorListener.onAnimationEnd(animation);
                            }
                            //延时后开始下台动画
                            handler.postDelayed(goOnEndRun = new GoOnEndRun(_cate, null), GO_ON_STATE_START_WAIT_TIME);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).setDuration(GO_ON_STATE_ANIM_TIME);
        }

    }


    /**
     * Puts the volume view in the goal tile's lower-right corner with an inset of dp2px(4). With
     * goal (100,200), tile 300x200, volume 40x30 and an 8 px inset, x = 100+300-40-8 = 352 and y =
     * 200+200-30-8 = 362.
     */
    private Point caculateVolumePoint(View volumeView, View videoView, Point point) {
        int widthVolume = volumeView.getWidth();
        int heightVolume = volumeView.getHeight();

        volumeView.getX();
        volumeView.getY();

        videoView.getX();
        videoView.getY();

        //音量控件放在目标窗口的右下角
        Point goal = new Point();

        goal.x = (point.x + videoView.getWidth() - widthVolume - XesDensityUtils.dp2px(4));

        goal.y = (point.y + (videoView.getHeight() - heightVolume) - XesDensityUtils.dp2px(4));

        return goal;
    }

    /**
     * Animates the named property from the view's current translationY to targetValue over 500 ms,
     * only logging lifecycle events.
     */
    private void performGoOnStateAnim(View view, float targetValue, String attr) {
        ObjectAnimator valueAnimatorStartY = ObjectAnimator.ofFloat(view,
                attr, view.getTranslationY(), targetValue);
        valueAnimatorStartY.setDuration(GO_ON_STATE_ANIM_TIME);
        valueAnimatorStartY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                logger.i("animation Start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                logger.i("animator end");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                logger.i("Animation Cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                logger.i("Animation Repeat");
            }
        });

        valueAnimatorStartY.start();
    }


    /**
     * Flies the spaceship straight up to y = -height so its bottom edge reaches the parent's top,
     * then stops Lottie playback and hides it. Skipped for a null or non-visible view; each
     * callback goes to the given listener when it is not null.
     */
    void handleGoOnStateEndAnim(final LottieAnimationView lottieView, final Animator.AnimatorListener animatorListener) {
        if (lottieView == null || lottieView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (category != INIT) {
            lottieView.animate().y((float) -lottieView.getHeight()).setDuration(GO_ON_STATE_ANIM_TIME).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(animatorListener != null){
                        animatorListener.onAnimationStart(animation);
                    }
                    logger.i("上台动画开始");
                }

                @Override
                @SuppressLint("WrongConstant")
                public void onAnimationEnd(Animator animation) {
                    if(animatorListener != null){
                        animatorListener.onAnimationEnd(animation);
                    }
                    logger.i("上台动画结束");
                    lottieView.cancelAnimation();
                    lottieView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if(animatorListener != null){
                        animatorListener.onAnimationCancel(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if(animatorListener != null){
                        animatorListener.onAnimationRepeat(animation);
                    }
                }
            });
        }
    }

    protected void doGoDownLeftAnim() {
        performGoDownStateAnim(leftLottie, leftVideoView);
    }

    protected void doGoDownRightAnim() {
        performGoDownStateAnim(rightLottie, rightVideoView);
    }


    /**
     * Must run before category is reset, since the restore steps below need it to be non-INIT.
     */
    protected void cancenAllAnim() {
        cancelLottieView(leftLottie, oldLeftLottiePoint);
        cancelLottieView(rightLottie, oldRightLottiePoint);

        cancelVideoView(leftVideoView, oldLeftVideoPoint);
        cancelVideoView(rightVideoView, oldRightVideoPoint);

        cancelVolumeView(leftVolumeView, oldLeftVolume);
        cancelVolumeView(rightVolumeView, oldRightVolume);
    }

    void cancelVolumeView(View volumeView, Point point) {
        commonCancelView(volumeView, point);
    }

    /**
     * Restores the recorded position only when one exists and a sequence is active; a non-null
     * spaceship is still always cancelled and hidden.
     */
    void cancelLottieView(View lottieView, Point point) {
        if (lottieView != null) {
            if (point != null) {
                if (category != INIT) {
                    lottieView.setX(point.x);
                    lottieView.setY(point.y);
                }
            }
            lottieView.animate().cancel();
            lottieView.setVisibility(View.INVISIBLE);
        }
    }

    void cancelVideoView(View videoView, Point point) {
        commonCancelView(videoView, point);
    }


    /**
     * Same restore rule as cancelLottieView, but the view stays visible.
     */
    void commonCancelView(View videoView, Point point) {
        if (videoView != null) {
            if (point != null) {
                if (category != INIT) {
                    videoView.setX(point.x);
                    videoView.setY(point.y);
                }
            }
            videoView.animate().cancel();
        }
    }

    private void performGoDownStateAnim(View view, String attr, float targetValue, int duration) {
        if (category != INIT) {
            view.animate().y(targetValue).setDuration(duration);
        }
    }

    /**
     * Only the video view is acted on: its pending animation is cancelled and it is hidden.
     */
    private void performGoDownStateAnim(View view, View videoView) {
        if (videoView != null) {
            videoView.animate().cancel();
            videoView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Requires FrameLayout.LayoutParams; the point is truncated to whole-pixel margins, so 12.7
     * becomes 12.
     */
    void setLayoutParams(View view, Point point) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) point.x;
        layoutParams.topMargin = (int) point.y;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 飞船移动到中间位置的动画
     *
     * @param middleH
     * @param lottie
     * @param animatorListener
     */
    private void showAnim(float middleH, View lottie, final Animator.AnimatorListener animatorListener) {
        // Climbs over GO_ON_STATE_MIDDLE_TIME (350 ms); the animator fires the given listener when
        // the climb ends, which schedules the next stage.
        if (category != INIT) {
            logger.i("飞船动画:宽=" + lottie.getWidth() + " 高=" + lottie.getHeight() + "执行的起始位置(x,y)=" + "(" + lottie.getX() + "," + lottie.getY() + ") 执行中间的位置:y=" + middleH);
            lottie.animate().y(middleH).setDuration(GO_ON_STATE_MIDDLE_TIME).setListener(animatorListener);
        }
    }

    /**
     * Second stage, posted 500 ms after the spaceship reaches mid height: runs the group move for
     * each side in its mask.
     */
    class StartOnRun implements Runnable {
        private int _cate;

        public StartOnRun(int _cate2) {
            _cate = _cate2;
        }

        @Override
        public void run() {
            if (showLeft(_cate)) {
                doLeftAnim();
            }

            if (showRight(_cate)) {
                doRightAnim();
            }
        }
    }

    /**
     * Third stage, posted 1000 ms after the group arrives: sends the spaceship of each side in its
     * mask off the top.
     */
    private class GoOnEndRun implements Runnable {
        private int _cate;
        private Animator.AnimatorListener listener;

        public GoOnEndRun(int _cate2, Animator.AnimatorListener animatorListener) {
            _cate = _cate2;
            listener = animatorListener;
        }

        @Override
        public void run() {
            if (showLeft(_cate)) {
                handleGoOnStateEndAnim(leftLottie, listener);
            }

            if (showRight(_cate)) {
                handleGoOnStateEndAnim(rightLottie, listener);
            }
        }
    }

    /**
     * One-shot pre-draw hook for a tile (viewDown) and its spaceship (viewUp); it runs once layout
     * sizes are known, so the positions below use real widths and heights.
     */
    private class VTOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        View viewDown;

        View viewUp;

        int _category;

        public VTOnPreDrawListener(View _viewDown, View _viewUp, int category) {
            viewDown = _viewDown;
            viewUp = _viewUp;
            _category = category;
        }

        @Override
        public boolean onPreDraw() {
            // Resolves to the inner two-View overload, which places the spaceship before its
            // climb.
            setLayoutParams(viewDown, viewUp);

            logger.i("动画开始播放前videoView.height = " + viewDown.getHeight() + " videoView.width = " + viewDown.getWidth() + " videoView.y=" + viewDown.getY() + " videoView.x=" + viewDown.getX()
                    + " lottie.x=" + viewUp.getX() + " lottie.y=" + viewUp.getY() + " lottie.wid = " + viewUp.getWidth() + " lottie.height=" + viewUp.getHeight());
            // The target y makes the spaceship overlap the tile's top by dp2px(45): tile y 400,
            // spaceship height 300 and a 90 px inset give 400 - (300 - 90) = 190, so its bottom
            // sits at 490.
            showAnim(viewDown.getY() - (viewUp.getHeight() - XesDensityUtils.dp2px(45)), viewUp, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.postDelayed(startOnRun = new StartOnRun(_category), SHOW_START_WAIT_TIME);
                }
            });
            // Removed at once so the climb starts only on the first draw; returning false cancels
            // this frame's drawing.
            viewUp.getViewTreeObserver().removeOnPreDrawListener(this);
            return false;
        }

        private void setLayoutParams(View videoView, View velocityView) {
            // mContext must be an Activity, or this cast throws ClassCastException.
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);

            //飞船水平居中于视频窗口
            float offsetX = (videoView.getWidth() - velocityView.getWidth()) / 2;
            // offsetX was divided as an int before widening: widths 301 and 120 give 181 / 2 = 90,
            // not 90.5.
            float startX = videoView.getX() + offsetX;
            logger.i("飞船初始位置x = " + startX + " y =" + velocityView.getY());

            // Clears translation from an earlier run so the margin alone sets the start; gravity
            // BOTTOM anchors the spaceship to the container's bottom edge.
            velocityView.setTranslationX(0);
            velocityView.setTranslationY(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) velocityView.getLayoutParams();
            layoutParams.leftMargin = (int) startX;
            layoutParams.gravity = Gravity.BOTTOM;
            velocityView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unregisters pre-draw listeners that may still be pending, so a cancelled sequence cannot
     * start its climb on the next draw.
     */
    protected void cancelListener() {
        if (leftLottieOnDrawListener != null && leftLottie != null) {
            leftLottie.getViewTreeObserver().removeOnPreDrawListener(leftLottieOnDrawListener);
        }

        if (rightLottieOnDrawListener != null && rightLottie != null) {
            rightLottie.getViewTreeObserver().removeOnPreDrawListener(rightLottieOnDrawListener);
        }
    }

    /**
     * Loads the spaceship animation from assets under its own cache key, serves its images through
     * the delegate, shows and plays it, then registers the pre-draw hook that starts the climb;
     * without both spaceship and tile only an error is logged.
     */
    protected void leftShowAnimStart() {

        if (leftLottie != null && leftVideoView != null) {
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("shangtai/spaceship/images", "shangtai/spaceship/data.json");
            String jsonAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
            leftLottie.setAnimationFromJson(jsonAssets, "shangtai_spaceship_left");
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return bubbleEffectInfo.fetchBitmapFromAssets(leftLottie, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            leftLottie.setImageAssetDelegate(imageAssetDelegate);
            leftLottie.setVisibility(View.VISIBLE);
            leftLottie.useHardwareAcceleration();

            leftLottie.playAnimation();
            // Stored in the field so cancelListener can remove it before it fires.
            leftLottie.getViewTreeObserver().addOnPreDrawListener(leftLottieOnDrawListener = new VTOnPreDrawListener(leftVideoView, leftLottie, LEFT_UP));
        } else {
            logger.e("leftLottie or leftVideoView is null");
        }
    }

    /**
     * Mirror of leftShowAnimStart using the right views, a separate cache key and RIGHT_UP.
     */
    protected void rightShowAnimStart() {
        if (rightLottie != null && rightVideoView != null) {
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("shangtai/spaceship/images", "shangtai/spaceship/data.json");
            String jsonAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
            rightLottie.setAnimationFromJson(jsonAssets, "shangtai_spaceship_right");
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return bubbleEffectInfo.fetchBitmapFromAssets(rightLottie, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            rightLottie.setImageAssetDelegate(imageAssetDelegate);
            rightLottie.setVisibility(View.VISIBLE);
            rightLottie.useHardwareAcceleration();
            rightLottie.playAnimation();
            rightLottie.getViewTreeObserver().addOnPreDrawListener(rightLottieOnDrawListener = new VTOnPreDrawListener(rightVideoView, rightLottie, RIGHT_UP));
        } else {
            logger.e("rightLottie or rightVideoView is null");
        }
    }
}
