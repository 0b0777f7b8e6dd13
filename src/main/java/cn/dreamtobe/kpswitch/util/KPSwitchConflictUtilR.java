/*
 * Keeps one fan-out WindowInsetsAnimation.Callback for each Context, so that several listeners can
 * share one callback. getAllWindowInsetsAnimation creates this dispatcher on first use and caches
 * it. addCallback and remove send their calls to the cached dispatcher, and destory drops the
 * entry and empties its list. The dispatcher passes each animation phase to its registered
 * callbacks in the order they were added.
 */
package cn.dreamtobe.kpswitch.util;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Util Of Keyboard Conflict
 */

public class KPSwitchConflictUtilR {


    /**
     * The keys are context.hashCode() values, so two contexts with equal hashes share one
     * dispatcher. The map holds no reference to a Context itself.
     */
    static private HashMap<Integer, AllWindowInsetsAnimation> allWindowInsetsAnimationHashMap = new HashMap<>();

    public static AllWindowInsetsAnimation getAllWindowInsetsAnimation(Context context) {
        AllWindowInsetsAnimation allWindowInsetsAnimation = allWindowInsetsAnimationHashMap.get(context.hashCode());
        if (allWindowInsetsAnimation == null) {
            allWindowInsetsAnimation = new AllWindowInsetsAnimation();
            allWindowInsetsAnimationHashMap.put(context.hashCode(), allWindowInsetsAnimation);
        }
        return allWindowInsetsAnimation;
    }

    /**
     * The entry is removed before its list is cleared, so a later lookup for the same context
     * builds a new, empty dispatcher.
     */
    public static void destory(Context context) {
        AllWindowInsetsAnimation allWindowInsetsAnimation = allWindowInsetsAnimationHashMap.get(context.hashCode());
        if (allWindowInsetsAnimation != null) {
            allWindowInsetsAnimationHashMap.remove(context.hashCode());
            allWindowInsetsAnimation.clear();
        }
    }

    public static void addCallback(Context context, @NonNull WindowInsetsAnimation.Callback cb) {
        getAllWindowInsetsAnimation(context).addCallback(cb);
    }

    /**
     * This goes through getAllWindowInsetsAnimation, so removing from a context that has no entry
     * creates and caches an empty dispatcher.
     */
    public static void remove(Context context, WindowInsetsAnimation.Callback cb) {
        getAllWindowInsetsAnimation(context).removeCallback(cb);
    }

    public static class AllWindowInsetsAnimation extends WindowInsetsAnimation.Callback {
        ArrayList<WindowInsetsAnimation.Callback> callbacks;

        public AllWindowInsetsAnimation() {
            // In DISPATCH_MODE_STOP, the framework does not pass the animation on to the child
            // views of the view this callback is attached to.
            super(DISPATCH_MODE_STOP);
            callbacks = new ArrayList<>();
        }

        public void addCallback(WindowInsetsAnimation.Callback cb) {
            callbacks.add(cb);
        }

        public void removeCallback(WindowInsetsAnimation.Callback cb) {
            // ArrayList.remove(Object) removes only the first equal entry, so a callback that was
            // added twice needs two removals.
            callbacks.remove(cb);
        }

        @Override
        public void onPrepare(@NonNull WindowInsetsAnimation animation) {
            super.onPrepare(animation);
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onPrepare(animation);
            }
        }


        @NonNull
        @Override
        public WindowInsetsAnimation.Bounds onStart(@NonNull WindowInsetsAnimation animation, @NonNull WindowInsetsAnimation.Bounds bounds) {
            // The Bounds returned by child callbacks are ignored. The super call returns the
            // incoming bounds without changing them.
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onStart(animation, bounds);
            }
            return super.onStart(animation, bounds);
        }

        @NonNull
        @Override
        public WindowInsets onProgress(@NonNull WindowInsets insets, @NonNull List<WindowInsetsAnimation> runningAnimations) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onProgress(insets, runningAnimations);
            }
            // The insets are returned unchanged, and whatever the children return is discarded.
            return insets;
        }

        @Override
        public void onEnd(@NonNull WindowInsetsAnimation animation) {
            super.onEnd(animation);
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onEnd(animation);
            }
        }

        public void clear() {
            callbacks.clear();
        }
    }


}
