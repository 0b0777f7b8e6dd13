package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

/**
 * 互动界面开着时，直播间的返回键交给它
 */
public interface LivePagerBack {
    /**
     * A single-method interface, so a lambda can implement it.
     */
    void onBack();
}
