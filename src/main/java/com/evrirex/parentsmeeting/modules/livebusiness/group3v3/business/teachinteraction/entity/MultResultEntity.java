/*
 * A read-only bean for a multi-player result: a list of groups, each with its own list of players.
 * Server fields have only getters. The two flags on PlayersBean have setters for client code, and
 * they are transient, so serializers that honour the modifier skip them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;

import java.util.List;

/**
 * 多人互动的结果：胜方组（0 平局）、成绩的名称和类型（1 用时）、各组的能量、成绩和组员
 */
public class MultResultEntity {
    /**
     * A long id, matching the long groupId in GroupsBean.
     */
    private long winGroup;
    private String valueText;
    private int valueType;
    private List<GroupsBean> groups;

    public long getWinGroup() {
        return winGroup;
    }

    public String getValueText() {
        return valueText;
    }

    public int getValueType() {
        return valueType;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public static class GroupsBean {
        private long groupId;
        private String groupIcon;
        private int energy;
        /**
         * The group's score, in the unit named by valueText; it is a long, like each player's
         * stuValue.
         */
        private long groupValue;
        private boolean complete;
        private List<PlayersBean> players;

        public long getGroupId() {
            return groupId;
        }

        public String getGroupIcon() {
            return groupIcon;
        }

        public int getEnergy() {
            return energy;
        }

        public long getGroupValue() {
            return groupValue;
        }

        public boolean isComplete() {
            return complete;
        }

        public List<PlayersBean> getPlayers() {
            return players;
        }

        public static class PlayersBean {
            private int stuId;
            private int gold;
            private int energy;
            private boolean complete;
            private long stuValue;
            /**
             * A player's display data, shared with the group-class entities.
             */
            private GroupExtra extra;
            /** 人数少的组补的空位 */
            private transient boolean nullTag;
            /**
             * A client-side flag for players in the student's own group; it stays false until
             * setMyGroup.
             */
            private transient boolean myGroup;

            public int getStuId() {
                return stuId;
            }

            public int getGold() {
                return gold;
            }

            public int getEnergy() {
                return energy;
            }

            public boolean isComplete() {
                return complete;
            }

            public long getStuValue() {
                return stuValue;
            }

            public GroupExtra getExtra() {
                return extra;
            }

            public boolean isNullTag() {
                return nullTag;
            }

            public void setNullTag(boolean nullTag) {
                this.nullTag = nullTag;
            }

            public boolean isMyGroup() {
                return myGroup;
            }

            public void setMyGroup(boolean myGroup) {
                this.myGroup = myGroup;
            }
        }
    }
}
