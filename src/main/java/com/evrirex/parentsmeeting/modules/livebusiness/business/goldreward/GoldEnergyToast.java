/*
 * Contract for a toast view built from result JSON with immediate, fly-gold and fly-energy flags,
 * closed through a CloseViewPagerListener and torn down by destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;

import org.json.JSONObject;

public interface GoldEnergyToast {

    boolean createGoldToastView(JSONObject resultData, boolean immediate, boolean isFlyGold, boolean isFlyEnergy);

    void destroy();

    void setOnCloseListener(CloseViewPagerListener mOnCloseListener);
}
