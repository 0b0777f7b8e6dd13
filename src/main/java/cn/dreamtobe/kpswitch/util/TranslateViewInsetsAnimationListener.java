/*
 * Reacts to window-insets animations for one view on API 30 and later. At the start of an
 * animation, it saves and then turns off clipping on each ancestor ViewGroup. It also sets the
 * view's layout height to the bottom of the animation's upper bound. During progress, for an
 * animation whose type mask equals typeMask while the view is not visible, it logs the IME height
 * above the navigation bar and that height's ratio to the stored height. At the end, for a
 * matching animation, it restores the ancestors' clipping and clears the view's translation.
 */
package cn.dreamtobe.kpswitch.util;

import android.graphics.Insets;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;
import java.util.function.Predicate;

@RequiresApi(api = Build.VERSION_CODES.R)
public class TranslateViewInsetsAnimationListener extends WindowInsetsAnimation.Callback {

    String TAG = "TranslateViewInsets";
    private View view;
    private int typeMask;

    /**
     * This is set in onStart and used as the divisor in onProgress. Before onStart runs it is 0,
     * and float division by zero gives Infinity or NaN rather than an exception.
     */
    int height;

    public TranslateViewInsetsAnimationListener(@NonNull View view, @NonNull int typeMask) {
        super(DISPATCH_MODE_STOP);
        this.view = view;
        this.typeMask = typeMask;
    }

    @Override
    public void onPrepare(@NonNull WindowInsetsAnimation animation) {
        Log.d(TAG,"onPrepare:dur="+animation.getDurationMillis());
        super.onPrepare(animation);

    }

    @NonNull
    @Override
    public WindowInsetsAnimation.Bounds onStart(@NonNull WindowInsetsAnimation animation, @NonNull WindowInsetsAnimation.Bounds bounds) {
        Log.d(TAG,"start_lowerBound:t="+bounds.getLowerBound().top+",b="+bounds.getLowerBound().bottom);
        Log.d(TAG,"start_upperBound:t="+bounds.getUpperBound().top+",b="+bounds.getUpperBound().bottom);
        ViewParent parent = view.getParent();
        // The store calls run before clipping is turned off, so onEnd can put back each ancestor's
        // earlier settings.
        while(parent!=null){
            if(parent instanceof ViewGroup){
                Utils.storeClipChildren((ViewGroup) parent);
                ((ViewGroup)parent).setClipChildren(false);
                Utils.storeClipToPadding((ViewGroup) parent);
                ((ViewGroup)parent).setClipToPadding(false);
            }
            parent = parent.getParent();
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The upper bound holds the insets at full extent. For example, a keyboard bound with a
        // bottom of 800 px makes the view 800 px tall.
        height =  bounds.getUpperBound().bottom;
        layoutParams.height = height;
        Log.d(TAG,"onProgress:height="+layoutParams.height);
        view.setLayoutParams(layoutParams);
        return bounds;
    }


    @NonNull
    @Override
    public WindowInsets onProgress(@NonNull WindowInsets insets, @NonNull List<WindowInsetsAnimation> runningAnimations) {
        Log.d(TAG,"onProgress:size="+runningAnimations.size());
        WindowInsetsAnimation insetsAnimation = runningAnimations.stream().filter(new Predicate<WindowInsetsAnimation>() {
            @Override
            public boolean test(WindowInsetsAnimation windowInsetsAnimation) {
                // The type masks must be exactly equal, so an animation that covers more types
                // than typeMask does not match.
                return  (windowInsetsAnimation.getTypeMask() == typeMask);
            }
        }).findAny().orElse(null);
        if ( insetsAnimation!=null) {
            if(view.getVisibility()==View.VISIBLE) return insets;
            Insets navInsets = insets.getInsets(WindowInsets.Type.navigationBars());
            Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
            // For example, an IME bottom inset of 900 and a navigation bar inset of 100 give h =
            // 800. With a stored height of 800, the scale is 1.0.
            int h = imeInsets.bottom - navInsets.bottom;
            float scale = (float) h / height;
            Log.d(TAG, "onProgress:height=" + h + ",scale=" + scale);
        }
        return insets;
    }

    @Override
    public void onEnd(@NonNull WindowInsetsAnimation animation) {
        Log.d(TAG,"onEnd");
        // Animations of other inset types end without touching the ancestors or the view.
        if(animation.getTypeMask() == typeMask) {
            ViewParent parent = view.getParent();
            while(parent!=null){
                if(parent instanceof ViewGroup){
                    Utils.restoreClipChildren((ViewGroup) parent);
                    Utils.restoreClipToPadding((ViewGroup) parent);
                }
                parent = parent.getParent();
            }
            // The X and Y translations are reset to zero, which puts the view back at its laid-out
            // position.
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }
}
