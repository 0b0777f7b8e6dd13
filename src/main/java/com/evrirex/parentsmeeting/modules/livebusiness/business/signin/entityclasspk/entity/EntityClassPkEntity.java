/*
 * Holds the data for an in-person class PK. ourClass and rivalClass share the ClassBean shape, and
 * myInfo is a StuListBean, the same type as each entry in a class's stuList. Class data is
 * read-only, while students have setters, so a student's signed, invite and buff state can be
 * changed in place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity;

import java.util.List;

/**
 * 实体班级PK：本班和对手班的老师、能量和学生，以及我的信息
 */
public class EntityClassPkEntity {
    private ClassBean ourClass;
    private ClassBean rivalClass;
    private StuListBean myInfo;

    public ClassBean getOurClass() {
        return ourClass;
    }

    public ClassBean getRivalClass() {
        return rivalClass;
    }

    public StuListBean getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(StuListBean myInfo) {
        // This is the only setter on the outer class; ourClass and rivalClass cannot be replaced
        // through the shown code.
        this.myInfo = myInfo;
    }

    public static class ClassBean {
        private long groupId;
        private String className;
        private String teacherAvatar;
        /**
         * groupEnergy, attendanceEnergy and buff are stored as given; none of them is computed
         * from stuList here.
         */
        private int groupEnergy;
        private int attendanceEnergy;
        private int buff;
        /**
         * Null when unset.
         */
        private List<StuListBean> stuList;

        public long getGroupId() {
            return groupId;
        }

        public String getClassName() {
            return className;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public int getGroupEnergy() {
            return groupEnergy;
        }

        public int getAttendanceEnergy() {
            return attendanceEnergy;
        }

        public int getBuff() {
            return buff;
        }

        public List<StuListBean> getStuList() {
            return stuList;
        }
    }

    public static class StuListBean {
        private long stuId;
        private String stuName;
        private String stuAvatar;
        /**
         * signed and invite default to false and buff defaults to 0 until they are set.
         */
        private boolean signed;
        private boolean invite;
        private int buff;

        public long getStuId() {
            return stuId;
        }

        public void setStuId(long stuId) {
            this.stuId = stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public String getStuAvatar() {
            return stuAvatar;
        }

        public void setStuAvatar(String stuAvatar) {
            this.stuAvatar = stuAvatar;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        public boolean isInvite() {
            return invite;
        }

        public void setInvite(boolean invite) {
            this.invite = invite;
        }

        public int getBuff() {
            return buff;
        }

        public void setBuff(int buff) {
            this.buff = buff;
        }
    }
}
