/*
 * Pairs the player's own group with a rival group for the honour display and keeps a separate
 * stuId-keyed index of students for energy and gold lookups. Group-level energy lives on each
 * group object, while the local sums add up the students in each group's list. Setters return
 * false instead of creating a missing group or student, getters fall back to 0 or null, and the
 * index is filled only through addStudentInfo, not from the group lists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.ArrayUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupHonorGroups3v3 {
    private GroupHonorInfo3v3 self;
    private GroupHonorInfo3v3 rival;
    /**
     * 动力，金币都在这里
     */
    private SparseArray<GroupHonorStudent> studentArray;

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
     * Returns false and stores nothing when no own group is set, so the caller can tell the update
     * was dropped.
     */
    public boolean setMyGroupEnergy(int myGroupEnergy) {
        if (self != null) {
            self.setGroupEnergy(myGroupEnergy);
            return true;
        }
        return false;

    }

    public int getMyGroupEnergy() {
        if (self != null) {
            return self.getGroupEnergy();
        }
        return 0;
    }

    /**
     * Sums the energy of the students in the own group's list, which can differ from the stored
     * group energy; students with 5, 8 and 0 give 13. A null group or list gives 0.
     */
    public int getLocalMyGroupEnergy() {
        int localEnegy = 0;
        if (self != null && self.getList() != null) {
            List<GroupHonorStudent> list = self.getList();
            for (GroupHonorStudent student : list) {
                localEnegy = localEnegy + student.getEnergy();
            }
        }
        return localEnegy;
    }

    public int getLocalOtherGroupEnergy() {
        int localEnegy = 0;
        if (rival != null && rival.getList() != null) {
            List<GroupHonorStudent> list = rival.getList();
            for (GroupHonorStudent student : list) {
                localEnegy = localEnegy + student.getEnergy();
            }
        }
        return localEnegy;
    }

    public boolean setOtherGroupEnergy(int otherGroupEnergy) {
        if (rival != null) {
            rival.setGroupEnergy(otherGroupEnergy);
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
     * Looks the student up in the index only, so a student present in a group list but never
     * passed to addStudentInfo counts as missing.
     */
    public boolean setStudentEnergy(int stuId, int energy) {
        GroupHonorStudent groupHonorStudent = getStudentInfo(stuId);
        if (groupHonorStudent != null) {
            groupHonorStudent.setEnergy(energy);
            return true;
        }
        return false;
    }

    /**
     * A missing student also yields 0, so 0 does not prove the student exists.
     */
    public int getStudentEnergy(int stuId) {
        GroupHonorStudent groupHonorStudent = getStudentInfo(stuId);
        if (groupHonorStudent != null) {
            return groupHonorStudent.getEnergy();
        }
        return 0;
    }

    public boolean setStudentGold(int stuId, int gold) {
        GroupHonorStudent groupHonorStudent = getStudentInfo(stuId);
        if (groupHonorStudent != null) {
            groupHonorStudent.setGold(gold);
            return true;
        }
        return false;
    }

    public int getStudentGold(int stuId) {
        GroupHonorStudent groupHonorStudent = getStudentInfo(stuId);
        if (groupHonorStudent != null) {
            return groupHonorStudent.getGold();
        }
        return 0;
    }

    /**
     * Creates the index lazily; a null student is skipped and a repeated stuId replaces the
     * earlier entry.
     */
    public void addStudentInfo(GroupHonorStudent groupHonorStudent) {
        if (studentArray == null) {
            studentArray = new SparseArray<>();
        }
        if (groupHonorStudent != null) {
            studentArray.put(groupHonorStudent.getStuId(), groupHonorStudent);
        }
    }

    public GroupHonorStudent getStudentInfo(int stuId) {
        if (studentArray != null) {
            return studentArray.get(stuId);
        }
        return null;
    }
    public String getNickname(int stuId) {
        GroupHonorStudent student = getStudentInfo(stuId);
        if (student != null) {
            return student.getNickName();
        }
        return null;
    }

    /**
     * Takes the first entry of the own group's list as the current student; null when the group or
     * list is absent or empty.
     */
    public GroupHonorStudent getSelfInfo() {
        if (self != null) {
            List<GroupHonorStudent> list = self.getList();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }
    /**
     * An empty list is returned as null, the same as a missing one.
     */
    public List<GroupHonorStudent> getSelfList() {
        if (self != null) {
            List<GroupHonorStudent> list = self.getList();
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        return null;
    }
    public List<GroupHonorStudent> getRivalList() {
        if (rival != null) {
            List<GroupHonorStudent> list = rival.getList();
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    /**
     * Collects ids from both lists into a set, so duplicates collapse: own [1, 2] and rival [2, 3]
     * give 1, 2 and 3, in the set's iteration order rather than list order. Returns null, not an
     * empty array, when neither list has students.
     */
    public long[] getAllIds() {
        Set<Long> ids = new HashSet<>();
        List<GroupHonorStudent> list = getSelfList();
        if (list != null) {
            for (GroupHonorStudent student : list) {
                ids.add((long) student.getStuId());
            }
        }
        list = getRivalList();
        if (list != null) {
            for (GroupHonorStudent student : list) {
                ids.add((long) student.getStuId());
            }
        }
        if (ids.size() > 0) {
            return ArrayUtils.toPrimitives(ids.toArray(new Long[ids.size()]));
        }
        return null;
    }

    /**
     * Scans the rival list then the own list and keeps the last match, so an own-group entry wins
     * over a rival entry with the same id. An empty or null name falls back to the fixed default.
     */
    public String getStudentName(LiveGetInfo mGetInfo, int stuId) {
        List<GroupHonorStudent> studentList = new ArrayList<>();
        List<GroupHonorStudent> list = getRivalList();
        if (list != null) {
            studentList.addAll(list);
        }
        list = getSelfList();
        if (list != null) {
            studentList.addAll(list);
        }
        String name = "";
        for (GroupHonorStudent student : studentList) {
            if (student.getStuId() == stuId) {
                name = student.getShowStuName();
            }
        }
        if (TextUtils.isEmpty(name)) {
            return "网校学生";
        }
        return name;
    }

    /**
     * Checks the rival group before the own group, so if both carry the same groupId the rival's
     * energy is returned; no match gives 0.
     */
    public int getTeamTotalEnergy(long groupId) {
        GroupHonorInfo3v3 rivalInfo = getRival();
        GroupHonorInfo3v3 selfInfo = getSelfGroup();
        if (rivalInfo != null && rivalInfo.getGroupId() == groupId) {
            return rivalInfo.getGroupEnergy();
        } else if (selfInfo != null && selfInfo.getGroupId() == groupId) {
            return selfInfo.getGroupEnergy();
        }
        return 0;
    }

    /**
     * Treats the rival side as a robot when its first student has stuId 0.
     */
    public boolean hasRobot() {
        if (getRivalList() != null && getRivalList().size() > 0) {
            GroupHonorStudent student = getRivalList().get(0);
            if (student.getStuId() == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isTeammate(long teamGroupId) {
        return self != null && self.getGroupId() == teamGroupId;
    }

    @Override
    public String toString() {
        // Both self and rival are dereferenced here, so both must be set before this is called.
        return "GroupHonorGroups3v3{" +
                "self=" + self.toString() +
                ", rival=" + rival.toString() +
                '}';
    }
}
