package com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail;

import java.io.Serializable;
import java.util.List;

public class TeacherDynamicEntity implements Serializable {
    private List<String> list;
    private int total;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
