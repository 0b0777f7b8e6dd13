/*
 * Turns the honor JSON from the server into a GroupHonorGroups3v3; when an earlier result is kept,
 * it folds the new data into that earlier object rather than replacing it. In the merge, known
 * students keep their object and take the new continue name and gold, energy is only raised, and
 * unseen students are appended. Both team lists are then sorted with the current user first and
 * the rest by ascending stuId, and each student is flagged as own team or rival. The constructor
 * ignores its Context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http;

import android.content.Context;

import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainClassParser {
    public MainClassParser(Context context) {
    }

    /**
     * 解析能量层数据
     *
     * @param httpJson
     * @param myUid
     * @param oldgroups
     * @param groupLevelInfoChanged
     * @return
     */
    public GroupHonorGroups3v3 parseHonorGroups(String httpJson, final int myUid, GroupHonorGroups3v3 oldgroups, boolean groupLevelInfoChanged) {
        GroupHonorGroups3v3 groups = JsonUtil.jsonToObject(httpJson, GroupHonorGroups3v3.class);
        // Merging happens only when there is a previous result, the group level info is unchanged
        // and the parse succeeded. Otherwise the fresh parse is used, and a null parse is returned
        // as null even when oldgroups exists.
        if (oldgroups != null && !groupLevelInfoChanged && groups != null) {
            ArrayList<GroupHonorStudent> newGroupStudents = getAllStudent(groups.getSelfGroup());
            // getAllStudent returns new lists that hold the same student objects. Appends stay
            // local until setList below, but the setters in the loop change the old students
            // directly.
            ArrayList<GroupHonorStudent> originalGroupStudents = getAllStudent(oldgroups.getSelfGroup());
            for (int i = 0; i < newGroupStudents.size(); i++) {
                GroupHonorStudent student = newGroupStudents.get(i);
                // Matching relies on GroupHonorStudent's equals.
                int indexOf = originalGroupStudents.indexOf(student);
                if (indexOf == -1) {
                    originalGroupStudents.add(student);
                } else {
                    GroupHonorStudent originalstudent = originalGroupStudents.get(indexOf);
                    originalstudent.setContinueName(student.getContinueName());
                    originalstudent.setGold(student.getGold());
                    int id = student.getEnergy();
                    int energy = originalstudent.getEnergy();
                    // Energy never drops in the merge: an old value of 30 stays 30 against a new
                    // 25, but becomes 40 against a new 40.
                    if (id > energy) {
                        originalstudent.setEnergy(id);
                    }
                }
            }
            // Without an old self group, the collected list holds only new students, so the new
            // group object is taken whole.
            if (oldgroups.getSelfGroup() == null) {
                oldgroups.setSelf(groups.getSelfGroup());
            } else {
                oldgroups.getSelfGroup().setList(originalGroupStudents);
            }
            ArrayList<GroupHonorStudent> newRivalStudents = getAllStudent(groups.getRival());
            ArrayList<GroupHonorStudent> originalRivalStudents = getAllStudent(oldgroups.getRival());
            // A single rival entry with stuId 0 marks a placeholder. The whole rival is swapped
            // for the new one as soon as any new rival student is missing from it, and kept when
            // every new rival student is already contained, including when the new list is empty.
            if (originalRivalStudents.size() == 1 && originalRivalStudents.get(0).getStuId() == 0) {
                //如果原来信息中 发现没有对手信息 ，则直接替换json 信息
                for (int i = 0; i < newRivalStudents.size(); i++) {
                    if (!originalRivalStudents.contains(newRivalStudents.get(i))) {
                        oldgroups.setRival(groups.getRival());
                        break;
                    }
                }
            } else {
                for (int i = 0; i < newRivalStudents.size(); i++) {
                    GroupHonorStudent student = newRivalStudents.get(i);
                    int indexOf = originalRivalStudents.indexOf(student);
                    if (indexOf == -1) {
                        originalRivalStudents.add(student);
                    } else {
                        GroupHonorStudent originalstudent = originalRivalStudents.get(indexOf);
                        originalstudent.setContinueName(student.getContinueName());
                        originalstudent.setGold(student.getGold());
                        int id = student.getEnergy();
                        int energy = originalstudent.getEnergy();
                        if (id > energy) {
                            originalstudent.setEnergy(id);
                        }
                    }
                }
                if (oldgroups.getRival() == null) {
                    oldgroups.setRival(groups.getRival());
                } else {
                    oldgroups.getRival().setList(originalRivalStudents);
                }
            }
            // The caller gets back the same oldgroups instance, now mutated.
            groups = oldgroups;
        }
        if (groups != null) {
            // Puts the entry whose stuId equals myUid ahead of all others and orders the rest by
            // ascending stuId, setting the me flag on that entry as a side effect. With myUid 7,
            // ids 5, 7, 3 sort to 7, 3, 5. Null entries compare equal.
            Comparator<GroupHonorStudent> comparator = new Comparator<GroupHonorStudent>() {
                @Override
                public int compare(GroupHonorStudent o1, GroupHonorStudent o2) {
                    if (o1 != null && o2 != null) {
                        if (o1.getStuId() != myUid && o2.getStuId() != myUid) {
                            return o1.getStuId() - o2.getStuId();
                        } else if (o1.getStuId() == myUid && o2.getStuId() == myUid) {
                            o1.setMe(true);
                            o2.setMe(true);
                        } else if (o1.getStuId() == myUid) {
                            o1.setMe(true);
                            return -1;
                        } else {
                            o2.setMe(true);
                            return 1;
                        }
                    }
                    return 0;
                }
            };
            GroupHonorInfo3v3 selfGroup = groups.getSelfGroup();
            if (selfGroup != null) {
                groups.getSelfGroup().setMyGroup(true);
                if (selfGroup.getList() != null) {
                    List<GroupHonorStudent> list = selfGroup.getList();
                    Collections.sort(list, comparator);
                    // A one-element list is never passed to the comparator, so the me flag is set
                    // here instead.
                    if (list.size() == 1 && list.get(0).getStuId() == myUid) {
                        //避免没有同手组员的情况下 被排序
                        list.get(0).setMe(true);
                    }
                    // Each entry in the own list is marked as own team; the rival loop below marks
                    // its entries false.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setMyTeam(true);
                    }
                }
            }

            GroupHonorInfo3v3 gh3v3Info = groups.getRival();
            if (gh3v3Info != null) {
                groups.getRival().setMyGroup(false);
                if (gh3v3Info.getList() != null) {
                    List<GroupHonorStudent> list = gh3v3Info.getList();
                    Collections.sort(list, comparator);
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setMyTeam(false);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Returns a new list, empty when the group or its list is null, so callers can iterate and
     * append without null checks.
     */
    private ArrayList<GroupHonorStudent> getAllStudent(GroupHonorInfo3v3 selfGroup) {
        ArrayList<GroupHonorStudent> originalGroupStudents = new ArrayList<>();
        if (selfGroup != null) {
            if (selfGroup.getList() != null) {
                for (GroupHonorStudent student : selfGroup.getList()) {
                    originalGroupStudents.add(student);
                }
            }
        }
        return originalGroupStudents;
    }


}
