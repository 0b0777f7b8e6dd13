package com.evrirex.lib.graffiti.draw.shape.math;

/**
 * 图形路径的画法
 */
public enum Style {
    /**
     * 描边，线型跟随信令（实线或虚线）
     */
    STROKE,
    /**
     * 虚线描边（被遮挡的棱）
     */
    STROKE_DASHED,
    /**
     * 用描边色填充
     */
    FILL
}
