/*
 * Holds the number of class groups for one class id.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：班级群数量
 */
public class ClassGroupCountEntity {

    /**
     * Gson fills count from the JSON key num; classId uses its own name as key.
     */
    @SerializedName("num")
    private int count;
    private String classId;

    public void setCount(int count) {
        this.count = count;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getCount() {
        return count;
    }

    public String getClassId() {
        return classId;
    }
}
