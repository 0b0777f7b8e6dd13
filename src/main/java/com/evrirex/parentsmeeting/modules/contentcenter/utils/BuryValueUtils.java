/*
 * Value conversions for tracking parameters; for example, correctionBusinessType(5) gives "5", and
 * a negative value also gives "".
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

/**
 * 打点参数的取值
 */
public class BuryValueUtils {

    /**
     * 动态的业务类型按字符串上报，未下发（0）时报空串
     */
    public static String correctionBusinessType(int businessType) {
        return businessType > 0 ? String.valueOf(businessType) : "";
    }
}
