package com.garrora.speech.util;

import java.util.UUID;

/**
 * The session id of the SDK (set at init) and fresh request ids for each report.
 */
public class SessionIdHolder {
    private static volatile String sessionId;

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String generateSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
