/*
 * Serializable page of teacher dynamic entries. It holds the entry list and a separate total
 * count, set and read through plain accessors; total is not derived from the list size.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail;

import java.io.Serializable;
import java.util.List;

public class TeacherDynamicEntity implements Serializable {
    private List<TeacherDynamicListEntity> list;
    private int total;

    public List<TeacherDynamicListEntity> getList() {
        return list;
    }

    public void setList(List<TeacherDynamicListEntity> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
