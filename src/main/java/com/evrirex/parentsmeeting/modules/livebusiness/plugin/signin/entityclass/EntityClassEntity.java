/*
 * Holds the data for the class view: the local student's info, the blackboard text, the other
 * students and the teachers. It also turns the student list into a layout of desks. SortStuList
 * first removes the local student from stuList in place. It then builds StuListSortBean desks with
 * two seats each. Desk one takes up to the first two other students. Desk two always puts the
 * local user on the left and a third student, if there is one, on the right. Any remaining
 * students fill further desks in pairs. The layout is padded with empty desks to at least six and
 * stored in stuListSort, replacing any earlier layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import java.util.ArrayList;
import java.util.List;

public class EntityClassEntity {

    /**
     * Read by SortStuList only when ishowstu is true; if it is null, the local seat's name and
     * avatar stay null.
     */
    private MyInfoBean myInfo;
    private String blackboardContent;
    /**
     * SortStuList removes entries whose stuId equals the local id, so the list passed to
     * setStuList is changed in place.
     */
    private List<StuListBean> stuList;
    private List<TeacherInfosBean> teacherInfos;
    /**
     * The output of SortStuList; each call stores a new list rather than adding to the old one.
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
     * One desk with a left and a right seat. In the layouts built by SortStuList, an IsFill flag
     * of true marks a seat with no student, and a desk with both seats taken keeps both flags at
     * their default false.
     */
    public static class StuListSortBean {
        private String leftStuName;//左座位昵称
        private String leftStuAvatar;//左座位头像
        private int leftStuId;//左座位学生ID
        private String rightStuName;//右座位昵称
        private String rightStuAvatar;//右座位头像
        private int rightStuId;//右座位学生ID
        private boolean leftIsFill;//左座位是否填充
        private boolean rightIsFill;//右座位是否填充
        /**
         * SortStuList sets this to true only on the second desk, whose left seat is the local
         * user.
         */
        private boolean leftIsMine;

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

    /**
     * ishowstu chooses whether the local seat shows myInfo's name and avatar or a fixed label, and
     * localStuId chooses which entries are dropped from stuList. Only names and avatars are copied
     * into the desks; the student id fields stay at 0.
     */
    public void SortStuList(boolean ishowstu, int localStuId) {
        if (stuList != null && stuList.size() > 0) {
            for (int j = 0; j < stuList.size(); j++) {
                // The j-- after each remove keeps the index on the element that slid into the
                // freed slot, so consecutive matches are all dropped; for example, ids [7, 7, 9]
                // with localStuId 7 leave [9].
                if (localStuId == stuList.get(j).getStuId()) {
                    //本地用户不展示
                    stuList.remove(j--);
                }

            }
        }
        List<StuListSortBean> list = new ArrayList<StuListSortBean>();
        // Reached when stuList was null, empty, or held only the local student; this branch pads
        // on its own and returns early.
        if (stuList == null || stuList.size() == 0) {
            //没有其他学生：第一桌为空，第二桌左侧为本地用户，其余补空桌
            StuListSortBean bean = new StuListSortBean();
            bean.setLeftIsFill(true);
            bean.setRightIsFill(true);
            list.add(bean);
            StuListSortBean userBean = new StuListSortBean();
            userBean.setLeftIsFill(false);
            // When ishowstu is false, the seat gets the fixed label and no avatar; when it is true
            // but myInfo is null, both stay null. The later branches repeat this same choice.
            if (ishowstu) {
                if (getMyInfo() != null) {
                    userBean.setLeftStuName(getMyInfo().getName());
                    userBean.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            } else {
                userBean.setLeftStuName("我的专座");
            }
            userBean.setLeftIsMine(true);
            userBean.setRightIsFill(true);
            list.add(userBean);
            // At this point two desks exist, so four empty desks are added, giving six.
            int q = list.size();
            if (q < 6) {
                for (int k = 0; k < 6 - q; k++) {
                    StuListSortBean b = new StuListSortBean();
                    b.setLeftIsFill(true);
                    b.setRightIsFill(true);
                    list.add(b);
                }
            }
            setStuListSort(list);
            return;
        }

        // The three branches below are chosen by size, so only one of them runs, and each adds the
        // first two desks before the shared padding at the end.
        if (stuList.size() == 1) {
            //有1个学生坐下
            StuListSortBean bean = new StuListSortBean();
            bean.setLeftIsFill(false);
            bean.setLeftStuAvatar(stuList.get(0).getStuAvatar());
            bean.setLeftStuName(stuList.get(0).getStuName());
            // With only one other student, both right seats (on desk one and on the local user's
            // desk) are marked empty.
            bean.setRightIsFill(true);
            list.add(bean);
            StuListSortBean userBean = new StuListSortBean();
            userBean.setLeftIsFill(false);
            if (ishowstu) {
                if (getMyInfo() != null) {
                    userBean.setLeftStuName(getMyInfo().getName());
                    userBean.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            } else {
                userBean.setLeftStuName("我的专座");
            }
            userBean.setLeftIsMine(true);
            userBean.setRightIsFill(true);
            list.add(userBean);
        }

        // Both seats of desk one are taken here, so its IsFill flags keep their default false.
        if (stuList.size() == 2) {
            //有2个学生坐下
            StuListSortBean bean = new StuListSortBean();
            bean.setLeftStuAvatar(stuList.get(0).getStuAvatar());
            bean.setLeftStuName(stuList.get(0).getStuName());
            bean.setRightStuAvatar(stuList.get(1).getStuAvatar());
            bean.setRightStuName(stuList.get(1).getStuName());
            list.add(bean);
            StuListSortBean userBean = new StuListSortBean();
            userBean.setLeftIsFill(false);
            if (ishowstu) {
                if (getMyInfo() != null) {
                    userBean.setLeftStuName(getMyInfo().getName());
                    userBean.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            } else {
                userBean.setLeftStuName("我的专座");
            }
            userBean.setLeftIsMine(true);
            userBean.setRightIsFill(true);
            list.add(userBean);
        }

        if (stuList.size() >= 3) {
            //有3个以上学生坐下
            StuListSortBean bean = new StuListSortBean();
            bean.setLeftStuAvatar(stuList.get(0).getStuAvatar());
            bean.setLeftStuName(stuList.get(0).getStuName());
            bean.setRightStuAvatar(stuList.get(1).getStuAvatar());
            bean.setRightStuName(stuList.get(1).getStuName());
            list.add(bean);
            //第三位学生坐在用户这一桌
            StuListSortBean userBean = new StuListSortBean();
            userBean.setLeftIsFill(false);

            if (ishowstu) {
                if (getMyInfo() != null) {
                    userBean.setLeftStuName(getMyInfo().getName());
                    userBean.setLeftStuAvatar(getMyInfo().getAvatar());
                }
            } else {
                userBean.setLeftStuName("我的专座");
            }
            userBean.setLeftIsMine(true);
            // Index 2 fills the right seat beside the local user, which is why the pairing loop
            // below starts at index 3.
            userBean.setRightStuAvatar(stuList.get(2).getStuAvatar());
            userBean.setRightStuName(stuList.get(2).getStuName());
            list.add(userBean);
            //剩余学生分两两一桌往后叠加
            for (int i = 3; i < stuList.size(); i++) {
                StuListSortBean userBeans = new StuListSortBean();
                userBeans.setLeftStuAvatar(stuList.get(i).getStuAvatar());
                userBeans.setLeftStuName(stuList.get(i).getStuName());
                if (i + 1 < stuList.size()) {
                    userBeans.setRightStuAvatar(stuList.get(i + 1).getStuAvatar());
                    userBeans.setRightStuName(stuList.get(i + 1).getStuName());
                    //多消费一个i，i++
                    ++i;
                } else {
                    //没有右座学生
                    userBeans.setRightIsFill(true);
                }
                list.add(userBeans);
            }
        }

        // Padding only adds desks, so a longer layout is kept whole. Twelve other students give
        // [0,1], [me,2] and five more desks for indexes 3 to 11, seven in all, so nothing is
        // added. Four other students give three desks, so three empty ones are added.
        int q = list.size();
        if (q < 6) {
            for (int k = 0; k < 6 - q; k++) {
                StuListSortBean b = new StuListSortBean();
                b.setLeftIsFill(true);
                b.setRightIsFill(true);
                list.add(b);
            }
        }

        setStuListSort(list);
    }


}
