/*
 * Immutable settings for business tracking: log-service endpoint, project and store, an access key
 * id, secret and token, a user identifier and the Application, all stored once by the constructor
 * without checks.
 */
package com.xw.monitor.track;

import android.app.Application;

/**
 * 业务埋点（SLS）配置
 */
public class XwxBizTrackConfig {
    private final String endPoint;
    private final String logProject;
    private final String logStore;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String accessKeyToken;
    /**
     * 本次启动的用户标识
     */
    private final String userIdentifier;
    private final Application application;

    /**
     * Arguments are stored in the order given, and the last several neighbouring parameters are
     * all Strings. Swapping key id, secret, token or user identifier at a call site therefore
     * still compiles and goes unnoticed here.
     */
    public XwxBizTrackConfig(String endPoint, String logProject, String logStore, String accessKeyId,
                             String accessKeySecret, String accessKeyToken, String userIdentifier, Application application) {
        this.endPoint = endPoint;
        this.logProject = logProject;
        this.logStore = logStore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.accessKeyToken = accessKeyToken;
        this.userIdentifier = userIdentifier;
        this.application = application;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getLogProject() {
        return logProject;
    }

    public String getLogStore() {
        return logStore;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAccessKeyToken() {
        return accessKeyToken;
    }


    public Application getApplication() {
        return application;
    }
}
