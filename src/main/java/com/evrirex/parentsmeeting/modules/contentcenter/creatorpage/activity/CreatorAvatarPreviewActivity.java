/*
 * Full-screen preview of an image, drawn as a circle, that grows out of a rectangle given by the
 * caller and shrinks back into it on exit. startPreviewActivity passes the URL and the source
 * Rect. onCreate turns off the window animation and fades the container background in. initGallery
 * then reads the extras and closes at once with a toast when the URL is empty. When a Rect is
 * given, the enter animation starts after layout and exitAnim reverses it before finishing;
 * without a Rect the image simply appears and back finishes immediately. A confirmed single tap
 * takes the same exit path as back.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class CreatorAvatarPreviewActivity extends XrsBaseFragmentActivity {

    private Logger logger = LoggerFactory.getLogger(CreatorAvatarPreviewActivity.class.getSimpleName());
    private static final String TAG = "CreatorAvatarPreview";
    public static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";
    public static final String KEY_IMAGE_RECT = "KEY_IMAGE_RECT";
    private ImageView ivPreview;

    private ConstraintLayout clContainer;

    private String imgUrl;

    /**
     * The source view's rectangle in screen coordinates. It is null when the caller passed none,
     * and then neither the enter nor the exit animation runs.
     */
    private Rect bound;

    private GestureDetector mGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super so that no default window transition plays; only the custom
        // animations are shown. finish does the same when the screen closes.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_avatar_preview);
        ivPreview = findViewById(R.id.iv_creator_avatar);
        clContainer = findViewById(R.id.cl_creator_preview_container);
        // Fades the background from transparent to opaque over 300 ms, the same length as the
        // enter animation. exitAnim runs the reverse fade.
        ObjectAnimator.ofInt(clContainer.getBackground(), "alpha", 0, 255).setDuration(300).start();
        initGallery();
    }

    private void initGallery() {
        imgUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        bound = getIntent().getParcelableExtra(KEY_IMAGE_RECT);
        if (TextUtils.isEmpty(imgUrl)) {
            XesToastUtils.showToast("图片地址为空");
            finish();
            return;
        }

        if (bound != null) {
            // The view is kept invisible until the posted runnable runs, so it is never drawn at
            // full size before the animation starts.
            ivPreview.setVisibility(View.INVISIBLE);
            // post delays the work until after layout, so getGlobalVisibleRect returns the view's
            // final on-screen position.
            ivPreview.post(new Runnable() {
                @Override
                public void run() {
                    ivPreview.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    Rect startRect = bound;
                    Rect finalRect = new Rect();
                    Point globalOffset = new Point();
                    // Calculate the visible rectangle and the global offset
                    ivPreview.getGlobalVisibleRect(finalRect, globalOffset);
                    // This scale assumes the preview is as wide as the screen. For example, a 180
                    // px source on a 1080 px screen starts at about 0.167.
                    float startScale = ((float) startRect.width()) / XesScreenUtils.getScreenWidth();

                    // With the pivot at the top-left corner, scaling keeps that corner fixed.
                    // Animating X and Y then moves the corner from the source rectangle to its
                    // final place.
                    ivPreview.setPivotX(0);
                    ivPreview.setPivotY(0);
                    animatorSet.play(ObjectAnimator.ofFloat(ivPreview, View.X, startRect.left, 0))
                            .with(ObjectAnimator.ofFloat(ivPreview, View.Y, startRect.top, finalRect.top))
                            .with(ObjectAnimator.ofFloat(ivPreview, View.SCALE_X, startScale, 1))
                            .with(ObjectAnimator.ofFloat(ivPreview, View.SCALE_Y, startScale, 1))
                            .with(ObjectAnimator.ofFloat(ivPreview, View.ALPHA, 0, 0.8f, 1));

                    // 设置动画的插入器
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.setDuration(300);
                    animatorSet.start();
                }
            });

        }

        // The image loads whether or not a source rectangle was given.
        ImageLoader.with(mContext).load(imgUrl)
                .asCircle().into(ivPreview);
        mGesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Loger.d(TAG, "onDoubleTap");
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Loger.d(TAG, "onSingleTapConfirmed");
                onBackPressed();
                // onBackPressed starts the exit animation; the return value is whatever the
                // superclass gives.
                return super.onSingleTapConfirmed(e);
            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach Activity.onTouchEvent, so the detector
        // sees just those.
        mGesture.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * These base-class hooks are left empty because onCreate and initGallery do all the setup.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    public void finish() {
        // Calling this after super.finish stops the default closing window animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called; the screen closes through finish once exitAnim's
        // animation ends or is cancelled.
        exitAnim(ivPreview);
    }

    public static void startPreviewActivity(Context context, String imageUrl, Rect bound) {
        Intent intent = new Intent(context, CreatorAvatarPreviewActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_IMAGE_RECT, bound);
        context.startActivity(intent);
    }

    /**
     * 退出时的动效
     */
    public void exitAnim(final ImageView view) {
        if (view == null) {
            finish();
            return;
        }
        // Without a source rectangle there is nothing to shrink back into, so the activity
        // finishes immediately.
        if (bound == null) {
            finish();
            return;
        }

        final Rect startRect = new Rect();
        Point globalOffset = new Point();
        final Rect finalBounds = bound;
        // Fills startRect with the view's current on-screen position; its top is the starting y.
        view.getGlobalVisibleRect(startRect, globalOffset);

        // Uses the same width ratio as the enter animation, so the image shrinks back to the
        // source size.
        final float startScale = (float) finalBounds.width() / XesScreenUtils.getScreenWidth();
        // Animate the four positioning/sizing properties in parallel, back to their
        // original values.
        view.setPivotX(0);
        view.setPivotY(0);

        final ValueAnimator va = new ValueAnimator();
        // The alpha holder has four evenly spaced keyframes, so it stays at 1 for the first two
        // thirds of the animated fraction and fades to 0 in the last third.
        va.setValues(
                PropertyValuesHolder.ofFloat("x", 0, finalBounds.left),
                PropertyValuesHolder.ofFloat("y", startRect.top, finalBounds.top),
                PropertyValuesHolder.ofFloat("scale", 1f, startScale),
                PropertyValuesHolder.ofFloat("alpha", 1f, 1f, 1f, 0f));
        va.setDuration(300);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setX((float) animation.getAnimatedValue("x"));
                        view.setY((float) animation.getAnimatedValue("y"));
                        view.setScaleX((float) animation.getAnimatedValue("scale"));
                        view.setScaleY((float) animation.getAnimatedValue("scale"));
                        view.setAlpha((float) animation.getAnimatedValue("alpha"));
                    }
                });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An Android cancel also fires onAnimationEnd. Removing the listener first means
                // finish runs only once.
                va.removeListener(this);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                va.removeListener(this);
                finish();
            }
        });
        va.start();

        // Fades the background out alongside the image over the same 300 ms.
        ObjectAnimator.ofInt(clContainer.getBackground(), "alpha", 255, 0).setDuration(300).start();
    }


}
