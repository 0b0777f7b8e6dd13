/*
 * Severity attached to each hybrid log line.
 */
package com.garrora.evrirex.hybrid.api.log;

public enum TalLogType {
    TalLogTypeInfo,
    TalLogTypeError
}
