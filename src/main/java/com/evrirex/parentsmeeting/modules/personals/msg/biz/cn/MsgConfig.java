/*
 * Holds the message-channel constants and settles two values once, when the class first loads: the
 * app version code as a string, and whether the long-link channel is used.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn;

import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.lib.frameutils.os.AppUtils;

public class MsgConfig {

    public static final int TYPE_RECV_MSG = 4;
    public static final int TYPE_RECV_HTTP_RESP = 10;

    public static final String METHOD_SEND_MSG = "sendMsg";

    public static final String APP_VERSION;
    public static boolean USE_LONG_LINK = true;

    static {
        APP_VERSION = AppUtils.getAppVersionCode(BaseApplication.getContext()) + "";
        try {
            String useChannelLink = PzcenterBll.getInstance().getConfigure("useChannelLink");
            // A null, empty or "1" setting turns the long link on, and any other value such as "0"
            // turns it off. If the lookup throws, the default of true stays.
            USE_LONG_LINK = TextUtils.isEmpty(useChannelLink) || "1".equals(useChannelLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
