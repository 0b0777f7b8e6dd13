/*
 * Static helpers that read LiveGetInfo and honor-group data to answer class questions: subject,
 * identity, team membership and class pattern. They also build display strings such as the group
 * photo title and the student's shown name. Most methods return false or a fixed fallback when
 * their input is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BusinessDataUtil {
    public static boolean isEnglish(LiveGetInfo getInfo) {
        if(getInfo!=null){
            // True when the subject ids contain the string "3" or "24"; a null info or id array
            // gives false.
            String[] subArr = getInfo.getSubjectIds();
            if(subArr != null){
                List<String> list = Arrays.asList(subArr);
                if(list.contains("3")){
                    return true;
                }
                if(list.contains("24")){
                    return true;
                }
            }

        }
        return false;

    }

    public static boolean isMe(LiveGetInfo getInfo, int stuId) {
        try {
            if(getInfo!=null) {
                // The stored id is text. A null or non-numeric value makes parseInt throw
                // NumberFormatException, which is caught and gives false.
                if(Integer.parseInt(getInfo.getStuId())== stuId) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMyTeam(GroupHonorGroups3v3 info, long groupId){
        if (info != null) {
            // Compares only with the self group; a null groups object or self group gives false.
            GroupHonorInfo3v3 myTeam = info.getSelfGroup();
            if (myTeam != null) {
                if (myTeam.getGroupId() == groupId) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getPhotoTitle(LiveGetInfo getInfo) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Grade and subject names are added only when exactly one of each exists. Example: grades
        // ["G"], subjects ["S"] and planSort 5 give "GS 第5讲 本讲合影"; with none of these the result
        // is " 本讲合影".
        if (getInfo.getGradeNames() != null && getInfo.getGradeNames().length == 1) {
            stringBuilder.append(getInfo.getGradeNames()[0]);
        }
        if (getInfo.getSubjectNames() != null && getInfo.getSubjectNames().length == 1) {
            stringBuilder.append(getInfo.getSubjectNames()[0]);
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.append(" ");
        }
        if (getInfo.getPlanSort() > 0) {
            String planSort = String.format("第%s讲", getInfo.getPlanSort());
            stringBuilder.append(planSort);
        }
        stringBuilder.append(" 本讲合影");
        return stringBuilder.toString();
    }


    public static boolean isMyTeamByUid(GroupHonorGroups3v3 honorGroups, long studentId) {
        if (null != honorGroups) {
            List<GroupHonorStudent> list = honorGroups.getSelfList();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // For whole-number ids a difference below 1 means the ids are equal; the scan
                    // stops at the first match in the self list.
                    if (Math.abs(list.get(i).getStuId() - studentId) < 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only TOGETHER and ROLL have names; every other type maps to an empty string.
     */
    public static String getSpeechName(GroupSpeechConfig.GroupSpeechType type) {
        String speechName = "";
        switch (type) {
            case TOGETHER:
                speechName = "视频发言";
                break;
            case ROLL:
                speechName = "点名发言";
                break;
            default:
                speechName = "";
        }
        return speechName;
    }


    /**
     * 判断是否同一个team
     */
    public static boolean isSameTeam(GroupHonorGroups3v3 honorGroups, long studentId1, long studentId2) {
        boolean isSameTeam = false;
        if (null == honorGroups) {
            return isSameTeam;
        } else {
            // Compares each student's self-list membership, so it is true when both are in the
            // list and also when neither is; a null groups object gives false.
            isSameTeam = isMyTeamByUid(honorGroups, studentId1) == isMyTeamByUid(honorGroups, studentId2);
            return isSameTeam;
        }
    }

    public static boolean is3v3TeacherMode(LiveGetInfo info) {
        boolean isTeacherMode = false;
        if (info == null) {
            return isTeacherMode;
        }
        if (is3v3GroupClass(info)) {
            // Teacher mode needs both a 3v3 pattern and the exact mode string "in-class".
            if ("in-class".equals(info.getMode())) {
                isTeacherMode = true;
            }
        }
        return isTeacherMode;
    }

    public static boolean is3v3GroupClass(LiveGetInfo info) {
        boolean is3v3 = info != null && LiveVideoConfig.is3v3(info.getPattern());
        return is3v3;
    }

    public static boolean is3v3ThreeClass(LiveGetInfo info) {
        boolean is6Living = info != null && LiveVideoConfig.is1v6(info.getPattern());
        return is6Living;
    }

    /**
     * Only the first student is checked: a list whose first stuId is 0 counts as a robot team, and
     * an empty or null list does not.
     */
    public static boolean isRobotTeam(List<GroupHonorStudent> honorStudentList) {
        if (honorStudentList != null && honorStudentList.size() > 0) {
            long stuId = honorStudentList.get(0).getStuId();
            if (stuId == 0) {
                return true;
            }
        }
        return false;
    }

    public static HashMap<String, String> get3v3CommonParam(LiveGetInfo mGetInfo) {
        HashMap<String, String> param = new HashMap<>();
        // The pattern is stored as text through String.valueOf; mGetInfo must be non-null.
        param.put("pattern", String.valueOf(mGetInfo.getPattern()));
        param.put("livetypeid", "livetypeid");
        param.put("memoryused", "memoryused");
        return param;
    }

    public static String getNameForChineseClass(LiveGetInfo mGetInfo) {
        if (mGetInfo != null) {
            // Tries the real name from LiveAppUserInfo, then the nickname, then the English name,
            // skipping empty or null values. If all are missing, the fixed fallback is returned.
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String userName = mGetInfo.getNickname();
            String engName = mGetInfo.getEn_name();
            if (!TextUtils.isEmpty(realName)) {
                return realName;
            }
            if (!TextUtils.isEmpty(userName)) {
                return userName;
            }
            if (!TextUtils.isEmpty(engName)) {
                return engName;
            }
        }
        return "网校学员";
    }

    public static String getNameForEnglishClass(LiveGetInfo mGetInfo) {
        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String userName = mGetInfo.getNickname();
            String engName = mGetInfo.getEn_name();
            // Same sources as the Chinese-class version, but the English name is tried first.
            if (!TextUtils.isEmpty(engName)) {
                return engName;
            }
            if (!TextUtils.isEmpty(realName)) {
                return realName;
            }
            if (!TextUtils.isEmpty(userName)) {
                return userName;
            }
        }
        return "网校学员";
    }
}
