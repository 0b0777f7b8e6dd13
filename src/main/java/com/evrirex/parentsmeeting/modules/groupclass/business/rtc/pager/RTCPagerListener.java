/*
 * Two callbacks marking when a ready-go step begins and ends.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager;

public interface RTCPagerListener {

    void startReadyGO();

    void endReadyGo();

}
