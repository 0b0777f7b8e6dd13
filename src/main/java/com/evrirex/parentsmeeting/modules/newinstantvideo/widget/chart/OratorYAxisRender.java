/*
 * Y-axis renderer that only forwards its constructor arguments to the library's YAxisRenderer, so
 * all drawing is done by the base class.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 成长档案折线图的左纵轴：分数刻度
 */
public class OratorYAxisRender extends YAxisRenderer {

    public OratorYAxisRender(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }
}
