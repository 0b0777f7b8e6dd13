/*
 * Each field has a plain getter and setter, with no checks and no defaults beyond Java's 0 and
 * null.
 */
package com.constraint;

/**
 * Stand-in for the speech-scoring SDK (com.constraint / com.tt.SSound, not served; native engine): one scoring result: code (0 is success), message, ids and the result JSON.
 */
public class ResultBody {
    private int code;
    private String message;
    private String requestId;
    private String applicationId;
    private String recordId;
    private String json;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
