/*
 * Single hook through which a debug panel configuration receives a Context.
 */
package com.evrirex.lib.xesdebug.asprofiler.no.op;

import android.content.Context;

/**
 * 调试面板的配置，由ServiceLoader按类名加载；正式包中没有实现
 */
public interface IAsProfilerConfig {
    void init(Context context);
}
