/*
 * Supplies the playback metadata events and a map from event type to the plugins, with their
 * dispatch priority, that receive each type.
 */
package com.evrirex.base.live.framework.playback.metadata;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;

import java.util.List;
import java.util.Map;

/**
 * 回放 metadata 事件，及按事件类型收它们的插件
 */
public interface MetaProvider {
    List<MetaDataEvent> getMetaDataList();

    Map<String, List<PluginClassInfo>> getMetaDataMap();
}
