package com.garrora.ai.auth;

/**
 * Stand-in for the speech SDK's licence checker (com.garrora.ai.auth, not in the tree and not
 * served). The licence check stays in force: verify refuses every licence (code -1, "unknown
 * format") and fills in no app or sdk id.
 */
public class TalEvalLicense {
    /** Result of the last verify: 0 passed, negative the reason it failed. */
    public int code;
    public String appId;
    public String sdkId;

    public boolean verify(TalEvalLicense license, String licenseContent) {
        license.code = -1;
        license.appId = null;
        license.sdkId = null;
        return false;
    }
}
