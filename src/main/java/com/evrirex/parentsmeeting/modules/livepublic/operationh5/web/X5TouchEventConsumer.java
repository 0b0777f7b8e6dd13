/*
 * Keeps the screen rectangles reported by the page and claims a touch only when it falls inside
 * one of them. updateRect replaces the whole set from a JSON rect array, scaling page units to
 * pixels by the screen density.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5TouchEventConsumer implements TouchEventConsumeListener {

    /**
     * Copy-on-write, so consumeEvent can iterate while updateRect clears and refills the list
     * without a ConcurrentModificationException.
     */
    private List<Rect> mRect = new CopyOnWriteArrayList<>();

    @Override
    public boolean consumeEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        for (Rect rect: mRect) {
            // Edges are inclusive; with no rects stored, every event returns false.
            if (x >= rect.left && x<= rect.right && y >= rect.top && y<= rect.bottom) {
                return true;
            }
        }
        return false;
    }

    public void updateRect(JSONObject jsonObject) {
        float density = XesScreenUtils.getScreenDensity();
        // Cleared before parsing, so a missing rect key or a bad entry leaves only the rects added
        // before the failure.
        mRect.clear();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("rect");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0;i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    double x = object.getDouble("x");
                    double y = object.getDouble("y");
                    double width = object.getDouble("width");
                    double height = object.getDouble("height");
                    Rect rect = new Rect();
                    // Example: with density 2.0, x 10.5 and width 100 give left 21 and right 221,
                    // and the cast truncates any fraction toward zero.
                    rect.left = (int)(x * density);
                    rect.right = (int)((x + width)* density);
                    rect.top = (int)(y * density);
                    rect.bottom = (int)((y+ height) * density);
                    mRect.add(rect);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
