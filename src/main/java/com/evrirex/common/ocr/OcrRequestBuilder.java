/*
 * Packs the answer, token, problem kind, view size and stroke data into a JSON object, wraps it
 * between two boundary lines and hands it to OcrRequestPoster, which sends it on a background
 * thread.
 */
package com.evrirex.common.ocr;

import org.json.JSONObject;

public class OcrRequestBuilder {
    private String standAns;
    private String token;
    private int problemKind;
    private int viewW;
    private int viewH;
    private String movePixels;
    static final String SID = "YOUR_OCR_SID";

    public OcrRequestBuilder(String standAns,
                             String token,
                             int problemKind,
                             int viewW,
                             int viewH,
                             String movePixels) {
        this.standAns = standAns;
        this.token = token;
        this.problemKind = problemKind;
        this.viewW = viewW;
        this.viewH = viewH;
        this.movePixels = movePixels;
    }

    public OcrRequestPoster execute(OcrRequestListener listener) {
        // Must match the boundary in the poster's Content-Type header; the body becomes the "_a"
        // boundary line, the JSON, then the "_b" boundary line.
        String boundry = "PP**OCR**LIB";
        String begin = "\r\n--" + boundry + "_a\r\n";
        String end = "\r\n--" + boundry + "_b\r\n";
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("sid", SID);
            requestBody.put("standAns", standAns);
            requestBody.put("token", token);
            requestBody.put("problemKind", problemKind);
            requestBody.put("viewW", viewW);
            requestBody.put("viewH", viewH);
            requestBody.put("movePixels", movePixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = begin + requestBody.toString() + end;
        OcrRequestPoster poster = new OcrRequestPoster(content, listener);
        // The request starts here; the returned poster exists before any result, which arrives
        // later through the listener.
        poster.runOnThread();
        return poster;
    }
}
