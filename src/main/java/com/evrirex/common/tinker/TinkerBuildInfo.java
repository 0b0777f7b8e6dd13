/*
 * Static build info for hot fixes, read from AppConfig and from the app's files directory when the
 * class loads.
 */
package com.evrirex.common.tinker;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * 热修复用的构建信息：本包的 tinkerId、平台，以及下载的补丁存放位置
 */
public class TinkerBuildInfo {
    public static String TINKER_ID = AppConfig.TINKER_ID;
    public static String PLATFORM = AppConfig.PLATFORM;
    /**
     * Needs ContextManager's context before first access; it gives the full file path
     * <filesDir>/tinker_patch/patch_signed.apk.
     */
    public static String PATCH_DIR = ContextManager.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "tinker_patch" + File.separator + "patch_signed.apk";
}
