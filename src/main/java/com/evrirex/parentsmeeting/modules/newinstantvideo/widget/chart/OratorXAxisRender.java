/*
 * Line-chart x-axis renderer that only forwards its constructor arguments, so all drawing is done
 * by the library's XAxisRenderer.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.chart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 成长档案折线图的横轴：按左纵轴的坐标换算画讲次标签
 */
public class OratorXAxisRender extends XAxisRenderer {

    public OratorXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }
}
