/*
 * Shared numeric codes for the two player kinds and the two smooth modes, plus a string key for
 * recorded live duration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants;

public class PlayerConstants {
    public static int PLAYER_RTC = 2;
    public static int PLAYER_IJK = 1;
    public static int SMOOTH_MODE_NORMAL = 1;
    public static int SMOOTH_MODE_FLUENCY = 2;
    public static String RECORD_LIVE_DURATION = "record_live_duration";
}
