package com.kwai.koom.javaoom.common;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for KOOM 1.x's KUtils (not served): the current process's name, from
 * /proc/self/cmdline, else Application.getProcessName().
 */
public class KUtils {
    public static String getProcessName() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < Math.max(len, 0) && buf[end] != 0) {
                end++;
            }
            if (end > 0) {
                return new String(buf, 0, end, "UTF-8").trim();
            }
        } catch (IOException ignored) {
        }
        String name = android.app.Application.getProcessName();
        return name == null ? "" : name;
    }
}
