/*
 * Builds sno-tagged log records from an Option and hands them to a DLLogger. show sends its record
 * through log2SnoPv. click, interact and submit share inter and send through log2SnoClick. Both
 * paths use newStableLogMap, which labels a StableLogHashMap with the log type, copies sno, stable
 * and interaction id from the Option, then adds each extra entry. Each path also mirrors the data
 * as JSON to XesLog.dt. A null Option is dropped silently, and exceptions raised while building or
 * sending are caught and printed, so callers never see a failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.Map;

/**
 * 直播 sno点击日志
 */
public class LiveSnoLog {

    public static final String TAG = "LiveSnoLog";

    /**
     * Log types passed to the StableLogHashMap constructor; show goes to the pv channel and the
     * other three go to the click channel.
     */
    private static final String LOG_TYPE_SHOW = "show";
    private static final String LOG_TYPE_CLICK = "click";
    private static final String LOG_TYPE_INTERACT = "interact";
    private static final String LOG_TYPE_SUBMIT = "submit";

    public static void show(DLLogger logger, Option option) {
        if (option == null) {
            return;
        }
        // The logger is used inside the try, so a null logger ends as a caught and printed
        // exception rather than a crash.
        try {
            StableLogHashMap stableLog = newStableLogMap(LOG_TYPE_SHOW, option);
            logger.log2SnoPv(option.eventId, stableLog.getData());

            XesLog.dt(TAG, "[show] : " + GSONUtil.toJson(stableLog.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void click(DLLogger logger, Option option) {
        inter(logger, LOG_TYPE_CLICK, option);
    }

    public static void interact(DLLogger logger, Option option) {
        inter(logger, LOG_TYPE_INTERACT, option);
    }

    public static void submit(DLLogger logger, Option option) {
        inter(logger, LOG_TYPE_SUBMIT, option);
    }

    /**
     * Shared path for click, interact and submit; type both labels the map and prefixes the debug
     * line, for example type click gives "[click] : {...}".
     */
    private static void inter(DLLogger logger, String type, Option option) {
        if (option == null) {
            return;
        }
        try {
            StableLogHashMap stableLog = newStableLogMap(type, option);
            logger.log2SnoClick(option.eventId, stableLog.getData());

            XesLog.dt(TAG, "[" + type + "] : " + GSONUtil.toJson(stableLog.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static StableLogHashMap newStableLogMap(String logType, Option option) {
        StableLogHashMap stableLog = new StableLogHashMap(logType);

        stableLog.addSno(option.sno)
                .addStable(option.stable)
                .addInteractionId(option.interactId);

        // extras stays null when extra was never called; each entry's key and value are cast to
        // String before being put.
        LogEntry[] extras = option.extras;
        if (extras != null) {
            for (LogEntry entry : extras) {
                stableLog.put((String) entry.key, (String) entry.value);
            }
        }

        return stableLog;
    }

    /**
     * Minimal Map.Entry that carries one extra key/value pair; the key is fixed at construction,
     * and setValue swaps the value and returns the previous one.
     */
    public static class LogEntry<K, V> implements Map.Entry<K, V> {

        private final K key;
        private V value;

        public LogEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }

    /**
     * Fluent holder for one log call: the static factories start from a single field, and chained
     * setters, which all return the same instance, fill in the rest. Fields left unset stay null
     * and reach the map as null.
     */
    public static class Option {
        private String eventId;
        private String sno;
        private String stable;
        private String interactId;
        private LogEntry<String, String>[] extras;

        public static Option eventOf(String eventId) {
            return new Option().eventId(eventId);
        }

        public static Option stableOf(String stable) {
            return new Option().stable(stable);
        }

        public static Option snoOf(String sno) {
            return new Option().sno(sno);
        }

        public Option eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Option sno(String sno) {
            this.sno = sno;
            return this;
        }

        public Option stable(String stable) {
            this.stable = stable;
            return this;
        }

        public Option interactId(String interactId) {
            this.interactId = interactId;
            return this;
        }

        /**
         * Wraps the pair in a one-element array, so it replaces any extras set earlier rather than
         * adding to them; to log several extras, pass them all in one call to the varargs extra.
         */
        public Option extra(String key, String value) {
            return this.extra(new LogEntry<>(key, value));
        }

        @SafeVarargs
        public final Option extra(LogEntry<String, String>... extras) {
            this.extras = extras;
            return this;
        }
    }

}
