package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The class view's seating: the student's own entries leave the other students' desks, and the
 * student sits at the second desk.
 */
public class EntityClassEntityTest {

    @Test
    public void repeatedOwnEntriesLeaveTheOtherDesks() {
        List<EntityClassEntity.StuListBean> students = new ArrayList<>();
        students.add(student(1, "Ann"));
        // the same update for the student, twice in a row
        students.add(student(10001, "Me"));
        students.add(student(10001, "Me"));
        students.add(student(2, "Bob"));
        students.add(student(3, "Cid"));
        EntityClassEntity entity = new EntityClassEntity();
        entity.setStuList(students);

        entity.SortStuList(false, 10001);

        List<EntityClassEntity.StuListSortBean> desks = entity.getStuListSort();
        assertEquals("Ann", desks.get(0).getLeftStuName());
        assertEquals("Bob", desks.get(0).getRightStuName());
        assertEquals("我的专座", desks.get(1).getLeftStuName());
        assertEquals("Cid", desks.get(1).getRightStuName());
    }

    private static EntityClassEntity.StuListBean student(int id, String name) {
        EntityClassEntity.StuListBean student = new EntityClassEntity.StuListBean();
        student.setStuId(id);
        student.setStuName(name);
        return student;
    }
}
