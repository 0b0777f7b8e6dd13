package com.evrirex.lib.monitor;

/**
 * 监控配置：appid、appkey、是否正式包、日志缓存和文件目录、上传地址
 */
public class MonitorConfig {

    private final String appid;
    private final String appkey;
    private final boolean publish;
    private final String cachePath;
    private final String filePath;
    private final String uploadUrl;

    private MonitorConfig(MonitorConfigBuild build) {
        this.appid = build.appid;
        this.appkey = build.appkey;
        this.publish = build.publish;
        this.cachePath = build.cachePath;
        this.filePath = build.filePath;
        this.uploadUrl = build.uploadUrl;
    }

    public boolean isPublish() {
        return publish;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public static class MonitorConfigBuild {
        private String appid;
        private String appkey;
        private boolean publish;
        private String cachePath;
        private String filePath;
        private String uploadUrl;

        public MonitorConfigBuild AppAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public MonitorConfigBuild appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public MonitorConfigBuild setPublish(boolean publish) {
            this.publish = publish;
            return this;
        }

        public MonitorConfigBuild cachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public MonitorConfigBuild filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public MonitorConfigBuild uploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }
}
