package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug;

import android.graphics.RectF;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The screen areas (by the key of the view that owns them) whose touches the media controller's
 * gestures leave to that view.
 */
public class DebugIgnoreTouchAreaData {

    private static final Map<String, RectF> IGNORE_AREAS = new ConcurrentHashMap<>();

    /** A null area removes the key's area. */
    public static void addIgnoreTouchArea(String key, RectF area) {
        if (area == null) {
            IGNORE_AREAS.remove(key);
        } else {
            IGNORE_AREAS.put(key, area);
        }
    }

    public static void removeIgnoreTouchArea(String key) {
        IGNORE_AREAS.remove(key);
    }

    /** Whether the screen point lies in one of the areas. */
    public static boolean existIgnoreTouchArea(float rawX, float rawY) {
        for (RectF area : IGNORE_AREAS.values()) {
            if (area.contains(rawX, rawY)) {
                return true;
            }
        }
        return false;
    }
}
