/*
 * Holds the channel key and action key that LecShareBridge posts with.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.lecshare;

public interface ILecShareReg {
    String LEC_SHARE = "lec_share";
    String lec_share_action = "";
}
