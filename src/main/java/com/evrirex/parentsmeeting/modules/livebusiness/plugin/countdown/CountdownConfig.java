/*
 * Holds the log tag that the live countdown driver writes its showCountdown traces under.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown;

public class CountdownConfig {

    public static final String TAG = "CountDownTAG";

}
