/*
 * Stacks a Lottie animation and an image in a RelativeLayout. The animation fills the box; the
 * image is added second, so it draws on top, pinned bottom-centre. Each public method forwards to
 * one of the two children. The size and margin setters update both the stored fields and the
 * image's live layout params. Clipping of children and padding is turned off, so either child may
 * draw past the box's bounds.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.treasureview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.airbnb.lottie.LottieAnimationView;

public class ScaleBox extends RelativeLayout {

    private LottieAnimationView animationView;

    private ImageView imageView;

    /**
     * Layout params of the image child: bottom-aligned, horizontally centred.
     */
    private LayoutParams imageViewLayoutParams;

    /**
     * Layout params of the animation child, matching the parent in both directions.
     */
    private LayoutParams placeViewLayoutParams;

    /**
     * The image starts at 0 by 0, so it takes no space until setImageSize is called.
     */
    private int imageHeight = 0;

    private int imageWidth = 0;

    private int imageMarginLeft = 0;

    private int imageMarginTop = 0;

    private int imageMarginRight = 0;

    private int imageMarginBottom = 0;


    public ScaleBox(Context context) {
        this(context, null);
    }

    public ScaleBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
        // Lets the children draw outside the box and its padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void createView() {
        animationView = new LottieAnimationView(getContext());
        animationView.setMaxProgress(80);
        // The animation fills the whole box.
        placeViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(animationView, placeViewLayoutParams);

        imageView = new ImageView(getContext());
        // Uses the size fields, which are still 0 here because construction runs before any
        // setter.
        imageViewLayoutParams = new LayoutParams(imageWidth, imageHeight);
        imageViewLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        imageViewLayoutParams.addRule(CENTER_HORIZONTAL);
        placeViewLayoutParams.setMargins(imageMarginLeft, imageMarginTop, imageMarginRight, imageMarginBottom);
        addView(imageView, imageViewLayoutParams);
    }

    public void setImageResource(@DrawableRes int resource) {
        imageView.setImageResource(resource);
    }

    /**
     * Changes the image's existing params object and sets it back, so the new margins take effect
     * on the next layout.
     */
    public void setImageMargin(int left, int top, int right, int bottom) {
        imageMarginLeft = left;
        imageMarginRight = right;
        imageMarginTop = top;
        imageMarginBottom = bottom;
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        imageView.setLayoutParams(layoutParams);
    }

    public void setAnimation(String assetName) {
        // Only names the animation asset; nothing plays until playAnimation.
        animationView.setCompatName(assetName);
    }

    public void setAnimationListener(Animator.AnimatorListener animatorListener) {
        // Adds rather than replaces, so each call registers one more listener.
        animationView.addAnimatorListener(animatorListener);
    }

    public void playAnimation() {
        animationView.playAnimation();
    }

    public void resumeAnimation() {
        animationView.resumeAnimation();
    }

    public void pauseAnimation() {
        animationView.pauseAnimation();
    }

    public void cancelAnimation() {
        animationView.cancelAnimation();
    }

    public void repeat(boolean loop) {
        // Applies to the next play and to the one already running.
        animationView.loop(loop);
    }

    public void setImageVisible(boolean visible) {
        // GONE removes the image from layout; it does not only hide it.
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAnimationVisible(boolean visible) {
        animationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes into the image's current params so the alignment rules set in createView are kept.
     */
    public void setImageSize(int w, int h) {
        imageWidth = w;
        imageHeight = h;
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        imageView.setLayoutParams(layoutParams);
    }

    public void setAnimProgress(int size) {
        animationView.setProgress(size);
    }
}
