/*
 * Builds and sends tracking records for live features. Callers assemble an Option holding event
 * id, sno, stable flag, interaction id and extras, then choose show, click, interact or submit.
 * show sends through umsAgentDebugPv, while the other three share inter and umsAgentDebugInter.
 * Both paths turn the Option into a StableLogHashMap keyed by the log type and echo the map as
 * JSON to XesLog under the LiveSnoLog tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;

public class LiveSnoLog {

    public static final String TAG = "LiveSnoLog";

    private static final String LOG_TYPE_SHOW = "show";
    private static final String LOG_TYPE_CLICK = "click";
    private static final String LOG_TYPE_INTERACT = "interact";
    private static final String LOG_TYPE_SUBMIT = "submit";

    public static void show(LiveAndBackDebug liveAndBackDebug, LiveSnoLog.Option option) {
        // A null Option sends nothing. liveAndBackDebug is not null-checked, so a null one raises
        // inside the try and is caught like any other exception; logging failures are printed and
        // never reach the caller.
        if (option != null) {
            try {
                StableLogHashMap hashMap = newStableLogMap(LOG_TYPE_SHOW, option);
                liveAndBackDebug.umsAgentDebugPv(option.eventId, hashMap.getData());
                XesLog.dt(TAG, "[show] : " + GSONUtil.toJson(hashMap.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void click(LiveAndBackDebug liveAndBackDebug, LiveSnoLog.Option option) {
        inter(liveAndBackDebug, LOG_TYPE_CLICK, option);
    }

    public static void interact(LiveAndBackDebug liveAndBackDebug, LiveSnoLog.Option option) {
        inter(liveAndBackDebug, LOG_TYPE_INTERACT, option);
    }

    public static void submit(LiveAndBackDebug liveAndBackDebug, LiveSnoLog.Option option) {
        inter(liveAndBackDebug, LOG_TYPE_SUBMIT, option);
    }

    /**
     * Shared by click, interact and submit; they differ only in the type string written into the
     * record and in the bracketed prefix of the echoed JSON.
     */
    private static void inter(LiveAndBackDebug liveAndBackDebug, String type, LiveSnoLog.Option option) {
        if (option != null) {
            try {
                StableLogHashMap hashMap = newStableLogMap(type, option);
                liveAndBackDebug.umsAgentDebugInter(option.eventId, hashMap.getData());
                XesLog.dt(TAG, "[" + type + "] : " + GSONUtil.toJson(hashMap.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first argument is the log type (show, click, interact or submit), not Option.eventId;
     * the event id travels separately as the first argument of the ums call. Extras are put after
     * sno, stable and interaction id, in array order.
     */
    private static StableLogHashMap newStableLogMap(String eventId, LiveSnoLog.Option option) {
        StableLogHashMap hashMap = new StableLogHashMap(eventId);

        hashMap.addSno(option.sno)
                .addStable(option.stable)
                .addInteractionId(option.interactId);
        if (option.extras != null) {
            for (LiveSnoLog.LogEntry<String, String> entry : option.extras) {
                hashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return hashMap;
    }

    /**
     * Fluent builder: each static factory starts from one field and every setter returns this so
     * calls chain, as in stableOf("1").eventId(id).sno("199"). Fields left unset stay null and are
     * handed to the map builders as null.
     */
    public static class Option {

        private String eventId;
        private String sno;
        private String stable;
        private String interactId;
        private LiveSnoLog.LogEntry<String, String>[] extras;

        public static LiveSnoLog.Option eventOf(String eventId) {
            return new LiveSnoLog.Option().eventId(eventId);
        }

        public static LiveSnoLog.Option stableOf(String stable) {
            return new LiveSnoLog.Option().stable(stable);
        }

        public static LiveSnoLog.Option snoOf(String sno) {
            return new LiveSnoLog.Option().sno(sno);
        }

        public LiveSnoLog.Option eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public LiveSnoLog.Option sno(String sno) {
            this.sno = sno;
            return this;
        }

        public LiveSnoLog.Option stable(String stable) {
            this.stable = stable;
            return this;
        }

        public LiveSnoLog.Option interactId(String interactId) {
            this.interactId = interactId;
            return this;
        }

        /**
         * Wraps the pair as a single entry and, like the varargs form, replaces any extras set
         * before. A second extra call therefore drops the first, so pass several entries in one
         * varargs call instead.
         */
        public LiveSnoLog.Option extra(String key, String value) {
            extra(new LiveSnoLog.LogEntry<>(key, value));
            return this;
        }

        @SafeVarargs
        public final LiveSnoLog.Option extra(LiveSnoLog.LogEntry<String, String>... extras) {
            this.extras = extras;
            return this;
        }
    }

    /**
     * Minimal Map.Entry used for extras: the key is fixed at construction, while setValue swaps
     * the value and returns the old one.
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


}
