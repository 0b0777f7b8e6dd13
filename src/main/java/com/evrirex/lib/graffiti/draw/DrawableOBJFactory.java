/*
 * Maps a point type to a drawable through its registered factories, and message type 10 to a
 * pointer drawable. Any other value yields null, which callers have to check.
 */
package com.evrirex.lib.graffiti.draw;

import com.evrirex.lib.graffiti.draw.point.PointDrawableObj;
import com.evrirex.lib.graffiti.draw.smooth.LaserPointerDrawableObj;
import com.evrirex.lib.graffiti.draw.smooth.SmoothCurveDrawObj;

import android.util.SparseArray;

/**
 * 按信令的点类型（或消息类型）给出新的绘制对象；不认识的类型给 null
 */
public class DrawableOBJFactory {

    private final SparseArray<DrawableObject.Factory> pointTypeFactories = new SparseArray<>();

    public DrawableOBJFactory() {
        // 0 画笔, 21 激光笔
        pointTypeFactories.put(0, new SmoothCurveDrawObj.Factory());
        pointTypeFactories.put(21, new LaserPointerDrawableObj.Factory());
    }

    public DrawableObject onFactory(int pointType) {
        DrawableObject.Factory factory = pointTypeFactories.get(pointType);
        // An unregistered type such as 5 finds no factory and gives null rather than throwing.
        return factory == null ? null : factory.create();
    }

    /**
     * 消息类型 10：教鞭的点
     */
    public DrawableObject onFactoryByMessageType(int messageType) {
        return messageType == 10 ? new PointDrawableObj() : null;
    }
}
