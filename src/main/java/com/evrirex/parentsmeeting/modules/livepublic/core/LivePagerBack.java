/*
 * Callback each page uses to report going back, passing itself as the LiveBasePager.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 这个类主要用于各个page的返回回调
 *
 */

public interface LivePagerBack {
    public void onBack(LiveBasePager livePager);
}
