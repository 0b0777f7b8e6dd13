package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.compat.ImageBuilder;
import com.airbnb.lottie.compat.Transformer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app's Lottie fork of LottieAnimationView: the served lottie 3.4.4 class lacks
 * the fork's useHardwareAcceleration and setCompatName, so build/unpack-aars.sh keeps the served
 * class out and this view takes its place. An ImageView showing the served LottieDrawable, which
 * loads compositions through the served LottieCompositionFactory and plays them; a play asked for
 * while the view is not shown starts when it is shown.
 */
public class LottieAnimationView extends AppCompatImageView {
    private static final String TAG = "LottieAnimationView";
    /** The animation file of a resource folder named by setCompatName. */
    private static final String COMPAT_JSON = "data.json";

    private final LottieDrawable lottieDrawable = new LottieDrawable();
    private final Set<LottieOnCompositionLoadedListener> compositionLoadedListeners = new HashSet<>();
    private final LottieListener<LottieComposition> loadedListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition result) {
            setComposition(result);
        }
    };
    private final LottieListener<Throwable> failureListener = new LottieListener<Throwable>() {
        @Override
        public void onResult(Throwable result) {
            Log.w(TAG, "Unable to load composition", result);
        }
    };
    private LottieTask<LottieComposition> compositionTask;
    private LottieComposition composition;
    private boolean hardwareAcceleration;
    private boolean playWhenShown;
    private boolean resumeWhenShown;
    private boolean resumeWhenAttached;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lottieDrawable.setCallback(this);
        applyLayerType();
    }

    @Override
    public void setImageResource(int resId) {
        cancelLoaderTask();
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        cancelLoaderTask();
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (compositionLoadedListeners == null) {
            return; // called from View's constructor
        }
        if (isShown()) {
            if (playWhenShown) {
                playAnimation();
            } else if (resumeWhenShown) {
                resumeAnimation();
            }
        } else if (isAnimating()) {
            pauseAnimation();
            resumeWhenShown = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeWhenAttached) {
            resumeWhenAttached = false;
            resumeAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isAnimating()) {
            pauseAnimation();
            resumeWhenAttached = true;
        }
        super.onDetachedFromWindow();
    }

    /** Fork API: draws through a hardware layer while the animation runs. */
    public void useHardwareAcceleration() {
        useHardwareAcceleration(true);
    }

    public void useHardwareAcceleration(boolean use) {
        hardwareAcceleration = use;
        applyLayerType();
    }

    /** Fork API: plays the resource folder {@code name} (its data.json and its images). */
    public void setCompatName(String name) {
        setCompatName(name, COMPAT_JSON, null, null);
    }

    public void setCompatName(String name, Transformer transformer) {
        setCompatName(name, COMPAT_JSON, null, transformer);
    }

    /**
     * Loads {@code jsonName} of the resource folder {@code dir} (downloaded folders first, then
     * assets: see AssertUtil). An image asset comes from the builder when one is given, else from
     * the folder, passed through the transformer when one is given.
     */
    public void setCompatName(final String dir, String jsonName, final ImageBuilder imageBuilder, final Transformer transformer) {
        InputStream json;
        try {
            json = AssertUtil.xrsAssertOpen(getContext(), dir + "/" + jsonName);
        } catch (IOException e) {
            Log.w(TAG, "Unable to open " + dir + "/" + jsonName, e);
            return;
        }
        setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                if (imageBuilder != null) {
                    return imageBuilder.buildNewBitmap(asset);
                }
                String folder = asset.getDirName() == null ? "" : asset.getDirName();
                Bitmap bitmap = null;
                try (InputStream in = AssertUtil.open(dir + "/" + folder + asset.getFileName())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w(TAG, "Unable to open image " + asset.getFileName() + " of " + dir, e);
                }
                return transformer != null ? transformer.transformBitmap(asset, bitmap) : bitmap;
            }
        });
        setCompositionTask(LottieCompositionFactory.fromJsonInputStream(json, dir + "/" + jsonName));
    }

    public void setAnimation(String assetName) {
        setCompositionTask(LottieCompositionFactory.fromAsset(getContext(), assetName));
    }

    public void setAnimationFromJson(String jsonString) {
        setAnimationFromJson(jsonString, null);
    }

    public void setAnimationFromJson(String jsonString, String cacheKey) {
        setCompositionTask(LottieCompositionFactory.fromJsonString(jsonString, cacheKey));
    }

    private void setCompositionTask(LottieTask<LottieComposition> task) {
        composition = null;
        lottieDrawable.clearComposition();
        cancelLoaderTask();
        compositionTask = task.addListener(loadedListener).addFailureListener(failureListener);
    }

    private void cancelLoaderTask() {
        if (compositionTask != null) {
            compositionTask.removeListener(loadedListener);
            compositionTask.removeFailureListener(failureListener);
            compositionTask = null;
        }
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
        if (!lottieDrawable.setComposition(composition)) {
            return;
        }
        // set again so that the ImageView measures the new composition's size
        super.setImageDrawable(null);
        super.setImageDrawable(lottieDrawable);
        applyLayerType();
        requestLayout();
        for (LottieOnCompositionLoadedListener listener : new HashSet<>(compositionLoadedListeners)) {
            listener.onCompositionLoaded(composition);
        }
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public boolean addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener) {
        if (composition != null) {
            listener.onCompositionLoaded(composition);
        }
        return compositionLoadedListeners.add(listener);
    }

    public boolean removeLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener) {
        return compositionLoadedListeners.remove(listener);
    }

    public void removeAllLottieOnCompositionLoadedListener() {
        compositionLoadedListeners.clear();
    }

    public void playAnimation() {
        resumeWhenShown = false;
        if (isShown()) {
            playWhenShown = false;
            lottieDrawable.playAnimation();
            applyLayerType();
        } else {
            playWhenShown = true;
        }
    }

    public void resumeAnimation() {
        if (isShown()) {
            resumeWhenShown = false;
            lottieDrawable.resumeAnimation();
            applyLayerType();
        } else {
            playWhenShown = false;
            resumeWhenShown = true;
        }
    }

    public void pauseAnimation() {
        playWhenShown = false;
        resumeWhenShown = false;
        lottieDrawable.pauseAnimation();
        applyLayerType();
    }

    public void cancelAnimation() {
        playWhenShown = false;
        resumeWhenShown = false;
        resumeWhenAttached = false;
        lottieDrawable.cancelAnimation();
        applyLayerType();
    }

    public boolean isAnimating() {
        return lottieDrawable.isAnimating();
    }

    private void applyLayerType() {
        setLayerType(hardwareAcceleration && isAnimating() ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setMinProgress(float minProgress) {
        lottieDrawable.setMinProgress(minProgress);
    }

    public void setMaxProgress(float maxProgress) {
        lottieDrawable.setMaxProgress(maxProgress);
    }

    public void setMaxFrame(int maxFrame) {
        lottieDrawable.setMaxFrame(maxFrame);
    }

    public void setMinAndMaxFrame(int minFrame, int maxFrame) {
        lottieDrawable.setMinAndMaxFrame(minFrame, maxFrame);
    }

    public void setMinAndMaxProgress(float minProgress, float maxProgress) {
        lottieDrawable.setMinAndMaxProgress(minProgress, maxProgress);
    }

    public void setFrame(int frame) {
        lottieDrawable.setFrame(frame);
    }

    public void setProgress(float progress) {
        lottieDrawable.setProgress(progress);
    }

    public float getProgress() {
        return lottieDrawable.getProgress();
    }

    public long getDuration() {
        return composition != null ? (long) composition.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        lottieDrawable.setSpeed(speed);
    }

    public void loop(boolean loop) {
        lottieDrawable.loop(loop);
    }

    public void setRepeatMode(int mode) {
        lottieDrawable.setRepeatMode(mode);
    }

    public int getRepeatMode() {
        return lottieDrawable.getRepeatMode();
    }

    public void setRepeatCount(int count) {
        lottieDrawable.setRepeatCount(count);
    }

    public void setScale(float scale) {
        lottieDrawable.setScale(scale);
        if (getDrawable() == lottieDrawable) {
            super.setImageDrawable(null);
            super.setImageDrawable(lottieDrawable);
        }
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.addAnimatorListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.removeAnimatorListener(listener);
    }

    public void removeAllAnimatorListeners() {
        lottieDrawable.removeAllAnimatorListeners();
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        lottieDrawable.addAnimatorUpdateListener(listener);
    }

    public void removeUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        lottieDrawable.removeAnimatorUpdateListener(listener);
    }

    public void removeAllUpdateListeners() {
        lottieDrawable.removeAllUpdateListeners();
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        lottieDrawable.setImagesAssetsFolder(imageAssetsFolder);
    }

    public void setImageAssetDelegate(ImageAssetDelegate assetDelegate) {
        lottieDrawable.setImageAssetDelegate(assetDelegate);
    }

    public void setFontAssetDelegate(FontAssetDelegate assetDelegate) {
        lottieDrawable.setFontAssetDelegate(assetDelegate);
    }

    public void setTextDelegate(TextDelegate textDelegate) {
        lottieDrawable.setTextDelegate(textDelegate);
    }

    public Bitmap updateBitmap(String id, Bitmap bitmap) {
        return lottieDrawable.updateBitmap(id, bitmap);
    }
}
