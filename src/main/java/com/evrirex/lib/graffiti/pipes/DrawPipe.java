/*
 * Records each incoming graffiti action into the graffiti history stack and pushes the result to
 * the canvas, marking the event not accepted when the stack returns no record. Pen point actions
 * also get a temporary cursor drawn.
 */
package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;
import com.evrirex.lib.graffiti.draw.point.PointDrawableObj;
import com.evrirex.lib.graffiti.entity.DrawActionParams;

public class DrawPipe extends ActionCommonPipe {


    static ExtensionFactory FACTORY = new ExtensionFactory() {
        @Override
        public Extension create() {
            return new DrawPipe();
        }

        @Override
        public int messageType() {
            return 3;
        }
    };

    @Override
    void signalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI) {
        // lineIndexRecord is the inherited field, so it holds the latest record after each call.
        lineIndexRecord = dataServer.getGraffitiHistoryStack().record(action, tempIsNew, localCanvasSize, engine.getDrawableOBJFactory());
        if (lineIndexRecord != null && updateGraffitiUI) {
            DrawActionParams entity = new DrawActionParams(lineIndexRecord.getDrawableObject(), action);
            onGraffitiUpdate(entity);
        } else if (lineIndexRecord == null) {
            // A null record rejects the event whether or not the UI is updated.
            event.getResult().setAccepted(false);
        }

        // 尝试绘制画笔状态
        if (action.getPointType() == 0 && updateGraffitiUI) {
            // A new PointDrawableObj is built for each action, since onTempDraw's pen branch casts
            // to that type.
            PointDrawableObj drawableObject = new PointDrawableObj();
            drawableObject.setLocalCanvasSize(localCanvasSize);
            drawableObject.setActionData(action);
            DrawActionParams entity = new DrawActionParams(drawableObject, action);
            onTempDraw(entity);
        }
    }
}
