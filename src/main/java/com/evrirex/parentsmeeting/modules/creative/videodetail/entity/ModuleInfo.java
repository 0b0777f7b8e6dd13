/*
 * An immutable name-and-index pair whose equality and hash use only the name and ignore the index.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 详情页的一个模块（courseInfo、creatorInfo、exercises、chapterInfo……）与它在页面中的位置；按名字相等
 */
public class ModuleInfo {
    private final String name;
    private final int index;

    public ModuleInfo(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        // A match needs a non-null name, and instances with the same name but different indexes
        // are equal: ("exercises", 0) equals ("exercises", 3).
        return o instanceof ModuleInfo && name != null && name.equals(((ModuleInfo) o).name);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0; otherwise the result is String.hashCode, consistent with
        // equals.
        return name == null ? 0 : name.hashCode();
    }
}
