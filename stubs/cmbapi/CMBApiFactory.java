package cmbapi;

import android.content.Context;

/**
 * Stand-in for China Merchants Bank's pay SDK CMBApiFactory (not served): holds the one CMBApi.
 */
public class CMBApiFactory {
    private static CMBApi sApi;

    public static synchronized CMBApi createCMBAPI(Context context, String appId) {
        sApi = new CMBApi(appId);
        return sApi;
    }

    public static synchronized void destroyCMBAPI() {
        sApi = null;
    }
}
