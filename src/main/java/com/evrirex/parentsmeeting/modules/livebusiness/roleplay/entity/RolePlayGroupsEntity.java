/*
 * Holds one role-play group as a mutable bean: a group id and a list of members. Each member
 * carries a student id, an irc nickname, a gender, the index of the role it reads, and optional
 * extra profile data (English name, icon link). The member list is stored and returned as given,
 * so the setter's caller and every getter caller share one list object. toString prints the id and
 * then the list's own text, which prints each member in turn.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

/**
 * The role-play group: its id and its members, each with the 1-based index of the role it reads.
 */
public class RolePlayGroupsEntity {
    private int groupId;
    /**
     * Null until setRolePlayGroupMemberEntities is called; no copy or null check is made either
     * way.
     */
    private List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<RolePlayGroupMemberEntity> getRolePlayGroupMemberEntities() {
        return rolePlayGroupMemberEntities;
    }

    public void setRolePlayGroupMemberEntities(List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities) {
        this.rolePlayGroupMemberEntities = rolePlayGroupMemberEntities;
    }

    @Override
    public String toString() {
        return "RolePlayGroupsEntity{groupId=" + groupId + ", members=" + rolePlayGroupMemberEntities + "}";
    }

    /**
     * One member of the group; only index, stuId and nickName can be read back here, while gender
     * and extra are set but have no getter in this class.
     */
    public static class RolePlayGroupMemberEntity {
        private int gender;
        private int index;
        private String stuId;
        /** 成员的 irc 昵称 */
        private String nickName;
        private ExtraEntity extra;

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setExtra(ExtraEntity extra) {
            this.extra = extra;
        }

        @Override
        public String toString() {
            // Gender and extra are not part of the text form, so two members that differ only in
            // those print alike.
            return "{index=" + index + ", stuId='" + stuId + "', nickName='" + nickName + "'}";
        }

        public static class ExtraEntity {
            private String englishName;
            private String iconUrl;

            public void setEnglishName(String englishName) {
                this.englishName = englishName;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }
        }
    }
}
