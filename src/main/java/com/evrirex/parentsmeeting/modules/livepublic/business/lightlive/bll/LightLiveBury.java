/*
 * Static helpers that report click, show and page events through XrsBury, putting the shared
 * liveId first in the data of click, show and page-end events.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll;

import com.synevex.bury.xrsbury.XrsBury;

/**
 * @description: 轻直播统计类
 */
public class LightLiveBury extends XrsBury {
    /**
     * liveId is shared static state; it stays null until assigned, and null is then reported.
     */
    public static String liveId;

    public static void clickBury(String currId){
        baseBury(1,false,0,
                currId,liveId);
    }

    public static void clickBury(String currId,Object... data){
        baseBury(1,false,0,
                currId,addLiveId(data));
    }

    public static void showBury(String currId){
        baseBury(2,false,0,
                currId,liveId);
    }
    /**
     * Differs from clickBury only in passing 2 instead of 1 as the first argument.
     */
    public static void showBury(String currId,Object... data){
        baseBury(2,false,0,
                currId,addLiveId(data));
    }

    public static void pageStartBury(Class clazz){
        onFragmentPvStart(clazz);
    }

    public static void pageEndBury(Class clazz,String format){
        onFragmentPvEnd(clazz,mergeData(format,liveId));
    }

    public static void pageEndBury(Class clazz,String format,Object... data){
        onFragmentPvEnd(clazz,mergeData(format,addLiveId(data)));
    }

    /**
     * Builds a new array with liveId first, e.g. {"a","b"} becomes {liveId,"a","b"}.
     */
    private static Object[] addLiveId(Object... data){
        Object[] objects = new Object[data.length + 1];
        objects[0] = liveId;
        for (int i = 1;i < objects.length;i++){
            objects[i] = data[i - 1];
        }
        return objects;
    }

    private static String mergeData(String format,Object... data){
        // The first placeholder receives liveId; too few arguments throws
        // MissingFormatArgumentException.
        return String.format(format,data);
    }
}
