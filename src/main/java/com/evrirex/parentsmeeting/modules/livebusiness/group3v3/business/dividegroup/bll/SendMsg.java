/*
 * Outbound channel for a gesture component: sendMessage sends JSON to a group with an event code,
 * and sendFirstResult submits an option id and reports through the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

import java.util.List;

import org.json.JSONObject;

public interface SendMsg {

    void sendMessage(List<String> group, JSONObject message, int event);

    void sendFirstResult(int id, AbstractBusinessDataCallBack voteCallBack);
}
