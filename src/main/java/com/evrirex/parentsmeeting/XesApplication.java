package com.evrirex.parentsmeeting;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's Application: Tinker's loader creates XesApplicationLike and hands every
 * lifecycle call to it.
 */
public class XesApplication extends TinkerApplication {
    public XesApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.evrirex.parentsmeeting.XesApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
