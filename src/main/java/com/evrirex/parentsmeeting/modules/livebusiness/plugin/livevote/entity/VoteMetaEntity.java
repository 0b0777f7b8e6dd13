/*
 * Holds one vote from the replay metadata: the interaction id it belongs to and its list of
 * options.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

import java.util.List;

/**
 * 回放 metadata 里的投票：互动 id 和选项列表
 */
public class VoteMetaEntity {
    private String interactionId;
    private List<OptionsBean> options;

    public String getInteractionId() {
        return interactionId;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    /**
     * Each option is a single string wrapped in its own object.
     */
    public static class OptionsBean {
        private String option;

        public String getOption() {
            return option;
        }
    }
}
