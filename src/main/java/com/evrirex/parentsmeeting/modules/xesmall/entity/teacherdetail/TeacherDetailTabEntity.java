/*
 * Mutable tab or tag value whose equality and hash use only type and name. This lets selected
 * change without affecting lookups in sets or maps.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail;

import java.io.Serializable;

/**
 * 老师详情的一个页签（简介、课程、动态、评价），评价的标签也用它
 */
public class TeacherDetailTabEntity implements Serializable {
    private int type;
    private String name;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeacherDetailTabEntity)) {
            return false;
        }
        TeacherDetailTabEntity that = (TeacherDetailTabEntity) o;
        // selected is left out, so two tabs with the same type and name are equal whatever their
        // selection state. A null name equals only another null name.
        return type == that.type && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal tabs hash alike. Example: type 2 with
        // a null name gives 2*31+0 = 62.
        return type * 31 + (name == null ? 0 : name.hashCode());
    }
}
