/*
 * Static helpers for group classes that choose the current user's display name and look up
 * students and teams in the group honor data. The two name methods read the same three sources:
 * the real name from LiveAppUserInfo, and the nickname and English name from DataStorage's user
 * info. They differ only in priority and fall back to NO_AVAILABLE_NAME when all three are empty.
 * The energy lookups read GroupClassShareData from DataStorage and answer 0 when nothing matches,
 * while the student lookup answers null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupUtils {

    /**
     * Display name used when the real name, nickname and English name are all empty.
     */
    public static final String NO_AVAILABLE_NAME = "网校学员";

    /**
     * Priority is real name, then nickname, then English name. With an empty real name and the
     * nickname Tom, Tom is returned. dataLoad and its user info are used without null checks.
     */
    public static String getNameForChineseClass(ILiveRoomProvider dataLoad) {
        DataStorage dataStorage = dataLoad.getDataStorage();
        UserInfoProxy userInfo = dataStorage.getUserInfo();
        String name = LiveAppUserInfo.getInstance().getRealName();
        String name2 = userInfo.getNickName();
        String name3 = userInfo.getEnglishName();
        String myName = "";
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(name2)) {
                if (!TextUtils.isEmpty(name3)) {
                    myName = name3;
                } else {
                    myName = GroupUtils.NO_AVAILABLE_NAME;
                }
            } else {
                myName = name2;
            }
        } else {
            myName = name;
        }
        return myName;
    }

    /**
     * Same sources as the Chinese-class variant, but the English name comes first, then the real
     * name, then the nickname. With the English name Amy set, Amy is returned even if a real name
     * exists.
     */
    public static String getNameForEnglishClass(ILiveRoomProvider dataLoad) {
        DataStorage dataStorage = dataLoad.getDataStorage();
        UserInfoProxy userInfo = dataStorage.getUserInfo();
        String name = LiveAppUserInfo.getInstance().getRealName();
        String name2 = userInfo.getNickName();
        String name3 = userInfo.getEnglishName();
        String myName = "";
        if (TextUtils.isEmpty(name3)) {
            if (TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(name2)) {
                    myName = GroupUtils.NO_AVAILABLE_NAME;
                } else {
                    myName = name2;
                }
            } else {
                myName = name;
            }
        } else {
            myName = name3;
        }
        return myName;
    }

    /**
     * 查找学生的能量值
     *
     * @param studentId
     * @return
     */
    public static int getStudentEnery(DataStorage scienceData, int studentId) {
        GroupClassShareData scienceShareData = scienceData.getGroupClassShareData();
        if (scienceShareData != null) {
            ArrayList<GroupHonorStudent> allStudents = new ArrayList<>();
            List<GroupHonorStudent> rivalList = scienceShareData.getGroupInfo().getRivalList();
            if (rivalList != null) {
                allStudents.addAll(rivalList);
            }
            List<GroupHonorStudent> selfList = scienceShareData.getGroupInfo().getSelfList();
            if (selfList != null) {
                allStudents.addAll(selfList);
            }
            for (GroupHonorStudent student : allStudents) {
                if (student.getStuId() == studentId) {
                    return student.getEnergy();
                }

            }
        }
        return 0;
    }

    /**
     * Compares teamId with the rival group first, so if both groups carried the same id the
     * rival's energy would be returned. No match or no share data gives 0.
     */
    public static int getTeamTotalEnergy(DataStorage scienceData, long teamId) {
        GroupClassShareData scienceShareData = scienceData.getGroupClassShareData();
        if (scienceShareData != null) {

            GroupHonorInfo3v3 rivalInfo = scienceShareData.getGroupInfo().getRival();
            GroupHonorInfo3v3 selfInfo = scienceShareData.getGroupInfo().getSelfGroup();
            if (rivalInfo != null && rivalInfo.getGroupId() == teamId) {
                return rivalInfo.getGroupEnergy();
            } else if (selfInfo != null && selfInfo.getGroupId() == teamId) {
                return selfInfo.getGroupEnergy();
            }

        }
        return 0;
    }

    /**
     * Only the own group's id is compared; null groups or a null own group give false.
     */
    public static boolean isMyTeam(GroupHonorGroups3v3 groups, long teamId) {
        if (groups != null) {
            GroupHonorInfo3v3 selfGroup = groups.getSelfGroup();
            if (selfGroup != null && selfGroup.getGroupId() == teamId) {
                //teamId 表示是自己的队伍
                return true;
            }
        }
        return false;
    }

    /**
     * 从能量里 获取数据
     *
     * @param groups
     * @param stuId
     * @return
     */
    public static GroupHonorStudent getGroupHonorStudent(GroupHonorGroups3v3 groups, int stuId) {
        GroupHonorInfo3v3 rivalInfo = groups.getRival();
        if (rivalInfo != null) {
            List<GroupHonorStudent> list = rivalInfo.getList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    GroupHonorStudent groupHonorStudent = list.get(i);
                    if (groupHonorStudent.getStuId() == stuId) {
                        return groupHonorStudent;
                    }
                }
            }
        }
        GroupHonorInfo3v3 selfGroup = groups.getSelfGroup();
        if (selfGroup != null) {
            List<GroupHonorStudent> list = selfGroup.getList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    GroupHonorStudent groupHonorStudent = list.get(i);
                    if (groupHonorStudent.getStuId() == stuId) {
                        return groupHonorStudent;
                    }
                }
            }
        }
        return null;
    }
}
