/*
 * Wraps the configured top entries; the nested EntryConfig subclass adds nothing to the fields of
 * the top-level EntryConfig.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 学习中心顶部的入口（课程表、任务之后由服务端配置的入口）
 */
public class EntryConfigsBean {

    /**
     * Inside this class EntryConfig names the nested subclass, so this list holds that type.
     */
    private List<EntryConfig> entryConfigs;

    public List<EntryConfig> getEntryConfigs() {
        return entryConfigs;
    }

    public void setEntryConfigs(List<EntryConfig> entryConfigs) {
        this.entryConfigs = entryConfigs;
    }

    /**
     * 入口项，字段见 {@link com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfig}
     */
    public static class EntryConfig extends com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfig {
    }
}
