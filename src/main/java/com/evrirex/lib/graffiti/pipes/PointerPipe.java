/*
 * Draws transient pointer marks that are not written to any history stack. Point type 21 goes
 * through a single laser pointer drawable that is created on first use and reused. Any other point
 * type gets a fresh drawable chosen by message type. Both paths end in onTempDraw, which decides
 * whether and how the mark is drawn.
 */
package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.smooth.LaserPointerDrawableObj;
import com.evrirex.lib.graffiti.entity.DrawActionParams;

public class PointerPipe extends CommonPipe {

    /**
     * Created by the first type 21 action that gets past the checks and kept for the life of the
     * pipe, so each later laser action only updates its data.
     */
    private LaserPointerDrawableObj laserPointerDrawableObject;

    static ExtensionFactory FACTORY = new ExtensionFactory() {
        @Override
        public Extension create() {
            return new PointerPipe();
        }

        @Override
        public int messageType() {
            return 10;
        }
    };

    @Override
    protected void onSignalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI) {
        if (action.getPointType() == 21) {
            // When UI updates are off or there is no drawable factory or custom UI, laser actions
            // are dropped without creating the object.
            if (!updateGraffitiUI || engine.getDrawableOBJFactory() == null ||
                    engine == null || engine.getCustomUI() == null) {
                return;
            }
            if (laserPointerDrawableObject == null) {
                // The cast relies on the factory returning a LaserPointerDrawableObj for this
                // point type.
                laserPointerDrawableObject = (LaserPointerDrawableObj) engine.getDrawableOBJFactory().onFactory(action.getPointType());
            }
            if (laserPointerDrawableObject != null) {
                laserPointerDrawableObject.setLocalCanvasSize(localCanvasSize);
                laserPointerDrawableObject.setActionData(action);
                DrawActionParams entity = new DrawActionParams(laserPointerDrawableObject, action);
                onTempDraw(entity);
            }
        } else if (updateGraffitiUI && engine.getDrawableOBJFactory() != null) {
            // Non-laser actions are built by message type rather than point type and are not
            // cached.
            DrawableObject drawableObject = engine.getDrawableOBJFactory().onFactoryByMessageType(action.getMessageType());
            if (drawableObject != null) {
                drawableObject.setLocalCanvasSize(localCanvasSize);
                drawableObject.setActionData(action);
                DrawActionParams entity = new DrawActionParams(drawableObject, action);
                onTempDraw(entity);
            }
        }
    }

}
