/*
 * Immutable start-up options: a business type string plus language and debug flags, fixed in the
 * constructor and exposed only through getters.
 */
package com.garrora.speech.delegate;

public class SpeechInitParam {
    private String businessType;
    private boolean isEnglish;/*语言标准*/
    private boolean isDebug;

    public SpeechInitParam(String businessType, boolean isEnglish, boolean isDebug) {
        this.businessType = businessType;
        this.isEnglish = isEnglish;
        this.isDebug = isDebug;
    }

    public String getBusinessType() {
        return businessType;
    }

    public boolean isEnglish() {
        return isEnglish;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
