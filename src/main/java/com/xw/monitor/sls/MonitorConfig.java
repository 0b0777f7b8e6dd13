/*
 * An immutable bundle of settings for a log-service client: endpoint, project and store names, an
 * access key id, secret and token, a session id, the Application and a topic. The single
 * constructor stores all nine values as passed, with no checks, so a null passes straight through
 * to whichever getter reads it. Nothing here connects or validates anything; callers only read the
 * values back through the getters.
 */
package com.xw.monitor.sls;

import android.app.Application;

/**
 * 日志服务（SLS）客户端配置
 */
public class MonitorConfig {
    private final String endPoint;
    private final String logProject;
    private final String logStore;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String accessKeyToken;
    private final String sessionId;
    private final Application application;
    private final String topic;

    public MonitorConfig(String endPoint, String logProject, String logStore, String accessKeyId, String accessKeySecret,
                         String accessKeyToken, String sessionId, Application application, String topic) {
        this.endPoint = endPoint;
        this.logProject = logProject;
        this.logStore = logStore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.accessKeyToken = accessKeyToken;
        this.sessionId = sessionId;
        this.application = application;
        this.topic = topic;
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

    public String getSessionId() {
        return sessionId;
    }

    public Application getApplication() {
        return application;
    }

    public String getTopic() {
        return topic;
    }
}
