/*
 * Formats debug messages about drawing pipes and lasso move offsets and sends them to Logs under
 * the LogMove tag. Each public entry point except logLevel first calls setEnableLog. That copies
 * isEnableLog's result into the shared Logs.enableLog flag, so calling any of them also turns
 * logging on for every other Logs caller. The per-level methods build one line from the pipe name,
 * the object's class, the part of its toString after '@' and the invoke value, then send it
 * through logLevel.
 */
package com.evrirex.lib.graffiti.utils;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.entity.LassoHistoryBean;
import com.evrirex.lib.graffiti.process.HistoryStackManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogMove {

    private static final String TAG = "LogMove";

    /**
     * Writes the result into Logs.enableLog before returning it, because Logs checks that flag and
     * not this method. Without the write, Logs keeps its default of false and drops every message.
     */
    private static boolean setEnableLog() {
        boolean enableLog = isEnableLog();
        Logs.enableLog = enableLog;
        return enableLog;
    }

    private static boolean isEnableLog() {
        return true;
    }

    public static void pipeName(Object obj) {
        if (!setEnableLog()) return;
        String s = obj.getClass().getSimpleName();
        Logs.d(TAG, "pipe: " + s);
    }

    public static void logW(Object obj, long invoke, int pipeId) {
        if (!setEnableLog()) return;
        realLog(obj, invoke, pipeId, Level.W);
    }

    public static void logE(Object obj, long invoke, int pipeId) {
        if (!setEnableLog()) return;
        realLog(obj, invoke, pipeId, Level.E);
    }

    public static void logV(Object obj, long invoke, int pipeId) {
        if (!setEnableLog()) return;
        realLog(obj, invoke, pipeId, Level.V);
    }

    public static void logI(Object obj, long invoke, int pipeId) {
        if (!setEnableLog()) return;
        realLog(obj, invoke, pipeId, Level.I);
    }


    public static void logD(Object obj, long invoke, int pipeId) {
        if (!setEnableLog()) return;
        realLog(obj, invoke, pipeId, Level.D);
    }

    /**
     * The entity offsets go through the drawable's relativeX and relativeY before they are logged,
     * so the raw field values do not appear.
     */
    public static void logMoveOffsetE(DrawableObject drawableObject, LassoHistoryBean.BaseLassoEntity baseLassoEntity, String tag) {
        if (!setEnableLog()) return;
        Logs.e(TAG, tag + " offsetX = " + drawableObject.relativeX(baseLassoEntity.offsetX) + "  offsetY = " + drawableObject.relativeY(baseLassoEntity.offsetY));
    }

    /**
     * Builds one warning with a line per map entry, in the LinkedHashMap's insertion order. Every
     * entry is converted with the record's single drawable, and an empty map still logs an empty
     * message.
     */
    public static void logMapW(HistoryStackManager.LineIndexRecord lineIndexRecord, LinkedHashMap<Long, LassoHistoryBean.BaseLassoEntity> lassoMap) {
        if (!setEnableLog()) return;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Long, LassoHistoryBean.BaseLassoEntity> longBaseLassoEntityEntry : lassoMap.entrySet()) {
            Long key = longBaseLassoEntityEntry.getKey();
            LassoHistoryBean.BaseLassoEntity entity = longBaseLassoEntityEntry.getValue();
            String moveMsg = "   BatchMove offsetX = " + lineIndexRecord.getDrawableObject().relativeX(entity.offsetX) + "  offsetY = " + lineIndexRecord.getDrawableObject().relativeY(entity.offsetY);
            builder.append("key : " + key);
            builder.append(moveMsg);
            builder.append("\r\n");
        }
        Logs.w(TAG, builder.toString());
    }

    private static void realLog(Object obj, long invoke, int pipeId, Level level) {
        // For pipeId 3, invoke 5 and an object whose toString is Foo@1a2b, this reads "pipeName =
        // DrawPipe Foo", then the label, "@1a2b" and "lineIndex = 5".
        String msg = "pipeName = " + getPipeName(pipeId) + " " + obj.getClass().getSimpleName() + print(obj, invoke);
        logLevel(level, msg);
    }

    private static String print(Object obj, long index) {
        // Keeps only the second piece of toString split on '@', which for Object's default
        // toString is the hex hash code; text after any further '@' is dropped.
        return "    地址 = @" + obj.toString().split("@")[1] + "   lineIndex = " + index;
    }

    /**
     * This does not call setEnableLog, so when called directly its output depends on
     * Logs.enableLog already being set by an earlier call.
     */
    public static void logLevel(Level level, String msg) {
        switch (level) {
            case E:
                Logs.e(TAG, msg);
                break;
            case W:
                Logs.w(TAG, msg);
                break;
            case D:
                Logs.d(TAG, msg);
                break;
            case V:
                Logs.v(TAG, msg);
                break;
            case I:
                Logs.i(TAG, msg);
                break;
        }
    }

    public enum Level {
        E, D, V, W, I
    }

    /**
     * Any id not listed here, including negatives, maps to an empty string, which leaves two
     * spaces in the message.
     */
    private static String getPipeName(int pipeId) {
        return pipeId == 2 ? "UpdateShapePipe" :
                pipeId == 3 ? "DrawPipe" :
                        pipeId == 1001 ? "BatchMove" :
                                pipeId == 1004 ? "BatchScale" :
                                        pipeId == 1 ? "CancelPipe" :

                pipeId == 0 ? "RecoverPipe" : "";
    }
}
