/*
 * Detects slow work on the main thread by sampling its stack every 100 ms from a background
 * HandlerThread and counting how many consecutive samples show the same stack. monitorStack first
 * hooks the main looper's message logging and then starts the sampler. A stack that contains app
 * frames and lasts for at least minLitmit samples is logged as soon as the stack changes to
 * another app stack. When the stack changes to one without app frames, the slow stack is parked in
 * lastSlowStackInfo, and the looper Printer logs it only if the surrounding message ran past the
 * threshold.
 */
package com.evrirex.lib.xesmonitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.HashMap;
import java.util.Map;

public class SlowMethodMonitor {
    /**
     * Sampling period in milliseconds, and also the unit that turns a sample count into the
     * reported time.
     */
    private int internal = 100;
    /**
     * Minimum number of identical consecutive samples for a stack to count as slow; together with
     * internal it gives the 500 ms threshold.
     */
    private int minLitmit = 5;
    /**
     * Class-name fragments that stop an evrirex frame from counting as app code in selfStack, so
     * these hooking frames alone never mark a stack as the app's own.
     */
    private String[] blackList = new String[]{"LooperHook", "XesHandlerCallback2", "HookActivityManager"};
    /**
     * The only state shared between the two threads: the sampler thread writes it and the looper
     * Printer reads and clears it, hence volatile.
     */
    private volatile Map<String, String> lastSlowStackInfo;

    public void monitorStack() {
        // Registered before the sampler starts, so the Printer is already in place before any
        // stack can be parked.
        startLooperMonitor();
        HandlerThread handlerThread = new HandlerThread("stackMonitor");
        handlerThread.start();
        // Mutable holder the anonymous Runnable can change: slot 0 is the tracked stack or null,
        // and slot 1 is how many consecutive samples have shown it. Both slots are touched only on
        // the sampler thread.
        final Object[] pair = new Object[]{null, 1};
        final Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the main thread's stack from this background thread, so the snapshot may
                // already be stale when it is compared.
                StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
                boolean stackEqual = stacktraceEqual(stackTraceElements, (StackTraceElement[]) pair[0]);
                if (stackEqual) {
                    // Example: the same stack seen on six consecutive samples ends with a count of
                    // 6, which is reported as 600 ms.
                    pair[1] = ((Integer) pair[1]) + 1;
                } else {
                    // A changed stack ends the tracked run, and what happens to that run depends
                    // on whether the new stack contains app frames.
                    boolean selfStack1 = selfStack(stackTraceElements);

                    if (selfStack1) {
                        // The count only rises above 1 while slot 0 holds a stack, because
                        // stacktraceEqual returns false for a null previous stack, so slot 0 is
                        // non-null whenever this check passes.
                        if (((Integer) pair[1]) >= minLitmit) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < ((StackTraceElement[]) pair[0]).length; i++) {
                                stringBuilder.append(((StackTraceElement[]) pair[0])[i].toString());
                            }
                            XesLog.i("tang_stack", stringBuilder.toString());
                            Map<String, String> map = new HashMap();
                            map.put("time", "" + (((Integer) pair[1]).intValue() * internal));
                            map.put("stack", stringBuilder.toString());
                            // Reported at once because execution has moved on to other app code,
                            // without waiting for the message to finish.
                            UnifyLog.simpleSysLog("slowMethod", map);
                        }
                        // The new app stack becomes the tracked one, and its count restarts at 1.
                        pair[0] = stackTraceElements;
                        pair[1] = 1;
                    } else {
                        if (((Integer) pair[1]) >= minLitmit) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < ((StackTraceElement[]) pair[0]).length; i++) {
                                stringBuilder.append(((StackTraceElement[]) pair[0])[i].toString());
                            }
                            Map<String, String> map = new HashMap();
                            map.put("time", "" + (((Integer) pair[1]).intValue() * internal));
                            map.put("stack", stringBuilder.toString());
                            // Parked instead of logged, because the Printer decides at message end
                            // whether the whole message was slow enough to report it. A later park
                            // within the same message overwrites an earlier one.
                            lastSlowStackInfo = map;
                        }
                        // Stacks without app frames are not tracked, so the next sample cannot
                        // match and the count stays at 1.
                        pair[0] = null;
                        pair[1] = 1;
                    }
                }
                // Reschedules itself, so sampling continues every internal ms for as long as the
                // thread's looper runs.
                handler.postDelayed(this, internal);
            }
        });

    }

    /**
     * Compares frame by frame; a null array on either side or a different depth counts as
     * different.
     */
    private boolean stacktraceEqual(StackTraceElement[] newTraces, StackTraceElement[] lastTraces) {
        if (newTraces == null) {
            return false;
        } else if (lastTraces == null) {
            return false;
        } else if (newTraces.length != lastTraces.length) {
            return false;
        }
        for (int i = 0; i < newTraces.length; i++) {
            if (!newTraces[i].equals(lastTraces[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if any frame's class name contains "evrirex" and none of the blackList parts; null
     * gives false.
     */
    private boolean selfStack(StackTraceElement[] traces) {
        if (traces == null) {
            return false;
        }
        for (StackTraceElement trace : traces) {
            if (trace.getClassName().contains("evrirex")) {
                boolean inBlackList = false;
                for (String temp : blackList) {
                    if (trace.getClassName().contains(temp)) {
                        inBlackList = true;
                        break;
                    }
                }
                if (!inBlackList) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startLooperMonitor() {
        XesMainHandlerUtils.addMessageLogging(new Printer() {
            // Toggles between message start and message end, relying on the looper calling println
            // twice per message, once before dispatch and once after.
            private boolean mPrintingStarted;
            private long mStartTimestamp;

            @Override
            public void println(String x) {
                //x  >>> Dispatching to Handler (android.os.Handler) {5b59f1c} null:0 和 <<<< Finished to Handler (android.os.Handler) {5b59f1c} null:0
                if (!mPrintingStarted) {
                    mStartTimestamp = System.currentTimeMillis();
                    mPrintingStarted = true;
                    lastSlowStackInfo = null;
                } else {
                    final long endTimestamp = System.currentTimeMillis();
                    mPrintingStarted = false;
                    // Threshold is internal times minLitmit, 500 ms with the defaults; the stored
                    // info is cleared when a message starts and taken when it ends, so it is
                    // logged at most once and only for the message it was stored during.
                    final Map<String, String> slowStackInfo = lastSlowStackInfo;
                    lastSlowStackInfo = null;
                    // Example: a message that took 620 ms passes 620 >= 500 and logs the parked
                    // stack, while one that took 480 ms drops it.
                    if ((endTimestamp - mStartTimestamp) >= (internal * minLitmit)) {
                        if (slowStackInfo != null) {
                            XesLog.i("tang_stack", slowStackInfo);
                            UnifyLog.simpleSysLog("slowMethod", slowStackInfo);
                        }
                    }
                }
            }
        });
    }

}
