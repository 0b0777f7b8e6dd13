/*
 * Scales a gold amount by a percentage and rounds up, so gold 7 at 50 gives 4.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

public class BusinessGroupUtils {
    /**
     * 计算假分（向上取整）
     */
    public static int falseGoldCaculate(int gold, int per) {
        return (int) Math.ceil(gold * per / 100f);
    }
}
