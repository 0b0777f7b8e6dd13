package com.evrirex.common.singleactivity;

/**
 * A page that may be open only once across the app's processes: when another page with the same
 * uniqueKey is created, SingleActivityManager finishes the older one (in this process directly,
 * in other processes by broadcast). An empty key opts out.
 */
public interface ISingleActivity {
    String uniqueKey();
}
