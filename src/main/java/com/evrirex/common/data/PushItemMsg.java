/*
 * Read-only: items stay as raw Gson JsonElements, to be converted by whatever handles the
 * functionId.
 */
package com.evrirex.common.data;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * 业务消息里的一条：功能点与它的数据
 */
public class PushItemMsg {
    private String functionId;
    private List<JsonElement> list;

    public String getFunctionId() {
        return functionId;
    }

    public List<JsonElement> getList() {
        return list;
    }
}
