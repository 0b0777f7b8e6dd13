/*
 * A lazily created shared main-thread Handler carries post and postDelayed. addMessageLogging
 * keeps a list of printers and, when the first one is added, installs a single fan-out Printer on
 * the main Looper. That Printer copies the list under the lock and then calls each printer outside
 * it.
 */
package com.evrirex.lib.frameutils.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts to the main thread, and lets several parts watch the main looper's messages: each printer
 * added gets every line the looper logs.
 */
public class XesMainHandlerUtils {
    /**
     * volatile makes the double-checked creation publish a fully built Handler to other threads.
     */
    private static volatile Handler sMainHandler;
    private static final List<Printer> sPrinters = new ArrayList<>();

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (XesMainHandlerUtils.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /**
     * Returns a fresh Handler each call, so clearing its messages does not touch the shared one.
     */
    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean post(Runnable runnable) {
        // Handler.post returns false when the message could not be queued, e.g. while the looper
        // is quitting.
        return getMainHandler().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void addMessageLogging(Printer printer) {
        synchronized (sPrinters) {
            if (printer == null || sPrinters.contains(printer)) {
                return;
            }
            sPrinters.add(printer);
            // Installed once, on the first printer; setMessageLogging replaces any Printer already
            // set on the main Looper.
            if (sPrinters.size() == 1) {
                Looper.getMainLooper().setMessageLogging(new Printer() {
                    @Override
                    public void println(String x) {
                        Printer[] printers;
                        synchronized (sPrinters) {
                            // The snapshot lets a printer add printers during dispatch without a
                            // concurrent-modification error, and the lock is not held while
                            // printers run.
                            printers = sPrinters.toArray(new Printer[0]);
                        }
                        for (Printer p : printers) {
                            p.println(x);
                        }
                    }
                });
            }
        }
    }
}
