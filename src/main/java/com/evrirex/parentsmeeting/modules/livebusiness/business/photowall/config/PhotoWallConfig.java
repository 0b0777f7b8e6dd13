/*
 * Holds two fixed string constants used as keys by the photo wall feature.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config;

public class PhotoWallConfig {

    public static final String SP_PHOTO_WALL = "sp_live_photowall";


    public static final String SUBMIT_PHOTO_WALL = "submit_live_photowall";


}
