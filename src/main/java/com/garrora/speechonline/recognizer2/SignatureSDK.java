package com.garrora.speechonline.recognizer2;

/**
 * Access keys of the speech service, one pair per business type. The keys are issued by the
 * speech service and this build ships none, so every business type gets an empty key id and secret and the
 * service refuses its requests.
 */
public class SignatureSDK {

    public static String getAccessKeyId(String businessType) {
        return "";
    }

    public static String getAccessKeySecret(String businessType) {
        return "";
    }
}
