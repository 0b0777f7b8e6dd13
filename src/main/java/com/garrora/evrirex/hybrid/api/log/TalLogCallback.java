/*
 * Receives hybrid log lines for the host to print.
 */
package com.garrora.evrirex.hybrid.api.log;

/**
 * hybrid的日志交给业务方打印
 */
public interface TalLogCallback {
    void printLog(TalLogType logType, String log);
}
