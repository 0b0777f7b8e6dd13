package com.evrirex.lib.frameutils.file;

import android.content.Context;

import java.io.File;

/**
 * The app's folders on shared storage.
 */
public class XesPathUtils {
    /** Android/data/&lt;package&gt; on the shared storage, or the internal data folder without one. */
    public static String getExternalAppDataPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return context.getFilesDir().getParent();
        }
        return dir.getParent();
    }
}
