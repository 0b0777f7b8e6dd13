/*
 * Holds one JSON object of courseware preload data in a public field.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import org.json.JSONObject;

public class PreloadCourseWare {
    public JSONObject data;
    public PreloadCourseWare(JSONObject data) {
        this.data = data;
    }
}
