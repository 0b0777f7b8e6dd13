/*
 * Pairs the current student's group ("self") with the opposing group ("rival") and answers
 * questions across both. It reads and updates the stored group energy, sums per-student energy,
 * looks up nicknames, collects student ids and detects robot opponents. Every query treats a
 * missing group or an empty student list as absent and returns null, 0 or false.
 */
package com.evrirex.base.live.framework.live.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupHonorGroups3v3 {
    private GroupHonorInfo3v3 self;
    private GroupHonorInfo3v3 rival;

    public GroupHonorInfo3v3 getSelfGroup() {
        return self;
    }

    public void setSelf(GroupHonorInfo3v3 self) {
        this.self = self;
    }

    public GroupHonorInfo3v3 getRival() {
        return rival;
    }

    public void setRival(GroupHonorInfo3v3 rival) {
        this.rival = rival;
    }

    /**
     * Returns false and stores nothing when self is missing, so the caller can tell whether the
     * update landed.
     */
    public boolean setMyGroupEnergy(int totalEnergy) {

        if (self != null) {
            self.setGroupEnergy(totalEnergy);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when self is missing, which cannot be told apart from a real energy of 0.
     */
    public int getMyGroupEnergy() {

        if (self != null) {
            return self.getGroupEnergy();
        }
        return 0;
    }

    /**
     * Sums the students' energy instead of reading the stored groupEnergy, so the two can differ.
     * For example, energies 3, 5 and 0 give 8, whatever setMyGroupEnergy last stored.
     */
    public int getLocalMyGroupEnergy() {
        int totalEnergy = 0;
        if (self != null && self.getList() != null) {
            List<GroupHonorStudent> speedRankInfoList = self.getList();
            for (GroupHonorStudent speedRankInfo : speedRankInfoList) {
                totalEnergy = totalEnergy + speedRankInfo.getEnergy();
            }
        }
        return totalEnergy;
    }

    public int getLocalOtherGroupEnergy() {
        int totalEnergy = 0;
        if (rival != null && rival.getList() != null) {
            List<GroupHonorStudent> speedRankInfoList = rival.getList();
            for (GroupHonorStudent speedRankInfo : speedRankInfoList) {
                totalEnergy = totalEnergy + speedRankInfo.getEnergy();
            }
        }

        return totalEnergy;
    }

    public boolean setOtherGroupEnergy(int totalEnergy) {

        if (rival != null) {
            rival.setGroupEnergy(totalEnergy);
            return true;
        }
        return false;
    }

    public int getOtherGroupEnergy() {

        if (rival != null) {
            return rival.getGroupEnergy();
        }
        return 0;
    }

    /**
     * Searches self first and rival only if no match was found, so an id present in both lists
     * resolves to the self entry. Returns null when no student matches or the match has no
     * nickname.
     */
    public String getNickname(int id) {
        GroupHonorStudent student = null;
        List<GroupHonorStudent> selfList = getSelfList();
        if (selfList != null) {
            for (GroupHonorStudent honorStudent : selfList) {
                if (honorStudent.getStuId() == id) {
                    student = honorStudent;
                    break;
                }
            }
        }
        List<GroupHonorStudent> rivalList = getRivalList();
        if (student == null && rivalList != null) {
            for (GroupHonorStudent honorStudent : rivalList) {
                if (honorStudent.getStuId() == id) {
                    student = honorStudent;
                    break;
                }
            }
        }
        if (student != null) {
            return student.getNickName();
        }
        return null;
    }

    /**
     * Relies on the list order placing the current student at index 0. Returns null when self is
     * missing or its list is null or empty.
     */
    public GroupHonorStudent getSelfInfo() {
        if (self != null) {
            if (self.getList() != null && self.getList().size() > 0) {
                // 获取自己对应的实体类
                return self.getList().get(0);
            }
        }
        return null;
    }

    /**
     * Collapses an empty list to null, so callers need only a null check before iterating.
     */
    public List<GroupHonorStudent> getSelfList() {
        if (self != null) {
            if (self.getList() != null && self.getList().size() > 0) {
                return self.getList();
            }
        }
        return null;
    }

    public List<GroupHonorStudent> getRivalList() {
        if (rival != null) {
            if (rival.getList() != null && rival.getList().size() > 0) {
                return rival.getList();
            }
        }
        return null;
    }

    /**
     * The HashSet drops ids shared by both teams, and the order of the array is unspecified. For
     * example, self ids 1, 2 and rival ids 2, 3 give three entries. Returns null, not an empty
     * array, when there are no students.
     */
    public long[] getAllIds() {
        Set<Long> ids = new HashSet<>();
        List<GroupHonorStudent> selfList = getSelfList();
        if (selfList != null) {
            for (GroupHonorStudent selfStudent : selfList) {
                ids.add((long) selfStudent.getStuId());
            }
        }

        List<GroupHonorStudent> rivalList = getRivalList();
        if (rivalList != null) {
            for (GroupHonorStudent rivalStudent : rivalList) {
                ids.add((long) rivalStudent.getStuId());
            }
        }
        if (ids.size() > 0) {
            Long[] idT = ids.toArray(new Long[ids.size()]);
            long[] iD = new long[idT.length];
            for (int i = 0; i < idT.length; i++) {
                iD[i] = idT[i];
            }
            return iD;
        }
        return null;
    }

    /**
     * Rival is checked before self, so if both carry the same groupId the rival's stored energy is
     * returned. Returns 0 when neither group matches.
     */
    public int getTeamTotalEnergy(long groupId) {
        GroupHonorInfo3v3 rival = getRival();
        GroupHonorInfo3v3 myGroup = getSelfGroup();
        if (rival != null && rival.getGroupId() == groupId) {
            return rival.getGroupEnergy();
        } else if (myGroup != null && myGroup.getGroupId() == groupId) {
            return myGroup.getGroupEnergy();
        }
        return 0;
    }

    /**
     * Treats the opponents as a robot team when the first rival student has stuId 0, matching
     * GroupHonorStudent.isRobot.
     */
    public boolean hasRobot() {
        if (getRivalList() != null && getRivalList().size() > 0) {
            if (getRivalList().get(0).getStuId() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only self's groupId is compared; the result is false whenever self is missing.
     */
    public boolean isTeammate(long groupId) {
        if (self != null) {
            if (self.getGroupId() == groupId) {
                return true;
            }
        }
        return false;
    }


    @Override
    public String toString() {
        return "GroupHonorGroups3v3{" +
                "self=" + self +
                ", rival=" + rival +
                '}';
    }
}
