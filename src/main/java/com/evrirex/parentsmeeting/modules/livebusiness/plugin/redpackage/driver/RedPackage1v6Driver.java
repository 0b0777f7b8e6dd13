/*
 * Specializes the live red-packet driver for the one-to-six group class: it reports that class
 * type and supplies its own RedPackage1v6Bll, while all inherited message handling and the
 * gold-claim request path stay the same.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackage1v6Bll;

/**
 * 1对6小组课红包
 */
@PatternPath(paths = "live/1v6小组课配置.json")
public class RedPackage1v6Driver extends RedPackageDriver {
    public RedPackage1v6Driver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }

    @Override
    protected boolean isClass_1v6() {
        return true;
    }

    @Override
    protected void createBll() {
        // The inherited onMessage calls this when no bll exists and then attaches redHttp itself,
        // so this override does not need to.
        readPackageBll = new RedPackage1v6Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider, screenWidth, screenHeight);
    }

}
