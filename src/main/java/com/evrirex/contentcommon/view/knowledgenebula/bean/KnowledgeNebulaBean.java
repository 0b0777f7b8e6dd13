/*
 * Read-only holder for one lesson's knowledge groups; with getters only and no setters, its values
 * can enter only through reflection-based deserialization, which fills the snake_case fields by
 * name.
 */
package com.evrirex.contentcommon.view.knowledgenebula.bean;

import java.util.List;

/**
 * 知识星云：本讲的知识点分组、提示语和跳转按钮
 */
public class KnowledgeNebulaBean {
    private String lesson_title;
    private String prompt_text;
    private String jump_title;
    private String jump_scheme;
    /**
     * Null, not empty, when the payload omits the groups, so callers iterating it must check for
     * null first.
     */
    private List<KnowledgeNebulaListBean> lists;

    public String getLesson_title() {
        return lesson_title;
    }

    public String getPrompt_text() {
        return prompt_text;
    }

    public String getJump_title() {
        return jump_title;
    }

    public String getJump_scheme() {
        return jump_scheme;
    }

    public List<KnowledgeNebulaListBean> getLists() {
        return lists;
    }
}
