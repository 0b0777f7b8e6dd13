/*
 * Status option with an id and a display name; equality rests on id alone.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 课程筛选的课程状态（id 0 为全部）；同一 id 为同一状态
 */
public class CouStatusEntity {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Name is ignored, so two entries with the same id but different names count as one in a
        // set or contains check.
        return o instanceof CouStatusEntity && ((CouStatusEntity) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, consistent with equals.
        return id;
    }
}
