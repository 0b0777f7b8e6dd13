/*
 * Plain grade record with an int id, display names and school_year. ename and alias can be set but
 * have no getters in this class.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

/**
 * 账号年级列表里的一个年级，带入学年份
 */
public class AccountSelectedGradeBean {
    private int id;
    private String name;
    private String ename;
    private String alias;
    private int school_year;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getSchool_year() {
        return school_year;
    }

    public void setSchool_year(int school_year) {
        this.school_year = school_year;
    }
}
