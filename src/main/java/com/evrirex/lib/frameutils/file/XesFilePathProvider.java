package com.evrirex.lib.frameutils.file;

import com.evrirex.lib.frameutils.FrameUtilsContext;

import java.io.File;

/**
 * Folders in the app's internal storage.
 */
public class XesFilePathProvider {

    public static String getInternalFilePath() {
        return FrameUtilsContext.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    /** A module's folder in internal storage, with a trailing separator, created when missing. */
    public static String getModulePath(String module) {
        File dir = new File(FrameUtilsContext.getContext().getFilesDir(), module);
        XesFileUtils.createOrExistsDir(dir);
        return dir.getAbsolutePath() + File.separator;
    }
}
