/*
 * Turns a group-honor JSON response into a GroupHonorGroups3v3 and can merge it into a result
 * already held. The merge unions students by stuId through GroupHonorStudent.equals, keeping
 * existing entries and appending unseen ones, so a partial update does not drop a known student.
 * Both groups are then sorted with the current student first and the rest in ascending stuId, and
 * the isMe and isMyTeam flags are set. Every student is then passed to addStudentInfo, self group
 * before rival. The result is the mutated original when a merge ran, otherwise the freshly parsed
 * object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http;

import android.content.Context;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainClassParser {
    private LogToFile mLogtf;

    public MainClassParser(Context context) {
        // Debug lines logged below go through this LogToFile under the "group3v3" tag.
        mLogtf = new LogToFile(context, "group3v3");
    }

    public GroupHonorGroups3v3 parseHonorGroups(String data, final LiveGetInfo getInfo,
                                                GroupHonorGroups3v3 orignal, boolean isDirect) {
        // When parsing yields null, both the merge and the sort are skipped and null is returned.
        // When orignal is null or isDirect is true, the parsed object is used as it stands.
        GroupHonorGroups3v3 groupHonorGroups3v3 = JsonUtil.jsonToObject(data, GroupHonorGroups3v3.class);
        // A stuId of 0 marks a placeholder rival entry, the same id GroupHonorStudent.isRobot
        // treats as a robot.
        int tmpStuId = 0;
        if (orignal != null && !isDirect && groupHonorGroups3v3 != null) {
            mLogtf.d("MainClassParser orignal data groupHonorGroups3v3=" + orignal);
            // getAllStudent returns fresh lists, so appending below leaves the groups' own lists
            // untouched until setList installs the merged one.
            ArrayList<GroupHonorStudent> selfGroupStudents = getAllStudent(groupHonorGroups3v3.getSelfGroup());
            ArrayList<GroupHonorStudent> selfGroupStudentOring = getAllStudent(orignal.getSelfGroup());
            for (int i = 0; i < selfGroupStudents.size(); i++) {
                GroupHonorStudent student = selfGroupStudents.get(i);
                // The match is by stuId, so an incoming entry for a known student is dropped and
                // the original object's gold and energy stay. For example, original [5, 7] and new
                // [7, 9] become [5, 7, 9], with 7 still the original object.
                if (!selfGroupStudentOring.contains(student)) {
                    selfGroupStudentOring.add(student);
                }
            }
            // With no self group on the original, the parsed self group is adopted whole instead
            // of merged.
            if (orignal.getSelfGroup() == null) {
                orignal.setSelf(groupHonorGroups3v3.getSelfGroup());
            } else {
                orignal.getSelfGroup().setList(selfGroupStudentOring);
            }
            ArrayList<GroupHonorStudent> rivalStudents = getAllStudent(groupHonorGroups3v3.getRival());
            ArrayList<GroupHonorStudent> rivalStudentOring = getAllStudent(orignal.getRival());
            // A rival made of exactly one placeholder is replaced, not merged. The whole parsed
            // rival group is taken as soon as any parsed rival differs from that placeholder, so
            // new [14, 15] replaces [0]. If the parsed rivals are only stuId 0 or empty, the
            // placeholder stays.
            if (rivalStudentOring.size() == 1 && rivalStudentOring.get(0).getStuId() == tmpStuId) {
                for (int i = 0; i < rivalStudents.size(); i++) {
                    if (!rivalStudentOring.contains(rivalStudents.get(i))) {
                        //使用新的数据
                        orignal.setRival(groupHonorGroups3v3.getRival());
                        break;
                    }
                }
            } else {
                // Every other case unions the rival lists the same way as the self group.
                for (int i = 0; i < rivalStudents.size(); i++) {
                    GroupHonorStudent student = rivalStudents.get(i);
                    if (!rivalStudentOring.contains(student)) {
                        rivalStudentOring.add(student);
                    }
                }
                if (orignal.getRival() == null) {
                    orignal.setRival(groupHonorGroups3v3.getRival());
                } else {
                    orignal.getRival().setList(rivalStudentOring);
                }
            }
            mLogtf.d("MainClassParser new data groupHonorGroups3v3=" + orignal);
            // From here on, the caller's original object is what gets sorted, flagged and
            // returned.
            groupHonorGroups3v3 = orignal;
        }
        if (groupHonorGroups3v3 != null) {
            int groupStuId = 0;
            if (getInfo != null) {
                try {
                    // If getInfo is null or the id fails to parse, groupStuId stays 0, and any
                    // stuId-0 entry is then sorted first and marked as the current student.
                    groupStuId = Integer.parseInt(getInfo.getStuId());
                    Integer.parseInt(getInfo.getMainTeacherId());
                    Integer.parseInt(getInfo.getTeacherId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int finalStuId = groupStuId;
            //自己排在最前并标记为我，其余按stuId升序
            Comparator<GroupHonorStudent> comparatorSelf = new Comparator<GroupHonorStudent>() {
                @Override
                public int compare(GroupHonorStudent lhs, GroupHonorStudent rhs) {
                    if (lhs == null || rhs == null) {
                        return 0;
                    }
                    if (lhs.getStuId() == finalStuId || rhs.getStuId() == finalStuId) {
                        if (lhs.getStuId() == finalStuId && rhs.getStuId() == finalStuId) {
                            lhs.setMe(true);
                            rhs.setMe(true);
                            return 0;
                        } else if (lhs.getStuId() == finalStuId) {
                            lhs.setMe(true);
                            return -1;
                        } else if (rhs.getStuId() == finalStuId) {
                            rhs.setMe(true);
                            return 1;
                        }
                    }
                    return lhs.getStuId() - rhs.getStuId();
                }
            };
            //比较排序自己
            if (groupHonorGroups3v3.getSelfGroup() != null) {//自己
                groupHonorGroups3v3.getSelfGroup().setMyGroup(true);
                if (groupHonorGroups3v3.getSelfGroup().getList() != null) {
                    Collections.sort(groupHonorGroups3v3.getSelfGroup().getList(), comparatorSelf);
                    //组内只有自己时也标记为我
                    if(groupHonorGroups3v3.getSelfGroup().getList().size() == 1 && groupHonorGroups3v3.getSelfGroup().getList().get(0).getStuId() == groupStuId){
                        groupHonorGroups3v3.getSelfGroup().getList().get(0).setMe(true);
                    }
                    for (int i = 0; i < groupHonorGroups3v3.getSelfGroup().getList().size(); i++) {
                        GroupHonorStudent student = groupHonorGroups3v3.getSelfGroup().getList().get(i);
                        student.setMyTeam(true);
                        // This runs on every parse, merged or not, so addStudentInfo receives
                        // every current student each time.
                        groupHonorGroups3v3.addStudentInfo(student);
                    }
                }
            }
            //比较排序对手
            if (groupHonorGroups3v3.getRival() != null) {//对手
                groupHonorGroups3v3.getRival().setMyGroup(false);
                if (groupHonorGroups3v3.getRival().getList() != null) {
                    // The rival list uses the same comparator, so if the current student's id ever
                    // appears there, it also goes first and is marked.
                    Collections.sort(groupHonorGroups3v3.getRival().getList(), comparatorSelf);
                    for (int i = 0; i < groupHonorGroups3v3.getRival().getList().size(); i++) {
                        GroupHonorStudent student = groupHonorGroups3v3.getRival().getList().get(i);
                        student.setMyTeam(false);
                        groupHonorGroups3v3.addStudentInfo(student);
                    }
                }
            }
        }
        return groupHonorGroups3v3;
    }

    /**
     * Always returns a new list, empty when the group or its list is null. It holds the same
     * student objects, so flags set through it reach the groups.
     */
    private ArrayList<GroupHonorStudent> getAllStudent(GroupHonorInfo3v3 groupHonorInfo3v3) {
        ArrayList<GroupHonorStudent> students = new ArrayList<>();
        if (groupHonorInfo3v3 != null && groupHonorInfo3v3.getList() != null) {
            for (GroupHonorStudent student : groupHonorInfo3v3.getList()) {
                students.add(student);
            }
        }
        return students;
    }
}
