/*
 * Checks over live-room data that return false when their input or a nested object they need is
 * missing, with one exception. getPhotoTitle builds a photo title from optional grade and subject
 * names and reads dataStorage without a null check, so it needs a non-null argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;

import java.util.Arrays;
import java.util.List;

/**
 * 直播间数据（DataStorage）的判断，同 group3v3 的 BusinessDataUtil
 */
public class BusinessDataUtil {
    /**
     * 学科 id 含 "3" 或 "24" 时是英语课
     */
    public static boolean isEnglish(DataStorage dataStorage) {
        if (dataStorage != null) {
            PlanInfoProxy planInfo = dataStorage.getPlanInfo();
            if (planInfo != null && planInfo.getSubjectIds() != null) {
                // Elements are matched exactly, so an id "13" does not count as "3"; subject ids
                // {"2","24"} give true.
                List<String> list = Arrays.asList(planInfo.getSubjectIds());
                return list.contains("3") || list.contains("24");
            }
        }
        return false;
    }

    public static boolean isMe(DataStorage dataStorage, long stuId) {
        if (dataStorage != null) {
            UserInfoProxy userInfo = dataStorage.getUserInfo();
            if (userInfo != null) {
                // Compares as text: the numeric stuId is turned into its decimal string and
                // matched with the user's id string, and a null id gives false.
                return String.valueOf(stuId).equals(userInfo.getId());
            }
        }
        return false;
    }

    public static boolean isMyTeamByUid(GroupHonorGroups3v3 honorGroups, long studentId) {
        if (null != honorGroups) {
            // Only the self side of the groups is searched, matching by numeric student id; the
            // first match returns true.
            List<GroupHonorStudent> list = honorGroups.getSelfList();
            if (null != list) {
                for (GroupHonorStudent student : list) {
                    if (student.getStuId() == studentId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 合影标题：年级、学科，再加 " 本讲合影"
     */
    public static String getPhotoTitle(DataStorage dataStorage) {
        StringBuilder stringBuilder = new StringBuilder();
        PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        if (planInfo != null) {
            if (planInfo.getGradeName() != null) {
                stringBuilder.append(planInfo.getGradeName());
            }
            if (planInfo.getSubjectName() != null) {
                stringBuilder.append(planInfo.getSubjectName());
            }
        }
        // The suffix is always added, so with no plan info the title is just the suffix with its
        // leading space.
        stringBuilder.append(" 本讲合影");
        return stringBuilder.toString();
    }
}
