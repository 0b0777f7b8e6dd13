/*
 * Immutable holder for one parsed OCR reply; response keeps the raw body text, and the other
 * fields fall back to 0 or "" when the reply lacked them.
 */
package com.evrirex.common.ocr;

public class OcrRequestResult {
    public final int status; //识别状态0未识别 1识别成功 2非一般表达流程（接口使用正常，客户端逻辑忽略）
    public final int errorStroke; //0未确定 1未识别到笔迹 2客户端网络问题
    public final String token;
    public final String errorMsg;
    public final String response;
    public final String fontText;
    /**
     * Taken from the first element of the reply's norScore array.
     */
    public final int norScore;//0-100;只有status=1才有效(0代表错误)

    public OcrRequestResult(int status, int errorStroke, String token, String errorMsg, String response, String fontText, int norScore) {
        this.status = status;
        this.errorStroke = errorStroke;
        this.token = token;
        this.errorMsg = errorMsg;
        this.response = response;
        this.fontText = fontText;
        this.norScore = norScore;
    }
}
