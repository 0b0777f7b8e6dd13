package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

/**
 * Stand-in for Matrix's TraceConfig (the Matrix 2.x builder, with enableIdleHandlerTrace and the
 * other 2.x switches; only 0.6.0 is served): the switches TracePlugin is built with. The stand-in
 * traces frames only; the method, ANR, startup, idle-handler and priority switches are kept as set.
 */
public class TraceConfig {

    IDynamicConfig dynamicConfig;
    boolean fpsEnable;
    boolean evilMethodTraceEnable;
    boolean anrTraceEnable;
    boolean startupEnable;
    boolean idleHandlerTraceEnable;
    boolean mainThreadPriorityTraceEnable;
    boolean signalAnrTraceEnable;
    String anrTracePath;
    String printTracePath;
    String splashActivities;
    boolean debug;
    boolean devEnv;

    /**
     * Only the FPS switch can be read back in this stub; Matrix's TraceConfig also has getters
     * such as isEvilMethodTraceEnable, isAnrTraceEnable and isStartupEnable.
     */
    public boolean isFPSEnable() {
        return fpsEnable;
    }

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableFPS(boolean enable) {
            config.fpsEnable = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.evilMethodTraceEnable = enable;
            return this;
        }

        public Builder enableAnrTrace(boolean enable) {
            config.anrTraceEnable = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.startupEnable = enable;
            return this;
        }

        public Builder enableIdleHandlerTrace(boolean enable) {
            config.idleHandlerTraceEnable = enable;
            return this;
        }

        public Builder enableMainThreadPriorityTrace(boolean enable) {
            config.mainThreadPriorityTraceEnable = enable;
            return this;
        }

        public Builder enableSignalAnrTrace(boolean enable) {
            config.signalAnrTraceEnable = enable;
            return this;
        }

        public Builder anrTracePath(String path) {
            config.anrTracePath = path;
            return this;
        }

        public Builder printTracePath(String path) {
            config.printTracePath = path;
            return this;
        }

        public Builder splashActivities(String activities) {
            config.splashActivities = activities;
            return this;
        }

        public Builder isDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder isDevEnv(boolean devEnv) {
            config.devEnv = devEnv;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
