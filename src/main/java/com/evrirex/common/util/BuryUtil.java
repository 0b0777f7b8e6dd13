/*
 * Sends analytics events through XrsBury. Show, click, page-start and page-end events are keyed by
 * a string resource id, while the show4 and click4 variants take a plain string id with a string
 * or map payload. Each method catches any Exception and only prints it, so a logging error does
 * not reach the caller.
 */
package com.evrirex.common.util;

import android.content.Context;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;

import java.util.Map;

public class BuryUtil {
    private static final String TAG = "BuryUtil";
    /**
     * Resolves the key through the application Context and does nothing when that Context is null.
     * A bad resource id throws inside the try and is only printed. A call with exactly one extra
     * argument picks this overload over the varargs one.
     */
    public static void show(int keyResId, Object param){
        Context context = BaseApplication.getContext();
        if(context == null) return;
        try {
            XrsBury.showBury(context.getResources().getString(keyResId), param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Passes the whole Object[] to XrsBury.showBury, and a call with no extra arguments sends an
     * empty array.
     */
    public static void show(int keyResId, Object ... param){
        Context context = BaseApplication.getContext();
        if(context == null) return;
        try {
            XrsBury.showBury(context.getResources().getString(keyResId), param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Page start and page end use the same key lookup and null-Context guard as show.
     */
    public static void pageStartBury(int keyResId, Object ... param){
        Context context = BaseApplication.getContext();
        if(context == null) return;
        try {
            XrsBury.pageStartBury(context.getResources().getString(keyResId), param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void pageEndBury(int keyResId, Object ... param){
        Context context = BaseApplication.getContext();
        if(context == null) return;
        try {
            XrsBury.pageEndBury(context.getResources().getString(keyResId), param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void click(@StringRes int keyResId, Object ... param){
        Context context = BaseApplication.getContext();
        if(context == null) return;
        try {
            XrsBury.clickBury(context.getResources().getString(keyResId), param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The string-id variants need no Context, so they also run when BaseApplication.getContext()
     * is null.
     */
    public static void click4(String keyResId, Map<String, String> param){
        try {
            XrsBury.clickBury4id(keyResId, param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * With no payload, sends the literal "{}" as an empty JSON object.
     */
    public static void click4(String keyResId){
        try {
            XrsBury.clickBury4id(keyResId, "{}");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void click4(String keyResId, String param){
        try {
            XrsBury.clickBury4id(keyResId, param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void show4(String keyResId){

        try {
            XrsBury.showBury4id(keyResId, "{}");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void show4(String keyResId, String param){
        try {
            XrsBury.showBury4id(keyResId, param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void show4(String keyResId, Map<String, String> param){
        try {
            XrsBury.showBury4id(keyResId, param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
