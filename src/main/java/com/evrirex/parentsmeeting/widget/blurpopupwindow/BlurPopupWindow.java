package com.evrirex.parentsmeeting.widget.blurpopupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * A popup that covers the activity. Its background is a blurred copy of the blur context's window
 * under an alpha colour, and it shows the builder's content view: at the bottom for location type
 * 1, and for type 3 at the top, moved down by the offset. A touch on the background outside the
 * content dismisses it, unless the builder turned that off.
 */
public class BlurPopupWindow extends PopupWindow {

    /** Location type that puts the content at the top, offset pixels down. */
    private static final int LOCATION_TOP = 3;
    private static final int DEFAULT_ALPHA_COLOR = 0x66000000;
    private static final int BLUR_SCALE = 4;
    private static final float BLUR_RADIUS = 8f;

    public interface OnPopupDismissListener {
        void onDismiss();
    }

    /** Sees each touch first, in the content view's coordinates; true consumes it. */
    public interface OnPopupTouchInterceptor {
        boolean onTouchInterceptor(View v, MotionEvent event);
    }

    private final View mContentView;
    private OnPopupTouchInterceptor mTouchInterceptor;

    private BlurPopupWindow(final Builder builder) {
        super(builder.mActivity);
        mContentView = builder.mContentView;
        mTouchInterceptor = builder.mTouchInterceptor;
        RelativeLayout root = new RelativeLayout(builder.mActivity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (mTouchInterceptor != null) {
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.offsetLocation(-mContentView.getLeft(), -mContentView.getTop());
                    boolean consumed = mTouchInterceptor.onTouchInterceptor(mContentView, event);
                    event.recycle();
                    if (consumed) {
                        return true;
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        root.setBackground(blurredBackground(builder));
        ViewParent parent = mContentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mContentView);
        }
        RelativeLayout.LayoutParams params = builder.mLayoutParams != null ? builder.mLayoutParams
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.mLocationType == LOCATION_TOP) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = builder.mOffset;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        root.addView(mContentView, params);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches inside the content that the content leaves unhandled end here too.
                Rect content = new Rect();
                mContentView.getHitRect(content);
                if (builder.mOutsideEnable && event.getAction() == MotionEvent.ACTION_DOWN
                        && !content.contains((int) event.getX(), (int) event.getY())) {
                    dismiss();
                }
                return true;
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder.mDismissListener != null) {
                    builder.mDismissListener.onDismiss();
                }
            }
        });
    }

    /** The blur context's window, scaled down and blurred, under the alpha colour. */
    private static Drawable blurredBackground(Builder builder) {
        Drawable alpha = new ColorDrawable(builder.mAlphaColor);
        Activity blurActivity = builder.mBlurContext instanceof Activity ? (Activity) builder.mBlurContext : builder.mActivity;
        View decor = blurActivity.getWindow().getDecorView();
        int width = decor.getWidth() / BLUR_SCALE;
        int height = decor.getHeight() / BLUR_SCALE;
        if (width <= 0 || height <= 0) {
            return alpha;
        }
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
        decor.draw(canvas);
        Drawable blurred = new BitmapDrawable(builder.mActivity.getResources(), FastBlur.fastBlur(shot, BLUR_RADIUS));
        return new LayerDrawable(new Drawable[]{blurred, alpha});
    }

    public static class Builder {
        private final Context mBlurContext;
        private final Activity mActivity;
        private View mContentView;
        private RelativeLayout.LayoutParams mLayoutParams;
        private int mLocationType;
        private int mOffset;
        private int mAlphaColor = DEFAULT_ALPHA_COLOR;
        private boolean mOutsideEnable = true;
        private OnPopupDismissListener mDismissListener;
        private OnPopupTouchInterceptor mTouchInterceptor;
        private BlurPopupWindow mPopup;

        public Builder(Activity activity) {
            this(activity, activity);
        }

        /** blurContext is the activity whose window is blurred; the popup is shown over activity. */
        public Builder(Context blurContext, Activity activity) {
            mBlurContext = blurContext;
            mActivity = activity;
        }

        public Builder setShowAtLocationType(int locationType) {
            return setShowAtLocationType(locationType, 0);
        }

        public Builder setShowAtLocationType(int locationType, int offset) {
            mLocationType = locationType;
            mOffset = offset;
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
            mLayoutParams = layoutParams;
            return this;
        }

        public Builder setAlphaColor(int alphaColor) {
            mAlphaColor = alphaColor;
            return this;
        }

        public Builder setOusideEnable(boolean outsideEnable) {
            mOutsideEnable = outsideEnable;
            return this;
        }

        /** Also applies to a popup already shown, since callers set it after show(). */
        public Builder setOnPopupDismissListener(OnPopupDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public Builder setOnPopupTouchInterceptor(OnPopupTouchInterceptor interceptor) {
            mTouchInterceptor = interceptor;
            if (mPopup != null) {
                mPopup.mTouchInterceptor = interceptor;
            }
            return this;
        }

        /** Shows over anchor's window, or over the activity's when anchor is not attached. */
        public BlurPopupWindow show(View anchor) {
            mPopup = new BlurPopupWindow(this);
            View parent = anchor != null && anchor.getWindowToken() != null ? anchor : mActivity.getWindow().getDecorView();
            mPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            return mPopup;
        }

        public void dismiss() {
            if (mPopup != null) {
                mPopup.dismiss();
            }
        }
    }
}
