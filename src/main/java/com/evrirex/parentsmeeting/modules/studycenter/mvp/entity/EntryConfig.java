/*
 * Holds one server-configured entry: a type code, a name, an icon and a jump URL, as plain fields.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 服务端配置的入口：学习中心顶部入口，计划列表的学习计划入口（type 1）
 */
public class EntryConfig {
    /** -1 课程表，-2 任务，1 诊断，2 错题本 */
    private int type;
    private String name;
    private String icon;
    private String jumpUrl;

    /**
     * Returns 0 when the server sent no type, a value that matches none of the codes listed on the
     * field.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
