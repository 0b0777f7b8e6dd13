/*
 * Holds the log tag string shared by the game courseware code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

public class GameCourseConfig {
    public static final String TAG = "GameCourseWareLog";
}
