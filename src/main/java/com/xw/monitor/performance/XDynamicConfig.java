/*
 * Holds the on/off switches that SetupMatrixPlugin reads when building the trace plugin, and
 * serves as Matrix's dynamic config. Every flag starts true until its setter changes it.
 */
package com.xw.monitor.performance;

import com.tencent.mrs.plugin.IDynamicConfig;

public class XDynamicConfig implements IDynamicConfig {

    private final String TAG = "XDynamicConfig";

    private boolean fpsEnable = true;
    private boolean traceEnable = true;
    private boolean anrTraceEnable = true;
    private boolean matrixEnable = true;

    public void setFps(boolean fpsEnable) {
        this.fpsEnable = fpsEnable;
    }

    public void setTrace(boolean traceEnable) {
        this.traceEnable = traceEnable;
    }

    public void setAnrTrace(boolean anrTraceEnable) {
        this.anrTraceEnable = anrTraceEnable;
    }

    public void setMatrixEnable(boolean matrixEnable) {
        this.matrixEnable = matrixEnable;
    }

    /**
     * Each typed get ignores the item key and returns the caller's default, so every dynamic
     * option falls back to the value Matrix passes in as its default.
     */
    @Override
    public boolean get(String item, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int get(String item, int defaultValue) {
        return defaultValue;
    }

    @Override
    public long get(String item, long defaultValue) {
        return defaultValue;
    }

    @Override
    public String get(String item, String defaultValue) {
        return defaultValue;
    }

    @Override
    public float get(String item, float defaultValue) {
        return defaultValue;
    }

    public boolean isFPSEnable() {
        return fpsEnable;
    }

    public boolean isTraceEnable() {
        return traceEnable;
    }

    /**
     * Backed by the value from setAnrTrace; SetupMatrixPlugin never calls that setter, so the flag
     * stays true there.
     */
    public boolean isSignalAnrTraceEnable() {
        return anrTraceEnable;
    }

    public boolean isMatrixEnable() {
        return matrixEnable;
    }
}
