package com.evrirex.parentsmeeting.modules.xesmall.utils;

/**
 * 商城的小工具
 */
public class XesMallUtils {

    /**
     * The callback argument at index, or null when the array is null or shorter.
     */
    public static Object convertObjIndex(Object[] objData, int index) {
        if (objData == null || index < 0 || index >= objData.length) {
            return null;
        }
        return objData[index];
    }
}
