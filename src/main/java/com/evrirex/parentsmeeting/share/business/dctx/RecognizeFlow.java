/*
 * A mutable record of one dictation recognition. The constructor sets the six identifying fields,
 * and the student answer and the two file paths are set later by direct assignment. jsonString
 * writes all nine fields under keys spelled exactly like the field names.
 */
package com.evrirex.parentsmeeting.share.business.dctx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次听写识别的过程数据，DictationQuery 把它存成 json，下次启动读回
 */
public class RecognizeFlow {
    public String testid;
    public String liveId;
    public String pagetype;
    public String counselorId;
    public String rightAnswer;
    public String stuId;
    /**
     * The constructor does not set this field or the two paths below, so they stay null until
     * assigned.
     */
    public String stuAnswer;
    public String srcFilePath;
    public String ocrFilePath;

    public RecognizeFlow(String testid, String liveId, String pagetype, String counselorId, String rightAnswer, String stuId) {
        this.testid = testid;
        this.liveId = liveId;
        this.pagetype = pagetype;
        this.counselorId = counselorId;
        this.rightAnswer = rightAnswer;
        this.stuId = stuId;
    }

    /**
     * 键名与 DictationQuery.getLastRecord 读的一致
     */
    public String jsonString() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so fields that are still null are left
        // out of the output.
        try {
            jsonObject.put("testid", testid);
            jsonObject.put("liveId", liveId);
            jsonObject.put("pagetype", pagetype);
            jsonObject.put("counselorId", counselorId);
            jsonObject.put("rightAnswer", rightAnswer);
            jsonObject.put("stuId", stuId);
            jsonObject.put("stuAnswer", stuAnswer);
            jsonObject.put("srcFilePath", srcFilePath);
            jsonObject.put("ocrFilePath", ocrFilePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
