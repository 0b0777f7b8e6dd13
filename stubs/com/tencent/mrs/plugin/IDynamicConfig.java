package com.tencent.mrs.plugin;

/**
 * Stand-in for Matrix's IDynamicConfig (the Matrix 2.x API; only 0.6.0 is served): the values
 * the app hands the monitor, read by item name with the caller's default.
 */
public interface IDynamicConfig {

    boolean get(String item, boolean defaultValue);

    int get(String item, int defaultValue);

    long get(String item, long defaultValue);

    String get(String item, String defaultValue);

    float get(String item, float defaultValue);
}
