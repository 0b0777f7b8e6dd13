/*
 * Enumerates three stages, ENTER, INIT_MODULE and META_DATA, with no extra data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean;

public enum PeakClipping {
    ENTER,
    INIT_MODULE,
    META_DATA

}
