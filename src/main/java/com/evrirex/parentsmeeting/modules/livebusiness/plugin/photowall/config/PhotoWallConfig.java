/*
 * Declares two string key constants for the live photo wall and has no behavior of its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config;

public class PhotoWallConfig {
    public static final String SP_PHOTO_WALL = "sp_live_photowall";

    public static final String SUBMIT_PHOTO_WALL = "submit_live_photowall";
}
