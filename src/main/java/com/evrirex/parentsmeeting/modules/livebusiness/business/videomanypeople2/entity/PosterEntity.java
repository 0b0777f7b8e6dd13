/*
 * Carries the fields of a poster, filled from a JSON object by parsePoster.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

import org.json.JSONObject;

public class PosterEntity {
    public int count;
    public long duration;
    public String focusContent;
    public String focusHeader;
    public String qrCode;
    public String teacherEncouragement;
    public String stuAvatar;
    public String liveName;
    public String reportName;
    public boolean show;

    /**
     * Returns null for a null object. Absent keys give 0, empty strings or false, and show is true
     * only when "show" is exactly 1, so 2 gives false. stuAvatar is left null.
     */
    public static PosterEntity parsePoster(JSONObject object) {
        if (object == null) return null;
        PosterEntity poster = new PosterEntity();
        poster.count = object.optInt("count");
        poster.duration = object.optLong("duration");
        poster.focusContent = object.optString("focusContent");
        poster.focusHeader = object.optString("focusHeader");
        poster.qrCode = object.optString("qrCode");
        poster.teacherEncouragement = object.optString("teacherEncouragement");
        poster.liveName = object.optString("liveName");
        poster.reportName = object.optString("reportName");
        poster.show = object.optInt("show") == 1;
        return poster;
    }
}
