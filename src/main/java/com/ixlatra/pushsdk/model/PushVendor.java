package com.ixlatra.pushsdk.model;

/**
 * Push channels. The int value is the vendor id the push server uses in its vendor list and
 * reports; the string value names the phone maker's system.
 */
public enum PushVendor {
    NOPUSH(0, "nopush"),
    MIUI(1, "miui"),
    EMUI(2, "emui"),
    OPPO(3, "oppo"),
    VIVO(4, "vivo"),
    TAL(5, "tal");

    private final int intValue;
    private final String stringValue;

    PushVendor(int intValue, String stringValue) {
        this.intValue = intValue;
        this.stringValue = stringValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * 未知的厂商id返回NOPUSH
     */
    public static PushVendor fromVendorId(int vendorId) {
        for (PushVendor vendor : values()) {
            if (vendor.intValue == vendorId) {
                return vendor;
            }
        }
        return NOPUSH;
    }
}
