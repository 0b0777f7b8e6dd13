/*
 * setLogConfigurator must be called before configure, which points the held configurator at a file
 * and applies it. PushLogUtils checks the held value to decide whether lines also go to log4j.
 */
package com.ixlatra.pushsdk.utils;

import org.apache.log4j.Level;

import java.io.File;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * Sets up the push SDK's log4j file once per process. A directory gets pushsdk.log inside it.
 */
public class ConfigureLog4J {
    private static LogConfigurator sLogConfigurator;

    public static LogConfigurator getLogConfigurator() {
        return sLogConfigurator;
    }

    public static void setLogConfigurator(LogConfigurator logConfigurator) {
        sLogConfigurator = logConfigurator;
    }

    /**
     * A path that is not an existing directory is used as the file name itself.
     */
    public static void configure(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            file = new File(file, "pushsdk.log");
        }
        sLogConfigurator.setFileName(file.getAbsolutePath());
        sLogConfigurator.setRootLevel(Level.INFO);
        sLogConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        // Caps each log file at 5 MB (5 * 1024 * 1024 bytes).
        sLogConfigurator.setMaxFileSize(1024 * 1024 * 5);
        sLogConfigurator.setImmediateFlush(true);
        sLogConfigurator.configure();
    }
}
