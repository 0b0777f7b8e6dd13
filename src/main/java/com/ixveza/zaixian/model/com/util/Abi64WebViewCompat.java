/*
 * Clears WebView's GPU cache folders when the process switches between 32-bit and 64-bit,
 * comparing against the bitness saved in a private SharedPreferences file on the previous run. The
 * current bitness is saved on every call, so the next call compares against this run.
 */
package com.ixveza.zaixian.model.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * WebView 的 GPU 缓存与写入它的进程位数（32/64 位）相关：位数变化后（如升级到 64 位安装包）
 * 旧缓存会让 WebView 崩溃，所以位数变了就删掉缓存
 */
public class Abi64WebViewCompat {

    private static final String SP_NAME = "webview_abi";
    private static final String KEY_IS_64 = "is_64_bit";

    public static void obliterate() {
        Context context = ContextManager.getContext();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        boolean is64Bit = Process.is64Bit();
        // The contains check means the first run, with nothing saved yet, deletes nothing. The
        // default passed to getBoolean is then never used.
        if (sp.contains(KEY_IS_64) && sp.getBoolean(KEY_IS_64, is64Bit) != is64Bit) {
            File webViewDir = new File(context.getDataDir(), "app_webview");
            delete(new File(webViewDir, "GPUCache"));
            delete(new File(webViewDir, "Default/GPUCache"));
        }
        sp.edit().putBoolean(KEY_IS_64, is64Bit).apply();
    }

    /**
     * Depth-first, because File.delete cannot remove a non-empty directory. listFiles returns null
     * for plain files and missing paths, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
