package com.evrirex.common.floatwindow;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the floating (picture-in-picture) video windows that are open. When a page is about to
 * play its own video it calls onOtherWind, and every open floating window is asked to close so two
 * players never sound at once.
 */
public final class FloatWindowManager {
    private static final Logger logger = LoggerFactory.getLogger("FloatWindowManager");

    /** A floating window that can be closed from outside. */
    public interface FloatWindow {
        void closeFloatWindow(String reason);
    }

    private static final List<FloatWindow> sWindows = new ArrayList<>();

    private FloatWindowManager() {
    }

    public static synchronized void register(FloatWindow window) {
        if (window != null && !sWindows.contains(window)) {
            sWindows.add(window);
        }
    }

    public static synchronized void unregister(FloatWindow window) {
        sWindows.remove(window);
    }

    public static synchronized int getWindowCount() {
        return sWindows.size();
    }

    /**
     * Another player is starting.
     *
     * @param from who starts it (page name and action), for the log
     */
    public static void onOtherWind(Context context, String from) {
        List<FloatWindow> open;
        synchronized (FloatWindowManager.class) {
            open = new ArrayList<>(sWindows);
            sWindows.clear();
        }
        if (!open.isEmpty()) {
            logger.i("onOtherWind from " + from + ", closing " + open.size());
        }
        for (FloatWindow w : open) {
            try {
                w.closeFloatWindow(from);
            } catch (Exception e) {
                logger.e("closeFloatWindow", e);
            }
        }
    }
}
