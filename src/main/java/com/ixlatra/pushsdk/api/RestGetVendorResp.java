package com.ixlatra.pushsdk.api;

import java.util.List;

/**
 * Vendor ids the push server wants this device to register with.
 */
public class RestGetVendorResp {
    private int state;
    private List<Integer> content;

    public int getState() {
        return state;
    }

    public List<Integer> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RestGetVendorResp{state=" + state + ", content=" + content + "}";
    }
}
