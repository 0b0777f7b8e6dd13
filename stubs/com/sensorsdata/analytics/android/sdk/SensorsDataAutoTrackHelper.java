package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Sensors Analytics' SensorsDataAutoTrackHelper, the calls its build plugin writes
 * into click handlers and fragment lifecycles. Each call builds the $AppClick or $AppViewScreen
 * event that the options of SensorsDataAPI ask for and hands it to SensorsDataAPI, which passes
 * it to the app's callback. Before SensorsDataAPI starts, the calls do nothing.
 */
public class SensorsDataAutoTrackHelper {

    private static final String TAG = "SA.AutoTrackHelper";

    /** The root view of each fragment, so that a click inside it is told with the fragment's name. */
    private static final Map<View, String> sFragmentRoots = new WeakHashMap<>();

    /**
     * No ignored-view or ignored-activity check is made before a click is tracked here, unlike the
     * Sensors Analytics SDK, which skips views and activities the app has set to be ignored.
     */
    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        JSONObject properties = viewProperties(view);
        if (view instanceof TextView) {
            put(properties, "$element_content", ((TextView) view).getText());
        }
        trackClick(properties);
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        if (adapterView == null) {
            return;
        }
        JSONObject properties = viewProperties(adapterView);
        put(properties, "$element_position", String.valueOf(position));
        if (view instanceof TextView) {
            put(properties, "$element_content", ((TextView) view).getText());
        }
        trackClick(properties);
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
        JSONObject properties = new JSONObject();
        put(properties, "$element_type", "Dialog");
        put(properties, "$element_position", String.valueOf(whichButton));
        if (dialogInterface instanceof Dialog) {
            Activity activity = ((Dialog) dialogInterface).getOwnerActivity();
            if (activity != null) {
                put(properties, "$screen_name", activity.getClass().getCanonicalName());
            }
        }
        trackClick(properties);
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        put(properties, "$element_type", "MenuItem");
        put(properties, "$element_content", menuItem.getTitle());
        if (object instanceof Activity) {
            put(properties, "$screen_name", object.getClass().getCanonicalName());
        }
        trackClick(properties);
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
        JSONObject properties = new JSONObject();
        put(properties, "$element_type", "TabLayout");
        if (tab instanceof TabLayout.Tab) {
            put(properties, "$element_content", ((TabLayout.Tab) tab).getText());
            put(properties, "$element_position", String.valueOf(((TabLayout.Tab) tab).getPosition()));
        }
        if (object != null) {
            put(properties, "$screen_name", screenName(object));
        }
        trackClick(properties);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
        if (fragment != null && rootView != null) {
            synchronized (sFragmentRoots) {
                sFragmentRoots.put(rootView, fragment.getClass().getCanonicalName());
            }
        }
    }

    public static void trackFragmentResume(Object fragment) {
        if (isShown(fragment)) {
            trackFragmentViewScreen(fragment);
        }
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser && isShown(fragment)) {
            trackFragmentViewScreen(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden && isShown(fragment)) {
            trackFragmentViewScreen(fragment);
        }
    }

    /**
     * The plugin writes this after a WebView's loadUrl, where the real SDK bridges the page's own
     * analytics; the stand-in has no H5 bridge, so it only notes the page.
     */
    public static void loadUrl2(View webView, String url) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (api != null && webView != null) {
            Log.d(TAG, "webview page " + url);
        }
    }

    private static boolean isShown(Object fragment) {
        if (!(fragment instanceof Fragment)) {
            return false;
        }
        Fragment f = (Fragment) fragment;
        return f.isResumed() && !f.isHidden() && f.getUserVisibleHint();
    }

    private static void trackFragmentViewScreen(Object fragment) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        // Fragment page views are tracked whenever the view-screen bit is set, unlike the Sensors
        // Analytics SDK, which also needs fragment page-view tracking to be turned on in its
        // options.
        if (api == null || !api.isAutoTrackEnabled(SensorsDataAPI.APP_VIEW_SCREEN)) {
            return;
        }
        JSONObject properties = new JSONObject();
        put(properties, "$screen_name", screenName(fragment));
        api.track("$AppViewScreen", properties);
    }

    private static void trackClick(JSONObject properties) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (api != null && api.isAutoTrackEnabled(SensorsDataAPI.APP_CLICK)) {
            api.track("$AppClick", properties);
        }
    }

    private static JSONObject viewProperties(View view) {
        JSONObject properties = new JSONObject();
        put(properties, "$element_type", view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                put(properties, "$element_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id made in code has no resource name
            }
        }
        String screenName = null;
        synchronized (sFragmentRoots) {
            for (ViewParent v = view.getParent(); v != null && screenName == null; v = v.getParent()) {
                screenName = sFragmentRoots.get(v);
            }
        }
        if (screenName == null) {
            Activity activity = activityOf(view.getContext());
            if (activity != null) {
                screenName = activity.getClass().getCanonicalName();
            }
        }
        put(properties, "$screen_name", screenName);
        return properties;
    }

    private static String screenName(Object object) {
        return object.getClass().getCanonicalName();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void put(JSONObject properties, String name, Object value) {
        if (value == null) {
            return;
        }
        try {
            properties.put(name, value instanceof CharSequence ? value.toString() : value);
        } catch (JSONException e) {
            Log.e(TAG, "property " + name + " not set", e);
        }
    }
}
