/*
 * Re-exposes the platform's brand and SDK level as constants, and declares API levels 29 and 30
 * under their Android codenames.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

public class Build {


    public static final String BRAND = android.os.Build.BRAND;

    public static class VERSION {
        public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;
    }

    static class VERSION_CODES {

        public static final int Q = 29;

        public static final int R = 30;

    }

}
