/*
 * Holds the constant log tag string for countdown code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown;

public class CountdownConfig {

    public static final String TAG = "CountDownTAG";
}
