/*
 * Settings for XsLog, built through Builder.
 */
package com.evrirex.xslog;

/**
 * 日志配置：缓存文件目录、日志目录、缓存条数与文件数
 */
public class XsLogConfig {
    /**
     * The two paths have no default and must be set before init, which creates both directories.
     */
    String cachePath;
    String path;
    /**
     * 缓存达到此条数时写入日志文件
     */
    int maxQueue = 500;
    /**
     * 日志目录最多保留的文件数
     */
    long maxFile = 10;

    /**
     * Private, so instances come only from Builder.
     */
    private XsLogConfig() {
    }

    public static final class Builder {
        /**
         * All setters change this single instance, and build returns it, so later setter calls
         * still change a config that was already built.
         */
        private final XsLogConfig config = new XsLogConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setMaxQueue(int maxQueue) {
            config.maxQueue = maxQueue;
            return this;
        }

        public Builder setMaxFile(long maxFile) {
            config.maxFile = maxFile;
            return this;
        }

        public XsLogConfig build() {
            return config;
        }
    }
}
