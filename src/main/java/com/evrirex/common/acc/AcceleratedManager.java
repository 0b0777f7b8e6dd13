/*
 * Holds one process-wide instance that stores the Application and creates the cache singleton on
 * the first init call. Later init calls return early and keep the first Application.
 */
package com.evrirex.common.acc;

import android.app.Application;

import com.evrirex.common.acc.data.cache.CacheFetcherManager;

public class AcceleratedManager {

    private static AcceleratedManager sAcceleratedManager;
    private volatile boolean isInitialized = false;

    private Application application;

    public static synchronized AcceleratedManager getInstance() {
        if (sAcceleratedManager == null) {
            sAcceleratedManager = new AcceleratedManager();
        }
        return sAcceleratedManager;
    }

    public Application getApplication() {
        return this.application;
    }


    public void init(Application application) {
        if (this.isInitialized) {
            return;
        }
        this.application = application;
        // Must come after the assignment above, because CacheFetcherManager builds its handler
        // from getApplication() when it is first created.
        CacheFetcherManager.getInstance();
        this.isInitialized = true;

    }


}
