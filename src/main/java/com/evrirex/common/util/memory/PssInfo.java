/*
 * Holds this process's PSS figures in kilobytes, plus a scene label.
 */
package com.evrirex.common.util.memory;

/**
 * 本进程占用的内存（PSS，KB）
 */
public class PssInfo {
    public int totalPssKb;
    public int dalvikPssKb;
    public int nativePssKb;
    public int otherPssKb;
    /** 采集场景 */
    public String scene;
}
