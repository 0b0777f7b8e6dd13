/*
 * Factory contract that builds an ObjectAnimator moving a given view from a start point toward an
 * end point.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

/**
 * 功能：上台时动画抽象工厂
 * 目的：根据不同的动画类型 创建不同的动画
 */
public interface AnimFactory {
    public abstract ObjectAnimator create(Point startPoint,Point endPoint,View goOnView);
}
