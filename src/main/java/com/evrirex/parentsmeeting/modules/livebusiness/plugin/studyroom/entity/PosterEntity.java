/*
 * Holds the fields of a study poster, read from one JSON object by parsePoster, which maps each
 * key directly onto a public field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class PosterEntity {

    public int count;

    public long duration;

    public String focusContent;

    public String focusHeader;

    public String qrCode;

    public String stuAvatar;

    public String teacherEncouragement;

    public String reportName;

    public String liveName;

    public boolean show;

    @Nullable
    public static PosterEntity parsePoster(JSONObject object) {
        // A null object gives null, hence @Nullable. Missing keys give "" for strings and 0 for
        // numbers.
        if (object == null) {
            return null;
        }
        PosterEntity entity = new PosterEntity();
        entity.count = object.optInt("count");
        entity.duration = object.optLong("duration");
        entity.focusContent = object.optString("focusContent");
        entity.focusHeader = object.optString("focusHeader");
        entity.qrCode = object.optString("qrCode");
        entity.stuAvatar = object.optString("stuAvatar");
        entity.teacherEncouragement = object.optString("teacherEncouragement");
        entity.liveName = object.optString("liveName");
        entity.reportName = object.optString("reportName");
        // show is true only when the "show" value is 1. A missing key reads as 0 and so gives
        // false.
        entity.show = object.optInt("show") == 1;
        return entity;
    }
}
