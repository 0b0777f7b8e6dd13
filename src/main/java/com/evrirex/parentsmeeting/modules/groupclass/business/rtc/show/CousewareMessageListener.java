/*
 * Single-method callback invoked when a load completes.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

public interface CousewareMessageListener {
    void onLoadComplete();
}
