/*
 * Plays a short effect after a mark succeeds. An image loaded from a file fades, shrinks and
 * slides from the center of this view toward its top-right corner. showMarkSuccessAnim creates a
 * centered 100x75 dp ImageView once, loads the file into it, and only after the image is ready
 * posts startAnim. The CallBack gets onAnimEnd, posted to the view's queue, either when the
 * animation ends or when loading fails. onDestroy cancels any running animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.io.File;
import java.util.List;

/***
 *  显示回到直播页的动画效果view
 */
public class MarkBackAnimView extends BaseLivePluginView {

    /**
     * Image size in dp; startAnim reuses both values so the slide ends exactly at the container
     * corner.
     */
    private static final int IMAGE_HEIGHT_DP = 75;
    private static final int IMAGE_WIDTH_DP = 100;

    private FrameLayout flContainer;
    private ImageView imageView;
    /**
     * Built on the first startAnim and reused afterwards, so its translation distances come from
     * this view's size at that first run.
     */
    private AnimationSet animationSet;
    private CallBack mCallBack;

    public MarkBackAnimView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_yw_mark_back_anim;
    }

    @Override
    public void initViews() {
        super.initViews();
        flContainer = findViewById(R.id.fl_live_business_ywmark_anim_container);
    }

    /**
     * 打点成功后，展示动画效果
     */
    public void showMarkSuccessAnim(File entity, final String url, final long offset, final List<MarkItemEntityV2> markItemEntityList) {
        // The ImageView is created and added to flContainer only on the first call, and later
        // calls reuse it, so flContainer must already have been found in initViews.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int imageWidth = XesDensityUtils.dp2px(IMAGE_WIDTH_DP);
            int imageHeight = XesDensityUtils.dp2px(IMAGE_HEIGHT_DP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            layoutParams.gravity = Gravity.CENTER;
            flContainer.addView(imageView, layoutParams);
        }
        if (imageView != null) {
            // The view stays hidden until the image is ready. If loading fails, it stays GONE, no
            // animation runs, and onAnimEnd is called at once.
            imageView.setVisibility(GONE);
            //加载打点成功icon区域动画
            ImageLoader.with(imageView.getContext())
                    .load(entity.getAbsolutePath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            post(() -> {
                                if (mCallBack != null) {
                                    mCallBack.onAnimEnd();
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The view is shown before the drawable is set, and returning false
                            // lets Glide still put the drawable into the ImageView.
                            if (imageView != null) {
                                imageView.setVisibility(VISIBLE);
                            }
                            // Posting delays the animation until after the drawable is applied and
                            // this view has laid out, so getWidth and getHeight in startAnim are
                            // real sizes.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim(url, offset, markItemEntityList);
                                }
                            });
                            return false;
                        }
                    }).into(imageView);
        }
    }

    //开始执行动画
    private void startAnim(String url, long offset, List<MarkItemEntityV2> markItemEntityList) {
        if (animationSet == null) {
            // True makes the three animations share one interpolator, and the 800 ms duration set
            // on the set applies to all of them.
            animationSet = new AnimationSet(true);
            animationSet.setDuration(800);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            animationSet.addAnimation(alphaAnimation);
            // Only the height scales, from 1 to 0, and with the default pivot at the view's
            // top-left the image collapses toward its top edge while keeping its width.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 0);
            animationSet.addAnimation(scaleAnimation);
            int imageWidth = XesDensityUtils.dp2px(IMAGE_WIDTH_DP);
            int imageHeight = XesDensityUtils.dp2px(IMAGE_HEIGHT_DP);
            // The image starts centered, so moving it by half the spare width to the right and
            // half the spare height upward puts it in the top-right corner. For example, a
            // 1000x600 px view and a 300x225 px image give dx = 350 and dy = -187.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, (this.getWidth() - imageWidth) / 2,
                    0, -(this.getHeight() - imageHeight) / 2);
            animationSet.addAnimation(translateAnimation);
        }
        // The listener is replaced on every run, so only the latest call's end event reaches the
        // CallBack.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(() -> {
                    if (mCallBack != null) {
                        mCallBack.onAnimEnd();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animationSet);
    }

    public void setCallback(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void onAnimEnd();
    }

    public void onDestroy() {
        // Only a set that is still running is cancelled, and clearing the image's animation then
        // stops anything still attached to the view.
        if (animationSet != null && !animationSet.hasEnded()) {
            animationSet.cancel();
        }
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }
}
