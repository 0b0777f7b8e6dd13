/*
 * Defines a single callback for writing a tagged log message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

/**
 * 课件预下载的日志出口
 */
public interface IDataProvider {

    void logToFile(String tag, String msg);
}
