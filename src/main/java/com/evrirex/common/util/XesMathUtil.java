/*
 * Rounds doubles half up to a given number of decimals.
 */
package com.evrirex.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值的小数位处理
 */
public class XesMathUtil {

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double setScale(double value, int scale) {
        // valueOf works from the double's shortest decimal string, so 2.675 at scale 2 gives 2.68.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
