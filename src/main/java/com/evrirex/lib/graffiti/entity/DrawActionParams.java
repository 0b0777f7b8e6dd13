/*
 * Bundles what one draw step needs: an optional copy of a list of actions, the target drawable and
 * the latest action. From that action it works out whether the step can be drawn incrementally.
 */
package com.evrirex.lib.graffiti.entity;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.DrawableObject;

import java.util.ArrayList;
import java.util.List;

public class DrawActionParams {
    private List<WXWBAction> actionList;
    private DrawableObject drawableObject;
    private WXWBAction lastAction;
    private boolean incrementDraw;

    public boolean isIncrementDraw() {
        return incrementDraw;
    }

    public void setIncrementDraw(boolean incrementDraw) {
        this.incrementDraw = incrementDraw;
    }

    public DrawActionParams(DrawableObject drawableObject, WXWBAction lastAction) {
        this(null, drawableObject, lastAction);
    }

    /**
     * A null or empty list leaves actionList null, so callers of getActionList must handle null. A
     * non-empty list is copied, so later changes to the caller's list do not show up here.
     */
    public DrawActionParams(List<WXWBAction> actionList, DrawableObject drawableObject, WXWBAction lastAction) {
        if (actionList != null && actionList.size() > 0) {
            this.actionList = new ArrayList<WXWBAction>(actionList);
        }
        this.drawableObject = drawableObject;
        this.lastAction = lastAction;
        // With no last action, incrementDraw stays false unless it is set later. Point types 0, 1
        // and 1000 set it true, and any other type sets it false.
        if (lastAction != null) {
            setIncrementDraw(lastAction.getPointType() == 0 || lastAction.getPointType() == 1 || lastAction.getPointType() == 1000);
        }
    }

    public List<WXWBAction> getActionList() {
        return actionList;
    }

    public DrawableObject getDrawableObject() {
        return drawableObject;
    }

    public WXWBAction getLastAction() {
        return lastAction;
    }
}
