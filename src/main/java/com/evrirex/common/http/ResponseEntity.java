/*
 * Holds the parsed outcome of one HTTP request: the raw text, the server's stat and business code,
 * the data node on success or a message on failure, and a flag for text that was not valid JSON.
 * Each field is a plain getter and setter pair with no checks. Nothing here keeps status
 * consistent with mStatus, or jsonObject consistent with errorMsg, so whoever fills it must set
 * them together.
 */
package com.evrirex.common.http;

/**
 * http 请求返回结果，由 HttpResponseParser.baseParser 填充
 */
public class ResponseEntity {
    /** 是否成功（stat == 1） */
    private boolean status;
    /** 服务端返回的 stat */
    private int mStatus;
    /** 成功时的 data 节点（JSONObject / JSONArray / 基本类型） */
    private Object jsonObject;
    /** 失败时的提示 */
    private String errorMsg;
    /** 业务错误码（code） */
    private int businessCode;
    /** 返回结果是否不是合法 json */
    private boolean jsonError;
    /** 原始返回字符串 */
    private String result;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public Object getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(Object jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(int businessCode) {
        this.businessCode = businessCode;
    }

    public boolean isJsonError() {
        return jsonError;
    }

    public void setJsonError(boolean jsonError) {
        this.jsonError = jsonError;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Leaves out result, so the raw response text is not part of the printed form.
        return "ResponseEntity{status=" + status + ", mStatus=" + mStatus + ", businessCode=" + businessCode
                + ", errorMsg='" + errorMsg + "', jsonError=" + jsonError + ", jsonObject=" + jsonObject + "}";
    }
}
