/*
 * Process-wide singleton over one SharedPreferences file. Its string, int, long and boolean
 * setters write asynchronously, and its typed getters fall back to the default when a key holds a
 * different type. getString(key) throws ItemNotFoundException for an absent key, and
 * getStringDecode URL-decodes the stored text.
 */
package com.evrirex.lib.analytics.umsagent;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.lib.framework.are.ContextManager;

import java.net.URLDecoder;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * The analytics agent's settings, kept in one preferences file that all processes read.
 */
public class UmsAgentTrayPreference {
    public static final String UMSAGENT_PRIVACY_OK = "umsagent_privacy_ok";
    public static final String UMSAGENT_APP_SESSID = "umsagent_app_sessid";
    private static final String NAME = "umsagent_tray";
    private static volatile UmsAgentTrayPreference sInstance;
    private final Context mContext;

    private UmsAgentTrayPreference(Context context) {
        mContext = context;
    }

    private SharedPreferences prefs() {
        // The preferences are fetched again on every call with MODE_MULTI_PROCESS, which asks the
        // system to reload the file when another process has changed it.
        return mContext.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Double-checked locking over the volatile field, so only one instance is ever built and it
     * keeps the context from the first call.
     */
    public static UmsAgentTrayPreference getInstance() {
        if (sInstance == null) {
            synchronized (UmsAgentTrayPreference.class) {
                if (sInstance == null) {
                    sInstance = new UmsAgentTrayPreference(ContextManager.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * apply updates memory at once and writes to disk in the background; a read right after sees
     * the new value.
     */
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Like Tray's getString: a key that was never stored is an ItemNotFoundException. */
    public String getString(String key) throws ItemNotFoundException {
        if (!prefs().contains(key)) {
            throw new ItemNotFoundException("no item for key %s", key);
        }
        // The key exists here, but if it holds a non-string value the fallback below turns it into
        // null rather than throwing.
        return getString(key, null);
    }

    public String getString(String key, String def) {
        try {
            return prefs().getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** The stored text with its URL encoding undone. */
    public String getStringDecode(String key) {
        // An absent key decodes to "".
        String value = getString(key, "");
        try {
            // Example: "a%20b+c" decodes to "a b c", because URLDecoder also turns '+' into a
            // space.
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            // Malformed escapes, such as a trailing "%", make decode throw
            // IllegalArgumentException, and the raw stored text is returned instead.
            return value;
        }
    }

    public int getInt(String key, int def) {
        try {
            return prefs().getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        try {
            return prefs().getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
