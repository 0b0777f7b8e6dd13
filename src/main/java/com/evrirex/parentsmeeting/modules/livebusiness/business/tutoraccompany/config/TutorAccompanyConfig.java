/*
 * Holds the log tag used by this module's file logger.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.config;

public class TutorAccompanyConfig {

    /**日志标签*/
    public static final String TAG = "tutorAccompany";

}
