package com.evrirex.contentcommon.entity;

import java.util.List;

/**
 * One page of the students who answered a question correctly: the page number, the total count
 * and the page's students.
 */
public class AnswerResultEntity {
    private int page;
    private int total;
    private List<AnswerStudentEntity> list;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public List<AnswerStudentEntity> getList() {
        return list;
    }
}
