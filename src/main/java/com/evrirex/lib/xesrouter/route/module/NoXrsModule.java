/*
 * Holds a fixed set of route paths that take no "/xrsmodule" suffix; NativeIModule checks each
 * built path against it before appending.
 */
package com.evrirex.lib.xesrouter.route.module;

import android.util.Log;

import java.util.HashSet;

public class NoXrsModule {

    public static HashSet<String> newModule = new HashSet<>();

    static {
        Log.d("NoXrsModule", "newModule_static");
    }

    static {
        newModule.add("/contentcenter/creatorDetail");
        newModule.add("/contentcenter/sysCourseDifficultyClassList");
        newModule.add("/contentcenter/myAttentionList");
        newModule.add("/fusionlogin/verifyIdentity");
        newModule.add("/fusionlogin/changerole");
    }

    /**
     * An exact, case-sensitive lookup; a null value returns false.
     */
    public static boolean isNewModule(String value) {
        return newModule.contains(value);
    }
}
