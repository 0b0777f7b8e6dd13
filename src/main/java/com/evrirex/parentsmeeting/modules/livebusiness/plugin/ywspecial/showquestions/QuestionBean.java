/*
 * Parses a JSON topic message into a flat holder for one pushed question: its ids, publish flag,
 * time and picture address.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import org.json.JSONException;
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
     * Returns null when msg is null or has no "slide_bigtest" object, and throws JSONException
     * when msg is not a JSON object. Missing fields are filled by the opt readers, so a string
     * becomes "", pub becomes false and time becomes 0.
     */
    public static QuestionBean parseFromTopic(String msg) throws JSONException {
        if (msg == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(msg);
        JSONObject slide_bigtest = jsonObject.optJSONObject("slide_bigtest");
        if (slide_bigtest == null) {
            return null;
        }
        QuestionBean questionBean = new QuestionBean();
        questionBean.interactId = slide_bigtest.optString("interactId");
        questionBean.pub = slide_bigtest.optBoolean("pub");
        questionBean.time = slide_bigtest.optLong("time");
        questionBean.packageId = slide_bigtest.optString("packageId");
        questionBean.pageId = slide_bigtest.optString("pageId");
        questionBean.dotId = slide_bigtest.optString("dotId");
        questionBean.imgUrl = slide_bigtest.optString("imgUrl");
        return questionBean;
    }
}
