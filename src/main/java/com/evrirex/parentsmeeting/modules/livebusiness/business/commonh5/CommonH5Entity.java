/*
 * Holds one H5 interaction: its type, its id and a JSON payload. Only the payload has a setter
 * here; the type and id are package-visible fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import org.json.JSONObject;

public class CommonH5Entity {
    int mH5Type;
    String interactId;
    private JSONObject data;

    public String getInteractId() {
        return interactId;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
