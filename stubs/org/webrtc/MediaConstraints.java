package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): key/value constraints for an offer.
 */
public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();
}
