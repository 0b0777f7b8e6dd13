/*
 * Shared tags and timeout values for the data preload package; the timeouts are mutable statics,
 * so code anywhere can change them at runtime.
 */
package com.evrirex.common.acc.data;

public class Constants {


    public static final String PRELOAD_TAG = "Constants-PreLoad-TAG";

    public static final String DATA_ACCELERATED_X_CACHE_ = "DATA_ACCELERATED_X_CACHE_"
        + "ACCELERATED";
    public static final String DATA_ACCELERATED_X_UUID_TAG = "DATA_ACCELERATED_X_UUID_TAG";

    public static final String TEST_URL = "";

    public static int FETCHER_LOADING_TIMEOUT = 200;
    public static int FETCHER_LOADING_TIMEOUT_2 = 400;
    public static int FETCHER_LOADING_TIMEOUT_3 = 300;

}
