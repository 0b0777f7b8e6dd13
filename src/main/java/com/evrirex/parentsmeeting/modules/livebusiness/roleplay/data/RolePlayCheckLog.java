/*
 * Sends role-play TCP traffic to analytics as debug events under the "role_play" event name. Each
 * method does nothing unless AppConfig.DEBUG is set. The send and like variants record the message
 * and a testId; the receive variant records only the message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

public class RolePlayCheckLog {
    public static final String log = "role_play";

    public static void sendCheckLog(Context context, String msgId, String tcpSendMsg) {
        if (AppConfig.DEBUG) {
            Map<String, String> umsClick = new HashMap<>();
            umsClick.put("role_play_tcp_send_msg", tcpSendMsg);
            umsClick.put("testId", msgId);
            UmsAgentManager.umsAgentDebug(context, log, umsClick);
        }
    }

    public static void recvCheckLog(Context context, String tcpRecvMsg) {
        if (AppConfig.DEBUG) {
            Map<String, String> umsClick = new HashMap<>();
            umsClick.put("role_play_tcp_recv", tcpRecvMsg);
            UmsAgentManager.umsAgentDebug(context, log, umsClick);
        }
    }

    /**
     * Builds the same keys as sendCheckLog. The separate entry point only marks which send path
     * called it.
     */
    public static void sendDZCheckLog(Context context, String msgId, String tcpSendMsg) {
        if (AppConfig.DEBUG) {
            Map<String, String> umsClick = new HashMap<>();
            umsClick.put("role_play_tcp_send_msg", tcpSendMsg);
            umsClick.put("testId", msgId);
            UmsAgentManager.umsAgentDebug(context, log, umsClick);
        }
    }

}
