package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics fork's SensorsDataAPI (the served 5.2.1 has no
 * messageCallback). Analytics is an outside service: this stand-in keeps the options it starts
 * with, builds the auto-tracked events they ask for (app start and end, page views, clicks) and
 * hands each one to the registered SALogWriteInterface. It sends nothing.
 */
public class SensorsDataAPI {

    private static final String TAG = "SA.SensorsDataAPI";

    /** The bits of SAConfigOptions.setAutoTrackEventType. */
    public static final int APP_START = 1;
    public static final int APP_END = 1 << 1;
    public static final int APP_CLICK = 1 << 2;
    public static final int APP_VIEW_SCREEN = 1 << 3;

    private static volatile SensorsDataAPI sInstance;

    private final SAConfigOptions mOptions;
    private volatile SALogWriteInterface mMessageCallback;
    private int mStartedActivityCount;

    private SensorsDataAPI(Context context, SAConfigOptions options) {
        mOptions = options;
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static SensorsDataAPI sharedInstance(Context context, SAConfigOptions options) {
        synchronized (SensorsDataAPI.class) {
            if (sInstance == null) {
                sInstance = new SensorsDataAPI(context, options);
            }
            return sInstance;
        }
    }

    /** The started instance, or null before sharedInstance(Context, SAConfigOptions). */
    static SensorsDataAPI sharedInstance() {
        return sInstance;
    }

    /** Each tracked event is handed to the callback as JSON instead of being sent. */
    public void messageCallback(SALogWriteInterface callback) {
        mMessageCallback = callback;
    }

    boolean isAutoTrackEnabled(int eventType) {
        return (mOptions.autoTrackEventType & eventType) != 0;
    }

    void track(String event, JSONObject properties) {
        JSONObject message = new JSONObject();
        try {
            JSONObject lib = new JSONObject();
            lib.put("$lib", "Android");
            lib.put("$lib_method", "autoTrack");
            message.put("type", "track");
            message.put("event", event);
            message.put("time", System.currentTimeMillis());
            message.put("lib", lib);
            message.put("properties", properties);
        } catch (JSONException e) {
            Log.e(TAG, "event " + event + " not built", e);
            return;
        }
        if (mOptions.logEnabled) {
            Log.i(TAG, message.toString());
        }
        SALogWriteInterface callback = mMessageCallback;
        if (callback != null) {
            callback.onMessage("track", message);
        }
    }

    static JSONObject screenProperties(Activity activity) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", activity.getClass().getCanonicalName());
            CharSequence title = activity.getTitle();
            if (title != null) {
                properties.put("$title", title.toString());
            }
        } catch (JSONException e) {
            Log.e(TAG, "screen properties not built", e);
        }
        return properties;
    }

    /** $AppStart when the first activity starts, $AppViewScreen on each resume, $AppEnd when the last one stops. */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (mStartedActivityCount++ == 0 && isAutoTrackEnabled(APP_START)) {
                track("$AppStart", screenProperties(activity));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isAutoTrackEnabled(APP_VIEW_SCREEN)) {
                track("$AppViewScreen", screenProperties(activity));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mStartedActivityCount > 0 && --mStartedActivityCount == 0
                    && isAutoTrackEnabled(APP_END)) {
                track("$AppEnd", screenProperties(activity));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
