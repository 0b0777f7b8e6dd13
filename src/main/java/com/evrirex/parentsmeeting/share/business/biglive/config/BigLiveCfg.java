/*
 * Holds integer constants that other code reads: the accepted plan interface version and two
 * business ids.
 */
package com.evrirex.parentsmeeting.share.business.biglive.config;

public interface BigLiveCfg {

    //当前 直接课 接口版本
    public static final int BIGLIVE_CURRENT_ACCEPTPLANVERSION = 34;
    //直播课
    public static final int BIGLIVE_BIZID_LIVE = 3;
    //讲座
    public static final int BIGLIVE_BIZID_LECTURE = 2;

}
