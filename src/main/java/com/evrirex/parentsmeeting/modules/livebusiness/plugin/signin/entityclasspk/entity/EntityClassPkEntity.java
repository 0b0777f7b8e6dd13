package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

import java.util.List;

/**
 * The sign-in of the class PK (Gson): my class and the rival class with their energy and students,
 * and my own entry.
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
        this.myInfo = myInfo;
    }

    /** a class of the PK: its group, teacher, energy (of which the sign-in's), buff and students */
    public static class ClassBean {
        private long groupId;
        private String className;
        private String teacherAvatar;
        private int groupEnergy;
        private int attendanceEnergy;
        private int buff;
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

    /** a student of a class: signed in or not, invited, and the buff his sign-in brought */
    public static class StuListBean {
        private int stuId;
        private String stuName;
        private String stuAvatar;
        private boolean signed;
        private boolean invite;
        private int buff;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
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
