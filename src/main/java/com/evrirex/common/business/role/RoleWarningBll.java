/*
 * Process-wide singleton that keeps pending role-gated jumps in memory, keyed by a random UUID.
 * getRoleWarningUri stores the target URI, role and tab, then returns a route to the warning
 * screen carrying the key. That screen reads role, tab and target back by key, and removeCache
 * drops an entry. Entries stay until removed and exist only in this process.
 */
package com.evrirex.common.business.role;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RoleWarningBll {

    /**
     * Key name used inside the route JSON and read as a query parameter by getUniqueFromUri.
     */
    public static final String KEY_UNIQUE = "u";

    private static RoleWarningBll instance;
    private final Map<String, RoleWarningCacheEntity> cache = new HashMap<>();

    private RoleWarningBll() {

    }

    public static synchronized RoleWarningBll getInstance() {
        if (instance == null) {
            instance = new RoleWarningBll();
        }
        return instance;
    }

    public Uri getRoleWarningUri(Uri uri, String targetRole, String tabIndex, boolean isLoginWithWarning) {
        String unique = UUID.randomUUID().toString();
        saveCache(unique, uri, targetRole, tabIndex);
        // Routes to common/rolewarning with the key at d.p.u. "&l=1" is appended only when
        // isLoginWithWarning is true.
        String str = "xeswangxiao://xrsApp?m=common/rolewarning&d={\"p\":{\"u\":" + unique + "}}";
        str += isLoginWithWarning ? "&l=1" : "";
        return strToUri(str);
    }

    private void saveCache(String unique, Uri uri, String targetRole, String tabIndex) {
        RoleWarningCacheEntity entity = new RoleWarningCacheEntity();
        entity.setTabIndex(tabIndex);
        entity.setTargetRole(targetRole);
        entity.setTargetUri(uri);
        cache.put(unique, entity);
    }

    public void removeCache(String unique) {
        cache.remove(unique);
    }

    public Uri getHomeUri(String unique) {
        int targetTab = getTargetTab(unique);
        // Example: cached tab "2" gives index 2. A missing entry or unparseable tab gives 0.
        String str = "xeswangxiao://xrsApp?m=apphome&d={\"p\":{\"index\":" + targetTab + "}}";
        return strToUri(str);
    }

    public String getUniqueFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Reads only a top-level query parameter named "u", not the key nested in the d JSON.
        return uri.getQueryParameter(KEY_UNIQUE);
    }

    @Nullable
    public Uri getTargetUri(String unique) {
        RoleWarningCacheEntity entity = cache.get(unique);
        if (entity == null) {
            return null;
        }
        // Returns the stored URI without its l, r and rTab query parameters.
        return removeQuery(entity.getTargetUri(), "l", "r", "rTab");
    }

    public int getTargetRole(String unique) {
        RoleWarningCacheEntity entity = cache.get(unique);
        if (entity == null) {
            return 0;
        }
        return parseInt(entity.getTargetRole(), 0);
    }

    public int getTargetTab(String unique) {
        RoleWarningCacheEntity entity = cache.get(unique);
        if (entity == null) {
            return 0;
        }
        return parseInt(entity.getTabIndex(), 0);
    }

    /**
     * Example: "3" gives 3, while "abc" or null gives defaultValue. A failed parse leaves the
     * default unchanged.
     */
    private int parseInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            defaultValue = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private Uri strToUri(String str) {
        // Returns null if parsing throws.
        try {
            return Uri.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Uri removeQuery(Uri uri, String... args) {
        if (uri == null) {
            return null;
        }
        Set<String> queries = new HashSet<>();
        if (args != null) {
            Collections.addAll(queries, args);
        }
        Set<String> keys = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        // The query is rebuilt from scratch, keeping every name not listed. A name that appears
        // several times is re-added once, with its first value only.
        builder.clearQuery();
        for (String key : keys) {
            if (!queries.contains(key)) {
                builder.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        return builder.build();
    }

}
