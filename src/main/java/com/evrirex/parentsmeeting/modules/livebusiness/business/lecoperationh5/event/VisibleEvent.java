/*
 * Carries a visibility flag, an optional type code and an optional JSON payload. Setters return
 * the event, so calls chain, e.g. new VisibleEvent(true).setType(SHOW_SOFT_KEYBOARD).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event;

import org.json.JSONObject;

public class VisibleEvent {
    public static final int SHOW_SOFT_KEYBOARD = 1;

    /**
     * Stays 0 unless setType is called, which differs from SHOW_SOFT_KEYBOARD.
     */
    private int type;
    public boolean visible = false;
    private JSONObject mJSONObject;

    public VisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public int getType() {
        return type;
    }

    public VisibleEvent setType(int type) {
        this.type = type;
        return this;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public VisibleEvent setJSONObject(JSONObject o) {
        this.mJSONObject = o;
        return this;
    }
}
