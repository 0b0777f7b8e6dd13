/*
 * Holds one entry of the grade filter, either a selectable grade or a group's title row.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget.filter;

/**
 * 年级筛选的一项；title 为 true 的是一组的标题
 */
public class ChineseFilterItem {
    private String id;
    private String name;
    /**
     * Read by the filter layout's refresh to colour the entry; nothing in this class changes it.
     */
    private boolean select;
    /**
     * Set by getGrades on the synthetic first item of each group, which has a name but no id.
     */
    private boolean title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
