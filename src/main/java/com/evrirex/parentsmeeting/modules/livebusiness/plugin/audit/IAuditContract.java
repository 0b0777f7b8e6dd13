/*
 * Names the event id, operation codes and data keys that AuditHelper uses to build its
 * PluginEventBus messages, which other audit code can match on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit;

public interface IAuditContract {

    String EVENT_ID = "audit";

    String OP_SEND_MESSAGE                  = "op_send_message";
    String OP_START_RELAY                   = "op_start_relay";
    String OP_STOP_RELAY                    = "op_stop_relay";

    String KEY_MSG          = "KEY_MSG";
    String KEY_TAG          = "key_tag";
    String KEY_INTERACT_ID  = "key_interact_id";
    String KEY_SRC_TOKEN    = "key_src_token";
    String KEY_LINK_TYPE    = "key_link_type";
}
