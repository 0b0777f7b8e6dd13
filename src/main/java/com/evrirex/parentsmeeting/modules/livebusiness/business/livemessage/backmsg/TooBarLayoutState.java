/*
 * Callback invoked when the playback toolbar layout is hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

public interface TooBarLayoutState {
    void onHide();
}
