/*
 * Plays a frame animation only while it can be seen. Three events run updateAnimation: changing
 * the image resource, a visibility change of this view or an ancestor, and attaching to the
 * window. updateAnimation starts an AnimationDrawable when the view is shown and attached, and
 * stops it otherwise. Detaching stops it directly, and drawables of any other type are left
 * untouched.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 视频加载中的图片：帧动画图片在显示时播放，隐藏或移除时停止
 */
public class VideoLoadingImgView extends AppCompatImageView {

    public VideoLoadingImgView(Context context) {
        super(context);
    }

    public VideoLoadingImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new resource brings a new drawable, which would stay still until the next visibility or
     * attach change if it were not checked here.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * isShown looks at the whole ancestor chain, so a hidden parent also stops the animation.
     */
    private void updateAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (isShown() && isAttachedToWindow()) {
                animation.start();
            } else {
                animation.stop();
            }
        }
    }
}
