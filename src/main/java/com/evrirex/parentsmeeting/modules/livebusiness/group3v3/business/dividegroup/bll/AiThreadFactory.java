/*
 * Thread factory that names each thread "gesture-" plus the runnable's toString. The overridden
 * start only delegates to Thread.start.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class AiThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(@NonNull final Runnable r) {
        return new Thread(r, "gesture-" + r) {
            @Override
            public synchronized void start() {
                super.start();
            }
        };
    }
}
