/*
 * Temporarily recolors the host activity's navigation bar and can put back the color it had when
 * attached. attach stores the activity, decides once whether recoloring is allowed (only when the
 * system navigation bar height in pixels is under 48) and saves the current color.
 * setNavigationBarColor then applies colors, and detach restores the saved color only for fragment
 * attachments before dropping the activity. Every window call is wrapped so that failures are
 * logged instead of thrown.
 */
package com.evrirex.lib.share;

import android.app.Activity;
import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Title: NavigationBarHelper
 * <p>
 * Description: 导航栏辅助类
 * </p>
 */
public class NavigationBarHelper {

    private final Logger logger = LoggerFactory.getLogger("NavigationBarHelper");

    private Activity activity;
    private int lastNavigationBarColor;
    private boolean shouldUpdateColor;

    private boolean isInFragment;

    public void attach(Activity activity) {
        this.activity = activity;
        // Decided before the color is saved and kept until the next attach; if no height resource
        // is found, the height counts as 0 and recoloring is allowed.
        shouldUpdateColor = shouldUpdateNavigationBarColor();
        getLastNavigationBarColor();
    }

    public void attachFragment(Fragment fragment) {
        attach(fragment.getActivity());
        // Set after attach so that detach later restores the saved color for fragment users;
        // activity attachments keep whatever color was set last.
        isInFragment = true;
    }

    public void attachAndChangeColor(Activity activity, @ColorInt int color) {
        attach(activity);
        setNavigationBarColor(color);
    }

    public void attachAndChangeColor(Fragment fragment, @ColorInt int color) {
        attachFragment(fragment);
        setNavigationBarColor(color);
    }

    public void detach() {
        if (isInFragment) {
            restoreNavigationBarColor();
        }
        activity = null;
    }

    public void setNavigationBarColor(@ColorInt int color) {
        if (activity != null && shouldUpdateColor) {
            try {
                activity.getWindow().setNavigationBarColor(color);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    private void getLastNavigationBarColor() {
        if (activity != null) {
            try {
                lastNavigationBarColor = activity.getWindow().getNavigationBarColor();
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    private void restoreNavigationBarColor() {
        if (activity != null && shouldUpdateColor) {
            try {
                activity.getWindow().setNavigationBarColor(lastNavigationBarColor);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    private boolean shouldUpdateNavigationBarColor() {
        // Example: a height of 126 px gives false, so both setting and restoring do nothing; a
        // height of 0 from a failed lookup gives true.
        return getNavigationBarHeight() < 48;
    }

    private int getNavigationBarHeight() {
        int result = 0;
        try {
            Resources res = activity.getResources();
            int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                result = res.getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            logger.e(e);
        }
        return result;
    }
}
