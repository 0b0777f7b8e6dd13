/*
 * Single callback asking the listener to close its action view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

/**
 * 功能：关闭ViewPager
 */

public interface CloseViewPagerListener {

    void closeActionView();
}
