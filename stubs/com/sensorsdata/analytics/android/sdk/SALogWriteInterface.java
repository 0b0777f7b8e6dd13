package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics fork's SALogWriteInterface (not in the served 5.2.1):
 * the callback that receives each collected event as JSON.
 */
public interface SALogWriteInterface {
    void onMessage(String type, JSONObject jsonObject);
}
