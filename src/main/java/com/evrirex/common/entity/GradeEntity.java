/*
 * Models a grade group with an id, a name and a child list of Grade entries, and GradeList serves
 * as the type for a whole response of groups. Both GradeEntity and the nested Grade implement
 * Serializable, and that pairing matters: serializing a group walks its child list, so a
 * non-serializable Grade would make the write fail. GradeList is a named ArrayList<GradeEntity>
 * subclass, which keeps the element type readable at runtime through its generic superclass.
 */
package com.evrirex.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 年级分组（小学、初中…）及其下的年级，登录后的年级列表保存在用户共享参数里
 */
public class GradeEntity implements Serializable {
    private String id;
    private String name;
    /**
     * Has no initializer, so a group that was parsed without children, or never set, returns null
     * from getChild rather than an empty list.
     */
    private List<Grade> child;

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

    public List<Grade> getChild() {
        return child;
    }

    public void setChild(List<Grade> child) {
        this.child = child;
    }

    /**
     * 一个年级
     */
    public static class Grade implements Serializable {
        private String id;
        private String name;
        private String ename;
        private String alias;
        /** 入学年份 */
        private int school_year;
        /** 选中后是否需要跳转 */
        private boolean shouldJump;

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

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * Returns 0 when no year was set, since the int has no other default.
         */
        public int getSchool_year() {
            return school_year;
        }

        public void setSchool_year(int school_year) {
            this.school_year = school_year;
        }

        public boolean isShouldJump() {
            return shouldJump;
        }

        public void setShouldJump(boolean shouldJump) {
            this.shouldJump = shouldJump;
        }
    }

    /**
     * 接口返回的年级分组列表
     */
    public static class GradeList extends ArrayList<GradeEntity> {
    }
}
