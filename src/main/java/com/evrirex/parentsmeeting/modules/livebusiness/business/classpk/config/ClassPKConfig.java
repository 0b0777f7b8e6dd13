/*
 * Holds the shared-preferences key that records the class-PK opening ceremony as closed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.config;

public class ClassPKConfig {
    //sp key  班级pk开幕仪式关闭tag
    public static String SP_LIVE_ClASSPK_CEREMONY = "sp_live_classpk_ceremony";
}
