package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

/**
 * The group notice (10145) as it comes in: the group id and its members.
 */
public class RolePlayGroupEntity {
    private int groupId;
    private List<RolePlayGroupsEntity.RolePlayGroupMemberEntity> list;

    public int getGroupId() {
        return groupId;
    }

    public List<RolePlayGroupsEntity.RolePlayGroupMemberEntity> getList() {
        return list;
    }
}
