/*
 * Four named playback message kinds: RECORD, PRIMARY, NORMAL and NONE.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

public enum LiveBackMsgType {
    RECORD, PRIMARY, NORMAL, NONE
}
