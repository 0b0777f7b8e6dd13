/*
 * Holds one question state read from a topic JSON object, built by parseFromTopic. ShowQuestionBll
 * compares these beans to filter repeats and to decide whether to show or hide a question.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import org.json.JSONObject;

public class QuestionBean {
    public String interactId;
    public boolean pub;
    public long time;
    public String packageId;
    public String pageId;
    public String dotId;
    public String imgUrl;

    /**
     * Returns null when the object or its "slide_bigtest" child is missing. Absent fields fall
     * back to org.json defaults ("" for strings, false, 0) instead of failing.
     */
    public static QuestionBean parseFromTopic(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        JSONObject data = obj.optJSONObject("slide_bigtest");
        if (data == null) {
            return null;
        }
        QuestionBean bean = new QuestionBean();
        bean.interactId = data.optString("interactId");
        bean.pub = data.optBoolean("pub");
        bean.time = data.optLong("time");
        bean.packageId = data.optString("packageId");
        bean.pageId = data.optString("pageId");
        bean.dotId = data.optString("dotId");
        bean.imgUrl = data.optString("imgUrl");
        return bean;
    }
}
