/*
 * Receives a category string and JSON notice from MetaDataDispatch.
 */
package com.evrirex.base.live.framework.playback.metadata;

import org.json.JSONObject;

/**
 * 定义metaData转换为Irc接口，为了兼容回放中metadata的数据格式
 */
public interface MetaToIrc {

    void onNotice(String ircType, JSONObject notice);

}
