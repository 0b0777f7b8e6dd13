/*
 * Reporting hook. Events carry an event id plus either a JSON string or a string map; warnings
 * carry a url and a message.
 */
package com.evrirex.parentsmeeting.taldownload.iInterface;

import java.util.Map;

/**
 * 下载统计上报接口
 */
public interface IUmsAgentInterface {

    void onUmsAgent(String eventId, String json);

    void onUmsAgent(String eventId, Map<String, String> params);

    void onUmsWarning(String eventId, String url, String msg);
}
