/*
 * Callback carrying the LiveBasePager that a back action concerns.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public interface LivePagerBack {
    void onBack(LiveBasePager pager);
}
