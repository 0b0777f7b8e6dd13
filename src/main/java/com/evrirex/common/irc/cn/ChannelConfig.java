/*
 * Channel creation constants: a fixed business id and the app version code as a string, read once
 * when the class loads.
 */
package com.evrirex.common.irc.cn;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.os.AppUtils;

public class ChannelConfig {

    public static final String BIZ_ID = "97";
    public static final String APP_VERSION = "" + AppUtils.getAppVersionCode(BaseApplication.getContext());
}
