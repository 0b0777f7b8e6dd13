package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

import java.util.List;

/**
 * One side of a PK round: the group, its icon, its energy and its members.
 */
public class PkResultGroupInfo {

    private int groupId;

    private String groupIcon;

    private int energy;

    private List<PkResultGroupStudent> members;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public int getEnergy() {
        return energy;
    }

    public List<PkResultGroupStudent> getMembers() {
        return members;
    }
}
