/*
 * Keeps a list of screen rectangles, set from page-supplied JSON, and reports whether a touch
 * point falls in any of them. updateRect replaces the list, scaling each x, y, width and height by
 * screen density into pixels. consumeEvent tests every edge inclusively. A copy-on-write list lets
 * touch checks iterate while an update replaces the contents.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 事件处理 (X5)
 */

public class X5TouchEventConsumer implements TouchEventConsumeListener {
    private List<Rect> mRect = new CopyOnWriteArrayList<>();

    @Override
    public boolean consumeEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        for (Rect rect : mRect) {
            // Edges count as inside; with no rectangles stored, no touch is claimed.
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                return true;
            }
        }
        return false;
    }


    public void updateRect(JSONObject rect) {
        float density = XesScreenUtils.getScreenDensity();

        // Cleared before parsing, so a malformed payload leaves only the rectangles parsed before
        // the error, possibly none.
        mRect.clear();
        try {
            JSONArray array = rect.getJSONArray("rect");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    double x = json.getDouble("x");
                    double y = json.getDouble("y");
                    double width = json.getDouble("width");
                    double height = json.getDouble("height");
                    Rect area = new Rect();
                    // The int cast truncates; at density 2.0, x 10 and width 50.5 give left 20 and
                    // right 121.
                    area.left = (int) (x * density);
                    area.right = (int) ((x + width) * density);
                    area.top = (int) (y * density);
                    area.bottom = (int) ((y + height) * density);
                    mRect.add(area);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
