/*
 * Filters notice protocol codes: isUsed reports false for any code in a fixed list and true for
 * everything else.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business;

public class UselessNotice {

    /**
     * 是否是有用的通知
     *
     * @param protocal 通知类型
     * @return 不在无用通知列表中时返回 true
     */
    public static boolean isUsed(int protocal) {
        // The list is a local array, so every call scans a new copy of the same three values.
        int[] uselessNotices = new int[]{
                111,
                180,
                237
        };
        for (int uselessNotice : uselessNotices) {
            if (protocal == uselessNotice) {
                return false;
            }
        }
        return true;
    }
}
