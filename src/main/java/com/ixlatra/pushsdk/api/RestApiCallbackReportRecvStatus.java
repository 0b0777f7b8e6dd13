/*
 * Immutable: userId, taskId and venderId are fixed by the constructor and only read back through
 * getters. Null values are accepted as given.
 */
package com.ixlatra.pushsdk.api;

/**
 * Receive-status report request, carrying the message's task, user and vendor.
 */
public class RestApiCallbackReportRecvStatus implements IRestApiCallbackType {
    private final String userId;
    private final String taskId;
    private final int venderId;

    public RestApiCallbackReportRecvStatus(String userId, String taskId, int venderId) {
        this.userId = userId;
        this.taskId = taskId;
        this.venderId = venderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getVenderId() {
        return venderId;
    }
}
