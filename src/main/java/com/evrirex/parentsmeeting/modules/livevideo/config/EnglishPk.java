/*
 * Three int codes, 0, 1 and 11, held in non-final static fields.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

public class EnglishPk {
    public static int HAS_GROUP_NO = 0;
    public static int HAS_GROUP_MAIN = 1;
    public static int HAS_GROUP_TRAN = 11;
}
