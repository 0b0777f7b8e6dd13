/*
 * Feeds each touch first to a ScaleGestureDetector and then to a GestureDetector, turning taps and
 * pinches into listener calls and a drag into seek, left-slide or right-slide updates. The first
 * scroll of a drag picks a mode stored in mScrollMode, and each later scroll reports the distance
 * from the down point in that mode. On ACTION_UP or ACTION_CANCEL it calls onSeekTo for a seek
 * drag, calls onGestureEnd if begin ran, and resets both pieces of state for the next touch.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 播放画面上的手势：单击、双击、双指缩放；横向滑动快进快退（松手时seek），
 * 竖向滑动左半边调亮度、右半边调音量。滑动量按画面宽高折成比例
 */
public class CommonGestures {

    public interface GestureTouchListener {
        void onGestureBegin();

        void onGestureEnd();

        /**
         * @param percent 向上为正，占画面高度的比例
         */
        void onLeftSlide(float percent);

        void onRightSlide(float percent);

        void onSingleTap();

        void onDoubleTap();

        /**
         * @param scaleFactor 缩放系数
         * @param modeChange  0 切换视频模式，1 按系数缩放
         */
        void onScale(float scaleFactor, int modeChange);

        /**
         * @param percent 向右为正，占画面宽度的比例
         */
        void onSeekControl(float percent);

        void onSeekTo();

        boolean canSeek();

        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_SEEK = 1;
    private static final int SCROLL_LEFT = 2;
    private static final int SCROLL_RIGHT = 3;

    private final Activity mContext;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private GestureTouchListener mListener;
    private boolean mEnabled;
    private boolean mGestureBegun;
    private int mScrollMode = SCROLL_NONE;

    public CommonGestures(Activity context) {
        mContext = context;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes the detector keep tracking the touch, which
                // scrolls and taps depend on.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also gives a single tap.
                if (mListener != null) {
                    mListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // mScaleDetector is assigned later in the constructor, but this callback runs only
                // on touches, after it is set. Scrolls during a pinch are ignored.
                if (mListener == null || e1 == null || mScaleDetector.isInProgress()) {
                    return false;
                }
                mListener.onScroll(e1, e2, distanceX, distanceY);
                View decor = mContext.getWindow().getDecorView();
                // The size comes from the window's decor view and is floored at 1 so the divisions
                // below never divide by zero.
                int width = Math.max(decor.getWidth(), 1);
                int height = Math.max(decor.getHeight(), 1);
                // Deltas run from the down point, not from the previous event, so each report is
                // the total drag; for example, 270 px right on a 1080 px width gives 0.25.
                float deltaX = e2.getX() - e1.getX();
                float deltaY = e1.getY() - e2.getY();
                if (mScrollMode == SCROLL_NONE) {
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // When seeking is refused the mode stays unset, so the next scroll decides
                        // again and may become a slide.
                        if (!mListener.canSeek()) {
                            return false;
                        }
                        mScrollMode = SCROLL_SEEK;
                    } else {
                        // The left or right half is chosen by where the finger went down, not
                        // where it is now.
                        mScrollMode = e1.getX() < width / 2f ? SCROLL_LEFT : SCROLL_RIGHT;
                    }
                    begin();
                }
                if (mScrollMode == SCROLL_SEEK) {
                    mListener.onSeekControl(deltaX / width);
                } else if (mScrollMode == SCROLL_LEFT) {
                    mListener.onLeftSlide(deltaY / height);
                } else {
                    mListener.onRightSlide(deltaY / height);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (mListener != null) {
                    begin();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mListener != null) {
                    // Pinches always pass 1, the scale-by-factor mode.
                    mListener.onScale(detector.getScaleFactor(), 1);
                }
                return true;
            }
        });
    }

    /**
     * @param enabled 为false时不处理手势
     */
    public void setTouchListener(GestureTouchListener listener, boolean enabled) {
        mListener = listener;
        mEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled or when no listener is set, so the event is reported as not
        // consumed.
        if (mListener == null || !mEnabled) {
            return false;
        }
        // The scale detector sees the event first, so isInProgress is already current when the
        // scroll callback checks it.
        mScaleDetector.onTouchEvent(event);
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mScrollMode == SCROLL_SEEK) {
                mListener.onSeekTo();
            }
            if (mGestureBegun) {
                mListener.onGestureEnd();
            }
            mGestureBegun = false;
            mScrollMode = SCROLL_NONE;
        }
        return handled;
    }

    private void begin() {
        // Scroll and scale can both call this in one touch; the flag lets only the first of them
        // fire onGestureBegin.
        if (!mGestureBegun) {
            mGestureBegun = true;
            mListener.onGestureBegin();
        }
    }
}
