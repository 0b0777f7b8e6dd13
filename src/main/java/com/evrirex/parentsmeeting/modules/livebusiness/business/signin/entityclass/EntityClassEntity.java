/*
 * Holds the classroom seating data (the user's own info, blackboard text, student list and teacher
 * list) and turns the student list into display rows of two seats each. SortStuList first removes
 * from stuList itself every student whose id matches the given value. It then rebuilds stuListSort
 * from the students that remain, so stuListSort reflects stuList only as of the last call. In
 * every case the user's own seat is the left seat of the second row, and the result is padded to
 * at least six rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import java.util.ArrayList;
import java.util.List;

public class EntityClassEntity {
    /**
     * The user's own record. SortStuList reads its name and avatar for the user's seat when isSit
     * is true.
     */
    private MyInfoBean myInfo;
    private String blackboardContent;
    /**
     * The raw student list. SortStuList removes entries from this same list object.
     */
    private List<StuListBean> stuList;
    private List<TeacherInfosBean> teacherInfos;
    /**
     * Display rows built by SortStuList. This stays null until that method runs or the setter is
     * called.
     */
    private List<StuListSortBean> stuListSort;


    public MyInfoBean getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(MyInfoBean myInfo) {
        this.myInfo = myInfo;
    }

    public String getBlackboardContent() {
        return blackboardContent;
    }

    public void setBlackboardContent(String blackboardContent) {
        this.blackboardContent = blackboardContent;
    }

    public List<StuListBean> getStuList() {
        return stuList;
    }

    public void setStuList(List<StuListBean> stuList) {
        this.stuList = stuList;
    }

    public List<TeacherInfosBean> getTeacherInfos() {
        return teacherInfos;
    }

    public void setTeacherInfos(List<TeacherInfosBean> teacherInfos) {
        this.teacherInfos = teacherInfos;
    }

    public List<StuListSortBean> getStuListSort() {
        return stuListSort;
    }

    public void setStuListSort(List<StuListSortBean> stuListSort) {
        this.stuListSort = stuListSort;
    }

    /**
     * Rebuilds stuListSort from stuList. Each stuId is compared with changeSeatIndex. isSit
     * chooses whether the user's seat shows myInfo's name and avatar or the fixed label.
     */
    public void SortStuList(boolean isSit, int changeSeatIndex) {
        //每次更新前，先将stuList中此人的数据删除，再重新填充，可以避免数据都不同是出现的重复问题
        List<StuListBean> stuLists = stuList;
        if (stuLists != null && stuLists.size() > 0) {
            for (int i = 0; i < stuLists.size(); i++) {
                if (changeSeatIndex == stuLists.get(i).getStuId()) {
                    // Decrementing i keeps the loop from skipping the element that shifts into the
                    // removed slot. Every matching entry is removed, not only the first.
                    stuLists.remove(i--);
                }
            }
        }


        List<StuListSortBean> list = new ArrayList<>();
        // A null or empty list, including one emptied by the removal above, gives one all-filler
        // row, then the user's row, then four filler rows.
        if (stuList == null || stuList.size() == 0) {
            StuListSortBean stu = new StuListSortBean();
            stu.setLeftIsFill(true);
            stu.setRightIsFill(true);
            list.add(stu);
            StuListSortBean sit = new StuListSortBean();
            sit.setLeftIsFill(false);
            if(isSit){
                // When isSit is true but myInfo is null, the seat is still marked as the user's
                // but has no name or avatar.
                if(getMyInfo()!=null){
                    sit.setLeftStuName(getMyInfo().getName());
                    sit.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            }else{
                sit.setLeftStuName("我的专座");
            }
            sit.setLeftIsMine(true);
            sit.setRightIsFill(true);
            list.add(sit);
            // size is always 2 here, so four filler rows are added, making six in total.
            int size = list.size();
            if (size < 6) {
                for (int i = 0; i < 6 - size; i++) {
                    StuListSortBean sor = new StuListSortBean();
                    sor.setLeftIsFill(true);
                    sor.setRightIsFill(true);
                    list.add(sor);
                }
            }
            setStuListSort(list);
            return;
        }
        // With one student, the first row holds that student on the left and a filler seat on the
        // right. The user's row follows, and the padding below adds four filler rows.
        if (stuList.size() == 1) {
            StuListSortBean sortBean = new StuListSortBean();
            sortBean.setLeftIsFill(false);
            sortBean.setLeftStuAvatar(stuList.get(0).getStuAvatar());
            sortBean.setLeftStuName(stuList.get(0).getStuName());
            sortBean.setRightIsFill(true);
            list.add(sortBean);
            StuListSortBean sit = new StuListSortBean();
            sit.setLeftIsFill(false);
            if(isSit){
                if(getMyInfo()!=null){
                    sit.setLeftStuName(getMyInfo().getName());
                    sit.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            }else{
                sit.setLeftStuName("我的专座");
            }
            sit.setLeftIsMine(true);
            sit.setRightIsFill(true);
            list.add(sit);
        }
        // With two students, both share the first row, and both fill flags keep their default of
        // false.
        if (stuList.size() == 2) {
            StuListSortBean sortBean = new StuListSortBean();
            sortBean.setLeftStuAvatar(stuList.get(0).getStuAvatar());
            sortBean.setLeftStuName(stuList.get(0).getStuName());
            sortBean.setRightStuAvatar(stuList.get(1).getStuAvatar());
            sortBean.setRightStuName(stuList.get(1).getStuName());
            list.add(sortBean);
            StuListSortBean sit = new StuListSortBean();
            sit.setLeftIsFill(false);
            if(isSit){
                if(getMyInfo()!=null){
                    sit.setLeftStuName(getMyInfo().getName());
                    sit.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            }else{
                sit.setLeftStuName("我的专座");
            }
            sit.setLeftIsMine(true);
            sit.setRightIsFill(true);
            list.add(sit);
        }
        // With three or more students, students 0 and 1 fill the first row, the user sits to the
        // left of student 2 in the second row, and the rest follow in pairs.
        if (stuList.size() >= 3) {
            StuListSortBean sortBean = new StuListSortBean();
            sortBean.setLeftStuAvatar(stuList.get(0).getStuAvatar());
            sortBean.setLeftStuName(stuList.get(0).getStuName());
            sortBean.setRightStuAvatar(stuList.get(1).getStuAvatar());
            sortBean.setRightStuName(stuList.get(1).getStuName());
            list.add(sortBean);
            StuListSortBean sit = new StuListSortBean();
            sit.setLeftIsFill(false);
            if(isSit){
                if(getMyInfo()!=null){
                    sit.setLeftStuName(getMyInfo().getName());
                    sit.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            }else{
                sit.setLeftStuName("我的专座");
            }
            sit.setLeftIsMine(true);
            sit.setRightStuAvatar(stuList.get(2).getStuAvatar());
            sit.setRightStuName(stuList.get(2).getStuName());
            list.add(sit);
            // each row holds two students
            for (int i = 3; i < stuList.size(); i++) {
                StuListSortBean sortList = new StuListSortBean();
                sortList.setLeftStuAvatar(stuList.get(i).getStuAvatar());
                sortList.setLeftStuName(stuList.get(i).getStuName());
                // A right seat is filled only when another student remains. Example with six
                // students: the rows are (0,1), (me,2), (3,4), then (5, filler), and padding adds
                // two filler rows.
                if (i + 1 < stuList.size()) {
                    sortList.setRightStuAvatar(stuList.get(i + 1).getStuAvatar());
                    sortList.setRightStuName(stuList.get(i + 1).getStuName());
                    // Skips the student just placed on the right. Together with the loop's own
                    // increment, i advances by two.
                    i++;
                } else {
                    sortList.setRightIsFill(true);
                }
                list.add(sortList);
            }
        }
        int size = list.size();
        // Only results shorter than six rows are padded. For example, nine students give two fixed
        // rows plus three pair rows, which is five rows, so one filler row is added. Eleven
        // students give six rows, so nothing is added.
        if (size < 6) {
            for (int i = 0; i < 6 - size; i++) {
                StuListSortBean sor = new StuListSortBean();
                sor.setLeftIsFill(true);
                sor.setRightIsFill(true);
                list.add(sor);
            }
        }
        setStuListSort(list);
    }

    /**
     * The user's own name, id and avatar. Only the name and avatar are used when building rows.
     */
    public static class MyInfoBean {
        private String name;
        private int id;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * One student entry. stuId is the value SortStuList compares with changeSeatIndex.
     */
    public static class StuListBean {
        private String stuName;
        private int stuId;
        private String stuAvatar;

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public String getStuAvatar() {
            return stuAvatar;
        }

        public void setStuAvatar(String stuAvatar) {
            this.stuAvatar = stuAvatar;
        }
    }

    /**
     * One teacher's name, avatar and role description, stored as given.
     */
    public static class TeacherInfosBean {
        private String teacherName;
        private String teacherAvatar;
        private String roleDesc;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public void setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
        }

        public String getRoleDesc() {
            return roleDesc;
        }

        public void setRoleDesc(String roleDesc) {
            this.roleDesc = roleDesc;
        }
    }

    /**
     * One display row with a left seat and a right seat. A true IsFill flag marks that side as a
     * filler seat with no student, and leftIsMine marks the user's own seat. SortStuList never
     * sets the id fields, so they stay 0 in the rows it builds.
     */
    public static class StuListSortBean {
        private boolean leftIsFill;
        private boolean rightIsFill;
        private boolean leftIsMine;
        private String leftStuName;
        private int leftStuId;
        private String leftStuAvatar;

        private String rightStuName;
        private int rightStuId;
        private String rightStuAvatar;

        public boolean isLeftIsFill() {
            return leftIsFill;
        }

        public void setLeftIsFill(boolean leftIsFill) {
            this.leftIsFill = leftIsFill;
        }

        public boolean isRightIsFill() {
            return rightIsFill;
        }

        public void setRightIsFill(boolean rightIsFill) {
            this.rightIsFill = rightIsFill;
        }

        public boolean isLeftIsMine() {
            return leftIsMine;
        }

        public void setLeftIsMine(boolean leftIsMine) {
            this.leftIsMine = leftIsMine;
        }

        public String getLeftStuName() {
            return leftStuName;
        }

        public void setLeftStuName(String leftStuName) {
            this.leftStuName = leftStuName;
        }

        public int getLeftStuId() {
            return leftStuId;
        }

        public void setLeftStuId(int leftStuId) {
            this.leftStuId = leftStuId;
        }

        public String getLeftStuAvatar() {
            return leftStuAvatar;
        }

        public void setLeftStuAvatar(String leftStuAvatar) {
            this.leftStuAvatar = leftStuAvatar;
        }

        public String getRightStuName() {
            return rightStuName;
        }

        public void setRightStuName(String rightStuName) {
            this.rightStuName = rightStuName;
        }

        public int getRightStuId() {
            return rightStuId;
        }

        public void setRightStuId(int rightStuId) {
            this.rightStuId = rightStuId;
        }

        public String getRightStuAvatar() {
            return rightStuAvatar;
        }

        public void setRightStuAvatar(String rightStuAvatar) {
            this.rightStuAvatar = rightStuAvatar;
        }
    }
}
