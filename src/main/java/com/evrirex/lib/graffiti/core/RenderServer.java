/*
 * Holds the current canvas target that handlers draw through. It is null until the engine creates
 * a canvas view and null again after destroy, so the engine's destroy reads it once and checks for
 * null before clearing. The field is volatile, so a view set on one thread is seen by handlers on
 * another.
 */
package com.evrirex.lib.graffiti.core;

import com.evrirex.lib.graffiti.entity.DrawActionParams;

import java.util.List;

/**
 * 引擎的绘制出口：处理者把要画的东西交给画布（CanvasAction，画布视图创建后才有）
 */
public class RenderServer {

    private volatile CanvasAction canvasAction;

    public CanvasAction getCanvasAction() {
        return canvasAction;
    }

    public void setCanvasAction(CanvasAction canvasAction) {
        this.canvasAction = canvasAction;
    }

    public interface CanvasAction {
        /**
         * 笔迹层：新的一笔或一笔的新点
         */
        void updateGraffiti(DrawActionParams entity);

        /**
         * 按列表重画整个笔迹层
         */
        void resetGraffiti(List<DrawActionParams> entityList);

        void clearGraffiti();

        void updateShape(DrawActionParams entity);

        void updateShapeList(List<DrawActionParams> entityList);

        void deleteShape(DrawActionParams entity);

        void deleteShapeList(List<DrawActionParams> entityList);

        /**
         * 临时的点：教鞭（isPointer true）或画笔笔头，只显示最新的一个
         */
        void drawTempPoint(DrawActionParams entity, boolean isPointer);

        /**
         * 清空笔迹、图形和临时点
         */
        void clear();
    }
}
