package com.kwai.koom.javaoom.common;

/**
 * Stand-in for KOOM 1.x's KConfig (not served): the heap ratio that triggers a dump, the folder
 * dumps go to, and the process name.
 */
public class KConfig {
    private final float heapRatio;
    private final String rootDir;
    private final String processName;

    private KConfig(float heapRatio, String rootDir, String processName) {
        this.heapRatio = heapRatio;
        this.rootDir = rootDir;
        this.processName = processName;
    }

    public float getHeapRatio() {
        return heapRatio;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getProcessName() {
        return processName;
    }

    public static class KConfigBuilder {
        private float heapRatio = 80f;
        private String rootDir;
        private String processName;

        public KConfigBuilder heapRatio(float heapRatio) {
            this.heapRatio = heapRatio;
            return this;
        }

        public KConfigBuilder rootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        public KConfigBuilder processName(String processName) {
            this.processName = processName;
            return this;
        }

        public KConfig build() {
            return new KConfig(heapRatio, rootDir, processName);
        }
    }
}
