/*
 * Bundles the data for one stroke of a character: glyph size, start point, outline segments and
 * three point lists. The constructor stores each list by reference, so later changes the caller
 * makes to a list are visible here.
 */
package com.evrirex.ui.widget.chinese.font;

import java.util.List;

/**
 * 汉字的一笔：轮廓、沿轮廓的取样点和中线上的流动点
 */
public class FontStroke {

    public final float fontWidth;
    public final float fontHeight;
    public final FontPoint startPoint;
    /**
     * The stroke's outline segments, in the order their curves are joined.
     */
    public final List<FontLabel> labels;
    /** 从起笔沿轮廓一侧到收笔的点 */
    public final List<FontPoint> pathPoints;
    /** 从起笔沿轮廓另一侧到收笔的点 */
    public final List<FontPoint> bothPoints;
    /** 中线上均匀分布的点 */
    public final List<FlowPoint> softPoints;

    public FontStroke(float fontWidth, float fontHeight, FontPoint startPoint, List<FontLabel> labels,
                      List<FontPoint> pathPoints, List<FontPoint> bothPoints, List<FlowPoint> softPoints) {
        this.fontWidth = fontWidth;
        this.fontHeight = fontHeight;
        this.startPoint = startPoint;
        this.labels = labels;
        this.pathPoints = pathPoints;
        this.bothPoints = bothPoints;
        this.softPoints = softPoints;
    }

}
