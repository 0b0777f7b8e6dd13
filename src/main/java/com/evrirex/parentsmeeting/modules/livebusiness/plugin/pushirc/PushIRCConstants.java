package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc;

import com.evrirex.common.login.LogInBroadcast;

/**
 * The chat push plugin's constants: the broadcast of a visitor's login.
 */
public class PushIRCConstants {
    public static final String LOGIN_ACTION = LogInBroadcast.LOGIN_ACTION;
}
